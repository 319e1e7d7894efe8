// Stand-in for ImageLoader of Banner 1.x (com.youth.banner), which no registry serves.
// The app implements displayImage to load one banner image into the ImageView the Banner gives it.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
