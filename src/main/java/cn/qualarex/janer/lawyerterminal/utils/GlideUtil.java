/*
 * Loads an image from a URL into an ImageView through Glide, tied to the given context's
 * lifecycle.
 */
package cn.qualarex.janer.lawyerterminal.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载
 */
public class GlideUtil {

    public static void displayUrl(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
