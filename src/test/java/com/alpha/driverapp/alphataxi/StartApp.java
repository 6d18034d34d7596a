/*
 * Starts a local DispatchServer and seeds it, then writes its two URLs into Constant before
 * MainActivity is built, so requests made while the activity starts reach that server. Once the
 * activity is up, its title, visible texts and latest alert dialog are printed to standard output,
 * and the server is stopped.
 */
package com.alpha.driverapp.alphataxi;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alpha.driverapp.Helper.Constant;

import dispatch.DispatchServer;

import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The README's start command: starts the dispatch stand-in with a sample driver and two due
 * reservations, points the app at it and launches MainActivity, printing what the first screen
 * shows. The default test run leaves this class out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        DispatchServer server = new DispatchServer().start();
        server.addDriver("1", "driver", "secret");
        for (String id : new String[]{"1001", "1002"}) {
            // Both reservations are dated today. addReservation sets any missing zone, location,
            // driver and payment-type keys to JSON null and sets the status to new.
            server.addReservation(new JSONObject().put("id", id).put("pickupDate", LocalDate.now().toString())
                    .put("pickupTime", "09:00").put("price", "18.00").put("customer_ID", "C" + id)
                    .put("vehicleType", new JSONObject().put("type", "Sedan")));
        }
        Constant.baseUrlNew = server.baseUrl();
        Constant.creditCardDriveApp = server.paymentUrl();
        System.out.println("Dispatch stand-in at " + server.baseUrl() + " (driver / secret)");

        // setup() runs create, start and resume, so the start screen and any dialog shown during
        // those steps exist when it returns.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Screen: " + main.getTitle());
        print(main.getWindow().getDecorView());
        // A dialog with both a positive and a negative button is expected to have been shown; its
        // title, message and both button labels are printed.
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("Dialog: " + shadowOf(warning).getTitle() + "\n" + shadowOf(warning).getMessage()
                + "\n[" + warning.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] ["
                + warning.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
        server.stop();
    }

    private static void print(View view) {
        // Returning before the child loop skips a hidden view together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + view.getContentDescription());
        }
        // The instanceof test in the loop condition ends the loop at once for a view that cannot
        // hold children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
