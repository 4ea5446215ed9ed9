/*
 * Holds the app-wide Volley request queue, image loader and directory paths as public static
 * fields, which stay null or empty until some caller assigns them.
 */
package cn.qualarex.janer.lawyerterminal.utils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

public class UtilStatic {

    public static RequestQueue requestQueue = null;
    public static ImageLoader imageLoader = null;
    public static String applicationDir = "";
    public static String applicationSDDir = "";

}
