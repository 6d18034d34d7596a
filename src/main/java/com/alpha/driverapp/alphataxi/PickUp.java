/*
 * Runs the driver's screen for one reservation, from pickup to drop-off. onCreate renders the
 * pickup and drop-off text and a colored payment status from the launching intent's extras, then
 * starts the pickup timer. Tapping Loaded switches to the drop-off timer and sends OrderLoaded.
 * Tapping Completed sends OrderCompleted and, once the server answers, opens Cash or
 * RecyclerViewHorizontal with the trip extras; No Show sends NoShow and returns to Dashboard. Each
 * request runs in an AsyncTask as a form-encoded PUT keyed by GCMIntentService.reservationId, and
 * the static flags isLoaded and iscompleted decide which button onResume shows and which branch
 * each task's onPostExecute takes.
 */
package com.alpha.driverapp.alphataxi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One onClick switch on the view id handles the buttons registered in onCreate. Because
 * onBackPressed is empty, the screen has no system back navigation.
 */
public class PickUp extends Activity implements View.OnClickListener {

    Button logout;
    Button back;
    TextView paymentmode;
    SharedPreferences preferences;
    String driver_id;
    SharedPreferences.Editor editor;
    FrameLayout progressBarHolder;
    /**
     * Fade from full to 60% opacity, played as press feedback. The single instance is shared by
     * every button that animates.
     */
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.6F);
    Button loaded;
    Button completed_btn;
    /**
     * Set to true only by performPostCall from the server's ispaid field. The tasks read it when
     * choosing the payment screen, and it starts false for each new instance.
     */
    boolean ispaid;
    /**
     * Static, so it outlives this activity instance and is seen by the next PickUp. True means the
     * trip is loaded and the Completed button should show instead of Loaded.
     */
    private static boolean isLoaded = false;
    /**
     * Static like isLoaded and set together with it on Completed. DriverStatus reads it to send
     * status 9.
     */
    private static boolean iscompleted = false;
    Button callout, noshow;
    /**
     * True while still in the pickup phase; only the Loaded tap sets it to false.
     * onSaveInstanceState stores it so a recreated screen restarts the right timer.
     */
    boolean dropoff = true;
    /**
     * Static; every new PickUp replaces both timer references in onCreate.
     */
    private static Chronometer chronometerPickUp;
    private static Chronometer chronometerDropoff;
    private TextView pad;
    private TextView pad2;
    /**
     * Prefix for the pickup text. For example, reservationId "123" gives "JOB #:123" followed by a
     * newline; without that extra it stays empty.
     */
    private String JOB = "";
    Button map1, map2;
    Button instruction;
    Button extraInfo;

    /**
     * Fare pattern with exactly two decimals and a leading zero: 10.5 becomes "10.50" and 0.0
     * becomes "0.00".
     */
    DecimalFormat df = new DecimalFormat("#0.00");

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pickup);
        progressBarHolder = findViewById(R.id.progressBarHolder);
        chronometerPickUp = findViewById(R.id.chronometerPickUp);
        chronometerDropoff = findViewById(R.id.chronometerDropoff);
        pad = findViewById(R.id.pad);
        instruction = findViewById(R.id.instruction);
        instruction.setOnClickListener(this);
        paymentmode = findViewById(R.id.paymentmode);

        pad2 = findViewById(R.id.pad2);
        back = findViewById(R.id.back_btn);
        // The layout may lack a back button; when one is present it is hidden.
        if (back != null)
            back.setVisibility(View.GONE);
        logout = findViewById(R.id.logout_btn);
        logout.setOnClickListener(this);
        extraInfo = this.findViewById(R.id.extraInfoBtn);
        extraInfo.setOnClickListener(this);
        loaded = findViewById(R.id.loaded_btn);
        loaded.setOnClickListener(this);
        completed_btn = findViewById(R.id.completed_btn);
        completed_btn.setOnClickListener(this);
        map1 = findViewById(R.id.map1);
        map1.setOnClickListener(this);
        map2 = findViewById(R.id.map2);
        map2.setOnClickListener(this);
        // Must come after setOnClickListener, which makes a view clickable again. The route map
        // stays inert until the Loaded tap or a restored drop-off phase calls setClickable(true).
        map2.setClickable(false);
        noshow = findViewById(R.id.noshow_btn);
        callout = findViewById(R.id.callout_btn);
        noshow.setOnClickListener(this);
        callout.setOnClickListener(this);
        // getExtras() is dereferenced directly here, so the launching intent must carry a bundle.
        if (getIntent().getExtras().getString("reservationId") != null) {
            JOB = "JOB #:" + getIntent().getExtras().getString("reservationId") + "\n";
        }

        String paymenttype = "";
        String paymentstatus = "";
        // issuc picks the status color below; only the two pre-approved branches set it.
        boolean issuc = false;
        // With no paidtype extra, both strings stay empty and the status shows as empty red text.
        if (getIntent().getStringExtra("paidtype") != null) {

            // DC, DCC and OATC all show the same in-car payment text and leave issuc false, so
            // that text is drawn red.
            if (getIntent().getStringExtra("paidtype").equalsIgnoreCase("DC")) {
                paymenttype = "PMT STS:CUST PAYS IN CAR\nCASH/CREDIT CARD\n";
            } else if (getIntent().getStringExtra("paidtype").equalsIgnoreCase("DCC")) {
                paymenttype = "PMT STS:CUST PAYS IN CAR\nCASH/CREDIT CARD\n";
            } else if (getIntent().getStringExtra("paidtype").equalsIgnoreCase("OATC")) {
                paymenttype = "PMT STS:CUST PAYS IN CAR\nCASH/CREDIT CARD\n";
            } else if (getIntent().getStringExtra("paidtype").equalsIgnoreCase("OA")) {
                // For OA the displayed fare is the price minus 2, floored at 0. For example
                // "12.50" shows "Fare: $10.50", and "1.50" shows "Fare: $0.00". Double.parseDouble
                // throws if "price" is missing or not numeric.
                double pred = Double.parseDouble(getIntent().getExtras().getString("price"));
                double final_amnt;
                if (pred < 2) {
                    final_amnt = 0.0;
                } else {
                    final_amnt = pred - 2.0;
                }
                paymentstatus = "PMT STS : PRE APPROVED \n" + "AC#" + getIntent().getExtras().getString("customerId") + "\nFare: $" + df.format(final_amnt);
                issuc = true;
            } else {
                // Any other paidtype falls back to isPaid. "1" is pre-approved and green, while
                // "0" or a missing value shows the expired-card text. Any other number leaves the
                // status empty, and Integer.parseInt throws on a non-numeric value.
                if (getIntent().getExtras().getString("isPaid") != null) {
                    int isPaid = Integer.parseInt(getIntent().getExtras().getString("isPaid"));
                    if (isPaid == 1) {
                        // Same fee rule as OA: paidtype "COF" with price "25" gives "Fare:
                        // $23.00", followed by the TROUTD and RESPONSE_TEXT extras.
                        double pred = Double.parseDouble(getIntent().getExtras().getString("price"));
                        double final_amnt;
                        if (pred < 2.0) {
                            final_amnt = 0.0;
                        } else {
                            final_amnt = pred - 2;
                        }
                        paymentstatus = "PMT STS : PRE APPROVED \nAC#" + getIntent().getExtras().getString("customerId") + "\nFare: $" + df.format(final_amnt) + "\nTROUTD: " + getIntent().getExtras().getString("TROUTD") + "\nSTATUS: " + getIntent().getExtras().getString("RESPONSE_TEXT");
                        issuc = true;
                    } else if (isPaid == 0) {
                        paymentstatus = "PMT STS : CC EXPIRED-CALL OFFICE";
                    }
                } else {
                    paymentstatus = "PMT STS : CC EXPIRED-CALL OFFICE";
                }

            }
        }
        // At most one of the two strings is non-empty in each branch above, so this shows either
        // the payment type or the status.
        paymentmode.setText(paymenttype + paymentstatus);
        // Green only for a pre-approved fare (OA, or isPaid 1). Red for every other case, the
        // in-car payment types included.
        if (issuc) {
            paymentmode.setTextColor(Color.GREEN);
        } else {
            paymentmode.setTextColor(Color.RED);
        }


        if (getIntent().getExtras() != null) {
            // A fromIsAirport of "1" labels the info button for airline details, and a missing
            // flag labels it for apartment details. Any other value leaves the button as the
            // layout declares it.
            if (getIntent().getExtras().getString("fromIsAirport") != null) {
                if (getIntent().getExtras().getString("fromIsAirport").equalsIgnoreCase("1")) {

                    extraInfo.setVisibility(View.VISIBLE);
                    extraInfo.setText("Airline Info");
                }

            } else {

                extraInfo.setVisibility(View.VISIBLE);
                extraInfo.setText("Apartment Info");
            }
            // Both blocks show the passenger name, and only pickup shows the time. A missing extra
            // is concatenated as the text "null".
            pad.setText(JOB +
                    "Pickup:\n" + getIntent().getExtras().getString("fullname") + " @ " + getIntent().getExtras().getString("pickupTime") + "\n" +
                    "Zone: " + getIntent().getExtras().getString("fromZoneName") + "\n" +
                    getIntent().getExtras().getString("fromLocationAddress"));
            pad2.setText("Dropoff:\n" + getIntent().getExtras().getString("fullname") + "\n" +
                    "Zone: " + getIntent().getExtras().getString("toZoneName") + "\n" +
                    getIntent().getExtras().getString("toLocationAddress"));
        }


        // A recreated activity resumes the phase it was in. dropoff true restarts the pickup
        // timer; false restarts the drop-off timer and restores the styling that the Loaded tap
        // applied. The timer bases are set later, in onRestoreInstanceState.
        if (savedInstanceState != null && savedInstanceState.containsKey("dropoff")) {
            if (savedInstanceState.getBoolean("dropoff")) {
                chronometerPickUp.start();
            } else {
                chronometerDropoff.start();
                pad.setAlpha(0.5f);
                pad2.setAlpha(1f);
                pad2.setTypeface(null, Typeface.BOLD);
                pad.setTypeface(null, Typeface.NORMAL);
                map2.setClickable(true);

            }
            // Keeps the phase flag so the next onSaveInstanceState stores the same phase again.
            dropoff = savedInstanceState.getBoolean("dropoff");
        } else {
            // First creation: only the pickup timer runs.
            chronometerPickUp.start();

        }
    }

    /**
     * Stores each timer as elapsed time rather than its base, because elapsedRealtime keeps
     * counting while the activity is gone. For example, base 1000 ms read at 61000 ms is saved as
     * 60000.
     */
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        long diff = SystemClock.elapsedRealtime() - chronometerPickUp.getBase();
        outState.putString("picktext", chronometerPickUp.getText().toString());
        outState.putLong("TIME_KEY", diff);
        long diff2 = SystemClock.elapsedRealtime() - chronometerDropoff.getBase();
        outState.putLong("TIME_KEY2", diff2);
        outState.putString("droptext", chronometerDropoff.getText().toString());
        outState.putBoolean("dropoff", dropoff);
    }

    /**
     * Rebuilds each base as now minus the saved elapsed time. A timer saved at 60000 ms and
     * restored at 90000 ms gets base 30000, so it still shows one minute and keeps counting. It
     * runs after onCreate with the same bundle, so the phase handling below repeats the one there.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey("TIME_KEY2")) {
            chronometerDropoff.setBase(SystemClock.elapsedRealtime() - savedInstanceState.getLong("TIME_KEY2"));
            chronometerDropoff.setText(savedInstanceState.getString("droptext"));

        }
        if (savedInstanceState != null && savedInstanceState.containsKey("TIME_KEY")) {
            chronometerPickUp.setBase(SystemClock.elapsedRealtime() - savedInstanceState.getLong("TIME_KEY"));
            chronometerPickUp.setText(savedInstanceState.getString("picktext"));
        }
        if (savedInstanceState != null && savedInstanceState.containsKey("dropoff")) {
            if (savedInstanceState.getBoolean("dropoff")) {
                chronometerPickUp.start();
            } else {
                chronometerDropoff.start();
                pad.setAlpha(0.5f);
                pad2.setAlpha(1f);
                pad2.setTypeface(null, Typeface.BOLD);
                pad.setTypeface(null, Typeface.NORMAL);
                map2.setClickable(true);
            }
            dropoff = savedInstanceState.getBoolean("dropoff");
        }
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the id of the tapped view.
        switch (v.getId()) {
            case R.id.logout_btn:

                v.startAnimation(buttonClick);

                // Logout is confirmed in a dialog first; No only cancels it.
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle("ALert");


                alertDialogBuilder.setMessage("Are You Sure You Want To Logout !")

                        .setCancelable(true)

                        .setNegativeButton("No", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {

                                dialog.cancel();

                            }

                        })

                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {


                            public void onClick(DialogInterface dialog,int id) {

                                // Yes reads the stored driver id (empty if none saved) and starts
                                // IsAppOpen with "0" and that id. It then clears the Status flag
                                // in the Login preferences and opens MainActivity. apply() writes
                                // in the background, so the flag change is not awaited.
                                preferences = getSharedPreferences("Login", MODE_PRIVATE);
                                editor = preferences.edit();
                                driver_id = preferences.getString("driver_id", "");
                                new IsAppOpen().execute("0", driver_id);
                                editor.putBoolean("Status", false);
                                editor.apply();
                                Intent intent = new Intent(PickUp.this, MainActivity.class);
                                startActivity(intent);
                            }

                        });

                AlertDialog alertDialog = alertDialogBuilder.create();

                alertDialog.show();
                // The buttons are colored only after show(), because getButton returns null until
                // the dialog has been created; the null checks cover that case.
                Button positive_button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (positive_button != null) {
                    positive_button.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                }
                Button negative_button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (negative_button != null) {
                    negative_button.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
                }
                break;
            case R.id.back_btn:

                v.startAnimation(buttonClick);
                // Opens the order list after the press animation.
                startActivity(new Intent(this, Order_List.class));

                break;
            case R.id.map1:
                v.startAnimation(buttonClick);
                // Pickup map: passes the pickup coordinates as Latitude and Longitude. Without
                // extras the map opens with neither.
                Intent i = new Intent(this, Only_Map.class);
                if (getIntent().getExtras() != null) {
                    i.putExtra("Latitude", getIntent().getExtras().getString("fromLatitude"));
                    i.putExtra("Longitude", getIntent().getExtras().getString("fromLongitude"));
                }
                startActivity(i);

                break;
            case R.id.instruction:
                commentDialog();
                break;
            case R.id.extraInfoBtn:
                showExtraInfoDialog();
                break;
            case R.id.map2:
                v.startAnimation(buttonClick);
                // Route map: the pickup goes under fromLatitude/fromLongitude and the destination
                // under the plain Latitude/Longitude keys. Reachable only once map2 has been made
                // clickable.
                Intent intent = new Intent(this, DestinationMap.class);
                if (getIntent().getExtras() != null) {
                    String fromlat = getIntent().getExtras().getString("fromLatitude");
                    String fromlong = getIntent().getExtras().getString("fromLongitude");
                    String tolat = getIntent().getExtras().getString("toLatitude");
                    String tolong = getIntent().getExtras().getString("toLongitude");
                    intent.putExtra("fromLatitude", fromlat);
                    intent.putExtra("fromLongitude", fromlong);
                    intent.putExtra("Latitude", tolat);
                    intent.putExtra("Longitude", tolong);
                }
                startActivity(intent);

                break;

            case R.id.callout_btn:
                // Call-out only plays the press animation; no request is sent.
                v.startAnimation(buttonClick);
                break;
            // Once the server has the no-show, NoShowStatus clears isLoaded for the next
            // PickUp and goes to Dashboard.
            case R.id.noshow_btn:
                v.startAnimation(buttonClick);
                new NoShowStatus().execute();
                progressBarHolder.setVisibility(View.VISIBLE);
                break;
            case R.id.loaded_btn:
                // Switches to the drop-off phase before the server answers: the pickup timer
                // stops, the drop-off timer is rebased to zero, the pickup details are dimmed and
                // the route map is enabled. If the reply is empty, notRecorded leaves this UI and
                // the Loaded button in place, so a second tap resets the drop-off timer and
                // resends.
                dropoff = false;
                chronometerPickUp.stop();
                chronometerDropoff.setBase(SystemClock.elapsedRealtime());
                chronometerDropoff.start();
                pad.setAlpha(0.5f);
                instruction.setAlpha(0.5f);
                extraInfo.setAlpha(0.5f);
                pad2.setAlpha(1f);
                pad2.setTypeface(null, Typeface.BOLD);
                pad.setTypeface(null, Typeface.NORMAL);
                v.startAnimation(buttonClick);
                map2.setClickable(true);
                new LoadedStatus().execute();
                // The spinner is hidden again by the task's onPostExecute or by notRecorded.
                progressBarHolder.setVisibility(View.VISIBLE);
                break;
            // Sets isLoaded before the request so that CompletedStatus.onPostExecute takes the
            // branch that opens the payment screen.
            case R.id.completed_btn:
                // If the request comes back empty, the drop-off timer stays stopped and Completed
                // can be tapped again.
                chronometerDropoff.stop();
                isLoaded = true;
                iscompleted = true;
                new CompletedStatus().execute();
                progressBarHolder.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }


    /**
     * Sends the parameters form-encoded with PUT, not POST, and waits up to 15 s to connect. The
     * body is read only on HTTP 200. Any other code, or any exception, leaves an empty or partial
     * string; the tasks take an empty one as a step not recorded. As a side effect, ispaid becomes
     * true when the JSON reply has "ispaid" equal to "1". Nothing here ever sets it back to false.
     */
    public String performPostCall(String requestURL, HashMap<String, String> postDataParams) {
        URL url;
        String response = "";
        try {
            url = new URL(requestURL);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Only connecting is bounded, at 15 s; reading uses the connection's default timeout.
            conn.setConnectTimeout(15000);

            conn.setRequestMethod("PUT");
            conn.setDoInput(true);
            conn.setDoOutput(true);


            // Writing the body opens the connection. getResponseCode below then completes the
            // exchange and waits for the status.
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(getPostDataString(postDataParams));

            writer.flush();
            writer.close();
            os.close();
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String line;
                // The reply is read line by line and joined without line breaks.
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                while ((line = br.readLine()) != null) {
                    response += line;
                }
                // A 200 body that is not JSON, or that lacks "ispaid", throws here. The catch then
                // returns the text already read, so the tasks treat the step as recorded.
                JSONObject jsonobject = new JSONObject(response);
                if (jsonobject.getString("ispaid").equals("1")) {
                    ispaid = true;
                }
            } else {
                Log.e("response", "");
                // Any non-200 code yields an empty string, which notRecorded reports to the
                // driver.
                response = "";

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Joins the entries as key=value pairs separated by &, each side URL-encoded as UTF-8, in the
     * HashMap's iteration order. For example, {driverid=7} gives "driverid=7" and a value "a b"
     * becomes "a+b". An empty map gives an empty body, and a null key or value makes URLEncoder
     * throw inside the callers' try block.
     */
    public String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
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

    /**
     * Marks the trip completed on the server, sending the stored driver id. The reply handling is
     * the same as in ReservationStatus and LoadedStatus, and the branch taken depends on isLoaded
     * when the reply arrives.
     */
    public class CompletedStatus extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> dataToSend = new HashMap<>();

            SharedPreferences sharedPreferences = getSharedPreferences("Login", MODE_PRIVATE);

            driver_id = sharedPreferences.getString("driver_id", "");
            dataToSend.put("driverid", driver_id);

            // The reservation id comes from GCMIntentService.reservationId, not from this intent's
            // reservationId extra.
            return performPostCall(Constant.baseUrlNew + "OrderCompleted" + '/' + GCMIntentService.reservationId, dataToSend);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (notRecorded(result)) return;
            // The Completed tap sets isLoaded before starting this task, so a recorded reply
            // normally takes this branch.
            if (isLoaded) {
                Intent completed;
                // Cash is chosen when the server reported the trip as paid or when paidtype is OA
                // or COF. Every other case, a trip without paidtype too, goes to
                // RecyclerViewHorizontal.
                if (ispaid || "OA".equalsIgnoreCase(getIntent().getStringExtra("paidtype")) || "COF".equalsIgnoreCase(getIntent().getStringExtra("paidtype"))) {
                    completed = new Intent(PickUp.this, Cash.class);
                } else {
                    completed = new Intent(PickUp.this, RecyclerViewHorizontal.class);

                }
                // Trip extras are forwarded unchanged; customerId and reservationId are forwarded
                // only when customerId is present.
                if (getIntent().getExtras() != null) {
                    completed.putExtra("price", getIntent().getExtras().getString("price"));
                    completed.putExtra("isPaid", getIntent().getExtras().getString("isPaid"));
                    completed.putExtra("fromLocationAddress", getIntent().getExtras().getString("fromLocationAddress"));
                    completed.putExtra("toLocationAddress", getIntent().getExtras().getString("toLocationAddress"));
                    completed.putExtra("pickupTime", getIntent().getExtras().getString("pickupTime"));
                    completed.putExtra("pickupDate", getIntent().getExtras().getString("pickupDate"));
                    completed.putExtra("fullname", getIntent().getExtras().getString("fullname"));
                    completed.putExtra("paidtype", getIntent().getExtras().getString("paidtype"));
                    if (getIntent().getExtras().getString("customerId") != null) {
                        completed.putExtra("customerId", getIntent().getExtras().getString("customerId"));
                        completed.putExtra("reservationId", getIntent().getExtras().getString("reservationId"));
                    }
                }

                // Both flags are cleared so the next PickUp starts in the pickup phase. The shared
                // lines after the if/else also run in this branch, leaving Loaded hidden and
                // Completed shown.
                isLoaded = false;
                iscompleted = false;
                loaded.setVisibility(View.VISIBLE);
                completed_btn.setVisibility(View.GONE);
                startActivity(completed);
            } else {
                // Reached when a recorded reply finds isLoaded false. Marking the trip loaded
                // makes onResume keep showing Completed.
                isLoaded = true;
            }
            // Runs for both branches: it hides the spinner and re-enables the four buttons that
            // DriverStatus disables.
            loaded.setVisibility(View.GONE);
            completed_btn.setVisibility(View.VISIBLE);
            progressBarHolder.setVisibility(View.GONE);
            loaded.setEnabled(true);
            completed_btn.setEnabled(true);
            noshow.setEnabled(true);
            callout.setEnabled(true);
        }
    }

    /**
     * Sends status "4" once loaded and "3" before that to the reservationtest endpoint. Its result
     * handling is identical to CompletedStatus.
     */
    public class ReservationStatus extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {

            HashMap<String, String> dataToSend = new HashMap<>();
            if (isLoaded) {
                dataToSend.put("status", "4");
            } else {
                dataToSend.put("status", "3");

            }

            SharedPreferences sharedPreferences = getSharedPreferences("Login", MODE_PRIVATE);

            // Refreshes the shared driver_id field; this request sends only the status.
            driver_id = sharedPreferences.getString("driver_id", "");

            return performPostCall(Constant.baseUrlNew + "reservationtest" + '/' + GCMIntentService.reservationId, dataToSend);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (notRecorded(result)) return;
            if (isLoaded) {
                Intent completed;
                if (ispaid || "OA".equalsIgnoreCase(getIntent().getStringExtra("paidtype")) || "COF".equalsIgnoreCase(getIntent().getStringExtra("paidtype"))) {
                    completed = new Intent(PickUp.this, Cash.class);
                } else {
                    completed = new Intent(PickUp.this, RecyclerViewHorizontal.class);

                }
                if (getIntent().getExtras() != null) {
                    completed.putExtra("price", getIntent().getExtras().getString("price"));
                    completed.putExtra("isPaid", getIntent().getExtras().getString("isPaid"));
                    completed.putExtra("fromLocationAddress", getIntent().getExtras().getString("fromLocationAddress"));
                    completed.putExtra("toLocationAddress", getIntent().getExtras().getString("toLocationAddress"));
                    completed.putExtra("pickupTime", getIntent().getExtras().getString("pickupTime"));
                    completed.putExtra("pickupDate", getIntent().getExtras().getString("pickupDate"));
                    completed.putExtra("fullname", getIntent().getExtras().getString("fullname"));
                    completed.putExtra("paidtype", getIntent().getExtras().getString("paidtype"));
                    if (getIntent().getExtras().getString("customerId") != null) {
                        completed.putExtra("customerId", getIntent().getExtras().getString("customerId"));
                        completed.putExtra("reservationId", getIntent().getExtras().getString("reservationId"));
                    }
                }
                isLoaded = false;
                iscompleted = false;
                loaded.setVisibility(View.VISIBLE);
                completed_btn.setVisibility(View.GONE);
                startActivity(completed);
            } else {
                isLoaded = true;
            }
            loaded.setVisibility(View.GONE);
            completed_btn.setVisibility(View.VISIBLE);
            progressBarHolder.setVisibility(View.GONE);
            loaded.setEnabled(true);
            completed_btn.setEnabled(true);
            noshow.setEnabled(true);
            callout.setEnabled(true);
        }
    }

    /**
     * Reports Loaded for the current reservation. A recorded reply normally finds isLoaded false,
     * sets it and swaps to the Completed button. If isLoaded is already true, the reply opens the
     * payment screen just as CompletedStatus does.
     */
    public class LoadedStatus extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {

            HashMap<String, String> dataToSend = new HashMap<>();

            SharedPreferences sharedPreferences = getSharedPreferences("Login", MODE_PRIVATE);

            driver_id = sharedPreferences.getString("driver_id", "");
            dataToSend.put("driverid", driver_id);

            return performPostCall(Constant.baseUrlNew + "OrderLoaded" + '/' + GCMIntentService.reservationId, dataToSend);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (notRecorded(result)) return;
            if (isLoaded) {
                Intent completed;
                if (ispaid || "OA".equalsIgnoreCase(getIntent().getStringExtra("paidtype")) || "COF".equalsIgnoreCase(getIntent().getStringExtra("paidtype"))) {
                    completed = new Intent(PickUp.this, Cash.class);
                } else {
                    completed = new Intent(PickUp.this, RecyclerViewHorizontal.class);

                }
                if (getIntent().getExtras() != null) {
                    completed.putExtra("price", getIntent().getExtras().getString("price"));
                    completed.putExtra("isPaid", getIntent().getExtras().getString("isPaid"));
                    completed.putExtra("fromLocationAddress", getIntent().getExtras().getString("fromLocationAddress"));
                    completed.putExtra("toLocationAddress", getIntent().getExtras().getString("toLocationAddress"));
                    completed.putExtra("pickupTime", getIntent().getExtras().getString("pickupTime"));
                    completed.putExtra("pickupDate", getIntent().getExtras().getString("pickupDate"));
                    completed.putExtra("fullname", getIntent().getExtras().getString("fullname"));
                    completed.putExtra("paidtype", getIntent().getExtras().getString("paidtype"));
                    if (getIntent().getExtras().getString("customerId") != null) {
                        completed.putExtra("customerId", getIntent().getExtras().getString("customerId"));
                        completed.putExtra("reservationId", getIntent().getExtras().getString("reservationId"));
                    }
                }
                isLoaded = false;
                iscompleted = false;
                loaded.setVisibility(View.VISIBLE);
                completed_btn.setVisibility(View.GONE);
                startActivity(completed);
            } else {
                isLoaded = true;
            }
            loaded.setVisibility(View.GONE);
            completed_btn.setVisibility(View.VISIBLE);
            progressBarHolder.setVisibility(View.GONE);
            loaded.setEnabled(true);
            completed_btn.setEnabled(true);
            noshow.setEnabled(true);
            callout.setEnabled(true);
        }
    }

    /**
     * Reports a no-show and, once the server has it, returns to Dashboard.
     */
    public class NoShowStatus extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {

            HashMap<String, String> dataToSend = new HashMap<>();

            SharedPreferences sharedPreferences = getSharedPreferences("Login", MODE_PRIVATE);

            driver_id = sharedPreferences.getString("driver_id", "");
            dataToSend.put("driverid", driver_id);

            return performPostCall(Constant.baseUrlNew + "NoShow" + '/' + GCMIntentService.reservationId, dataToSend);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (notRecorded(result)) return;
            // Clearing isLoaded keeps the next PickUp from resuming with the Completed button
            // shown.
            isLoaded = false;
            noshow.setEnabled(true);
            callout.setEnabled(true);
            loaded.setEnabled(true);
            completed_btn.setEnabled(true);
            progressBarHolder.setVisibility(View.GONE);
            Intent i = new Intent(PickUp.this, Dashboard.class);
            startActivity(i);
        }
    }

    /**
     * Reports the driver's state to the driver endpoint keyed by the stored driver id: 3 before
     * loading, 1 once loaded, 9 when also completed. onPreExecute shows the spinner and disables
     * the four action buttons. This task has no onPostExecute, so the buttons are re-enabled only
     * by the other tasks' onPostExecute.
     */
    public class DriverStatus extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBarHolder.setVisibility(View.VISIBLE);
            noshow.setEnabled(false);
            callout.setEnabled(false);
            loaded.setEnabled(false);
            completed_btn.setEnabled(false);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            HashMap<String, String> dataToSend = new HashMap<>();

            // put replaces the value for the same key, so status 1 becomes 9 when the trip is also
            // completed.
            if (isLoaded) {
                dataToSend.put("status", "1");
                if (iscompleted) {
                    dataToSend.put("status", "9");
                }
            } else {
                dataToSend.put("status", "3");

            }

            SharedPreferences sharedPreferences = getSharedPreferences("Login", MODE_PRIVATE);

            driver_id = sharedPreferences.getString("driver_id", "");

            // The reply is discarded; a failure is only printed to the log.
            performStatusCall(Constant.baseUrlNew + "driver" + '/' + driver_id, dataToSend);

            return null;
        }
    }

    /**
     * Sends status 6 for the reservation to the reservationtest endpoint. onPostExecute then
     * re-enables the buttons and opens Dashboard without looking at the reply.
     */
    public class DriverStatusNoShow extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBarHolder.setVisibility(View.VISIBLE);

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            noshow.setEnabled(true);
            callout.setEnabled(true);
            loaded.setEnabled(true);
            completed_btn.setEnabled(true);
            progressBarHolder.setVisibility(View.GONE);
            Intent i = new Intent(PickUp.this, Dashboard.class);
            startActivity(i);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            HashMap<String, String> dataToSend = new HashMap<>();
            dataToSend.put("status", "6");


            SharedPreferences sharedPreferences = getSharedPreferences("Login", MODE_PRIVATE);

            driver_id = sharedPreferences.getString("driver_id", "");

            performStatusCall(Constant.baseUrlNew + "reservationtest" + '/' + GCMIntentService.reservationId, dataToSend);

            return null;
        }
    }

    /**
     * An empty reply means the server did not record the step: the driver stays here to try again.
     */
    private boolean notRecorded(String result) {
        // result is never null here, because performPostCall starts from an empty string and
        // returns it on every path.
        if (!result.isEmpty()) return false;
        progressBarHolder.setVisibility(View.GONE);
        Toast.makeText(this, "Not recorded by the server, please try again", Toast.LENGTH_LONG).show();
        return true;
    }

    /**
     * Sends the same PUT as performPostCall but leaves ispaid alone. The body is parsed as JSON
     * only to check it; a parse failure is caught like any other error and leaves the text read so
     * far as the result.
     */
    public String performStatusCall(String requestURL, HashMap<String, String> postDataParams) {
        URL url;
        String response = "";
        try {
            url = new URL(requestURL);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(15000);

            conn.setRequestMethod("PUT");
            conn.setDoInput(true);
            conn.setDoOutput(true);


            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(getPostDataString(postDataParams));

            writer.flush();
            writer.close();
            os.close();
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String line;
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                while ((line = br.readLine()) != null) {
                    response += line;
                }
                new JSONObject(response);

            } else {
                Log.e("response", "");
                response = "";

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * The system back action is swallowed, so this screen has no back navigation.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Builds a message-only dialog from the extras. For an airport pickup it shows airline, flight
     * and departure city, turning the literal text "null" into a blank; those three extras must be
     * present, since equalsIgnoreCase is called on each. Otherwise, including when the flag is
     * missing, it shows only the apartment extra, blank when absent.
     */
    public void showExtraInfoDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PickUp.this);
        String airline = "";
        String flight = "";
        String depCity = "";
        String apt = "";
        if (getIntent().getExtras().getString("fromIsAirport") != null) {
            if (getIntent().getExtras().getString("fromIsAirport").equalsIgnoreCase("1")) {
                if (!getIntent().getExtras().getString("fromAirline").equalsIgnoreCase("null"))
                    airline = getIntent().getExtras().getString("fromAirline");
                if (!getIntent().getExtras().getString("fromFlight").equalsIgnoreCase("null"))
                    flight = getIntent().getExtras().getString("fromFlight");
                if (!getIntent().getExtras().getString("depcity").equalsIgnoreCase("null"))
                    depCity = getIntent().getExtras().getString("depcity");

                alertDialogBuilder.setMessage("Airline: " + airline + "\n Flight: " + flight + "\n Departure City: " + depCity);
            } else {
                if (getIntent().getExtras().getString("fromApt") != null) {
                    apt = getIntent().getExtras().getString("fromApt");
                }
                alertDialogBuilder.setMessage("Apartment: " + apt);
            }
        } else {
            if (getIntent().getExtras().getString("fromApt") != null) {
                apt = getIntent().getExtras().getString("fromApt");
            }
            alertDialogBuilder.setMessage("Apartment: " + apt);
        }

        alertDialogBuilder.show();
    }

    /**
     * Shows the instruction and the fullAddress of both stop JSON extras as one plain message. The
     * instruction extra must be present. Its literal "null" text shows as blank, as does a stop
     * whose fullAddress is "null".
     */
    public void plainCommentDialog() {
        JSONObject json1;
        JSONObject json2;
        String firstStop = getIntent().getStringExtra("firstStop");
        String secondStop = getIntent().getStringExtra("secondStop");
        String firstStopAddress = "";
        String secondStopAddress = "";
        String comment = "";
        if (!getIntent().getStringExtra("instruction").equalsIgnoreCase("null"))
            comment = getIntent().getStringExtra("instruction");
        // Both stops are parsed in one try block. A failure on the first stop therefore leaves
        // both addresses empty; one on the second keeps the first.
        try {
            json1 = new JSONObject(firstStop);
            if (!json1.getString("fullAddress").equalsIgnoreCase("null"))
                firstStopAddress = json1.getString("fullAddress");
            json2 = new JSONObject(secondStop);
            if (!json2.getString("fullAddress").equalsIgnoreCase("null"))
                secondStopAddress = json2.getString("fullAddress");

        } catch (Exception e) {
            e.printStackTrace();
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PickUp.this);
        LinearLayout mainLayout = new LinearLayout(PickUp.this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout layout1 = new LinearLayout(PickUp.this);
        layout1.setOrientation(LinearLayout.HORIZONTAL);
        TextView tv1 = new TextView(getApplicationContext());
        tv1.setText("Comment: ");
        tv1.setTextColor(Color.BLUE);
        TextView tv2 = new TextView(getApplicationContext());
        tv2.setText(comment);


        layout1.addView(tv1);
        layout1.addView(tv2);
        layout1.setMinimumHeight(50);

        mainLayout.addView(layout1);
        // Only this text reaches the dialog; the stops are listed after a blank line.
        alertDialogBuilder.setMessage("Comment: " + comment + "\n " + "\nFirst Stop: " + firstStopAddress + "\nSecond Stop: " + secondStopAddress);

        alertDialogBuilder.show();
    }

    /**
     * Shows the comment and both stops as label and value rows. The instruction and stop extras
     * follow the same "null" text rule as plainCommentDialog.
     */
    public void commentDialog() {
        JSONObject json1;
        JSONObject json2;
        String firstStop = getIntent().getStringExtra("firstStop");
        String secondStop = getIntent().getStringExtra("secondStop");
        String firstStopAddress = "";
        String secondStopAddress = "";
        String comment = "";
        if (!getIntent().getStringExtra("instruction").equalsIgnoreCase("null"))
            comment = getIntent().getStringExtra("instruction");
        try {
            json1 = new JSONObject(firstStop);
            if (!json1.getString("fullAddress").equalsIgnoreCase("null"))
                firstStopAddress = json1.getString("fullAddress");
            json2 = new JSONObject(secondStop);
            if (!json2.getString("fullAddress").equalsIgnoreCase("null"))
                secondStopAddress = json2.getString("fullAddress");

        } catch (Exception e) {
            e.printStackTrace();

        }
        // Text size for all six views; setTextSize(float) reads it in scaled pixels.
        int size = 20;

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PickUp.this);
        LinearLayout mainLayout = new LinearLayout(PickUp.this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);


        // One drawable is shared as the background of the three label views, so any change to gd
        // shows on all of them.
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.BLACK); // Changes this drawable to use a single color instead of a gradient
        gd.setCornerRadius(10);
        gd.setStroke(1, Color.WHITE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels. The same params object is applied to the rows and to every text
        // view.
        params.setMargins(5, 5, 5, 5);
        LinearLayout layout1 = new LinearLayout(PickUp.this);
        layout1.setOrientation(LinearLayout.HORIZONTAL);
        layout1.setLayoutParams(params);
        TextView tv1 = new TextView(getApplicationContext());
        tv1.setText(" Comment ");

        tv1.setTextSize(size);
        tv1.setLayoutParams(params);
        // View.setBackground exists only from API 16, so on older devices the labels have no
        // bordered background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            tv1.setBackground(gd);

        TextView tv2 = new TextView(getApplicationContext());
        tv2.setText(comment);
        tv2.setTextSize(size);
        tv2.setLayoutParams(params);

        layout1.addView(tv1);
        layout1.addView(tv2);
        // Minimum heights are in pixels, giving each label and value row at least 100.
        layout1.setMinimumHeight(100);
        LinearLayout layout2 = new LinearLayout(PickUp.this);
        layout2.setOrientation(LinearLayout.HORIZONTAL);
        layout2.setLayoutParams(params);

        TextView tv3 = new TextView(getApplicationContext());
        tv3.setText(" First Stop ");
        tv3.setTextSize(size);
        tv3.setLayoutParams(params);
        TextView tv4 = new TextView(getApplicationContext());
        tv4.setText(firstStopAddress);
        tv4.setTextSize(size);
        tv4.setLayoutParams(params);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            tv3.setBackground(gd);

        layout2.addView(tv3);
        layout2.addView(tv4);
        layout2.setMinimumHeight(100);

        LinearLayout layout3 = new LinearLayout(PickUp.this);
        layout3.setOrientation(LinearLayout.HORIZONTAL);
        layout3.setLayoutParams(params);
        TextView tv5 = new TextView(getApplicationContext());
        tv5.setText(" Second Stop ");
        tv5.setTextSize(size);
        tv5.setLayoutParams(params);
        TextView tv6 = new TextView(getApplicationContext());
        tv6.setText(secondStopAddress);
        tv6.setTextSize(size);
        tv6.setLayoutParams(params);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            tv5.setBackground(gd);

        layout3.addView(tv5);
        layout3.addView(tv6);
        layout3.setMinimumHeight(100);

        mainLayout.addView(layout1);
        mainLayout.addView(layout2);
        mainLayout.addView(layout3);
        // The custom rows fill the dialog's content; no message text is set.
        alertDialogBuilder.setView(mainLayout);
        alertDialogBuilder.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onStop, which always resets to the Loaded button. Swapping back here whenever
        // isLoaded is set makes the visible button follow the static flag after any return to this
        // screen.
        if (isLoaded) {
            loaded.setVisibility(View.GONE);
            completed_btn.setVisibility(View.VISIBLE);
        }
    }



    @Override
    protected void onStop() {
        super.onStop();
        // Runs whenever the screen is hidden, including when a map, dialog activity or payment
        // screen opens on top.
        loaded.setVisibility(View.VISIBLE);
        completed_btn.setVisibility(View.GONE);
    }
}
