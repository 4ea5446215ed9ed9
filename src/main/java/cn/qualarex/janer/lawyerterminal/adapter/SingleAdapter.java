/*
 * Shows lawyer groups as rows with a Glide-loaded avatar and a name, and highlights at most one
 * row at a time. The constructor seeds one false flag per item in a Vector. fillView picks the
 * selected or default background from the flag at the row's position. changeState moves the flag
 * and calls notifyDataSetChanged so visible rows are rebound. The flags are sized once from the
 * list passed in, so positions must stay below that original size.
 */
package cn.qualarex.janer.lawyerterminal.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qualarex.janer.lawyerterminal.R;
import cn.qualarex.janer.lawyerterminal.server.response.LawyerGroupResponse;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Vector;

public class SingleAdapter extends ListAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<LawyerGroupResponse.LawyerGroupBean> listData;
    /**
     * Index of the last highlighted row, or -1 before the first changeState call.
     */
    private int lastPosition = -1;
    /**
     * One flag per row, true for the highlighted one; its size is fixed by the constructor and
     * never changes afterwards.
     */
    private Vector<Boolean> vector = new Vector<>();
    private int pos;

    public SingleAdapter(Activity activity, List<LawyerGroupResponse.LawyerGroupBean> datas){
        super(activity);
        this.activity = activity;
        this.listData = datas;
        this.inflater= LayoutInflater.from(activity);
        for (int i = 0; i < datas.size(); i++) {
            vector.add(false);
        }
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    protected ViewHolder createViewHolder(View root) {
        GroupHolder hold = new GroupHolder();
        hold.imHead = root.findViewById(R.id.im_lawyer_group_head);
        hold.tvName = root.findViewById(R.id.tv_lawyer_group_name);
        hold.llMember = root.findViewById(R.id.ll_group_item);
        return hold;
    }

    @Override
    protected void fillView(View root, Object item, ViewHolder holder, final int position) {
        final GroupHolder hold = (GroupHolder) holder;
        hold.groupBean = listData.get(position);
        // Only the exact empty string skips loading, and then a reused row keeps whatever image it
        // showed before.
        if (!"".equals(listData.get(position).getImageUrl())) {
            String url = listData.get(position).getImageUrl();
            Glide.with(activity)
                    .load(url)
                    .into(hold.imHead);
        }
        if (!"".equals(listData.get(position).getName())) {
            hold.tvName.setText(listData.get(position).getName());
        }
        // 选中项高亮
        if (vector.elementAt(position)) {

            hold.llMember.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_selected));

        } else {
            hold.llMember.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_default));
        }
    }

    @Override
    protected int getItemViewId() {
        return R.layout.lawyer_group_item;
    }

    private class GroupHolder extends ViewHolder {
        private ImageView imHead;
        private TextView tvName;
        private LinearLayout llMember;
        private LawyerGroupResponse.LawyerGroupBean groupBean;
    }
    /**
     * Clears the previous selection before toggling, so at most one flag is ever true. Example:
     * selecting rows 2 then 5 leaves only flag 5 set. Tapping 5 again first clears it and then
     * toggles it back on, so a row cannot be deselected this way.
     */
    public void changeState(int position) {
        if (lastPosition != -1)
            vector.setElementAt(false, lastPosition);
        vector.setElementAt(!vector.elementAt(position), position);
        lastPosition = position;
        notifyDataSetChanged();
    }
}
