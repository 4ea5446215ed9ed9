/*
 * Turns a response body into one ChangeStateResponse by JSON mapping. Subclasses finish the
 * callback with onResponse and onError.
 */
package cn.qualarex.janer.lawyerterminal.server.network.callback;

import cn.qualarex.janer.lawyerterminal.server.http.JsonManager;
import cn.qualarex.janer.lawyerterminal.server.response.ChangeStateResponse;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class ChangeStateCall extends Callback<ChangeStateResponse> {
    
    @Override
    public ChangeStateResponse parseNetworkResponse(Response response, int id) throws Exception {
        // Reads the whole body as text and closes it.
        String result = response.body().string();
        // Any exception thrown while mapping leaves this method through its throws clause.
        ChangeStateResponse changeStateResponse = JsonManager.jsonToBean(result, ChangeStateResponse.class);
        
        return changeStateResponse;
    }
}
