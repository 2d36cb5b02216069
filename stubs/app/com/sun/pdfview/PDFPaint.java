/*
 * Stand-in for the Android PDF library's anti-alias switch (not served by any registry): a plain
 * flag; PDFBox renders anti-aliased.
 */
package com.sun.pdfview;

public class PDFPaint {
	public static boolean s_doAntiAlias = false;
}
