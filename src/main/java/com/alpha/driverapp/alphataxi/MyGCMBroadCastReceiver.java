/*
 * Lets the GCM library's broadcast receiver hand incoming messages to GCMIntentService by naming
 * that class when asked.
 */
package com.alpha.driverapp.alphataxi;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

/**
 * BroadCast Receiver
 */
public class MyGCMBroadCastReceiver extends GCMBroadcastReceiver {
	@Override
	protected String getGCMIntentServiceClassName(final Context context) {
		return GCMIntentService.class.getName();
	}
}
