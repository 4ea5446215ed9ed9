/*
 * Abstract callback that reads the response body as text and maps it to a VerifyCodeResponse
 * through JsonManager.jsonToBean; subclasses handle the result and errors.
 */
package cn.qualarex.janer.lawyerterminal.server.network.callback;

import cn.qualarex.janer.lawyerterminal.server.http.JsonManager;
import cn.qualarex.janer.lawyerterminal.server.response.VerifyCodeResponse;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class VerifyCodeCall extends Callback<VerifyCodeResponse> {
	@Override
	public VerifyCodeResponse parseNetworkResponse(Response response, int id) throws Exception {
		// string() consumes the body, so it is read exactly once here.
		String result = response.body().string();
		VerifyCodeResponse verifyCodeResponse = JsonManager.jsonToBean(result, VerifyCodeResponse.class);
		return verifyCodeResponse;
	}
}
