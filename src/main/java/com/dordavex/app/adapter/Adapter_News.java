/*
 * An adapter for news rows, shared by several screens that are told apart by the TYPE constants.
 * NEWS_LIST rows use the second layout and thumbnails; other rows use the default layout and full
 * images. HOME and BOOKMARK rows are also narrowed to a fraction of the device width. Tapping a
 * row opens NewsActivity with its News item under "news". When isFromBookMark is set, a like icon
 * shows the bookmark state. Tapping the icon sends an ADD_BOOKMARK request, removes the row from
 * the list, reports the remaining count and refreshes; otherwise the icon is hidden.
 * setUpdatedNews appends a further batch to the same list.
 */
package com.dordavex.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.dordavex.app.controller.APIs;
import com.dordavex.app.R;
import com.dordavex.app.activity.NewsActivity;
import com.dordavex.app.controller.ApiExecutor;
import com.dordavex.app.helper.GlideUtil;
import com.dordavex.app.helper.Helper;
import com.dordavex.app.helper.Util;
import com.dordavex.app.model.News;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Adapter_News extends BaseAdapter implements ApiExecutor.ObjectCallback {
    /**
     * Row types passed as type to the constructor; SEARCH gets the default layout, full images and
     * no width change.
     */
    public static int HOME = 1;
    public static int NEWS_LIST = 2;
    public static int BOOKMARK = 3;
    public static int SEARCH = 4;
    private Context context;
    private ArrayList<News> arrayList;
    private int TYPE;
    BookmarkListener listener;
    /**
     * Controls only whether the bookmark icon is shown; the icon's click listener is attached in
     * every case.
     */
    private boolean isFromBookMark;

    public Adapter_News(Context context, ArrayList<News> arrayList, int type, boolean isFromBookMark, BookmarkListener listener) {
        this.context = context;
        this.arrayList = arrayList;
        this.TYPE = type;
        this.listener = listener;
        this.isFromBookMark=isFromBookMark;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public News getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The layout is chosen only when a row is inflated; reuse stays consistent because TYPE
        // does not change for the adapter's lifetime.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (TYPE == NEWS_LIST)
                convertView = inflater.inflate(R.layout.custom_item_for_news_type_2, parent, false);
            else
                convertView = inflater.inflate(R.layout.custom_item_for_news, parent, false);
            viewHolder = new ViewHolder(convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        if (TYPE == HOME || TYPE == BOOKMARK) {
            // The width is the device width divided by 1.08 and truncated, so 1080 px gives 1000.
            // Inflating with the parent is what gives the row the layout params changed here.
            convertView.getLayoutParams().width = (int) (Helper.getDeviceWidth(context) / 1.08);
        }
        setData(viewHolder, position);
        // The listener is set again on every bind, so a recycled row opens the item at its current
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, NewsActivity.class);
                intent.putExtra("news", arrayList.get(position));
                Adapter_News.this.context.startActivity(intent);
            }
        });

        if (isFromBookMark){
            viewHolder.img_bookmark.setVisibility(View.VISIBLE);
            // Visibility is set in both branches because a recycled row may have been hidden
            // before.
            if (arrayList.get(position).isBookmark()) {
                viewHolder.img_bookmark.setVisibility(View.VISIBLE);
                viewHolder.img_bookmark.setImageResource(R.drawable.ic_like_filled);
            } else {
                viewHolder.img_bookmark.setVisibility(View.VISIBLE);
                viewHolder.img_bookmark.setImageResource(R.drawable.ic_like_unfilled);
            }
        }else
            viewHolder.img_bookmark.setVisibility(View.GONE);

        // Removes by the index captured at bind time; notifyDataSetChanged then binds the rows
        // again, so each listener gets its new position.
        viewHolder.img_bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addBookMark(arrayList.get(position).getNews_id());
                arrayList.remove(position);
                if (listener != null)
                    listener.onDeleteClick(arrayList.size());
                Adapter_News.this.notifyDataSetChanged();
            }
        });


        return convertView;
    }

    @Override
    public <T> void response(String url, String status, T response) {

    }

    /**
     * The same request as the video adapter but with type "news"; the response method ignores the
     * result.
     */
    private void addBookMark(String itemId) {
        Map<String, String> map = new HashMap<>();
        map.put("itemId", itemId);
        map.put("type", "news");
        new ApiExecutor().withContext(context).loadService(APIs.ADD_BOOKMARK).setBundle(map).setObjectTypeCallback(this).execute();

    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    private static class ViewHolder {
        private ImageView imageView, img_bookmark;
        private TextView txt_date, txt_title, txt_description;

        private ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.imageView);
            img_bookmark = (ImageView) view.findViewById(R.id.img_bookmark);
            txt_date = (TextView) view.findViewById(R.id.txt_date);
            txt_title = (TextView) view.findViewById(R.id.txt_title);
            txt_description = (TextView) view.findViewById(R.id.txt_description);
        }
    }

    private void setData(ViewHolder viewHolder, int position) {
        // The description may contain HTML and goes through Util.fromHTML; the title is set as
        // plain text.
        News news = arrayList.get(position);
        viewHolder.txt_date.setText(news.getPublishdate());
        viewHolder.txt_title.setText(news.getTitle());
        viewHolder.txt_description.setText(Util.fromHTML(news.getDescription()));


        // A null or empty image field loads the matching placeholder drawable instead, so a
        // recycled row does not show an earlier image.
        if (TYPE == NEWS_LIST) {
            if (news.getThumburl() != null && !news.getThumburl().isEmpty())
                Glide.with(context).load(news.getThumburl()).apply(GlideUtil.getNormalOption(R.drawable.image_holder_landscape)).into(viewHolder.imageView);
            else
                Glide.with(context).load(R.drawable.image_holder_landscape).transition(DrawableTransitionOptions.withCrossFade()).into(viewHolder.imageView);

        } else {
            if (news.getImage() != null && !news.getImage().isEmpty())
                Glide.with(context).load(news.getImage()).apply(GlideUtil.getNormalOption(R.drawable.image_holder_square)).into(viewHolder.imageView);
            else
                Glide.with(context).load(R.drawable.image_holder_square).transition(DrawableTransitionOptions.withCrossFade()).into(viewHolder.imageView);
        }

    }

    /**
     * Appends to the existing list in place; the caller must call notifyDataSetChanged, because
     * this method does not.
     */
    public void setUpdatedNews(ArrayList<News> arrayList) {
        this.arrayList.addAll(arrayList);
    }


    /**
     * Receives the count left after a bookmark row is removed.
     */
    public interface BookmarkListener {
        void onDeleteClick(int count);
    }
}
