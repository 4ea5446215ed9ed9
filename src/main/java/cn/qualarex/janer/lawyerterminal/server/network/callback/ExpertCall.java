/*
 * Maps a response body's JSON to a single ExpertResponse. Subclasses handle the result in
 * onResponse and errors in onError.
 */
package cn.qualarex.janer.lawyerterminal.server.network.callback;

import cn.qualarex.janer.lawyerterminal.server.http.JsonManager;
import cn.qualarex.janer.lawyerterminal.server.response.ExpertResponse;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class ExpertCall extends Callback<ExpertResponse> {
    
    @Override
    public ExpertResponse parseNetworkResponse(Response response, int id) throws Exception {
        // Reads the full body as text, and the body is closed afterwards.
        String result = response.body().string();
        ExpertResponse expertResponse = JsonManager.jsonToBean(result, ExpertResponse.class);
        
        return expertResponse;
    }
}
