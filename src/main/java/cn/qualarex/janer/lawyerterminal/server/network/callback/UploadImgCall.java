/*
 * Base callback for an image upload: parseNetworkResponse reads the body text and maps it to an
 * UploadRes through JsonManager, leaving onResponse to subclasses. On a failed request, onError
 * closes the UtilDialog progress dialog and then shows the exception message as a short toast.
 */
package cn.qualarex.janer.lawyerterminal.server.network.callback;

import android.content.Context;

import cn.qualarex.janer.lawyerterminal.server.http.JsonManager;
import cn.qualarex.janer.lawyerterminal.server.response.UploadRes;
import cn.qualarex.janer.lawyerterminal.utils.UtilDialog;
import cn.qualarex.janer.lawyerterminal.widgets.tools.ToastUtil;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class UploadImgCall extends Callback<UploadRes> {
    /**
     * Used only by onError to show the toast.
     */
    private Context context;

    public UploadImgCall(Context context) {
        this.context = context;
    }

    @Override
    public UploadRes parseNetworkResponse(Response response, int id) throws Exception {
        // OkHttp's string() reads the whole body and can be called only once per response.
        String result = response.body().string();
        UploadRes uploadRes = JsonManager.jsonToBean(result,UploadRes.class);
        return uploadRes;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        UtilDialog.closeDialogProcess();
        ToastUtil.shortToast(context,"onError "+e.getMessage());
    }
}
