/*
 * Stand-in for the Android PDF library's PDFPage (not served by any registry), handing on to
 * PDFBox: its size in points, and the page rendered into a Bitmap that fits the asked size.
 */
package com.sun.pdfview;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.awt.image.BufferedImage;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

public class PDFPage {

	private final PDDocument document;
	private final int index;
	private final PDRectangle box;

	PDFPage(PDDocument document, int index) {
		this.document = document;
		this.index = index;
		box = document.getPage(index).getCropBox();
	}

	public float getWidth() {
		return box.getWidth();
	}

	public float getHeight() {
		return box.getHeight();
	}

	public Bitmap getImage(int width, int height, RectF clip, boolean drawImages,
			boolean wait) throws IOException {
		float scale = Math.min(width / getWidth(), height / getHeight());
		BufferedImage image = new PDFRenderer(document).renderImage(index, scale,
				ImageType.ARGB);
		int w = image.getWidth(), h = image.getHeight();
		return Bitmap.createBitmap(image.getRGB(0, 0, w, h, null, 0, w), w, h,
				Bitmap.Config.ARGB_8888);
	}
}
