/*
 * Parses a response body into a list of MyReplyResponse.MyReplyBean. Subclasses implement
 * onResponse and onError.
 */
package cn.qualarex.janer.lawyerterminal.server.network.callback;

import cn.qualarex.janer.lawyerterminal.server.http.JsonManager;
import cn.qualarex.janer.lawyerterminal.server.response.MyReplyResponse;

import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class MyReplyCall extends Callback<List<MyReplyResponse.MyReplyBean>> {
    
    
    @Override
    public List<MyReplyResponse.MyReplyBean> parseNetworkResponse(Response response, int id) throws Exception {
        // string() buffers the whole body and closes it, so it is read only once.
        String result = response.body().string();
        
        // Exceptions from parsing propagate through the throws clause.
        List<MyReplyResponse.MyReplyBean> listData = JsonManager.jsonToList(result, MyReplyResponse.MyReplyBean.class);
        return listData;
    }
}
