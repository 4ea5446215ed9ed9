package cn.qualarex.janer.lawyerterminal.server.network.callback;

import cn.qualarex.janer.lawyerterminal.server.http.JsonManager;
import cn.qualarex.janer.lawyerterminal.server.response.ToDoListResponse;

import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class ToDoListCall extends Callback<List<ToDoListResponse.ToDoListBean>> {
    
    @Override
    public List<ToDoListResponse.ToDoListBean> parseNetworkResponse(Response response, int id) throws Exception {
        // string() buffers the entire body and closes it, so it is read exactly once.
        String result = response.body().string();
        List<ToDoListResponse.ToDoListBean> listData = JsonManager.jsonToList(result, ToDoListResponse.ToDoListBean
                .class);
        return listData;
    }
}
