/*
 * Shows the logged-in driver's orders for today and a detail popup for each one. onCreate reads
 * driver_id from the "Login" preferences and starts LoadTodaysOrders, which fetches a JSON array
 * off the UI thread. It appends each order's fields to twelve parallel lists at the same index and
 * binds those lists to driverhistoryOrderAdapter. Tapping a row reads every list at that row's
 * position and shows a centered popup, where the shown cashout may be recomputed from the price
 * depending on the payment type. The logout dialog launches IsAppOpen, clears Status and opens
 * MainActivity; the back button opens Dashboard.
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alpha.driverapp.Helper.Constant;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class driverhistory extends Activity {

    Button logout;
    Button back;
    ProgressDialog progressDialog;
    /**
     * The driver id is appended as a driver_id query parameter in LoadTodaysOrders.doInBackground.
     */
    String api_url = Constant.baseUrlNew + "reservation/GetByDriverTodaysOrder";
    ListView lv;
    /**
     * Parallel lists: index i in each one holds a field of the i-th order in the response, and the
     * row click reads them by list position, so they must stay the same length and order.
     */
    ArrayList<String> ids = new ArrayList<String>();
    ArrayList<String> zone = new ArrayList<String>();
    ArrayList<String> time = new ArrayList<String>();
    ArrayList<String> vehicle = new ArrayList<String>();
    ArrayList<String> troutd = new ArrayList<String>();
    ArrayList<String> cashout = new ArrayList<String>();
    ArrayList<String> paidtype = new ArrayList<String>();
    ArrayList<String> custid = new ArrayList<String>();
    ArrayList<String> pucity = new ArrayList<String>();
    ArrayList<String> docity = new ArrayList<String>();
    ArrayList<String> fare = new ArrayList<String>();
    ArrayList<String> ispaid = new ArrayList<String>();
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    private LayoutInflater layoutInflater;
    private PopupWindow popupWindow;
    private RelativeLayout relativeLayout;
    private TextView driveridTV;
    private String driver_id;
    /**
     * Formats the computed cashout with two decimals, so 3.5 becomes "3.50" and 0 becomes "0.00".
     */
    DecimalFormat df = new DecimalFormat("#0.00");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverhistory_orderlist);
        lv = findViewById(R.id.listView);

        progressDialog = new ProgressDialog(driverhistory.this);
        progressDialog.setMessage("Processing");
        progressDialog.setCancelable(false);

        relativeLayout = findViewById(R.id.relative);

        // driver_id falls back to an empty string when no login has stored it.
        preferences = getSharedPreferences("Login", MODE_PRIVATE);
        editor = preferences.edit();
        driver_id=preferences.getString("driver_id","");

        logout = findViewById(R.id.logout_btn);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(driverhistory.this);

                alertDialogBuilder.setTitle("ALert");
                // The positive button is labelled "No" and only cancels; the negative button is
                // labelled "Yes" and performs the logout.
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

                                SharedPreferences preferences = getSharedPreferences("Login", MODE_PRIVATE);
                                SharedPreferences.Editor editor = preferences.edit();

                                // Read again at click time rather than taken from the field set in
                                // onCreate.
                                String driver_id=preferences.getString("driver_id","");
                                // Runs asynchronously, so the preference write and navigation
                                // below do not wait for it to finish.
                                new IsAppOpen().execute("0",driver_id);
                                // apply() writes the Login preferences in the background without
                                // blocking the click.
                                editor.putBoolean("Status", false);
                                editor.apply();
                                startActivity(new Intent(driverhistory.this,MainActivity.class));

                            }
                        });
                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();
                // show it
                alertDialog.show();
                // The buttons exist only once the dialog has been shown, which is why show() comes
                // first; the null checks guard the case where a button is absent.
                Button positive_button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if(positive_button != null) {
                    positive_button.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                }
                Button negative_button = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                if(negative_button != null) {
                    negative_button.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
                }
            }
        });

        back = findViewById(R.id.back_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(driverhistory.this,Dashboard.class);
                startActivity(intent);
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's id TextView was filled by the adapter from ids at this same position.
                TextView id_text = view.findViewById(R.id.id);

                String orderId = id_text.getText().toString();

                String fare_t ="";
                String troutd_t  ="";
                String paidtype_t ="";
                String pucity_t  ="";
                String docity_t  ="";
                String custid_t ="";

                // Starts as the server's cashout, which is what gets shown for DC, DCC and OATC,
                // when paidtype is JSON null, and when the price fails to parse.
                String cashout_t = cashout.get(position);
                fare_t = fare.get(position);
                // troutd, pucity and docity hold null when the order had no payment, fromLocation
                // or toLocation object; the popup then shows an empty string.
                if(troutd.get(position) != null)
                troutd_t = troutd.get(position);

                if(paidtype.get(position) != null) {
                    paidtype_t = paidtype.get(position);
                    // Compared case-insensitively, so "dc" and "Dc" also keep the server cashout.
                    if (paidtype_t.equalsIgnoreCase("DC") || paidtype_t.equalsIgnoreCase("DCC") || paidtype_t.equalsIgnoreCase("OATC")) {
                        cashout_t = cashout.get(position);
                    }else try {
                        // other payment types: fare less a 2.0 deduction, never below zero
                        // A price that is not numeric (JSON null is "null") throws
                        // NumberFormatException, and the server cashout stays.
                        double pred = Double.parseDouble(fare_t);
                        double final_amnt;
                        // Example: a fare of 12.50 shows 10.50, and a fare of 1.20 shows 0.00
                        // instead of a negative amount.
                        if(pred < 2.0){
                            final_amnt = 0.0;
                        }else{
                            final_amnt = pred - 2.0;
                        }
                        cashout_t = df.format(final_amnt);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                if(pucity.get(position) != null)
                 pucity_t = pucity.get(position);

                if(docity.get(position) != null)
                 docity_t = docity.get(position);

                if(custid.get(position) != null)
                 custid_t = custid.get(position);

                // A new inflater, layout and popup are created on every tap; the popupWindow field
                // is overwritten each time.
                layoutInflater = (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                ViewGroup container = (ViewGroup) layoutInflater.inflate(R.layout.driverdetail, null);

                // The final true makes the popup focusable.
                popupWindow = new PopupWindow(
                        container,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        true
                );
                TextView driveridTV = popupWindow.getContentView().findViewById(R.id.driveridTV);
                driveridTV.setText(orderId);

                TextView fareTV = popupWindow.getContentView().findViewById(R.id.fareTV);
                fareTV.setText(cashout_t);

                TextView troutdTV = popupWindow.getContentView().findViewById(R.id.troutdTV);
                troutdTV.setText(troutd_t);
                TextView paidtypeTV = popupWindow.getContentView().findViewById(R.id.paidtypeTV);
                paidtypeTV.setText(paidtype_t);
                TextView custidTV = popupWindow.getContentView().findViewById(R.id.custidTV);
                custidTV.setText(custid_t);
                TextView pucityTV = popupWindow.getContentView().findViewById(R.id.pucityTV);
                pucityTV.setText(pucity_t);
                TextView docityTV = popupWindow.getContentView().findViewById(R.id.docityTV);
                docityTV.setText(docity_t);
                // Centered over the activity's root RelativeLayout.
                popupWindow.showAtLocation(relativeLayout, Gravity.CENTER, 0, 0);
                // Any touch on the popup content dismisses it, and returning true consumes the
                // event.
                container.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        popupWindow.dismiss();
                        return true;
                    }
                });

            }
        });
        // These locals shadow the preferences, editor and driver_id fields, reading the same
        // stored value again.
        SharedPreferences preferences = getSharedPreferences("Login", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        String driver_id = preferences.getString("driver_id", "");
        // The load starts only after all listeners are attached, so row clicks can never run
        // before the lists exist.
        new LoadTodaysOrders().execute(driver_id);




    }


    /**
     * doInBackground runs on a worker thread, while onPreExecute and onPostExecute run on the UI
     * thread and may touch the dialog and list.
     */
    protected class LoadTodaysOrders extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // The id is concatenated into the query string exactly as stored.
            String json = new MakeConnection().sendGet(api_url + "?driver_id=" +params[0]);

            Log.d("ea", json);
            return json;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            // The dialog is dismissed before parsing, so it closes even when parsing fails.
            progressDialog.dismiss();
            try {

                // The response must be a JSON array. Any JSONException stops the loop, keeps the
                // orders appended so far, and the adapter is still set below.
                JSONArray data = new JSONArray(res);

                for (int i = 0; i < data.length(); i++) {

                    JSONObject obj = data.getJSONObject(i);

                    // getString throws when a key is missing, which aborts all remaining orders; a
                    // JSON null value comes back as the string "null".
                    String id = obj.getString("id");

                    String cid = obj.getString("customer_ID");

                    // The value is discarded, but a missing pickupDate still throws and ends
                    // parsing at this order.
                    obj.getString("pickupDate");

                    String times = obj.getString("pickupTime");
                    String from_zone = null;
                    String TROUTD = null;
                    String pcity = null;
                    String dcity = null;

                    // vehicleType must be a JSON object; a null or missing value throws here.
                    JSONObject vehicleType = obj.getJSONObject("vehicleType");

                    String type = vehicleType.getString("type");

                    String cashoutfare = obj.getString("cashout");
                    String fare_s = obj.getString("price");
                    String ispaid_s = obj.getString("ispaid");
                    // Unlike the fields above, a JSON null paidtype is stored as a Java null,
                    // which the click handler checks for.
                    String paidtype_s = obj.isNull("paidtype") ? null : obj.getString("paidtype");


                    // isNull is true both for a missing key and for JSON null; in either case
                    // from_zone stays null.
                    if (!obj.isNull("fromZone")) {
                        JSONObject from = obj.getJSONObject("fromZone");

                        if (from == null) {
                            from_zone = "";
                        } else {
                            from_zone = from.getString("name");

                        }
                    }

                    // TROUTD stays null when the order has no payment object.
                    if (!obj.isNull("payment")) {
                        JSONObject payment = obj.getJSONObject("payment");

                        if (payment == null) {
                           TROUTD = "";
                        } else {

                            TROUTD = payment.getString("TROUTD");
                                 }




                    }

                    // pcity and dcity stay null when the corresponding location object is missing
                    // or null.
                    if (!obj.isNull("fromLocation")) {
                        JSONObject fromLocation = obj.getJSONObject("fromLocation");

                        if (fromLocation == null) {
                            pcity = "";
                        } else {

                            pcity = fromLocation.getString("city");
                        }

                    }
                    if (!obj.isNull("toLocation")) {
                        JSONObject toLocation = obj.getJSONObject("toLocation");

                        if (toLocation == null) {
                            dcity = "";
                        } else {
                            dcity = toLocation.getString("city");
                        }


                    }

                    // All twelve lists are appended together only after every field of this order
                    // was read, so an exception part-way through an order adds nothing and the
                    // indices stay aligned.
                    ids.add(id);
                    time.add(times);
                    zone.add(from_zone);
                    vehicle.add(type);
                    troutd.add(TROUTD);
                    cashout.add(cashoutfare);
                    paidtype.add(paidtype_s);
                    pucity.add(pcity);
                    docity.add(dcity);
                    custid.add(cid);
                    fare.add(fare_s);
                    ispaid.add(ispaid_s);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The adapter receives these same list instances, and it is set even when parsing
            // failed, possibly with empty lists.
            lv.setAdapter(new driverhistoryOrderAdapter(driverhistory.this, R.layout.order_item, vehicle, ids, zone, time, troutd,cashout,paidtype,custid,pucity,docity,fare,ispaid));
            Log.e("response","post");

        }


    }

}
