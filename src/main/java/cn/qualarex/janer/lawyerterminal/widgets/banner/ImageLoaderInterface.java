package cn.qualarex.janer.lawyerterminal.widgets.banner;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

/**
 * Extends Serializable, so implementations should avoid holding unserializable fields. The path
 * parameter is an Object and may be any image source.
 */
public  interface ImageLoaderInterface<T extends View> extends Serializable {
    /**
     * T 视图创建
     * @param context context
     * @return T
     */
    T createImageView(Context context);
    /**
     * @param context context
     * @param path path
     * @param imageView imageView
     */
    void displayImage(Context context, Object path,T imageView);

}
