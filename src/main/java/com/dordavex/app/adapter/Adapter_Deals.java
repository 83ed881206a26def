/*
 * A pager adapter for a carousel of deal banners. Each page inflates a layout and loads the deal
 * image with a cross-fade and a landscape placeholder. Tapping the image sets the host's title and
 * opens that deal's product store fragment. The page key is the inflated view itself, which is why
 * isViewFromObject compares identity and destroyItem removes the key object from the container.
 * The click handler casts context to Home, so the adapter must be built with a Home activity.
 */
package com.dordavex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.dordavex.app.R;
import com.dordavex.app.activity.Home;
import com.dordavex.app.fragment.Fragment_ProductStore;
import com.dordavex.app.helper.GlideUtil;
import com.dordavex.app.model.Deals;

import java.util.ArrayList;

public class Adapter_Deals extends PagerAdapter {
    private Context context;
    private ArrayList<Deals> deals;

    public Adapter_Deals(Context context, ArrayList<Deals> deals) {
        this.context = context;
        this.deals = deals;
    }

    @Override
    public int getCount() {
        // The list must be non-null; its size is the page count.
        return deals.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast assumes that the root of custom_item_for_deals is a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching and then added below, so the same view is both in the
        // container and returned as the page key.
        View view = inflater.inflate(R.layout.custom_item_for_deals, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        Glide.with(context).load(deals.get(position).getImage_url()).transition(DrawableTransitionOptions.withCrossFade()).apply(GlideUtil.getNormalOption(R.drawable.image_holder_landscape)).into(imageView);
        container.addView(view);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Home) context).setTitle(deals.get(position).getName());
                ((Home) context).addFragment(Fragment_ProductStore.newInstance(deals.get(position).getDeal_id(), deals.get(position).getName()), true);
            }
        });
        return view;
    }
}
