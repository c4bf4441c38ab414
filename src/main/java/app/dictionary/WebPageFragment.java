/*
 * Shows a web page in a WebView, taking its URL and title from the fragment arguments or falling
 * back to a fixed registration page. onViewCreated loads the URL and installs a LoadingWebClient,
 * which keeps link taps inside the WebView and covers each load with a progress dialog. It also
 * makes Back step through the page history before the fragment is left.
 */
package app.dictionary;

import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes2;
import app.res.StyleRes;

import app.util.ScreenTracker;
import app.dictionary2.DictionaryUtils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

public class WebPageFragment extends Fragment {
    private LoadingWebClient webClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_web_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String url;
        String title;
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("url");
            title = bundle.getString("title");
            requireActivity().setTitle(title);
        } else {
            // Without arguments, the title and URL fall back to the registration screen.
            title = getString(StringRes2.register_title);
            url = "http://mobile.vendor.example/register/index.php?appname=Android: Malayalam Dictionary&version=5.5.8";
        }

        WebView webview = (WebView) view.findViewById(IdRes.web_view);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl(url);

        webClient = new LoadingWebClient();
        webview.setWebViewClient(webClient);

        // An empty title skips both the title update and the screen-view log.
        if (!title.equals(""))
        {
            requireActivity().setTitle(title);
            new ScreenTracker(getActivity()).logScreenView(title);
        }

        //Handle back button

        webview.canGoBack();
        webview.setOnKeyListener((view1, keyCode, event) -> handleBackKey(webview, view1, keyCode, event));
    }

    private static boolean handleBackKey(WebView webview, View view1, int keyCode, KeyEvent event)
    {
        // Only the ACTION_UP of Back is consumed, and only while the WebView has history;
        // returning false otherwise lets the activity handle Back and leave the fragment.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_UP
                && webview.canGoBack())
        {
            webview.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        // A page still loading keeps its dialog up; the dialog goes with the view.
        if (webClient != null && webClient.progressDialog != null)
            webClient.progressDialog.dismiss();
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(StyleRes.options_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        DictionaryUtils.handleMenuItem(getActivity(), item);
        return true;
    }

    // Shows a progress dialog while a page loads and keeps link navigation inside the WebView
    public class LoadingWebClient extends WebViewClient {
        /**
         * loadState is 1 while a load begun in onPageStarted is current, and 2 once
         * shouldOverrideUrlLoading takes over the navigation; onPageFinished dismisses the dialog
         * only in state 1.
         */
        private final int defaultState = 1;
        private int loadState;

        AlertDialog progressDialog;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Example: a redirect mid-load goes start (1), override (2), finish of the first load
            // (2, dialog stays), start (1), finish (dismissed), so one dialog stays up across the
            // hop.
            loadState = 2;
            view.loadUrl(url);

            // Returning true after loadUrl keeps the navigation in this WebView instead of handing
            // the URL to another app.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
            loadState = defaultState;

            // A dialog that is already showing is reused, so back-to-back starts don't stack
            // dialogs.
            if (progressDialog == null || !progressDialog.isShowing()) {

                // Skipped when the fragment is detached, since the dialog needs an activity.
                if(getActivity() != null) {

                    // The dialog is indeterminate and not cancelable, so the user can't dismiss
                    // it; only onPageFinished or onDestroyView close it.
                    progressDialog = ProgressDialog.show(
                            getActivity(), "",
                            "Loading...", true, false);

                }
            }

        }

        @Override
        public void onPageFinished(WebView view, String url){

            if (loadState == defaultState) {
                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    // Cleared so that the next onPageStarted creates a fresh dialog.
                    progressDialog = null;
                }
            }
        }
    }

}
