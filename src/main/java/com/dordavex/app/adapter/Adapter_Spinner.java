package com.dordavex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordavex.app.R;
import com.dordavex.app.model.IntString;

import java.util.ArrayList;

/**
 * Spinner adapter for id/name pairs; each row shows the name.
 */
public class Adapter_Spinner extends BaseAdapter {
    private Context context;
    private ArrayList<IntString> arrayList;

    private static class ViewHolder {
        private TextView txt_name;

        private ViewHolder(View view) {
            this.txt_name = (TextView) view.findViewById(R.id.txt_name);
        }
    }

    public Adapter_Spinner(Context context, ArrayList<IntString> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    public long getItemId(int position) {
        return position;
    }

    public int getCount() {
        // arrayList must not be null.
        return this.arrayList.size();
    }

    public IntString getItem(int position) {
        return this.arrayList.get(position);
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        // 10dp in pixels. The closed spinner pads only the left side; dropdown rows pad all four
        // sides.
        int padding = (int) ((this.context.getResources().getDisplayMetrics().density * 10.0f) + 0.5f);
        return row(position, view, viewGroup, padding, 0);
    }

    public View getDropDownView(int position, View view, ViewGroup viewGroup) {
        int padding = (int) ((this.context.getResources().getDisplayMetrics().density * 10.0f) + 0.5f);
        return row(position, view, viewGroup, padding, padding);
    }

    private View row(int position, View view, ViewGroup viewGroup, int left, int others) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_item_for_spinner, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.txt_name.setText(this.arrayList.get(position).getName());
        viewHolder.txt_name.setPadding(left, others, others, others);
        return view;
    }
}
