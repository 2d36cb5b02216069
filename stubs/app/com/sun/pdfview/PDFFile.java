/*
 * Stand-in for the Android PDF library's PDFFile (not served by any registry), handing on to
 * PDFBox: it parses the document's bytes, counts its pages and gives page n, counted from 1.
 */
package com.sun.pdfview;

import java.io.IOException;

import net.sf.andpdf.nio.ByteBuffer;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;

public class PDFFile {

	private final PDDocument document;

	public PDFFile(ByteBuffer buffer) throws IOException {
		document = Loader.loadPDF(buffer.toBytes());
	}

	public int getNumPages() {
		return document.getNumberOfPages();
	}

	public PDFPage getPage(int pagenum, boolean wait) {
		return new PDFPage(document, pagenum - 1);
	}
}
