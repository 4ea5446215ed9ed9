/*
 * Lists the member's cases waiting for evaluation (status 9) and opens ServiceActivity for a
 * tapped row. A refresh starts 150 ms after the view is built. The pull handler then waits one
 * second on handler before requesting data and ends the pull animation at once, while LoadDialog
 * stays up until the callback. Each non-null response becomes listData and is bound through a
 * freshly created adapter. The click listener reads listData by position, so the two stay in step.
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

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 等待评价案件
 */

public class EvaluationFragment extends Fragment {
    /**
     * Runs the delayed refresh; a refresh still pending when the screen is destroyed is dropped.
     */
    private final Handler handler = new Handler();

    private ListView lvEvaluation;
    private ServiceCaseActivity mActivity;
    private List<LegalServiceResponseL.LegalServiceLBean> listData = new ArrayList<>();
    private PtrClassicLayoutCompat ptrEvaluation;
    private boolean isLeader = false;
    private String actionType = " ";
    private String Id;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.common_service_handle_layout, container, false);
        // Casting throws ClassCastException unless this fragment sits in a ServiceCaseActivity,
        // which supplies getAction() for the request.
        mActivity = (ServiceCaseActivity) getActivity();
        lvEvaluation = v.findViewById(R.id.lv_service_common_case);
        ptrEvaluation = v.findViewById(R.id.ptr_service_common_case);
        //等待评价ptr
        initEvaluationPtr();

        initEvent();
        return v;
    }

    // 等待评价ptr
    private void initEvaluationPtr() {

        // This runnable goes to the layout's own queue rather than handler, so onDestroy's removal
        // does not reach it.
        ptrEvaluation.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrEvaluation.autoRefresh();
            }
        }, 150);

        // 禁止加载更多
        ptrEvaluation.setAutoLoadMoreEnable(false);
        ptrEvaluation.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // The pull indicator is closed right after the request is fired, before any
                // response, so only LoadDialog shows that loading continues.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getEvaluationRequest();
                        ptrEvaluation.refreshComplete();
                    }
                }, 1000);


            }
        });

        // 加载更多
        ptrEvaluation.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {

                // Completes load-more at once without any request, so pulling up never adds rows.
                ptrEvaluation.loadMoreComplete(true);
            }
        });
    }
    private void getEvaluationRequest() {
        // 判断项目负责人
        isLeader = (boolean) UtilSP.get(mActivity, "isLeader", false);
        // String.valueOf accepts any stored type; a null result would turn into the text null
        // instead of failing.
        Id = String.valueOf(UtilSP.get(mActivity, "Id", ""));
        actionType = "MemberId=";
        // 9 等待评价
        LoadDialog.show(mActivity);
        // Only status 9 is requested. On error the dialog is closed and nothing is shown or
        // changed, so the list keeps its previous rows; a null response is ignored the same way.
        mActivity.getAction().serviceCase(Id, actionType, "9", new LegalServiceLCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mActivity);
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
    private void handleData(List<LegalServiceResponseL.LegalServiceLBean> response) {
        // The old list object is emptied first, which also empties the previous adapter's data,
        // and then the field is repointed at response so taps and the new adapter share one list.
        listData.clear();
        listData = response;
        // 填充数据 & 适配器绑定
        lvEvaluation.setAdapter(new UtilCommonAdapter<LegalServiceResponseL.LegalServiceLBean>(mActivity, listData, R.layout.service_case_listview_item) {
            @Override
            public void convert(UtilViewHolder holder, LegalServiceResponseL.LegalServiceLBean item) {
                // 服务编号
                if (!TextUtils.isEmpty(item.getReferenceNumber())) {
                    // An empty number is cleared; a status other than 8–10 keeps the reused row's
                    // earlier text.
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
                // The four names are concatenated directly: P, Q, R and S yield PQRS. A null name
                // shows as null, and any null object in the getter chain throws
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
        lvEvaluation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(mActivity, ServiceActivity.class);
                Bundle bundle = new Bundle();
                // Only member, title, detail and imageUrl are copied into a fresh bean. Empty
                // title or detail is left out, while imageUrl is copied whenever it is non-null,
                // even if empty. The bean then travels in the bundle under fragmentCaseDetails.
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
                // Prefixing with the empty string makes the id extra a String, whatever type getId
                // returns; caseStatus keeps its own type.
                intent.putExtra("caseId", "" + listData.get(position).getId());
                intent.putExtra("caseStatus", listData.get(position).getStatus());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onDestroy() {
        // Clears every callback and message on handler before super.onDestroy, since the null
        // token matches all of them.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
