/*
 * Fills a spinner with Shop entries, each shown as its country name next to its country logo,
 * which Glide loads. The closed view and the drop-down share one item layout and differ only in
 * padding: the closed view pads the left side only, the drop-down pads all four sides, and both
 * use 10dp in pixels. Holders are cached in each view's tag for reuse.
 */
package com.dordavex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordavex.app.R;
import com.dordavex.app.model.Shop;

import java.util.ArrayList;

public class Adapter_Shops extends BaseAdapter {
    private ArrayList<Shop> arrayList;
    private Context context;

    private static class ViewHolder {
        private ImageView iv_logo;
        private TextView txt_name;

        private ViewHolder(View view) {
            this.txt_name = (TextView) view.findViewById(R.id.txt_name);
            this.iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
            // The logo is shown once, when the row is inflated, so every row of this adapter keeps
            // its logo slot and a reused row needs no reset.
            this.iv_logo.setVisibility(View.VISIBLE);
        }
    }

    public Adapter_Shops(Context context, ArrayList<Shop> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    public long getItemId(int position) {
        return position;
    }

    public int getCount() {
        // The list must not be null.
        return this.arrayList.size();
    }

    public Object getItem(int position) {
        return this.arrayList.get(position);
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = ((LayoutInflater) viewGroup.getContext().getSystemService("layout_inflater")).inflate(R.layout.custom_item_for_spinner, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Shop shop = this.arrayList.get(position);
        viewHolder.txt_name.setText(shop.getCountry());
        // Converts 10dp to pixels and rounds: density 1.5 gives 15 + 0.5 = 15.5, which the cast
        // turns into 15.
        int padding = (int) ((this.context.getResources().getDisplayMetrics().density * 10.0f) + 0.5f);
        viewHolder.txt_name.setPadding(padding, 0, 0, 0);
        // getCountry_logo() must not be null. An empty logo clears the image the recycled view had.
        if (!shop.getCountry_logo().isEmpty()) {
            Glide.with(this.context).load(shop.getCountry_logo()).into(viewHolder.iv_logo);
        } else Glide.with(this.context).clear(viewHolder.iv_logo);
        return view;
    }

    public View getDropDownView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = ((LayoutInflater) viewGroup.getContext().getSystemService("layout_inflater")).inflate(R.layout.custom_item_for_spinner, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Shop shop = this.arrayList.get(position);
        viewHolder.txt_name.setText(shop.getCountry());
        int padding = (int) ((this.context.getResources().getDisplayMetrics().density * 10.0f) + 0.5f);
        // All four sides are padded so drop-down rows are spaced apart, unlike the left-only
        // padding of the closed view.
        viewHolder.txt_name.setPadding(padding, padding, padding, padding);
        // Same rule as getView: a non-empty logo URL is loaded, an empty one clears the reused
        // row's image, and null is not allowed.
        if (!shop.getCountry_logo().isEmpty()) {
            Glide.with(this.context).load(shop.getCountry_logo()).into(viewHolder.iv_logo);
        } else Glide.with(this.context).clear(viewHolder.iv_logo);
        return view;
    }
}
