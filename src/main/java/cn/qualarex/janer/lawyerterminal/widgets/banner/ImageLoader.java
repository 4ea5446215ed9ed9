/*
 * Base loader for Banner that makes each page a plain ImageView and leaves displayImage to
 * subclasses.
 */
package cn.qualarex.janer.lawyerterminal.widgets.banner;

import android.content.Context;
import android.widget.ImageView;

/**
 * Banner的图片加载器：子类只需实现displayImage
 */
public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        // CENTER_CROP fills the page while keeping the aspect ratio, cropping whatever overflows.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
