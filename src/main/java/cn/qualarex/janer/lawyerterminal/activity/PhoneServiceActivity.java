/*
 * Shows one phone-service appointment, passed in as the "phoneService" intent extra, and lets the
 * user move it forward. onCreate runs initIntent, initView, initData and initEvent in that order,
 * because initData needs both the appointment bean and the looked-up views. The appointment's
 * status picks the screen state. Status 0 masks the number and offers to accept. Statuses 1 and 2
 * offer a call and load call records. Status 3 hides the action button and only lists records. The
 * button handler switches on the same status: accepting posts state "1", broadcasts and closes,
 * while calling stores a call record, refreshes the record list through getPhoneServiceList and
 * handlePhoneList, and opens a dial dialog.
 */
package cn.qualarex.janer.lawyerterminal.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.qualarex.janer.lawyerterminal.R;
import cn.qualarex.janer.lawyerterminal.interfaces.ClickListener;
import cn.qualarex.janer.lawyerterminal.server.network.callback.ChangeStateCall;
import cn.qualarex.janer.lawyerterminal.server.network.callback.PhoneListCall;
import cn.qualarex.janer.lawyerterminal.server.network.callback.PhoneServiceCall;
import cn.qualarex.janer.lawyerterminal.server.response.ChangeStateResponse;
import cn.qualarex.janer.lawyerterminal.server.response.PhoneListResponse;
import cn.qualarex.janer.lawyerterminal.server.response.PhoneServiceResponse;
import cn.qualarex.janer.lawyerterminal.server.response.VisitServiceResponse;
import cn.qualarex.janer.lawyerterminal.utils.CommonUtils;
import cn.qualarex.janer.lawyerterminal.utils.DateTimeUtil;
import cn.qualarex.janer.lawyerterminal.utils.UtilCommonAdapter;
import cn.qualarex.janer.lawyerterminal.utils.UtilDialog;
import cn.qualarex.janer.lawyerterminal.utils.UtilViewHolder;
import cn.qualarex.janer.lawyerterminal.views.BroadcastManager;
import cn.qualarex.janer.lawyerterminal.views.GridViewForScrollView;
import cn.qualarex.janer.lawyerterminal.views.ListViewForScrollView;
import cn.qualarex.janer.lawyerterminal.widgets.tools.ToastUtil;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;

/**
 * 电话服务
 */

public class PhoneServiceActivity extends BaseActivity {

    /**
     * The activity itself, kept so that the anonymous callbacks, adapters and intents below can
     * reach a Context.
     */
    private Context mContext;

    private TextView tvTitle;
    private TextView tvContent;
    private LinearLayout llAccept;
    private TextView tvServiceType;
    private ListViewForScrollView lvTime;
    private GridViewForScrollView gvImages;
    /**
     * Replaced wholesale by each server response in handlePhoneList; it is never appended to.
     */
    private List<PhoneListResponse.PhoneBean> listPhone = new ArrayList<>();
    /**
     * Starts as an empty list so the grid click guard has something to check when the appointment
     * has no images; handleImages swaps in the bean's own list.
     */
    private List<String> listImages = new ArrayList<>();
    private ScrollView scrollView;
    /**
     * Read from the intent in initIntent; initData dereferences it without a null check, so the
     * "phoneService" extra must be present.
     */
    private VisitServiceResponse.AppointmentBean appointmentBean;
    private LinearLayout llServiceRecord;
    private ListViewForScrollView lvServiceRecord;
    private TextView tvPhone;
    private TextView tvAccept;
    /**
     * Copied from the bean in initData and read by the button handler to choose between accepting
     * and calling.
     */
    private int status;
    private List<VisitServiceResponse.AppointmentBean.AppointmentInTimePeriodsBean> listTime;
    /**
     * These three default to a single space and keep it when the bean's value is null or empty;
     * they are sent as-is in the server calls.
     */
    private String appointmentId = " ";
    private String caseId = " ";
    private String phoneNum = " ";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_service);
        mContext = this;
        // Must run before initData, which reads appointmentBean straight away.
        initIntent();
        initView();
        initData();
        initEvent();
    }

    private void initIntent() {
        if (getIntent() != null) {
            // If the extra is absent or not an AppointmentBean, this yields null or throws a
            // ClassCastException.
            appointmentBean = (VisitServiceResponse.AppointmentBean) getIntent().getSerializableExtra("phoneService");
        }
    }

    /**
     * 生成UUID
     */
    public static String getMyUUID() {
        // A fresh random (type 4) UUID on every call; each call record sent through phoneService
        // gets its own id from here.
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    private void initView() {
        CommonUtils.setStatusBarColor(this, R.color.title_bar);
        setTitle(getResources().getString(R.string.phone_service));
        setImgLeftVisible(View.VISIBLE);
        scrollView = findViewById(R.id.src_phone_service);
        tvTitle = findViewById(R.id.tv_phone_item_title);
        tvContent = findViewById(R.id.tv_phone_item_content);
        llAccept = findViewById(R.id.ll_phone_service_accept);
        tvServiceType = findViewById(R.id.tv_phone_item_type);
        lvTime = findViewById(R.id.lv_phone_service_list);
        gvImages = findViewById(R.id.gv_phone_service_list);
        llServiceRecord = findViewById(R.id.ll_phone_service_record);
        lvServiceRecord = findViewById(R.id.lv_phone_service_list_phone_record);
        tvPhone = findViewById(R.id.tv_phone_item_phone);
        tvAccept = findViewById(R.id.tv_phone_service_accept);
        scrollView.smoothScrollBy(0, 0);
        // Clearing focusability on the nested list, grid and record list keeps them from taking
        // focus inside the ScrollView.
        lvTime.setFocusable(false);
        gvImages.setFocusable(false);
        lvServiceRecord.setFocusable(false);
    }

    private void initData() {
        getMyUUID();
        tvTitle.setText(appointmentBean.getTitle());
        tvContent.setText(appointmentBean.getDetail());
        tvServiceType.setText(getResources().getString(R.string.phone_service));
        // Shows the full number first; the status check below may replace it with a masked form.
        tvPhone.setText("联系电话: " + appointmentBean.getPhoneNumber());
        // Each field is overwritten only when the bean supplies a non-empty value; otherwise the
        // single-space default stays.
        if (!TextUtils.isEmpty(appointmentBean.getId())) {
            appointmentId = appointmentBean.getId();
        }
        if (!TextUtils.isEmpty(appointmentBean.getPhoneNumber())) {
            phoneNum = appointmentBean.getPhoneNumber();
        }
        if (appointmentBean.getCase() != null) {
            if (!TextUtils.isEmpty(appointmentBean.getCase().getId())) {
                caseId = appointmentBean.getCase().getId();
            }
        }
        handleTime(appointmentBean);
        handleImages(appointmentBean);
        status = appointmentBean.getStatus();
        // Any non-zero status shows the full number; only status 0 (not yet accepted) masks it.
        if (status != 0) {
            tvPhone.setText("联系电话: " + appointmentBean.getPhoneNumber());
        } else {
            // Masking needs exactly 11 characters. For example, "13812345678" keeps
            // substring(0,3)="138" and substring(7,11)="5678" and shows "138****5678". Any other
            // length keeps the full text set above.
            if (appointmentBean.getPhoneNumber() != null && appointmentBean.getPhoneNumber().length() == 11) {
                String phoneWhole = appointmentBean.getPhoneNumber();
                String strFirst = phoneWhole.substring(0, 3);
                String strLast = phoneWhole.substring(7, 11);
                tvPhone.setText("联系电话: " + strFirst + "****" + strLast);
            }
        }
        // Status values other than 0–3 leave the button's layout text as it is and load no call
        // records.
        switch (status) {
            case 0:
                tvAccept.setText("接受服务");
                break;
            case 1:
                tvAccept.setText("拨打电话");
                getPhoneServiceList();
                break;
            case 2:
                tvAccept.setText("拨打电话");
                getPhoneServiceList();
                break;
            case 3:
                // A finished appointment (3) hides the whole action row, so the click handler
                // cannot fire for it.
                llAccept.setVisibility(View.GONE);
                getPhoneServiceList();
                break;
        }
    }

    private void initEvent() {
        //图片item点击事件
        gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards the click for the case where no images were loaded, so the list is still
                // the initial empty one.
                if (listImages != null && listImages.size() > 0) {
                    String url = listImages.get(position);
                    Intent intent = new Intent(mContext, LargeImgActivity.class);
                    intent.putExtra("largeImg", url);
                    startActivity(intent);
                }
            }
        });
        //接受服务
        tvAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (status) {
                    case 0://接受服务
                        // Posts state "1" for this appointment under "Appointments". On a non-null
                        // response it broadcasts under the key "服务列表" so that listeners on that
                        // key can refresh, then closes this screen.
                        action.changeState("Appointments", "1", appointmentId, new ChangeStateCall() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
                            }

                            @Override
                            public void onResponse(ChangeStateResponse response, int id) {
                                if (response != null) {
                                    tvAccept.setText("拨打电话");
                                    BroadcastManager
                                            .getInstance(mContext)
                                            .sendBroadcast("服务列表");
                                    finish();
                                }
                            }
                        });
                        break;
                    case 1://拨打电话
                        // Posts state "2" asynchronously. The call record and the dial dialog
                        // below go ahead at once without waiting for this response.
                        action.changeState("Appointments", "2", appointmentId, new ChangeStateCall() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
                            }

                            @Override
                            public void onResponse(ChangeStateResponse response, int id) {
                                if (response != null) {
                                    tvAccept.setText("拨打电话");
                                }
                            }
                        });
                        // A call record is stored only when there is a number to call.
                        if (!TextUtils.isEmpty(appointmentBean.getPhoneNumber())) {
                            // By this point phoneNum holds the bean's number, because the
                            // emptiness check just passed.
                            action.phoneService(phoneNum,
                                    "ServicePhone", getMyUUID(), caseId, appointmentId,
                                    new PhoneServiceCall() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
                                        }

                                        @Override
                                        public void onResponse(PhoneServiceResponse response, int id) {
                                            if (response != null) {
                                                // Reloads the record list so the newly stored call
                                                // appears.
                                                getPhoneServiceList();
                                            }
                                        }
                                    });
                        }
                        // The dialog needs a real number; with none, only a toast is shown.
                        if (!TextUtils.isEmpty(appointmentBean.getPhoneNumber())) {
                            showServicePop();
                        } else {
                            ToastUtil.shortToast(mContext, "未获取到手机号！");
                        }
                        break;
                    case 2://拨打电话
                        // Same as status 1, except that no state change is posted first.
                        if (!TextUtils.isEmpty(appointmentBean.getPhoneNumber())) {
                            action.phoneService(phoneNum,
                                    "ServicePhone", getMyUUID(), caseId, appointmentId,
                                    new PhoneServiceCall() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
                                        }

                                        @Override
                                        public void onResponse(PhoneServiceResponse response, int id) {
                                            if (response != null) {
                                                getPhoneServiceList();
                                            }
                                        }
                                    });
                        }
                        if (!TextUtils.isEmpty(appointmentBean.getPhoneNumber())) {
                            showServicePop();
                        } else {
                            ToastUtil.shortToast(mContext, "未获取到手机号！");
                        }
                        break;
                }
            }
        });
    }

    /**
     * 拨号
     */
    private void showServicePop() {
        // The "tel:" URI is both the ACTION_CALL data and the text handed to the dialog.
        final String phone = "tel:" + appointmentBean.getPhoneNumber();
        ClickListener listener = new ClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(phone));
                // ACTION_CALL needs CALL_PHONE. Without that permission the confirm click returns
                // silently, and no permission request is made here.
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(intent);
            }
        };
        // The call is placed only when UtilDialog.showDialogPN invokes the listener's onClick.
        UtilDialog.showDialogPN(mContext, phone, listener);
    }

    /**
     * 电话服务列表
     */
    private void getPhoneServiceList() {
        // Fetches the call records for appointmentId. Errors and null responses are dropped
        // without any message, leaving the current list on screen.
        action.phoneServiceList(appointmentId, new PhoneListCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(List<PhoneListResponse.PhoneBean> response, int id) {
                if (response != null) {
                    handlePhoneList(response);
                }
            }
        });
    }

    private void handlePhoneList(List<PhoneListResponse.PhoneBean> response) {
        // An empty response still replaces listPhone but leaves the record section's visibility
        // and adapter untouched.
        listPhone = response;
        if (listPhone.size() > 0) {
            llServiceRecord.setVisibility(View.VISIBLE);
            // Creates a new adapter on every refresh, bound to the list just received.
            lvServiceRecord.setAdapter(new UtilCommonAdapter<PhoneListResponse.PhoneBean>(mContext, listPhone, R.layout.phone_time_list_item) {
                @Override
                public void convert(UtilViewHolder holder, PhoneListResponse.PhoneBean item) {
                    // Rows whose created date is empty get no text set by this adapter.
                    if (!TextUtils.isEmpty(item.getCreatedDate())) {
                        holder.setText(R.id.tv_phone_list_item_time,
                                "服务时间: " +
                                        DateTimeUtil.getDateTime(item.getCreatedDate()));
                    }
                }
            });
        }
    }

    private void handleTime(VisitServiceResponse.AppointmentBean appointmentBean) {
        // With null or empty periods, listTime stays null and lvTime gets no adapter.
        if (appointmentBean.getAppointmentInTimePeriods() != null
                && appointmentBean.getAppointmentInTimePeriods().size() > 0) {
            listTime = appointmentBean.getAppointmentInTimePeriods();
            lvTime.setAdapter(new UtilCommonAdapter<VisitServiceResponse.AppointmentBean
                    .AppointmentInTimePeriodsBean>(mContext, listTime, R.layout.phone_time_list_item) {
                @Override
                public void convert(UtilViewHolder holder,
                                    VisitServiceResponse.AppointmentBean.AppointmentInTimePeriodsBean item) {
                    if (item.getTimePeriod() != null) {
                        // Numbering is 1-based for display, so the adapter's first row (position
                        // 0) reads "时间段1: ...".
                        int position = holder.getPosition() + 1;
                        holder.setText(R.id.tv_phone_list_item_time,
                                "时间段" + position + ": " +
                                        item.getTimePeriod().getName());
                    }
                }
            });
        }
    }

    private void handleImages(VisitServiceResponse.AppointmentBean appointmentBean) {
        // With no images the grid keeps no adapter and listImages stays the initial empty list.
        if (appointmentBean.getImageUrl() != null && appointmentBean.getImageUrl().size() > 0) {
            listImages = appointmentBean.getImageUrl();
            gvImages.setAdapter(new UtilCommonAdapter<String>(mContext, listImages, R.layout.images_item) {
                @Override
                public void convert(UtilViewHolder holder, String item) {
                    ImageView imageView = holder.getView(R.id.im_images_item);
                    // Reads the URL from listImages at the holder's position, the same list the
                    // adapter was built on. Empty URLs skip the Glide load.
                    int position = holder.getPosition();
                    if (!TextUtils.isEmpty(listImages.get(position))) {
                        String url = listImages.get(position);
                        Glide.with(mContext).load(url).into(imageView);
                    }
                }
            });
        }
    }

}
