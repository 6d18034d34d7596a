/*
 * Drives Order_List and driverhistory against trips seeded on the server. Due orders leave out a
 * trip assigned to another driver, and taking one assigns it to driver 7. A busy driver, a refused
 * take or a failed take each shows an alert. Today's orders open a popup whose fare depends on
 * paidtype.
 */
package com.alpha.driverapp.alphataxi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class OrdersTest extends AppTest {

    private static View row(ListView list, int position) {
        // populateItems makes Robolectric lay out the list, then getView builds a fresh row for
        // the position.
        shadowOf(list).populateItems();
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void dueOrdersAreListedAndTappingOneTakesIt() throws Exception {
        trip("101");
        trip("102").put("driver", "8").put("status", "assigned");
        // Of the three trips, 102 belongs to driver 8 and is left out, while 103 has a null
        // fromZone and is still listed, with an empty zone.
        trip("103").put("fromZone", JSONObject.NULL);
        Order_List orders = Robolectric.buildActivity(Order_List.class).setup().get();
        idle();
        ListView list = orders.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("101", ((TextView) first.findViewById(R.id.id)).getText().toString());
        assertEquals("Downtown", ((TextView) first.findViewById(R.id.zone)).getText().toString());
        assertEquals("10:30", ((TextView) first.findViewById(R.id.timedate)).getText().toString());
        assertEquals("Sedan", ((TextView) first.findViewById(R.id.vehicle)).getText().toString());
        assertEquals("", ((TextView) row(list, 1).findViewById(R.id.zone)).getText().toString());

        // Tapping a row takes the order for driver 7; the latest dialog is closed afterwards, so
        // no error alert is left up.
        list.performItemClick(first, 0, 0);
        idle();
        assertEquals("7", server.reservation("101").getString("driver"));
        assertFalse(dialog().isShowing());
    }

    @Test
    public void aBusyDriverCannotTakeAnotherOrder() throws Exception {
        // Driver 7 already holds trip 101 in status loaded, so tapping the first row is refused
        // and 102 keeps no driver.
        trip("101").put("driver", "7").put("status", "loaded");
        trip("102");
        Order_List orders = Robolectric.buildActivity(Order_List.class).setup().get();
        idle();
        ListView list = orders.findViewById(R.id.listView);
        list.performItemClick(row(list, 0), 0, 0);
        idle();
        assertTrue(server.reservation("102").isNull("driver"));
        assertEquals("you cannot bid for this order because your status is busy", message(dialog()));
    }

    @Test
    public void anOrderTheServerRefusesOrNeverTakesIsReported() throws Exception {
        trip("101");
        Order_List orders = Robolectric.buildActivity(Order_List.class).setup().get();
        idle();
        ListView list = orders.findViewById(R.id.listView);
        View first = row(list, 0);
        // Assigned after the list loaded, so the take request reaches a trip the server has
        // already given to driver 8.
        server.reservation("101").put("driver", "8");
        list.performItemClick(first, 0, 0);
        idle();
        assertEquals("Reservation already taken", message(dialog()));
        // With no server, the take request fails outright and the generic retry message appears
        // instead of a server reason.
        server.stop();
        list.performItemClick(first, 0, 0);
        idle();
        assertEquals("The order could not be taken, please try again", message(dialog()));
    }

    private PopupWindow detail(String paidtype, Object price) throws Exception {
        trip("201").put("driver", "7").put("paidtype", paidtype).put("price", price).put("cashout", "9.99")
                .put("payment", new JSONObject().put("TROUTD", "5001"));
        // Only 201 is listed: 202 has an older pickup date and 203 belongs to driver 8.
        trip("202").put("driver", "7").put("pickupDate", "2020-01-01");
        trip("203").put("driver", "8");
        driverhistory history = Robolectric.buildActivity(driverhistory.class).setup().get();
        idle();
        ListView list = history.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(row(list, 0), 0, 0);
        // The detail is the latest popup window the application showed after the row tap.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String field(PopupWindow popup, int id) {
        return ((TextView) popup.getContentView().findViewById(id)).getText().toString();
    }

    @Test
    public void todaysOrdersShowTheirDetailInAPopup() throws Exception {
        PopupWindow popup = detail("DC", "12.50");
        assertTrue(popup.isShowing());
        assertEquals("201", field(popup, R.id.driveridTV));
        // For paidtype DC the fare shown is the cashout, 9.99, not the price.
        assertEquals("9.99", field(popup, R.id.fareTV));
        assertEquals("5001", field(popup, R.id.troutdTV));
        assertEquals("DC", field(popup, R.id.paidtypeTV));
        assertEquals("C201", field(popup, R.id.custidTV));
        assertEquals("Springfield", field(popup, R.id.pucityTV));
        assertEquals("Shelbyville", field(popup, R.id.docityTV));
    }

    @Test
    public void otherPaymentTypesShowTheFareLessTwoNeverBelowZero() throws Exception {
        // Other types show the price minus 2: 12.50 gives 10.50, and 1.20 would give -0.80, so it
        // is shown as 0.00. A null price falls back to the cashout, 9.99.
        assertEquals("10.50", field(detail("OA", "12.50"), R.id.fareTV));
        assertEquals("0.00", field(detail("COF", "1.20"), R.id.fareTV));
        assertEquals("9.99", field(detail("OA", JSONObject.NULL), R.id.fareTV));
    }
}
