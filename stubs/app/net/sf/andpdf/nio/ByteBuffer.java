/*
 * Stand-in for the Android PDF library's ByteBuffer wrapper (not served by any registry): it only
 * carries the java.nio buffer that PDFFile reads.
 */
package net.sf.andpdf.nio;

public class ByteBuffer {

	final java.nio.ByteBuffer buffer;

	private ByteBuffer(java.nio.ByteBuffer buffer) {
		this.buffer = buffer;
	}

	public static ByteBuffer NEW(java.nio.ByteBuffer buffer) {
		return new ByteBuffer(buffer);
	}

	public byte[] toBytes() {
		byte[] bytes = new byte[buffer.remaining()];
		buffer.duplicate().get(bytes);
		return bytes;
	}
}
