/*
 * Adapts a list of car records into list rows that show each car's name and licence plate, reusing
 * inflated rows through a tagged holder. refreshData swaps in a new list and triggers a redraw.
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
import com.valvibex.belovedcarpersional.entity.MyCarInfos;

import java.util.List;

public class MyCarInfoAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<MyCarInfos.MyCarInfo> data;
    private Context context;

    public MyCarInfoAdapter(Context c, List<MyCarInfos.MyCarInfo> data) {
        inflater = LayoutInflater.from(c);
        this.data = data;
        this.context = c;
    }


    public int getCount() {
        // A null list counts as zero rows, so the adapter can be created before any data arrives.
        return data != null ? data.size() : 0;
    }

    public void refreshData(List<MyCarInfos.MyCarInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated against parent without attaching, so the row's root layout parameters are
            // resolved while ListView still adds the view itself.
            convertView = inflater.inflate(R.layout.mycarinfo_item_view, parent, false);
            viewHolder = new ViewHolder();
           viewHolder.iv_carLogo = (ImageView) convertView.findViewById(R.id.iv_carLogo);
            viewHolder.tv_carModel = (TextView) convertView
                    .findViewById(R.id.tv_carModel);
            viewHolder.tv_carNo = (TextView) convertView.findViewById(R.id.tv_carNo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only the two text fields are rebound for each position; the holder is reused for
        // recycled rows.
        viewHolder.tv_carModel.setText(data.get(position).getCarName());
        viewHolder.tv_carNo.setText(data.get(position).getCarLicense());
        return convertView;
    }

    /**
     * Caches the row's views after the first lookup.
     */
    class ViewHolder {
        public ImageView iv_carLogo;
        public TextView tv_carModel;
        public TextView tv_carNo;
    }
}
