package com.dordavex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amplifyframework.auth.AuthUserAttribute;
import com.amplifyframework.auth.AuthUserAttributeKey;
import com.amplifyframework.auth.options.AuthSignUpOptions;
import com.amplifyframework.core.Amplify;
import com.dordavex.app.R;
import com.dordavex.app.controller.AnalyticUtil;
import com.dordavex.app.helper.AppLog;
import com.dordavex.app.helper.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Sign-up screen opened from LoginAmazon. The account is created with Amplify Auth; after the
 * email verification notice it goes back to the sign-in form with the email filled in.
 */
public class Registration extends BaseActivity implements View.OnClickListener {
    private static String TAG = "Registration Page";
    private EditText edt_name, edt_email, edt_password, edt_retype_password;
    private Button btn_signup;
    private TextView txt_terms;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        edt_name = findViewById(R.id.edt_name);
        edt_email = findViewById(R.id.edt_email);
        edt_password = findViewById(R.id.edt_password);
        edt_retype_password = findViewById(R.id.edt_retype_password);
        btn_signup = findViewById(R.id.btn_signup);
        txt_terms = findViewById(R.id.txt_terms);
        progressBar = findViewById(R.id.progressBar);

        btn_signup.setOnClickListener(this);
        txt_terms.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticUtil.getInstance().pushOpenScreenEvent(this, TAG, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_signup:
                if (isValid())
                    signUp();
                break;
            case R.id.txt_terms:
                startActivity(new Intent(this, TermsConditions.class));
                break;
        }
    }

    private void signUp() {
        progressBar.setVisibility(View.VISIBLE);
        btn_signup.setEnabled(false);

        String email = edt_email.getText().toString();
        List<AuthUserAttribute> attributes = new ArrayList<>();
        attributes.add(new AuthUserAttribute(AuthUserAttributeKey.email(), email));
        attributes.add(new AuthUserAttribute(AuthUserAttributeKey.name(), edt_name.getText().toString()));

        // Amplify calls back off the main thread, so the views are changed through runOnUiThread.
        Amplify.Auth.signUp(email, edt_password.getText().toString(),
                AuthSignUpOptions.builder().userAttributes(attributes).build(),
                result -> runOnUiThread(() -> {
                    AppLog.E(TAG, "Sign up : " + result);
                    progressBar.setVisibility(View.GONE);
                    btn_signup.setEnabled(true);

                    DialogUtil.showDialogSingleButton(Registration.this, 0, "Email verification"
                            , "Please verify the email address; we have sent a verification link to your email address; kindly check the spam folder as well if you don't find it."
                            , "Ok", new DialogUtil.CallBack() {
                                @Override
                                public void onDismiss(boolean yes) {
                                    // Back to the sign-in form below, made anew with the email.
                                    Intent intent = new Intent(Registration.this, LoginAmazon.class);
                                    intent.putExtra("email", email);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                }),
                error -> runOnUiThread(() -> {
                    AppLog.E(TAG, error.toString());
                    progressBar.setVisibility(View.GONE);
                    btn_signup.setEnabled(true);

                    Toast.makeText(Registration.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                }));
    }

    /**
     * Checks stop at the first failing field. The password follows the rule of
     * Fragment_Change_Password.
     */
    private boolean isValid() {
        String password = edt_password.getText().toString();
        if (edt_name.getText().toString().trim().isEmpty()) {
            edt_name.setError("Please enter your name");
            return false;
        } else if (edt_email.getText().toString().isEmpty()) {
            edt_email.setError("Please enter your email id");
            return false;
        } else if (password.isEmpty()) {
            edt_password.setError("Please enter your password");
            return false;
        } else if (!password.matches("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[@$!%*?&])[A-Za-z\\d@$!%*?&]{8,}$")) {
            edt_password.setError("Password must be minimum 8 character including uppercase, lowercase, number, special character");
            return false;
        } else if (edt_retype_password.getText().toString().isEmpty()) {
            edt_retype_password.setError("Please enter retype password");
            return false;
        } else if (!password.equals(edt_retype_password.getText().toString())) {
            edt_retype_password.setError("Your passwords are not matching please check.");
            return false;
        }
        return true;
    }
}
