/*
 * Lets the signed-in user change their password through a form with old, new and confirm fields.
 * Tapping submit runs isValidate, then passes the old and new passwords to Amplify's auth
 * updatePassword call. The success and failure callbacks each move back to the UI thread, hide the
 * progress bar and show a one-button dialog. On success the dialog leads back out of the screen;
 * on failure the form stays as it was. The toolbar elevation is turned off while the screen is
 * shown and turned back on when its view is destroyed.
 */
package com.dordavex.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.amplifyframework.auth.AuthException;
import com.amplifyframework.core.Action;
import com.amplifyframework.core.Amplify;
import com.amplifyframework.core.Consumer;
import com.dordavex.app.R;
import com.dordavex.app.activity.Home;
import com.dordavex.app.controller.AnalyticUtil;
import com.dordavex.app.controller.ApiExecutor;
import com.dordavex.app.helper.AppLog;
import com.dordavex.app.helper.DialogUtil;

/**
 * Implements ApiExecutor.ObjectCallback, but the password change itself goes through Amplify, so
 * response has nothing to handle.
 */
public class Fragment_Change_Password extends Fragment implements View.OnClickListener, ApiExecutor.ObjectCallback {

    private Context context;
    private View rootView;
    private Button btn_submit;
    private ProgressBar progressBar;
    private EditText edt_old_password, edt_new_password, edt_confirm_password;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Casts straight to Home, so the host activity must be a Home or this line throws;
        // onResume and onDestroyView check with instanceof instead.
        context = (Home) getActivity();
        ((Home) context).setTitle(getString(R.string.change_password));

        // The inflated view is kept in a field and reused when the view is created again, for
        // example when coming back from the back stack. Entered text survives, and the views are
        // looked up and the listener set only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_change_password, container, false);
            idMapping();
            setClickListeners();
            setDetails();
        }
        return rootView;
    }

    private void idMapping() {
        btn_submit = rootView.findViewById(R.id.btn_submit);
        edt_old_password = rootView.findViewById(R.id.edt_old_password);
        edt_new_password = rootView.findViewById(R.id.edt_new_password);
        edt_confirm_password = rootView.findViewById(R.id.edt_confirm_password);
        progressBar = rootView.findViewById(R.id.progressBar);
    }

    private void setClickListeners() {
        btn_submit.setOnClickListener(this);
    }

    private void setDetails() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment takes no part in the options menu, and
        // onPrepareOptionsMenu is never called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The host menu must contain action_back, since findItem's result is used with no null
        // check.
        menu.findItem(R.id.action_back).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            if (isValidate()) {
                // The spinner is shown before the asynchronous call starts. Each of the two
                // callbacks below hides it again.
                progressBar.setVisibility(View.VISIBLE);
                // The current and new passwords are read from the fields at tap time. Amplify then
                // reports back through either the Action (success) or the Consumer (failure).
                Amplify.Auth.updatePassword(edt_old_password.getText().toString(), edt_new_password.getText().toString(), new Action() {
                    @Override
                    public void call() {
                        AppLog.E("call", "DONE : ");

                        // getActivity() is null once the fragment has been detached, for example
                        // after the user left the screen before the answer came. In that case the
                        // UI work is skipped.
                        if (getActivity() != null) {
                            // Views may only be touched on the main thread, so the result handling
                            // is posted there.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                    DialogUtil.showDialogSingleButton(context,R.drawable.ic_change_password, getString(R.string.change_password), getString(R.string.your_password_has_been_changed_successfully), getString(R.string.ok), new DialogUtil.CallBack() {
                                        @Override
                                        public void onDismiss(boolean confirmed) {
                                            if (confirmed) {
                                                // The screen is left only when the dialog reports
                                                // confirmed; other dismissals keep the user here.
                                                getActivity().onBackPressed();
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }
                }, new Consumer<AuthException>() {
                    @Override
                    public void accept(AuthException value) {
                        AppLog.E("accept", "AuthException : " + value.toString());
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                    // Every AuthException gets this same wrong-old-password
                                    // message, whatever the cause. The empty onDismiss leaves the
                                    // form filled in so the user can try again.
                                    DialogUtil.showDialogSingleButton(context,R.drawable.ic_change_password,"Wrong Password", "Old password is wrong, Please enter current password.", getString(R.string.ok), new DialogUtil.CallBack() {
                                        @Override
                                        public void onDismiss(boolean confirmed) {
                                        }
                                    });
                                }
                            });

                        }
                    }
                });
            }
        }
    }

    @Override
    public <T> void response(String url, String status, T body) {
        if (!isAdded()) return;

    }

    /**
     * Checks run in order and stop at the first failure, so at most one field shows an error. The
     * old password only has to be given: the service checks it, and it may predate the rule. The
     * new password must fit the policy pattern: at least 8 characters from letters, digits and
     * @$!%*?&, with one each of lowercase, uppercase, digit and symbol. For example, "Abcdef1!"
     * passes, while "abcdef1!" (no uppercase) and "Abcdef1#" ('#' not allowed) fail.
     */
    private boolean isValidate() {
        if (edt_old_password.getText().toString().isEmpty()) {
            edt_old_password.setError(getString(R.string.please_enter_your_old_password));
            return false;
        } else if (edt_new_password.getText().toString().isEmpty()) {
            edt_new_password.setError(getString(R.string.please_enter_your_new_password));
            return false;
        } else if (!edt_new_password.getText().toString().matches("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[@$!%*?&])[A-Za-z\\d@$!%*?&]{8,}$")) {
            edt_new_password.setError("Password must be minimum 8 character including uppercase, lowercase, number, special character");
            return false;
        } else if (edt_confirm_password.getText().toString().isEmpty()) {
            edt_confirm_password.setError(getString(R.string.please_re_enter_your_new_password));
            return false;
        } else if (!edt_new_password.getText().toString().equals(edt_confirm_password.getText().toString())) {
            // A case-sensitive exact match is required, so "Abcdef1!" against "abcdef1!" fails
            // here even though both passed the earlier checks.
            edt_confirm_password.setError(getString(R.string.your_password_is_miss_match));
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Elevation is turned off for as long as the screen is visible; onDestroyView turns it
        // back on.
        if (context instanceof Home) {
            ((Home) context).setElevation(false);
        }
        // A "Change Password" analytics event is recorded each time the screen resumes, including
        // returns from other screens.
        AnalyticUtil.getInstance().selectContent("Change Password", null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (context instanceof Home) {
            ((Home) context).setElevation(true);
        }
    }
}
