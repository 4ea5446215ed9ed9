/*
 * Parses a response body into a list of LegalServiceResponseL.LegalServiceLBean, a separate type
 * from LegalServiceResponse. Subclasses implement onResponse and onError.
 */
package cn.qualarex.janer.lawyerterminal.server.network.callback;

import cn.qualarex.janer.lawyerterminal.server.http.JsonManager;
import cn.qualarex.janer.lawyerterminal.server.response.LegalServiceResponseL;

import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class LegalServiceLCall extends Callback<List<LegalServiceResponseL.LegalServiceLBean>> {
    
    @Override
    public List<LegalServiceResponseL.LegalServiceLBean> parseNetworkResponse(Response response, int id) throws
            Exception {
        // string() reads the whole body once and closes it.
        String result = response.body().string();
        return JsonManager.jsonToList(result, LegalServiceResponseL.LegalServiceLBean.class);
    }
}
