/*
 * Shows the orders due for pickup and lets the driver claim one by tapping its row. onCreate reads
 * the driver id from the "Login" preferences and wires logout, back and row taps. It then starts
 * LoadDueOrders, which fetches the due list, fills four parallel lists and installs an
 * OrderAdapter over them. A tap starts Update_driver, which sends a PUT assigning this driver to
 * the tapped reservation and reports a refusal or failure in an alert. Both tasks share one
 * ProgressDialog that cannot be cancelled; it is shown before each request and dismissed when the
 * request ends.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alpha.driverapp.Helper.Constant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order_List extends Activity {
    ListView lv;
    private String driver_id;
    Button logout;
    Button back;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    ProgressDialog progressDialog;
    /**
     * The four lists are filled only in LoadDueOrders.onPostExecute, index-aligned in response
     * order.
     */
    ArrayList<String> ids = new ArrayList<String>();
    ArrayList<String> zone = new ArrayList<String>();
    ArrayList<String> time = new ArrayList<String>();
    ArrayList<String> vehicle = new ArrayList<String>();
    /**
     * Update_driver overwrites this field. LoadDueOrders's GET still uses the original value,
     * because rows can only be tapped after that GET has finished.
     */
    String api_url = Constant.baseUrlNew+"reservation/GetByDueDate";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderlist);
        lv = findViewById(R.id.listView);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Processing");
        progressDialog.setCancelable(false);
        preferences = getSharedPreferences("Login", MODE_PRIVATE);
        editor = preferences.edit();
        // Read once for the screen; Update_driver reads it again before each PUT.
        driver_id = preferences.getString("driver_id", "");
        logout=findViewById(R.id.logout_btn);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The positive button is "No" and only closes the dialog, while the negative "Yes"
                // logs out; the colours set below mark them red and green.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        Order_List.this);

                // set title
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
                                SharedPreferences preferences = getSharedPreferences("Login",
                                        MODE_PRIVATE);
                                SharedPreferences.Editor editor = preferences.edit();

                                String driver_id = preferences.getString("driver_id", "");
                                // Passes "0" and the driver id to IsAppOpen before the login flag
                                // is cleared.
                                new IsAppOpen().execute("0",driver_id);

                                // With "Status" false, MainActivity's onResume stays on its own
                                // screen instead of forwarding to Dashboard.
                                editor.putBoolean("Status",false);
                                editor.apply();
                                startActivity(new Intent(Order_List.this,MainActivity.class));
                            }
                        });

                AlertDialog alertDialog = alertDialogBuilder.create();

                alertDialog.show();
                // getButton returns null until the dialog has been shown, hence the call after
                // show() and the null checks.
                Button positive_button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);

                if(positive_button != null) {
                    positive_button.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                }

                Button negative_button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if(negative_button != null) {
                    negative_button.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
                }

            }
        });

        back=findViewById(R.id.back_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dashboard is started as a new screen while this one stays in the back stack.
                Intent i=new Intent(Order_List.this,Dashboard.class);
                startActivity(i);
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The reservation id is taken from the row's id TextView, the text OrderAdapter
                // wrote from the id list.
                TextView id = view.findViewById(R.id.id);
                new Update_driver(id.getText().toString()).execute();
            }
        });



        new LoadDueOrders().execute();
    }
    /**
     * Keeps the tapped reservation id, given to the constructor, for use on the worker thread.
     */
    protected class Update_driver extends AsyncTask<String, String, String> {
        public String rid;
        public String did;

        public Update_driver(String rid) {

            this.rid=rid;
        }
        @Override
        protected String doInBackground(String... args0) {
            HashMap<String, String> hash = new HashMap<String, String>();
            // The reservation id is appended to the path, so id 42 gives Constant.baseUrlNew +
            // "reservation/42".
            api_url=Constant.baseUrlNew+"reservation/"+rid;
            // Re-reads the driver id from preferences on the worker thread, so the PUT carries the
            // id saved at that moment.
            preferences = getSharedPreferences("Login",
                    MODE_PRIVATE);
            editor = preferences.edit();
            driver_id = preferences.getString("driver_id", "");
            // The PUT body has the single key "driver" holding this driver's id, or an empty
            // string when none is stored.
            hash.put("driver", driver_id);

            String returnfeed = new MakeConnection().sendPut(api_url,  hash);
            Log.d("Put request", returnfeed);
            return returnfeed;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog.show();

        }

        @Override
        protected void onPostExecute(String result){
            super.onPostExecute(result);

            // dismiss() leaves no window behind; later tasks can still show the dialog again.
            progressDialog.dismiss();
            try{
                JSONObject obj = new JSONObject(result);

                // The busy message gets its own alert; any other message is the server's refusal
                // and is shown as it is. A reply without one is the assigned reservation.
                if(obj.optString("message").equals("Driver is not available"))
                {
                    new AlertDialogManager().showAlertDialog(Order_List.this, "Black & Gold", "you cannot bid for this order because your status is busy", null);
                }
                else if(obj.has("message"))
                {
                    new AlertDialogManager().showAlertDialog(Order_List.this, "Black & Gold", obj.getString("message"), null);
                }

            }
            catch (Exception e)
            {
                // No reply, or not the server's JSON: the order was not taken.
                e.printStackTrace();
                new AlertDialogManager().showAlertDialog(Order_List.this, "Black & Gold", "The order could not be taken, please try again", null);
            }
        }}
    protected class LoadDueOrders extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args0) {
            // Runs off the main thread, and the raw reply goes to onPostExecute unparsed.
            String returnfeed = new MakeConnection().sendGet(api_url);
            Log.d("ea", returnfeed);


            return returnfeed;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {

                // A reply that is not a JSON array throws here, and the adapter below is still
                // set, over empty lists.
                JSONArray array = new JSONArray(result);
                int i;
                // Each object adds one entry to every list, which keeps them aligned. If, say, the
                // third object lacks "vehicleType", the JSONException ends the loop with the first
                // two orders already added.
                for(i=0;i<array.length();i++)
                {
                    //ID,Zone,time,type
                    JSONObject obj = array.getJSONObject(i);
                    String id=obj.getString("id");
                    String date=obj.getString("pickupDate");
                    String times=obj.getString("pickupTime");
                    JSONObject vehicleType=obj.getJSONObject("vehicleType");
                    String type=vehicleType.getString("type");

                    String from_zone = null;
                    // isNull is true both for a missing key and for a JSON null, and in either
                    // case the zone entry stays null.
                    if (!obj.isNull("fromZone")) {
                        JSONObject from = obj.getJSONObject("fromZone");

                        if(from==null)
                            from_zone="";
                        else
                            from_zone = from.getString("name");
                    }
                    // Appends without clearing first, so the lists hold one copy of each order
                    // only because onCreate runs this task once.
                    ids.add(id);
                    time.add(times);
                    zone.add(from_zone);
                    vehicle.add(type);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Placed after the catch so the list appears even when parsing stopped part way; the
            // time list fills the adapter's date slot.
            lv.setAdapter(new OrderAdapter(Order_List.this, R.layout.order_item, vehicle, ids, zone,time));

            Log.e("response", "post");
        }}
}
