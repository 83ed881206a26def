/*
 * Shows a contact form with name, email, subject and message fields and sends it to the CONTACT_US
 * service. Submitting first checks that all four fields are non-empty. It then shows the spinner,
 * disables the button and posts the values with the stored user's id through ApiExecutor. The
 * result comes back in response, which restores the button, then clears the form and confirms on
 * success or shows a connectivity toast otherwise. Title and elevation changes apply only when the
 * host is a Home activity.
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

import com.dordavex.app.controller.APIs;
import com.dordavex.app.R;
import com.dordavex.app.activity.Home;
import com.dordavex.app.controller.AnalyticUtil;
import com.dordavex.app.controller.ApiExecutor;
import com.dordavex.app.helper.Helper;
import com.dordavex.app.model.User;

import java.util.HashMap;
import java.util.Map;

public class Fragment_Contact_Us extends Fragment implements View.OnClickListener, ApiExecutor.ObjectCallback {

    private Context context;
    private View rootView;
    private ProgressBar progressBar;
    private EditText edt_name, edt_email, edt_subject, edt_message;
    private Button btn_submit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();

        // The title is set only when the host is a Home, so this fragment can also live in another
        // activity.
        if (context instanceof Home)
            ((Home) context).setTitle(getString(R.string.contact_us));

        // The view is inflated once and then reused, so a re-created view keeps the typed text and
        // the same listener.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_contact_us, container, false);
            idMapping();
            setOnClickListeners();
        }
        return rootView;
    }

    private void setOnClickListeners() {
        btn_submit.setOnClickListener(this);
    }

    private void idMapping() {
        progressBar = rootView.findViewById(R.id.progressBar);
        edt_name = rootView.findViewById(R.id.edt_name);
        edt_email = rootView.findViewById(R.id.edt_email);
        edt_subject = rootView.findViewById(R.id.edt_subject);
        edt_message = rootView.findViewById(R.id.edt_message);
        btn_submit = rootView.findViewById(R.id.btn_submit);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Both checks guard against a null menu and against a menu that has no back item. Either
        // case is skipped without error.
        if (menu != null &&menu.findItem(R.id.action_back) != null)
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
            if (isValid()) {
                submitDetail();
            }
        }
    }

    private void submitDetail() {
        progressBar.setVisibility(View.VISIBLE);
        // Disabling the button stops repeat submissions while a request is pending. response
        // enables it again whatever the outcome.
        btn_submit.setEnabled(false);
        Map<String, String> params = new HashMap<>();
        // The user id comes from a User built from the context, so it is sent along with the typed
        // fields.
        params.put("userId", new User(context).getId());
        params.put("name", edt_name.getText().toString());
        // The keys are the service's field names: the subject is sent as "title" and the email as
        // "fromEmail".
        params.put("title", edt_subject.getText().toString());
        params.put("fromEmail", edt_email.getText().toString());
        params.put("message", edt_message.getText().toString());

        // The request is sent asynchronously, and its result comes back through this fragment's
        // response method.
        new ApiExecutor()
                .withContext(context)
                .loadService(APIs.CONTACT_US)
                .setBundle(params)
                .setObjectTypeCallback(this)
                .execute();
    }

    /**
     * Every field is checked instead of stopping at the first gap, so all empty fields are flagged
     * at once. For example, with name and message empty, both show errors and false is returned.
     * The email's format is not checked.
     */
    private boolean isValid() {
        boolean valid = true;
        if (edt_name.getText().toString().isEmpty()) {
            valid = false;
            edt_name.setError("Please enter your name");
        }
        if (edt_email.getText().toString().isEmpty()) {
            valid = false;
            edt_email.setError("Please enter your email");
        }
        if (edt_subject.getText().toString().isEmpty()) {
            valid = false;
            edt_subject.setError("Please enter subject/Title");
        }
        if (edt_message.getText().toString().isEmpty()) {
            valid = false;
            edt_message.setError("Please enter message");
        }
        return valid;
    }

    @Override
    public <T> void response(String url, String status, T body) {
        // The spinner and button are reset before looking at the status, so both success and
        // failure leave the form usable.
        progressBar.setVisibility(View.GONE);
        btn_submit.setEnabled(true);

        // Only the code "SFD" counts as success and clears the form. Any other code is reported as
        // a connectivity problem, and the entered text is kept. The texts come from the activity,
        // so an answer that arrives after the screen was left is still handled.
        if (status.equalsIgnoreCase("SFD")) {
            edt_name.setText("");
            edt_email.setText("");
            edt_subject.setText("");
            edt_message.setText("");
            Helper.showToast(context, context.getString(R.string.your_message_has_been_sent_successfully));
        } else {
            Helper.showToast(context, context.getString(R.string.please_check_your_internet_connect));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Elevation is turned off while the form is shown; onDestroyView restores it.
        if (context instanceof Home) {
            ((Home) context).setElevation(false);
        }
        // A "Contact Us" analytics event is logged on every resume.
        AnalyticUtil.getInstance().selectContent("Contact Us", null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The instanceof check matches the one in onResume, so a host other than Home is left
        // alone.
        if (context instanceof Home) {
            ((Home) context).setElevation(true);
        }
    }
}
