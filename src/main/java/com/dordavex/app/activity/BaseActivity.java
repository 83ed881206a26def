package com.dordavex.app.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.dordavex.app.R;

/**
 * Base of the app's screens: the connection check and the chess loader.
 */
public class BaseActivity extends AppCompatActivity {

    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public void setProgressLoading(ImageView progress_bar) {
        Glide.with(this)
                .asGif()
                .load(R.raw.chess_loader)
                .into(progress_bar);
    }
}
