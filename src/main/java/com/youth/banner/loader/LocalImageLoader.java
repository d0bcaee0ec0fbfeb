/*
 * Banner image loader for local drawables: it creates a plain ImageView and shows the path
 * argument as a resource ID.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public class LocalImageLoader extends ImageLoader {


    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The path must be an Integer resource ID; any other type throws ClassCastException here.
        imageView.setImageResource((Integer) path);
    }

}
