/*
 * Shows the signed-in lawyer's profile page. On first view creation it fetches the profile and the
 * expertise text for the "Id" stored in preferences, fills the header views and saves a few values
 * back to preferences. Tapping the head image opens a bottom menu to take a photo or pick one from
 * the gallery. In onActivityResult the chosen image is written to a fixed portrait.jpg under
 * Const.DATA_PATH, then that file is uploaded, and the image view is updated on success. The
 * latest profile response is kept so the info screen can be opened with it.
 */
package cn.qualarex.janer.lawyerterminal.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qualarex.janer.lawyerterminal.R;
import cn.qualarex.janer.lawyerterminal.activity.MainActivity;
import cn.qualarex.janer.lawyerterminal.activity.MyInfoActivity;
import cn.qualarex.janer.lawyerterminal.activity.SettingActivity;
import cn.qualarex.janer.lawyerterminal.server.network.Const;
import cn.qualarex.janer.lawyerterminal.server.network.callback.ExpertCall;
import cn.qualarex.janer.lawyerterminal.server.network.callback.MineCall;
import cn.qualarex.janer.lawyerterminal.server.network.callback.UploadImgCall;
import cn.qualarex.janer.lawyerterminal.server.response.ExpertResponse;
import cn.qualarex.janer.lawyerterminal.server.response.MineResponse;
import cn.qualarex.janer.lawyerterminal.server.response.UploadRes;
import cn.qualarex.janer.lawyerterminal.utils.UtilSP;
import cn.qualarex.janer.lawyerterminal.widgets.tools.BottomMenuDialog;
import cn.qualarex.janer.lawyerterminal.widgets.tools.LoadDialog;
import cn.qualarex.janer.lawyerterminal.widgets.tools.SDCardHelper;
import cn.qualarex.janer.lawyerterminal.widgets.tools.ToastUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * MainActivity --- 我的
 */
public class FragmentMine extends Fragment {
    /**
     * Request codes for startActivityForResult; onActivityResult handles only INTENT_TAKE (camera)
     * and INTENT_SELECT (gallery).
     */
    public static final int INTENT_CROP = 2;
    public static final int INTENT_TAKE = 3;
    public static final int INTENT_SELECT = 4;
    // UI
    private View rootView;
    private MainActivity mActivity;
    private ImageView imHead;
    private TextView tvName, tvScore, tvGroup, tvBelong, tvPhone, tvExpert;
    private LinearLayout llMyInfo, llSetting;

    /**
     * Starts as an empty response so the info screen always gets a non-null extra, even before the
     * profile request answers; only a non-null response replaces it.
     */
    private MineResponse mineResponse = new MineResponse();
    private String expert;
    private BottomMenuDialog dialog;
    private String COVERPATH;
    private String imagePath;
    /**
     * Request code passed with the camera and storage permission request.
     */
    private int REQUEST_CAMERA = 4001;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host must be a MainActivity, since its getAction() makes every network call here;
        // any other host throws ClassCastException.
        mActivity = (MainActivity) getActivity();
        // Only the first call inflates the view and starts loading; later calls for the same
        // fragment instance reuse the cached view and do not refetch.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mine, null, false);
            initView();
            initData();
            initEvent();
        }
        // A cached view may still be attached to its previous container, and a view with a parent
        // cannot be added to a new one, so it is detached first.
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 界面控件
     */
    private void initView() {
        imHead = rootView.findViewById(R.id.im_mine_head);
        tvName = rootView.findViewById(R.id.tv_mine_lawyer_name);
        tvScore = rootView.findViewById(R.id.tv_mine_lawyer_score);
        tvGroup = rootView.findViewById(R.id.tv_mine_lawyer_type);
        tvBelong = rootView.findViewById(R.id.tv_mine_lawyer_belong);
        tvPhone = rootView.findViewById(R.id.tv_mine_lawyer_phone);
        tvExpert = rootView.findViewById(R.id.tv_mine_lawyer_expert);
        llMyInfo = rootView.findViewById(R.id.ll_fragment_mine_info);
        llSetting = rootView.findViewById(R.id.ll_fragment_mine_setting);
    }

    /**
     * 加载数据
     */
    private void initData() {
        // One dialog is shown for two requests sent in parallel, and each of the two callbacks
        // calls dismiss.
        LoadDialog.show(mActivity);
        // String.valueOf turns whatever object is stored under "Id" into text; the default is an
        // empty string.
        String Id = String.valueOf(UtilSP.get(mActivity, "Id", ""));
        mActivity.getAction().mine(Id, new MineCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mActivity);
                ToastUtil.shortToast(mActivity, "onError:" + e.getMessage());
            }

            @Override
            public void onResponse(MineResponse response, int id) {
                LoadDialog.dismiss(mActivity);
                if (response != null) {
                    handleData(response);
                    // Stored so the info-screen click passes the latest profile.
                    mineResponse = response;
                }
            }
        });

        // Sent right after the profile request without waiting for it; the two answers may arrive
        // in either order because they fill separate views.
        mActivity.getAction().expert(Id, new ExpertCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mActivity);
                ToastUtil.shortToast(mActivity, "onError:" + e.getMessage());
            }

            @Override
            public void onResponse(ExpertResponse response, int id) {
                LoadDialog.dismiss(mActivity);
                if (response != null) {
                    handleExpert(response);
                }
            }
        });
    }

    /**
     * 点击事件
     */
    private void initEvent() {
        imHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runtime permissions apply from API 23. There, if CAMERA is not granted, this
                // path only requests permissions and does not open the dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        //申请相机和存储权限
                        ActivityCompat.requestPermissions(mActivity,
                                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                REQUEST_CAMERA);
                    } else {
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                REQUEST_CAMERA);
                        showPhotoDialog();
                    }
                } else {
                    // Below API 23 permissions are granted at install time, so the dialog opens
                    // directly.
                    showPhotoDialog();
                }
            }
        });

        /**
         * 我的信息界面
         */
        llMyInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, MyInfoActivity.class);
                Bundle bundle = new Bundle();
                // Passes the stored profile, or the initial empty one, as a Serializable extra
                // under "myInfo".
                bundle.putSerializable("myInfo", mineResponse);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        /**
         * 设置界面
         */
        llSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, SettingActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 展示律师个人信息
     */
    private void handleData(MineResponse response) {
        // Each field below is set only when present and non-empty, so a missing value leaves the
        // view's earlier text or its layout default instead of blanking it.
        UtilSP.put(mActivity, "isLeader", response.isIsLeader());

        if (!TextUtils.isEmpty(response.getImageUrl())) {
            String url = response.getImageUrl();
            // Disk and memory caching are both turned off, so the same URL is loaded from the
            // network every time, including after a new head image is uploaded.
            Glide.with(mActivity).load(url).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(imHead);
        }
        if (!TextUtils.isEmpty(response.getName())) {
            tvName.setText(response.getName());
        }
        if (!TextUtils.isEmpty(response.getScore())) {
            // For example, a score of "120" is shown as "120积分".
            tvScore.setText(response.getScore() + "积分");
        }
        // The nested group and organization objects are null-checked before their names are read.
        if (response.getServiceGroup() != null && !TextUtils.isEmpty(response.getServiceGroup().getName())) {
            tvGroup.setText(response.getServiceGroup().getName());
        }
        if (response.getOrganization() != null && !TextUtils.isEmpty(response.getOrganization().getName())) {
            tvBelong.setText(response.getOrganization().getName());
        }
        if (!TextUtils.isEmpty(response.getPhoneNumber())) {
            tvPhone.setText(response.getPhoneNumber());
        }
    }

    private void handleExpert(ExpertResponse response) {
        // Only a non-empty expertise string is shown and saved under "expert"; an empty one leaves
        // the view and preferences unchanged.
        if (!TextUtils.isEmpty(response.getProfessionalAreas())) {
            tvExpert.setText(response.getProfessionalAreas());
            expert = response.getProfessionalAreas();
            UtilSP.put(mActivity, "expert", expert);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void showPhotoDialog() {
        // Dismisses an earlier dialog before the reference is replaced, so the old one is not left
        // showing with no handle to close it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new BottomMenuDialog(mActivity);
        // The confirm button takes a photo and the middle button picks from the gallery; each one
        // dismisses the menu first.
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                takePicture();
            }
        });
        dialog.setMiddleListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                selectPicture();
            }
        });
        dialog.show();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = null;
        switch (requestCode) {
            case INTENT_TAKE:
                // A camera intent sent without an output URI returns only a small Bitmap in the
                // "data" extra. That bitmap is saved as portrait.jpg and then uploaded.
                if (resultCode == Activity.RESULT_OK && null != data) {
                    bitmap = (Bitmap) data.getExtras().get("data");
                    // uploadImg sends the file at Const.DATA_PATH + "portrait.jpg", not the bitmap
                    // itself, so this save has to finish before the upload call.
                    SDCardHelper.saveBitmapSDCard(Const.DATA_PATH, "portrait.jpg", bitmap);
                    uploadImg(bitmap);
                }
                break;

            case INTENT_SELECT:
                if (resultCode == Activity.RESULT_OK && null != data) {
                    final Uri selectedImage = data.getData();
                    // The content query and the decode run on a worker thread so that they stay
                    // off the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The MediaStore DATA column holds the file-system path of the picked
                            // image, which getSmallBitmap then decodes at reduced size.
                            String[] filePathColumns = {MediaStore.Images.Media.DATA};
                            Cursor c = mActivity.getContentResolver().query(selectedImage, filePathColumns, null, null, null);
                            c.moveToFirst();
                            int columnIndex = c.getColumnIndex(filePathColumns[0]);
                            imagePath = c.getString(columnIndex);
                            Bitmap bitmap = getSmallBitmap(imagePath);
                            SDCardHelper.saveBitmapSDCard(Const.DATA_PATH, "portrait.jpg", bitmap);
                            c.close();
                            // The upload shows a dialog, which only the main thread may do.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    uploadImg(bitmap);
                                }
                            });
                        }
                    }).start();
                }
                break;
        }
    }

    /**
     * 上传律师头像
     */
    private void uploadImg(final Bitmap bitmap) {
        // The upload always sends the fixed portrait.jpg. The bitmap parameter is used only to
        // refresh the head view once the server answers.
        LoadDialog.show(mActivity);
        List<File> files = new ArrayList<>();
        files.add(new File(Const.DATA_PATH + "portrait.jpg"));
        String id = (String) UtilSP.get(mActivity, "Id", "");
        mActivity.getAction().upload(id, "Members", files, new UploadImgCall(mActivity) {
            @Override
            public void onResponse(UploadRes response, int id) {
                LoadDialog.dismiss(mActivity);
                ToastUtil.shortToast(mActivity, "头像上传成功");
                // The bitmap is null when decoding failed; in that case the view keeps its
                // previous image.
                if (bitmap != null) {
                    imHead.setImageBitmap(bitmap);
                }
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void takePicture() {
        try {
            // Implicit camera intent with no EXTRA_OUTPUT, so the result carries a thumbnail. If
            // no app can handle it, the exception is only logged and nothing happens.
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            startActivityForResult(intent, INTENT_TAKE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void selectPicture() {
        try {
            // Picks from the external image store; onActivityResult resolves the returned content
            // Uri into a file path.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, INTENT_SELECT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进行图片的压缩
     *
     * @param filePath 原图的路径
     * @return compressBitmap 返回压缩后的bitmap
     */
    public static Bitmap getSmallBitmap(String filePath) {
        // Two-pass decode. The first pass, with inJustDecodeBounds, reads only the dimensions into
        // options. The sample size is then worked out against 480x800, and the second pass decodes
        // the pixels.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;
        Bitmap compressBitmap = BitmapFactory.decodeFile(filePath, options);
        return compressBitmap;
    }

    /**
     * 对原图进行大小的计算
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        // 1 means full size; it stays 1 when the image already fits within reqWidth x reqHeight.
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // Takes the smaller ratio so neither side shrinks too far. For example, a 3000x4000
            // image gives widthRatio round(6.25)=6 and heightRatio 5, so 5 is used and the result
            // is about 600x800.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    private void sendHeadImg(int msg) {
        // 1 shows the picked gallery path and 2 shows COVERPATH; any other value does nothing.
        if (msg == 1) {
            showImage(imagePath);
        } else if (msg == 2) {
            showImage(COVERPATH);
        }

    }

    private void showImage(String path) {
        // decodeFile returns null for an unreadable path, and setImageBitmap(null) then clears the
        // view.
        Bitmap bm = BitmapFactory.decodeFile(path);
        imHead.setImageBitmap(bm);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message, whatever its content, shows the image at imagePath.
            sendHeadImg(1);
        }
    };
}
