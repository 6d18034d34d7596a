/*
 * Shows receipt choices after a payment, then either forwards the payment result to Dashboard or
 * emails a receipt through one of three POST endpoints. The launching Intent's extras are the only
 * source of data. Click handlers copy them into this activity's fields, and then one of the
 * AsyncTasks Email, CustomEmail or WalkinEmail reads those fields on a worker thread, so each
 * handler fills them before calling execute(). The customerId extra picks the route: with it, the
 * email button posts to sendReceipt and the custom-email button is visible; without it, the email
 * button asks for an address and posts to sendReceiptForWalkin. Each task shows the shared
 * progressDialog, parses a JSON array reply, and on success hands its message and a Dashboard
 * Intent to alert().
 */
package com.alpha.driverapp.alphataxi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alpha.driverapp.Helper.Constant;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class Recipt_Option extends Activity {

    /**
     * Bound in onCreate; cemail starts hidden and becomes visible only when the launching Intent
     * carries a customerId extra.
     */
    Button  email,cemail,print,none;
    /**
     * Payment result values copied from the extras by a click handler just before a task runs. A
     * missing extra leaves the field null, and the null goes into the request map as is.
     */
    String PAYMENT_TYPE,RESULT,RESULT_CODE,TERMINATION_STATUS,TRANS_AMOUNT,TROUTD,RESPONSE_TEXT,INVOICE,TRANS_DATE,TRANS_TIME,LPTOKEN,TKN_PAYMENT,TKN_EXPDATE;
    ProgressDialog progressDialog;
    /**
     * Trip details start as empty strings and are overwritten only on the customer email route,
     * after which they hold whatever the extras give, null included. The walk-in and custom routes
     * never send them.
     */
    String fromLocationAddress = "";
    String toLocationAddress ="";
    String pickupTime = "";
    String pickupDate = "";
    /**
     * Set to "" instead of null when the extra is absent, on both the customer and the custom
     * email routes.
     */
    String reservationId;
    /**
     * Endpoint for CustomEmail, built from Constant.baseUrlNew plus sendReservationCustomEmail in
     * the cemail handler.
     */
    String capi_url;
   /**
    * api_url is for Email (sendReceipt) and walkin_api_url is for WalkinEmail
    * (sendReceiptForWalkin); both are built in the email handler right before their task runs.
    */
   String api_url,walkin_api_url;
    /**
     * customerId is filled only on the customer route; emailAddress is the raw dialog text, which
     * may be empty because nothing checks it; fullname comes from the extras.
     */
    String customerId,emailAddress,fullname;
    Button logout,back;





    /**
     * Binds views and attaches listeners; no request starts until a button is tapped. The cemail
     * visibility check calls getIntent().getExtras() directly, so this screen expects to be
     * started with extras.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.print_option);

        print = findViewById(R.id.print);
        // A single dialog shared by all three tasks: each shows it in onPreExecute and dismisses
        // it in onPostExecute.
        progressDialog = new ProgressDialog(this);
        none = findViewById(R.id.none);
        // Skips the receipt and opens Dashboard with seven payment extras. TRANS_DATE, TRANS_TIME
        // and the token values are not forwarded. reservationId and customerId fall back to "" so
        // Dashboard always receives strings for them. finish() then removes this screen from the
        // back stack.
        none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Recipt_Option.this, Dashboard.class);

                intent.putExtra("PAYMENT_TYPE", getIntent().getExtras().getString("PAYMENT_TYPE"));
                intent.putExtra("RESULT", getIntent().getExtras().getString("RESULT"));
                intent.putExtra("RESULT_CODE", getIntent().getExtras().getString("RESULT_CODE"));
                intent.putExtra("TERMINATION_STATUS", getIntent().getExtras().getString("TERMINATION_STATUS"));
                intent.putExtra("TRANS_AMOUNT", getIntent().getExtras().getString("TRANS_AMOUNT"));
                intent.putExtra("TROUTD", getIntent().getExtras().getString("TROUTD"));
                intent.putExtra("RESPONSE_TEXT", getIntent().getExtras().getString("RESPONSE_TEXT"));

                if (getIntent().getExtras().getString("reservationId") != null) {
                    intent.putExtra("reservationId", getIntent().getExtras().getString("reservationId"));
                } else {
                    intent.putExtra("reservationId", "");
                }
                if (getIntent().getExtras().getString("customerId") != null) {
                    intent.putExtra("customerId", getIntent().getExtras().getString("customerId"));
                } else {
                    intent.putExtra("customerId", "");
                }
                startActivity(intent);
            finish();

            }
        });

        logout = findViewById(R.id.logout_btn);
        // Asks for confirmation before logging out. The positive button is labelled No and only
        // cancels; the negative button is labelled Yes and performs the logout.
        logout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Recipt_Option.this);
                alertDialogBuilder.setTitle("ALert");
                // set dialog message
                alertDialogBuilder
                        .setMessage("Are You Sure You Want To Logout !")
                        .setCancelable(true)
                        .setPositiveButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Reads driver_id from the "Login" preferences, or "" if it was
                                // never stored, and starts IsAppOpen with "0" and that id. It then
                                // clears Status and opens MainActivity. apply() writes in the
                                // background. This activity is not finished, so it stays in the
                                // back stack.
                                SharedPreferences prefs = getSharedPreferences("Login", MODE_PRIVATE);
                                SharedPreferences.Editor editor=prefs.edit();
                                String driver_id = prefs.getString("driver_id","");
                                new IsAppOpen().execute("0",driver_id);
                                editor.putBoolean("Status", false);
                                editor.apply();

                                startActivity(new Intent(Recipt_Option.this, MainActivity.class));
                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

                // set buttons colour
                Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if(positiveButton!=null){
                    positiveButton.setTextColor(getResources().getColor(android.R.color.holo_red_dark));}
                Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                if(negativeButton!=null){
                    negativeButton.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
                }


            }
        });

        // Opens Dashboard with no extras and does not finish this activity, unlike the None
        // button.
        back = findViewById(R.id.back_btn);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i = new Intent(Recipt_Option.this, Dashboard.class);
                startActivity(i);
            }
        });
        email = findViewById(R.id.email);
        cemail = findViewById(R.id.customemail);
        // Hidden by default, so the custom-email option appears only for a ride that has a
        // customer id.
        cemail.setVisibility(View.GONE);
        if (getIntent().getExtras().getString("customerId") != null){
            cemail.setVisibility(View.VISIBLE);
        }
        // Two routes depending on the customerId extra: post a receipt for that customer directly,
        // or ask for an address and send a walk-in receipt.
        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getIntent().getExtras() != null) {
                    // Customer route: all payment extras plus trip details and fullname are copied
                    // into fields, then Email posts them to sendReceipt without asking for an
                    // address.
                    if (getIntent().getExtras().getString("customerId") != null ) {
                        customerId = getIntent().getExtras().getString("customerId");
                        PAYMENT_TYPE = getIntent().getExtras().getString("PAYMENT_TYPE");
                        RESULT = getIntent().getExtras().getString("RESULT");
                        RESULT_CODE = getIntent().getExtras().getString("RESULT_CODE");
                        TERMINATION_STATUS = getIntent().getExtras().getString("TERMINATION_STATUS");
                        TRANS_AMOUNT = getIntent().getExtras().getString("TRANS_AMOUNT");
                        TRANS_DATE = getIntent().getExtras().getString("TRANS_DATE");
                        TRANS_TIME = getIntent().getExtras().getString("TRANS_TIME");
                        TROUTD = getIntent().getExtras().getString("TROUTD");
                        TKN_PAYMENT = getIntent().getExtras().getString("TKN_PAYMENT");
                        LPTOKEN = getIntent().getExtras().getString("LPTOKEN");
                        TKN_EXPDATE = getIntent().getExtras().getString("TKN_EXPDATE");
                        RESPONSE_TEXT = getIntent().getExtras().getString("RESPONSE_TEXT");
                        if (getIntent().getExtras() != null) {
                            fromLocationAddress = getIntent().getExtras().getString("fromLocationAddress");
                            toLocationAddress = getIntent().getExtras().getString("toLocationAddress");
                            pickupTime = getIntent().getExtras().getString("pickupTime");
                            pickupDate = getIntent().getExtras().getString("pickupDate");
                            fullname = getIntent().getExtras().getString("fullname");
                        }
                        // A missing reservation id is sent as "" instead of null.
                        if (getIntent().getExtras().getString("reservationId") != null) {
                            reservationId = getIntent().getExtras().getString("reservationId");
                        } else {
                            reservationId = "";
                        }
                        // doInBackground reads api_url from the field, so the URL must be assigned
                        // before execute().
                        api_url = Constant.baseUrlNew+"sendReceipt";
                        new Email().execute();
                    } else {

                        // Walk-in route: nothing is sent until the user taps Ok in this prompt.
                        AlertDialog.Builder alert = new AlertDialog.Builder(Recipt_Option.this);

                        alert.setTitle("Email");
                        alert.setMessage("Enter Your Email ");

// Set an EditText view to get user input
                        final EditText input = new EditText(Recipt_Option.this);
                        input.setHint("Enter Email here");
                        // Only sets an email keyboard. The text is not validated, so any entry,
                        // empty included, is posted.
                        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS );
                        alert.setView(input);

                        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Read at the moment Ok is tapped; WalkinEmail later reads this
                                // field from its worker thread.
                                emailAddress = input.getText().toString();

                                Log.d("Email ", emailAddress);
                                PAYMENT_TYPE = getIntent().getExtras().getString("PAYMENT_TYPE");
                                RESULT = getIntent().getExtras().getString("RESULT");
                                RESULT_CODE = getIntent().getExtras().getString("RESULT_CODE");
                                TERMINATION_STATUS = getIntent().getExtras().getString("TERMINATION_STATUS");
                                TRANS_AMOUNT = getIntent().getExtras().getString("TRANS_AMOUNT");
                                TRANS_DATE = getIntent().getExtras().getString("TRANS_DATE");
                                TRANS_TIME = getIntent().getExtras().getString("TRANS_TIME");
                                TROUTD= getIntent().getExtras().getString("TROUTD");
                                TKN_PAYMENT = getIntent().getExtras().getString("TKN_PAYMENT");
                                LPTOKEN = getIntent().getExtras().getString("LPTOKEN");
                                TKN_EXPDATE = getIntent().getExtras().getString("TKN_EXPDATE");
                                RESPONSE_TEXT = getIntent().getExtras().getString("RESPONSE_TEXT");
                                // The walk-in request has no customer id, reservation or trip
                                // addresses. WalkinEmail sends only the address and the payment
                                // fields.
                                walkin_api_url = Constant.baseUrlNew+"sendReceiptForWalkin";
                                new WalkinEmail().execute();

                            }
                        });

                        // Cancel only closes the dialog; no fields change and no request is made.
                        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Canceled.
                            }
                        });

                        alert.show();
                    }


                }

            }
        });

        // Always prompts for an address, even though the button is only visible when customerId
        // exists, then sends the reservation receipt to that address.
        cemail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getIntent().getExtras() != null) {
                    {

                        AlertDialog.Builder alert = new AlertDialog.Builder(Recipt_Option.this);

                        alert.setTitle("Email");
                        alert.setMessage("Enter Your Email ");

// Set an EditText view to get user input
                        final EditText input = new EditText(Recipt_Option.this);
                        input.setHint("Enter Email here");
                        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS );
                        alert.setView(input);

                        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                emailAddress = input.getText().toString();

                                Log.d("Email ", emailAddress);
                                // The payment fields are refreshed here, but CustomEmail posts
                                // only reservation_id and email.
                                PAYMENT_TYPE = getIntent().getExtras().getString("PAYMENT_TYPE");
                                RESULT = getIntent().getExtras().getString("RESULT");
                                RESULT_CODE = getIntent().getExtras().getString("RESULT_CODE");
                                TERMINATION_STATUS = getIntent().getExtras().getString("TERMINATION_STATUS");
                                TRANS_AMOUNT = getIntent().getExtras().getString("TRANS_AMOUNT");
                                TRANS_DATE = getIntent().getExtras().getString("TRANS_DATE");
                                TRANS_TIME = getIntent().getExtras().getString("TRANS_TIME");
                                TROUTD= getIntent().getExtras().getString("TROUTD");
                                TKN_PAYMENT = getIntent().getExtras().getString("TKN_PAYMENT");
                                LPTOKEN = getIntent().getExtras().getString("LPTOKEN");
                                TKN_EXPDATE = getIntent().getExtras().getString("TKN_EXPDATE");
                                RESPONSE_TEXT = getIntent().getExtras().getString("RESPONSE_TEXT");
                                // With no reservation id extra the request still carries
                                // reservation_id, as an empty string.
                                if (getIntent().getExtras().getString("reservationId") != null) {
                                    reservationId = getIntent().getExtras().getString("reservationId");
                                } else {
                                    reservationId = "";
                                }
                                // Assigned before execute() because CustomEmail reads capi_url on
                                // its worker thread.
                                capi_url = Constant.baseUrlNew+"sendReservationCustomEmail";
                                new CustomEmail().execute();

                            }
                        });

                        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Canceled.
                            }
                        });

                        alert.show();
                    }


                }

            }
        });

    }
    /**
     * Shows the server's message. Only the "ok" button starts the given intent. The dialog is
     * cancelable, so closing it with back or an outside tap leaves the user on this screen.
     */
    public void alert(String message, final Intent intent) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Recipt_Option.this);
        alertDialogBuilder.setTitle("Alert");
        // set dialog message
        alertDialogBuilder
                .setMessage(message)
                .setCancelable(true)
                .setNegativeButton("ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startActivity(intent);

                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();


    }
    /**
     * Sends the receipt for a known customer. doInBackground runs on a worker thread and reads the
     * fields set by the email handler; onPreExecute and onPostExecute run on the UI thread around
     * it.
     */
    protected class Email extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            // Request body keys as the server receives them. TRANS_AMOUNT is sent twice, under its
            // own key and as price, and trip details go under the short keys puaddress and
            // doaddress.
            HashMap<String, String> data = new HashMap<>();
            data.put("customer_id", customerId);
            data.put("PAYMENT_TYPE", PAYMENT_TYPE);
            data.put("RESULT", RESULT);
            data.put("RESULT_CODE", RESULT_CODE);
            data.put("TERMINATION_STATUS", TERMINATION_STATUS);
            data.put("TRANS_AMOUNT", TRANS_AMOUNT);
            data.put("TRANS_DATE",TRANS_DATE);
            data.put("TRANS_TIME",TRANS_TIME);
            data.put("TROUTD",TROUTD);
            data.put("TKN_PAYMENT",TKN_PAYMENT);
            data.put("LPTOKEN",LPTOKEN);
            data.put("TKN_EXPDATE",TKN_EXPDATE);

            data.put("RESPONSE_TEXT", RESPONSE_TEXT);
            data.put("pickupDate", pickupDate);
            data.put("pickupTime", pickupTime);
            data.put("puaddress",fromLocationAddress);
            data.put("doaddress",toLocationAddress);
            data.put("userName",fullname);
            data.put("price", TRANS_AMOUNT);
            data.put("reservationId", reservationId);



            // The response is logged as-is.
            String response = new MakeConnection().sendPost(api_url, data);

            Log.d("Put request", response);
            return response;
        }

        /**
         * Runs on the UI thread before doInBackground, so the dialog is visible for the whole
         * request.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Processing");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            // The progress dialog is dismissed before parsing, so it goes even when the response
            // cannot be parsed.
            progressDialog.dismiss();



            try {
                // The response must be a JSON array with at least four elements; the message shown
                // is the element at index 3. If it is not an array or is shorter, a JSONException
                // is caught and printed. In that case a toast says the receipt was not sent and
                // the user stays here.
                JSONArray array = new JSONArray(response);
                String message = array.getString(3);
                // The same message appears twice: first as a toast, then in the alert. For a reply
                // like ["a","b","c","Sent"], message is "Sent" and both show "Sent".
                Toast.makeText(Recipt_Option.this, "" + message, Toast.LENGTH_LONG).show();
                // Built like the None handler's intent, but started only when the user taps ok in
                // alert(), so this screen stays open until then.
                Intent intent = new Intent(Recipt_Option.this, Dashboard.class);

                intent.putExtra("PAYMENT_TYPE", getIntent().getExtras().getString("PAYMENT_TYPE"));
                intent.putExtra("RESULT", getIntent().getExtras().getString("RESULT"));
                intent.putExtra("RESULT_CODE", getIntent().getExtras().getString("RESULT_CODE"));
                intent.putExtra("TERMINATION_STATUS", getIntent().getExtras().getString("TERMINATION_STATUS"));
                intent.putExtra("TRANS_AMOUNT", getIntent().getExtras().getString("TRANS_AMOUNT"));
                intent.putExtra("TROUTD", getIntent().getExtras().getString("TROUTD"));
                intent.putExtra("RESPONSE_TEXT", getIntent().getExtras().getString("RESPONSE_TEXT"));

                if (getIntent().getExtras().getString("reservationId") != null) {
                    intent.putExtra("reservationId", getIntent().getExtras().getString("reservationId"));
                } else {
                    intent.putExtra("reservationId", "");
                }
                if (getIntent().getExtras().getString("customerId") != null) {
                    intent.putExtra("customerId", getIntent().getExtras().getString("customerId"));
                } else {
                    intent.putExtra("customerId", "");
                }
                alert(message, intent);


            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(Recipt_Option.this, "The receipt could not be sent", Toast.LENGTH_LONG).show();
            }
            // Logged whether or not parsing succeeded.
            Log.e("response", "post");

        }


    }

    /**
     * Sends a reservation receipt to a typed address. The body has exactly two keys,
     * reservation_id and email, taken from the fields the cemail handler set.
     */
    protected class CustomEmail extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            HashMap<String, String> data = new HashMap<>();
            data.put("reservation_id", reservationId);
            data.put("email", emailAddress);

            // Posts to capi_url; the reply is logged and returned to onPostExecute.
            String response = new MakeConnection().sendPost(capi_url, data);

            Log.d("Put request", response);
            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Processing");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            // Dismissed before parsing so the dialog closes on every reply.
            progressDialog.dismiss();



            try {
                // Same response contract as Email: a JSON array whose element at index 3 is the
                // message. Anything else is caught, reported and leaves the user on this screen.
                JSONArray array = new JSONArray(response);
                String message = array.getString(3);
                Toast.makeText(Recipt_Option.this, "" + message, Toast.LENGTH_LONG).show();
                // Forwards the same extras as the None handler, with "" for a missing
                // reservationId or customerId, once the user taps ok.
                Intent intent = new Intent(Recipt_Option.this, Dashboard.class);

                intent.putExtra("PAYMENT_TYPE", getIntent().getExtras().getString("PAYMENT_TYPE"));
                intent.putExtra("RESULT", getIntent().getExtras().getString("RESULT"));
                intent.putExtra("RESULT_CODE", getIntent().getExtras().getString("RESULT_CODE"));
                intent.putExtra("TERMINATION_STATUS", getIntent().getExtras().getString("TERMINATION_STATUS"));
                intent.putExtra("TRANS_AMOUNT", getIntent().getExtras().getString("TRANS_AMOUNT"));
                intent.putExtra("TROUTD", getIntent().getExtras().getString("TROUTD"));
                intent.putExtra("RESPONSE_TEXT", getIntent().getExtras().getString("RESPONSE_TEXT"));

                if (getIntent().getExtras().getString("reservationId") != null) {
                    intent.putExtra("reservationId", getIntent().getExtras().getString("reservationId"));
                } else {
                    intent.putExtra("reservationId", "");
                }
                if (getIntent().getExtras().getString("customerId") != null) {
                    intent.putExtra("customerId", getIntent().getExtras().getString("customerId"));
                } else {
                    intent.putExtra("customerId", "");
                }
                alert(message, intent);


            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(Recipt_Option.this, "The receipt could not be sent", Toast.LENGTH_LONG).show();
            }
            Log.e("response", "post");

        }


    }
    /**
     * Sends a receipt for a walk-in ride to the address typed in the email handler's prompt, using
     * the fields that handler filled.
     */
    protected class WalkinEmail extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            HashMap<String, String> data = new HashMap<>();
            // Like Email, TRANS_AMOUNT is sent both as itself and as price; email replaces
            // customer_id as the way to identify the recipient.
            data.put("email", emailAddress);
            data.put("PAYMENT_TYPE", PAYMENT_TYPE);
            data.put("RESULT", RESULT);
            data.put("RESULT_CODE", RESULT_CODE);
            data.put("TERMINATION_STATUS", TERMINATION_STATUS);
            data.put("TRANS_AMOUNT", TRANS_AMOUNT);
            data.put("TRANS_DATE", TRANS_DATE);
            data.put("TRANS_TIME", TRANS_TIME);
            data.put("TROUTD", TROUTD);
            data.put("TKN_PAYMENT", TKN_PAYMENT);
            data.put("LPTOKEN", LPTOKEN);
            data.put("TKN_EXPDATE", TKN_EXPDATE);
            data.put("RESPONSE_TEXT", RESPONSE_TEXT);
            data.put("price", TRANS_AMOUNT);


            // Posts to walkin_api_url, which the email handler sets just before execute().
            String response = new MakeConnection().sendPost(walkin_api_url, data);

            Log.d("Put request", response);
            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Processing");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);


            // Dismissed first, so a reply that fails to parse still closes the dialog.
            progressDialog.dismiss();
            try {
                // Same response contract as Email: a JSON array whose element at index 3 is the
                // message. On a parse failure a toast says the receipt was not sent.
                JSONArray array = new JSONArray(response);
                String message = array.getString(3);
                Toast.makeText(Recipt_Option.this, "" + message, Toast.LENGTH_LONG).show();

                // This route runs only when the customerId extra is null, so the forwarded
                // customerId is always "" here.
                Intent intent = new Intent(Recipt_Option.this, Dashboard.class);

                intent.putExtra("PAYMENT_TYPE", getIntent().getExtras().getString("PAYMENT_TYPE"));
                intent.putExtra("RESULT", getIntent().getExtras().getString("RESULT"));
                intent.putExtra("RESULT_CODE", getIntent().getExtras().getString("RESULT_CODE"));
                intent.putExtra("TERMINATION_STATUS", getIntent().getExtras().getString("TERMINATION_STATUS"));
                intent.putExtra("TRANS_AMOUNT", getIntent().getExtras().getString("TRANS_AMOUNT"));
                intent.putExtra("TROUTD", getIntent().getExtras().getString("TROUTD"));
                intent.putExtra("RESPONSE_TEXT", getIntent().getExtras().getString("RESPONSE_TEXT"));

                if (getIntent().getExtras().getString("reservationId") != null) {
                    intent.putExtra("reservationId", getIntent().getExtras().getString("reservationId"));
                } else {
                    intent.putExtra("reservationId", "");
                }
                if (getIntent().getExtras().getString("customerId") != null) {
                    intent.putExtra("customerId", getIntent().getExtras().getString("customerId"));
                } else {
                    intent.putExtra("customerId", "");
                }
                alert(message, intent);


            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(Recipt_Option.this, "The receipt could not be sent", Toast.LENGTH_LONG).show();
            }
            // Logged on both the success and the failure path.
            Log.e("response", "post");

        }
    }
}
