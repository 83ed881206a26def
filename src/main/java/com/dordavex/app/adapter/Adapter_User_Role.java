package com.dordavex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordavex.app.R;
import com.dordavex.app.model.Role;

import java.util.ArrayList;

/**
 * Role list with several choices. A tap toggles a role's selected flag; each row shows a check box
 * with its state. The flag is kept on the Role objects themselves.
 */
public class Adapter_User_Role extends BaseAdapter {
    private Context context;
    private ArrayList<Role> roles;

    private static class ViewHolder {
        private TextView txt_name;
        private ImageView iv_logo;

        private ViewHolder(View view) {
            this.txt_name = (TextView) view.findViewById(R.id.txt_name);
            this.iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
            // The row layout is the spinner row, whose image is hidden by default.
            this.iv_logo.setVisibility(View.VISIBLE);
        }
    }

    public Adapter_User_Role(Context context, ArrayList<Role> arrayList) {
        this.context = context;
        this.roles = arrayList;
    }

    public long getItemId(int position) {
        return position;
    }

    public int getCount() {
        return this.roles.size();
    }

    public Role getItem(int position) {
        return this.roles.get(position);
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_item_for_spinner, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Role role = this.roles.get(position);
        viewHolder.txt_name.setText(role.getRole_name());
        viewHolder.iv_logo.setImageResource(role.isSelected() ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
        // 10dp in pixels on every side.
        int padding = (int) ((this.context.getResources().getDisplayMetrics().density * 10.0f) + 0.5f);
        viewHolder.txt_name.setPadding(padding, padding, padding, padding);
        return view;
    }

    /**
     * Toggles the role at this position and redraws the list.
     */
    public void setSelected(int position) {
        Role role = this.roles.get(position);
        role.setSelected(!role.isSelected());
        notifyDataSetChanged();
    }

    /**
     * The chosen roles, in list order.
     */
    public ArrayList<Role> getSelected() {
        ArrayList<Role> selected = new ArrayList<>();
        for (Role role : this.roles) {
            if (role.isSelected()) {
                selected.add(role);
            }
        }
        return selected;
    }
}
