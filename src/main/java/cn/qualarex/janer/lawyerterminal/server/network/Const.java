/*
 * Constants shared by the network layer: the server base URL, the local data folder on external
 * storage, the OAuth2 grant type, module names, and image crop settings.
 */
package cn.qualarex.janer.lawyerterminal.server.network;

import cn.qualarex.janer.lawyerterminal.widgets.tools.SDCardHelper;

import java.io.File;

public class Const {
    
    /*--------------------------------------地址--------------------------------------------*/
    
        public static final String HTTP = "http://10.0.0.102:82/";

    /*--------------------------------数据保存地址--------------------------------------------*/
    private static final String SD_BASE_PATH = SDCardHelper.getSDCardBaseDir();
    /**
     * Computed once at class load from the base directory declared just above, which static
     * initialization order sets first. The trailing separator lets callers append a file name
     * directly, so on Android a base of /sd gives /sd/LawEnterprise/.
     */
    public static final String DATA_PATH = SD_BASE_PATH + File.separator + "LawEnterprise" + File.separator;


/*-------------------------------OAuth2 密码模式---------------------------------------------*/
    /** 授权模式 */
    public static final String GRANT_TYPE = "password";


/*-------------------------------模块名---------------------------------------------*/
    public static final String Case = "Cases";// 案件管理
    public static final String Appointment = "Appointments";// 预约管理
    public static final String Company = "Companies";// 企业管理
    public static final String Member = "Members";// 员工管理
    public static final String Service = "Services";// 服务管理

    public static final float ROTATE_ANGLE = -90F;
    public static final String CROP_NAME = "crop.jpg";
}
