/*
 * Base list adapter that inflates one layout per row and reuses row views through the
 * UtilViewHolder kept in each view's tag. The subclass fills each row in convert. mData is read on
 * every call, so list changes appear after notifyDataSetChanged.
 */
package cn.qualarex.janer.lawyerterminal.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器：每行由convert填充
 */
public abstract class UtilCommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    /**
     * Must not be null; getCount and getItem read it directly.
     */
    protected List<T> mData;
    private final int layoutId;

    public UtilCommonAdapter(Context context, List<T> data, int layoutId) {
        this.mContext = context;
        this.mData = data;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder tags its own view, so a recycled convertView always carries the holder to
        // reuse.
        UtilViewHolder holder = convertView == null
                ? new UtilViewHolder(LayoutInflater.from(mContext).inflate(layoutId, parent, false))
                : (UtilViewHolder) convertView.getTag();
        // Set before convert so the subclass can read the current row through getPosition.
        holder.setPosition(position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(UtilViewHolder holder, T item);
}
