/*
 * Parses a response body holding a JSON list into HomepageResponse.HomepageBean items. Subclasses
 * receive the list in onResponse and handle failures in onError.
 */
package cn.qualarex.janer.lawyerterminal.server.network.callback;

import cn.qualarex.janer.lawyerterminal.server.http.JsonManager;
import cn.qualarex.janer.lawyerterminal.server.response.HomepageResponse;

import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class HomepageCall extends Callback<List<HomepageResponse.HomepageBean>> {
    
    @Override
    public List<HomepageResponse.HomepageBean> parseNetworkResponse(Response response, int id) throws Exception {
        // string() loads the whole body into memory and closes it.
        String result = response.body().string();
        // The element type is the nested bean class, not HomepageResponse itself.
        List<HomepageResponse.HomepageBean> homepageResponse = JsonManager.jsonToList(result,
                HomepageResponse.HomepageBean.class);
        
        return homepageResponse;
    }
}
