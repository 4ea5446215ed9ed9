/*
 * Shows the rating a case received: the case id comes from the launching intent, one request
 * fetches the score through the base class's action object, and the callback fills a text summary
 * plus four rows of star images. onCreate runs initIntent, initView and initData in that order,
 * because the request needs caseId and the callback writes into views that initView looks up.
 * handleData first turns each rating into a 0 to 4 count field and a text label, then a switch per
 * row turns that count into star images.
 */
package cn.qualarex.janer.lawyerterminal.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qualarex.janer.lawyerterminal.R;
import cn.qualarex.janer.lawyerterminal.server.network.callback.ViewScoreCall;
import cn.qualarex.janer.lawyerterminal.server.response.ViewScoreResponse;
import cn.qualarex.janer.lawyerterminal.utils.CommonUtils;
import cn.qualarex.janer.lawyerterminal.utils.DateTimeUtil;
import cn.qualarex.janer.lawyerterminal.widgets.tools.LoadDialog;
import cn.qualarex.janer.lawyerterminal.widgets.tools.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Each of the four rating rows (speed, attitude, prof, satisfy) has one label TextView, four star
 * ImageViews and one count field, and handleData handles each row the same way.
 */
public class ScoreDetailActivity  extends BaseActivity {
    private String caseId = "";
    private Context mContext;
    private List<ViewScoreResponse.RatingsBean> listRanking = new ArrayList<>();
    private String strCount[] = new String[4];
    /**
     * These four labels are indexed 0 to 3 by handleData, so each score from 0 to 4 has to be
     * folded onto one of these four entries.
     */
    private String rangeStr[] = {"差","一般","较好","好"};
    /**
     * Each field holds the star count for its row, from 0 to 4. It starts at 0 and is only changed
     * by a rating whose score is 0 to 4, so a row with no rating in the response shows all empty
     * stars.
     */
    private int speedCount,attitudeCount,profCount,satisfyCount;
    private TextView tvScore,tvTime,tvSpeed,tvAttitude,tvProf,tvSatisfy;
    /**
     * The suffix gives each image's place in its row; handleData lights them from the first image
     * onward.
     */
    private ImageView imSpeed,imSpeed2,imSpeed3,imSpeed4;
    private ImageView imAttitude,imAttitude2,imAttitude3,imAttitude4;
    private ImageView imProf,imProf2,imProf3,imProf4;
    private ImageView imSatisfy,imSatisfy2,imSatisfy3,imSatisfy4;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_detail);
        mContext = this;
        // Must run before initData, since the request is sent with caseId.
        initIntent();
        initView();
        initData();
    }
    private void initIntent(){
        if(getIntent() !=null){
            // If the intent has no "caseId" extra, getStringExtra returns null, which replaces the
            // empty-string default.
            caseId =getIntent().getStringExtra("caseId");
        }
    }
    private void initView(){
        CommonUtils.setStatusBarColor(this,R.color.title_bar);
        setTitle( getResources().getString(R.string.service));
        setImgLeftVisible(View.VISIBLE);
        tvScore = findViewById(R.id.tv_score_detail);
        tvTime = findViewById(R.id.tv_score_detail_time);
        tvSpeed = findViewById(R.id.tv_score_detail_speed);
        tvAttitude = findViewById(R.id.tv_score_attitude);
        tvProf = findViewById(R.id.tv_score_detail_prof);
        tvSatisfy = findViewById(R.id.tv_score_detail_satify);
        imSpeed = findViewById(R.id.im_handle_image_1);
        imSpeed2 = findViewById(R.id.im_handle_image_2);
        imSpeed3 = findViewById(R.id.im_handle_image_3);
        imSpeed4 = findViewById(R.id.im_handle_image_4);
        imAttitude = findViewById(R.id.im_attitude_image_1);
        imAttitude2 = findViewById(R.id.im_attitude_image_2);
        imAttitude3 = findViewById(R.id.im_attitude_image_3);
        imAttitude4 = findViewById(R.id.im_attitude_image_4);
        imProf = findViewById(R.id.im_prof_image_1);
        imProf2 = findViewById(R.id.im_prof_image_2);
        imProf3 = findViewById(R.id.im_prof_image_3);
        imProf4 = findViewById(R.id.im_prof_image_4);
        imSatisfy = findViewById(R.id.im_satify_image_1);
        imSatisfy2 = findViewById(R.id.im_satify_image_2);
        imSatisfy3 = findViewById(R.id.im_satify_image_3);
        imSatisfy4 = findViewById(R.id.im_satify_image_4);
    }
    /**
     * Shows the loading dialog before the request, and each callback path dismisses it again.
     */
    private void initData() {
        LoadDialog.show(mContext);
        action.viewScore(caseId, new ViewScoreCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The exception message is shown to the user as a short toast, and no view is
                // changed.
                LoadDialog.dismiss(mContext);
                ToastUtil.shortToast(mContext,"onError:"+e.getMessage());
            }

            @Override
            public void onResponse(ViewScoreResponse response, int id) {
                LoadDialog.dismiss(mContext);
                // A null response only closes the dialog, so the layout's default texts and stars
                // stay on screen.
                if (null != response) {
                    handleData(response);
                }
            }
        });
    }
    /**
     * Fills the views from one response. Only the first element of the average list is read; an
     * empty list, as for a case not rated yet, leaves the score and time as the layout has them.
     */
    private void handleData(ViewScoreResponse response) {
        if(response.getAverage() !=null && !response.getAverage().isEmpty()){
            if(response.getAverage().get(0) !=null){
                tvScore.setText("累计获得"+response.getAverage().get(0).getTotal()+"积分");
            }
            // An empty created date falls back to the device's current time, formatted with the
            // same pattern string that is passed here.
            if(!TextUtils.isEmpty(response.getAverage().get(0).getCreatedDate())){
                tvTime.setText(DateTimeUtil.getDateTime(response.getAverage().get(0).getCreatedDate()));
            }else{
                tvTime.setText(DateTimeUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
            }
        }
        // Without a ratings list the loop is skipped, but the star switches below still run with
        // whatever counts the fields already hold.
        if(response.getRatings() !=null){
            listRanking = response.getRatings();
            // Each rating is matched on typeId: 0 is speed, 1 is attitude, 2 is prof, 3 is
            // satisfy. If two ratings share a typeId, the later one overwrites the earlier. Any
            // other typeId, or any score outside 0 to 4, changes nothing.
            for (int i=0;i<listRanking.size();i++){
                if(listRanking.get(i).getTypeId() == 0){
                    // For speed, attitude and prof, scores 0 and 1 both get label index 0, and
                    // scores 2, 3 and 4 get index score minus 1. Example: a score of 3 sets
                    // speedCount to 3 and the label to rangeStr[2].
                    if(listRanking.get(i).getScore() ==0){
                        speedCount =0;
                        tvSpeed.setText(rangeStr[0]);
                    }else if(listRanking.get(i).getScore() ==1){
                        speedCount =1;
                        tvSpeed.setText(rangeStr[0]);
                    }
                    else if(listRanking.get(i).getScore() ==2){
                        speedCount =2;
                        tvSpeed.setText(rangeStr[1]);
                    }
                    else if(listRanking.get(i).getScore() ==3){
                        speedCount =3;
                        tvSpeed.setText(rangeStr[2]);
                    }
                    else if(listRanking.get(i).getScore() ==4){
                        speedCount =4;
                        tvSpeed.setText(rangeStr[3]);
                    }
                }
                if(listRanking.get(i).getTypeId() == 1){
                    if(listRanking.get(i).getScore() ==0){
                        attitudeCount =0;
                        tvAttitude.setText(rangeStr[0]);
                    }else if(listRanking.get(i).getScore() ==1){
                        attitudeCount =1;
                        tvAttitude.setText(rangeStr[0]);
                    } else if(listRanking.get(i).getScore() ==2){
                        attitudeCount =2;
                        tvAttitude.setText(rangeStr[1]);
                    }  else if(listRanking.get(i).getScore() ==3){
                        attitudeCount =3;
                        tvAttitude.setText(rangeStr[2]);
                    } else if(listRanking.get(i).getScore() ==4){
                        attitudeCount =4;
                        tvAttitude.setText(rangeStr[3]);
                    }
                }
                if(listRanking.get(i).getTypeId() == 2){
                    if(listRanking.get(i).getScore() ==0){
                        profCount =0;
                        tvProf.setText(rangeStr[0]);
                    }else if(listRanking.get(i).getScore() ==1){
                        profCount =1;
                        tvProf.setText(rangeStr[0]);
                    } else if(listRanking.get(i).getScore() ==2){
                        profCount =2;
                        tvProf.setText(rangeStr[1]);
                    } else if(listRanking.get(i).getScore() ==3){
                        profCount =3;
                        tvProf.setText(rangeStr[2]);
                    } else if(listRanking.get(i).getScore() ==4){
                        profCount =4;
                        tvProf.setText(rangeStr[3]);
                    }
                }
                if(listRanking.get(i).getTypeId() == 3){
                    // Satisfy maps its labels differently from the other three rows. Scores 0 to 3
                    // use label index equal to the score, and score 4 also uses index 3. Example:
                    // a score of 1 gives rangeStr[1] here but rangeStr[0] in the rows above.
                    if(listRanking.get(i).getScore() ==0){
                        satisfyCount =0;
                        tvSatisfy.setText(rangeStr[0]);
                    }else if(listRanking.get(i).getScore() ==1){
                        satisfyCount =1;
                        tvSatisfy.setText(rangeStr[1]);
                    }  else if(listRanking.get(i).getScore() ==2){
                        satisfyCount =2;
                        tvSatisfy.setText(rangeStr[2]);
                    } else if(listRanking.get(i).getScore() ==3){
                        satisfyCount =3;
                        tvSatisfy.setText(rangeStr[3]);
                    } else if(listRanking.get(i).getScore() ==4){
                        satisfyCount =4;
                        tvSatisfy.setText(rangeStr[3]);
                    }
                }
            }
        }
        // Turns speedCount into stars. Case 0 sets all four images to star_null. Cases 1 to 4 only
        // set the first count images to star_yellow and leave the rest as they were. Example: a
        // count of 2 lights images 1 and 2, and images 3 and 4 keep their layout image.
        switch (speedCount){
            case 0:
                // Only the zero case writes star_null, so only a count of 0 clears the row.
                imSpeed.setImageResource(R.mipmap.star_null);
                imSpeed2.setImageResource(R.mipmap.star_null);
                imSpeed3.setImageResource(R.mipmap.star_null);
                imSpeed4.setImageResource(R.mipmap.star_null);
                break;
            case 1:
                // Only the first image is set here; the other three are not touched.
                imSpeed.setImageResource(R.mipmap.star_yellow);
                break;
            case 2:
                imSpeed.setImageResource(R.mipmap.star_yellow);
                imSpeed2.setImageResource(R.mipmap.star_yellow);
                break;
            case 3:
                imSpeed.setImageResource(R.mipmap.star_yellow);
                imSpeed2.setImageResource(R.mipmap.star_yellow);
                imSpeed3.setImageResource(R.mipmap.star_yellow);
                break;
            case 4:
                imSpeed.setImageResource(R.mipmap.star_yellow);
                imSpeed2.setImageResource(R.mipmap.star_yellow);
                imSpeed3.setImageResource(R.mipmap.star_yellow);
                imSpeed4.setImageResource(R.mipmap.star_yellow);
                break;
        }
        // Follows the same pattern as the speed row, using attitudeCount and the im_attitude
        // images.
        switch (attitudeCount){
            case 0:
                imAttitude.setImageResource(R.mipmap.star_null);
                imAttitude2.setImageResource(R.mipmap.star_null);
                imAttitude3.setImageResource(R.mipmap.star_null);
                imAttitude4.setImageResource(R.mipmap.star_null);
                break;
            case 1:
                imAttitude.setImageResource(R.mipmap.star_yellow);
                break;
            case 2:
                imAttitude.setImageResource(R.mipmap.star_yellow);
                imAttitude2.setImageResource(R.mipmap.star_yellow);
                break;
            case 3:
                imAttitude.setImageResource(R.mipmap.star_yellow);
                imAttitude2.setImageResource(R.mipmap.star_yellow);
                imAttitude3.setImageResource(R.mipmap.star_yellow);
                break;
            case 4:
                imAttitude.setImageResource(R.mipmap.star_yellow);
                imAttitude2.setImageResource(R.mipmap.star_yellow);
                imAttitude3.setImageResource(R.mipmap.star_yellow);
                imAttitude4.setImageResource(R.mipmap.star_yellow);
                break;
        }
        // Follows the same pattern as the speed row, using profCount and the im_prof images.
        switch (profCount){
            case 0:
                imProf.setImageResource(R.mipmap.star_null);
                imProf2.setImageResource(R.mipmap.star_null);
                imProf3.setImageResource(R.mipmap.star_null);
                imProf4.setImageResource(R.mipmap.star_null);
                break;
            case 1:
                imProf.setImageResource(R.mipmap.star_yellow);
                break;
            case 2:
                imProf.setImageResource(R.mipmap.star_yellow);
                imProf2.setImageResource(R.mipmap.star_yellow);
                break;
            case 3:
                imProf.setImageResource(R.mipmap.star_yellow);
                imProf2.setImageResource(R.mipmap.star_yellow);
                imProf3.setImageResource(R.mipmap.star_yellow);
                break;
            case 4:
                imProf.setImageResource(R.mipmap.star_yellow);
                imProf2.setImageResource(R.mipmap.star_yellow);
                imProf3.setImageResource(R.mipmap.star_yellow);
                imProf4.setImageResource(R.mipmap.star_yellow);
                break;
        }
        // Follows the same pattern as the speed row, using satisfyCount. The stars follow only the
        // count, so a satisfy score of 4 shows four lit stars while sharing its text label with
        // score 3.
        switch (satisfyCount){
            case 0:
                imSatisfy.setImageResource(R.mipmap.star_null);
                imSatisfy2.setImageResource(R.mipmap.star_null);
                imSatisfy3.setImageResource(R.mipmap.star_null);
                imSatisfy4.setImageResource(R.mipmap.star_null);
                break;
            case 1:
                imSatisfy.setImageResource(R.mipmap.star_yellow);
                break;
            case 2:
                imSatisfy.setImageResource(R.mipmap.star_yellow);
                imSatisfy2.setImageResource(R.mipmap.star_yellow);
                break;
            case 3:
                imSatisfy.setImageResource(R.mipmap.star_yellow);
                imSatisfy2.setImageResource(R.mipmap.star_yellow);
                imSatisfy3.setImageResource(R.mipmap.star_yellow);
                break;
            // Count 4 is the only case that sets every image in the row to star_yellow.
            case 4:
                imSatisfy.setImageResource(R.mipmap.star_yellow);
                imSatisfy2.setImageResource(R.mipmap.star_yellow);
                imSatisfy3.setImageResource(R.mipmap.star_yellow);
                imSatisfy4.setImageResource(R.mipmap.star_yellow);
                break;
        }
    }
}
