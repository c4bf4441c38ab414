/*
 * Collects a name, email and message from a form and posts them as JSON to a feedback endpoint
 * through a shared Volley request queue. onViewCreated binds the inputs, pre-fills the email from
 * stored credentials, and wires up the send button and the issue-type radio group. The radio
 * listener keeps issueType current until the user sends. A tap on send checks connectivity and
 * copies the three fields into member fields, and only then calls sendFeedback, which reads those
 * members, shows a progress dialog and queues the request. Either the success or the error
 * callback dismisses that dialog and reports back with a toast.
 */
package app.dictionary;

import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes2;
import app.res.StyleRes;

import app.util.RequestQueueHolder;
import app.util.ScreenTracker;
import app.util.Toaster;
import app.dictionary2.DictionaryUtils;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.telmetor.common.AppPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeedbackFragment extends Fragment {

	EditText nameInput;
	EditText emailInput;
	EditText messageInput;
    Button sendButton;
	
	private String name;
	private String email;
	private String message;
    /**
     * Sent as the is_issue parameter; it starts at "0" and stays there unless the user picks a
     * radio button.
     */
    private String issueType = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		return inflater.inflate(LayoutRes.fragment_feedback, container, false);
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        try {
            getActivity().setTitle(StringRes2.feedback);

            nameInput = (EditText) view.findViewById(IdRes.input_name);
            emailInput = (EditText) view.findViewById(IdRes.input_email);
            messageInput = (EditText) view.findViewById(IdRes.input_message);
            sendButton = (Button) view.findViewById(IdRes.btn_send);

            sendButton.setOnClickListener(this::validateAndSend);

            RadioGroup radioIssueType = getActivity().findViewById(IdRes.radio_issue_type);
            radioIssueType.setOnCheckedChangeListener((group, checkedId) -> FeedbackFragment.this.onIssueTypeChanged(group, checkedId));

            AppPreferences appPreferences = new AppPreferences(getActivity());
            // Only the first element of the stored credentials is used, as the email; an empty
            // string leaves the field blank for the user to fill.
            String[] credentials = appPreferences.getCredentials();
            if(!credentials[0].equals(""))
               emailInput.setText(credentials[0]);

            new ScreenTracker(getActivity()).logScreenView("Feedback");
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void onIssueTypeChanged(RadioGroup group, int checkedId) {
        try {
            // Any checked button other than radio_not_issue maps to "1", so every other button in
            // the group counts as an issue.
            issueType = checkedId == IdRes.radio_not_issue ? "0" : "1";
        }catch(Exception e){
            e.printStackTrace();
        }
    }


	private void validateAndSend(View v){
		try {

            // Connectivity is checked before the form is read, so an offline tap shows the
            // connection toast even when fields are empty.
            if(!DictionaryUtils.isNetworkAvailable(getActivity())) {
                Toaster.show(getActivity(), "Please check your internet connection");
                return;
            }

			name = nameInput.getText().toString();
			email = emailInput.getText().toString();
			message = messageInput.getText().toString();
			
			// Fields are checked in the order name, email, message, and only the first empty one
			// is reported; the check is an exact empty-string comparison, so whitespace-only input
			// passes.
			String msg = "";
			if(name.equals("")){
				msg = "Please enter your name";
			}else if(email.equals("")){
					msg = "Please enter your email id";
			}else if(message.equals("")){
				msg = "Please type your message";
			}

			if(!msg.equals("")) {
                Toaster.show(getActivity(), msg);
                return;
            }

            // sendFeedback reads the name, email and message members set above, so it must run
            // after they are copied.
            sendFeedback();
			
		}catch (ActivityNotFoundException e) {
			Toaster.show(getActivity(), "Speech to Text not installed on this device");
		}
	}

	
	void sendFeedback()
	{

        try {

            final ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Please wait...");
            dialog.setIndeterminate(false);
            // The user can dismiss the dialog with Back; both request callbacks also dismiss it
            // when the request completes.
            dialog.setCancelable(true);
            dialog.show();

            // Request a json response from the provided URL.
            Map<String, String> params = new HashMap<>();
            // the POST parameters:
            params.put("name", name);
            params.put("email", email);
            params.put("message", message);
            params.put("is_issue", issueType);
            params.put("app_bundle", "com.example.malayalam_dictionary");
            params.put("version_code", "56");

            // The map becomes the JSON request body of the POST, and the reply is parsed as a JSON
            // object.
            JSONObject jsonParams = new JSONObject(params);
            JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://mobile.vendor.example/feedback/send_feedback.php", jsonParams, response -> handleSendResponse(dialog, response), error -> handleSendError(dialog, error));

            // Queue the request
            RequestQueueHolder.getInstance(getActivity()).addToRequestQueue(jsonObjRequest);

        }catch(Exception e){
            e.printStackTrace();
        }

	}

    private void handleSendResponse(ProgressDialog dialog, JSONObject response) {
        try {
            // The dialog is dismissed before parsing, so a reply missing its fields still closes
            // it before the JSONException is caught below.
            dialog.dismiss();

            // The reply is expected to carry an int success and a string message; the message is
            // shown for every reply, and only a success value of 1 moves on to the help screen.
            int success = response.getInt("success");
            Toaster.showForDuration(getActivity(), response.getString("message"), Toast.LENGTH_LONG);

             if (success == 1)
                DictionaryUtils.openHelpScreen(getActivity());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleSendError(ProgressDialog dialog, VolleyError error) {
        dialog.dismiss();

        FragmentActivity context = getActivity();
        String msg;

        // ServerError covers an error response from the server and NoConnectionError a failed
        // connection; anything else, such as a timeout, gets the generic retry text.
        if(error instanceof ServerError){
            msg = "Send Feedback: Server connection error! Please try again later.";
        }
        else if(error instanceof NoConnectionError){
            msg = "Please check your internet connection";
        }else
            msg = "Please try again later.";

        Toaster.show(context, msg);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(StyleRes.options_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every menu item is handed to the shared handler and reported as consumed, so no other
        // menu callback sees it.
        DictionaryUtils.handleMenuItem(getActivity(), item);
        return true;
    }


}
