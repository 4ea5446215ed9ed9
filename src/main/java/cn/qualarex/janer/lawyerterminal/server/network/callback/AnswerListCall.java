/*
 * Turns the body of an okhttputils response into a list of AnswerListResponse.AnswerListBean.
 * Subclasses still implement onResponse and onError to use the list or handle a failure.
 */
package cn.qualarex.janer.lawyerterminal.server.network.callback;

import cn.qualarex.janer.lawyerterminal.server.http.JsonManager;
import cn.qualarex.janer.lawyerterminal.server.response.AnswerListResponse;

import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class AnswerListCall extends Callback<List<AnswerListResponse.AnswerListBean>> {
    
    @Override
    public List<AnswerListResponse.AnswerListBean> parseNetworkResponse(Response response, int id) throws
            Exception {
        // string() loads the whole body into memory and closes it, so the body can be read only
        // once.
        String result = response.body().string();
        
        List<AnswerListResponse.AnswerListBean> listData = JsonManager.jsonToList(result, AnswerListResponse
                .AnswerListBean.class);
        return listData;
    }
}
