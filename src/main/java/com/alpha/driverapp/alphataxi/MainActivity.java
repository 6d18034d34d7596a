/*
 * Start screen of the driver app. It sends a logged-in driver to Dashboard and otherwise shows a
 * safety warning and a button leading to Login. Flags in the "Login" preferences steer it:
 * "Status" marks a login, "dailog" suppresses the warning, and "isPush" is set just before a phone
 * call so the warning is not shown again on return. onCreate clears "isPush", and onResume clears
 * it after each check, so the flag covers a single resume.
 */
package com.alpha.driverapp.alphataxi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.Toast;

public class MainActivity extends Activity implements View.OnClickListener {
	Button button_login,exit;
	Button talk;
	boolean loggedIn,dailog,isPush;

	/**
	 * Fades a tapped button to 60% opacity as press feedback.
	 */
	private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.6F);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		Button logout_btn=findViewById(R.id.logout_btn);
		logout_btn.setVisibility(View.GONE);
		Button back_btn=findViewById(R.id.back_btn);
		back_btn.setVisibility(View.GONE);

		SharedPreferences preferences = getSharedPreferences("Login",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isPush",false);
		editor.apply();

		button_login = findViewById(R.id.button);
		button_login.setOnClickListener(this);

		exit = findViewById(R.id.button8);
		exit.setOnClickListener(this);

	}

	@Override
	public void onResume()
	{
		super.onResume();
		SharedPreferences preferences = getSharedPreferences("Login",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		loggedIn = preferences.getBoolean("Status",false);
		dailog = preferences.getBoolean("dailog",false);
		isPush = preferences.getBoolean("isPush",false);


		// Dashboard is started on top without finishing this screen, so coming back here while
		// "Status" is still true forwards again.
		if(loggedIn)
		{
			Intent homeintent = new Intent(MainActivity.this,
					Dashboard.class);
			startActivity(homeintent);

		}
		else
		{
			// Either flag skips the warning; after PushToCall, returning from the call lands here
			// with "isPush" true.
			if(!isPush && !dailog) {

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

				// set title
				alertDialogBuilder.setTitle("Warning");

				// set dialog message
				alertDialogBuilder
						.setMessage("PLEASE DO NOT USE CELL PHONE OR OPERATE THIS APPLICATION WHILE THE VEHICLE IS IN MOTION.\nKEEP YOUR HANDS ON WHEEL AND EYES ON THE ROAD WITH FULL FOCUS ON DRIVING. OBEY ALL APPICABLE LAWS.")
						.setCancelable(false)
						.setPositiveButton("I Accept", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						})


						.setNegativeButton("Don\u2019t Accept", new DialogInterface.OnClickListener() {
							// Declining starts a fresh copy of this screen, sends the task to the
							// background and finishes this copy. No flag changes, so the warning
							// shows again on the next resume.
							public void onClick(DialogInterface dialog, int which) {
								startActivity(new Intent(MainActivity.this, MainActivity.class));
								moveTaskToBack(true);
								finish();
							}
						});

				AlertDialog alertDialog = alertDialogBuilder.create();

				alertDialog.show();
			}
			editor.putBoolean("isPush", false);
			editor.apply();
		}

	}


	public void PushToCall(View view) {
		SharedPreferences preferences = getSharedPreferences("Login",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isPush",true);
		editor.apply();
		// ACTION_CALL dials the fixed number at once instead of opening the dialer for
		// confirmation.
		startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "5550100199")));
	}
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
			case R.id.button:
				view.startAnimation(buttonClick);
				Intent i = new Intent(this, Login.class);
				startActivity(i);
				break;

			// Only the press animation runs for this id.
			case R.id.btn_Call:
				view.startAnimation(buttonClick);


				break;
			case R.id.button8:
				view.startAnimation(buttonClick);
				moveTaskToBack(true);
				break;

			default:
				break;
		}
	}
	/**
	 * Shared by every instance and never reset in this class. The first press only shows the
	 * toast, and from the second press on every press moves the task to the back.
	 */
	public static int backpress = 0;

	@Override
	public void onBackPressed() {

		backpress = (backpress + 1);
		Toast.makeText(getApplicationContext(), " Press Back again to Exit ", Toast.LENGTH_SHORT).show();

		if (backpress > 1) {
			this.moveTaskToBack(true);
		}

	}

}
