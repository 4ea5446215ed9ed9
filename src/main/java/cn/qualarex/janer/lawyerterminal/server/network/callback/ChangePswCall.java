/*
 * Maps the JSON body of an okhttputils response to a single ChangePswResponse. Concrete subclasses
 * receive it in onResponse and handle failures in onError.
 */
package cn.qualarex.janer.lawyerterminal.server.network.callback;

import cn.qualarex.janer.lawyerterminal.server.http.JsonManager;
import cn.qualarex.janer.lawyerterminal.server.response.ChangePswResponse;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class ChangePswCall extends Callback<ChangePswResponse> {
    
    @Override
    public ChangePswResponse parseNetworkResponse(Response response, int id) throws Exception {
        // Consumes the body, which cannot be read a second time.
        String result = response.body().string();
        ChangePswResponse changePswResponse = JsonManager.jsonToBean(result, ChangePswResponse.class);
        return changePswResponse;
    }
}
