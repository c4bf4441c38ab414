/*
 * Shows a title-less dialog that asks for an email address and sends it to a password-reset
 * endpoint. submitEmail rejects an empty field and otherwise starts ForgotPasswordTask. The task
 * shows a progress dialog, makes a GET request off the UI thread, and passes the JSON reply back
 * to the UI thread. A reply whose success value is 1 closes the dialog and shows the server's
 * message through FavoritesFragment.showToast; any other value keeps the dialog open with the
 * message shown inline.
 */
package account.ui;

import app.res.IdRes;
import app.res.LayoutRes;
import app.dictionary.FavoritesFragment;
import app.favorites.JsonHttpClient;
import app.util.ScreenTracker;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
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

public class ForgotPasswordFragment extends DialogFragment {
    private EditText emailField;
    private TextView messageView;
    private String email;
    private String errorMessage;
    private String message;
    /**
     * Last success value parsed from the server reply; 1 is the only value treated as accepted.
     */
    int successCode;
    private final JsonHttpClient jsonClient = new JsonHttpClient();
    private ProgressDialog progressDialog;

    /**
     * Only an exactly empty string fails here. Whitespace or a malformed address passes and is
     * sent, and any rejection comes back from the server as the inline message.
     */
    private void submitEmail(View view) {
        email = emailField.getText().toString();

        if (email.equals("")) {
            errorMessage = "Required field(s) is missing";
        } else {
            errorMessage = "";
        }
        if (!errorMessage.equals("")) {
            messageView.setText(errorMessage);
            messageView.setVisibility(View.VISIBLE);
        } else {
            new ForgotPasswordTask().execute();
        }
    }

    private class ForgotPasswordTask extends AsyncTask<String, Integer, String> {
        /**
         * A null reply returns without any feedback. A missing success or message key throws
         * JSONException, which is only logged, so the dialog stays open unchanged.
         */
        private void requestReset(JSONObject json) {
            if (json == null) {
                return;
            }
            try {
                successCode = json.getInt("success");
                message = json.getString("message");
                if (successCode == 1) {
                    // The inline error is hidden before closing, so a message left from an earlier
                    // failed try does not linger.
                    messageView.setVisibility(View.GONE);
                    dismiss();
                    new FavoritesFragment().showToast(getActivity(), message);
                } else {
                    messageView.setText(message);
                    messageView.setVisibility(View.VISIBLE);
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
            // Sends the email as the only parameter using GET. It then queues requestReset onto
            // the UI thread because it updates views. The null return only triggers onPostExecute.
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("email", email));
            JSONObject json = jsonClient.request("https://mobile.members-portal.example/members/forgot_password.php", "GET", params);
            getActivity().runOnUiThread(() -> requestReset(json));
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Closes the progress dialog for every outcome, including a null reply.
            progressDialog.dismiss();
        }
    }

    private void cancel(View view) {
        dismiss();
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
        // The email field starts empty; nothing is prefilled from stored credentials here.
        emailField = view.findViewById(IdRes.email);
        messageView = view.findViewById(IdRes.login_error);

        Button buttonSubmitEmail = view.findViewById(IdRes.button_submit_email);
        buttonSubmitEmail.setOnClickListener(view1 -> submitEmail(view1));
        Button buttonCancel = view.findViewById(IdRes.button_cancel);
        buttonCancel.setOnClickListener(view1 -> cancel(view1));

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        new ScreenTracker(getActivity()).logScreenView("Forgot Password");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.forgot_password, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
