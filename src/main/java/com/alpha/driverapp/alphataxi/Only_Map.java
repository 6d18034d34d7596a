/*
 * Opens whatever app handles geo: links at the pickup point, then finishes so that going back
 * skips this empty screen.
 */
package com.alpha.driverapp.alphataxi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Hands the pickup point ("Latitude", "Longitude") to the device's map app.
 */
public class Only_Map extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String point = getIntent().getStringExtra("Latitude") + "," + getIntent().getStringExtra("Longitude");
        // The point is both the centre and the query, e.g. geo:1.5,2.5?q=1.5,2.5, so a pin is
        // shown there.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point)));
        finish();
    }
}
