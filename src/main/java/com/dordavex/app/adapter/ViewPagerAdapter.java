/*
 * Feeds a fragment ViewPager with one Fragment_WebView page per Social entry, each titled by its
 * social type. getTabView builds a custom tab view for a position, with the entry's icon loaded by
 * Glide and the same title that getPageTitle returns. Pages and tabs are read from one list by the
 * same index, so they stay aligned.
 */
package com.dordavex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bumptech.glide.Glide;
import com.dordavex.app.R;
import com.dordavex.app.fragment.Fragment_WebView;
import com.dordavex.app.model.Social;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private ArrayList<Social> arrayList;

    public ViewPagerAdapter(FragmentManager fm, Context context, ArrayList<Social> arrayList) {
        super(fm);
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for the position, so
        // each Social entry builds its page once while the adapter keeps that page.
        return Fragment_WebView.newInstance(arrayList.get(position));
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return arrayList.get(position).getSocial_type();
    }

    public View getTabView(int position) {

        // Inflated with a null parent, so layout parameters on the tab layout's root are not
        // applied; the caller attaches the returned view to a tab.
        View tab = LayoutInflater.from(context).inflate(R.layout.custom_tab_layout, null);

        TextView title = (TextView) tab.findViewById(R.id.title);

        ImageView imageView = (ImageView) tab.findViewById(R.id.icon);

        // The icon loads asynchronously; the title below is set at once.
        Glide.with(context)
                .load(arrayList.get(position).getIcon())
                .into(imageView);

        title.setText(getPageTitle(position));

        return tab;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

}
