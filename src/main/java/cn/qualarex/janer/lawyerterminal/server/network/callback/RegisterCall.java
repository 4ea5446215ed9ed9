/*
 * Maps a response body's JSON to one RegisterResponse. Subclasses implement onResponse and
 * onError.
 */
package cn.qualarex.janer.lawyerterminal.server.network.callback;

import cn.qualarex.janer.lawyerterminal.server.http.JsonManager;
import cn.qualarex.janer.lawyerterminal.server.response.RegisterResponse;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class RegisterCall extends Callback<RegisterResponse> {
    
    @Override
    public RegisterResponse parseNetworkResponse(Response response, int id) throws Exception {
        // string() consumes and closes the body, so it cannot be read again.
        String result = response.body().string();
        RegisterResponse registerResponse = JsonManager.jsonToBean(result, RegisterResponse.class);
        
        return registerResponse;
    }
}
