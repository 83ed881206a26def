/*
 * Shows a list of News items as cards in a RecyclerView, one row per list entry.
 * onCreateViewHolder inflates the card layout, and ViewHolder caches the card's views.
 * onBindViewHolder fills in the date, title, HTML-rendered description, bookmark icon and image
 * for the item at that position. Tapping the card opens NewsActivity with the item, and tapping
 * the bookmark button sends an add-bookmark request through ApiExecutor and flips the item's
 * bookmark flag locally. The adapter reads the same ArrayList the caller passed in, and
 * setUpdatedNews appends to it.
 */
package com.dordavex.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.dordavex.app.R;
import com.dordavex.app.activity.NewsActivity;
import com.dordavex.app.controller.APIs;
import com.dordavex.app.controller.ApiExecutor;
import com.dordavex.app.helper.GlideUtil;
import com.dordavex.app.helper.Util;
import com.dordavex.app.model.News;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NewsAdapter  extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {

    private Context context;
    /**
     * Held by reference, not copied, so changes made by the caller or by setUpdatedNews change
     * what getItemCount and onBindViewHolder see.
     */
    private ArrayList<News> arrayList;

    public NewsAdapter(Context context, ArrayList<News> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView adds the row view itself; the parent is
        // still passed so the layout's root parameters are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_item_for_news_type_2,
                parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Final so the click listeners below act on this bound item; a recycled holder gets fresh
        // listeners on its next bind.
        final News data = arrayList.get(position);

        holder.txt_date.setText(data.getPublishdate());

        holder.txt_title.setText(data.getTitle());

        // The description is stored as HTML and converted by Util.fromHTML before display.
        holder.txt_description.setText(Util.fromHTML(data.getDescription()));

        // The icon mirrors the local bookmark flag, which the bookmark click toggles before the
        // row is rebound.
        if (data.isBookmark()) {
            holder.fab_bookmark.setImageResource(R.drawable.ic_like_filled);
        } else {
            holder.fab_bookmark.setImageResource(R.drawable.ic_like_unfilled);
        }

        // A null or empty image URL skips the network load and shows the landscape placeholder
        // with a cross-fade; otherwise the placeholder set in GlideUtil's option covers the load.
        if (data.getImage() != null && !data.getImage().isEmpty()) {
            Glide.with(context)
                    .load(data.getImage())
                    .apply(GlideUtil.getNormalOption(R.drawable.image_holder_landscape))
                    .into(holder.imageView);
        } else {
            Glide.with(context)
                    .load(R.drawable.image_holder_landscape)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.imageView);
        }

        holder.layout_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, NewsActivity.class);
                // putExtra accepts a News object only because News is Serializable or Parcelable;
                // NewsActivity reads it back under the key "news".
                intent.putExtra("news", data);
                context.startActivity(intent);

            }
        });

        holder.fab_bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("itemId", data.getNews_id());
                map.put("type", APIs.BOOKMARK_TYPE_NEWS);
                // The request is fired without waiting for its result; the lines below update the
                // screen at once.
                new ApiExecutor().withContext(context).loadService(APIs.ADD_BOOKMARK).setBundle(map).execute();
                // The local flag flips whatever the request's outcome, e.g. an unbookmarked item
                // shows the filled icon right after the tap.
                data.setBookmark(!data.isBookmark());
                // getAdapterPosition is read at click time because the bind-time position can be
                // stale after items move; notifyItemChanged rebinds the row so the icon follows
                // the new flag.
                notifyItemChanged(holder.getAdapterPosition());
            }
        });

    }

    /**
     * Appends to the shared list without any notify call, so new rows appear only after the caller
     * notifies the adapter.
     */
    public void setUpdatedNews(ArrayList<News> list) {
        arrayList.addAll(list);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Holds one row's views, looked up once per inflated row so that binding does not search the
     * view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        private TextView txt_date,txt_title,txt_description;

        private FloatingActionButton fab_bookmark;

        private CardView layout_parent;

        private ViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            txt_date = (TextView) itemView.findViewById(R.id.txt_date);
            txt_title = (TextView) itemView.findViewById(R.id.txt_title);
            txt_description = (TextView) itemView.findViewById(R.id.txt_description);
            layout_parent = (CardView) itemView.findViewById(R.id.layout_parent);
            fab_bookmark = (FloatingActionButton) itemView.findViewById(R.id.fab_bookmark);

        }
    }

}
