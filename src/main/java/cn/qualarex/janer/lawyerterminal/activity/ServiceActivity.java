/*
 * Shows the service appointments of one case and opens the matching detail screen when a row is
 * tapped. onCreate reads the case id, status and case bean from the launching intent, then builds
 * the views, arms pull-to-refresh and wires the click handlers, in that order. A refresh calls
 * dataRequest, whose callback passes the list to handleData, which swaps listData and sets a new
 * adapter. The row click listener reads listData by position, so it relies on listData being the
 * very list the adapter shows. A broadcast under the action "服务列表" reruns the refresh setup, and
 * onDestroy drops pending handler posts and unregisters that action.
 */
package cn.qualarex.janer.lawyerterminal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.qualarex.janer.lawyerterminal.R;
import cn.qualarex.janer.lawyerterminal.server.network.callback.VisitServiceCall;
import cn.qualarex.janer.lawyerterminal.server.response.LegalServiceResponseL;
import cn.qualarex.janer.lawyerterminal.server.response.VisitServiceResponse;
import cn.qualarex.janer.lawyerterminal.utils.CommonUtils;
import cn.qualarex.janer.lawyerterminal.utils.DateTimeUtil;
import cn.qualarex.janer.lawyerterminal.utils.UtilCommonAdapter;
import cn.qualarex.janer.lawyerterminal.utils.UtilViewHolder;
import cn.qualarex.janer.lawyerterminal.views.BroadcastManager;
import cn.qualarex.janer.lawyerterminal.views.ListViewForScrollView;
import cn.qualarex.janer.lawyerterminal.widgets.refresh.PtrClassicLayoutCompat;
import cn.qualarex.janer.lawyerterminal.widgets.tools.LoadDialog;
import cn.qualarex.janer.lawyerterminal.widgets.tools.ToastUtil;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ServiceActivity extends BaseActivity {
    /**
     * Runs the delayed refresh; a refresh still pending when the screen is destroyed is dropped.
     */
    private final Handler handler = new Handler();

    private Context mContext;
    private ScrollView mScrollView;
    private ListViewForScrollView mListView;
    private TextView tvViewScore, tvViewCase;
    private PtrClassicLayoutCompat ptrClassicLayoutCompat; //刷新控件
    /**
     * Rows of the list; handleData replaces this reference with the response list, so it always
     * points at the adapter's current data and is read by position in the row click listener.
     */
    private List<VisitServiceResponse.AppointmentBean> listData = new ArrayList<>();
    private String caseId, type;
    /**
     * Case status from the intent; only the value 10 enables the score button, both when styling
     * it and when handling its click.
     */
    private int status;
    /**
     * Case bean from the intent, used only to build the bean passed to CaseDetailActivity; may be
     * null when the extra is absent.
     */
    private LegalServiceResponseL.LegalServiceLBean legalServiceLBean;
    /**
     * Created with the activity so the same receiver instance is registered in onCreate and
     * released in onDestroy.
     */
    private ServiceBroadcast serviceBroadcast = new ServiceBroadcast();

    /**
     * Order matters: initIntent must run before initView, because initView styles the score button
     * from status, and initView must run before initPtr and initEvent, which use the views it
     * looks up.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        mContext = this;
        initIntent();
        initView();
        initPtr();
        initEvent();

        //注册广播
        BroadcastManager.getInstance(mContext).addAction("服务列表", serviceBroadcast);
    }

    private void initIntent() {
        if (getIntent() != null) {
            caseId = getIntent().getStringExtra("caseId");
            // A missing "caseStatus" extra yields 0, which leaves the score button disabled.
            status = getIntent().getIntExtra("caseStatus", 0);
            legalServiceLBean = (LegalServiceResponseL.LegalServiceLBean)
                    getIntent().getSerializableExtra("fragmentCaseDetails");
        }
    }

    private void initView() {
        CommonUtils.setStatusBarColor(this, R.color.title_bar);
        setTitle(getResources().getString(R.string.case_list_title));
        setImgLeftVisible(View.VISIBLE);
        ptrClassicLayoutCompat = findViewById(R.id.ptr_service);
        mScrollView = findViewById(R.id.src_service);
        mListView = findViewById(R.id.lv_service);
        tvViewScore = findViewById(R.id.tv_service_look_score);
        tvViewCase = findViewById(R.id.tv_service_view_case);
        // The list is made non-focusable so it does not take focus inside the scroll view.
        mScrollView.smoothScrollBy(0, 0);
        mListView.setFocusable(false);
        // Status 10 gives an enabled button with the title bar color; any other value, including
        // the default 0, gives a disabled button with the date color.
        if (status == 10) {
            tvViewScore.setBackgroundResource(R.color.title_bar);
            tvViewScore.setEnabled(true);
        } else {
            tvViewScore.setEnabled(false);
            tvViewScore.setBackgroundResource(R.color.date_color);
        }
    }

    /**
     * Called from onCreate and again on each broadcast; each call schedules one more automatic
     * refresh and replaces the refresh and load-more listeners.
     */
    private void initPtr() {
        // The automatic refresh is posted 150 ms later on the layout itself, so the first load
        // starts without the user pulling.
        ptrClassicLayoutCompat.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicLayoutCompat.autoRefresh(true);
            }
        }, 150);
        ptrClassicLayoutCompat.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The request starts 1500 ms after the refresh begins; refreshComplete runs right
                // after dataRequest only sends the call, so the pull indicator closes while the
                // LoadDialog stays up until the callback arrives.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 联网请求
                        dataRequest();
                        //刷新完毕
                        ptrClassicLayoutCompat.refreshComplete();
                        //更多完毕
                        if (!ptrClassicLayoutCompat.isLoadMoreEnable()) {
                            ptrClassicLayoutCompat.setLoadMoreEnable(false);
                        }

                    }
                }, 1500);
            }
        });
        // Load-more fetches nothing; it only marks itself complete at once, so the whole list
        // comes from the single refresh request.
        ptrClassicLayoutCompat.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                ptrClassicLayoutCompat.loadMoreComplete(true);
            }
        });
    }

    private void initEvent() {
        tvViewScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-checks status 10 so a tap does nothing when the button is meant to be off;
                // the score screen gets only the case id.
                if (status == 10) {
                    Intent intent = new Intent(mContext, ScoreDetailActivity.class);
                    intent.putExtra("caseId", caseId);
                    startActivity(intent);
                }
            }
        });
        tvViewCase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CaseDetailActivity.class);
                Bundle bundle = new Bundle();
                // A fresh bean is filled field by field, so CaseDetailActivity receives only
                // member, title, detail and image URLs; when legalServiceLBean is null, an empty
                // bean is still sent.
                LegalServiceResponseL.LegalServiceLBean serviceCaseLBean = new LegalServiceResponseL.LegalServiceLBean();
                if (legalServiceLBean != null) {
                    if (legalServiceLBean.getMember() != null) {
                        serviceCaseLBean.setMember(legalServiceLBean.getMember());
                    }
                    // Title and detail are copied only when non-empty, member and image URLs only
                    // when non-null; skipped fields keep the new bean's defaults.
                    if (!TextUtils.isEmpty(legalServiceLBean.getTitle())) {
                        serviceCaseLBean.setTitle(legalServiceLBean.getTitle());
                    }
                    if (!TextUtils.isEmpty(legalServiceLBean.getDetail())) {
                        serviceCaseLBean.setDetail(legalServiceLBean.getDetail());
                    }
                    if (legalServiceLBean.getImageUrl() != null) {
                        serviceCaseLBean.setImageUrl(legalServiceLBean.getImageUrl());
                    }
                }
                // CaseDetailActivity reads the bean under the key "serviceCaseDetails".
                bundle.putSerializable("serviceCaseDetails", serviceCaseLBean);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row type selects the target screen; a type matching none of the three cases
                // leaves the tap without effect.
                type = listData.get(position).getType();
                switch (type) {
                    // Phone rows pass title, detail, phone number, status, case and id under
                    // "phoneService"; image URLs go only when the list is non-empty and time
                    // periods only when non-null.
                    case "AppointmentPhone": //电话
                        Intent intent1 = new Intent(ServiceActivity.this, PhoneServiceActivity.class);
                        VisitServiceResponse.AppointmentBean phoneItem = new VisitServiceResponse.AppointmentBean();
                        phoneItem.setTitle(listData.get(position).getTitle()); //标题
                        phoneItem.setDetail(listData.get(position).getDetail()); //描述
                        phoneItem.setPhoneNumber(listData.get(position).getPhoneNumber()); //客户电话
                        phoneItem.setStatus(listData.get(position).getStatus()); //状态
                        phoneItem.setCase(listData.get(position).getCase()); //所属案件
                        phoneItem.setId(listData.get(position).getId()); //服务Id
                        if (listData.get(position).getImageUrl() != null && listData.get(position).getImageUrl().size() > 0) {
                            phoneItem.setImageUrl(listData.get(position).getImageUrl()); //案件图片
                        }
                        if (listData.get(position).getAppointmentInTimePeriods() != null) {
                            phoneItem.setAppointmentInTimePeriods(listData.get(position).getAppointmentInTimePeriods()); //服务时段
                        }
                        Bundle bundle1 = new Bundle();
                        bundle1.putSerializable("phoneService", phoneItem);
                        intent1.putExtras(bundle1);
                        startActivity(intent1);
                        break;
                    // SMS rows copy the same fields as phone rows except the time periods, and
                    // pass them under "smsService".
                    case "AppointmentSMS": //短信
                        Intent intent2 = new Intent(ServiceActivity.this, SmsServiceActivity.class);
                        VisitServiceResponse.AppointmentBean smsItem = new VisitServiceResponse.AppointmentBean();
                        smsItem.setTitle(listData.get(position).getTitle()); //标题
                        smsItem.setDetail(listData.get(position).getDetail()); //描述
                        smsItem.setPhoneNumber(listData.get(position).getPhoneNumber()); //客户电话
                        smsItem.setStatus(listData.get(position).getStatus()); //状态
                        smsItem.setCase(listData.get(position).getCase()); //所属案件
                        smsItem.setId(listData.get(position).getId()); //服务Id
                        if (listData.get(position).getImageUrl() != null && listData.get(position).getImageUrl().size() > 0) {
                            smsItem.setImageUrl(listData.get(position).getImageUrl()); //案件图片
                        }
                        Bundle bundle2 = new Bundle();
                        bundle2.putSerializable("smsService", smsItem);
                        intent2.putExtras(bundle2);
                        startActivity(intent2);
                        break;
                    // On-site rows also copy contact phone, address, appointment date, contact
                    // person and coordinates.
                    case "AppointmentOnSite": //走访
                        Intent intent3 = new Intent(ServiceActivity.this, VisitServiceActivity.class);
                        VisitServiceResponse.AppointmentBean visitItem = new VisitServiceResponse.AppointmentBean();
                        visitItem.setTitle(listData.get(position).getTitle()); //标题
                        visitItem.setDetail(listData.get(position).getDetail()); //描述
                        visitItem.setContractPhone(listData.get(position).getContractPhone()); //联系人手机
                        visitItem.setStatus(listData.get(position).getStatus()); //状态
                        visitItem.setCase(listData.get(position).getCase()); //所属案件
                        visitItem.setId(listData.get(position).getId()); //服务Id
                        visitItem.setAddress(listData.get(position).getAddress()); //地址
                        visitItem.setAppointmentDate(listData.get(position).getAppointmentDate());
                        visitItem.setContractPerson(listData.get(position).getContractPerson());
                        visitItem.setLongitude(listData.get(position).getLongitude());
                        visitItem.setLatitude(listData.get(position).getLatitude());
                        if (listData.get(position).getImageUrl() != null && listData.get(position).getImageUrl().size() > 0) {
                            visitItem.setImageUrl(listData.get(position).getImageUrl()); //案件图片
                        }
                        if (listData.get(position).getAppointmentInTimePeriods() != null) {
                            visitItem.setAppointmentInTimePeriods(listData.get(position).getAppointmentInTimePeriods()); //服务时段
                        }
                        Bundle bundle3 = new Bundle();
                        bundle3.putSerializable("visitService", listData.get(position));
                        intent3.putExtras(bundle3);
                        startActivity(intent3);
                        break;
                }
            }
        });
    }

    /**
     * json请求
     */
    private void dataRequest() {
        // Fixed query parts handed to visitService together with caseId; how they are combined
        // happens inside that call.
        String expand = "Appointments";
        String filter = "CaseId=";
        // The loading dialog is dismissed in both callbacks, so it stays up exactly until the
        // request finishes.
        LoadDialog.show(mContext);
        action.visitService(caseId, expand, filter, new VisitServiceCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mContext);
                // Failures are only reported with the exception message; listData and the current
                // adapter are left as they were.
                ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
            }

            @Override
            public void onResponse(List<VisitServiceResponse.AppointmentBean> response, int id) {
                LoadDialog.dismiss(mContext);
                // A null response leaves the list unchanged; an empty list still goes to
                // handleData and clears the screen.
                if (response != null) {
                    handleData(response);
                }
            }
        });
    }

    private void handleData(List<VisitServiceResponse.AppointmentBean> response) {
        // The old list is emptied before the reference moves to the response list, so any older
        // adapter still holding that list is left with no rows.
        listData.clear();
        listData = response;
        // A new adapter is built on every refresh instead of updating the old one.
        mListView.setAdapter(new UtilCommonAdapter<VisitServiceResponse.AppointmentBean>(this, listData, R.layout.homepage_service_item) {
            @Override
            public void convert(UtilViewHolder holder, VisitServiceResponse.AppointmentBean bean) {
                // Each row gets a service label from its type and a state label from its status;
                // types or statuses outside the known values show a single space.
                String type = " ";
                if (bean.getType().equals("AppointmentPhone")) {
                    type = "电话服务";
                } else if (bean.getType().equals("AppointmentSMS")) {
                    type = "短信服务";
                } else if (bean.getType().equals("AppointmentOnSite")) {
                    type = "走访服务";
                }
                holder.setText(R.id.tv_service_item, type);//服务
                String state = " ";
                // Statuses 1 and 2 both read "服务中"; for example, status 3 shows "服务已结束" and status
                // 5 shows a blank.
                if (bean.getStatus() == 0) {
                    state = "等待接受";
                } else if (bean.getStatus() == 1) {
                    state = "服务中";
                } else if (bean.getStatus() == 2) {
                    state = "服务中";
                } else if (bean.getStatus() == 3) {
                    state = "服务已结束";
                }
                holder.setText(R.id.tv_homepage_service_item_state, state);//状态
                TextView tvDate = holder.getView(R.id.tv_homepage_service_item_time);
                // The creation time is shown as text formatted by DateTimeUtil.
                String date = DateTimeUtil.getDateTime(bean.getCreatedDate());
                tvDate.setText(date);
            }
        });
    }

    //刷新消息广播
    private class ServiceBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast reruns initPtr, which posts another automatic refresh and so reloads the
            // list.
            initPtr();
        }
    }

    @Override
    public void onDestroy() {
        // A null token removes every callback and message posted to this handler, so a delayed
        // dataRequest cannot run after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        //注销广播
        BroadcastManager.getInstance(mContext).destroy("服务列表");
    }
}
