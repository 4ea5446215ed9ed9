/*
 * Abstract callback that reads the response body as text and hands it to JsonManager.jsonToList,
 * producing a list of VisitListBean; subclasses supply onResponse and onError.
 */
package cn.qualarex.janer.lawyerterminal.server.network.callback;

import cn.qualarex.janer.lawyerterminal.server.http.JsonManager;
import cn.qualarex.janer.lawyerterminal.server.response.VisitListResponse;

import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class VisitListCall extends Callback<List<VisitListResponse.VisitListBean>> {
	@Override
	public List<VisitListResponse.VisitListBean> parseNetworkResponse(Response response, int id) throws Exception {
		// The body is consumed here, so nothing else can read it afterwards.
		String result = response.body().string();
		List<VisitListResponse.VisitListBean> listData  = JsonManager.jsonToList(result,VisitListResponse.VisitListBean.class);
		return listData;
	}
}
