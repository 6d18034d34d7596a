package com.alpha.driverapp.alphataxi;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

/**
 * Handles a pushed trip: keeps its reservation id for the trip's requests, broadcasts the message
 * and opens PickUp with the push's extras.
 */
public class GCMIntentService extends GCMBaseIntentService {

    /**
     * The reservation of the last pushed trip; PickUp and Summary put it in their request URLs.
     */
    public static String reservationId;

    public GCMIntentService() {
        super(CommonUtilities.SENDER_ID);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        reservationId = intent.getStringExtra("reservationId");
        CommonUtilities.displayMessage(context, intent.getStringExtra(CommonUtilities.EXTRA_MESSAGE));
        Intent pickup = new Intent(context, PickUp.class);
        pickup.putExtras(intent);
        pickup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(pickup);
    }
}
