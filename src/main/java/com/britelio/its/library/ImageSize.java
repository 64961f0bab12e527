/*
 * Supplies upload image limits. Each getter starts from an integer resource and replaces it with
 * the matching stored session value when that value is present and non-empty.
 */
package com.britelio.its.library;

import android.content.Context;

import com.britelio.its.activities.R;

public class ImageSize {
	
	private Context context;
	private Sessions sessions;
	
	public ImageSize(Context context) {
		this.context = context;
		sessions = new Sessions(this.context);
	}
	
	public int imageWidth() {
		int width = context.getResources().getInteger(R.integer.maxWidthUploadImage);
		// A null or empty session string keeps the resource default. Any other value goes to
		// parseInt, which throws NumberFormatException if it is not a whole number.
		if(sessions.imageWidth == null) {
			width = width;
		}else if(sessions.imageWidth.length() == 0) {
			width = width;
		}
		else {
			width = Integer.parseInt(sessions.imageWidth);
		}
		return width;
	}
	
	public int imageHeight() {
		int height = context.getResources().getInteger(R.integer.maxHeightUploadImage);
		if(sessions.imageHeight == null) {
			height = height;
		}else if(sessions.imageHeight.length() == 0) {
			height = height;
		}
		else {
			height = Integer.parseInt(sessions.imageHeight);
		}
		return height;
	}
	
	public int SampleSize() {
		int sampleSize = context.getResources().getInteger(R.integer.sampleSizeUploadImage);
		// The resource default is kept unless both stored width and height are non-empty. In that
		// case the result is the stored width plus 100, so a width of "800" gives 900.
		if(sessions.imageWidth != null && sessions.imageHeight != null) {
			if(sessions.imageWidth.length() == 0) {
				sampleSize = sampleSize;
			}
			else if(sessions.imageHeight.length() == 0) {
				sampleSize = sampleSize;
			}else {
				sampleSize = Integer.parseInt(sessions.imageWidth) + 100;
			}
		}
		return sampleSize;
	}
}
