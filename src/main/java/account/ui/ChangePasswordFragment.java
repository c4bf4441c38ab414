/*
 * Shows a title-less dialog that takes the current password, a new password and its confirmation,
 * checks them locally, and posts them with the signed-in email to a password-change endpoint.
 * attemptChange validates the three fields and starts ChangePasswordTask only when all checks
 * pass. The task shows a progress dialog, sends the request off the UI thread, and hands the JSON
 * reply back to the UI thread. On a reply whose success value is 1, it updates the shared email,
 * sets the host activity's result, rewrites stored credentials if some were already saved, and
 * closes the dialog; otherwise it shows the server's message inline.
 */
package account.ui;

import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes2;
import app.dictionary2.DictionaryUtils;
import app.favorites.JsonHttpClient;
import app.util.ScreenTracker;
import app.util.Toaster;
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
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordFragment extends DialogFragment {
    /**
     * Field contents are copied here by attemptChange, and the task reads these strings rather
     * than the views, so they must be filled before execute is called; email is taken once from
     * DictionaryUtils in onViewCreated.
     */
    private String email, currentPassword, newPassword, confirmPassword;
    private EditText currentPasswordField, newPasswordField, confirmPasswordField;
    private TextView messageView;
    private String errorMessage;
    private final JsonHttpClient jsonClient = new JsonHttpClient();
    private ProgressDialog progressDialog;
    private final Intent resultIntent = new Intent();
    /**
     * True while the new password is masked, so the first press of the toggle reveals it; only the
     * new-password field is affected, the other two always stay masked.
     */
    boolean passwordVisible = true;
    AppPreferences credentialStore;

    /**
     * The checks run in order and stop at the first failure: any empty field, then a new password
     * shorter than 4 characters, then a mismatch with the confirmation. For example, "abc" typed
     * in both new fields fails the length check before the match check is reached. Nothing is
     * trimmed, so a single space counts as a filled field.
     */
    private void attemptChange(View view) {
        currentPassword = currentPasswordField.getText().toString();
        newPassword = newPasswordField.getText().toString();
        confirmPassword = confirmPasswordField.getText().toString();

        if (currentPassword.equals("") || newPassword.equals("") || confirmPassword.equals("")) {
            errorMessage = "Required field(s) is missing";
        } else {
            if (newPassword.length() < 4) {
                errorMessage = "Minimum 4 characters required";
                newPasswordField.requestFocus();
            } else {
                if (!newPassword.equals(confirmPassword)) {
                    errorMessage = "The passwords do not match";
                    confirmPasswordField.requestFocus();
                } else {
                    errorMessage = "";
                }
            }
        }

        // An empty errorMessage is the signal that every check passed; any other value is shown in
        // messageView and no request is sent.
        if (!errorMessage.equals("")) {
            messageView.setText(errorMessage);
            messageView.setVisibility(View.VISIBLE);
        } else {
            new ChangePasswordTask().execute();
        }
    }

    /**
     * Flips the new-password field between visible and masked text and relabels the button with
     * the action the next press will take, such as hide while the text is shown.
     */
    private void togglePasswordVisibility(Button toggleButton, View view) {
        int newLabelResource;
        if (passwordVisible) {
            newPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            passwordVisible = false;
            newLabelResource = StringRes2.hide;
        } else {
            newPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordVisible = true;
            newLabelResource = StringRes2.show;
        }
        // Button text changes to specified label.
        toggleButton.setText(newLabelResource);
        // Changing the input type moves the cursor, so it is put back at the end of the typed
        // text.
        newPasswordField.setSelection(newPasswordField.length());
    }

    private class ChangePasswordTask extends AsyncTask<String, Integer, String> {
        /**
         * Runs on the UI thread with the parsed reply. A null reply is ignored, which leaves the
         * dialog open with no message. Both the success and message keys must be present; a
         * missing key throws JSONException, which is only logged.
         */
        private void requestChange(JSONObject json) {
            if (json == null) {
                return;
            }
            try {
                int result = json.getInt("success");
                String message = json.getString("message");
                // The server's message goes into the result intent in both the success and the
                // failure branch.
                resultIntent.putExtra("MESSAGE", message);
                if (result == 1) {
                    Toaster.show(getContext(), message);
                    DictionaryUtils.email = email;
                    // On success, result code 2 is set on the host activity together with the
                    // message intent.
                    getActivity().setResult(2, resultIntent);
                    messageView.setVisibility(View.GONE);
                    AppPreferences storedCredentials = new AppPreferences(getActivity());
                    // Credentials are rewritten only when an email is already stored, so a user
                    // who never chose to be remembered stays unsaved. This relies on
                    // getCredentials returning an array whose first entry is not null.
                    if (!storedCredentials.getCredentials()[0].equals("")) {
                        storedCredentials.saveCredentials(email, newPassword); // Store the new password
                    }
                    dismiss();
                } else {
                    getActivity().setResult(Activity.RESULT_CANCELED, resultIntent);
                    messageView.setText(message);
                    messageView.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... args) {
            // Sends the email, the current password and the new password as form parameters. It
            // then queues requestChange onto the UI thread because it touches views. The null
            // return only serves to trigger onPostExecute.
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("email", email));
            params.add(new BasicNameValuePair("password", currentPassword));
            params.add(new BasicNameValuePair("new_password", newPassword));
            JSONObject json = jsonClient.request("https://mobile.members-portal.example/members/change_password.php", "POST", params);
            getActivity().runOnUiThread(() -> requestChange(json));
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            // The progress dialog can be closed with back, which only hides it; the request and
            // its reply handling still go ahead.
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            // Closes the progress dialog whatever the outcome, including a null reply.
            progressDialog.dismiss();
        }
    }

    private void cancel(View view) {
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature has to be requested before any content is set on the window, so it
        // is done here on the freshly created dialog.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE); //hides title
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        currentPasswordField = view.findViewById(IdRes.password);
        newPasswordField = view.findViewById(IdRes.new_password);
        confirmPasswordField = view.findViewById(IdRes.confirm_password);
        messageView = view.findViewById(IdRes.login_error);
        // The email is read once here, so a later change to DictionaryUtils.email is not seen by
        // this dialog.
        email = DictionaryUtils.email;
        credentialStore = new AppPreferences(getActivity());

        Button buttonChangePassword = view.findViewById(IdRes.button_change);
        buttonChangePassword.setOnClickListener(view1 -> attemptChange(view1));
        Button passwordToggle = view.findViewById(IdRes.new_pass_toggle);
        passwordToggle.setOnClickListener(view1 -> togglePasswordVisibility(passwordToggle, view1));
        Button buttonCancel = view.findViewById(IdRes.button_cancel);
        buttonCancel.setOnClickListener(view1 -> cancel(view1));

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        new ScreenTracker(getActivity()).logScreenView("Change Password");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.change_password, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

   }
