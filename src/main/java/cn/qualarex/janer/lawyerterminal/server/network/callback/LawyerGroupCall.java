/*
 * Parses a response body into a list of LawyerGroupResponse.LawyerGroupBean. Subclasses still
 * implement onResponse and onError.
 */
package cn.qualarex.janer.lawyerterminal.server.network.callback;

import cn.qualarex.janer.lawyerterminal.server.http.JsonManager;
import cn.qualarex.janer.lawyerterminal.server.response.LawyerGroupResponse;

import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class LawyerGroupCall extends Callback<List<LawyerGroupResponse.LawyerGroupBean>> {
    
    @Override
    public List<LawyerGroupResponse.LawyerGroupBean> parseNetworkResponse(Response response, int id) throws Exception {
        // string() reads the whole body and closes it. Exceptions from reading or parsing leave
        // through the throws clause.
        String result = response.body().string();
        return JsonManager.jsonToList(result, LawyerGroupResponse.LawyerGroupBean.class);
    }
}
