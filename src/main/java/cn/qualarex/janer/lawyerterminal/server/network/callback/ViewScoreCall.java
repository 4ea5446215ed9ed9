/*
 * Abstract callback that reads the response body as text and maps it to a ViewScoreResponse, with
 * its average and ratings lists, through JsonManager.jsonToBean.
 */
package cn.qualarex.janer.lawyerterminal.server.network.callback;

import cn.qualarex.janer.lawyerterminal.server.http.JsonManager;
import cn.qualarex.janer.lawyerterminal.server.response.ViewScoreResponse;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class ViewScoreCall extends Callback<ViewScoreResponse> {
	@Override
	public ViewScoreResponse parseNetworkResponse(Response response, int id) throws Exception {
		// string() consumes the body, so it is read exactly once here.
		String result = response.body().string();
		ViewScoreResponse viewScoreResponse = JsonManager.jsonToBean(result, ViewScoreResponse.class);
		return viewScoreResponse;
	}
}
