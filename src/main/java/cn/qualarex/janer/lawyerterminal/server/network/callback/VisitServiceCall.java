/*
 * Abstract callback that reads the response body as text and hands it to JsonManager.jsonToList,
 * producing a list of AppointmentBean; subclasses supply onResponse and onError.
 */
package cn.qualarex.janer.lawyerterminal.server.network.callback;

import cn.qualarex.janer.lawyerterminal.server.http.JsonManager;
import cn.qualarex.janer.lawyerterminal.server.response.VisitServiceResponse;

import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class VisitServiceCall extends Callback<List<VisitServiceResponse.AppointmentBean>> {
	@Override
	public List<VisitServiceResponse.AppointmentBean> parseNetworkResponse(Response response, int id) throws Exception {
		// The body is consumed here, so nothing else can read it afterwards.
		String result = response.body().string();
		List<VisitServiceResponse.AppointmentBean> listData  = JsonManager.jsonToList(result,VisitServiceResponse.AppointmentBean.class);
		return listData;
	}
}
