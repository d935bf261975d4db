/*
 * Configures image loading once at application start: onCreate initializes the AsyncTask class and
 * then calls initImageLoaders, which builds two Universal Image Loader configurations sharing one
 * set of display options. The first initializes the global ImageLoader singleton. The second
 * points at a separate sticker cache directory and is handed to BitmapCache. Both use five loader
 * threads, a 10 MB LRU memory cache and MD5-hashed disk file names.
 */
package com.km.autobackgrounderaser;

import android.app.Application;

import com.km.autobackgrounderaser.collage.BitmapCache;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class ApplicationController extends Application {

	/**
	 * Initializes the image loaders for the application. Both the default one
	 * and the directory specific one
	 */
	public void initImageLoaders() {
		/* Create a File cache directory using the image loader helper. */
		StorageUtils.getOwnCacheDirectory(getApplicationContext(), "UniversalImageLoader/Cache");

		/* Configure DisplayImageOptions.*/
		DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
		// The shared options show a loading drawable until the image arrives, keep results both in
		// memory and on disk, and scale decoded images to the exact target size.
		displayOptionsBuilder.showImageOnLoading(R.drawable.loading_white);
		displayOptionsBuilder.cacheInMemory(true);
		displayOptionsBuilder.cacheOnDisk(true);
		displayOptionsBuilder.imageScaleType(ImageScaleType.EXACTLY);
		DisplayImageOptions displayOptions = displayOptionsBuilder.build();

		/* Configure default ImageLoader. */
		ImageLoader imageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration.Builder imageLoaderConfiguration = new ImageLoaderConfiguration.Builder( this.getApplicationContext());
		imageLoaderConfiguration.threadPoolSize(5);
		imageLoaderConfiguration.threadPriority(4);
		// Keeps only one decoded size per image URI in memory, so a request at another size
		// replaces the earlier bitmap instead of adding a second one.
		imageLoaderConfiguration.denyCacheImageMultipleSizesInMemory();
		imageLoaderConfiguration.memoryCache( new WeakMemoryCache());
		// 10 * 1024 * 1024 gives a limit of 10,485,760 bytes (10 MB) of cached bitmaps.
		imageLoaderConfiguration.memoryCache( new LruMemoryCache(10 * 1024 * 1024));
		imageLoaderConfiguration.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		imageLoaderConfiguration.defaultDisplayImageOptions(displayOptions);

		// The singleton must be initialized before it loads any image, and calling this from
		// onCreate does that before any activity starts.
		imageLoader.init(imageLoaderConfiguration.build());

		/* Configure another ImageLoader for stickers. */

		/* Stickers are placed in a diff cache directory. */
		File stickerCache = StorageUtils.getOwnCacheDirectory(this.getApplicationContext(), "/examplestudio/stickers/cache");

		ImageLoaderConfiguration.Builder stickerImageConfigbuilder = new ImageLoaderConfiguration.Builder(
				getApplicationContext());
		stickerImageConfigbuilder.threadPriority(4);
		stickerImageConfigbuilder.threadPoolSize(5);
		stickerImageConfigbuilder.denyCacheImageMultipleSizesInMemory();
		stickerImageConfigbuilder.memoryCache(new WeakMemoryCache());
		stickerImageConfigbuilder.memoryCache(
				new LruMemoryCache(10 * 1024 * 1024));
		// The sticker loader gets an explicit disk cache with no size limit in its own directory,
		// so sticker files are not evicted by size.
		stickerImageConfigbuilder.diskCache( new UnlimitedDiskCache(stickerCache));
		stickerImageConfigbuilder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		stickerImageConfigbuilder.defaultDisplayImageOptions(displayOptions);
		ImageLoaderConfiguration stickerconfig = stickerImageConfigbuilder.build();
		// The sticker configuration goes to BitmapCache, and the global ImageLoader's settings
		// from above stay untouched.
		BitmapCache.getInstance().init(stickerconfig);

	}

	@Override
	public void onCreate() {
		super.onCreate();
		 // Load the AsyncTask class
		try {
			// Class.forName initializes AsyncTask here, on the main thread during startup; any
			// failure is swallowed so startup continues.
			Class.forName("android.os.AsyncTask");
		} catch (Throwable ignore) {
			// ignored
		}
		// Initialize the universal image loader configurations.
		initImageLoaders();
	}
}
