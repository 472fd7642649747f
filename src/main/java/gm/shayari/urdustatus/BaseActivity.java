/*
 * The loader is a process-wide singleton, so the first initialisation configures it for every
 * screen, and later screens find it ready and skip the default setup below.
 */
package gm.shayari.urdustatus;

import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Base of the image screens: they display through the shared image loader.
 */
public class BaseActivity extends Common {

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// MainActivity configures the loader; a screen opened first in its process does it here.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
	}
}
