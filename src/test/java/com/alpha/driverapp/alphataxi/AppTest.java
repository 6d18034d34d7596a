/*
 * Base class for the screen tests. Before each test a fresh DispatchServer runs with drivers "7"
 * and "8", and it is stopped after the test. The static helpers let a test press a view and wait
 * for the resulting work, read a TextView, take the next started intent and open a screen from it.
 * They also let a test inspect the latest alert dialog.
 */
package com.alpha.driverapp.alphataxi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alpha.driverapp.Helper.Constant;

import dispatch.DispatchServer;

import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the dispatch stand-in on 127.0.0.1 with driver 7 logged in, points Constant at it and
 * runs each AsyncTask's background part in line, so a test idles the main looper to finish it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected DispatchServer server;

    @Before
    public void startServer() throws Exception {
        server = new DispatchServer().start();
        // Constant's URLs are reassigned for every test, so each screen's requests reach this
        // test's server and not an earlier one.
        Constant.baseUrlNew = server.baseUrl();
        Constant.creditCardDriveApp = server.paymentUrl();
        // doInBackground then runs inside execute() on the calling thread, while onPostExecute is
        // still posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server.addDriver("7", "driver", "secret");
        server.addDriver("8", "other", "secret");
        // commit() writes before returning, so any screen built afterwards sees driver 7 as logged
        // in.
        RuntimeEnvironment.getApplication().getSharedPreferences("Login", Context.MODE_PRIVATE).edit()
                .putString("driver_id", "7").putBoolean("Status", true).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A reservation for today's date, with a customer and both locations. */
    protected JSONObject trip(String id) throws Exception {
        // Dated today so that driverhistory lists it; tests then change fields such as driver,
        // status or price on the returned object.
        return server.addReservation(new JSONObject().put("id", id).put("pickupDate", LocalDate.now().toString())
                .put("pickupTime", "10:30").put("vehicleType", new JSONObject().put("type", "Sedan"))
                .put("fromZone", new JSONObject().put("name", "Downtown")).put("price", "12.50")
                .put("customer_ID", "C" + id).put("email", "rider@example.com")
                .put("fromLocation", new JSONObject().put("city", "Springfield"))
                .put("toLocation", new JSONObject().put("city", "Shelbyville")));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click lets a task started by the click deliver its result before the
        // test checks anything.
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static Intent next(Activity activity) {
        // Each call takes the next intent not yet read, so null means no further screen was
        // started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Checks that the intent starts the given screen, then opens it with that intent. */
    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }
}
