/*
 * Lists the products of a payment detail: each row shows a product's image, shop name,
 * description, name, price with a yuan sign and a quantity label. Row views are cached in a static
 * holder, and the product image is fetched through the shared image loader with memory and disk
 * caching, EXIF orientation and rounded corners. The list is set at construction and has no
 * refresh method.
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
import com.valvibex.belovedcarpersional.entity.ProductInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class PayDetailAdapter extends BaseAdapter {

    private List<ProductInfo> list;
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public PayDetailAdapter(List<ProductInfo> list, Context context) {
        this.list = list;
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        // RoundedBitmapDisplayer(1) rounds the corners with a radius of 1 pixel, and
        // considerExifParams lets the loader rotate photos by their EXIF orientation tag.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(1)).build();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, and getItemId returns 0, so getView reads products from
        // list directly instead of through these methods.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_listview_paydetail, parent, false);
            holder.mImageView = (ImageView) convertView
                    .findViewById(R.id.iv_icon);
            holder.mTextViewCount = (TextView) convertView
                    .findViewById(R.id.tv_item_count);
            holder.mTextViewDes = (TextView) convertView
                    .findViewById(R.id.tv_item_content);
            holder.mTextViewName = (TextView) convertView
                    .findViewById(R.id.tv_item_name);
            holder.mTextViewPrice = (TextView) convertView
                    .findViewById(R.id.tv_item_price);
            holder.mTextViewShopName = (TextView) convertView
                    .findViewById(R.id.tv_shopName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProductInfo info = list.get(position);
        // Count and price are joined into labels, so a count of 2 shows "数量 2" and a price of 15
        // shows "¥15".
        holder.mTextViewCount.setText("数量 " + info.getCount());
        holder.mTextViewDes.setText(info.getDesc());
        holder.mTextViewName.setText(info.getName());
        holder.mTextViewPrice.setText("¥" + info.getPrice());
        holder.mTextViewShopName.setText(info.getShopName());
        // Called on every bind, so a recycled image view is pointed at this row's image URL.
        imageLoader.displayImage(info.getImageUrl(), holder.mImageView, options);
        return convertView;
    }

    /**
     * Static holder that caches the six row views after the first lookup.
     */
    static class ViewHolder {
        ImageView mImageView;
        TextView mTextViewShopName;
        TextView mTextViewDes;
        TextView mTextViewName;
        TextView mTextViewPrice;
        TextView mTextViewCount;

    }
}
