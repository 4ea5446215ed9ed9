/*
 * Abstract callback that reads the response body as text and hands it to JsonManager.jsonToList,
 * producing a list of UsefulLinkBean; subclasses supply onResponse and onError.
 */
package cn.qualarex.janer.lawyerterminal.server.network.callback;

import cn.qualarex.janer.lawyerterminal.server.http.JsonManager;
import cn.qualarex.janer.lawyerterminal.server.response.UsefulLinkResponse;

import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class UsefulLinkCall extends Callback<List<UsefulLinkResponse.UsefulLinkBean>> {
	@Override
	public List<UsefulLinkResponse.UsefulLinkBean> parseNetworkResponse(Response response, int id) throws Exception {
		// The body is consumed here, so nothing else can read it afterwards.
		String result = response.body().string();
		List<UsefulLinkResponse.UsefulLinkBean> listData  = JsonManager.jsonToList(result,UsefulLinkResponse.UsefulLinkBean.class);
		return listData;
	}
}
