/*
 * Maps the JSON body of a login response to one LoginResponse. Subclasses implement onResponse and
 * onError, and must pass a Context when constructed.
 */
package cn.qualarex.janer.lawyerterminal.server.network.callback;

import android.content.Context;

import cn.qualarex.janer.lawyerterminal.server.http.JsonManager;
import cn.qualarex.janer.lawyerterminal.server.response.LoginResponse;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class LoginCall extends Callback<LoginResponse> {
    
    private Context mContext;
    
    public LoginCall(Context context) {
        mContext = context;
    }
    
    @Override
    public LoginResponse parseNetworkResponse(Response response, int id) throws Exception {
        
        LoginResponse loginResponse;
        // Reads the full body as text and closes it, so it cannot be read again.
        String result = response.body().string();
        
        // Exceptions from mapping leave through the throws clause.
        loginResponse = JsonManager.jsonToBean(result, LoginResponse.class);
        
        return loginResponse;
    }
}
