/*
 * Gives the external storage root path and saves bitmaps to a directory as JPEG files.
 */
package cn.qualarex.janer.lawyerterminal.widgets.tools;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * SD卡工具
 */
public class SDCardHelper {

    public static String getSDCardBaseDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 把图片以JPEG存到目录下，目录不存在时创建
     */
    public static boolean saveBitmapSDCard(String dir, String fileName, Bitmap bitmap) {
        File folder = new File(dir);
        // Returns false early when the directory is missing and can't be created.
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            // Any existing file with that name is overwritten.
            out = new FileOutputStream(new File(folder, fileName));
            // Quality 100 is the highest JPEG quality; the result of compress is returned as is.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            // The stream is closed on every path, and a failure to close doesn't change the
            // result.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
