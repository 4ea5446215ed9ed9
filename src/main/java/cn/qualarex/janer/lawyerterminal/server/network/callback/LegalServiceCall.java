/*
 * Parses a response body into a list of LegalServiceResponse.LegalServiceBean. Subclasses
 * implement onResponse and onError.
 */
package cn.qualarex.janer.lawyerterminal.server.network.callback;

import cn.qualarex.janer.lawyerterminal.server.http.JsonManager;
import cn.qualarex.janer.lawyerterminal.server.response.LegalServiceResponse;

import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class LegalServiceCall extends Callback<List<LegalServiceResponse.LegalServiceBean>> {
    
    @Override
    public List<LegalServiceResponse.LegalServiceBean> parseNetworkResponse(Response response, int id) throws Exception {
        // string() reads the body fully and closes it. Parsing errors leave through the throws
        // clause.
        String result = response.body().string();
        return JsonManager.jsonToList(result, LegalServiceResponse.LegalServiceBean.class);
    }
}
