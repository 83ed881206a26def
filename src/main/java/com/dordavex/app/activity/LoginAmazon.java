/*
 * Signs a user in through Amplify Auth with the typed email and password. On success it pushes
 * device attributes, copies the profile attributes into the local User, stores the session's ID
 * and refresh tokens, and then opens Home. An unconfirmed account gets its sign-up code resent
 * instead, and wrong credentials show a dialog. Guest entry goes through ApiExecutor, whose
 * response() callback also leads to Home, and forgot-password runs through a FragmentOtpVerify
 * dialog that calls back into forgotPassClick and resetPassClick. Each Amplify result is posted
 * with runOnUiThread before views are touched, because Amplify delivers callbacks off the main
 * thread.
 */
package com.dordavex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotConfirmedException;
import com.amplifyframework.auth.AuthException;
import com.amplifyframework.auth.AuthUserAttribute;
import com.amplifyframework.auth.AuthUserAttributeKey;
import com.amplifyframework.auth.cognito.AWSCognitoAuthSession;
import com.amplifyframework.auth.result.AuthSignUpResult;
import com.amplifyframework.auth.result.AuthUpdateAttributeResult;
import com.amplifyframework.core.Amplify;
import com.amplifyframework.core.Consumer;
import com.dordavex.app.controller.APIs;
import com.dordavex.app.R;
import com.dordavex.app.controller.AnalyticUtil;
import com.dordavex.app.controller.ApiExecutor;
import com.dordavex.app.controller.AppController;
import com.dordavex.app.fcm.PlayServiceHelper;
import com.dordavex.app.fragment.FragmentOtpVerify;
import com.dordavex.app.helper.AppLog;
import com.dordavex.app.helper.DialogUtil;
import com.dordavex.app.helper.Helper;
import com.dordavex.app.helper.Util;
import com.dordavex.app.model.IntString;
import com.dordavex.app.model.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginAmazon extends BaseActivity implements View.OnClickListener, ApiExecutor.ObjectCallback, FragmentOtpVerify.OTPDialogListener {
    private static String TAG = "Login Page";
    private EditText edt_email, edt_password;
    private Button btn_signin;
    private TextView txt_guest, txt_registration, txt_forgot_password;
    private ProgressBar progressBar;
    /**
     * Filled asynchronously by the PlayServiceHelper callback; loginSuccess sends whatever value
     * it holds, which is still null if the token has not arrived before sign-in completes.
     */
    private String device_token;
    /**
     * Created in onCreate and written by setUserData and the session step in loginSuccess before
     * Home is opened.
     */
    private User user;
    /**
     * Assigned only when forgot-password is tapped; forgotPassClick and resetPassClick dereference
     * it, so they rely on the dialog having been opened from this activity.
     */
    private FragmentOtpVerify otpDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_amazone);
        // Built before anything else because every later callback writes into this object.
        user = new User(LoginAmazon.this);
        Helper.setTransparentStatusBar(this);
        Helper.setStatusBarColor(this, ContextCompat.getColor(this, android.R.color.transparent));

        idMapping();
        setOnClickListeners();
        // Pre-fills the email passed by the caller; a missing "email" extra gives null, which an
        // EditText shows as an empty field.
        edt_email.setText(getIntent().getStringExtra("email"));
    }

    private void setOnClickListeners() {

        btn_signin.setOnClickListener(this);
        txt_guest.setOnClickListener(this);
        txt_registration.setOnClickListener(this);
        txt_forgot_password.setOnClickListener(this);

        // The push token arrives through this callback at some later time; it is only stored and
        // logged here and is consumed later by loginSuccess.
        new PlayServiceHelper(this, new PlayServiceHelper.Callback() {
            @Override
            public void response(String token) {
                device_token = token;
                AppLog.E(TAG, "device_token : " + device_token);
            }
        });
    }

    private void idMapping() {
        edt_email = findViewById(R.id.edt_email);
        edt_password = findViewById(R.id.edt_password);
        btn_signin = findViewById(R.id.btn_signin);
        txt_registration = findViewById(R.id.txt_registration);
        txt_guest = findViewById(R.id.txt_guest);
        txt_forgot_password = findViewById(R.id.txt_forgot_password);
        progressBar = findViewById(R.id.progressBar);

        Helper.setAlpha(txt_forgot_password);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, so returning from Registration logs the screen again.
        AnalyticUtil.getInstance().pushOpenScreenEvent(this, TAG, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_signin:
                // isValid marks every empty field, so both errors can show at once; login starts
                // only when both fields hold text.
                if (isValid())
                    performLogin();

                break;
            case R.id.txt_guest:
                // Both entry buttons are disabled so a second request cannot start while this one
                // runs; response() re-enables them for any URL.
                progressBar.setVisibility(View.VISIBLE);
                btn_signin.setEnabled(false);
                txt_guest.setEnabled(false);

                // Guest registration sends no parameters; its outcome comes back through
                // response() with APIs.GUEST_REGISTRATION as the url.
                new ApiExecutor().
                        withContext(this).
                        loadService(APIs.GUEST_REGISTRATION).
                        setBundle(null).
                        setObjectTypeCallback(this).
                        execute();
                break;
            case R.id.txt_registration:
                Intent intent = new Intent(this, Registration.class);
                startActivity(intent);
                break;
            case R.id.txt_forgot_password:
                // A new dialog is created on each tap and kept in otpDialog so the reset callbacks
                // can update or dismiss it.
                otpDialog = new FragmentOtpVerify();
                otpDialog.setOtpDialogListener(this);
                otpDialog.show(getSupportFragmentManager(), TAG);
                break;
        }
    }

    private void performLogin() {

        // The catch only covers exceptions thrown while starting the sign-in call; failures
        // Amplify reports later go to the error callback in loginIntoAmazon instead.
        try {
            progressBar.setVisibility(View.VISIBLE);
            btn_signin.setEnabled(false);
            txt_guest.setEnabled(false);

            loginIntoAmazon();

        } catch (Exception ex) {
            progressBar.setVisibility(View.GONE);
            btn_signin.setEnabled(true);
            txt_guest.setEnabled(true);

            // Re-runs the Cognito setup held by AppController after the controls are restored, so
            // the user can try again.
            AppController.getInstance().setupCognito();
        }
    }

    private void loginIntoAmazon() {

        // Passes the raw field text without trimming; the result callback handles complete and
        // incomplete sign-ins, and the error callback handles rejections.
        Amplify.Auth.signIn(
                edt_email.getText().toString(),
                edt_password.getText().toString(),
                result -> {
                    AppLog.E("AuthQuickstart", result.isSignInComplete() ? "Sign in succeeded" : "Sign in not complete");

                    // An incomplete sign-in means a further step is required; this screen does not
                    // continue it, and only restores the controls and shows a toast.
                    if (result.isSignInComplete()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppLog.E(TAG, "Login success : " + Amplify.Auth.getCurrentUser().getUserId());
                                loginSuccess();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                btn_signin.setEnabled(true);
                                txt_guest.setEnabled(true);
                                Toast.makeText(LoginAmazon.this, "Sign in not complete", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                },
                error -> {

                    AppLog.E("AuthQuickstart error", error.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            progressBar.setVisibility(View.GONE);
                            btn_signin.setEnabled(true);
                            txt_guest.setEnabled(true);

                            // The branch is chosen by the cause inside the AuthException: an
                            // unconfirmed user gets a new code, a not-authorized user gets the
                            // wrong-credentials dialog, and anything else shows the message text.
                            if (error.getCause() instanceof UserNotConfirmedException) {

                                sendOTP();
                            } else if (error.getCause() instanceof NotAuthorizedException) {
                                DialogUtil.showDialogSingleButton(LoginAmazon.this, 0, "Wrong Credentials"
                                        , "Please check your email id and password."
                                        , "Ok", null);
                            } else {
                                // The "" prefix turns a null message into the text "null" instead
                                // of passing null to makeText.
                                Toast.makeText(LoginAmazon.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
        );
    }

    /**
     * Resends the sign-up confirmation code to the typed email. It locks the controls again
     * because the sign-in error path has just re-enabled them.
     */
    private void sendOTP() {

        progressBar.setVisibility(View.VISIBLE);
        btn_signin.setEnabled(false);
        txt_guest.setEnabled(false);

        Amplify.Auth.resendSignUpCode(edt_email.getText().toString(), new Consumer<AuthSignUpResult>() {
            @Override
            public void accept(AuthSignUpResult authSignUpResult) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        btn_signin.setEnabled(true);
                        txt_guest.setEnabled(true);

                        DialogUtil.showDialogSingleButton(LoginAmazon.this, 0, "Email verification"
                                , "Please verify the email address; we have sent a verification link to your email address; kindly check the spam folder as well if you don't find it."
                                , "Ok", new DialogUtil.CallBack() {
                                    @Override
                                    public void onDismiss(boolean yes) {
                                        // Finishes the activity whatever value onDismiss receives,
                                        // returning the user to the previous screen to check their
                                        // mail.
                                        finish();
                                    }
                                });

                    }
                });
            }
        }, new Consumer<AuthException>() {
            @Override
            public void accept(AuthException value) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        progressBar.setVisibility(View.GONE);
                        btn_signin.setEnabled(true);
                        txt_guest.setEnabled(true);

                        Toast.makeText(LoginAmazon.this, "" + value.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Starts two Amplify calls back to back without chaining them: the attribute update and the
     * attribute fetch. The fetch can finish first, and an update failure only restores the
     * controls and shows a toast, so it does not stop the fetch path from reaching Home.
     */
    private void loginSuccess() {
        List<AuthUserAttribute> list = new ArrayList<>();
        // Writes three custom attributes: a device id from Util, the push token and the fixed type
        // "ANDROID".
        list.add(new AuthUserAttribute(AuthUserAttributeKey.custom("custom:Device_Id"), Util.getUniquePsuedoID()));
        list.add(new AuthUserAttribute(AuthUserAttributeKey.custom("custom:Device_Token"), device_token));
        list.add(new AuthUserAttribute(AuthUserAttributeKey.custom("custom:Device_Type"), "ANDROID"));

        Amplify.Auth.updateUserAttributes(list
                , new Consumer<Map<AuthUserAttributeKey, AuthUpdateAttributeResult>>() {
                    @Override
                    public void accept(Map<AuthUserAttributeKey, AuthUpdateAttributeResult> authUserAttributes) {
                        // A successful update is only logged; nothing else waits on it.
                        AppLog.D("AuthDemo", "User attributes accept= " + authUserAttributes.toString());
                    }
                }
                , new Consumer<AuthException>() {
                    @Override
                    public void accept(AuthException error) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                btn_signin.setEnabled(true);
                                txt_guest.setEnabled(true);

                                Toast.makeText(LoginAmazon.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                });


        // On success the chain runs setUserData, two analytics events, fetchAuthSession and
        // finally performIntent; on failure the controls come back and the user stays on this
        // screen.
        Amplify.Auth.fetchUserAttributes(
                attributes -> {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            btn_signin.setEnabled(true);
                            txt_guest.setEnabled(true);

                            AppLog.I("AuthDemo", "User attributes = " + attributes.toString());
                            setUserData(attributes);
                            // Runs after setUserData so that user.getId() and user.getName()
                            // already hold the fetched values.
                            AnalyticUtil.getInstance().
                                    userEnrollmentLog(AnalyticUtil.LOGIN,
                                            user.getId(), user.getName());

                            AnalyticUtil.getInstance().userTypeEvent(LoginAmazon.this,
                                    "LoggedIn User", Util.getUniquePsuedoID());

                            // A session error is only logged, so the controls stay enabled and the
                            // user stays on this screen with no message.
                            Amplify.Auth.fetchAuthSession(res -> {

                                AWSCognitoAuthSession cognitoAuthSession = (AWSCognitoAuthSession) res;
                                String token;
                                // Both outcomes read the same user-pool ID and refresh tokens; the
                                // identity id only changes what is logged.
                                switch (cognitoAuthSession.getIdentityId().getType()) {
                                    case SUCCESS:
                                        AppLog.E("AuthQuickStart", "IdentityId: " + cognitoAuthSession.getIdentityId().getValue());
                                        token = cognitoAuthSession.getUserPoolTokens().getValue().getIdToken();
                                        String refreshToken = cognitoAuthSession.getUserPoolTokens().getValue().getRefreshToken();
                                        user.setToken(token);
                                        user.setRefreshToken(refreshToken);
                                        break;
                                    // A missing identity id does not block login; the user-pool
                                    // tokens are still stored and navigation still happens.
                                    case FAILURE:
                                        AppLog.E("AuthQuickStart", "IdentityId not present because: "
                                                + cognitoAuthSession.getIdentityId()
                                                .getError()
                                                .toString());
                                        token = cognitoAuthSession.getUserPoolTokens().getValue().getIdToken();
                                        refreshToken = cognitoAuthSession.getUserPoolTokens().getValue().getRefreshToken();
                                        user.setToken(token);
                                        user.setRefreshToken(refreshToken);
                                        break;
                                }
                                // Reached after either case has stored the tokens.
                                performIntent();
                            }, error -> AppLog.E("AuthQuickStart", error.toString()));
                        }
                    });

                },
                error ->
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            btn_signin.setEnabled(true);
                            txt_guest.setEnabled(true);

                            Toast.makeText(LoginAmazon.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
        );
    }

    /**
     * Copies known attribute keys into the User and ignores unknown keys; if a key appears twice,
     * the later value wins. The country's name and id come from two separate attributes, so they
     * are gathered into one IntString and set once after the loop, and either part stays unset if
     * its attribute is missing.
     */
    private void setUserData(List<AuthUserAttribute> attributes) {
        // The user id comes from the current Amplify user, not from the attribute list.
        user.setId(Amplify.Auth.getCurrentUser().getUserId());
        // Stamps the rating's last-updated time with the current moment in milliseconds.
        user.setRatingLastUpdated(Calendar.getInstance().getTimeInMillis());

        IntString country = new IntString();
        for (int i = 0; i < attributes.size(); i++) {
            // Each attribute is handled inside its own try, so a failure on one value is printed
            // and the loop moves on to the rest.
            try {
                switch (attributes.get(i).getKey().getKeyString()) {
                    case "name":
                        user.setName(attributes.get(i).getValue());
                        break;
                    case "email":
                        user.setEmail(attributes.get(i).getValue());
                        break;
                    case "phone_number":
                        user.setMobileNo(attributes.get(i).getValue());
                        break;
                    case "birthdate":
                        user.setDOB(attributes.get(i).getValue());
                        break;
                    case "picture":
                        user.setUserProfile(attributes.get(i).getValue());
                        break;
                    case "custom:Country":
                        country.setName(attributes.get(i).getValue());
                        break;
                    case "custom:Country_Id":
                        country.setId(attributes.get(i).getValue());
                        break;
                    case "custom:Fide_Id_2":
                        user.setFIDEId(attributes.get(i).getValue());
                        break;
                    case "custom:Fide_Rating_2":
                        user.setFideRating(attributes.get(i).getValue());
                        break;

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        user.setCountry(country);
        // Marks the account type with the fixed text "Logged-in User".
        user.setUserType("Logged-in User");

    }

    /**
     * Packs the typed email and password under the keys "email" and "password".
     */
    private Map<String, String> generateMap() {
        Map<String, String> map = new HashMap<>();
        map.put("email", edt_email.getText().toString());
        map.put("password", edt_password.getText().toString());
        return map;
    }

    /**
     * Checks both fields without stopping at the first, so each empty field shows its own error.
     * Example: an empty email with a filled password sets isValid to false at the first check, and
     * the second check can only keep it false.
     */
    private boolean isValid() {
        boolean isValid;

        if (edt_email.getText().toString().isEmpty()) {
            edt_email.setError("Please enter your email id");
            isValid = false;
        } else {
            isValid = true;
        }

        if (edt_password.getText().toString().isEmpty()) {
            edt_password.setError("Please enter your password");
            isValid = false;
        }

        return isValid;
    }

    /**
     * Every URL gives the controls back; a guest registration that succeeded goes on to Home as a
     * sign-in does.
     */
    @Override
    public <T> void response(String url, String status, T result) {
        progressBar.setVisibility(View.GONE);
        btn_signin.setEnabled(true);
        txt_guest.setEnabled(true);
        // Only guest registration returning status "SFD" leads to Home; any other status or URL
        // just restores the controls.
        if (url.equalsIgnoreCase(APIs.GUEST_REGISTRATION) && "SFD".equalsIgnoreCase(status))
            performIntent();
    }

    /**
     * The code goes to the email; the same dialog then switches to reset mode.
     */
    @Override
    public void forgotPassClick(String email) {
        Amplify.Auth.resetPassword(email,
                result -> runOnUiThread(() -> otpDialog.resetPassUI()),
                error -> runOnUiThread(() -> {
                    // On failure the dialog stays open so the user can retry; only the dialog's
                    // response handler and a toast run.
                    otpDialog.response(null, null, null);
                    Toast.makeText(LoginAmazon.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                }));
    }

    @Override
    public void resetPassClick(String otp, String password) {
        // The Amplify call takes the new password first and the code second, which is the reverse
        // of this method's (otp, password) parameters.
        Amplify.Auth.confirmResetPassword(password, otp,
                () -> runOnUiThread(() -> {
                    // The OTP dialog is dismissed before the confirmation dialog appears; on
                    // failure it stays open for another attempt.
                    otpDialog.dismiss();
                    DialogUtil.showDialogSingleButton(LoginAmazon.this, R.drawable.ic_change_password, getString(R.string.reset_password)
                            , getString(R.string.your_password_has_been_changed_successfully), getString(R.string.ok), null);
                }),
                error -> runOnUiThread(() -> {
                    otpDialog.response(null, null, null);
                    Toast.makeText(LoginAmazon.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                }));
    }

    /**
     * Opens Home with earlier activities cleared through Helper, then finishes this screen so Back
     * does not return to login.
     */
    private void performIntent() {
        Intent intent = new Intent(LoginAmazon.this, Home.class);
        Helper.clearAllPreviousActivity(intent);
        startActivity(intent);
        finish();
    }
}
