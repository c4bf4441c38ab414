/*
 * Sends a form-encoded POST or a query-string GET with the Apache HTTP client, reads the whole
 * response body as UTF-8 text and parses it as one JSON object. request runs send, read and parse
 * in that order; each step's failure is logged or printed and passed on as null or empty input to
 * the next, so callers get either a JSONObject or null.
 */
package app.favorites;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHttpClient {
    /**
     * Static, so all instances share them; request resets all three before each call.
     */
    private static InputStream responseStream;
    private static String responseText = "";
    private static JSONObject result;

    public JsonHttpClient() {}

    /**
     * Any method other than POST or GET sends nothing: responseStream stays null, reading it
     * throws and is logged, responseText stays empty, parsing the empty text fails, and null is
     * returned.
     */
    public JSONObject request(String url, String method, List params) {
        // A failed request or an unreadable answer gives null, not the previous request's result.
        responseStream = null;
        responseText = "";
        result = null;
        try {
            if(method.equals("POST")) {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);
                httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity httpEntity = response.getEntity();
                responseStream = httpEntity.getContent();
            } else if(method.equals("GET")) {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                String paramString = URLEncodedUtils.format(params, "utf-8");
                // Parameters are URL-encoded as UTF-8 and appended after a question mark, so a url
                // that already holds a query would get a second one.
                url += "?" + paramString;
                HttpGet httpGet = new HttpGet(url);
                HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                responseStream = httpEntity.getContent();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Every line, the last included, gets a trailing newline, which the JSON parser skips as
        // whitespace; the 8-character buffer only sets read chunk size.
        try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(responseStream, StandardCharsets.UTF_8), 8)) {
            StringBuilder builder = new StringBuilder();
            String line = "";
            while((line = reader.readLine()) != null) {
                builder.append(line).append("\n");
            }
            responseText = builder.toString();
        } catch(Exception e) {
            Log.e("Buffer Error", "Error converting result " + e.toString());
        }
        try {
            // A body that is not one JSON object, e.g. an HTML error page, logs the JSONException
            // and returns null.
            result = new JSONObject(responseText);
        } catch (JSONException e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
        }
        return result;
    }
}
