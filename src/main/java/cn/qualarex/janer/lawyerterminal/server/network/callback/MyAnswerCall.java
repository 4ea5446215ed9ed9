/*
 * Turns a response body into a list of MyAnswerResponse.MyAnswerBean. Concrete subclasses get the
 * list in onResponse and handle failures in onError.
 */
package cn.qualarex.janer.lawyerterminal.server.network.callback;

import cn.qualarex.janer.lawyerterminal.server.http.JsonManager;
import cn.qualarex.janer.lawyerterminal.server.response.MyAnswerResponse;

import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class MyAnswerCall extends Callback<List<MyAnswerResponse.MyAnswerBean>> {
    
    
    @Override
    public List<MyAnswerResponse.MyAnswerBean> parseNetworkResponse(Response response, int id) throws Exception {
        // Reads the body in full and closes it, so it cannot be read a second time.
        String result = response.body().string();
        
        List<MyAnswerResponse.MyAnswerBean> listData = JsonManager.jsonToList(result, MyAnswerResponse.MyAnswerBean
                .class);
        return listData;
    }
}
