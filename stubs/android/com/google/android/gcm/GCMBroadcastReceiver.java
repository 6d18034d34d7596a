// Stand-in for the GCM client library's GCMBroadcastReceiver, which no registry reached here
// serves. It holds only what MyGCMBroadCastReceiver uses: a received push is handed to the
// service that getGCMIntentServiceClassName names.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        Intent service = new Intent(intent);
        service.setClassName(context, getGCMIntentServiceClassName(context));
        // No wake lock is held here, unlike the library.
        context.startService(service);
    }

    protected String getGCMIntentServiceClassName(Context context) {
        return context.getPackageName() + ".GCMIntentService";
    }
}
