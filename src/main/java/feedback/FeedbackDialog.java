/*
 * Shows a feedback form in a title-less dialog, pre-fills the email from saved credentials and
 * logs a screen view. On Send it checks the network, then checks that name, email and message are
 * non-empty. It then shows a progress dialog and POSTs the fields plus the issue flag as a JSON
 * body through the shared request queue. A reply always forwards its message to the target
 * fragment but closes this dialog only on success. A failure closes the progress dialog and shows
 * a toast chosen by the error type.
 */
package feedback;

import app.res.IdRes;
import app.res.LayoutRes;

import app.util.RequestQueueHolder;
import app.util.ScreenTracker;
import app.util.Toaster;
import app.dictionary2.DictionaryUtils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.telmetor.common.AppPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The feedback form as a dialog over a screen. It sends as FeedbackFragment does and hands the
 * server's message to its target fragment's onActivityResult, result code 2, extra "MESSAGE".
 */
public class FeedbackDialog extends DialogFragment {

    /**
     * Bound in onViewCreated. validateAndSend reads them, so it depends on the view having been
     * created.
     */
    private EditText nameInput, emailInput, messageInput;
    /**
     * Sent as is_issue. It stays "0" until the user checks an option, which matches the
     * not-an-issue choice.
     */
    private String issueType = "0";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features can only be requested before the dialog's content is added, which is why
        // this is done here and not in onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE); //hides title
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_feedback, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nameInput = view.findViewById(IdRes.input_name);
        emailInput = view.findViewById(IdRes.input_email);
        messageInput = view.findViewById(IdRes.input_message);
        view.findViewById(IdRes.btn_send).setOnClickListener(this::validateAndSend);

        RadioGroup radioIssueType = view.findViewById(IdRes.radio_issue_type);
        // Any checked id other than radio_not_issue counts as an issue, so every other option
        // sends "1".
        radioIssueType.setOnCheckedChangeListener((group, checkedId) ->
                issueType = checkedId == IdRes.radio_not_issue ? "0" : "1");

        // Only the first element is used, as the email. An empty string leaves the field blank for
        // the user to fill.
        String[] credentials = new AppPreferences(getActivity()).getCredentials();
        if (!credentials[0].equals(""))
            emailInput.setText(credentials[0]);

        new ScreenTracker(getActivity()).logScreenView("Feedback Dialog");
    }

    private void validateAndSend(View v) {
        // Checked before the fields, so when offline the user sees the connection message even
        // with an empty form.
        if (!DictionaryUtils.isNetworkAvailable(getActivity())) {
            Toaster.show(getActivity(), "Please check your internet connection");
            return;
        }

        String name = nameInput.getText().toString();
        String email = emailInput.getText().toString();
        String message = messageInput.getText().toString();

        // Only the first empty field is reported: with name and email both blank, the toast asks
        // for the name alone. Whitespace-only text is not empty and passes.
        String msg = "";
        if (name.equals("")) {
            msg = "Please enter your name";
        } else if (email.equals("")) {
            msg = "Please enter your email id";
        } else if (message.equals("")) {
            msg = "Please type your message";
        }
        if (!msg.equals("")) {
            Toaster.show(getActivity(), msg);
            return;
        }

        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Please wait...");
        // Cancelable, but dismissing it does not withdraw the request. The reply still arrives and
        // is handled below.
        dialog.setCancelable(true);
        dialog.show();

        // Becomes the JSON body of the POST. Every value, including the issue flag and the version
        // code, is sent as a string.
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("email", email);
        params.put("message", message);
        params.put("is_issue", issueType);
        params.put("app_bundle", "com.example.malayalam_dictionary");
        params.put("version_code", "56");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                "https://mobile.vendor.example/feedback/send_feedback.php", new JSONObject(params),
                response -> handleSendResponse(dialog, response), error -> handleSendError(dialog, error));
        // Volley delivers the response or error to the callbacks above on the main thread, where
        // the dialogs can be touched.
        RequestQueueHolder.getInstance(getActivity()).addToRequestQueue(request);
    }

    private void handleSendResponse(ProgressDialog dialog, JSONObject response) {
        try {
            dialog.dismiss();

            Intent resultIntent = new Intent();
            // A reply without "message" throws here, before the target fragment is told anything,
            // and the exception is only printed.
            resultIntent.putExtra("MESSAGE", response.getString("message"));
            // Forwarded whether or not the send succeeded, so the target fragment receives the
            // server's text either way. A missing target fragment also throws into the catch
            // below.
            getTargetFragment().onActivityResult(getTargetRequestCode(), 2, resultIntent);

            // Only success 1 closes the form. Any other value keeps it open with the user's input
            // so they can try again.
            if (response.getInt("success") == 1)
                dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleSendError(ProgressDialog dialog, VolleyError error) {
        dialog.dismiss();

        String msg;
        // ServerError means the server answered with an error status, and NoConnectionError means
        // no connection could be made. Timeouts and all other errors get the generic text.
        if (error instanceof ServerError) {
            msg = "Send Feedback: Server connection error! Please try again later.";
        } else if (error instanceof NoConnectionError) {
            msg = "Please check your internet connection";
        } else
            msg = "Please try again later.";

        Toaster.show(getActivity(), msg);
    }
}
