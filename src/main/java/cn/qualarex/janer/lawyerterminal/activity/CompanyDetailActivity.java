/*
 * Shows a company's name, type, address and district, taken from whichever of three serializable
 * extras the caller put in the intent. initIntent reads all three keys, and any absent key leaves
 * its bean null. initData applies the beans in a fixed order: homepage bean, then company detail
 * bean, then answer bean. When more than one is present, a later bean overwrites any view an
 * earlier one set. Values that are missing or empty in a bean leave the view's previous text in
 * place.
 */
package cn.qualarex.janer.lawyerterminal.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.qualarex.janer.lawyerterminal.R;
import cn.qualarex.janer.lawyerterminal.bean.CompanyDetailBean;
import cn.qualarex.janer.lawyerterminal.server.response.HomepageResponse;
import cn.qualarex.janer.lawyerterminal.server.response.MyAnswerResponse;
import cn.qualarex.janer.lawyerterminal.utils.CommonUtils;

public class CompanyDetailActivity extends BaseActivity {

    private TextView tvName, tvType, tvAddr, tvDistrict, tvIndustry;

    private Context mContext;
    private HomepageResponse.HomepageBean homepageBean;
    private CompanyDetailBean companyBean;
    private MyAnswerResponse.MyAnswerBean myAnswerBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_detail);

        mContext = this;

        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        if (getIntent() != null) {
            // A missing key makes getSerializableExtra return null, and the null checks in
            // initData rely on that.
            homepageBean = (HomepageResponse.HomepageBean) getIntent().getSerializableExtra("companyDetail");

            companyBean = (CompanyDetailBean) getIntent().getSerializableExtra("companyDetail2");

            myAnswerBean = (MyAnswerResponse.MyAnswerBean) getIntent().getSerializableExtra("companyDetail3");
        }
    }

    private void initView() {
        CommonUtils.setStatusBarColor(this,R.color.title_bar);
        setTitle(getResources().getString(R.string.company_info));
        setImgLeftVisible(View.VISIBLE);

        tvName = findViewById(R.id.tv_company_detail_name);
        tvType = findViewById(R.id.tv_company_detail_type);
        tvAddr = findViewById(R.id.tv_company_detail_addr);
        tvDistrict = findViewById(R.id.tv_company_detail_contact);
        tvIndustry = findViewById(R.id.tv_company_detail_phone);

    }

    private void initData() {
        // From the homepage bean the address is first set directly, then replaced by a place
        // string whenever a district object exists.
        if (homepageBean != null && homepageBean.getCompany() != null) {
            if (homepageBean.getCompany().getName() != null) {
                tvName.setText(homepageBean.getCompany().getName());
            }
            if (homepageBean.getCompany().getAddress() != null) {
                tvAddr.setText(homepageBean.getCompany().getAddress());
            }

            String country = "";
            String district = "";
            String province = "";
            String city = "";

            // The place parts are read from the district upward. Each level is read only if the
            // level below had a non-empty name, so a blank city stops the chain and leaves
            // province and country empty.
            if (homepageBean.getCompany().getDistrict() != null) {
                if (!TextUtils.isEmpty(homepageBean.getCompany().getDistrict().getName())) {
                    district = homepageBean.getCompany().getDistrict().getName();
                    if (homepageBean.getCompany().getDistrict().getCity() != null &&
                            !TextUtils.isEmpty(homepageBean.getCompany().getDistrict().getCity().getName())) {
                        city = homepageBean.getCompany().getDistrict().getCity().getName();
                        if (homepageBean.getCompany().getDistrict().getCity().getProvince() != null &&
                                !TextUtils.isEmpty(homepageBean.getCompany().getDistrict().getCity().getProvince().getName())) {
                            province = homepageBean.getCompany().getDistrict().getCity().getProvince().getName();
                            if (homepageBean.getCompany().getDistrict().getCity().getProvince().getCountry() != null &&
                                    !TextUtils.isEmpty(homepageBean.getCompany().getDistrict().getCity().getProvince().getCountry().getName())) {
                                country = homepageBean.getCompany().getDistrict().getCity().getProvince().getCountry().getName();
                            }
                        }
                    }
                }

                // Parts are joined with no separator, largest first: country A, province B, city C
                // and district D give "ABCD", and a district D alone gives "D". If the district
                // object exists but its name is empty, the result is "" and the address view is
                // cleared, even if an address was set above.
                String finalAddr = country + province + city + district;

                tvAddr.setText(finalAddr);
            }
            // district is non-empty only if the district name was read above. The homepage branch
            // never sets the type view.
            if (!TextUtils.isEmpty(district)){
                tvDistrict.setText(district);
            }

        }

        // The detail bean holds plain strings, so its district and type are copied as they are.
        if (companyBean != null) {
            if(!TextUtils.isEmpty(companyBean.getName())){
                tvName.setText(companyBean.getName());
            }
            if(!TextUtils.isEmpty(companyBean.getAddress())){
                tvAddr.setText(companyBean.getAddress());
            }
            if(!TextUtils.isEmpty(companyBean.getDistrict())){
                tvDistrict.setText(companyBean.getDistrict());
            }
            if(!TextUtils.isEmpty(companyBean.getType())){
                tvType.setText(companyBean.getType());
            }

        }

        if (myAnswerBean != null &&
                myAnswerBean.getCompany() != null) {
            if (!TextUtils.isEmpty(myAnswerBean.getCompany().getName())){
                tvName.setText(myAnswerBean.getCompany().getName());
            }
            if (!TextUtils.isEmpty(myAnswerBean.getCompany().getAddress())){
                tvAddr.setText(myAnswerBean.getCompany().getAddress());
            }
            if (myAnswerBean.getCompany().getDistrict() != null &&
                    !TextUtils.isEmpty(myAnswerBean.getCompany().getDistrict().getName())){
                tvDistrict.setText(myAnswerBean.getCompany().getDistrict().getName());
            }
            // For the answer bean, the type view shows the service group's name.
            if (myAnswerBean.getCompany().getServiceGroup()!= null){
                if (!TextUtils.isEmpty(myAnswerBean.getCompany().getServiceGroup().getName())){
                    tvType.setText(myAnswerBean.getCompany().getServiceGroup().getName());
                }
            }
        }
    }
}
