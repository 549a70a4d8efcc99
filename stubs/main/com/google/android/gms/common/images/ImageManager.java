// Stand-in for Play Services' ImageManager (not served here): the engine only creates it.
package com.google.android.gms.common.images;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

public class ImageManager {
	public interface OnImageLoadedListener {
		void onImageLoaded(Uri uri, Drawable drawable, boolean isRequestedDrawable);
	}

	public static ImageManager create(Context context) {
		return new ImageManager();
	}
}
