/*
 * Full-screen dialog for the password recovery flow, with two modes chosen by the "isForReset"
 * argument. In "forgot" mode it asks for an email; in "reset" mode it asks for a six-character OTP
 * plus a new password typed twice. Valid input is passed to the OTPDialogListener set by the
 * caller, and the progress bar is shown. The ObjectCallback response hides the progress bar again.
 * The views are inflated and wired once per fragment instance, and the mode methods depend on that
 * wiring having run.
 */
package com.dordavex.app.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.dordavex.app.R;
import com.dordavex.app.controller.AnalyticUtil;
import com.dordavex.app.controller.ApiExecutor;
import com.dordavex.app.helper.BetterBounceInterpolator;

public class FragmentOtpVerify extends DialogFragment implements View.OnClickListener, ApiExecutor.ObjectCallback {
    OTPDialogListener otpDialogListener;
    private View rootView, llForgotPass, llResetPass;
    private Context context;
    private Button btn_update, btn_cancel, btn_cancel2, btn_submit;
    private EditText edt_OTP, edt_email, edt_password, edt_retype_password;

    private TextView txt_title, txt_message;
    private ProgressBar progressBar;

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must be called before the window receives content, which is why it runs
        // here and not in onStart.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Applying animation for dialog window here.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The activity context is kept for string lookups in the mode methods and for the status
        // bar colour in onStart.
        context = getActivity();
        // The inflated view is cached in the field, so a recreated view reuses it and the fields
        // keep their values. idMapping and showDetails run only the first time.
        if (rootView == null) {
            rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_otp_verify, container, true);
            idMapping();
            showDetails();
            BetterBounceInterpolator.sweetDialogAnimation(context, rootView);
        }
        return rootView;
    }

    private void showDetails() {
        // With no arguments, or "isForReset" false or absent, the dialog opens in forgot mode.
        if (getArguments() != null && getArguments().getBoolean("isForReset")) {
            resetPassUI();
        } else {
            forgotUI();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticUtil.getInstance().selectContent("OTP verification", null);
    }

    /**
     * This needs idMapping to have run first, because it touches progressBar, the two layouts and
     * both text views.
     */
    public void forgotUI() {
        progressBar.setVisibility(View.GONE);
        llForgotPass.setVisibility(View.VISIBLE);
        llResetPass.setVisibility(View.GONE);
        txt_title.setText(context.getString(R.string.forgot_password));
        txt_message.setText("Please enter your registered email to reset your password.");
    }

    /**
     * Like forgotUI, this only toggles which form is visible. The entered text in either form is
     * left untouched.
     */
    public void resetPassUI() {
        progressBar.setVisibility(View.GONE);
        llForgotPass.setVisibility(View.GONE);
        llResetPass.setVisibility(View.VISIBLE);
        txt_title.setText(context.getString(R.string.reset_password));
        txt_message.setText("Please enter your OTP code which we have sent you in the email to reset the password, kindly check the spam folder as well if you don't find it.");
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // MATCH_PARENT with a transparent background makes the dialog fill the screen, so the
        // inflated layout draws its own surface.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor has effect only while the window draws system bar backgrounds, so
            // the flag is added first.
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            dialog.getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorAccent));
        }
    }

    private void idMapping() {
        llForgotPass = rootView.findViewById(R.id.llForgotPass);
        llResetPass = rootView.findViewById(R.id.llResetPass);
        // The reset-form button has the id btn_ok but is stored as btn_update; onClick dispatches
        // on btn_ok.
        btn_update = (Button) rootView.findViewById(R.id.btn_ok);
        btn_cancel2= (Button) rootView.findViewById(R.id.btn_cancel2);
        btn_submit = (Button) rootView.findViewById(R.id.btn_submit);
        btn_cancel = (Button) rootView.findViewById(R.id.btn_cancel);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        edt_OTP = (EditText) rootView.findViewById(R.id.edt_OTP);
        edt_email = (EditText) rootView.findViewById(R.id.edt_email);
        edt_password = (EditText) rootView.findViewById(R.id.edt_password);
        edt_retype_password = (EditText) rootView.findViewById(R.id.edt_retype_password);

        ((ImageView) rootView.findViewById(R.id.iv_icon)).setColorFilter(Color.WHITE);
        ((ImageView) rootView.findViewById(R.id.iv_icon)).setImageResource(R.drawable.ic_change_password);

        txt_title = (TextView) rootView.findViewById(R.id.txt_title);
        txt_message = (TextView) rootView.findViewById(R.id.txt_message);
        txt_message.setVisibility(View.VISIBLE);

        setOnClickListeners();
    }

    private void setOnClickListeners() {
        btn_cancel.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        btn_update.setOnClickListener(this);
        btn_cancel2.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                if (isValid()) {
                    // The progress bar stays visible until response() hides it; validation
                    // failures never show it.
                    progressBar.setVisibility(View.VISIBLE);
                    if (otpDialogListener != null)
                        otpDialogListener.forgotPassClick(edt_email.getText().toString());
                }
                break;
            case R.id.btn_ok:
                if (isValidReset()) {
                    progressBar.setVisibility(View.VISIBLE);
                    if (otpDialogListener != null)
                        otpDialogListener.resetPassClick(edt_OTP.getText().toString(), edt_password.getText().toString());
                }
                break;
            case R.id.btn_cancel:
            // Both forms have their own cancel button, and either one simply closes the dialog.
            case R.id.btn_cancel2:
                dismiss();
                break;
        }
    }

    private boolean isValid() {
        // Only emptiness is checked; any non-empty text, even a malformed address, passes to the
        // listener.
        if (edt_email.getText().toString().isEmpty()) {
            edt_email.setError("Please enter your email id");
            return false;
        }
        return true;
    }

    /**
     * The checks run in order and stop at the first failure, so at most one field shows an error
     * per tap.
     */
    private boolean isValidReset() {
        if (edt_OTP.getText().toString().isEmpty()) {
            edt_OTP.setError("Please enter otp");
            return false;
        }
        // The OTP must be exactly six characters; for example, "12345" or "1234567" is rejected.
        if (edt_OTP.getText().toString().length() != 6) {
            edt_OTP.setError("Please enter valid otp");
            return false;
        }
        if (edt_password.getText().toString().isEmpty()) {
            edt_password.setError("Please enter password");
            return false;
        } else if (!edt_password.getText().toString().matches("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[@$!%*?&])[A-Za-z\\d@$!%*?&]{8,}$")) {
            edt_password.setError("Password must be minimum 8 character including uppercase, lowercase, number, special character");
            return false;
        } else {
            if (edt_retype_password.getText().toString().isEmpty()) {
                edt_retype_password.setError("Please enter retype password");
                return false;
            }
            // The comparison is exact and case-sensitive, so "Abc" and "abc" do not match.
            if (!edt_password.getText().toString().equals(edt_retype_password.getText().toString())) {
                edt_retype_password.setError("Your passwords are not matching please check.");
                return false;
            }
        }
        return true;
    }

    @Override
    public <T> void response(String url, String status, T object) {
        // isAdded avoids touching views after the fragment is detached. The url, status and object
        // are not inspected, so any response only hides the progress bar.
        if (isAdded()) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public OTPDialogListener getOtpDialogListener() {
        return otpDialogListener;
    }

    public void setOtpDialogListener(OTPDialogListener otpDialogListener) {
        this.otpDialogListener = otpDialogListener;
    }

    /**
     * The listener receives raw field text; this fragment does no network work itself.
     */
    public interface OTPDialogListener {
        void forgotPassClick(String email);

        void resetPassClick(String otp, String password);
    }
}
