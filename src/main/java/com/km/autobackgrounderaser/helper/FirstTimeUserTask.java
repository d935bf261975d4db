/*
 * Asks a server for the user's tier on a background thread and stores it. doInBackground appends
 * locale, package, device and OS details to the base URL in params[0]. It fetches that URL only
 * when the network check passes, and reads "tier" and "country" from the JSON reply into a
 * UserTierInfo. onPostExecute then saves the tier through AppPrefs and passes the object to the
 * callback on the main thread.
 */
package com.km.autobackgrounderaser.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.km.gallerywithstickerlibrary.gallery.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstTimeUserTask extends AsyncTask<String, Void, UserTierInfo> {
    private Context context;
    private static final String TAG = FirstTimeUserTask.class.getSimpleName();
    public static String API_URL = "https://server.example/adserver/api/2/firsttimeuser";
    private Callback callback;

    public FirstTimeUserTask(Context context,Callback callback)
    {
        super();
        this.context    = context;
        this.callback   = callback;
    }

    public static interface Callback
    {
        public void onResult(UserTierInfo apiUserData);
    }

    /**
     * Returns the response body, or an error text on a non-200 status or any exception. That error
     * text fails JSON parsing, which leaves an empty UserTierInfo.
     */
    private String fetch(String input, String path) {
        HttpURLConnection httpc = null;
        BufferedInputStream in = null;
        try {
            URL url = new URL(input);
            httpc = (HttpURLConnection) url.openConnection();
            httpc.connect();
            int responseCode = httpc.getResponseCode();
            if (responseCode != 200) {
                return "Server returned HTTP " + httpc.getResponseCode()
                        + " " + httpc.getResponseMessage();
            }
            in = new BufferedInputStream(httpc.getInputStream());
            return readStream(in);
        } catch (Exception e) {
            return (e.toString());
        } finally {
            if (in != null) try {
                in.close();
            } catch (IOException ignore) {
            }
            if (httpc != null) httpc.disconnect();
        }
    }
    private String readStream(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                // Each line, the last one included, gets a trailing newline. An IOException ends
                // the read, and whatever was gathered so far is returned.
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
        return sb.toString();
    }

    @Override
    protected UserTierInfo doInBackground(String... params) {
        int startIndex = params[0].lastIndexOf("/");
        String file = params[0].substring(startIndex + 1, params[0].length());
        // Only the product and manufacturer values pass through URLEncoder, and appversion is
        // fixed at 25.
        String urlvalue = params[0] + "?language=" + Locale.getDefault().getLanguage();
        urlvalue = urlvalue + "&app=" + context.getPackageName();
        urlvalue = urlvalue + "&product=" + URLEncoder.encode(Build.PRODUCT);
        urlvalue = urlvalue + "&manufacturer=" + URLEncoder.encode(Build.MANUFACTURER);
        urlvalue = urlvalue + "&appversion=25";
        urlvalue = urlvalue + "&osversion=" + Build.VERSION.SDK_INT;
        urlvalue = urlvalue + "&arch=" + System.getProperty("os.arch");

        String result = null;
        if (NetworkUtils.isNetworkAvailable(context)) {
            result = fetch(urlvalue, file);
        }
        UserTierInfo userTierInfo = new UserTierInfo();
        // result is null when no request was made. In that case, as on a parse error or missing
        // keys, both fields stay null.
        if(result!=null) {
            try {
                JSONObject obj = new JSONObject(result);
                if (obj.has("tier")) {
                    userTierInfo.setTier(obj.getString("tier"));
                }
                if (obj.has("country")) {
                    userTierInfo.setCountry(obj.getString("country"));
                }

            } catch (JSONException e) {
            }
        }
        return userTierInfo;
    }
    @Override
    protected void onPostExecute(UserTierInfo result) {
        // result is never null here, since doInBackground always returns an object, but its tier
        // may be null. The callback runs even when context is null, and it must itself be
        // non-null.
        if(context!=null && result !=null) {
            AppPrefs.setSetTier(context, result.getTier());
        }
        this.callback.onResult(result);
    }
}
