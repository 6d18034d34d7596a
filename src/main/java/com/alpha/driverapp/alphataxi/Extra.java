/*
 * Lets the driver enter the extra charge for a trip, prefilled with the current amount, and sends
 * it along with the untouched price to RecyclerViewHorizontal. onCreate wires OK and, when the
 * incoming "extra" is above zero, writes it into the field with the cursor at the end. OK rejects
 * text that is not a number. It then either copies the booking's fields and sends price and extra
 * as strings, when a "customerId" came in, or sends both as doubles.
 */
package com.alpha.driverapp.alphataxi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Extra extends Activity {
    EditText text;
    Button ok;
    private double extra;
    /**
     * Writes a decimal point whatever the device's locale, as OK parses the field's text back.
     */
    DecimalFormat df = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_price);

        text = findViewById(R.id.edit);

        ok = findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Text that is no number (a lone "." or "-") keeps the driver here to fix it.
                    Double.parseDouble(text.length() > 0 ? text.getText().toString() : "0");
                } catch (NumberFormatException e) {
                    text.setError("Enter a number");
                    return;
                }

                Intent i = new Intent(Extra.this,
                        RecyclerViewHorizontal.class);
                // Only a booking forwarded from an earlier screen carries "customerId", and its
                // fields are copied one for one.
                if (getIntent().getExtras().getString("customerId") != null) {

                    i.putExtra("customerId", getIntent().getExtras()
                            .getString("customerId"));
                    i.putExtra("reservationId",
                            getIntent().getExtras().getString("reservationId"));
                    i.putExtra("isPaid", getIntent().getExtras().getString("isPaid"));
                    i.putExtra("fromLocationAddress",
                            getIntent().getExtras().getString("fromLocationAddress"));
                    i.putExtra("toLocationAddress",
                            getIntent().getExtras().getString("toLocationAddress"));
                    i.putExtra("pickupTime", getIntent().getExtras().getString("pickupTime"));
                    i.putExtra("pickupDate", getIntent().getExtras().getString("pickupDate"));
                    i.putExtra("fullname", getIntent().getExtras().getString("fullname"));
                    // The price goes as text, so 12.5 becomes "12.5".
                    i.putExtra("price", String.valueOf(getIntent().getExtras().getDouble("price")));
                    // Extra is sent as typed. Empty input sends "0", so the key always parses.
                    i.putExtra("extra", text.getText().length() > 0 ? text.getText().toString() : "0");

                } else {
                    if(text.getText().length()>0) {
                        // The check at the top already parsed this text, so no exception arises
                        // here; a typed "4.25" gives 4.25.
                        extra = Double.parseDouble(String.valueOf(text.getText()));
                    }
                    else
                    {
                        extra=0.00;
                    }

                    // The incoming price is passed back as a double; a missing key gives 0.0.
                    i.putExtra("price", getIntent().getExtras().getDouble("price"));
                    i.putExtra("extra", extra);
                }




                startActivity(i);
                // Finishing removes this screen, so the back key on the next screen does not
                // return to it.
                finish();
            }
        });
        Bundle b= getIntent().getExtras();
        if(b!=null)
        {
            // Bundle.getDouble gives 0.0 for a missing key, and zero is never written, so the
            // field then starts empty rather than showing "0.00".
            extra=b.getDouble("extra");
            if(extra>0.00) {
                // With 3.5 the field shows "3.50", and the cursor moves to the end so typing
                // appends.
                text.setText(df.format(extra));
                text.setSelection(text.length());
            }
        }

    }

    private void showSoftKeyboard() {
        InputMethodManager keyboard = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(text, 0);
    }
}
