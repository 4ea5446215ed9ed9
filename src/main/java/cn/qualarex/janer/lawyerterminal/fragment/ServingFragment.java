/*
 * Shows the member's legal service cases with status 8 in a pull-to-refresh list, reading the
 * member Id from UtilSP, and opens a detail screen for a tapped case. A delayed auto-refresh
 * triggers the refresh handler, which waits a second on handler before calling the host activity's
 * action object. A non-null response becomes listData and gets a new adapter, and taps are
 * resolved against that list. A failed request closes the dialog and shows the exception message
 * as a toast. Anything still queued on handler is cleared in onDestroy.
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
import cn.qualarex.janer.lawyerterminal.widgets.tools.ToastUtil;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ServingFragment extends Fragment {
  /**
   * Runs the delayed refresh; a refresh still pending when the screen is destroyed is dropped.
   */
  private final Handler handler = new Handler();

  /**
   * Cast from getActivity() in onCreateView; any host other than ServiceCaseActivity throws
   * ClassCastException.
   */
  private ServiceCaseActivity mActivity;
  /**
   * Points at the latest response list once one arrives; positions from clicks index into it.
   */
  private List<LegalServiceResponseL.LegalServiceLBean> listData = new ArrayList<>();
  private ListView lvServing;
  private PtrClassicLayoutCompat ptrServing;
  private boolean isLeader = false;
  private String Id;
  private String actionType = " ";

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Uses the same layout and view ids as ServiceEndFragment.
    View v = inflater.inflate(R.layout.common_service_handle_layout, container, false);
    mActivity = (ServiceCaseActivity) getActivity();
    lvServing = v.findViewById(R.id.lv_service_common_case);
    ptrServing = v.findViewById(R.id.ptr_service_common_case);
    initServingPtr();
    initEvent();
    return v;
  }


  private void initServingPtr() {
    //首次自动刷新
    ptrServing.postDelayed(new Runnable() {
      @Override
      public void run() {
        ptrServing.autoRefresh();
      }
    }, 150);
    // Load-more is turned off, and the listener below reports completion at once without fetching,
    // so one request fills the whole list.
    ptrServing.setAutoLoadMoreEnable(false);
    ptrServing.setPtrHandler(new PtrDefaultHandler() {
      @Override
      public void onRefreshBegin(PtrFrameLayout frame) {
        // The request starts 1000 ms after the pull. The header is closed right after sending,
        // before any answer, while LoadDialog covers the wait. This runnable is on handler, so
        // destroying the fragment cancels it.
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            getServingRequest();
            ptrServing.refreshComplete();
          }
        }, 1000);
      }
    });

    ptrServing.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void loadMore() {
        ptrServing.loadMoreComplete(true);
      }
    });
  }


  private void getServingRequest() {
    isLeader = (boolean) UtilSP.get(mActivity, "isLeader", false);
    // Read on every request, so a newly stored Id is used at the next pull.
    Id = String.valueOf(UtilSP.get(mActivity, "Id", ""));
    actionType = "MemberId=";

    LoadDialog.show(mActivity);
    // Same call as ServiceEndFragment, but with status "8", the code convert labels in its first
    // branch.
    mActivity.getAction().serviceCase(Id, actionType, "8", new LegalServiceLCall() {
      @Override
      public void onError(Call call, Exception e, int id) {
        LoadDialog.dismiss(mActivity);
        // Unlike ServiceEndFragment, a failure is reported to the user; the rows already shown
        // stay.
        ToastUtil.shortToast(mActivity, "onError:" + e.getMessage());
      }

      @Override
      public void onResponse(List<LegalServiceResponseL.LegalServiceLBean> response, int id) {
        LoadDialog.dismiss(mActivity);
        // A null body leaves the current rows untouched.
        if (response != null) {
          handleData(response);
        }
      }
    });
  }


  private void handleData(List<LegalServiceResponseL.LegalServiceLBean> response) {
    // Empties the previous list object, then adopts response as listData, so the adapter and click
    // listener share one list.
    listData.clear();
    listData = response;

    this.lvServing.setAdapter(new UtilCommonAdapter<LegalServiceResponseL.LegalServiceLBean>(mActivity, listData, R.layout.service_case_listview_item) {

      @Override
      public void convert(UtilViewHolder holder, LegalServiceResponseL.LegalServiceLBean item) {

        // A missing reference number clears the field, so a recycled row does not keep another
        // case's number.
        if (!TextUtils.isEmpty(item.getReferenceNumber())) {
          holder.setText(R.id.tv_case_service_company_num, "服务编号：" + item.getReferenceNumber());
        } else {
          holder.setText(R.id.tv_case_service_company_num, "");
        }
        // Statuses other than 8, 9 or 10 set no label.
        if (item.getStatus() == 8) {
          holder.setText(R.id.tv_case_service_company_state, "服务中");
        } else if (item.getStatus() == 9) {
          holder.setText(R.id.tv_case_service_company_state, "等待评价");
        } else if (item.getStatus() == 10) {
          holder.setText(R.id.tv_case_service_company_state, "服务结束");
        }
        holder.setText(R.id.tv_case_service_company_name, item.getCompany().getName());

        // Each item must have company, district, city, province and country set, or this chain
        // throws. The names are concatenated directly: country X and province Y with city Z and
        // district W give XYZW.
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
    this.lvServing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(mActivity, ServiceActivity.class);
        Bundle bundle = new Bundle();

        // Only member, title, detail and image URL are copied, each only when non-null or
        // non-empty; the rest of the bean stays at its defaults.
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
        // "caseId" is sent as a string built by concatenation, e.g. 7 becomes "7", while
        // "caseStatus" keeps getStatus()'s type.
        intent.putExtra("caseId", "" + listData.get(position).getId());
        intent.putExtra("caseStatus", listData.get(position).getStatus());
        intent.putExtras(bundle);
        startActivity(intent);
      }
    });
  }

  @Override
  public void onDestroy() {
    // Null removes every callback and message on handler, so a pending delayed request never runs
    // after destruction.
    handler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }
}
