/*
 * Shows one SMS-service appointment, passed in the "smsService" intent extra, and moves it through
 * its status codes. The screen fills in the title, detail, phone number and image grid. The number
 * is masked while the status is 0, and for statuses 1 to 3 the list of past sends is fetched from
 * the server. The bottom button acts on the status read at creation: 0 accepts the service and
 * closes the screen; 1 moves the state to "2", records a send and opens the SMS app; 2 records a
 * send and opens the SMS app; 3 hides the button. The ids and number used in requests default to a
 * single space until the bean supplies non-empty values.
 */
package cn.qualarex.janer.lawyerterminal.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.qualarex.janer.lawyerterminal.R;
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
 * SmsServiceActivity
 * 短信服务详情
 */

public class SmsServiceActivity extends BaseActivity {
    private Context mContext;
    private ScrollView scrollView;
    private LinearLayout llServiceRecord;
    private LinearLayout llAccept;
    private TextView tvTitle, tvContent, tvServiceType, tvPhone, tvAccept;
    private ListViewForScrollView lvServiceRecord;
    private GridViewForScrollView gvImages;
    /**
     * listSms is replaced by each server reply in handleSmsList, and listImages is replaced by the
     * bean's own image list in handleImages.
     */
    private List<PhoneListResponse.PhoneBean> listSms = new ArrayList<>();
    private List<String> listImages = new ArrayList<>();
    private List<VisitServiceResponse.AppointmentBean.AppointmentInTimePeriodsBean> listTime;
    /**
     * status is read from the bean once in initData. The button's switch uses this stored value,
     * and no reply in the code shown changes it.
     */
    private int status;
    /**
     * These three start as a single space. initData overwrites each one only when the bean's value
     * is non-empty, so requests never receive null for them.
     */
    private String appointmentId = " ";
    private String caseId = " ";
    private String phoneNum = " ";
    private VisitServiceResponse.AppointmentBean appointmentBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_service);
        mContext = this;
        initIntent();
        initView();
        initData();
        initEvent();

    }

    /**
     * The activity needs the "smsService" extra. If it is absent, appointmentBean stays null, and
     * initData dereferences it without a check.
     */
    private void initIntent() {
        if (getIntent() != null) {
            appointmentBean = (VisitServiceResponse.AppointmentBean) getIntent()
                    .getSerializableExtra("smsService");

        }
    }

    /**
     * Each call returns a new random UUID string. Every phoneService request in the button handler
     * gets its own value as the third argument.
     */
    public static String getMyUUID() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    private void initView() {
        CommonUtils.setStatusBarColor(this, R.color.title_bar);
        setTitle(getResources().getString(R.string.sms_service));
        setImgLeftVisible(View.VISIBLE);
        scrollView = findViewById(R.id.src_sms_service);
        llServiceRecord = findViewById(R.id.ll_sms_service_record);
        lvServiceRecord = findViewById(R.id.lv_sms_service_list_sms_record);
        gvImages = findViewById(R.id.gv_sms_service_images);
        tvTitle = findViewById(R.id.tv_sms_item_title);
        tvContent = findViewById(R.id.tv_sms_item_content);
        tvServiceType = findViewById(R.id.tv_sms_item_type);
        tvPhone = findViewById(R.id.tv_sms_item_phone);
        tvAccept = findViewById(R.id.tv_sms_item_accept);
        llAccept = findViewById(R.id.ll_sms_item_accept);

        scrollView.smoothScrollBy(0, 0);
        // With focus turned off, the list and the grid inside the ScrollView do not take focus
        // when their adapters are set. Taking focus would make the ScrollView jump down to them.
        lvServiceRecord.setFocusable(false);
        gvImages.setFocusable(false);
    }

    private void initData() {
        tvTitle.setText(appointmentBean.getTitle());
        tvContent.setText(appointmentBean.getDetail());
        tvServiceType.setText(getResources().getString(R.string.sms_service));
        // The full number is shown first, and the status block below may replace it. With status
        // 0, a number that is not exactly 11 characters keeps this unmasked text.
        tvPhone.setText("联系电话: " + appointmentBean.getPhoneNumber());
        if (!TextUtils.isEmpty(appointmentBean.getId())) {
            appointmentId = appointmentBean.getId();
        }
        if (!TextUtils.isEmpty(appointmentBean.getPhoneNumber())) {
            phoneNum = appointmentBean.getPhoneNumber();
        }
        if (appointmentBean.getCase() != null && !TextUtils.isEmpty(appointmentBean.getCase().getId())) {
            caseId = appointmentBean.getCase().getId();
        }
        handleImages(appointmentBean);
        status = appointmentBean.getStatus();

        if (status != 0) {
            tvPhone.setText("联系电话: " + appointmentBean.getPhoneNumber());
        } else {
            // 未接受服务时隐藏号码中间四位
            if (appointmentBean.getPhoneNumber() != null && appointmentBean.getPhoneNumber().length() == 11) {
                String phoneWhole = appointmentBean.getPhoneNumber();
                String strFirst = phoneWhole.substring(0, 3);
                String strLast = phoneWhole.substring(7, 11);
                tvPhone.setText("联系电话: " + strFirst + "****" + strLast);
            }
        }
        // Only statuses 1, 2 and 3 fetch the send history; status 0 has none to show yet. Status 3
        // hides the whole button bar. Any other value leaves the button with its layout text and
        // does nothing when tapped.
        switch (status) {
            case 0:
                tvAccept.setText("接受服务");
                break;
            case 1:
                getSmsServiceList();
                tvAccept.setText("发送短信");
                break;
            case 2:
                getSmsServiceList();
                tvAccept.setText("发送短信");
                break;
            case 3:
                getSmsServiceList();

                llAccept.setVisibility(View.GONE);
                break;
        }

    }

    private void initEvent() {
        gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The guard keeps a tap from indexing into an empty list. The URL at the tapped
                // position is passed to LargeImgActivity under "largeImg".
                if (listImages != null && listImages.size() > 0) {
                    String url = listImages.get(position);
                    Intent intent = new Intent(mContext, LargeImgActivity.class);
                    intent.putExtra("largeImg", url);
                    startActivity(intent);
                }
            }
        });
        tvAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The handler uses the status read at creation, so repeated taps in state 1 repeat
                // the state-1 requests.
                switch (status) {
                    case 0:
                        // 接受服务
                        action.changeState("Appointments", "1", appointmentId, new ChangeStateCall() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
                            }

                            @Override
                            public void onResponse(ChangeStateResponse response, int id) {
                                // A successful accept switches the button text, masks the number,
                                // broadcasts "服务列表" through BroadcastManager and then closes this
                                // screen. Any listener for that action can refresh its list before
                                // the user returns.
                                if (response != null) {
                                    tvAccept.setText("发送短信");
                                    if (appointmentBean.getPhoneNumber() != null && appointmentBean.getPhoneNumber().length() == 11) {
                                        String phoneWhole = appointmentBean.getPhoneNumber();
                                        String strFirst = phoneWhole.substring(0, 3);
                                        String strLast = phoneWhole.substring(7, 11);
                                        tvPhone.setText("联系电话: " + strFirst + "****" + strLast);
                                    }
                                    BroadcastManager.getInstance(mContext).sendBroadcast("服务列表");
                                    finish();
                                }
                            }
                        });
                        break;
                    case 1:
                        // 弹出框
                        action.changeState("Appointments", "2", appointmentId, new ChangeStateCall() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
                            }

                            @Override
                            public void onResponse(ChangeStateResponse response, int id) {
                                if (response != null) {
                                    tvAccept.setText("发送短信");
                                }
                            }
                        });
                        action.phoneService(phoneNum, "ServiceSMS", getMyUUID(), caseId, appointmentId, new PhoneServiceCall() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
                            }

                            @Override
                            public void onResponse(PhoneServiceResponse response, int id) {
                                if (response != null) {
                                    getSmsServiceList();
                                }
                            }
                        });
                        showSMSPop();
                        break;
                    case 2:
                        // Status 2 skips the state change and only records another send, refreshes
                        // the history when the reply arrives, and opens the SMS app.
                        action.phoneService(phoneNum, "ServiceSMS", getMyUUID(), caseId, appointmentId, new PhoneServiceCall() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
                            }

                            @Override
                            public void onResponse(PhoneServiceResponse response, int id) {
                                if (response != null) {
                                    getSmsServiceList();
                                }
                            }
                        });
                        showSMSPop();
                        break;
                }
            }
        });


    }

    private void getSmsServiceList() {
        // Errors are swallowed here, so a failed fetch leaves the current history and its
        // visibility unchanged.
        action.phoneServiceList(appointmentId, new PhoneListCall() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(List<PhoneListResponse.PhoneBean> response, int id) {
                if (response != null) {
                    handleSmsList(response);
                }
            }
        });
    }

    private void handleSmsList(List<PhoneListResponse.PhoneBean> response) {
        // Each reply replaces the list and builds a new adapter, so the history shown is always
        // the latest server list. An empty reply leaves the record section with whatever
        // visibility it already had.
        listSms = response;
        if (listSms.size() > 0) {
            llServiceRecord.setVisibility(View.VISIBLE);
            lvServiceRecord.setAdapter(new UtilCommonAdapter<PhoneListResponse.PhoneBean>(mContext, listSms, R.layout.phone_time_list_item) {
                @Override
                public void convert(UtilViewHolder holder, PhoneListResponse.PhoneBean item) {
                    // A row whose created date is empty keeps the layout's default text for the
                    // time field instead of a formatted time.
                    if (!TextUtils.isEmpty(item.getCreatedDate())) {

                        holder.setText(R.id.tv_phone_list_item_time, "服务时间: " + DateTimeUtil.getDateTime(item.getCreatedDate()));
                    }
                }
            });
        }
    }

    private void handleImages(VisitServiceResponse.AppointmentBean appointmentBean) {
        // A null or empty image list leaves the grid without an adapter, and listImages keeps its
        // empty initial list. The grid click guard relies on that empty list.
        if (appointmentBean.getImageUrl() != null && appointmentBean.getImageUrl().size() > 0) {
            listImages = appointmentBean.getImageUrl();
            gvImages.setAdapter(new UtilCommonAdapter<String>(mContext, listImages, R.layout.images_item) {
                @Override
                public void convert(UtilViewHolder holder, String item) {
                    ImageView imageView = holder.getView(R.id.im_images_item);
                    int position = holder.getPosition();
                    // The URL is taken from listImages by holder position, and empty URLs are
                    // skipped so Glide is never asked to load them.
                    if (!TextUtils.isEmpty(listImages.get(position))) {
                        String url = listImages.get(position);
                        Glide.with(mContext).load(url).into(imageView);
                    }
                }
            });
        }
    }


    private void showSMSPop() {
        // ACTION_SENDTO with an smsto: URI opens an SMS composer addressed to phoneNum. If the
        // bean had no number, the URI holds only the single-space default.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNum));
        startActivity(intent);
    }

}
