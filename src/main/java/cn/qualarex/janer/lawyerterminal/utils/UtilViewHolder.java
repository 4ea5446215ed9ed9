/*
 * Holds one list row's view and caches its child views by id, so repeated lookups in convert skip
 * findViewById; UtilCommonAdapter creates it and sets its position.
 */
package cn.qualarex.janer.lawyerterminal.utils;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * 通用列表行的ViewHolder
 */
public class UtilViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    private int position;

    public UtilViewHolder(View convertView) {
        this.convertView = convertView;
        // The adapter finds this holder through the tag when the row view is recycled.
        convertView.setTag(this);
    }

    public View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * Returns this so calls can be chained; the id must name a TextView or a subclass of it.
     */
    public UtilViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }
}
