/*
 * A list adapter for notifications. Each row shows the title, message, a formatted timestamp, the
 * link type and an optional image. getView inflates a new row or reuses a recycled one along with
 * its holder, and then setDetails fills it from the item at that position. Because rows are
 * reused, setDetails sets every text and visibility on each bind, so no state from an earlier item
 * remains. The adapter does no click handling of its own.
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
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.dordavex.app.R;
import com.dordavex.app.helper.DateTimeUtil;
import com.dordavex.app.helper.GlideUtil;
import com.dordavex.app.model.Notification;

import java.util.ArrayList;

public class Adapter_Notification extends BaseAdapter {
    private Context context;
    private ArrayList<Notification> arrayList;

    public Adapter_Notification(Context context, ArrayList<Notification> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        // The list must be non-null; its size is the row count.
        return this.arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row caches its views in a ViewHolder stored as its tag; a recycled row takes the
        // holder back from the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.custom_item_for_notification, parent, false);
            viewHolder = new ViewHolder(convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        setDetails(viewHolder, position);
        return convertView;
    }

    private static class ViewHolder {
        private TextView txt_name, txt_message, txt_timestamp, txtType;
        private ImageView imageView;


        private ViewHolder(View view) {
            txt_name = (TextView) view.findViewById(R.id.txt_name);
            txt_message = (TextView) view.findViewById(R.id.txt_message);
            txt_timestamp = (TextView) view.findViewById(R.id.txt_timestamp);
            txtType= (TextView)view.findViewById(R.id.txtType);
            imageView= (ImageView)view.findViewById(R.id.imageView);

        }
    }

    private void setDetails(ViewHolder viewHolder, int position) {
        Notification notification = this.arrayList.get(position);
        // Passes the stored 24-hour pattern and a display pattern to DateTimeUtil.getCustomDate;
        // the display pattern uses an abbreviated month and a 12-hour clock with an AM/PM marker.
        viewHolder.txt_timestamp.setText(DateTimeUtil.getCustomDate(notification.getDate(), "yyyy-MM-dd HH:mm:ss", "dd-MMM-yyyy, hh:mm aa"));

        viewHolder.txt_name.setText(notification.getTitle());
        viewHolder.txt_message.setText(notification.getDescription());
        // Whether this text is visible is decided at the end of setDetails, from the same value.
        viewHolder.txtType.setText(notification.getLink_type());
        // Without an image the view is hidden, but the placeholder is still loaded so a recycled
        // row drops any earlier picture.
        if (notification.getImage_url() != null && !notification.getImage_url().isEmpty()) {
            viewHolder.imageView.setVisibility(View.VISIBLE);
            Glide.with(context).load(notification.getImage_url()).transition(DrawableTransitionOptions.withCrossFade()).apply(GlideUtil.getNormalOption(R.drawable.image_holder_landscape)).into(viewHolder.imageView);
        } else{
            viewHolder.imageView.setVisibility(View.GONE);
            Glide.with(context).load(R.drawable.image_holder_landscape).transition(DrawableTransitionOptions.withCrossFade()).into(viewHolder.imageView);
        }

        // A link type of "0" means the notification has no link
        if(notification.getLink_type().equalsIgnoreCase("0"))
            viewHolder.txtType.setVisibility(View.GONE);
        else
            viewHolder.txtType.setVisibility(View.VISIBLE);

    }
}
