/*
 * Takes a card number and expiry, then posts them in a background task with the trip's "total"
 * extra and the pushed reservation id, and reads the JSON reply on the main thread. An approved
 * reply starts Recipt_Option carrying every extra this screen received plus each name in
 * PAYMENT_FIELDS, then closes this screen. Any other reply, or none at all, keeps the driver here
 * with an alert. While the number is typed, the card image follows its leading digits.
 */
package com.alpha.driverapp.alphataxi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alpha.driverapp.Helper.Constant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Charges the trip's "total" to a card through the payment server. An approval opens
 * Recipt_Option with the payment fields and this screen's extras; a decline shows the server's
 * reason.
 */
public class Credit_Card extends Activity {
    /**
     * The payment reply's fields that Recipt_Option reads.
     */
    static final String[] PAYMENT_FIELDS = {"PAYMENT_TYPE", "RESULT", "RESULT_CODE", "TERMINATION_STATUS",
            "TRANS_AMOUNT", "TRANS_DATE", "TRANS_TIME", "TROUTD", "TKN_PAYMENT", "LPTOKEN", "TKN_EXPDATE",
            "RESPONSE_TEXT"};
    EditText cardNumber, expiry;
    ImageView cardImage;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credit_card);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Processing");
        // Not cancelable, so the driver cannot dismiss it and press Pay again while a charge is
        // running; onPostExecute dismisses it before taking any branch.
        progressDialog.setCancelable(false);
        cardImage = findViewById(R.id.card_image);
        cardImage.setImageResource(com.altelix.library.R.drawable.credit_card);
        expiry = findViewById(R.id.expiry);
        cardNumber = findViewById(R.id.card_number);
        cardNumber.setHint(com.altelix.library.R.string.enter_card_number);
        // The image follows the number's first digits.
        cardNumber.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                String number = s.toString();
                int image = com.altelix.library.R.drawable.credit_card;
                // Checked in order on every edit: "4..." gives visa, "5..." mastercard, "34..." or
                // "37..." amex, and anything else, including an empty field or "36...", falls back
                // to the generic card image.
                if (number.startsWith("4"))
                    image = com.altelix.library.R.drawable.visa;
                else if (number.startsWith("5"))
                    image = com.altelix.library.R.drawable.mastercard;
                else if (number.startsWith("34") || number.startsWith("37"))
                    image = com.altelix.library.R.drawable.amex;
                cardImage.setImageResource(image);
            }
        });
        Button pay = findViewById(R.id.pay_btn);
        pay.setText("Pay $" + getIntent().getStringExtra("total"));
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Argument order matters: doInBackground reads params[0] as the account number and
                // params[1] as the expiry.
                new Payment().execute(cardNumber.getText().toString(), expiry.getText().toString());
            }
        });
    }

    protected class Payment extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> hash = new HashMap<String, String>();
            hash.put("ACCT_NUM", params[0]);
            hash.put("EXP_DATE", params[1]);
            // Sent as the same "total" extra string the Pay button shows, e.g. "22.00".
            hash.put("TRANS_AMOUNT", getIntent().getStringExtra("total"));
            // The same trip that Summary's cashout just reported.
            hash.put("reservationId", String.valueOf(GCMIntentService.reservationId));
            // sendPost returns "" when the server is unreachable or answers with a non-200 status,
            // and onPostExecute then fails to parse it.
            String returnfeed = new MakeConnection().sendPost(Constant.creditCardDriveApp, hash);
            Log.d("Payment", returnfeed);
            return returnfeed;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // Kept when the reply is not JSON, such as the "" of a failed request, or has no
            // RESULT, because getString throws before message is reassigned.
            String message = "Could not reach the payment server";
            try {
                JSONObject obj = new JSONObject(result);
                if (obj.getString("RESULT").equals("APPROVED")) {
                    Intent intent = new Intent(Credit_Card.this, Recipt_Option.class);
                    // The extras are copied first, so a payment field with the same name, such as
                    // TRANS_AMOUNT, overrides the copied value; optString puts "" for any field
                    // the reply lacks.
                    intent.putExtras(getIntent());
                    for (String field : PAYMENT_FIELDS) {
                        intent.putExtra(field, obj.optString(field));
                    }
                    startActivity(intent);
                    // Removes the card screen from the back stack once the charge is approved.
                    finish();
                    return;
                }
                // A decline keeps the screen open; optString yields "" if the server sent no
                // reason.
                message = obj.optString("RESPONSE_TEXT");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new AlertDialogManager().showAlertDialog(Credit_Card.this, "Payment", message, false);
        }
    }
}
