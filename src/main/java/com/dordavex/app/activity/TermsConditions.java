/*
 * Fetches the terms and conditions text from the API, shows an animated loader while waiting, and
 * renders the reply as HTML; the done button simply goes back. onCreate must map the views before
 * getData, because the request and its callback toggle those views.
 */
package com.dordavex.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.dordavex.app.controller.APIs;
import com.dordavex.app.R;
import com.dordavex.app.controller.ApiExecutor;
import com.dordavex.app.helper.Helper;
import com.dordavex.app.helper.Util;

public class TermsConditions extends BaseActivity implements View.OnClickListener, ApiExecutor.ObjectCallback {
    private Button btn_done;
    private TextView txt_terms, txt_error;
    private ImageView progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Helper.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorAccent));
        setContentView(R.layout.activity_terms_condition);

        idMappings();
        setOnClickListeners();
        getData();
    }

    private void idMappings() {
        btn_done = findViewById(R.id.btn_done);
        txt_terms = findViewById(R.id.txt_terms);
        txt_error = findViewById(R.id.txt_error);

        progressBar = findViewById(R.id.progressBar);
        // The loader GIF starts animating right away; getData and response control whether it is
        // visible.
        setProgressLoading(progressBar);
    }

    private void setOnClickListeners() {
        btn_done.setOnClickListener(this);
    }

    private void getData() {
        progressBar.setVisibility(View.VISIBLE);
        txt_error.setVisibility(View.GONE);
        txt_error.setText(getString(R.string.loading_data));
        // INVISIBLE rather than GONE keeps the text area's space in the layout while loading.
        txt_terms.setVisibility(View.INVISIBLE);
        new ApiExecutor().withContext(this).loadService(APIs.TERMS_CONDITION)
                .setBundle(null).setObjectTypeCallback(this).execute();
    }

    public void setProgressLoading(ImageView progress_bar) {
        Glide.with(this)
                .asGif()
                .load(R.raw.chess_loader)
                .into(progress_bar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:
                onBackPressed();
                break;
        }
    }

    @Override
    public <T> void response(String url, String response_code, T response) {
        // The loader is hidden for any reply, before the URL is checked.
        progressBar.setVisibility(View.GONE);

        if (url.equalsIgnoreCase(APIs.TERMS_CONDITION)) {
            // "SFD" renders the reply, which is cast to String; "NRF" shows the no-details
            // message; any other code shows the connection message.
            if (response_code.equalsIgnoreCase("SFD"))
                setData((String) response);
            else if (response_code.equalsIgnoreCase("NRF")) {
                txt_error.setText(getString(R.string.no_details_available));
                txt_error.setVisibility(View.VISIBLE);
                txt_terms.setVisibility(View.INVISIBLE);
            } else {
                txt_error.setText(getString(R.string.please_check_your_internet_connect));
                txt_error.setVisibility(View.VISIBLE);
                txt_terms.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setData(String response) {
        txt_error.setVisibility(View.GONE);
        txt_terms.setVisibility(View.VISIBLE);

        // Util.fromHTML turns the HTML markup in the reply into styled text for the TextView.
        txt_terms.setText(Util.fromHTML(response));
    }
}
