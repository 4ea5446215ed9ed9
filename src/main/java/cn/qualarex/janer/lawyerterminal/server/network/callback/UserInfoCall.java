/*
 * Abstract callback that reads the response body as text and maps it to a UserInfoResponse through
 * JsonManager.jsonToBean; subclasses handle the result and errors.
 */
package cn.qualarex.janer.lawyerterminal.server.network.callback;

import cn.qualarex.janer.lawyerterminal.server.http.JsonManager;
import cn.qualarex.janer.lawyerterminal.server.response.UserInfoResponse;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class UserInfoCall extends Callback<UserInfoResponse> {
	@Override
	public UserInfoResponse parseNetworkResponse(Response response, int id) throws Exception {
		// string() consumes the body, so it is read exactly once here.
		String result = response.body().string();
		UserInfoResponse userInfoResponse = JsonManager.jsonToBean(result, UserInfoResponse.class);
		return userInfoResponse;
	}
}
