/*
 * Parses a response body into a list of NewsResponse.NewsBean for okhttputils. Subclasses
 * implement onResponse and onError.
 */
package cn.qualarex.janer.lawyerterminal.server.network.callback;

import cn.qualarex.janer.lawyerterminal.server.http.JsonManager;
import cn.qualarex.janer.lawyerterminal.server.response.NewsResponse;

import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class NewsCall extends Callback<List<NewsResponse.NewsBean>> {
    
    
    @Override
    public List<NewsResponse.NewsBean> parseNetworkResponse(Response response, int id) throws Exception {
        // Loads the whole body as text and closes it, so no later read is possible.
        String result = response.body().string();
    
        List<NewsResponse.NewsBean> listData = JsonManager.jsonToList(result, NewsResponse.NewsBean.class);
        return listData;
    }
}
