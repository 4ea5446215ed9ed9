/*
 * Maps a response body's JSON to one ReplyRes. Subclasses implement onResponse and onError.
 */
package cn.qualarex.janer.lawyerterminal.server.network.callback;

import cn.qualarex.janer.lawyerterminal.server.http.JsonManager;
import cn.qualarex.janer.lawyerterminal.server.response.ReplyRes;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class ReplyCall extends Callback<ReplyRes> {
    
    @Override
    public ReplyRes parseNetworkResponse(Response response, int id) throws Exception {
        // Reads the full body and closes it.
        String result = response.body().string();
        return JsonManager.jsonToBean(result, ReplyRes.class);
    }
}
