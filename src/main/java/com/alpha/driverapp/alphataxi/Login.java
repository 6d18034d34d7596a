/*
 * Reads the username and password when the login button is pressed and sends them in a POST
 * through the Signin task, with a non-cancelable progress dialog shown meanwhile. Any reply that
 * contains an "id" counts as success. The stored id is then used for the IsAppOpen "1" call, and
 * Dashboard replaces this screen. Otherwise the alert shows the reply's "message", or a
 * reachability message when nothing parsable came back.
 */
package com.alpha.driverapp.alphataxi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.alpha.driverapp.Helper.Constant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the driver's credentials to the server. On success the driver id and Status=true go into
 * the "Login" preferences, the server is told the app is open and Dashboard opens; a refusal
 * shows the server's message.
 */
public class Login extends Activity {
    EditText username, password;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Processing");
        progressDialog.setCancelable(false);
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // params[0] is the username and params[1] the password, as doInBackground reads
                // them.
                new Signin().execute(username.getText().toString(), password.getText().toString());
            }
        });
    }

    protected class Signin extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> hash = new HashMap<String, String>();
            hash.put("username", params[0]);
            hash.put("password", params[1]);
            String returnfeed = new MakeConnection().sendPost(Constant.baseUrlNew + "login", hash);
            Log.d("Login", returnfeed);
            return returnfeed;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // Shown when sendPost returned "" (a connection failure or a non-200 status), when the
            // reply is not JSON, or when a refusal has no "message", because each of these throws
            // before message is reassigned.
            String message = "Could not reach the server";
            try {
                JSONObject obj = new JSONObject(result);
                if (obj.has("id")) {
                    String driver_id = obj.getString("id");
                    SharedPreferences.Editor editor = getSharedPreferences("Login", MODE_PRIVATE).edit();
                    editor.putString("driver_id", driver_id);
                    editor.putBoolean("Status", true);
                    // apply() writes to disk asynchronously, but the in-memory preferences already
                    // hold driver_id, so Dashboard's logout can read it at once.
                    editor.apply();
                    new IsAppOpen().execute("1", driver_id);
                    startActivity(new Intent(Login.this, Dashboard.class));
                    // finish() drops Login from the back stack once Dashboard has been started.
                    finish();
                    return;
                }
                message = obj.getString("message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new AlertDialogManager().showAlertDialog(Login.this, "Login", message, false);
        }
    }
}
