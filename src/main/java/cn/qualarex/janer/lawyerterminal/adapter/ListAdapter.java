/*
 * Base for list adapters that recycle rows. getView inflates a row only when no view is offered
 * for reuse, stores a holder as the row's tag, and passes the row, item, holder and position to
 * the subclass to fill.
 */
package cn.qualarex.janer.lawyerterminal.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 列表适配器基类：子类给出行布局、创建行的ViewHolder并填充每一行
 */
public abstract class ListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;

    public ListAdapter(Activity activity) {
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public Object getItem(int position) {
        // With this default fillView receives null as its item; a subclass that overrides getItem
        // passes its own object instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The parent lends its layout parameters, and false leaves attaching the row to the
            // list itself.
            convertView = inflater.inflate(getItemViewId(), parent, false);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        fillView(convertView, getItem(position), holder, position);
        return convertView;
    }

    protected abstract ViewHolder createViewHolder(View root);

    protected abstract void fillView(View root, Object item, ViewHolder holder, int position);

    protected abstract int getItemViewId();

    protected class ViewHolder {
    }
}
