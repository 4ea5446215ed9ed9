/*
 * Parses a response body into a list of DiscoverResponse.DiscoverBean for okhttputils. Subclasses
 * implement onResponse and onError.
 */
package cn.qualarex.janer.lawyerterminal.server.network.callback;

import cn.qualarex.janer.lawyerterminal.server.http.JsonManager;
import cn.qualarex.janer.lawyerterminal.server.response.DiscoverResponse;

import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class DiscoverCall extends Callback<List<DiscoverResponse.DiscoverBean>> {
    
    @Override
    public List<DiscoverResponse.DiscoverBean> parseNetworkResponse(Response response, int id) throws Exception {
        // string() reads the body once, in full, and closes it. The list is returned straight from
        // the JSON helper.
        String result = response.body().string();
        return JsonManager.jsonToList(result, DiscoverResponse.DiscoverBean.class);
    }
}
