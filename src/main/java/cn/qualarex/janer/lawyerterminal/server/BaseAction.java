package cn.qualarex.janer.lawyerterminal.server;

import android.content.Context;

import cn.qualarex.janer.lawyerterminal.server.http.HttpException;
import cn.qualarex.janer.lawyerterminal.server.http.JsonManager;
import cn.qualarex.janer.lawyerterminal.server.http.OkHttpManager;

import java.util.List;

/**
 * Shared base for request classes: keeps the context and the one shared HTTP client, and builds
 * endpoint URLs from DOMAIN.
 */
public class BaseAction {
    private static final String DOMAIN = "https://api.example/";
    /**
     * Setting that points the app at another server (for instance the stand-in on this machine).
     * It is read on every call, so it may be set after this class has loaded.
     */
    public static final String DOMAIN_PROPERTY = "lawyerterminal.domain";

    protected OkHttpManager okHttpManager;
    protected Context mContext;

    public BaseAction(Context c) {
        mContext = c;
        okHttpManager = OkHttpManager.getOkHttpInstance();
    }

    public <T> T jsonToBean(String jsonString, Class<T> clazz) throws HttpException {
        return JsonManager.jsonToBean(jsonString, clazz);
    }

    public <T> List<T> jsonToList(String jsonString, Class<T> clazz) throws HttpException {
        return JsonManager.jsonToList(jsonString, clazz);
    }

    public String beanToJson(Object obj) throws HttpException {
        return JsonManager.beanToJson(obj);
    }

    /**
     * Passes an empty array, so only the domain (DOMAIN, or the DOMAIN_PROPERTY setting that may
     * replace it) plus the mapping path is returned.
     */
    protected String getURL(String mappingUrl) {
        return getURL(mappingUrl, new String[0]);
    }

    /**
     * Each param becomes a path segment, with a slash added only when the URL does not already end
     * in one. Mapping "api/Policies" with params "5" and "a" gives DOMAIN + "api/Policies/5/a". A
     * null varargs array adds nothing.
     */
    protected String getURL(String mappingUrl, String... urlParams) {
        StringBuilder urlBuilder = new StringBuilder(System.getProperty(DOMAIN_PROPERTY, DOMAIN)).append(mappingUrl);
        if (urlParams != null) {
            for (String param : urlParams) {
                if (!(urlBuilder.toString().endsWith("/"))) {
                    urlBuilder.append("/");
                }
                urlBuilder.append(param);
            }
        }
        return urlBuilder.toString();
    }

}
