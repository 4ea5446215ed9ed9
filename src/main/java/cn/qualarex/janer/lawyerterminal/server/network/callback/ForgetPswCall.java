/*
 * Maps the JSON body of a response to one ForgetPswResponse object. Concrete subclasses implement
 * onResponse and onError.
 */
package cn.qualarex.janer.lawyerterminal.server.network.callback;

import cn.qualarex.janer.lawyerterminal.server.http.JsonManager;
import cn.qualarex.janer.lawyerterminal.server.response.ForgetPswResponse;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class ForgetPswCall extends Callback<ForgetPswResponse> {
    
    @Override
    public ForgetPswResponse parseNetworkResponse(Response response, int id) throws Exception {
        // string() reads the body in full and closes it, so it is read exactly once here.
        String result = response.body().string();
        ForgetPswResponse forgetPswResponse = JsonManager.jsonToBean(result, ForgetPswResponse.class);
        
        return forgetPswResponse;
    }
}
