/*
 * Shows a long toast reading "Second Broadcast" whenever any broadcast delivered to this receiver
 * arrives, ignoring the intent's contents.
 */
package com.alpha.driverapp.alphataxi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class SecondReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, "Second Broadcast", Toast.LENGTH_LONG).show();
    }
}
