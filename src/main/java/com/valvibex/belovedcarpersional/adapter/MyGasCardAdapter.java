/*
 * Builds card rows from maps: each row's background, logo image, company name and card number all
 * come from the map at that position. Inflated rows keep their views in a tagged holder and are
 * rebound on every call, and refreshData replaces the list and triggers a redraw.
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

public class MyGasCardAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Map<String, Object>> data;
    private Context context;

    public MyGasCardAdapter(Context c, List<Map<String, Object>> data) {
        inflater = LayoutInflater.from(c);
        this.data = data;
        this.context = c;
    }


    public int getCount() {
        // Expects a non-null list; an empty list gives zero rows.
        return data.size();
    }

    public void refreshData(List<Map<String, Object>> data) {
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
            convertView = inflater.inflate(R.layout.mygascard_item, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_logo_card = (ImageView) convertView.findViewById(R.id.iv_logo_card);
            viewHolder.tv_company = (TextView) convertView
                    .findViewById(R.id.tv_company);
            viewHolder.tv_cardNo = (TextView) convertView.findViewById(R.id.tv_cardNo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //设置背景
        convertView.setBackgroundResource(Integer.parseInt(data.get(position).get("bg").toString()));
        viewHolder.iv_logo_card.setImageResource(Integer.parseInt(data.get(position).get("image").toString()));
        // Each key is read with toString(), so a missing "company" or "cardNo" throws
        // NullPointerException.
        viewHolder.tv_company.setText(data.get(position).get("company").toString());
        viewHolder.tv_cardNo.setText(data.get(position).get("cardNo").toString());
        return convertView;
    }

    /**
     * Caches the logo and the two text views after the first lookup.
     */
    class ViewHolder {
        public ImageView iv_logo_card;
        public TextView tv_company;
        public TextView tv_cardNo;
    }
}
