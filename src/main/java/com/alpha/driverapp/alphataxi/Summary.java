/*
 * Shows a finished trip's fare, extras and tip from the launching intent, works out a total the
 * driver may edit, and submits it as a cash or card cashout before moving to the payment screen.
 * onCreate reads the extras, formats them with df and sums the total once. onClick sends each
 * button to its action: cash and credit choose the next screen in intentcnc, then run cashout.
 * cashout sends the total and pay type as a form-encoded PUT through performPostCallCA and
 * getPostDataStringCA, then forwards the original extras to that screen. The payment and edit
 * buttons stay disabled while the request runs, so intentcnc cannot be replaced mid-flight.
 */
package com.alpha.driverapp.alphataxi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alpha.driverapp.Helper.Constant;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class Summary extends Activity implements View.OnClickListener  {
    TextView textViewFareValue;
    TextView textViewExtrasValue;
    TextView textViewMeterExtrasValue;
    TextView textViewTipValue;
    /**
     * Holds the total as the driver may change it; cashout sends this text, not totalPrice, so
     * edits reach the server.
     */
    private EditText textViewTotalValue;
    TextView textViewPaid;
    TextView completedTime;
    DecimalFormat df;
    String driver_id;
    /**
     * Fare plus meter extras plus tip plus extra, computed once in onCreate; later edits to the
     * total field never update it.
     */
    Double totalPrice = 0.0;
    Button back, logout, cash, credit, account,edit;
    Bundle bundle;
    Intent intentcnc;
    FrameLayout progressBarHolder;
    /**
     * Fades a pressed button from full to 60% opacity as click feedback.
     */
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.6F);
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.summary);
        progressBarHolder = findViewById(R.id.progressBarHolder);

        textViewTotalValue = findViewById(R.id.textViewTotalValue);
        textViewExtrasValue = findViewById(R.id.textViewExtrasValue);
        textViewMeterExtrasValue = findViewById(R.id.textViewMeterExtrasValue);
        textViewTipValue = findViewById(R.id.textViewTipValue);
        textViewFareValue = findViewById(R.id.textViewFareValue);
        textViewPaid = findViewById(R.id.textViewPaid);
        completedTime = findViewById(R.id.completedTime);


        // Always a decimal point, whatever the device's locale: the amounts it writes are parsed
        // back below and sent to the server.
        df = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));


        back = findViewById(R.id.back_btn);
        if (back != null) {
            back.setOnClickListener(this);
        }

        logout = findViewById(R.id.logout_btn);
        logout.setOnClickListener(this);
        credit = findViewById(R.id.credit);
        account = findViewById(R.id.account_btn);
        edit = findViewById(R.id.button10);
        cash = findViewById(R.id.cash_btn);

        cash.setOnClickListener(this);
        edit.setOnClickListener(this);
        account.setOnClickListener(this);
        credit.setOnClickListener(this);

        // Extracting the data from bundle
        bundle = getIntent().getExtras();



        // Shows the time the screen opened, in the device locale's time format.
        completedTime.setText(DateFormat.getTimeInstance().format(Calendar.getInstance().getTime()));


        // Writes fare and extras as bare numbers first, because the total below parses the fare
        // field's text and would fail on a dollar sign.
        if (bundle != null) {
            if(bundle.get("price")!=null){
                textViewFareValue.setText(""+df.format(bundle.getDouble("price")));
            }

            if(bundle.get("extra")!=null){
                textViewExtrasValue.setText(""+df.format(bundle.getDouble("extra")));
            }

            if(bundle.get("tip")!=null){
                textViewTipValue.setText("$"+df.format(bundle.getDouble("tip")));
            }else{
                textViewTipValue.setText("$0.0");
            }

                  /* isPaid condition */
            if(getIntent().getExtras().getString("isPaid")!=null){
                // isPaid arrives as a string; "1" dims and disables all three payment buttons, and
                // text that is not a number makes parseInt throw.
                if(Integer.parseInt(getIntent().getExtras().getString("isPaid"))==1){
                    textViewPaid.setText("ALREADY PAID \n TROUTD: ");
                   credit.setEnabled(false);
                    cash.setEnabled(false);
                    account.setEnabled(false);
                    credit.setAlpha(0.3f);
                    cash.setAlpha(0.3f);
                    account.setAlpha(0.3f);
                }
            }


        }


        textViewTotalValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done locks the field again; returning false leaves the action unconsumed, so the
                // keyboard's default handling still runs.
                if(actionId == EditorInfo.IME_ACTION_DONE ){
                    textViewTotalValue.setEnabled(false);
                }
                return false;
            }
        });
        // Both fields must hold plain numbers here or parseDouble throws; the dollar signs are
        // only added after this read.
        totalPrice = Double.parseDouble(textViewMeterExtrasValue.getText().toString()) + Double.parseDouble(textViewFareValue.getText().toString());
        // The meter extras field now shows "$0.0", though its earlier value is already in
        // totalPrice.
        textViewExtrasValue.setText("$0.0");
        textViewMeterExtrasValue.setText("$0.0");
        if(getIntent().getExtras() != null){

            if(getIntent().getExtras().get("price") !=null){
               textViewFareValue.setText("$"+df.format(getIntent().getExtras().get("price")));
               // getDouble gives 0.0 when "extra" is absent, so such an intent shows "$0.00".
               textViewExtrasValue.setText("$"+df.format(getIntent().getExtras().getDouble("extra")));
               if(getIntent().getExtras().get("tip")!=null){
                   // String.valueOf turns the stored Double into text that parses back to the same
                   // value. Example: price 20, tip 3, extra 2.5 and a meter field reading 0 give
                   // 20 + 3 + 2.5 = 25.5, shown as "25.50".
                   totalPrice += Double.parseDouble(String.valueOf(getIntent().getExtras().get("tip")));
               }
               if(getIntent().getExtras().get("extra")!=null){
                   totalPrice += Double.parseDouble(String.valueOf(getIntent().getExtras().get("extra")));
               }
            }
        } else{
            // With no extras at all, the total is just the two fields' text as the layout holds
            // it.
            textViewFareValue.setText("$0.0");
        }

        // Shown without a dollar sign, so the same text can go straight into the cashout request.
        textViewTotalValue.setText(""+df.format(totalPrice));



    }





    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.logout_btn:
                v.startAnimation(buttonClick);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Summary.this);
                alertDialogBuilder.setTitle("ALert");
                alertDialogBuilder
                        .setMessage("Are You Sure You Want To Logout !")
                        .setCancelable(true)
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.cancel();
                            }
                        })

                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {



                                // The driver id falls back to "" when none was saved under
                                // "Login".
                                preferences = getSharedPreferences("Login", MODE_PRIVATE);
                                editor = preferences.edit();
                                driver_id = preferences.getString("driver_id","");
                                new IsAppOpen().execute("0",driver_id);
                                // Clears the saved status flag before returning to MainActivity.
                                editor.putBoolean("Status",false);
                                editor.apply();
                                startActivity(new Intent(Summary.this, MainActivity.class));


                            }
                        });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                // Android creates a dialog's buttons only when it is shown, so they are restyled
                // after show().
                Button positive_button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if(positive_button != null)
                    positive_button.setTextColor(getResources().getColor(
                            android.R.color.holo_red_dark));

                Button negative_button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if(negative_button != null)
                    negative_button.setTextColor(getResources().getColor(
                            android.R.color.holo_green_dark));

                break;
            case R.id.back_btn: {
                v.startAnimation(buttonClick);
                startActivity(new Intent(Summary.this, Dashboard.class));
            }
            break;
            case R.id.credit: {
                v.startAnimation(buttonClick);
                intentcnc = new Intent(Summary.this, Credit_Card.class);
                // The target screen is set before the task starts, because onPostExecute reads
                // intentcnc to know where to go; "DCC" marks a card payment.
                new cashout().execute(textViewTotalValue.getText().toString(), "DCC");
            }
            break;
            case R.id.account_btn:
                // This button only animates.
                v.startAnimation(buttonClick);
                break;
            case R.id.button10:
                v.startAnimation(buttonClick);
                textViewTotalValue.setEnabled(true);
                // Puts the cursor just before the two decimals df always writes; a field the
                // driver shortened below two characters gets it at the start.
                textViewTotalValue.setSelection(Math.max(0, textViewTotalValue.length() - 2));
                textViewTotalValue.requestFocus();
                showSoftKeyboard();
                break;
            case R.id.cash_btn:{
                v.startAnimation(buttonClick);
                intentcnc = new Intent(Summary.this, Cash.class);
                // Same flow as credit, with "DC" as the pay type and the cash screen as the
                // target.
                new cashout().execute(textViewTotalValue.getText().toString(), "DC");
            }

                break;
            default:
                break;
        }

    }

    /**
     * Runs the cashout request off the UI thread; onPreExecute and onPostExecute run on it.
     */
    public class cashout extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Disabling the buttons blocks a second tap from starting another request or replacing
            // intentcnc.
            progressBarHolder.setVisibility(View.VISIBLE);
            cash.setEnabled(false);
            credit.setEnabled(false);
            account.setEnabled(false);
            edit.setEnabled(false);
        }

        @Override
        protected String doInBackground(String... params) {

            HashMap<String, String> data = new HashMap<String, String>();
            data.put("cashout", params[0]);
            data.put("paidtype", params[1]);

            SharedPreferences preferences = getSharedPreferences("Login", MODE_PRIVATE);
            driver_id =preferences.getString("driver_id","");
            // The reservation id comes from a static field of GCMIntentService and must already be
            // set.
            return performPostCallCA(Constant.baseUrlNew + "cashout/" + GCMIntentService.reservationId, data);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The result is not examined: the next screen opens even when the request returned an
            // empty string.
            intentcnc.putExtra("total", textViewTotalValue.getText().toString());
            // Read through the intent, so a screen started without extras sends zeros, as onCreate
            // tolerates a null bundle too.
            intentcnc.putExtra("price", getIntent().getDoubleExtra("price", 0));
            intentcnc.putExtra("tip",getIntent().getDoubleExtra("tip", 0));
            intentcnc.putExtra("extra",getIntent().getDoubleExtra("extra", 0));
            // "0" is the default; when a customerId came in, the original isPaid replaces it with
            // the other booking details.
            intentcnc.putExtra("isPaid","0");
            // A non-null customerId proves the extras exist, so getExtras() below returns a
            // bundle.
            if(getIntent().getStringExtra("customerId")!=null){
                intentcnc.putExtra("customerId",getIntent().getExtras().getString("customerId"));
                intentcnc.putExtra("reservationId",getIntent().getExtras().getString("reservationId"));
                intentcnc.putExtra("isPaid",getIntent().getExtras().getString("isPaid"));
                intentcnc.putExtra("fromLocationAddress",getIntent().getExtras().getString("fromLocationAddress"));
                intentcnc.putExtra("toLocationAddress",getIntent().getExtras().getString("toLocationAddress"));
                intentcnc.putExtra("pickupTime",getIntent().getExtras().getString("pickupTime"));
                intentcnc.putExtra("pickupDate",getIntent().getExtras().getString("pickupDate"));
                intentcnc.putExtra("fullname",getIntent().getExtras().getString("fullname"));
                intentcnc.putExtra("paidtype",getIntent().getExtras().getString("paidtype"));
            }

            // The buttons are re-enabled after the next screen is started, ending the guard from
            // onPreExecute.
            startActivity(intentcnc);
            progressBarHolder.setVisibility(View.GONE);
            cash.setEnabled(true);
            credit.setEnabled(true);
            account.setEnabled(true);
            edit.setEnabled(true);
        }
    }







    /**
     * Sends the params as a form-encoded PUT body and returns the response text on 200, or an
     * empty string.
     */
    public String performPostCallCA(String requestURL, HashMap<String, String> postDataParams) {



        URL url;
        String response = "";
        try {
            url = new URL(requestURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Only the connect step is bounded; no read timeout is set.
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("PUT");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            // Opening the output stream starts the request, so the method and flags must be set
            // first.
            writer.write(getPostDataStringCA(postDataParams));

            writer.flush();
            writer.close();
            os.close();

            // Lines are joined without newlines; any code other than 200 gives an empty string.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String line;
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                while ((line = br.readLine()) != null) {
                    response += line;
                }


                // Only checks that the body is JSON; the text is already in response, so a body
                // that fails the check is still returned after the catch.
                new JSONObject(response);

            } else {
                Log.e("response", "");
                response = "";

            }
        } catch (Exception e) {
            // A network failure returns whatever response held, which is "" unless reading had
            // begun.
            e.printStackTrace();
        }
        return response;
    }


    /**
     * Joins the URL-encoded pairs with "&"; HashMap order is not fixed, so {cashout=25.50,
     * paidtype=DC} gives "cashout=25.50&paidtype=DC" or the reverse.
     */
    public String getPostDataStringCA(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        return result.toString();
    }




    @Override
    public void onBackPressed() {
        // The default action finishes this screen; Dashboard is then started in its place.
        super.onBackPressed();
        startActivity(new Intent(Summary.this, Dashboard.class));
    }


    /**
     * Flag 0 asks for the keyboard with no extra conditions; the field should already have focus.
     */
    private void showSoftKeyboard(){
        InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(textViewTotalValue,0);
    }
}
