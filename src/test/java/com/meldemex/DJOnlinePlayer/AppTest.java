/*
 * Drives the login and main screens under Robolectric against a local HTTP server that answers
 * from a small properties table, so each test goes through real requests, AsyncTasks and
 * preference files. Every test starts with a fresh server and reset statics. The helpers wait for
 * background work (settle), move drawer and panel animations forward (slide), and read the title,
 * song list and saved settings. The login tests use open, field and signIn.
 */
package com.meldemex.DJOnlinePlayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.net.ConnectivityManager;
import android.os.*;
import android.view.Menu;
import android.widget.*;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import app.player.items.UserItem;
import com.meldemex.utils.AppState;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.StringReader;
import java.time.Duration;
import java.util.Properties;
import java.util.concurrent.*;
import meldemex.subhash.codefinder.com.meldemex.R;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import server.ApiServer;

/**
 * What the app does, through its screens, against the stand-in server on the app's port with the tests' own data.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Some tests replace this with a server holding other data; stopServer stops whichever server
     * is current.
     */
    HttpServer server;

    @Before
    public void startServer() throws Exception {
        // AppState and the player are static, so without this reset one test's sign-in, settings
        // or player would carry over into the next test.
        AppState.isLogged = false;
        AppState.isLoginEnabled = true;
        PlayerService.player = null;
        // One account with id 7 and a two-song list, written in the key=value form that serve
        // parses.
        server = serve("user.7=dj@example.com:secret\nsongs=One|Two");
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once and frees the port for the next test's server.
        server.stop(0);
    }

    static HttpServer serve(String data) throws Exception {
        Properties properties = new Properties();
        // Each line becomes one property.
        properties.load(new StringReader(data));
        // Binding fails while a previous server still holds the port, which is why every test
        // stops its own server.
        return ApiServer.start(ApiServer.PORT, properties);
    }

    /** Lets each AsyncTask finish its background work and its result run, and those that it starts. */
    static void settle() throws Exception {
        // Three rounds cover tasks that start from other tasks' results, up to three levels deep.
        for (int i = 0; i < 3; i++) {
            FutureTask<Void> marker = new FutureTask<>(() -> null);
            // SERIAL_EXECUTOR runs jobs one at a time in order, so the marker runs only after
            // every background job queued before it.
            AsyncTask.SERIAL_EXECUTOR.execute(marker);
            // Waits up to 10 seconds, so a stuck request fails the test with a timeout instead of
            // hanging it.
            marker.get(10, TimeUnit.SECONDS);
            // Runs the onPostExecute callbacks that those jobs posted to the main thread; these
            // may queue new tasks for the next round.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void goOffline() {
        Context app = RuntimeEnvironment.getApplication();
        // isNetworkAvailable treats a null active network as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static String nextStarted(Activity activity) {
        // Each call takes the next intent off Robolectric's queue of started activities, so checks
        // made one after another see the launches in order.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    // Login screen

    LoginActivity login;

    void open(String from) {
        // setup runs create, start and resume and makes the window visible, so views can be
        // clicked right away.
        login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("from", from)).setup().get();
    }

    EditText field(int id) {
        return login.findViewById(id);
    }

    String error(int id) {
        // Returns null when the field shows no error.
        return field(id).getError() == null ? null : field(id).getError().toString();
    }

    void signIn(String email, String password) throws Exception {
        field(R.id.et_login_email).setText(email);
        field(R.id.et_login_password).setText(password);
        login.findViewById(R.id.button_login).performClick();
        // The click may start a request; settling lets its answer reach the screen before anything
        // is asserted.
        settle();
    }

    @Test
    public void signInStoresTheUserAndOpensMainUnlessFromTheApp() throws Exception {
        // Opened from the app, a successful sign-in only finishes the screen; opened without a
        // from value, it goes on to the main screen.
        open("app");
        signIn("dj@example.com", "secret");
        assertEquals("Welcome back", ShadowToast.getTextOfLatestToast());
        assertTrue(AppState.isLogged);
        assertEquals("7", AppState.itemUser.id);
        assertEquals("dj@example.com", AppState.itemUser.email);
        // The logged flag is saved in the same user_session file that UserSession writes.
        assertTrue(login.getSharedPreferences("user_session", 0).getBoolean("logged", false));
        assertTrue(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        open(null);
        signIn("dj@example.com", "secret");
        assertEquals(MainActivity.class.getName(), nextStarted(login));
    }

    @Test
    public void refusedOrFailedSignInSaysWhyAndClosesTheDialog() throws Exception {
        open("app");
        // The server refuses a wrong password, and its message is shown as a toast.
        signIn("dj@example.com", "wrong");
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // With the server gone the call fails and the screen falls back to its generic server
        // error; in both cases the dialog opened for the call is dismissed.
        server.stop(0);
        signIn("dj@example.com", "secret");
        assertEquals(login.getString(R.string.err_server), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(AppState.isLogged);
    }

    @Test
    public void fieldChecksStopTheRequest() throws Exception {
        open("app");
        // The three field-error texts are read from the app's resources, so the test does not
        // depend on their wording.
        String empty = login.getString(R.string.cannot_empty), invalid = login.getString(R.string.error_invalid_email),
                space = login.getString(R.string.pass_end_space);
        // email, password, email error, password error, focused field
        Object[][] cases = {{"", "secret", empty, null, R.id.et_login_email}, {"ab.c", "x", invalid, null, R.id.et_login_email},
                {"a b@c", "x", invalid, null, R.id.et_login_email}, {"a@", "abc ", null, space, R.id.et_login_password},
                {"ab.c", "abc ", invalid, space, R.id.et_login_email}};
        // Each attempt clears the earlier errors: the fourth case expects no email error right
        // after the third one set it. Taken together, the cases show that both fields are checked,
        // that a space anywhere in the email rejects it, that "a@" passes the email check, that a
        // trailing space in the password is refused, and that focus goes to the first field with
        // an error.
        for (Object[] c : cases) {
            signIn((String) c[0], (String) c[1]);
            assertEquals(c[2], error(R.id.et_login_email));
            assertEquals(c[3], error(R.id.et_login_password));
            assertTrue(field((Integer) c[4]).hasFocus());
        }
        // No dialog after any of these attempts means no request was started.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A leading space is allowed, so this attempt passes the checks and opens the request
        // dialog.
        signIn("a@", " secret");
        assertNull(error(R.id.et_login_password));
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withoutNetworkNothingIsSent() throws Exception {
        // The network check comes before any dialog or request, so going offline first stops
        // everything.
        goOffline();
        open("app");
        signIn("dj@example.com", "secret");
        assertEquals(login.getString(R.string.err_internet_not_conn), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void rememberMeFillsTheNextSignIn() throws Exception {
        open("app");
        // Clicking the whole row toggles the remember box.
        login.findViewById(R.id.ll_checkbox).performClick();
        signIn("dj@example.com", "secret");
        open("app");
        // The saved password is filled in on the next open, and the box starts checked.
        assertEquals("secret", field(R.id.et_login_password).getText().toString());
        CheckBox remember = login.findViewById(R.id.cb_rememberme);
        assertTrue(remember.isChecked());
        login.findViewById(R.id.ll_checkbox).performClick();
        assertFalse(remember.isChecked());
        // Signing in with remember turned off clears the saved details, so the next open starts
        // with an empty email.
        signIn("dj@example.com", "secret");
        open("app");
        assertEquals("", field(R.id.et_login_email).getText().toString());
    }

    @Test
    public void linksOpenTheirScreens() {
        open("app");
        login.findViewById(R.id.tv_login_signup).performClick();
        assertEquals(RegisterActivity.class.getName(), nextStarted(login));
        login.findViewById(R.id.tv_forgotpass).performClick();
        assertEquals(ForgotPasswordActivity.class.getName(), nextStarted(login));
        // Skip goes to the main screen and closes the login screen.
        login.findViewById(R.id.button_skip).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(login));
        assertTrue(login.isFinishing());
    }

    // Main screen

    ActivityController<MainActivity> controller;
    MainActivity activity;
    Menu menu;
    DrawerLayout drawer;

    /**
     * Settling lets the start-up requests finish, so tests see the synced settings and the song
     * list.
     */
    void start() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        menu = activity.navigationView.getMenu();
        drawer = activity.findViewById(R.id.drawer_layout);
        settle();
    }

    void pick(int id) {
        // Selects a drawer item as a tap would; idling then runs whatever the selection posted to
        // the main thread.
        menu.performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the drawer and the panel slide to where they are going. */
    void slide() {
        // One hundred 16 ms frames move the clock forward by 1.6 s; each frame calls computeScroll
        // so the drawer and the panel move their views forward.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
            activity.slidingPanel.computeScroll();
        }
    }

    SharedPreferences settings() {
        // The same app_settings file that SyncManager writes.
        return RuntimeEnvironment.getApplication().getSharedPreferences("app_settings", 0);
    }

    String title() {
        return activity.getSupportActionBar().getTitle().toString();
    }

    String songs() {
        // Each item is followed by a space, so two songs read "One Two " and an empty list reads
        // "".
        StringBuilder songs = new StringBuilder();
        for (int i = 0; i < activity.contentLoader.adapter.getCount(); i++) {
            songs.append(activity.contentLoader.adapter.getItem(i)).append(' ');
        }
        return songs.toString();
    }

    @Test
    public void onlineStartSyncsAndListsTheServerSongs() throws Exception {
        // Restarted with login turned off in the server's settings.
        server.stop(0);
        server = serve("songs=One|Two\nlogin_enabled=false");
        start();
        assertEquals("Dashboard", title());
        assertTrue(menu.findItem(R.id.nav_home).isChecked());
        assertEquals("One Two ", songs());
        // Shows that the synced value was stored.
        assertFalse(settings().getBoolean("login_enabled", true));
        // Login turned off on the server: its items hide when the menu is next refreshed
        assertTrue(menu.findItem(R.id.nav_login).isVisible());
        controller.pause().resume();
        // Profile and suggest are hidden as well, not only the login item.
        for (int id : new int[]{R.id.nav_login, R.id.nav_profile, R.id.nav_suggest}) {
            assertFalse(menu.findItem(id).isVisible());
        }
    }

    @Test
    public void refusedUserGetsTheErrorAndNoContent() throws Exception {
        // Signed in with an auth key that the server does not accept for user 7.
        AppState.isLogged = true;
        AppState.itemUser = new UserItem("7", "stale", "dj@example.com", "");
        start();
        // The refusal shows an alert titled with the unauthorized-access text, with the server's
        // message as its body.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.error_unauth_access),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Session expired",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // A successful sync writes login_enabled even when the answer lacks it, so an absent key
        // means no sync stored anything after the refusal.
        assertFalse(settings().contains("login_enabled"));
        assertEquals("", songs());
    }

    @Test
    public void offlineStartListsTheDeviceSongsAndKeptSettings() throws Exception {
        // Offline, so the songs come from the app's music folder and the settings come from what
        // was stored earlier.
        goOffline();
        File music = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        // Created out of order and including a non-audio file, to check both sorting and
        // filtering.
        for (String name : new String[]{"b.MP3", "notes.txt", "a.ogg"}) {
            new File(music, name).createNewFile();
        }
        // Stored by an earlier sync; with no network, this is the value that reaches AppState.
        settings().edit().putBoolean("login_enabled", false).apply();
        start();
        // Sorted, with notes.txt left out.
        assertEquals("a.ogg b.MP3 ", songs());
        assertEquals(activity.getString(R.string.err_internet_not_conn), ShadowToast.getTextOfLatestToast());
        assertFalse(AppState.isLoginEnabled);
    }

    @Test
    public void menuFollowsTheLoginStateOnResume() throws Exception {
        start();
        assertFalse(menu.findItem(R.id.nav_profile).isVisible());
        assertEquals("Login", menu.findItem(R.id.nav_login).getTitle().toString());
        // Only the static flag changes here; the menu shows the change once pause and resume
        // refresh it.
        AppState.isLogged = true;
        controller.pause().resume();
        assertTrue(menu.findItem(R.id.nav_profile).isVisible());
        assertEquals("Logout", menu.findItem(R.id.nav_login).getTitle().toString());
        // The login item's icon changes too, checked through the resource it was created from.
        assertEquals(R.mipmap.logout, shadowOf(menu.findItem(R.id.nav_login).getIcon()).getCreatedFromResId());
    }

    @Test
    public void loginItemLogsOutAndOpensLogin() throws Exception {
        start();
        // Whether the user starts as a guest or signed in, the item ends signed out and opens
        // login marked as coming from the app.
        for (boolean logged : new boolean[]{false, true}) {
            AppState.isLogged = logged;
            pick(R.id.nav_login);
            Intent login = shadowOf(activity).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            assertEquals("app", login.getStringExtra("from"));
            assertFalse(AppState.isLogged);
        }
        // The signed-in round also clears the saved logged flag.
        assertFalse(activity.getSharedPreferences("user_session", 0).getBoolean("logged", true));
    }

    @Test
    public void drawerItemsShowTheirSectionOrScreen() throws Exception {
        start();
        for (int id : new int[]{R.id.nav_allsongs, R.id.nav_playlist, R.id.nav_albums, R.id.nav_artist,
                R.id.nav_favourite, R.id.nav_myplaylist, R.id.nav_home}) {
            // Opened without animation, so that the selection has an open drawer to close.
            drawer.openDrawer(GravityCompat.START, false);
            pick(id);
            slide();
            // The section's title matches its menu title, except for Home, which shows as
            // Dashboard.
            assertEquals(menu.findItem(id).getTitle().toString().replace("Home", "Dashboard"), title());
            // Switching between sections never stacks more than one back entry.
            assertTrue(activity.getSupportFragmentManager().getBackStackEntryCount() <= 1);
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        }
        // These items open activities instead of sections.
        Object[][] screens = {{R.id.nav_music_library, OfflineMusicActivity.class}, {R.id.nav_settings, SettingActivity.class},
                {R.id.nav_suggest, SuggestionActivity.class}, {R.id.nav_profile, ProfileActivity.class}};
        for (Object[] screen : screens) {
            pick((Integer) screen[0]);
            assertEquals(((Class<?>) screen[1]).getName(), nextStarted(activity));
        }
    }

    @Test
    public void downloadsAskForStorageFirst() throws Exception {
        start();
        pick(R.id.nav_downloads);
        // Without the storage permission, the item asks for it with request code 1 and stays on
        // the dashboard.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals("Dashboard", title());
        // An empty result, which the platform delivers when the request is interrupted, gives the
        // cannot-use-features toast.
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals(activity.getString(R.string.err_cannot_use_features), ShadowToast.getTextOfLatestToast());
        // A first result of 0, meaning granted, opens Downloads even though the second result is
        // denied.
        activity.onRequestPermissionsResult(1, new String[0], new int[]{0, -1});
        assertEquals("Downloads", title());
        pick(R.id.nav_home);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // With the permission already granted, the item opens Downloads without asking.
        pick(R.id.nav_downloads);
        assertEquals("Downloads", title());
    }

    @Test
    public void backClosesOneThingAtATime() throws Exception {
        start();
        // In a section other than home, with the drawer open and the panel expanded, each back
        // press undoes one layer: first the drawer, then the panel, then the section.
        pick(R.id.nav_albums);
        drawer.openDrawer(GravityCompat.START, false);
        activity.slidingPanel.setPanelState(PanelState.EXPANDED);
        slide();
        activity.onBackPressed();
        slide();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(PanelState.EXPANDED, activity.slidingPanel.getPanelState());
        activity.onBackPressed();
        slide();
        assertEquals(PanelState.COLLAPSED, activity.slidingPanel.getPanelState());
        assertEquals("Albums", title());
        activity.onBackPressed();
        assertEquals("Dashboard", title());
        assertTrue(menu.findItem(R.id.nav_home).isChecked());
        // At the dashboard, back asks for confirmation: the negative button keeps the activity
        // open and the positive one finishes it.
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            assertFalse(activity.isFinishing());
            activity.onBackPressed();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            // Lets anything the click posted run before the next check.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closingStopsAnIdlePlayer() throws Exception {
        start();
        // Closing the screen while no player exists does not start the service.
        controller.destroy();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // A plain start command creates the player.
        Robolectric.buildService(PlayerService.class, new Intent()).create().startCommand(0, 1);
        assertNotNull(PlayerService.player);
        // Destroying a main screen while a player exists sends the service the stop action.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("action.ACTION_STOP", stop.getAction());
        // Delivering that intent clears the player and stops the service.
        PlayerService service = Robolectric.buildService(PlayerService.class, stop).create().startCommand(0, 2).get();
        assertNull(PlayerService.player);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
