/*
 * Fetches a JSON status document on a background thread and shows the title of its icestats.source
 * object in MainActivity's title text view. The address comes from MainActivity.alnoroUrl, with
 * "Alnoro" replaced by "status-json.xsl". doInBackground returns null on any network or parse
 * error, and onPostExecute treats null as a failed fetch and only logs it.
 */
package com.alnoro.addiaa.myapplication;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

import org.json.JSONException;
import org.json.JSONObject;

public  class RetrieveData extends AsyncTask<Void,Void, JSONObject> {

    @Override
    protected JSONObject doInBackground(Void... voids) {
        try {
            // String.replace swaps every occurrence, so a URL ending in "/Alnoro" ends in
            // "/status-json.xsl"; MainActivity.alnoroUrl must already be set or this line throws.
            String newStr=  MainActivity.alnoroUrl.replace("Alnoro","status-json.xsl");
            URL url = new URL(newStr);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            try {
                InputStream in = urlConnection.getInputStream();
                // With no charset given, InputStreamReader decodes with the platform default
                // charset.
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder result = new StringBuilder();
                String line;
                // readLine strips line terminators, so lines are joined with nothing between them;
                // JSON never needs a newline between tokens, so parsing is unaffected.
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }

                return new JSONObject(result.toString());
            } finally {
                // Runs on both the return path and the exception path, so the connection is
                // released either way.
                urlConnection.disconnect();
            }
        } catch (IOException | JSONException e) {
            // Errors become a null result instead of being thrown, and onPostExecute checks for
            // that null.
            Log.e("Alnoro2024", "Error retrieving data: " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        // onPostExecute runs on the main thread, which is why the view can be updated here.
        if (result != null) {
            try {
                // getJSONObject throws JSONException if "icestats" or "source" is missing or is
                // not an object, such as an array; that exception is caught below.
                JSONObject icestats = result.getJSONObject("icestats");
                JSONObject source = icestats.getJSONObject("source");
                // optString yields "" when "title" is absent, so the view is cleared rather than
                // an error being raised.
                String yourTitle = source.optString("title");
                MainActivity.tv_Tilte_Info.setText(yourTitle);
            } catch (JSONException e) {
                Log.e("Error", "Error parsing JSON: " + e.getMessage());
            }
        } else {
            Log.e("Alnoro2024", "Failed to fetch data");
        }
    }

    private String decodeUTF8(String s) {
        try {
            return URLDecoder.decode(s, "UTF-16");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    private String decode(String input, String charset)
    {
        Charset inputCharSet = Charset.forName(charset);
        CharsetDecoder inputDecoder = inputCharSet.newDecoder();
        inputDecoder.onMalformedInput(CodingErrorAction.REPLACE);
        inputDecoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
        String result ="";
        try
        {
            ByteBuffer inByteBuf = ByteBuffer.wrap(input.getBytes());
            result = inputDecoder.decode(inByteBuf).toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }
}
