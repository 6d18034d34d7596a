/*
 * Shows the driver's choices after a ride: go back to the dashboard, log out, return to the
 * summary, or email a receipt to a stored customer, a walk-in rider or a typed address. Ride
 * details arrive as intent extras. The email handlers copy them into fields, set a URL field, then
 * start an AsyncTask whose doInBackground reads those fields and posts them through
 * MakeConnection.sendPost. Each email task shows the shared progressDialog during the request,
 * then reads the reply as a JSON array and shows its fourth element in an alert whose ok button
 * opens the dashboard. Skipping and each email action also start DriverStatus, which sends a PUT
 * with status 1 for the stored driver_id.
 */
package com.alpha.driverapp.alphataxi;

import android.annotation.SuppressLint;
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

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cash extends Activity 
{
	Button none, logout,back,email,cemail,print;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	String driver_id;
	ProgressDialog progressDialog;
	Button ok;
	/**
	 * Ride details copied from the intent extras by the email handlers. Email reads them on its
	 * worker thread, so they must be set before execute(); until then they keep their empty-string
	 * defaults.
	 */
	private String fromLocationAddress="";
	private String  reservationId="";
	private String    toLocationAddress="";
	private String pickupTime="";
	private String pickupDate="";
	private String fullname="";
	/**
	 * customerId marks a rider with an account. TRANS_AMOUNT is the amount sent as price, taken
	 * from the "total" extra; only the stored-customer path falls back to "price".
	 */
	private String customerId,TRANS_AMOUNT;
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.print_option);
		// The file name must match the one used at logout, where driver_id is read from "Login".
		preferences=getSharedPreferences("Login", MODE_PRIVATE);
        editor=preferences.edit();
        // An empty string when no driver is stored, so DriverStatus then targets a URL ending in
        // "driver/".
        driver_id =preferences.getString("driver_id", "");
        progressDialog = new ProgressDialog(Cash.this);
		
		
		none=findViewById(R.id.none);
		none.setOnClickListener(new View.OnClickListener() 
		{
			@SuppressLint("NewApi")
			@Override
			public void onClick(View view) 
			{
				// The status request runs in the background and is not awaited. finish() closes
				// this screen once the dashboard is started.
				new DriverStatus().execute("1", driver_id);
				
				Intent intent = new Intent(Cash.this,Dashboard.class);
				startActivity(intent);
				finish();
			}
		});
		logout = findViewById(R.id.logout_btn);
		logout.setOnClickListener(new View.OnClickListener() 
		{
			@SuppressLint("NewApi")
			@Override
			public void onClick(View view) 
			{
				// The button labelled No is the positive button and only cancels. Yes is the
				// negative button and performs the logout. The colours set below follow the
				// labels: red for No, green for Yes.
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Cash.this);
				alertDialogBuilder.setTitle("ALert");
				alertDialogBuilder.setMessage("Are You Sure You Want To Logout !").setCancelable(true)
				.setPositiveButton("No",new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog,int id) 
					{
						dialog.cancel();
					}
				})

				.setNegativeButton("Yes",new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog,int id) 
					{	
						
						SharedPreferences prefs = getSharedPreferences("Login",MODE_PRIVATE);	
						SharedPreferences.Editor editor = prefs.edit();

						// Read fresh from preferences and passed to IsAppOpen with "0" before the
						// Status flag is cleared.
						String driver_id =prefs.getString("driver_id", "");
						new IsAppOpen().execute("0", driver_id);
						// apply() writes in the background. MainActivity is then started without
						// finishing this screen.
						editor.putBoolean("Status", false);
						editor.apply();
						
						startActivity(new Intent(Cash.this,MainActivity.class));
					}
				});

				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();

				// getButton only returns buttons after show(), so the colours are set here, after
				// it. The null checks skip a button the dialog did not create.
				Button positive_button = alertDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE);
				if(positive_button!=null) positive_button.setTextColor(getResources().getColor(android.R.color.holo_red_dark));

				Button negative_button = alertDialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE);
				if(negative_button!=null) negative_button.setTextColor(getResources().getColor(android.R.color.holo_green_dark)); 
			}
		});
		
		back = findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(Cash.this, Summary.class);
				// "price" comes as a string from PickUp and as a double from Summary, so it is
				// read from either; the other amounts are read as doubles here, while the email
				// paths read "price" and "total" as strings.
				intent.putExtra("price", Double.parseDouble(String.valueOf(getIntent().getExtras().get("price"))));
				// Bundle.getDouble gives 0.0 when tip or extra is absent.
				intent.putExtra("tip", getIntent().getExtras().getDouble("tip"));
				intent.putExtra("extra", getIntent().getExtras().getDouble("extra"));
				// Defaults to "0". It is replaced from the incoming extras only when a customerId
				// is present, and in that case the ride and customer details are passed on too.
				intent.putExtra("isPaid", "0");
				if(getIntent().getExtras().getString("customerId") != null)
				{
					intent.putExtra("customerId", getIntent().getExtras().getString("customerId"));
					intent.putExtra("reservationId", getIntent().getExtras().getString("reservationId"));
					intent.putExtra("isPaid", getIntent().getExtras().getString("isPaid"));
					intent.putExtra("fromLocationAddress", getIntent().getExtras().getString("fromLocationAddress"));
					intent.putExtra("toLocationAddress", getIntent().getExtras().getString("toLocationAddress"));
					intent.putExtra("pickupTime", getIntent().getExtras().getString("pickupTime"));
					intent.putExtra("pickupDate", getIntent().getExtras().getString("pickupDate"));
					intent.putExtra("fullname", getIntent().getExtras().getString("fullname"));
					intent.putExtra("paidtype", getIntent().getExtras().getString("paidtype"));

				}
				// This screen is not finished, so it stays beneath Summary.
				startActivity(intent);
			}
		});

		email = findViewById(R.id.email);
		email.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Rides with a customerId extra use the stored details. Any other ride is handled
				// as a walk-in, and the driver is asked for an address.
				if(getIntent().getExtras() != null)
				{
					if(getIntent().getExtras().getString("customerId") != null)
					{
						customerId=getIntent().getExtras().getString("customerId");

						fromLocationAddress=getIntent().getExtras().getString("fromLocationAddress");

						reservationId =getIntent().getExtras().getString("reservationId");

						toLocationAddress =getIntent().getExtras().getString("toLocationAddress");

						pickupTime=getIntent().getExtras().getString("pickupTime");

						pickupDate=getIntent().getExtras().getString("pickupDate");

						fullname=getIntent().getExtras().getString("fullname");

						// getString returns null when the extra is absent or not a String. For
						// example, a ride with only a string "price" of "12.50" sends "12.50".
						TRANS_AMOUNT = getIntent().getExtras().getString("total");
						if(TRANS_AMOUNT  == null)
						{
							TRANS_AMOUNT = getIntent().getExtras().getString("price");
						}
						// Set before execute() because Email reads api_url on its worker thread.
						api_url = Constant.baseUrlNew + "sendReceipt";
						new Email().execute();
						// Started right after Email, without waiting for its reply.
						new DriverStatus().execute("1", driver_id);
					}
					else
					{
						AlertDialog.Builder alert = new AlertDialog.Builder(Cash.this);

						alert.setTitle("Email");
						alert.setMessage("Enter Your Email "); 

						// The typed text is not checked; whatever is entered, including an empty
						// string, becomes emailAddress.
						final EditText input = new EditText(Cash.this);
						input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
						input.setHint("Enter Email here");
						alert.setView(input);

						alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton)
							{
								emailAddress = input.getText().toString();
								Log.d("Email ", emailAddress);
								// The walk-in path reads only "total", with no fallback to
								// "price". WalkinEmail sends this value under both TRANS_AMOUNT
								// and price.
								TRANS_AMOUNT = getIntent().getExtras().getString("total");
								walkin_api_url = Constant.baseUrlNew + "sendReceiptForWalkin";
								new WalkinEmail().execute();
								new DriverStatus().execute("1", driver_id);
							}
						});

						alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{

							}
						});
						alert.show();
					}
				}
			}
		});
		
		cemail = findViewById(R.id.customemail);
		// Custom email is offered only for rides that have a customerId and are not marked paid.
		// The extras bundle must exist here, and a present isPaid must parse as an integer, or
		// parseInt throws.
		cemail.setVisibility(View.GONE);
		if(getIntent().getExtras().getString("customerId") != null)
			cemail.setVisibility(View.VISIBLE);
		
		if(getIntent().getExtras().getString("isPaid") != null)
		{
			if(Integer.parseInt(getIntent().getExtras().getString("isPaid")) == 1)
			{
				cemail.setVisibility(View.GONE);
			}
		}
		cemail.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				if(getIntent().getExtras()!= null)
				{
					AlertDialog.Builder alert = new AlertDialog.Builder(Cash.this);

					alert.setTitle("Email");
					alert.setMessage("Enter Your Email "); 

					final EditText input = new EditText(Cash.this);
					input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
					input.setHint("Enter Email here");
					alert.setView(input);

					alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) 
						{
							emailAddress = input.getText().toString();
							Log.d("Email ", emailAddress);
							
							// CustomEmail reads reservationId, emailAddress and capi_url, all set
							// here before execute().
							reservationId =getIntent().getExtras().getString("reservationId");
							TRANS_AMOUNT = getIntent().getExtras().getString("total");
							capi_url = Constant.baseUrlNew + "sendReservationCustomEmail";
							new CustomEmail().execute();
							new DriverStatus().execute("1", driver_id);
						}
					});

					alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{

						}
					});
					alert.show();
				}
			}
		});
	}
	
	/**
	 * Shows msg with a single ok button that starts intent2. Because the dialog is cancelable,
	 * dismissing it with back or an outside tap closes it without navigating.
	 */
	public void alert(String msg,final Intent intent2) 
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Cash.this);

		alertDialogBuilder.setTitle("Alert");
		alertDialogBuilder.setMessage(msg).setCancelable(true)
		.setNegativeButton("ok",new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{
				startActivity(intent2);
			}
		});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Expects params[0] as the status and params[1] as the driver id, which is appended to the
	 * URL. The server reply is discarded, and the task result is always null.
	 */
	public class DriverStatus extends AsyncTask<String, String, Boolean>
	{
		@Override
		protected Boolean doInBackground(String... params) 
		{
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("status", params[0]);
			performPostCall(Constant.baseUrlNew+"driver/"+params[1], param);
			return null;
		}

		/**
		 * Sends the form-encoded parameters as the body of a PUT request. For a 200 reply it
		 * returns the body lines joined without separators; any other code gives "". If the body
		 * is not a JSON object, the check throws inside the try, the exception is printed, and the
		 * text already read is still returned.
		 */
		public String performPostCall(String requestURL,HashMap<String, String> postDataParams) 
		{
			URL url;
			String response = "";
			try 
			{
				url = new URL(requestURL);

				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// Only connecting is limited, to 15 seconds.
				conn.setConnectTimeout(15000);
				conn.setRequestMethod("PUT");	
				conn.setDoInput(true);
				conn.setDoOutput(true);


				// getOutputStream opens the connection, and the body must be written before
				// getResponseCode sends the request and waits for the status.
				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));
				writer.write(getPostDataString(postDataParams));

				writer.flush();
				writer.close();
				os.close();

				int responseCode=conn.getResponseCode();



				if (responseCode == HttpURLConnection.HTTP_OK) 
				{
					String line;
					BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
					while ((line=br.readLine()) != null) 
					{
						response+=line;
					}
					// Parsed only as a check; the object is not kept.
					new JSONObject(response);
				}
				else 
				{
					response="";

					Log.e("response", "");

				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}

			return response;
		}

		/**
		 * Joins entries as key=value pairs separated by &, with each part URL-encoded in UTF-8.
		 * For example, {status=1} gives status=1, and a value "a b" becomes a+b. Order follows
		 * HashMap iteration, and an empty map gives "".
		 */
		public String getPostDataString(
				HashMap<String, String> params) throws UnsupportedEncodingException
				{
			StringBuilder result = new StringBuilder();
			boolean first = true;
			for(Map.Entry<String, String> entry : params.entrySet())
			{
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
	}
	/**
	 * Each is set by a click handler just before the matching task starts, and that task's
	 * doInBackground reads it. Each task type has its own URL field.
	 */
	String emailAddress, api_url,capi_url,walkin_api_url;
	/**
	 * Sends the stored customer's ride details for a receipt; puaddress and doaddress carry the
	 * pickup and drop-off addresses.
	 */
	class Email extends  AsyncTask<String, String, String>
	{

		@Override
		protected String doInBackground(String... params) 
		{

			HashMap<String, String> mapValue = new HashMap<String, String>();
			mapValue.put("customer_id", customerId);
			mapValue.put("pickupDate", pickupDate);
			mapValue.put("pickupTime", pickupTime);
			mapValue.put("puaddress", fromLocationAddress);
			mapValue.put("reservationId",reservationId);
			mapValue.put("doaddress", toLocationAddress);
			mapValue.put("userName", fullname);
			mapValue.put("price", TRANS_AMOUNT);

			String res = new MakeConnection().sendPost(api_url, mapValue);
			Log.d("Put request",res);
			return res;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Every task shares the activity's one progressDialog, so tasks started one after
			// another reuse the same dialog.
			progressDialog.setMessage("Processing");
			progressDialog.show();

		}
		@Override
		protected void onPostExecute(String res) 
		{
			super.onPostExecute(res);
			// Dismissed, not hidden, so no window is left behind; show() brings it back.
			progressDialog.dismiss();
			try {
				JSONArray jsonArray = new JSONArray(res);
				// The message is taken from index 3 of the JSON array reply; a shorter array or a
				// non-array reply throws JSONException, and a toast says the receipt was not sent.
				String message = jsonArray.getString(3);

				Toast.makeText(Cash.this, ""+message, Toast.LENGTH_LONG).show();

				Intent intent = new Intent(Cash.this, Dashboard.class);
				// The driver stays on this screen until the alert's ok button opens the dashboard.
				// The toast above shows the same message.
				alert(message, intent);

			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(Cash.this, "The receipt could not be sent", Toast.LENGTH_LONG).show();
			}

			Log.e("response", "post");
		}


	}
	/**
	 * Asks the server to send the reservation email to a typed address. Only the reservation id
	 * and that address are sent, and the reply is handled as in Email.
	 */
	class CustomEmail extends  AsyncTask<String, String, String>
	{

		@Override
		protected String doInBackground(String... params) 
		{

			HashMap<String, String> mapValue = new HashMap<String, String>();
			mapValue.put("reservation_id", reservationId);
			mapValue.put("email", emailAddress);

			String res = new MakeConnection().sendPost(capi_url, mapValue);
			Log.d("Put request",res);
			return res;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog.setMessage("Processing");
			progressDialog.show();

		}
		@Override
		protected void onPostExecute(String res) 
		{
			super.onPostExecute(res);
			progressDialog.dismiss();
			try {
				JSONArray jsonArray = new JSONArray(res);
				String message = jsonArray.getString(3);

				Toast.makeText(Cash.this, ""+message, Toast.LENGTH_LONG).show();

				Intent intent = new Intent(Cash.this, Dashboard.class);
				alert(message, intent);
				

			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(Cash.this, "The receipt could not be sent", Toast.LENGTH_LONG).show();
			}

			Log.e("response", "post");
		}


	}
	/**
	 * For riders without an account: only the typed address and the amount are sent, with the
	 * amount under two keys.
	 */
	protected class WalkinEmail extends  AsyncTask<String, String, String>
	{

		@Override
		protected String doInBackground(String... params) 
		{

			HashMap<String, String> mapValue = new HashMap<String, String>();
			mapValue.put("email", emailAddress);
			mapValue.put("TRANS_AMOUNT", TRANS_AMOUNT);
			mapValue.put("price", TRANS_AMOUNT);

			String res = new MakeConnection().sendPost(walkin_api_url, mapValue);
			Log.d("Put request",res);
			return res;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog.setMessage("Processing");
			progressDialog.show();
		}
		@Override
		protected void onPostExecute(String res) 
		{
			super.onPostExecute(res);
			progressDialog.dismiss();
			try {
				// Same reply handling as Email: element 3 goes into a toast and an alert leading
				// to the dashboard, and a reply that is not a JSON array with a fourth element
				// gives the failure toast.
				JSONArray jsonArray = new JSONArray(res);
				String message = jsonArray.getString(3);
				
				Toast.makeText(Cash.this, ""+message, Toast.LENGTH_LONG).show();
				
				Intent intent = new Intent(Cash.this, Dashboard.class);
				alert(message, intent);
		        
				} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(Cash.this, "The receipt could not be sent", Toast.LENGTH_LONG).show();
			}

			Log.e("response", "post");
		}


	}


}
