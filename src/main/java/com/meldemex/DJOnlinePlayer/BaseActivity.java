/*
 * onCreate inflates activity_base, looks up the navigation view and the sliding panel, and creates
 * a ContentLoader tied to this activity. Subclasses must call it before they use these fields, and
 * each subclass must also implement checkStoragePermission.
 */
package com.meldemex.DJOnlinePlayer;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.navigation.NavigationView;
import com.meldemex.utils.ContentLoader;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import meldemex.subhash.codefinder.com.meldemex.R;

/**
 * The drawer, the now-playing panel and the song content that the app's main screens share.
 */
public abstract class BaseActivity extends AppCompatActivity {

    NavigationView navigationView;
    SlidingUpPanelLayout slidingPanel;
    Dialog dialog;
    /**
     * Public so that fragments such as the dashboard list can take its adapter.
     */
    public ContentLoader contentLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        contentLoader = new ContentLoader(this);
    }

    /**
     * Does nothing but show a short toast telling the user there is no internet connection.
     */
    public void handleOffline() {
        Toast.makeText(this, getString(R.string.err_internet_not_conn), Toast.LENGTH_SHORT).show();
    }

    public abstract Boolean checkStoragePermission();
}
