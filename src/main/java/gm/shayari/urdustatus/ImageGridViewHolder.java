/*
 * Holds one image grid cell's image, progress bar and text views for the load listeners.
 */
package gm.shayari.urdustatus;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class ImageGridViewHolder {
	ImageView imageView;
	ProgressBar progressBar;
	TextView textView;
}
