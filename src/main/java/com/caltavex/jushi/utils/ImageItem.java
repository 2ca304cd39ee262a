/*
 * Holds one image for selection: identifiers, paths, a selected flag and an optional decoded
 * Bitmap. The bitmap is transient, so after deserialization it is null and getBitmap reloads it
 * from imagePath when asked.
 */
package com.caltavex.jushi.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

@SuppressWarnings("serial")
public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public transient Bitmap bitmap;
	public File bitFile;
	public boolean selected = false;

	@Override
	public boolean equals(Object obj) {      
		// 普通判断      
		if (obj == this) {          
			return true;      
		}
		if (obj instanceof ImageItem) { 
			ImageItem imgItem = (ImageItem) obj;
			// Two distinct items are equal only when both have a non-empty imagePath and the paths
			// match; an item with a null or empty path equals nothing but itself.
			return (!TextUtils.isEmpty(getImagePath()) && !TextUtils.isEmpty(imgItem.getImagePath())) ?getImagePath().equals(imgItem.getImagePath()):false;
		}
		return false;
	}

	public String getImageId() {
		return imageId;
	}
	public void setImageId(String imageId) {
		this.imageId = imageId;
	}
	public String getThumbnailPath() {
		return thumbnailPath;
	}
	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean isSelected) {
		this.selected = isSelected;
	}
	public Bitmap getBitmap() {
		// Loads once and caches; if loading throws IOException the field stays null, null is
		// returned, and the next call tries again.
		if(bitmap == null){
			try {
				bitmap = BitmapUtil.loadBitmap(imagePath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setBitFile(File bitFile) {
		this.bitFile = bitFile;
	}

	public File getBitFile() {
		return bitFile;
	}
}
