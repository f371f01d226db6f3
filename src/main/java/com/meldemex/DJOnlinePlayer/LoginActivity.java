/*
 * Collects an email and password, checks them locally, and sends a "user_login" request through
 * LoginTask when the network is up. onCreate wires the views and prefills both fields from the
 * session when remember is set. It also routes the skip, sign-up and forgot-password taps to other
 * screens. A login tap runs attemptLogin, which calls loginRequest only when every check passes.
 * The task's onEnd callback then records the user in AppState and the session, and either just
 * finishes or also opens MainActivity, depending on the "from" extra.
 */
package com.meldemex.DJOnlinePlayer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.player.asynctask.LoginTask;
import app.player.interfaces.LoginListener;
import app.player.items.UserItem;

import cn.refactor.library.SmoothCheckBox;

import com.meldemex.utils.ActivityHelper;
import com.meldemex.utils.AppState;
import com.meldemex.utils.UserSession;

import meldemex.subhash.codefinder.com.meldemex.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LoginActivity extends AppCompatActivity {

    /**
     * Holds the remember flag, the saved email and password, and the logged-in flag; it is read in
     * onCreate to prefill the form and written after a successful login.
     */
    UserSession session;
    EditText emailField,passwordField;
    Button loginButton,skipButton;
    TextView signUpText,forgotPasswordText;
    LinearLayout rememberLayout;
    SmoothCheckBox rememberCheckBox;
    /**
     * Created once in onCreate and reused for every attempt; it is shown by the task's onStart and
     * dismissed first thing in onEnd.
     */
    ProgressDialog progressDialog;      // shown dialog when login
    ActivityHelper activityHelper;

    /**
     * Replaced in onCreate by the "from" extra. The value "app" makes a successful login only
     * finish this screen; any other value, or none, also starts MainActivity.
     */
    private String sourceScreen = ""; // Identify from which screen LoginActivity is open

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its font settings to the
        // views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Get previous screen
        sourceScreen = getIntent().getStringExtra("from");

        session = new UserSession(this);
        activityHelper = new ActivityHelper(this);
        activityHelper.applyStatusBarColor(getWindow());
        activityHelper.applyFullScreen(getWindow());

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        // Not cancelable, so back presses and outside touches cannot hide it while a request is
        // running.
        progressDialog.setCancelable(false);

        rememberLayout = (LinearLayout) findViewById(R.id.ll_checkbox);
        rememberCheckBox = (SmoothCheckBox) findViewById(R.id.cb_rememberme);
        emailField = (EditText) findViewById(R.id.et_login_email);
        passwordField = (EditText) findViewById(R.id.et_login_password);

        loginButton = (Button) findViewById(R.id.button_login);
        skipButton = (Button) findViewById(R.id.button_skip);

        signUpText = (TextView) findViewById(R.id.tv_login_signup);
        forgotPasswordText = (TextView) findViewById(R.id.tv_forgotpass);

        // Login gets a rounded primary-colour fill; skip gets a rounded white fill with
        // primary-colour text, so the two buttons are inverses of each other.
        loginButton.setBackground(activityHelper.getRoundDrawable(getResources().getColor(R.color.colorPrimary)));
        skipButton.setBackground(activityHelper.getRoundDrawable(Color.WHITE));
        skipButton.setTextColor(getResources().getColor(R.color.colorPrimary));

        TextView textView_SignIn = (TextView) findViewById(R.id.tv);
        textView_SignIn.setTypeface(textView_SignIn.getTypeface(), Typeface.BOLD);
        forgotPasswordText.setTypeface(forgotPasswordText.getTypeface(), Typeface.BOLD);
        signUpText.setTypeface(signUpText.getTypeface(), Typeface.BOLD);
        loginButton.setTypeface(loginButton.getTypeface(), Typeface.BOLD);
        skipButton.setTypeface(skipButton.getTypeface(), Typeface.BOLD);

        if (session.isRemember()) {
            // If checkbox rememberme is already checked by user then set email and password stored in session
            emailField.setText(session.getEmail());
            passwordField.setText(session.getPassword());
            rememberCheckBox.setChecked(true);
        }

        // If click on remember layout then change checkbox state
        rememberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rememberCheckBox.setChecked(!rememberCheckBox.isChecked());
            }
        });

        // if click on skip button then goto main screen
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipToMain();
            }
        });

        // if click on signUpText Open RegisterActivity
        signUpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent( LoginActivity.this, RegisterActivity.class);
                // With CLEAR_TOP, an existing RegisterActivity in the task is brought forward and
                // anything above it is cleared; this screen is not finished, so back from
                // registration can return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // If forgotPassWord text click the open ForgotPasswordActivity
        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent( LoginActivity.this, ForgotPasswordActivity.class);
                startActivity(intent);
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });

    }



    /**
     * Clears old errors, then runs every check without stopping early. Because the email checks
     * run last, they overwrite focusView, so the email field gets focus when both fields fail
     * while both still show their errors. Example: an empty email and the password "abc " give
     * pass_end_space on the password and cannot_empty on the email, and focus goes to the email.
     */
    private void attemptLogin() {
        emailField.setError(null);
        passwordField.setError(null);

        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();

        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(password) || !isValidPassword(password)) {
            passwordField.setError(getString(R.string.error_password_sort));
            focusView = passwordField;
            cancel = true;
        }

        // A trailing space gets its own message; this can never fire together with the check
        // above, since an empty password cannot end in a space.
        if(passwordField.getText().toString().endsWith(" ")){
            passwordField.setError(getString(R.string.pass_end_space));
            focusView = passwordField;
            cancel = true;
        }

        // The else-if means an empty email shows only the empty message, not the invalid-format
        // one as well.
        if (TextUtils.isEmpty(email)) {
            emailField.setError(getString(R.string.cannot_empty));
            focusView = emailField;
            cancel = true;
        } else if (!isValidEmail(email)) {
            emailField.setError(getString(R.string.error_invalid_email));
            focusView = emailField;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            // perform login procedure here.
            loginRequest();
        }

    }

    private boolean isValidEmail(String email) {
        // A loose format rule: "a@b" and even "@" pass, while "a b@c" fails because of the space.
        return email.contains("@") && !email.contains(" ");
    }

    private boolean isValidPassword(String password) {
        // Accepts any string with at least one character; there is no further strength rule.
        return password.length() > 0;
    }


    private void loginRequest() {

        // Without a connection nothing is sent and only a toast is shown.
        if(activityHelper.isNetworkAvailable()) {
          // The request carries the action "user_login" with the email and password read again
          // from the fields in their fixed argument slots; every other slot is empty, zero or
          // null.
          new LoginTask(new LoginListener() {
                @Override
                public void onStart() {
                    progressDialog.show();
                }

                @Override
                public void onEnd(String status, String method, String message, String subscriberKey, String authkey) {
                    progressDialog.dismiss();

                    // A status other than "1" shows the generic server error. A method other than
                    // "1" shows the server's message and changes no login state.
                    if (status.equals("1")) {
                        if (method.equals("1")) {
                            // Built from the keys the server returned and the email typed in the
                            // field; the last value is left empty.
                            AppState.itemUser = new UserItem(subscriberKey, authkey, emailField.getText().toString(), "");

                            // Only when the box is ticked are the details, including the password,
                            // saved. Otherwise the remember flag is cleared, so the next onCreate
                            // will not prefill the form.
                            if(rememberCheckBox.isChecked()){
                                session.setLoginDetails(AppState.itemUser,rememberCheckBox.isChecked(),
                                        passwordField.getText().toString());
                            }else{
                                session.setRemember(false);
                            }

                            // Both the stored flag and the in-memory AppState flag are set;
                            // MainActivity reads AppState.isLogged in updateMenuItems on every
                            // resume.
                            session.setLogged(true);
                            AppState.isLogged = true;

                            Toast.makeText(LoginActivity.this, message,
                                    Toast.LENGTH_SHORT).show();

                            if(!"app".equals(sourceScreen)){
                                // if sourceScreen is not app then start MainActivity
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                // SINGLE_TOP with CLEAR_TOP reuses an existing MainActivity at the
                                // top of the task instead of stacking a new one, and clears
                                // anything above it.
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }

                            // finish login screen
                            finish();
                        } else {
                            Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(LoginActivity.this, getString(R.string.err_server), Toast.LENGTH_SHORT).show();
                    }
                }
            },activityHelper.buildRequest(
                    "user_login",
                    0,
                    "",
                    "", "",
                    "", "",
                    "",
                    "", "",
                    "",
                    emailField.getText().toString(),
                    passwordField.getText().toString(), "", "", "", "", null)
            ).execute();

        }else {
            Toast.makeText(this, getString(R.string.err_internet_not_conn),Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Continues without logging in, so AppState.isLogged and the session stay as they were.
     * finish() keeps back from returning to the login screen.
     */
    private void skipToMain() {
        Intent intent = new Intent( LoginActivity.this, MainActivity.class);
        intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


}
