package com.alpha.driverapp.alphataxi;

import android.content.Context;
import android.content.Intent;

/**
 * Constants and helpers for push messaging and in-app message broadcasts.
 */
public class CommonUtilities 
{

    static final String SERVER_URL = "";

    static final String SENDER_ID = "";

    /**
     * Tag used on log messages.
     */
    static final String TAG = "Astapor GCM";

    /**
     * Receivers must register for this exact action string to get messages.
     */
    static final String DISPLAY_MESSAGE_ACTION =
            "com.alpha.driverapp.alphataxi.DISPLAY_MESSAGE";
    static final String EXTRA_MESSAGE = "message";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message) 
    {
        // The message travels in the EXTRA_MESSAGE extra, and the broadcast goes to every matching
        // registered receiver.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
