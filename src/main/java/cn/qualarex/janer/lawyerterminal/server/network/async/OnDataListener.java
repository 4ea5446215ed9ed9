package cn.qualarex.janer.lawyerterminal.server.network.async;

import cn.qualarex.janer.lawyerterminal.server.http.HttpException;

/**
 * 网络请求
 */

public interface OnDataListener {
    /** 请求成功回调 */
    void onSuccess(int id, Object response);

    /** 请求失败回调 */
    void onFailure(int id, int status, Object response);

    /** 请求 */
    Object doInBackground(int id, String url) throws HttpException;
}
