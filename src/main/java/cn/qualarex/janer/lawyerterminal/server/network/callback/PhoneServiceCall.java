/*
 * Maps a response body's JSON to one PhoneServiceResponse. Subclasses implement onResponse and
 * onError.
 */
package cn.qualarex.janer.lawyerterminal.server.network.callback;

import cn.qualarex.janer.lawyerterminal.server.http.JsonManager;
import cn.qualarex.janer.lawyerterminal.server.response.PhoneServiceResponse;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class PhoneServiceCall extends Callback<PhoneServiceResponse> {
    
    @Override
    public PhoneServiceResponse parseNetworkResponse(Response response, int id) throws Exception {
        // Reads the whole body as text and closes it. Mapping errors leave through the throws
        // clause.
        String result = response.body().string();
        PhoneServiceResponse phoneServiceResponse = JsonManager.jsonToBean(result, PhoneServiceResponse.class);
        return phoneServiceResponse;
    }
}
