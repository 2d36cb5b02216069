/*
 * Streams the body of an HTTP GET into a file in 8 KB chunks, then closes the file, the response
 * stream and the connection in finally, even when a read or write throws.
 */
package utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL's body into a file.
 */
public class FileDownloader {

	public static void downloadFile(String fileUrl, File file)
			throws IOException {
		HttpURLConnection urlConnection = (HttpURLConnection) new URL(fileUrl)
				.openConnection();
		// An error status such as 404 makes getInputStream throw here, before the output file is
		// opened. A failure mid-stream leaves the partly written file on disk.
		InputStream inputStream = urlConnection.getInputStream();
		FileOutputStream fileOutputStream = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int bufferLength;
			while ((bufferLength = inputStream.read(buffer)) > 0) {
				fileOutputStream.write(buffer, 0, bufferLength);
			}
		} finally {
			fileOutputStream.close();
			inputStream.close();
			urlConnection.disconnect();
		}
	}
}
