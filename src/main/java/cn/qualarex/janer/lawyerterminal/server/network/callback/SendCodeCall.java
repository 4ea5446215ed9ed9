/*
 * Maps a response body's JSON to one SendCodeResponse. Concrete subclasses handle it in onResponse
 * and handle failures in onError.
 */
package cn.qualarex.janer.lawyerterminal.server.network.callback;

import cn.qualarex.janer.lawyerterminal.server.http.JsonManager;
import cn.qualarex.janer.lawyerterminal.server.response.SendCodeResponse;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class SendCodeCall extends Callback<SendCodeResponse> {
    
    @Override
    public SendCodeResponse parseNetworkResponse(Response response, int id) throws Exception {
        // string() reads the whole body into memory and closes it.
        String result = response.body().string();
        SendCodeResponse sendCodeResponse = JsonManager.jsonToBean(result, SendCodeResponse.class);
        
        return sendCodeResponse;
    }
}
