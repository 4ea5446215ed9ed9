/*
 * Maps a response body's JSON to a single RegulationDetailResponse. Subclasses implement
 * onResponse for the result and onError for failures.
 */
package cn.qualarex.janer.lawyerterminal.server.network.callback;

import cn.qualarex.janer.lawyerterminal.server.http.JsonManager;
import cn.qualarex.janer.lawyerterminal.server.response.RegulationDetailResponse;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class LegalRegulationDetailCall extends Callback<RegulationDetailResponse> {
    
    @Override
    public RegulationDetailResponse parseNetworkResponse(Response response, int id) throws Exception {
        // string() buffers the entire body and closes it, so a second read would fail.
        String result = response.body().string();
        
        // Any exception from mapping propagates to the library through the throws clause.
        RegulationDetailResponse regulationDetailResponse = JsonManager.jsonToBean(result, RegulationDetailResponse
                .class);
        return regulationDetailResponse;
    }
}
