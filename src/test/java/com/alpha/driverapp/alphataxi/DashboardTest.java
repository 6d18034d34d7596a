/*
 * Checks that Dashboard's buttons start Order_List and driverhistory. It also checks that
 * confirming logout reports the app closed, clears Status and returns to MainActivity.
 */
package com.alpha.driverapp.alphataxi;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Context;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DashboardTest extends AppTest {

    @Test
    public void buttonsOpenDueAndTodaysOrders() {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        click(dashboard, R.id.orders_btn);
        assertEquals(Order_List.class.getName(), next(dashboard).getComponent().getClassName());
        click(dashboard, R.id.history_btn);
        assertEquals(driverhistory.class.getName(), next(dashboard).getComponent().getClassName());
    }

    @Test
    public void logoutClosesTheAppOnTheServerAndClearsStatus() throws Exception {
        // Marks the app open first, so a later "0" can only come from the logout request.
        server.driver("7").put("isappopen", "1");
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        click(dashboard, R.id.logout_btn);
        AlertDialog confirm = dialog();
        assertEquals("Are You Sure You Want To Logout !", message(confirm));
        // The negative button is the dialog's "Yes".
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("0", server.driver("7").getString("isappopen"));
        // The default true makes a missing Status fail the check as well.
        assertFalse(dashboard.getSharedPreferences("Login", Context.MODE_PRIVATE).getBoolean("Status", true));
        assertEquals(MainActivity.class.getName(), next(dashboard).getComponent().getClassName());
    }
}
