package com.alpha.driverapp.alphataxi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Hands the route from the pickup ("fromLatitude", "fromLongitude") to the drop-off ("Latitude",
 * "Longitude") to the device's map app.
 */
public class DestinationMap extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String from = getIntent().getStringExtra("fromLatitude") + "," + getIntent().getStringExtra("fromLongitude");
        String to = getIntent().getStringExtra("Latitude") + "," + getIntent().getStringExtra("Longitude");
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=" + from + "&daddr=" + to)));
        finish();
    }
}
