/*
 * Loads the legal service cases for the member whose Id is stored in UtilSP, asking for status 10,
 * and shows them in a pull-to-refresh list that opens a detail screen on tap. The layout refreshes
 * itself shortly after the view is built. Each refresh waits a second on handler, then calls the
 * host activity's action object and closes the pull header. A successful response replaces the
 * list and gets a fresh adapter. Item clicks index into that same list, so the two must stay in
 * step.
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

public class ServiceEndFragment extends Fragment {
  /**
   * Runs the delayed refresh; a refresh still pending when the screen is destroyed is dropped.
   */
  private final Handler handler = new Handler();

  private ListView lvServiceEnd;
  /**
   * Set from getActivity() in onCreateView; the cast means any host other than ServiceCaseActivity
   * throws ClassCastException.
   */
  private ServiceCaseActivity mActivity;
  /**
   * Replaced, not refilled, by each successful response; the click listener reads positions from
   * it, so it must be the list the current adapter shows.
   */
  private List<LegalServiceResponseL.LegalServiceLBean> listData = new ArrayList<>();
  private PtrClassicLayoutCompat ptrServiceEnd;
  private boolean isLeader = false;
  private String Id;
  private String actionType = " ";

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.common_service_handle_layout, container, false);
    mActivity = (ServiceCaseActivity) getActivity();
    lvServiceEnd = v.findViewById(R.id.lv_service_common_case);
    ptrServiceEnd = v.findViewById(R.id.ptr_service_common_case);
    initServiceEndPtr();
    initEvent();
    return v;
  }


  private void initServiceEndPtr() {
    // Starts the first refresh 150 ms after the view is created, and it goes through
    // onRefreshBegin like a manual pull. This runnable is posted on the view, not on handler, so
    // onDestroy does not remove it.
    ptrServiceEnd.postDelayed(new Runnable() {
      @Override
      public void run() {
        ptrServiceEnd.autoRefresh();
      }
    }, 150);
    // Load-more fetches nothing: the listener below reports completion at once, so the list only
    // ever holds what one request returns.
    ptrServiceEnd.setAutoLoadMoreEnable(false);
    ptrServiceEnd.setPtrHandler(new PtrDefaultHandler() {
      @Override
      public void onRefreshBegin(PtrFrameLayout frame) {
        // Each pull waits 1000 ms before requesting. refreshComplete runs right after the request
        // is sent, not when it answers, so the header closes while LoadDialog is still showing.
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            getServiceEndRequest();
            ptrServiceEnd.refreshComplete();
          }
        }, 1000);
      }
    });

    ptrServiceEnd.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void loadMore() {
        ptrServiceEnd.loadMoreComplete(true);
      }
    });
  }

  private void getServiceEndRequest() {
    isLeader = (boolean) UtilSP.get(mActivity, "isLeader", false);
    // Id is read again on every request, so a changed stored value takes effect at the next
    // refresh.
    Id = String.valueOf(UtilSP.get(mActivity, "Id", ""));
    actionType = "MemberId=";

    LoadDialog.show(mActivity);
    // Filters by member Id with status "10", the code that convert labels in its third branch;
    // ServingFragment sends "8" through the same call.
    mActivity.getAction().serviceCase(Id, actionType, "10", new LegalServiceLCall() {
      @Override
      public void onError(Call call, Exception e, int id) {
        // On failure only the dialog is closed; the previous rows stay and no message is shown.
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

    // The old list is emptied and dropped; from here listData is the response object itself, read
    // by both the new adapter and the click listener.
    listData.clear();
    listData = response;

    this.lvServiceEnd.setAdapter(new UtilCommonAdapter<LegalServiceResponseL.LegalServiceLBean>(mActivity, listData, R.layout.service_case_listview_item) {

      @Override
      public void convert(UtilViewHolder holder, LegalServiceResponseL.LegalServiceLBean item) {
        // A null or empty reference number blanks the field instead of showing the prefix alone.
        if (!TextUtils.isEmpty(item.getReferenceNumber())) {
          holder.setText(R.id.tv_case_service_company_num, "服务编号：" + item.getReferenceNumber());
        } else {
          holder.setText(R.id.tv_case_service_company_num, "");
        }
        // Only codes 8, 9 and 10 get a label; any other status leaves the view's text as it was.
        if (item.getStatus() == 8) {
          holder.setText(R.id.tv_case_service_company_state, "服务中");
        } else if (item.getStatus() == 9) {
          holder.setText(R.id.tv_case_service_company_state, "等待评价");
        } else if (item.getStatus() == 10) {
          holder.setText(R.id.tv_case_service_company_state, "服务结束");
        }
        holder.setText(R.id.tv_case_service_company_name, item.getCompany().getName());

        // Each item needs a company with a district, city, province and country, since a null link
        // anywhere in this chain throws. The parts are joined with no separator: A, B, C, D show
        // as ABCD.
        String country = item.getCompany().getDistrict().getCity().getProvince().getCountry().getName();
        String province = item.getCompany().getDistrict().getCity().getProvince().getName();
        String city = item.getCompany().getDistrict().getCity().getName();
        String district = item.getCompany().getDistrict().getName();
        String address = country + province + city + district;
        holder.setText(R.id.tv_case_service_locate, address);

        holder.setText(R.id.tv_case_service_type, item.getCompany().getServiceGroup().getName());
        holder.setText(R.id.tv_case_service_lawyer_name, item.getMember().getName());

        TextView tvDate = holder.getView(R.id.tv_case_service_day);
        tvDate.setText(DateTimeUtil.getDateTime(item.getCreatedDate()));
      }
    });
  }

  private void initEvent() {
    this.lvServiceEnd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(mActivity, ServiceActivity.class);
        Bundle bundle = new Bundle();

        // The new bean copies only member, title, detail and image URL, each only when present.
        // Its other fields keep their defaults, and id and status travel as separate extras.
        LegalServiceResponseL.LegalServiceLBean legalServiceLBean = new LegalServiceResponseL.LegalServiceLBean();

        if (listData.get(position).getMember() != null) {
          legalServiceLBean.setMember(listData.get(position).getMember());
        }
        if (!TextUtils.isEmpty(listData.get(position).getTitle())) {
          legalServiceLBean.setTitle(listData.get(position).getTitle());
        }

        if (!TextUtils.isEmpty(listData.get(position).getDetail())) {
          legalServiceLBean.setDetail(listData.get(position).getDetail());
        }

        if (listData.get(position).getImageUrl() != null) {
          legalServiceLBean.setImageUrl(listData.get(position).getImageUrl());
        }

        bundle.putSerializable("fragmentCaseDetails", legalServiceLBean);
        // The id becomes a string by concatenation, so id 42 is sent as "42".
        intent.putExtra("caseId", "" + listData.get(position).getId());
        intent.putExtra("caseStatus", listData.get(position).getStatus());
        intent.putExtras(bundle);
        startActivity(intent);
      }
    });
  }

  @Override
  public void onDestroy() {
    // Passing null clears everything queued on handler, including a refresh posted less than a
    // second earlier.
    handler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }
}
