/*
 * Maps a response body's JSON to a single ServiceScoreResponse. Subclasses implement onResponse
 * and onError.
 */
package cn.qualarex.janer.lawyerterminal.server.network.callback;

import cn.qualarex.janer.lawyerterminal.server.http.JsonManager;
import cn.qualarex.janer.lawyerterminal.server.response.ServiceScoreResponse;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class ServiceScoreCall extends Callback<ServiceScoreResponse> {
    
    @Override
    public ServiceScoreResponse parseNetworkResponse(Response response, int id) throws Exception {
        // Reads the body fully as text and closes it. Mapping errors propagate through the throws
        // clause.
        String result = response.body().string();
        ServiceScoreResponse serviceScoreResponse = JsonManager.jsonToBean(result, ServiceScoreResponse.class);
        
        return serviceScoreResponse;
    }
}
