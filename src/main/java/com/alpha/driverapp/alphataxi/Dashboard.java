/*
 * Routes its three buttons through one switch in onClick: two of them start the order screens, and
 * logout asks for confirmation first. Confirming logout reports the app closed for the stored
 * driver, sets the Login preference Status to false and starts MainActivity; Dashboard itself is
 * not finished.
 */
package com.alpha.driverapp.alphataxi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * The driver's home after login: it opens the due orders and today's orders, and logs out.
 */
public class Dashboard extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard);
        // Dashboard is the single listener for all three buttons, and onClick tells them apart by
        // view id.
        findViewById(R.id.orders_btn).setOnClickListener(this);
        findViewById(R.id.history_btn).setOnClickListener(this);
        findViewById(R.id.logout_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.orders_btn:
                startActivity(new Intent(this, Order_List.class));
                break;
            case R.id.history_btn:
                startActivity(new Intent(this, driverhistory.class));
                break;
            case R.id.logout_btn:
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setTitle("ALert")
                        .setMessage("Are You Sure You Want To Logout !")
                        .setCancelable(true)
                        .setPositiveButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                SharedPreferences preferences = getSharedPreferences("Login", MODE_PRIVATE);
                                // driver_id falls back to "" if Login never stored one; the
                                // request runs in the background and is not awaited before the
                                // preference changes.
                                new IsAppOpen().execute("0", preferences.getString("driver_id", ""));
                                preferences.edit().putBoolean("Status", false).apply();
                                startActivity(new Intent(Dashboard.this, MainActivity.class));
                            }
                        })
                        .create();
                alertDialog.show();
                // getButton returns null until the dialog has been created, so the colours are set
                // after show() and behind null checks: "No" in red and "Yes" in green.
                Button positive_button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (positive_button != null)
                    positive_button.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                Button negative_button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (negative_button != null)
                    negative_button.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
                break;
            default:
                break;
        }
    }
}
