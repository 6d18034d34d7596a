/*
 * Lets the driver enter a new trip price and hands it to RecyclerViewHorizontal, with the price
 * the screen was opened with shown above the field as a "$" label. onCreate fills that label from
 * the incoming "price" extra and wires OK. OK rejects text that is not a number. It copies the
 * booking's extras across when a "customerId" came in, adds the new price and the unchanged
 * "extra" amount, starts the next screen and finishes this one. Price and extra go out as text on
 * the customer path and as doubles otherwise, so each key's type depends on the path taken.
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
import android.widget.TextView;

import java.text.DecimalFormat;

public class Edit_Screen extends Activity {
    EditText text;
    Button ok;
    private double price;
    TextView pre_price;
    /**
     * Uses the device locale's symbols and at least one integer digit, so 12.5 shows as "12.50"
     * and 0.5 as "0.50".
     */
    DecimalFormat df = new DecimalFormat("#0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_price);
        pre_price = findViewById(R.id.pre_price);
        Button back=findViewById(R.id.back_btn);
        back.setVisibility(View.GONE);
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

                Intent i = new Intent(Edit_Screen.this,
                        RecyclerViewHorizontal.class);
                // Only a booking forwarded from an earlier screen carries "customerId", and each
                // of its fields is copied so the next screen receives them unchanged.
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
                    // Bundle.getDouble gives 0.0 for a missing key, so an absent extra goes out as
                    // "0.0".
                    i.putExtra("extra", String.valueOf(getIntent().getExtras().getDouble("extra")));
                    if(text.getText().length()>0) {
                        i.putExtra("price", text.getText().toString());
                    }
                    else
                    {
                        i.putExtra("price", "0");

                    }
                } else {
                    if(text.getText().length()>0) {
                        // This cannot throw, because the check at the top already parsed the same
                        // text; a typed "7" gives 7.0.
                        price = Double.parseDouble(text.getText().toString());
                    }
                    else
                    {
                        price=0.00;

                    }
                    i.putExtra("extra", getIntent().getExtras().getDouble("extra"));
                    i.putExtra("price", price);
                }


                startActivity(i);
                finish();
            }
        });
        Bundle b= getIntent().getExtras();
        if(b!=null)
        {
            // A missing "price" reads as 0.0 and shows "$0.00". This screen writes nothing into
            // the field, so pressing OK without typing sends a price of 0.
            price=b.getDouble("price");
            pre_price.setText("$"+df.format(price));
        }

    }
    private void showSoftKeyboard() {
        InputMethodManager keyboard = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(text, 0);
    }

}
