/*
 * Renders coupon rows from maps holding a title, a time text and a numeric drawable id for the
 * coupon image. Each row is inflated once with its views cached in a static holder tag, and
 * getView then rebinds the three fields for the current position.
 */
package com.valvibex.belovedcarpersional.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvibex.belovedcarpersional.R;

import java.util.List;
import java.util.Map;

public class MyCouponAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Map<String, Object>> data;
    private Context mContext;

    public MyCouponAdapter(Context c, List<Map<String, Object>> data) {
        inflater = LayoutInflater.from(c);
        this.mContext = c;
        this.data = data;
    }

    @Override
    public int getCount() {
        // Expects a non-null list; an empty list gives zero rows.
        return data.size();
    }

    public void refreshData(List<Map<String, Object>> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, rather than the row map.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mycoupon_item_view, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_coupon_title = (TextView) convertView.findViewById(R.id.tv_coupon_title);
            viewHolder.tv_coupon_time = (TextView) convertView.findViewById(R.id.tv_coupon_time);
            viewHolder.iv_coupon = (ImageView) convertView.findViewById(R.id.iv_coupon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // All three keys must be present, and "coupon" must parse as an integer resource id; it is
        // applied as the image view's background, not its image source.
        viewHolder.tv_coupon_title.setText(data.get(position).get("title").toString());
        viewHolder.tv_coupon_time.setText(data.get(position).get("time").toString());
        viewHolder.iv_coupon.setBackgroundResource(Integer.parseInt(data.get(position).get("coupon").toString()));
        return convertView;
    }

    /**
     * Static, so each holder keeps no reference to an adapter instance.
     */
    static class ViewHolder {
        public TextView tv_coupon_title;
        public TextView tv_coupon_time;
        public ImageView iv_coupon;
    }
}
