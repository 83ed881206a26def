package com.dordavex.app.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.dordavex.app.R;
import com.dordavex.app.fragment.Fragment_Tournament_Details;
import com.dordavex.app.model.Tournament;

/**
 * Shows one tournament's details, opened with the extra "tournament".
 */
public class DetailsPage extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_page);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.tournament_detail);

        if (savedInstanceState == null) {
            Tournament tournament = getIntent().getParcelableExtra("tournament");
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, Fragment_Tournament_Details.newInstance(tournament)).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
