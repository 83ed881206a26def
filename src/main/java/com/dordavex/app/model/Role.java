/*
 * A role as Gson reads or writes it: a name under the JSON key roleName and a selected flag; the
 * @Expose marks let a Gson set to require them include both fields.
 */
package com.dordavex.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Role {

    @Expose
    @SerializedName("roleName")
    private String role_name;
    @Expose
    @SerializedName("selected")
    private boolean selected;

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
