/*
 * Maps a response body's JSON to a single MineResponse. Subclasses implement onResponse and
 * onError.
 */
package cn.qualarex.janer.lawyerterminal.server.network.callback;

import cn.qualarex.janer.lawyerterminal.server.http.JsonManager;
import cn.qualarex.janer.lawyerterminal.server.response.MineResponse;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class MineCall extends Callback<MineResponse> {
    
    public MineCall() {
    }
    
    @Override
    public MineResponse parseNetworkResponse(Response response, int id) throws Exception {
        // string() reads the entire body into memory and closes it.
        String result = response.body().string();
        
        MineResponse mineResponse = JsonManager.jsonToBean(result, MineResponse.class);
        return mineResponse;
    }
}
