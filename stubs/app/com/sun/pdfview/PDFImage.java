/*
 * Stand-in for the Android PDF library's image switch (not served by any registry): a plain flag;
 * PDFBox always draws a page's images.
 */
package com.sun.pdfview;

public class PDFImage {
	public static boolean sShowImages = true;
}
