/*
 * Checks where MainActivity's start screen leads: the phone-use warning, each of its two buttons,
 * the jump to Dashboard for a driver marked logged in, and the call-office button. loggedOut runs
 * before each test and sets the Status flag in the Login preferences to false. So the warning is
 * expected unless a test sets the flag to true before building the activity.
 */
package com.alpha.driverapp.alphataxi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTest {
    SharedPreferences login;

    @Before
    public void loggedOut() {
        login = RuntimeEnvironment.getApplication().getSharedPreferences("Login", Context.MODE_PRIVATE);
        // commit writes synchronously, so the flag is stored before any test builds MainActivity.
        login.edit().putBoolean("Status", false).commit();
    }

    @Test
    public void warningAcceptedStaysOnStart() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog warning = dialog();
        assertTrue(message(warning).startsWith("PLEASE DO NOT USE CELL PHONE"));
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(warning.isShowing());
        assertFalse(main.isFinishing());
        click(main, R.id.button);
        assertEquals(Login.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void warningDeclinedLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
        // Declining finishes this activity, yet the intent it starts still names MainActivity.
        assertEquals(MainActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void loggedInDriverGoesToDashboard() {
        // Set before buildActivity, because the test expects the Dashboard to be started during
        // setup.
        login.edit().putBoolean("Status", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Dashboard.class.getName(), next(main).getComponent().getClassName());
        assertNull(dialog());
    }

    @Test
    public void callOfficeDialsAndSkipsTheWarningOnceOnReturn() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        click(controller.get(), R.id.btn_Call);
        Intent call = next(controller.get());
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550100199", call.getDataString());
        // After the call, the first pause and resume keep the same dialog and the second brings a
        // new one, so the warning is skipped for just one return.
        AlertDialog before = dialog();
        controller.pause().resume();
        assertSame(before, dialog());
        controller.pause().resume();
        assertNotSame(before, dialog());
    }
}
