/*
 * Shows one visit appointment passed in as the "visitService" extra, and lets the lawyer accept it
 * and then send a location for it. onCreate fills the views from that appointment and reads the
 * device location once. The appointment's status picks the button text and which sections show,
 * and the same status field picks what a tap does. Status 0 moves the appointment to "1" and
 * closes the screen. Status 1 moves it to "2", uploads the stored coordinates, and then reloads
 * the visit records to show the first record's address.
 */
package cn.qualarex.janer.lawyerterminal.activity;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.qualarex.janer.lawyerterminal.R;
import cn.qualarex.janer.lawyerterminal.server.network.callback.ChangeStateCall;
import cn.qualarex.janer.lawyerterminal.server.network.callback.PhoneServiceCall;
import cn.qualarex.janer.lawyerterminal.server.network.callback.VisitListCall;
import cn.qualarex.janer.lawyerterminal.server.response.ChangeStateResponse;
import cn.qualarex.janer.lawyerterminal.server.response.PhoneServiceResponse;
import cn.qualarex.janer.lawyerterminal.server.response.VisitListResponse;
import cn.qualarex.janer.lawyerterminal.server.response.VisitServiceResponse;
import cn.qualarex.janer.lawyerterminal.utils.CommonUtils;
import cn.qualarex.janer.lawyerterminal.utils.DateTimeUtil;
import cn.qualarex.janer.lawyerterminal.utils.UtilCommonAdapter;
import cn.qualarex.janer.lawyerterminal.utils.UtilViewHolder;
import cn.qualarex.janer.lawyerterminal.views.BroadcastManager;
import cn.qualarex.janer.lawyerterminal.views.GridViewForScrollView;
import cn.qualarex.janer.lawyerterminal.widgets.tools.ToastUtil;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;

public class VisitServiceActivity extends BaseActivity {

    /**
     * Request code for the permission dialog; onRequestPermissionsResult reacts only when this
     * same code, 20, comes back.
     */
    private int REQUEST_LOCATION = 20;
    /**
     * All five permissions are requested together in one dialog, although getLocateData checks
     * only four of them before reading the location.
     */
    private String[] strPerm = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Context mContext;
    private GridViewForScrollView gvImages;
    private LinearLayout llLocate;
    private LinearLayout llAccept;
    private ScrollView mScrollView;
    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvLocate;
    private TextView tvContent;
    private TextView tvAddr;
    private TextView tvPhone;
    private TextView tvContact;
    private TextView tvServiceType;
    private TextView tvAccept;

    private List<String> listImages = new ArrayList<>();
    private VisitServiceResponse.AppointmentBean appointmentBean;
    /**
     * The appointment and case ids stay a single space when the appointment lacks them, and that
     * space is what changeState and uploadLocate then send.
     */
    private String appointmentId=" ";
    private String caseId=" ";
    private String longitude=" ";
    private String latitude=" ";
    private String address=" ";
    /**
     * Copied from the appointment once in initData and never changed afterwards, so every tap on
     * the button takes the branch chosen at that moment.
     */
    private int status;
    /**
     * Stays 0.0 until handleLocalAddress finds a last known fix; these doubles, not the latitude
     * and longitude strings, are what the upload sends.
     */
    private double latitudeD;
    private double longitudeD;
    /**
     * The network updates asked for when GPS is off; removed when the screen is destroyed.
     */
    private LocationListener locationListener;

    /**
     * The init steps must run in this order: initData needs both the appointment read by
     * initIntent and the views found by initView.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_service);
        mContext = this;
        initIntent();
        initView();
        initData();
        initEvent();
    }

    /**
     * If the extra is missing, appointmentBean stays null and initData fails on its first access,
     * so every caller must supply the extra.
     */
    private void initIntent() {
        if (getIntent() != null) {
            appointmentBean = (VisitServiceResponse.AppointmentBean) getIntent().getSerializableExtra("visitService");
        }
    }

    /**
     * Returns a fresh random UUID string on each call; it serves as the id of each uploaded
     * location record.
     */
    public static String getMyUUID(){
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    /**
     * Only looks up views and sets the title bar, so it can run before any appointment data is
     * applied.
     */
    private void initView() {
        CommonUtils.setStatusBarColor(this, R.color.title_bar);
        setTitle(getResources().getString(R.string.visit_service));
        setImgLeftVisible(View.VISIBLE);
        mScrollView = findViewById(R.id.src_visit_service);
        tvTitle = findViewById(R.id.tv_visit_item_title);
        tvTime = findViewById(R.id.tv_visit_item_time);
        tvLocate = findViewById(R.id.tv_phone_item_locate);
        llLocate = findViewById(R.id.ll_visit_service_record);
        gvImages = findViewById(R.id.gv_visit_service_images);
        tvContent = findViewById(R.id.tv_visit_item_content);
        tvAddr = findViewById(R.id.tv_visit_item_addr);
        tvServiceType = findViewById(R.id.tv_visit_item_type);
        tvContact = findViewById(R.id.tv_visit_item_contact);
        tvPhone = findViewById(R.id.tv_visit_item_phone);
        tvAccept = findViewById(R.id.tv_visit_service_accept);
        llAccept = findViewById(R.id.ll_visit_service_accept);

        mScrollView.smoothScrollBy(0,0);
        // Makes the image grid non-focusable so it does not take focus inside the scroll view.
        gvImages.setFocusable(false);
    }

    /**
     * Fills every view from appointmentBean and chooses the visible sections by status; statuses 2
     * and 3 also fetch the visit records at once.
     */
    private void initData() {
        // The device location is read here, or once the permissions asked for here are granted.
        // The coordinates uploaded on a later "发送定位" tap are whatever was stored, and stay 0.0
        // if no fix was found.
        getLocateData();
        tvTitle.setText(appointmentBean.getTitle());
        tvContent.setText(appointmentBean.getDetail());
        tvServiceType.setText(getResources().getString(R.string.visit_service));
        if (!TextUtils.isEmpty(appointmentBean.getId())){
            appointmentId= appointmentBean.getId();
        }
        if (appointmentBean.getCase() != null && !TextUtils.isEmpty(appointmentBean.getCase().getId())){
            caseId= appointmentBean.getCase().getId();
        }
        latitude="1.25845558";
        longitude="1.35845558";
        address=appointmentBean.getAddress();
        tvTime.setText("时间: "+ DateTimeUtil.getDateTime(appointmentBean.getAppointmentDate()));
        tvAddr.setText("地点: "+ appointmentBean.getAddress());
        tvContact.setText("联系人: "+ appointmentBean.getContractPerson());
        handleImages(appointmentBean);
        status = appointmentBean.getStatus();
        // The full number shows only after the appointment has been accepted. At status 0, a
        // number that is null or not exactly 11 characters leaves the phone view as the layout
        // sets it.
        if (status != 0){
            tvPhone.setText("联系电话: "+ appointmentBean.getContractPhone());
        }else if (appointmentBean.getContractPhone() != null && appointmentBean.getContractPhone().length() == 11){
            //未接受服务时，11位电话号码只显示前3位和后4位
            String phoneWhole = appointmentBean.getContractPhone();
            // Example: "12345678901" gives substring(0,3) = "123" and substring(7,11) = "8901", so
            // the view shows "123****8901".
            String strFirst = phoneWhole.substring(0, 3);
            String strLast = phoneWhole.substring(7,11);
            tvPhone.setText("联系电话: "+ strFirst+"****"+strLast);
        }

        // Statuses 0 and 1 keep the button and hide the location area. Statuses 2 and 3 show the
        // location area and hide the button. Any other value leaves both as the layout sets them.
        switch (status){
            case 0:
                llLocate.setVisibility(View.GONE);
                tvAccept.setText("接受服务");
                break;
            case 1:
                llLocate.setVisibility(View.GONE);
                tvAccept.setText("发送定位");
                break;
            case 2:
                llLocate.setVisibility(View.VISIBLE);
                llAccept.setVisibility(View.GONE);
                getVisitServiceList();
                break;
            case 3:
                llLocate.setVisibility(View.VISIBLE);
                llAccept.setVisibility(View.GONE);
                getVisitServiceList();
                break;
        }

    }

    /**
     * Wires the image grid to open a full-size viewer and the button to advance the appointment by
     * status; taps at status 2 or 3 do nothing.
     */
    private void initEvent() {
        gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes the same listImages that handleImages handed to the
                // adapter, so position maps straight to a URL.
                if (listImages != null && listImages.size() > 0){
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
                // Status 0 calls changeState with "1". Status 1 calls changeState with "2" and, in
                // the same tap, starts the location upload without waiting for the state change to
                // finish.
                switch (status){
                    case 0:
                        //status=1
                        action.changeState("Appointments", "1" , appointmentId , new ChangeStateCall() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
                            }

                            @Override
                            public void onResponse(ChangeStateResponse response, int id) {
                                if (response != null) {
                                    tvAccept.setText("发送定位");
                                    // The masked number shown here comes from the response's
                                    // company rather than from the appointment, using the same
                                    // 3-plus-4 masking as initData.
                                    if (response.getCompany().getPhoneNumber() != null
                                            && response.getCompany().getPhoneNumber().length() == 11){
                                        String phoneWhole = response.getCompany().getPhoneNumber();
                                        String strFirst = phoneWhole.substring(0, 3);
                                        String strLast = phoneWhole.substring(7,11);
                                        tvPhone.setText("联系电话: "+ strFirst+"****"+strLast);
                                    }

                                    // Sends the "服务列表" broadcast through BroadcastManager and then
                                    // closes this screen, so the masked number above is visible
                                    // only until the finish.
                                    BroadcastManager.getInstance(mContext).sendBroadcast("服务列表");
                                    finish();
                                }
                            }
                        });
                        break;
                    case 1:
                        action.changeState("Appointments", "2" , appointmentId , new ChangeStateCall() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
                            }

                            @Override
                            public void onResponse(ChangeStateResponse response, int id) {
                                if (response != null) {
                                    BroadcastManager.getInstance(mContext).sendBroadcast("服务列表");
                                    // Hiding the button on success is what stops further taps from
                                    // sending more state changes and uploads.
                                    llAccept.setVisibility(View.GONE);
                                }
                            }
                        });
                        //上传定位信息
                        // Each tap generates a new UUID, so repeated taps upload separate records.
                        // Longitude is passed before latitude.
                        action.uploadLocate(VisitServiceActivity.getMyUUID(), caseId, appointmentId, String.valueOf(longitudeD), String.valueOf(latitudeD), new PhoneServiceCall() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
                            }

                            @Override
                            public void onResponse(PhoneServiceResponse response, int id) {
                                if (response != null) {
                                    getVisitServiceList();
                                }
                            }
                        });
                        break;
                }
            }
        });
    }

    /**
     * Sets an adapter only when the appointment has at least one image URL; with none, listImages
     * stays the empty list and grid taps are ignored.
     */
    private void handleImages(VisitServiceResponse.AppointmentBean appointmentBean) {
        if (appointmentBean.getImageUrl() != null && appointmentBean.getImageUrl().size() > 0){
            // listImages now refers to the appointment's own list, which both the adapter and the
            // grid click handler read.
            listImages = appointmentBean.getImageUrl();
            gvImages.setAdapter(new UtilCommonAdapter<String>(mContext, listImages, R.layout.images_item) {
                @Override
                public void convert(UtilViewHolder holder, String item) {
                    ImageView imageView = holder.getView(R.id.im_images_item);
                    // Looks up the URL by the holder's position in listImages rather than by the
                    // item argument, and skips loading for an empty URL.
                    int position = holder.getPosition();
                    if (!TextUtils.isEmpty(listImages.get(position))) {
                        String url = listImages.get(position);
                        Glide.with(mContext).load(url).into(imageView);

                    }
                }
            });
        }
    }

    /**
     * Fetches the recorded visits for this appointment. It runs at statuses 2 and 3 and after a
     * successful location upload; a null response changes nothing.
     */
    private void getVisitServiceList() {
        action.visitServiceList(appointmentId, new VisitListCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
            }

            @Override
            public void onResponse(List<VisitListResponse.VisitListBean> response, int id) {
                if (response != null) {
                    handleAddress(response);
                }
            }
        });
    }

    /**
     * Shows only the first record's address, so the list must hold at least one entry; making the
     * location area visible here also covers the upload path, where initData hid it.
     */
    private void handleAddress(List<VisitListResponse.VisitListBean> response) {
        llLocate.setVisibility(View.VISIBLE);
        tvLocate.setText(response.get(0).getAddress());
    }

    /**
     * On Android M and later, the location is read only when coarse location, fine location,
     * external storage write and phone state are all granted; otherwise the dialog is shown.
     * Earlier versions grant permissions at install time, so the location is read straight away.
     */
    private void getLocateData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

                Log.i("VisitServiceActivity", "Contact permissions have already been granted. Displaying contact details.");
                handleLocalAddress();

            } else {
                Log.i("VisitServiceActivity", "Contact permissions has NOT been granted. Requesting permissions.");
                requestContactsPermissions();
            }
        } else {
            handleLocalAddress();
        }
    }

    /**
     * grantResults is not inspected; handleLocalAddress runs when fine location is now granted,
     * even if the storage or phone permissions were refused.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION
                && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            handleLocalAddress();
        }
    }

    /**
     * Both branches request the full strPerm set with REQUEST_LOCATION, so the result always
     * reaches onRequestPermissionsResult the same way.
     */
    private void requestContactsPermissions() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
            ActivityCompat.requestPermissions(this, strPerm, REQUEST_LOCATION);
        } else {
            // Contact permissions have not been granted yet. Request them directly.
            ActivityCompat.requestPermissions(this, strPerm, REQUEST_LOCATION);
        }
    }

    private void handleGeoAddr(){
    }

    /**
     * Stores a last known fix into latitudeD and longitudeD; it does not wait for a new fix, so
     * the coordinates depend on what the system has cached.
     */
    private void handleLocalAddress() {
        //获取定位服务
        LocationManager locationManager = (LocationManager) getSystemService(Service.LOCATION_SERVICE);

        Location location = null;
        // 判断GPS是否开启
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);//  获取Location
            if (location != null) {
                latitudeD = location.getLatitude(); //  纬度
                longitudeD = location.getLongitude(); //  经度
            }
        } else {//GPS未开启时使用网络定位
            //设置监听器，自动更新的最小时间间隔为1秒，最小位移变化为0米
            locationListener = new LocationListener() {

                // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }

                // Provider被enable时触发此函数，比如GPS被打开
                @Override
                public void onProviderEnabled(String provider) {

                }

                // Provider被disable时触发此函数，比如GPS被关闭
                @Override
                public void onProviderDisabled(String provider) {

                }

                //当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
                @Override
                public void onLocationChanged(Location location) {
                    // The listener only logs new fixes; latitudeD and longitudeD are set only by
                    // the getLastKnownLocation read below.
                    if (location != null) {
                        Log.e("Map", "Location changed : Lat: " + location.getLatitude() + " Lng: " + location.getLongitude());
                    }
                }
            };
            // 检查当前权限
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                // Registering the network updates requires at least one location permission
                // granted; without one, nothing is registered and the coordinates stay as they
                // were.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);

                // Read right after registering; if the network provider has no cached fix yet, the
                // location is null and the stored coordinates keep their previous values.
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);//  获取当前位置信息
                if (location != null) {
                    latitudeD = location.getLatitude(); //  获取当前位置纬度
                    longitudeD = location.getLongitude(); //  获取当前位置经度
                }
            }
        }
    }

    /**
     * The listener is removed before super.onDestroy so the LocationManager stops sending network
     * updates to this closing screen.
     */
    @Override
    protected void onDestroy() {
        if (locationListener != null) {
            ((LocationManager) getSystemService(Service.LOCATION_SERVICE)).removeUpdates(locationListener);
        }
        super.onDestroy();
    }
}
