// Small replacement for afinal's FinalBitmap (not served by any registry): loads an image into
// an ImageView through Universal Image Loader, caching in memory and on disk. The loader is
// set up with its default configuration the first time if nothing set it up before. A plain
// file path is loaded as a file:// URI.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class FinalBitmap {

	private final Context context;

	private FinalBitmap(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext()
				: context;
	}

	public static FinalBitmap create(Context context) {
		// Each call makes a new object, while afinal's create hands back one shared instance; only
		// the ImageLoader behind them is shared.
		FinalBitmap fb = new FinalBitmap(context);
		synchronized (FinalBitmap.class) {
			if (!ImageLoader.getInstance().isInited()) {
				ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(fb.context));
			}
		}
		return fb;
	}

	public void display(ImageView imageView, String uri) {
		display(imageView, uri, null, null);
	}

	/** loadingBitmap shows while loading, loadFailBitmap when loading fails (either may be null). */
	public void display(ImageView imageView, String uri, Bitmap loadingBitmap, Bitmap loadFailBitmap) {
		DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true);
		if (loadingBitmap != null) {
			options.showImageOnLoading(new BitmapDrawable(context.getResources(), loadingBitmap));
		}
		if (loadFailBitmap != null) {
			BitmapDrawable fail = new BitmapDrawable(context.getResources(), loadFailBitmap);
			options.showImageOnFail(fail).showImageForEmptyUri(fail);
		}
		if (uri != null && uri.startsWith("/")) {
			uri = "file://" + uri;
		}
		ImageLoader.getInstance().displayImage(uri, imageView, options.build());
	}
}
