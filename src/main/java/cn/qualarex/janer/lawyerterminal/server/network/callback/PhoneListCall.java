/*
 * Parses a response body into a list of PhoneListResponse.PhoneBean. Concrete subclasses receive
 * the list in onResponse and deal with errors in onError.
 */
package cn.qualarex.janer.lawyerterminal.server.network.callback;

import cn.qualarex.janer.lawyerterminal.server.http.JsonManager;
import cn.qualarex.janer.lawyerterminal.server.response.PhoneListResponse;

import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class PhoneListCall extends Callback<List<PhoneListResponse.PhoneBean>> {
    
    @Override
    public List<PhoneListResponse.PhoneBean> parseNetworkResponse(Response response, int id) throws Exception {
        // string() reads the body fully and closes it, so it can be read only once.
        String result = response.body().string();
        List<PhoneListResponse.PhoneBean> listData = JsonManager.jsonToList(result, PhoneListResponse.PhoneBean.class);
        return listData;
    }
}
