package com.dordavex.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.amplifyframework.auth.AuthUserAttribute;
import com.amplifyframework.auth.AuthUserAttributeKey;
import com.amplifyframework.core.Amplify;
import com.dordavex.app.R;
import com.dordavex.app.controller.APIs;
import com.dordavex.app.controller.AnalyticUtil;
import com.dordavex.app.controller.ApiExecutor;
import com.dordavex.app.helper.AppLog;
import com.dordavex.app.helper.BottomSheetRole;
import com.dordavex.app.model.IntString;
import com.dordavex.app.model.Role;
import com.dordavex.app.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the stored user. The name can be changed (Amplify Auth, then User), and the roles are
 * chosen in BottomSheetRole and sent to the service.
 */
public class Profile extends BaseActivity implements View.OnClickListener, ApiExecutor.ObjectCallback {
    private static String TAG = "Profile Page";
    private EditText edt_name;
    private Button btn_save_name, btn_roles;
    private TextView txt_email, txt_phone, txt_fide_id, txt_rating, txt_country, txt_roles;
    private ImageView progressBar;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        user = new User(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        edt_name = findViewById(R.id.edt_name);
        btn_save_name = findViewById(R.id.btn_save_name);
        btn_roles = findViewById(R.id.btn_roles);
        txt_email = findViewById(R.id.txt_email);
        txt_phone = findViewById(R.id.txt_phone);
        txt_fide_id = findViewById(R.id.txt_fide_id);
        txt_rating = findViewById(R.id.txt_rating);
        txt_country = findViewById(R.id.txt_country);
        txt_roles = findViewById(R.id.txt_roles);
        progressBar = findViewById(R.id.progressBar);
        setProgressLoading(progressBar);

        btn_save_name.setOnClickListener(this);
        btn_roles.setOnClickListener(this);
        setDetails();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticUtil.getInstance().pushOpenScreenEvent(this, TAG, null);
    }

    private void setDetails() {
        edt_name.setText(user.getName());
        txt_email.setText(user.getEmail());
        txt_phone.setText(user.getMobileNo());
        txt_fide_id.setText(user.getFIDEId());
        txt_rating.setText(user.getFideRating());
        IntString country = user.getCountry();
        txt_country.setText(country == null ? null : country.getName());
        showRoles();
        // A new process hasn't kept the roles yet: the service's answer marks the user's own.
        if (ApiExecutor.roles == null)
            new ApiExecutor().withContext(this).loadService(APIs.USER_ROLE).setBundle(null).setObjectTypeCallback(this).execute();
    }

    private void showRoles() {
        if (ApiExecutor.roles == null || ApiExecutor.roles.isEmpty()) {
            txt_roles.setText(getString(R.string.account_no_roles));
        } else {
            txt_roles.setText(TextUtils.join(", ", roleNames(ApiExecutor.roles)));
        }
    }

    private List<String> roleNames(List<Role> roles) {
        List<String> names = new ArrayList<>();
        for (Role role : roles)
            names.add(role.getRole_name());
        return names;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_name:
                if (edt_name.getText().toString().trim().isEmpty())
                    edt_name.setError("Please enter your name");
                else
                    saveName(edt_name.getText().toString());
                break;
            case R.id.btn_roles:
                BottomSheetRole bottomSheetRole = new BottomSheetRole();
                bottomSheetRole.setCurrentRole(ApiExecutor.roles);
                bottomSheetRole.setResponseListener(new BottomSheetRole.ResponseListener() {
                    @Override
                    public void response(ArrayList<Role> roles) {
                        saveRoles(roles);
                    }
                });
                bottomSheetRole.show(getSupportFragmentManager(), bottomSheetRole.getTag());
                break;
        }
    }

    private void saveName(String name) {
        progressBar.setVisibility(View.VISIBLE);
        btn_save_name.setEnabled(false);
        // Amplify calls back off the main thread, so the views are changed through runOnUiThread.
        Amplify.Auth.updateUserAttributes(
                Collections.singletonList(new AuthUserAttribute(AuthUserAttributeKey.name(), name)),
                result -> runOnUiThread(() -> {
                    progressBar.setVisibility(View.GONE);
                    btn_save_name.setEnabled(true);
                    user.setName(name);
                    Toast.makeText(Profile.this, getString(R.string.account_name_updated), Toast.LENGTH_SHORT).show();
                }),
                error -> runOnUiThread(() -> {
                    AppLog.E(TAG, error.toString());
                    progressBar.setVisibility(View.GONE);
                    btn_save_name.setEnabled(true);
                    Toast.makeText(Profile.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                }));
    }

    private void saveRoles(ArrayList<Role> roles) {
        progressBar.setVisibility(View.VISIBLE);
        btn_roles.setEnabled(false);
        Map<String, String> map = new HashMap<>();
        map.put("roles", TextUtils.join(",", roleNames(roles)));
        new ApiExecutor().withContext(this).loadService(APIs.ATTACH_USER_ROLE)
                .setBundle(map).setObjectTypeCallback(this).execute();
    }

    /**
     * On SFD ApiExecutor has already kept the user's roles in ApiExecutor.roles.
     */
    @Override
    public <T> void response(String url, String status, T response) {
        if (url.equalsIgnoreCase(APIs.USER_ROLE) && "SFD".equalsIgnoreCase(status))
            showRoles();
        if (url.equalsIgnoreCase(APIs.ATTACH_USER_ROLE)) {
            progressBar.setVisibility(View.GONE);
            btn_roles.setEnabled(true);
            if ("SFD".equalsIgnoreCase(status))
                showRoles();
            else
                Toast.makeText(this, getString(R.string.account_roles_not_saved), Toast.LENGTH_SHORT).show();
        }
    }
}
