/*
 * Shows a title-less sign-in dialog that takes an email and password, posts them to a login
 * endpoint, and reports success to the target fragment. attemptLogin validates the fields and
 * starts LoginTask, which shows a progress dialog, sends the request off the UI thread, and
 * returns the JSON reply to the UI thread. On success, it stores the email in DictionaryUtils,
 * calls the target fragment's onActivityResult with request code 100, saves or clears remembered
 * credentials according to the checkbox, and closes. When credentials are already stored,
 * onViewCreated fills the fields and starts a login straight away. Links open the sign-up screen
 * or a ForgotPasswordFragment.
 */
package account.ui;

import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes2;
import app.dictionary2.DictionaryUtils;
import app.favorites.JsonHttpClient;
import app.util.ScreenTracker;
import com.telmetor.common.AppPreferences;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends DialogFragment {
    private EditText emailField, passwordField;
    private TextView errorView, forgotPasswordLink;
    private String email, password;
    private String errorMessage;
    private final JsonHttpClient jsonClient = new JsonHttpClient();
    private ProgressDialog progressDialog;
    /**
     * Holds the email and password read from AppPreferences when the view is created; an empty
     * first entry means nothing is remembered.
     */
    String[] savedCredentials;
    private CheckBox rememberCheckBox;
    private final Intent resultIntent = new Intent();
    /**
     * True while the password is masked, so the first toggle press reveals it.
     */
    boolean passwordVisible = true;

    /**
     * The email is trimmed but the password is not, so the password is sent exactly as typed. A
     * password made only of spaces is still rejected by the trim check.
     */
    private void attemptLogin(View view) {
        email = emailField.getText().toString().trim();
        password = passwordField.getText().toString();

        if (email.equals("") || password.equals("") || email.trim().equals("") || password.trim().equals("")) {
            errorMessage = "Required field(s) is missing";
        } else {
            errorMessage = "";
        }

        if (!errorMessage.equals("")) {
            errorView.setText(errorMessage);
            errorView.setVisibility(View.VISIBLE);
        } else {
            new LoginTask().execute();
        }
    }


    /**
     * Hands this dialog's target fragment to the new dialog with request code 100, so both report
     * to the same fragment. getParentFragmentManager needs this fragment to still be attached,
     * which is why onForgotClicked calls this before dismiss.
     */
    void showForgotPasswordDialog() {
        ForgotPasswordFragment dialog = new ForgotPasswordFragment();
        dialog.setTargetFragment(getTargetFragment(), 100);
        dialog.show(getParentFragmentManager(), "dialog");
    }

    private void togglePasswordVisibility(Button toggleButton, View view) {
        int newLabelResource;
        if (passwordVisible) {
            passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            passwordVisible = false;
            newLabelResource = StringRes2.hide;
        } else {
            passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordVisible = true;
            newLabelResource = StringRes2.show;
        }
        // Button text changes to specified label.
        toggleButton.setText(newLabelResource);
        passwordField.setSelection(passwordField.length());
    }

    /**
     * Closes this dialog and then opens the online screen through DictionaryUtils with the current
     * activity.
     */
    private void onSignUpClicked(View view) {
        dismiss();
        DictionaryUtils.openOnlineFragment(getActivity());
    }

    private void onForgotClicked(View view) {
        showForgotPasswordDialog();
        dismiss();
    }

    private class LoginTask extends AsyncTask<String, Integer, String> {
        /**
         * A null reply returns silently, and onPostExecute still closes the progress dialog. A
         * missing success or message key throws JSONException, which is only logged.
         */
        private void requestLogin(JSONObject json) {
            if (json == null) {
                return;
            }
            try {
                int result = json.getInt("success");
                String message = json.getString("message");
                resultIntent.putExtra("MESSAGE", message);
                if (result == 1) {
                    DictionaryUtils.email = email;
                    // Requires a target fragment to have been set by whoever opened this dialog;
                    // it receives request code 100, result code 1 and the intent carrying the
                    // server message.
                    getTargetFragment().onActivityResult(100, 1, resultIntent);
                    errorView.setVisibility(View.GONE);
                    // A checked box saves the email and password just used. An unchecked box
                    // clears any stored pair, so the next opening of this dialog will not log in
                    // automatically.
                    if (rememberCheckBox.isChecked()) {
                        AppPreferences credentialStore = new AppPreferences(getActivity());
                        credentialStore.saveCredentials(email, password);
                    } else {
                        AppPreferences credentialStore = new AppPreferences(getActivity());
                        credentialStore.clearCredentials();
                    }
                    // The progress dialog is dismissed and cleared here, so that onPostExecute,
                    // which checks for null, does not dismiss it a second time.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    dismiss();
                } else {
                    // On failure, the host activity's result is set to cancelled and the message
                    // is shown inline, leaving the dialog open for another try.
                    getActivity().setResult(Activity.RESULT_CANCELED, resultIntent);
                    errorView.setText(message);
                    errorView.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            // Sends the email and password as form parameters, then queues requestLogin onto the
            // UI thread because it updates views. The null return only triggers onPostExecute.
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("email", email));
            params.add(new BasicNameValuePair("password", password));
            JSONObject json = jsonClient.request("https://mobile.members-portal.example/members/login.php", "POST", params);
            getActivity().runOnUiThread(() -> requestLogin(json));
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The field is null when requestLogin has already closed the dialog after a successful
            // login.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE); //hides title
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emailField = view.findViewById(IdRes.email);
        passwordField = view.findViewById(IdRes.password);
        errorView = view.findViewById(IdRes.login_error);

        Button loginButton = view.findViewById(IdRes.loginbutton);
        loginButton.setOnClickListener(view1 -> attemptLogin(view1));
        final Button passwordToggle = view.findViewById(IdRes.password_toggle);
        passwordToggle.setOnClickListener(view1 -> togglePasswordVisibility(passwordToggle, view1));
        Button signUp = view.findViewById(IdRes.register_link);
        signUp.setOnClickListener(view1 -> onSignUpClicked(view1));

        forgotPasswordLink = view.findViewById(IdRes.forgot_link);
        forgotPasswordLink.setOnClickListener(this::onForgotClicked);
        // Saved credentials
        rememberCheckBox = view.findViewById(IdRes.remember_checkbox);
        // If an email is stored, the fields are filled, the box is checked and LoginTask starts at
        // once, so a remembered user is signed in as soon as the dialog appears. This relies on
        // getCredentials returning at least two entries with a non-null first one.
        savedCredentials = new AppPreferences(getActivity()).getCredentials();
        if (!savedCredentials[0].equals("")) {
            email = savedCredentials[0];
            password = savedCredentials[1];
            emailField.setText(email);
            passwordField.setText(password);
            rememberCheckBox.setChecked(true);
            new LoginTask().execute();
        }

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        new ScreenTracker(getActivity()).logScreenView("Login");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.sign_in_layout, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
