/*
 * Adapts a list of Role objects for a spinner and shows each role's name in one item layout, used
 * for both the closed view and the drop-down. The closed view pads only the left edge, while
 * drop-down rows pad all four edges; both use 10dp converted to pixels. A chosen role can be
 * stored and read back through setSelected and getSelected, but the views do not use it.
 */
package com.dordavex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordavex.app.R;
import com.dordavex.app.model.Role;

import java.util.ArrayList;

public class Adapter_Role extends BaseAdapter {
    private Context context;
    private ArrayList<Role> roles;
    private Role selected;

    private static class ViewHolder {
        private TextView txt_name;

        private ViewHolder(View view) {
            this.txt_name = (TextView) view.findViewById(R.id.txt_name);
        }
    }

    public Adapter_Role(Context context, ArrayList<Role> arrayList) {
        this.context = context;
        this.roles = arrayList;
    }

    public long getItemId(int position) {
        return position;
    }

    public int getCount() {
        // The list must not be null.
        return this.roles.size();
    }

    public Role getItem(int position) {
        return this.roles.get(position);
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            // The row is inflated against the parent without being attached, so the layout's own
            // size attributes apply; "layout_inflater" is the LAYOUT_INFLATER_SERVICE name.
            view = ((LayoutInflater) viewGroup.getContext().getSystemService("layout_inflater")).inflate(R.layout.custom_item_for_spinner, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Role role = this.roles.get(position);
        viewHolder.txt_name.setText(role.getRole_name());
        // Converts 10dp to pixels and rounds: density 2.625 gives 26.25 + 0.5 = 26.75, which the
        // cast turns into 26.
        int padding = (int) ((this.context.getResources().getDisplayMetrics().density * 10.0f) + 0.5f);
        viewHolder.txt_name.setPadding(padding, 0, 0, 0);
        return view;
    }

    public Role getSelected() {
        return this.selected;
    }

    public void setSelected(Role role) {
        this.selected = role;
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
        Role role = this.roles.get(position);
        viewHolder.txt_name.setText(role.getRole_name());
        int padding = (int) ((this.context.getResources().getDisplayMetrics().density * 10.0f) + 0.5f);
        // Drop-down rows get the same padding on every side, which gives them more room than the
        // left-only padding of the closed view.
        viewHolder.txt_name.setPadding(padding, padding, padding, padding);
        return view;
    }
}
