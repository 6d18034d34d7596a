// Stand-in for the GCM client library's GCMBaseIntentService, which no registry reached here
// serves. It holds only what GCMIntentService uses: each pushed message is passed to onMessage.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    protected GCMBaseIntentService(String senderId) {
        super("GCMIntentService-" + senderId);
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        // Unlike the library, every action but RECEIVE is dropped here.
        if (intent != null && RECEIVE.equals(intent.getAction())) {
            onMessage(getApplicationContext(), intent);
        }
    }

    protected abstract void onMessage(Context context, Intent intent);
}
