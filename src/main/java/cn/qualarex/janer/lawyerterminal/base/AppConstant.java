/*
 * Holds app-wide constants: keys for the SMS and crash-reporting services, action strings for
 * broadcast Intents, a default page size and three display colours. Everything is static, so
 * values are read without an instance. pageSize and BW are not final and can be changed at run
 * time for every reader.
 */
package cn.qualarex.janer.lawyerterminal.base;

import android.graphics.Color;

/**
 * Application Constant
 */
public class AppConstant {
    /*短信验证*/
    public static final String SMS_APP_KEY = "YOUR_SMS_APP_KEY";
    public static final String SMS_APP_SECRET = "YOUR_SMS_APP_SECRET";

    /*Bugly*/
    public static final String BUGLY_APPID = "YOUR_BUGLY_APPID";

    /*广播*/
    public static final String CURRENT_NEWS_ACTION = "CURRENT_NEWS_REFRESH_ACTION";   // 经营新闻 刷新
    /**
     * Custom refresh action strings; a broadcast reaches a receiver only when both use exactly the
     * same string.
     */
    public static final String CURRENTA_NEWS_ACTION = "CURRENTA_NEWS_REFRESH_ACTION"; // 公司法规 刷新
    public static final String EXCELLENT_ACTION = "EXCELLENT_REFRESH_ACTION";         // 经营智汇 刷新
    public static final String EXCELLENTA_ACTION = "EXCELLENTA_REFRESH_ACTION";       // 精彩案例 刷新
    public static final String PARTY_LEARN_ACTION = "PARTY_LEARN_REFRESH_ACTION";
    public static final String NOTIFY_ACTION = "INFO_NOTIFY_ACTION";                  // 新消息通知
    public static final String INFO_PUBLIC_ACTION = "INFO_PUBLIC_REFRESH_ACTION";     // 发布信息 刷新
    public static final String MY_ACTIVE_ACTION = "MY_ACTIVE_REFRESH_ACTION";         // 我的活动 刷新
    public static final String ACTIVE_ACTION = "ACTIVE_REFRESH_ACTION";               // 活动 刷新
    public static final String PROJECT_ACTION = "PROJECT_REFRESH_ACTION";             // 党政项目 刷新
    public static final String MYCOLLECT_NEWS_ACTION = "MYCOLLECT_NEWS_REFRESH_ACTION";       // 我的收藏经营新闻 刷新
    public static final String MYCOLLECT_EXC_ACTION = "MYCOLLECT_EXC_REFRESH_ACTION";         // 我的收藏党政法规 刷新
    /**
     * These three are platform action strings for Wi-Fi state and connectivity changes, not
     * app-defined ones.
     */
    public static final String WIFI_ACTION = "android.net.wifi.WIFI_STATE_CHANGED";
    public static final String STATE_ACTION = "android.net.wifi.STATE_CHANGE";
    public static final String CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE"; // 网络状态广播
    public static final int SLIDE_INTEGRAL = 101;                                      // 用于管理员在侧滑 个人积分
    /*积分变动*/
    public static final String INTEGRAL_SHOW_ACTION = "INTEGRAL_SHOW_ACTION";

    /*defaultPageSize*/
    public static int pageSize = 10;
    public static int BW = 8;

    /*颜色*/
    public final static int OPTION_COLOR = Color.parseColor("#af59ff");
    /**
     * Color.parseColor turns a #rrggbb string into an opaque ARGB int once, when the class loads.
     */
    public final static int PHONE_COLOR = Color.parseColor("#f0d344");
    public final static int OBLIGATION_COLOR = Color.parseColor("#51d2c6");
}
