/*
 * Loads an image file downscaled at decode time, then scales it to fit inside a maximum width and
 * height while keeping its aspect ratio. The constructor decodes the file right away into the
 * bitmap field, which resize later reads.
 */
package com.britelio.its.library;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ResizeImage {
	private String bitmapFile;
	private int maxWidth;
	private int maxHeight;
	private int sampleSize;
	private Bitmap bitmap;
	
	public ResizeImage(String bitmapFile, int maxWidth, int maxHeight, int sampleSize) {
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		this.sampleSize = sampleSize;
		this.bitmapFile = bitmapFile;
		shrinkBitmap();
	}
	
	public void shrinkBitmap() {
		int maxsize = sampleSize;
		
		int heightRatio = 0;
		int widthRatio = 0;
		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		// With inJustDecodeBounds set, this first decode only reads the image size into outWidth
		// and outHeight, without allocating pixels.
		bmpFactoryOptions.inJustDecodeBounds = true;

		bitmap = BitmapFactory.decodeFile(bitmapFile, bmpFactoryOptions);

		heightRatio = (int) Math.ceil(bmpFactoryOptions.outHeight / (float)
		maxsize);
		widthRatio = (int) Math.ceil(bmpFactoryOptions.outWidth / (float)
		maxsize);

		// The larger ratio wins. A 3000 by 2000 file with sampleSize 900 gives ceil(2000/900)=3
		// and ceil(3000/900)=4, so inSampleSize is 4. When both ratios are 1 or less, the file is
		// decoded at full size.
		if (heightRatio > 1 || widthRatio > 1) {
			if (heightRatio > widthRatio) {
				bmpFactoryOptions.inSampleSize = heightRatio;
			} else {
				bmpFactoryOptions.inSampleSize = widthRatio;
			}
		}
		bmpFactoryOptions.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(bitmapFile, bmpFactoryOptions);
		
	}
	
	public Bitmap resize() {		
		try
		{
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			
			int w1 = 0;
			int h1 = 0;
	
			float xRatio = (float) maxWidth / w;
			float yRatio = (float) maxHeight / h;
			
			// Fits the bitmap inside the bounds. For example, 1000 by 500 into 640 by 480 gives
			// xRatio 0.64 and 500*0.64=320, which is below 480, so the result is 640 by 320.
			// Images already within both bounds keep their size.
			if (w <= maxWidth && h <= maxHeight) {
				w1 = w;
				h1 = h;
			}
			else if ((h * xRatio) < maxHeight) {
				h1 = (int) Math.ceil(h * xRatio);
				w1 = maxWidth;
			}
			else {
				w1 = (int) Math.ceil(w * yRatio);
				h1 = maxHeight;
			}
			return Bitmap.createScaledBitmap(bitmap, w1, h1, false);
						
		}
		catch(Exception e)
		{
			// Any failure here, including a null bitmap from a failed decode, makes resize return
			// null.
			e.printStackTrace();
		}
		
		return null;
	}	
}
