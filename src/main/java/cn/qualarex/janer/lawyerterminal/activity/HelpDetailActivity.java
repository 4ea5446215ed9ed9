/*
 * Shows the detail of one help request for two roles, chosen by the "isLeader" preference: a
 * leader gets a LegalServiceLBean from the intent extra "helpDetailLeader", a member gets a
 * LegalServiceBean from "helpDetailMember". onCreate reads the bean, binds the views, fills them
 * and sends network calls that depend on the case status, then attaches the click handlers. A
 * leader picks a lawyer from a group grid and the confirm button posts a distribution, while a
 * member accepts the request through a state change. Successful state changes send the "求助列表"
 * broadcast, and lawyerInfoBean gathers the assigned lawyer's details for LawyerInfoActivity.
 */
package cn.qualarex.janer.lawyerterminal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qualarex.janer.lawyerterminal.R;
import cn.qualarex.janer.lawyerterminal.adapter.SingleAdapter;
import cn.qualarex.janer.lawyerterminal.bean.LawyerInfoBean;
import cn.qualarex.janer.lawyerterminal.server.network.callback.ChangeStateCall;
import cn.qualarex.janer.lawyerterminal.server.network.callback.ExpertCall;
import cn.qualarex.janer.lawyerterminal.server.network.callback.LawyerGroupCall;
import cn.qualarex.janer.lawyerterminal.server.response.ChangeStateResponse;
import cn.qualarex.janer.lawyerterminal.server.response.ExpertResponse;
import cn.qualarex.janer.lawyerterminal.server.response.LawyerGroupResponse;
import cn.qualarex.janer.lawyerterminal.server.response.LegalServiceResponse;
import cn.qualarex.janer.lawyerterminal.server.response.LegalServiceResponseL;
import cn.qualarex.janer.lawyerterminal.utils.CommonUtils;
import cn.qualarex.janer.lawyerterminal.utils.UtilCommonAdapter;
import cn.qualarex.janer.lawyerterminal.utils.UtilDialog;
import cn.qualarex.janer.lawyerterminal.utils.UtilSP;
import cn.qualarex.janer.lawyerterminal.utils.UtilViewHolder;
import cn.qualarex.janer.lawyerterminal.views.BroadcastManager;
import cn.qualarex.janer.lawyerterminal.views.CircleImageView;
import cn.qualarex.janer.lawyerterminal.views.GridViewForScrollView;
import cn.qualarex.janer.lawyerterminal.widgets.tools.ToastUtil;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 求助详情
 */

public class HelpDetailActivity extends BaseActivity {
    /**
     * The activity itself, set in onCreate before any other step; preferences, dialogs, toasts,
     * Glide and the broadcasts all use it.
     */
    private Context mContext;
    private TextView tvTitle, tvContent, tvLawyerName, tvExpert, tvEnsure,
          tvEnsureState, tvKey;
    /**
     * Head image of the lawyer tied to the case, loaded with Glide from the member's image URL.
     */
    private CircleImageView imLawyerHead;
    /**
     * gvGroup lists the leader's group lawyers to pick from; gvData shows the images attached to
     * the request.
     */
    private GridViewForScrollView gvGroup, gvData;
    /**
     * Row showing the assigned lawyer; tapping it opens LawyerInfoActivity.
     */
    private LinearLayout llLawyerService;
    /**
     * Copies of the group lawyers from the lawyerGroup reply. Grid positions match list indexes,
     * so currentPosition indexes into this list.
     */
    private List<LawyerGroupResponse.LawyerGroupBean> listGroupData = new ArrayList<>();
    /**
     * Only one bean/member pair is filled, depending on isLeader; the pair for the other role
     * stays null, so each branch reads only its own pair.
     */
    private LegalServiceResponse.LegalServiceBean.MemberBean memberBean;
    private LegalServiceResponseL.LegalServiceLBean.MemberBean memberBeanL;
    private LegalServiceResponse.LegalServiceBean legalServiceBean;
    private LegalServiceResponseL.LegalServiceLBean legalServiceLBean;
    private boolean isLeader;
    /**
     * Logged-in user id from the "Id" preference. handleData compares it with the chosen lawyer id
     * to tell whether a leader is assigning the case to themself.
     */
    private String Id = " ";
    /**
     * memberId and caseId start as a single space, which TextUtils.isEmpty treats as non-empty. If
     * the bean gave no id, the guards in initData and handleData still pass and the requests are
     * sent with that space.
     */
    private String memberId = " ";
    private String caseId = " ";
    /**
     * Grid position last tapped in gvGroup; it has a meaning only once isSelected is true.
     */
    private int currentPosition;
    private SingleAdapter singleAdapter;
    /**
     * Id of the lawyer chosen in gvGroup, read from listGroupData when the confirm button is
     * pressed.
     */
    private String lawyerSelectId = " ";
    /**
     * Status of the case, copied from the bean by handleLeader or handleMember to pick which
     * buttons and texts are shown.
     */
    private int caseStatus ;
    /**
     * Turned true by the first tap in gvGroup; until then a leader's confirm tap does nothing.
     */
    private boolean isSelected = false;
    /**
     * Details of the assigned lawyer, filled by initData and the expert reply, and passed whole to
     * LawyerInfoActivity under "personal_info".
     */
    private LawyerInfoBean lawyerInfoBean = new LawyerInfoBean();
    /**
     * Professional areas from the expert reply; it keeps its single-space default until that reply
     * arrives.
     */
    private String expertArea = " ";
    /**
     * URLs of the request's images. It is replaced by the bean's list when that list is non-empty,
     * and gvData positions index into it.
     */
    private List<String> listImages = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_detail);
        mContext = this;
        // The order matters: initData dereferences the bean set by initIntent and writes the views
        // bound by initView, and initEvent attaches listeners to those same views.
        initIntent();
        initView();
        initData();
        initEvent();
    }

    /**
     * Reads the role and user id from preferences, then takes the bean that matches the role from
     * the intent. It copies the member id and case id out of that bean only when they are present,
     * so otherwise the single-space defaults remain.
     */
    private void initIntent() {
        isLeader = (boolean) UtilSP.get(mContext, "isLeader", false);
        Id = String.valueOf(UtilSP.get(mContext, "Id", ""));
        Log.d("loginId", Id);
        // The leader branch tests ids with TextUtils.isEmpty, so an empty id keeps the default.
        // The member branch tests only for null, so an empty id "" is copied, and the later
        // isEmpty guards then skip the requests that need it.
        if (isLeader) {
            if (getIntent() != null) {
                legalServiceLBean = (LegalServiceResponseL.LegalServiceLBean) getIntent().getSerializableExtra("helpDetailLeader");
                if (legalServiceLBean.getMember() != null ) {
                    memberBeanL = legalServiceLBean.getMember();
                    if (!TextUtils.isEmpty(memberBeanL.getId())) {
                        memberId = memberBeanL.getId();
                    }
                }
                if (!TextUtils.isEmpty(legalServiceLBean.getId())) {
                    caseId = legalServiceLBean.getId();
                    Log.d("caseId", caseId);
                }
            }
        } else {
            legalServiceBean = (LegalServiceResponse.LegalServiceBean) getIntent().getSerializableExtra("helpDetailMember");
            if (legalServiceBean.getMember() != null) {
                memberBean = legalServiceBean.getMember();
                if (memberBean.getId() != null) {
                    memberId = memberBean.getId();
                }
            }
            if (legalServiceBean.getId() != null) {
                caseId = legalServiceBean.getId();
                Log.d("caseId", caseId);
            }
        }
    }

    private void initView() {
        CommonUtils.setStatusBarColor(this, R.color.title_bar);
        setTitle(getResources().getString(R.string.help_detail));
        setImgLeftVisible(View.VISIBLE);
        tvTitle = findViewById(R.id.tv_help_detail_title);
        tvContent = findViewById(R.id.tv_help_detail_content);
        llLawyerService = findViewById(R.id.ll_help_detail_lawyer);
        imLawyerHead = findViewById(R.id.im_help_detail_lawyer_image);
        tvLawyerName = findViewById(R.id.im_help_detail_lawyer_name);
        tvExpert = findViewById(R.id.im_help_detail_lawyer_expert);
        gvData = findViewById(R.id.gv_help_detail);
        gvGroup = findViewById(R.id.gv_help_detail_lawyer);
        tvEnsure = findViewById(R.id.tv_help_detail_ensure_service);
        tvEnsureState = findViewById(R.id.tv_help_detail_ensure_state);
    }

    /**
     * Fills the screen and starts the status-driven requests for the current role. Every request
     * is asynchronous, so only the code outside the callbacks has run when this method returns.
     */
    private void initData() {
        if (isLeader) {
            handleLeader();
            int status = legalServiceLBean.getStatus();
            // Only statuses 1 and 2 load the group list, because only handleLeader shows gvGroup
            // for those two statuses. The progress dialog opened here is closed in both callbacks.
            if (!TextUtils.isEmpty(Id) && (status == 1 || status == 2)) {
                UtilDialog.showDialogProcess(mContext);
                action.lawyerGroup(Id, new LawyerGroupCall() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        UtilDialog.closeDialogProcess();
                        ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
                    }

                    @Override
                    public void onResponse(List<LawyerGroupResponse.LawyerGroupBean> response, int id) {
                        UtilDialog.closeDialogProcess();
                        if (response != null) {
                            handleGroupData(response);
                        }
                    }
                });
            }
            // Opening a status 1 case moves it to status 2 on the server. The reply is not read,
            // so the local bean and the grid setup still use status 1.
            if ( status == 1) {
                if (!TextUtils.isEmpty(caseId)) {
                    action.changeState("Cases", "2", caseId, new ChangeStateCall() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                            ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
                        }

                        @Override
                        public void onResponse(ChangeStateResponse response, int id) {

                        }
                    });
                }
            }else if( status == 3|| status == 4|| status == 6|| status == 8) {
                // For cases that are already assigned (statuses 3, 4, 6 and 8), fetches the
                // assigned member's professional areas. On a non-null reply it broadcasts "求助列表"
                // and stores the areas on the view, in expertArea and in lawyerInfoBean.
                Log.d("memberId", memberId);
                if (!TextUtils.isEmpty(memberId)) {
                    action.expert(memberId, new ExpertCall() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            UtilDialog.closeDialogProcess();
                            ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
                        }

                        @Override
                        public void onResponse(ExpertResponse response, int id) {
                            UtilDialog.closeDialogProcess();
                            if (response != null ) {
                                BroadcastManager.getInstance(mContext).sendBroadcast("求助列表");
                                if(response.getProfessionalAreas() != null ) {
                                    tvExpert.setText(response.getProfessionalAreas());
                                    expertArea = response.getProfessionalAreas();
                                    lawyerInfoBean.setExpert(expertArea);
                                }

                            }
                        }
                    });
                }

            }

            // Copies the member's name, phone, group name and organization name into
            // lawyerInfoBean, skipping each one that is empty or whose parent object is null.
            if(legalServiceLBean.getMember() != null ) {

                if(! TextUtils.isEmpty(legalServiceLBean.getMember().getName())) {
                    lawyerInfoBean.setLawyerName(legalServiceLBean.getMember().getName());
                }
                if( ! TextUtils.isEmpty(legalServiceLBean.getMember().getPhoneNumber())) {
                    lawyerInfoBean.setPhone(legalServiceLBean.getMember().getPhoneNumber());
                }
                if( legalServiceLBean.getMember().getServiceGroup() != null ) {
                    if(! TextUtils.isEmpty(legalServiceLBean.getMember().getServiceGroup().getName())) {
                        lawyerInfoBean.setGroup(legalServiceLBean.getMember().getServiceGroup().getName());
                    }
                }
                if(legalServiceLBean.getMember().getOrganization() != null ) {
                    if( ! TextUtils.isEmpty(legalServiceLBean.getMember().getOrganization().getName()) ) {
                        lawyerInfoBean.setBelong(legalServiceLBean.getMember().getOrganization().getName());
                    }
                }
            }

            // This runs before the asynchronous expert reply, so it copies whatever expertArea
            // holds now, at first a single space. The reply callback later overwrites the expert
            // field with the real areas.
            if(! TextUtils.isEmpty(expertArea) ) {
                lawyerInfoBean.setExpert(expertArea);
            }

        } else {
            // Members get no group grid. The lawyer row is always visible to them, whatever the
            // status.
            gvGroup.setVisibility(View.GONE);
            llLawyerService.setVisibility(View.VISIBLE);
            handleMember();
            int status = legalServiceBean.getStatus();
            //下发后改变状态
            if ( status == 3 ) {
                if(! TextUtils.isEmpty(caseId)) {
                    // The member opening a status 3 case moves it to status 4. The list is told to
                    // refresh only when the reply is non-null.
                    action.changeState("Cases", "4", caseId, new ChangeStateCall() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
                        }

                        @Override
                        public void onResponse(ChangeStateResponse response, int id) {
                            if (response != null) {
                                BroadcastManager.getInstance(mContext).sendBroadcast("求助列表");
                            }
                        }
                    });
                }
            }
            //获取专长
            if( ! TextUtils.isEmpty(memberId)) {
                // Unlike the leader branch, this request is sent for every status whenever
                // memberId is non-empty. The reply is stored only when it carries non-empty areas.
                action.expert(memberId, new ExpertCall() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        UtilDialog.closeDialogProcess();
                        ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
                    }

                    @Override
                    public void onResponse(ExpertResponse response, int id) {
                        UtilDialog.closeDialogProcess();
                        if( response != null ) {

                            if( ! TextUtils.isEmpty(response.getProfessionalAreas()) ) {
                                if(response.getProfessionalAreas() != null ) {
                                    tvExpert.setText(response.getProfessionalAreas());
                                    expertArea = response.getProfessionalAreas();
                                    lawyerInfoBean.setExpert(expertArea);
                                }
                            }
                        }
                    }
                });
            }
            // Same field-by-field copy into lawyerInfoBean as the leader branch, but read from the
            // member bean.
            if(legalServiceBean.getMember() != null ) {
                if(! TextUtils.isEmpty(legalServiceBean.getMember().getName())) {
                    lawyerInfoBean.setLawyerName(legalServiceBean.getMember().getName());
                }
                if( ! TextUtils.isEmpty(legalServiceBean.getMember().getPhoneNumber())) {
                    lawyerInfoBean.setPhone(legalServiceBean.getMember().getPhoneNumber());
                }
                if( legalServiceBean.getMember().getServiceGroup() != null ) {
                    if(! TextUtils.isEmpty(legalServiceBean.getMember().getServiceGroup().getName())) {
                        lawyerInfoBean.setGroup(legalServiceBean.getMember().getServiceGroup().getName());
                    }
                }
                if(legalServiceBean.getMember().getOrganization() != null ) {
                    if( ! TextUtils.isEmpty(legalServiceBean.getMember().getOrganization().getName()) ) {
                        lawyerInfoBean.setBelong(legalServiceBean.getMember().getOrganization().getName());
                    }
                }
            }

            if(! TextUtils.isEmpty(expertArea) ) {
                lawyerInfoBean.setExpert(expertArea);
            }
        }

    }

    /**
     * Wraps each returned lawyer in a new bean holding only image URL, name and id, appends it to
     * listGroupData and builds a fresh SingleAdapter on that list. The list is not cleared first,
     * so a second call would append duplicates after the first batch.
     */
    private void handleGroupData(List<LawyerGroupResponse.LawyerGroupBean> response) {

        for (int i = 0; i < response.size(); i++) {
            LawyerGroupResponse.LawyerGroupBean lawyerGroupBean = new LawyerGroupResponse.LawyerGroupBean();
            lawyerGroupBean.setImageUrl(response.get(i).getImageUrl());
            lawyerGroupBean.setName(response.get(i).getName());
            lawyerGroupBean.setId(response.get(i).getId());
            listGroupData.add(lawyerGroupBean);
        }
        singleAdapter = new SingleAdapter(HelpDetailActivity.this, listGroupData);
        gvGroup.setAdapter(singleAdapter);

    }

    /**
     * Shows the leader's title, detail and member head, loads the attached images, then sets the
     * layout from the status. Statuses 1 and 2 show the lawyer grid with "确认分配". Statuses 3, 4 and
     * 6 show the assigned lawyer row, a grey button and a status line. Status 8 hides the button
     * and the status line. Any other status leaves the layout as inflated.
     */
    private void handleLeader() {
        if (!TextUtils.isEmpty(legalServiceLBean.getTitle())) {
            tvTitle.setText(legalServiceLBean.getTitle());
        }
        if (!TextUtils.isEmpty(legalServiceLBean.getDetail())) {
            tvContent.setText(legalServiceLBean.getDetail());
        }
        // memberBeanL is set only when the bean carried a member, so the name and head image stay
        // empty for unassigned cases.
        if(memberBeanL != null ) {
            if(! TextUtils.isEmpty(memberBeanL.getName())) {
                tvLawyerName.setText(memberBeanL.getName());
            }
            if(! TextUtils.isEmpty(memberBeanL.getImageUrl())) {
                String url = memberBeanL.getImageUrl();
                Glide.with(mContext).load(url).into(imLawyerHead);
            }
        }

        handleLeaderImages();
        caseStatus = legalServiceLBean.getStatus();
        switch (caseStatus) {
            case 1:
                tvEnsure.setText("确认分配");
                llLawyerService.setVisibility(View.GONE);
                gvGroup.setVisibility(View.VISIBLE);
                break;
            case 2:
                tvEnsure.setText("确认分配");
                llLawyerService.setVisibility(View.GONE);
                gvGroup.setVisibility(View.VISIBLE);
                break;
            case 3:
                tvEnsure.setText("已分配");
                gvGroup.setVisibility(View.GONE);
                llLawyerService.setVisibility(View.VISIBLE);
                tvEnsure.setBackgroundResource(R.drawable.bn_grey);
                tvEnsureState.setText("等待组员接收");
                tvEnsureState.setVisibility(View.VISIBLE);
                break;
            case 4:
                tvEnsure.setText("已分配");
                gvGroup.setVisibility(View.GONE);
                llLawyerService.setVisibility(View.VISIBLE);
                tvEnsure.setBackgroundResource(R.drawable.bn_grey);
                tvEnsureState.setText("组员已接收等待接受");
                tvEnsureState.setVisibility(View.VISIBLE);
                break;
            case 6:
                tvEnsure.setText("已分配");
                gvGroup.setVisibility(View.GONE);
                llLawyerService.setVisibility(View.VISIBLE);
                tvEnsure.setBackgroundResource(R.drawable.bn_grey);
                tvEnsureState.setText("组员已接受等待企业确认");
                tvEnsureState.setVisibility(View.VISIBLE);
                break;
            case 8:
                tvEnsure.setVisibility(View.GONE);
                gvGroup.setVisibility(View.GONE);
                llLawyerService.setVisibility(View.VISIBLE);
                tvEnsureState.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Member counterpart of handleLeader. Statuses 3 and 4 label the button "接受求助", status 6 greys
     * it with "等待企业确认", and status 8 hides both the button and the status text.
     */
    private void handleMember() {
        if ( ! TextUtils.isEmpty(legalServiceBean.getTitle()) ) {
            tvTitle.setText(legalServiceBean.getTitle());
        }
        if (!TextUtils.isEmpty(legalServiceBean.getDetail())) {
            tvContent.setText(legalServiceBean.getDetail());
        }
        if(memberBean != null) {
            if(! TextUtils.isEmpty(memberBean.getName())) {
                tvLawyerName.setText(memberBean.getName());
            }
            if(! TextUtils.isEmpty(memberBean.getImageUrl())) {
                String url = memberBean.getImageUrl();
                Glide.with(mContext).load(url).into(imLawyerHead);
            }
        }

        // handleImages runs before the status switch, so the images appear whatever the status.
        handleImages();
        caseStatus = legalServiceBean.getStatus();
        switch (caseStatus) {
            case 3:
                tvEnsure.setText("接受求助");
                break;
            case 4:
                tvEnsure.setText("接受求助");
                break;
            case 6:
                tvEnsure.setText("等待企业确认");
                tvEnsure.setBackgroundResource(R.drawable.bn_grey);
                break;
            case 8:
                tvEnsure.setVisibility(View.GONE);
                tvEnsureState.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Wires the back arrow, the confirm button, the two grids and the lawyer row. Every handler
     * reads fields that initIntent and initData have already filled.
     */
    private void initEvent() {
        getBaseLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Broadcasts before finish so the help list can refresh on return.
                BroadcastManager.getInstance(mContext).sendBroadcast("求助列表");
                finish();
            }
        });

        // A leader must have tapped a lawyer first, and the id at currentPosition must be
        // non-empty, before handleData runs. A member goes straight to handleData, which checks
        // the status itself.
        tvEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLeader) {
                    if (isSelected) {
                        Log.d("currentPosition", "" + currentPosition);
                        lawyerSelectId = listGroupData.get(currentPosition).getId();
                        if ( TextUtils.isEmpty(lawyerSelectId)) {
                            ToastUtil.shortToast(mContext, "请先选择分配律师！");
                        } else {
                            handleData();
                        }
                    }
                } else {
                    handleData();
                }
            }
        });

        gvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is passed to the adapter and also kept here, so the confirm
                // handler knows which listGroupData entry was chosen.
                singleAdapter.changeState(position);
                currentPosition = position;
                isSelected = true;
            }
        });

        llLawyerService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is passed as it stands at tap time, so the expert field holds the real
                // areas only if the expert reply has already arrived.
                Intent intent = new Intent(mContext, LawyerInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("personal_info", lawyerInfoBean);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        gvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes listImages, whose URL is sent to LargeImgActivity
                // under "largeImg".
                if( listImages != null && listImages.size() > 0 ) {
                    String url = listImages.get(position);
                    Intent intent = new Intent(mContext, LargeImgActivity.class);
                    intent.putExtra("largeImg", url);
                    startActivity(intent);
                }
            }
        });

    }



    /**
     * Sends the confirm action for the current role. A leader with a status 1 or 2 case
     * distributes it to the chosen lawyer. A member with a status 3 or 4 case moves it to status
     * 6. Any other status does nothing.
     */
    private void handleData() {
        if (isLeader) {
            Log.d("caseId", caseId);
            if (legalServiceLBean.getStatus() == 1 || legalServiceLBean.getStatus() == 2) {
                 // When leaders pick themselves, the case is distributed straight to status 6 with
                 // "6", and the screen closes after a non-null reply. Example: Id "12" and
                 // lawyerSelectId "12" take this branch, while "15" takes the other one.
                 if( lawyerSelectId.equals(Id)) {
                     //处理主任
                     UtilDialog.showDialogProcess(mContext);
                     action.distribution("Cases", "6", caseId, lawyerSelectId, new ChangeStateCall() {

                         @Override
                         public void onError(Call call, Exception e, int id) {
                             UtilDialog.closeDialogProcess();

                             ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
                         }

                         @Override
                         public void onResponse(ChangeStateResponse response, int id) {
                             UtilDialog.closeDialogProcess();
                             if (response != null) {
                                 BroadcastManager.getInstance(mContext).sendBroadcast("求助列表");
                                 tvEnsure.setText("等待企业确认");
                                 tvEnsure.setBackgroundResource(R.drawable.bn_grey);
                                 BroadcastManager.getInstance(mContext).sendBroadcast("求助列表");
                                 finish();
                             }
                         }
                     });
                 } else {
                     //处理其他律师
                     UtilDialog.showDialogProcess(mContext);
                     // Any other lawyer gets a distribution with status "3". After a non-null
                     // reply, changeCaseState also sets the case state to 3, and the activity
                     // finishes without waiting for that second reply.
                     action.distribution("Cases", "3", caseId, lawyerSelectId, new ChangeStateCall() {
                         @Override
                         public void onError(Call call, Exception e, int id) {
                             UtilDialog.closeDialogProcess();
                             ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
                         }

                         @Override
                         public void onResponse(ChangeStateResponse response, int id) {
                             UtilDialog.closeDialogProcess();
                             if (response != null) {
                                 BroadcastManager.getInstance(mContext).sendBroadcast("求助列表");
                                 tvEnsure.setText("已分配");
                                 tvEnsure.setBackgroundResource(R.drawable.bn_grey);
                                 changeCaseState();
                                 finish();
                             }
                         }
                     });
                 }


            }
        } else {
            // The progress dialog is opened before the caseId check, and only the request
            // callbacks close it.
            if (legalServiceBean.getStatus() == 3 || legalServiceBean.getStatus() == 4 ) {
                UtilDialog.showDialogProcess(mContext);
                if (! TextUtils.isEmpty(caseId)) {
                    action.changeState("Cases", "6", caseId, new ChangeStateCall() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            UtilDialog.closeDialogProcess();
                            ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
                        }

                        @Override
                        public void onResponse(ChangeStateResponse response, int id) {
                            UtilDialog.closeDialogProcess();
                            if (response != null) {
                                BroadcastManager.getInstance(mContext).sendBroadcast("求助列表");
                                tvEnsure.setText("等待企业确认");
                                tvEnsure.setBackgroundResource(R.drawable.bn_grey);
                            }
                        }
                    });
                }

            }
        }

    }

    /**
     * Sets the case to status 3 after a leader has distributed it to another lawyer. On a non-null
     * reply it refreshes the list and greys the button as "已分配".
     */
    private void changeCaseState() {
        if( ! TextUtils.isEmpty(caseId)) {
            action.changeState("Cases", "3", caseId, new ChangeStateCall() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    UtilDialog.closeDialogProcess();
                    ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
                }

                @Override
                public void onResponse(ChangeStateResponse response, int id) {
                    UtilDialog.closeDialogProcess();
                    if (response != null) {
                        BroadcastManager.getInstance(mContext).sendBroadcast("求助列表");
                        tvEnsure.setText("已分配");
                        tvEnsure.setBackgroundResource(R.drawable.bn_grey);
                    }
                }
            });

        }
    }

    /**
     * Binds the leader bean's image URLs to gvData, but only when the list is non-null and
     * non-empty; otherwise listImages keeps its empty default. Each cell reads its URL by the
     * holder's position and skips empty URLs, leaving that image blank.
     */
    private void handleLeaderImages() {

        if( legalServiceLBean.getImageUrl() != null && legalServiceLBean.getImageUrl().size() > 0){
            listImages = legalServiceLBean.getImageUrl();
            gvData.setAdapter(new UtilCommonAdapter<String>(mContext, listImages, R.layout.images_item) {
                @Override
                public void convert(UtilViewHolder holder, String item) {
                    ImageView imageView = holder.getView(R.id.im_images_item);
                    int position = holder.getPosition();
                    if(! TextUtils.isEmpty(listImages.get(position))){
                        String url = listImages.get(position);
                        Glide.with(mContext).load(url).into(imageView);
                    }
                }
            });
        }
    }

    /**
     * Member counterpart of handleLeaderImages, binding the member bean's image URLs to gvData in
     * the same way.
     */
    private void handleImages() {

        if( legalServiceBean.getImageUrl() != null && legalServiceBean.getImageUrl().size() > 0){
            listImages = legalServiceBean.getImageUrl();
            gvData.setAdapter(new UtilCommonAdapter<String>(mContext, listImages, R.layout.images_item) {
                @Override
                public void convert(UtilViewHolder holder, String item) {
                    ImageView imageView = holder.getView(R.id.im_images_item);
                    int position = holder.getPosition();
                    if(! TextUtils.isEmpty(listImages.get(position))){
                        String url = listImages.get(position);
                        Glide.with(mContext).load(url).into(imageView);
                    }
                }
            });
        }
    }
}
