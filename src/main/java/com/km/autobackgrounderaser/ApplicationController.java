package com.km.autobackgrounderaser;

import android.app.Application;

import com.km.autobackgrounderaser.collage.BitmapCache;

import d.e.a.b.j.d_2;
import d.e.a.c.e_2;

import java.io.File;

/**
 * Two image loader configurations are built at startup: a default one and a separate one kept by
 * BitmapCache for stickers.
 */
public class ApplicationController extends Application {

	/**
	 * Initializes the image loaders for the application. Both the default one
	 * and the directory specific one
	 */
	public void initImageLoaders() {
		/* Create a File cache directory using the image loader helper. */
		e_2.e(getApplicationContext(), "UniversalImageLoader/Cache");

		/* Configure DisplayImageOptions.*/
		d.e.a.b.c_2.a displayOptionsBuilder = new d.e.a.b.c_2.a();
		displayOptionsBuilder.C(R.drawable.loading_white);
		displayOptionsBuilder.u();
		displayOptionsBuilder.w();
		displayOptionsBuilder.z(d_2.EXACTLY);
		d.e.a.b.c_2 displayOptions = displayOptionsBuilder.t();

		/* Configure default ImageLoader. */
		d.e.a.b.d_2 imageLoader = d.e.a.b.d_2.m();
		d.e.a.b.e_2.a imageLoaderConfiguration = new d.e.a.b.e_2.a( this.getApplicationContext());
		imageLoaderConfiguration.C(5);
		imageLoaderConfiguration.D(4);
		imageLoaderConfiguration.v();
		imageLoaderConfiguration.B( new d.e.a.a.b.d.d_2());
		// 10 * 1024 * 1024 is 10,485,760 bytes, or 10 MiB.
		imageLoaderConfiguration.B( new d.e.a.a.b.d.b(10 * 1024 * 1024));
		imageLoaderConfiguration.x(new d.e.a.a.a.c.b());
		imageLoaderConfiguration.u(displayOptions);

		imageLoader.n(imageLoaderConfiguration.t());

		/* Configure another ImageLoader for stickers. */

		/* Stickers are placed in a diff cache directory. */
		File stickerCache = e_2.e(this.getApplicationContext(), "/examplestudio/stickers/cache");

		d.e.a.b.e_2.a stickerImageConfigbuilder = new d.e.a.b.e_2.a(
				getApplicationContext());
		stickerImageConfigbuilder.D(4);
		stickerImageConfigbuilder.C(5);
		stickerImageConfigbuilder.v();
		stickerImageConfigbuilder.B(new d.e.a.a.b.d.d_2());
		stickerImageConfigbuilder.B(
				new d.e.a.a.b.d.b(10 * 1024 * 1024));
		stickerImageConfigbuilder.w( new d.e.a.a.a.b.b(stickerCache));
		stickerImageConfigbuilder.x(new d.e.a.a.a.c.b());
		stickerImageConfigbuilder.u(displayOptions);
		d.e.a.b.e_2 stickerconfig = stickerImageConfigbuilder.t();
		// Only the sticker configuration is given the sticker cache directory, and it is handed to
		// BitmapCache rather than to the default loader.
		BitmapCache.getInstance().n(stickerconfig);

	}

	@Override
	public void onCreate() {
		super.onCreate();
		 // Load the AsyncTask class
		try {
			// Forces AsyncTask to be loaded on the main thread during startup. Any failure is
			// ignored so that the image loaders are still initialized.
			Class.forName("android.os.AsyncTask");
		} catch (Throwable ignore) {
			// ignored
		}
		// Initialize the universal image loader configurations.
		initImageLoaders();
	}
}
