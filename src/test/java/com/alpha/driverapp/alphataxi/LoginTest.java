/*
 * Logs in through the Login screen against the test server in three cases: the right password, a
 * wrong one, and no server at all.
 */
package com.alpha.driverapp.alphataxi;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AppTest {

    private Login logIn(String password) {
        // Clears the preferences that AppTest set up, so driver_id and Status can only come from
        // this login.
        RuntimeEnvironment.getApplication().getSharedPreferences("Login", Context.MODE_PRIVATE).edit().clear().commit();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText("driver");
        ((EditText) login.findViewById(R.id.password)).setText(password);
        click(login, R.id.login_btn);
        return login;
    }

    @Test
    public void rightPasswordStoresTheDriverAndOpensDashboard() throws Exception {
        Login login = logIn("secret");
        SharedPreferences prefs = login.getSharedPreferences("Login", Context.MODE_PRIVATE);
        assertEquals("7", prefs.getString("driver_id", ""));
        assertTrue(prefs.getBoolean("Status", false));
        assertEquals("1", server.driver("7").getString("isappopen"));
        assertEquals(Dashboard.class.getName(), next(login).getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        Login login = logIn("guess");
        // The text the server returns in "message" for a bad password.
        assertEquals("Invalid username or password", message(dialog()));
        assertFalse(login.getSharedPreferences("Login", Context.MODE_PRIVATE).getBoolean("Status", false));
        assertNull(next(login));
    }

    @Test
    public void anUnreachableServerIsReportedAndListsStayEmpty() {
        server.stop();
        // With the server stopped, sendPost returns "", the JSON parse fails and Login keeps its
        // default message.
        Login login = logIn("secret");
        assertEquals("Could not reach the server", message(dialog()));
        assertNull(next(login));
        Order_List orders = Robolectric.buildActivity(Order_List.class).setup().get();
        idle();
        // The same unreachable server leaves Order_List with an adapter of zero rows instead of
        // failing.
        assertEquals(0, ((ListView) orders.findViewById(R.id.listView)).getAdapter().getCount());
    }
}
