/*
 * Wraps HttpURLConnection behind sendGet, sendPut and sendPost, which differ only in the method
 * name and whether a body is sent; all three go through send. send waits for the whole reply.
 * Android throws on network calls made from the main thread, so the callers run it inside
 * doInBackground.
 */
package com.alpha.driverapp.alphataxi;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Blocking HTTP calls for the screens' AsyncTasks. Parameters go form-encoded in the body, and
 * each call returns the reply body, or "" when the request fails or the status is not 200, so
 * callers can log the result as it is.
 */
public class MakeConnection {

    public String sendGet(String requestURL) {
        return send("GET", requestURL, null);
    }

    public String sendPut(String requestURL, HashMap<String, String> postDataParams) {
        return send("PUT", requestURL, postDataParams);
    }

    public String sendPost(String requestURL, HashMap<String, String> postDataParams) {
        return send("POST", requestURL, postDataParams);
    }

    private String send(String method, String requestURL, HashMap<String, String> postDataParams) {
        StringBuilder response = new StringBuilder();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
            conn.setConnectTimeout(15000);
            conn.setRequestMethod(method);
            conn.setDoInput(true);
            // A null map means no body at all, as for sendGet; a non-null map, even an empty one,
            // turns on output and writes the encoded string.
            if (postDataParams != null) {
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));
                writer.flush();
                writer.close();
                os.close();
            }
            // Reading the status after the body is written completes the request; any status other
            // than 200, including 201 or 204, is logged and turned into "".
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e("response", method + " " + requestURL + ": " + conn.getResponseCode());
                return "";
            }
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line;
            while ((line = br.readLine()) != null) {
                // readLine strips line breaks, so a multi-line reply comes back joined into one
                // line.
                response.append(line);
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return response.toString();
    }

    /**
     * Builds "key=value" pairs joined by "&", both sides URL-encoded in UTF-8.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        // Pairs follow HashMap iteration order, not insertion order. For example, {"isappopen":
        // "1"} becomes "isappopen=1", and a space in a value is encoded as "+". A null key or
        // value makes URLEncoder throw, and send catches that and returns "".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (result.length() > 0)
                result.append("&");
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }
}
