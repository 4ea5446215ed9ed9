/*
 * Turns an okhttputils response body into a list of LegalRegulationResponse.LegalRegulationBean.
 * Concrete subclasses receive the list in onResponse and deal with failures in onError.
 */
package cn.qualarex.janer.lawyerterminal.server.network.callback;

import cn.qualarex.janer.lawyerterminal.server.http.JsonManager;
import cn.qualarex.janer.lawyerterminal.server.response.LegalRegulationResponse;

import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class LegalRegulationCall extends Callback<List<LegalRegulationResponse.LegalRegulationBean>> {
    
    @Override
    public List<LegalRegulationResponse.LegalRegulationBean> parseNetworkResponse(Response response, int id) throws
            Exception {
        // Reads the full body as one string and closes it, so it cannot be read again.
        String result = response.body().string();
        
        // The element class passed here decides the type of each list entry.
        List<LegalRegulationResponse.LegalRegulationBean> listData = JsonManager.jsonToList(result,
                LegalRegulationResponse.LegalRegulationBean.class);
        return listData;
    }
}
