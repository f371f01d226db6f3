/*
 * Hosts the main screen. It inflates its content into a frame provided by BaseActivity, swaps
 * fragments from the navigation drawer, and handles back presses and exit. onCreate caches the
 * login-related menu items. With a network it checks the user through LoadUserDataTask, which then
 * syncs and loads online content; without one it syncs and loads offline content at once. In both
 * cases the dashboard is shown. showFragment keeps the dashboard as the base fragment and stacks
 * any other section above it on the back stack, and onBackPressed relies on this to show the exit
 * dialog only when the stack is empty. The AppState flags are shared with other screens: isAppOpen
 * is set here, and isLoginEnabled and isLogged drive the drawer items on every resume.
 */
package com.meldemex.DJOnlinePlayer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.player.asynctask.LoadUserDataTask;
import app.player.fragments.AlbumsFragment;
import app.player.fragments.AllSongsFragment;
import app.player.fragments.ArtistFragment;
import app.player.fragments.DashboardFragment;
import app.player.fragments.DownloadsFragment;
import app.player.fragments.FavouriteFragment;
import app.player.fragments.MyPlaylistFragment;
import app.player.fragments.PlaylistFragment;
import app.player.interfaces.SyncListener;
import app.player.interfaces.UserDataListener;

import c.c.b.a.v;

import com.meldemex.utils.ActivityHelper;
import com.meldemex.utils.AppState;
import com.meldemex.utils.SyncManager;
import com.google.android.material.navigation.NavigationView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import meldemex.subhash.codefinder.com.meldemex.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import java.util.EventListener;

/**
 * java.util.EventListener is a marker interface with no methods, so implementing it adds no
 * callbacks.
 */
public class MainActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener, EventListener {

    FragmentManager fragmentManager;
    MenuItem loginMenuItem,profileMenuItem;
    MenuItem suggestMenuItem;
    SyncManager syncManager;
    ActivityHelper activityHelper;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // navigationView, dialog, slidingPanel and contentLoader are inherited from BaseActivity;
        // this screen's layout is inflated into that frame rather than set with setContentView.
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.content_main, frameLayout);

        // change item view after login
        Menu menu = navigationView.getMenu();
        // Cached so updateMenuItems can switch titles, icons and visibility on each resume without
        // searching the menu again.
        loginMenuItem = menu.findItem(R.id.nav_login);
        profileMenuItem = menu.findItem(R.id.nav_profile);
        suggestMenuItem = menu.findItem(R.id.nav_suggest);

        updateMenuItems();

        AppState.isAppOpen = true;
        activityHelper = new ActivityHelper(this);
        activityHelper.applyStatusBarColor(getWindow());
        fragmentManager = getSupportFragmentManager();
        navigationView.setNavigationItemSelectedListener(this);
        // The completion callback is empty, so nothing here waits for the sync to finish.
        syncManager = new SyncManager(this, new SyncListener() {
            @Override
            public void onComplete() {

            }
        });

        // Online, sync and content loading are deferred until the user check succeeds; offline,
        // they start at once and handleOffline runs.
        if(activityHelper.isNetworkAvailable()) {
           // With a connection, check the user first
           loadUserData();
        }else{
            syncManager.sync();
            contentLoader.loadOffline();
            handleOffline();
        }

        // Runs in both branches right after loading starts, so the dashboard appears without
        // waiting for the user check.
        showDashboard();
    }

    @Override
    protected void onDestroy() {
        AppState.isAppOpen = false;

        // When a player instance exists and f() returns false, a stop action is sent to
        // PlayerService; when the player is null, nothing is sent.
        v player = PlayerService.player;
        if (player != null) {
            if(!player.f()) {
                Intent playIntent = new Intent(getApplicationContext(), PlayerService.class);
                playIntent.setAction("action.ACTION_STOP");
                startService(playIntent);
            }
        }
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Each press handles only the first match in this order: open drawer, showing dialog,
        // expanded panel, then the fragment back stack.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        } else if (slidingPanel.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
           slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {

            if (fragmentManager.getBackStackEntryCount() != 0) {
                // Fragments on the back stack: go back to the previous one

                Fragment fragment = fragmentManager.getFragments().get(fragmentManager.getBackStackEntryCount() - 1);
                String fragmentTitle = fragment.getTag();

                // For these top-level titles, the drawer's home item is checked again.
                if (fragmentTitle.equals(getString(R.string.dashboard)) ||
                        fragmentTitle.equals(getString(R.string.home)) ||
                        fragmentTitle.equals(getString(R.string.categories)) ||
                        fragmentTitle.equals(getString(R.string.latest))) {
                   navigationView.setCheckedItem(R.id.nav_home);
                }

                // The toolbar title is set from that tag before super.onBackPressed() pops the
                // back stack.
                getSupportActionBar().setTitle(fragmentTitle);
                // super function called
                super.onBackPressed();
            } else {
                /**If back stack entry counts
                 * is 0 then show exit dialog box */
                showExitDialog();
            }

        }
    }


    private void updateMenuItems() {
        // If the menu has no nav_login item, nothing changes. When login is disabled, the suggest,
        // login and profile items are hidden whatever the login state.
        if (loginMenuItem != null) {
            if(AppState.isLoginEnabled) {
                if (AppState.isLogged) {
                    profileMenuItem.setVisible(true);
                    loginMenuItem.setTitle(getResources().getString(R.string.logout));
                    loginMenuItem.setIcon(getResources().getDrawable(R.mipmap.logout));
                } else {
                    profileMenuItem.setVisible(false);
                    loginMenuItem.setTitle(getResources().getString(R.string.login));
                    loginMenuItem.setIcon(getResources().getDrawable(R.mipmap.login));
                }
            }else{
                suggestMenuItem.setVisible(false);
                loginMenuItem.setVisible(false);
                profileMenuItem.setVisible(false);
            }
        }
    }


    private void showExitDialog() {
        AlertDialog.Builder builder;
        // On API 21 and above the dialog uses the ThemeDialog style; older versions get the
        // default dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, R.style.ThemeDialog);
        } else {
            builder = new AlertDialog.Builder(this);
        }

        builder.setTitle(getString(R.string.exit));
        builder.setMessage(getString(R.string.sure_exit));
        builder.setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Finishing here leads to onDestroy, which clears isAppOpen and may send the
                // player stop action.
                MainActivity.this.finish();
            }
        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }


    private void showDashboard() {
        DashboardFragment mainFragment = new DashboardFragment();
        // Passing the dashboard title makes showFragment replace the frame's content instead of
        // stacking the fragment.
        showFragment(mainFragment, getResources().getString(R.string.dashboard), fragmentManager);
       navigationView.setCheckedItem(R.id.nav_home);
    }


    /**
     * Pops the back stack, then installs the fragment. The dashboard title replaces the frame; any
     * other title hides the current fragment, adds the new one on top and records a back-stack
     * entry named by the title. Example: from the dashboard, All Songs hides the fragment at index
     * 0 and is added with a stack count of 1. One back press returns to the dashboard, and the
     * next shows the exit dialog.
     */
    public void showFragment(Fragment fragment, String title, FragmentManager fragmentManager) {
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            // Pop the back stack entries
            fragmentManager.popBackStackImmediate();
        }

        /**
         * Begin a transaction: the dashboard takes the fragment frame,
         * any other fragment is stacked on top of the current one
         * */

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        if (!title.equals(getString(R.string.dashboard))) {
            // The fragment to hide is picked from the fragment list at the index equal to the
            // current back-stack count.
            fragmentTransaction.hide(fragmentManager.getFragments().get(fragmentManager.getBackStackEntryCount()));
            fragmentTransaction.add(R.id.fragment, fragment, title);
            fragmentTransaction.addToBackStack(title);
        } else {
            fragmentTransaction.replace(R.id.fragment, fragment, title);
        }

        // commit() only schedules the transaction; the toolbar title and panel state below change
        // right away.
        fragmentTransaction.commit();
        // change the toolbar name
        getSupportActionBar().setTitle(title);

        // If panel is EXPANDED then collapsed
        if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Fragment fragment;

        switch (item.getItemId()) {
            case R.id.nav_login:
                activityHelper.clickLogin();
                break;
            case R.id.nav_profile:
                Intent ih = new Intent( MainActivity.this,ProfileActivity.class);
                startActivity(ih);
                break;
            case R.id.nav_home:
                fragment = new DashboardFragment();
                showFragment(fragment, getString(R.string.dashboard), fragmentManager);
                break;
            case R.id.nav_allsongs:
                fragment = new AllSongsFragment();
                showFragment(fragment, getString(R.string.all_songs), fragmentManager);
                break;
            case R.id.nav_playlist:
                fragment = new PlaylistFragment();
                showFragment(fragment, getString(R.string.playlist), fragmentManager);
                break;
            case R.id.nav_albums:
                fragment = new AlbumsFragment();
                showFragment(fragment, getString(R.string.albums), fragmentManager);
                break;
            case R.id.nav_artist:
                fragment = new ArtistFragment();
                showFragment(fragment, getString(R.string.artist), fragmentManager);
                break;
            case R.id.nav_favourite:
                fragment = new FavouriteFragment();
                showFragment(fragment, getString(R.string.favourite), fragmentManager);
                break;
            case R.id.nav_myplaylist:
                fragment = new MyPlaylistFragment();
                showFragment(fragment, getString(R.string.myplaylist), fragmentManager);
                break;
            case R.id.nav_music_library:
                Intent intent = new Intent(this, OfflineMusicActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_downloads:
                // When permission is missing, a request is made and nothing is shown now;
                // onRequestPermissionsResult shows DownloadsFragment if it is granted.
                if (checkStoragePermission()) {
                    fragment = new DownloadsFragment();
                    showFragment(fragment, getString(R.string.downloads), fragmentManager);
                }
                break;
            case R.id.nav_settings:
                Intent isi = new Intent(MainActivity.this, SettingActivity.class);
                startActivity(isi);
                break;
            case R.id.nav_suggest:
                Intent i = new Intent( MainActivity.this,SuggestionActivity.class);
                startActivity(i);
                break;
            default:
                break;
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }


    @Override
    public Boolean checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(MainActivity.this
                , "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Phone-state permission is requested together with storage in the same request.
                MainActivity.this.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"}, 1);
            }
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean isAllGranted = true;
        if (requestCode == 1) {

            // Only the first result, storage, decides the outcome. Example: results [GRANTED,
            // DENIED] still show downloads.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Fragment fragment = new DownloadsFragment();
                showFragment(fragment, getString(R.string.downloads), fragmentManager);
            } else {
                isAllGranted = false;
            }

            if (!isAllGranted) {
                Toast.makeText(this, getResources().getString(R.string.err_cannot_use_features)
                        , Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * A method of "-1" shows the unauthorized-access dialog with the server's message and skips
     * sync and content loading; any other value syncs and loads online content.
     */
    public void loadUserData() {
        LoadUserDataTask userDetailsHelper = new LoadUserDataTask(this, new UserDataListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd(String status, String method, String message) {
                if (!method.equals("-1")) {

                    syncManager.sync();
                    contentLoader.loadOnline();

                } else {
                  activityHelper.showErrorDialog(getString(R.string.error_unauth_access),message);
                }
            }
        });
        userDetailsHelper.execute();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so coming back from LoginActivity after a login shows the logout
        // title and the profile item.
        updateMenuItems();
        super.onResume();
    }
}
