/*
 * Lists the signed-in member's legal-service cases with status 8, 9 or 10 and opens a detail
 * screen on tap. onCreateView binds the views and arms the pull-to-refresh layout, which triggers
 * a refresh 150 ms later. Each refresh waits a further second on handler, then sends the request
 * and closes the refresh indicator at once, leaving the loading dialog to cover the network wait.
 * A successful response replaces listData and installs a new adapter. The click listener indexes
 * listData by position, so both must refer to the same list.
 */
package cn.qualarex.janer.lawyerterminal.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.qualarex.janer.lawyerterminal.R;
import cn.qualarex.janer.lawyerterminal.activity.ServiceActivity;
import cn.qualarex.janer.lawyerterminal.activity.ServiceCaseActivity;
import cn.qualarex.janer.lawyerterminal.server.network.callback.LegalServiceLCall;
import cn.qualarex.janer.lawyerterminal.server.response.LegalServiceResponseL;
import cn.qualarex.janer.lawyerterminal.utils.DateTimeUtil;
import cn.qualarex.janer.lawyerterminal.utils.UtilCommonAdapter;
import cn.qualarex.janer.lawyerterminal.utils.UtilSP;
import cn.qualarex.janer.lawyerterminal.utils.UtilViewHolder;
import cn.qualarex.janer.lawyerterminal.widgets.refresh.PtrClassicLayoutCompat;
import cn.qualarex.janer.lawyerterminal.widgets.tools.LoadDialog;
import cn.qualarex.janer.lawyerterminal.widgets.tools.ToastUtil;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 全部案件
 */

public class AllServiceFragment extends Fragment {
    /**
     * Runs the delayed refresh; a refresh still pending when the screen is destroyed is dropped.
     */
    private final Handler handler = new Handler();

    private ListView lvAll;
    private PtrClassicLayoutCompat ptrAll;
    private ServiceCaseActivity mActivity;
    private List<LegalServiceResponseL.LegalServiceLBean> listData = new ArrayList<>();
    private boolean isLeader = false;
    private String actionType = " ";
    private String Id;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.common_service_handle_layout, container, false);
        // The cast throws ClassCastException unless the host is a ServiceCaseActivity, whose
        // getAction() issues the request.
        mActivity = (ServiceCaseActivity) getActivity();
        lvAll = v.findViewById(R.id.lv_service_common_case);
        ptrAll = v.findViewById(R.id.ptr_service_common_case);
        //全部案件ptr
        initAllPtr();

        initEvent();
        return v;
    }

    // 全部案件ptr
    private void initAllPtr() {

        // Posted on the layout's own message queue, not on handler, so removeCallbacksAndMessages
        // in onDestroy does not cancel it.
        ptrAll.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrAll.autoRefresh();
            }
        }, 150);

        // 禁止加载更多
        ptrAll.setAutoLoadMoreEnable(false);
        ptrAll.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // refreshComplete runs right after the request is sent, not when it returns, so
                // the pull header closes before data arrives.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getAllRequest();
                        ptrAll.refreshComplete();
                    }
                }, 1000);


            }
        });

        // 加载更多
        ptrAll.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Load-more is reported complete immediately and no request is made, so no further
                // page is ever fetched.
                ptrAll.loadMoreComplete(true);
            }
        });
    }

    private void getAllRequest() {
        // 判断项目负责人
        isLeader = (boolean) UtilSP.get(mActivity, "isLeader", false);
        // String.valueOf converts whatever UtilSP returns; a null would become the four-letter
        // text null rather than throwing.
        Id = String.valueOf(UtilSP.get(mActivity, "Id", ""));
        actionType = "MemberId=";
        // 8 服务中 9 等待评价 10 服务结束
        LoadDialog.show(mActivity);
        // Id, the MemberId= prefix and the comma-separated status list go to serviceCase. The
        // error callback closes the dialog and toasts the exception message, and a null response
        // leaves the current list and adapter as they were.
        mActivity.getAction().serviceCase(Id, actionType, "8,9,10", new LegalServiceLCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mActivity);
                ToastUtil.shortToast(mActivity, "onError:" + e.getMessage());
            }

            @Override
            public void onResponse(List<LegalServiceResponseL.LegalServiceLBean> response, int id) {
                LoadDialog.dismiss(mActivity);
                if (response != null) {
                    handleData(response);
                }
            }
        });

    }

    private void handleData( List<LegalServiceResponseL.LegalServiceLBean> response) {
        // clear() empties the previous list object, which the old adapter still holds, and the
        // field then points at response, so clicks and the new adapter read the same list.
        listData.clear();
        listData = response;
        // 填充数据 & 适配器绑定
        lvAll.setAdapter(new UtilCommonAdapter<LegalServiceResponseL.LegalServiceLBean>(mActivity, listData, R.layout.service_case_listview_item) {
            @Override
            public void convert(UtilViewHolder holder, LegalServiceResponseL.LegalServiceLBean item) {
                // 服务编号
                if (!TextUtils.isEmpty(item.getReferenceNumber())) {
                    // A missing number is cleared; a status outside 8–10 leaves whatever the
                    // reused row showed before.
                    holder.setText(R.id.tv_case_service_company_num, "服务编号：" + item.getReferenceNumber());
                } else {
                    holder.setText(R.id.tv_case_service_company_num, "");
                }
                // 服务状态 服务中、等待评价、服务结束
                if (item.getStatus() == 8) {
                    // 服务中
                    holder.setText(R.id.tv_case_service_company_state, "服务中");
                } else if (item.getStatus() == 9) {
                    // 等待评价
                    holder.setText(R.id.tv_case_service_company_state, "等待评价");
                } else if (item.getStatus() == 10) {
                    // 服务结束
                    holder.setText(R.id.tv_case_service_company_state, "服务结束");
                }
                // 公司名称
                holder.setText(R.id.tv_case_service_company_name, item.getCompany().getName());
                // 服务地点
                String country = item.getCompany().getDistrict().getCity().getProvince().getCountry().getName();
                String province = item.getCompany().getDistrict().getCity().getProvince().getName();
                String city = item.getCompany().getDistrict().getCity().getName();
                String district = item.getCompany().getDistrict().getName();
                // Names are joined with no separator: X, Y, Z and W give XYZW. A null name appears
                // as the text null, and a null link anywhere in the getter chain throws
                // NullPointerException.
                String address = country + province + city + district;
                holder.setText(R.id.tv_case_service_locate, address);
                // 服务类别   项目类型
                holder.setText(R.id.tv_case_service_type, item.getCompany().getServiceGroup().getName());
                // 律师
                holder.setText(R.id.tv_case_service_lawyer_name, item.getMember().getName());
                TextView tvDate = holder.getView(R.id.tv_case_service_day);
                tvDate.setText(DateTimeUtil.getDateTime(item.getCreatedDate()));
            }
        });

    }

    private void initEvent() {
        // listView的条目监听事件
        lvAll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(mActivity, ServiceActivity.class);
                Bundle bundle = new Bundle();
                // The new bean carries only member, title, detail and imageUrl. Title and detail
                // are skipped when null or empty, but an empty imageUrl is still copied.
                // putSerializable stores the bean in the bundle under fragmentCaseDetails.
                LegalServiceResponseL.LegalServiceLBean legalServiceLBean = new LegalServiceResponseL.LegalServiceLBean();
                // 律师信息
                if (listData.get(position).getMember() != null) {
                    legalServiceLBean.setMember(listData.get(position).getMember());
                }
                // 服务类型
                if (!TextUtils.isEmpty(listData.get(position).getTitle())) {
                    legalServiceLBean.setTitle(listData.get(position).getTitle());
                }
                // 服务内容
                if (!TextUtils.isEmpty(listData.get(position).getDetail())) {
                    legalServiceLBean.setDetail(listData.get(position).getDetail());
                }
                // 图片
                if (listData.get(position).getImageUrl() != null) {
                    legalServiceLBean.setImageUrl(listData.get(position).getImageUrl());
                }
                bundle.putSerializable("fragmentCaseDetails", legalServiceLBean);
                // Concatenating with the empty string sends the id as a String whatever its type,
                // while the status keeps its own type in the extra.
                intent.putExtra("caseId", "" + listData.get(position).getId());
                intent.putExtra("caseStatus", listData.get(position).getStatus());  // 服务状态  status 8 进行中; 9 三方评价; 10 结束
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy. The null token removes every callback and message posted to
        // handler, not only those with a matching token.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
