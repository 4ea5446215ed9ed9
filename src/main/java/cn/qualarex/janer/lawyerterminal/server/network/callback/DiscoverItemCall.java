/*
 * Parses a response body into a list of DiscoverResponseItem.DiscoverItemBean, the element type
 * passed to jsonToList. Subclasses supply onResponse and onError for the parsed list and for
 * failures.
 */
package cn.qualarex.janer.lawyerterminal.server.network.callback;

import cn.qualarex.janer.lawyerterminal.server.http.JsonManager;
import cn.qualarex.janer.lawyerterminal.server.response.DiscoverResponseItem;

import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class DiscoverItemCall extends Callback<List<DiscoverResponseItem.DiscoverItemBean>> {
    
    @Override
    public List<DiscoverResponseItem.DiscoverItemBean> parseNetworkResponse(Response response, int id) throws
            Exception {
        // string() buffers the whole body and closes it, so no later code can read it again.
        String result = response.body().string();
        List<DiscoverResponseItem.DiscoverItemBean> listData = JsonManager.jsonToList(result, DiscoverResponseItem
                .DiscoverItemBean.class);
        
        return listData;
    }
}
