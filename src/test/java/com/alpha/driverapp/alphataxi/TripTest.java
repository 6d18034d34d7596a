/*
 * Follows trip 301 from a simulated GCM push through PickUp and the screens it opens, checking
 * both the views and the statuses the test server records. pushed() marks the trip assigned to
 * driver 7 and broadcasts a RECEIVE intent carrying the trip's fields. It then runs the started
 * service by hand and opens the activity that service starts; extra key/value pairs add fields or
 * override the defaults. Some tests change the static GCMIntentService.reservationId to make the
 * server's answers fail.
 */
package com.alpha.driverapp.alphataxi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class TripTest extends AppTest {

    /** Pushes trip 301 with the given extras (key, value, ...) and opens the PickUp it starts. */
    private PickUp pushed(String... extras) throws Exception {
        trip("301").put("driver", "7").put("status", "assigned");
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.putExtra("message", "New trip").putExtra("reservationId", "301").putExtra("fullname", "Jane Roe")
                .putExtra("pickupTime", "10:30").putExtra("pickupDate", "2026-12-12")
                .putExtra("fromZoneName", "Downtown").putExtra("toZoneName", "Airport")
                .putExtra("fromLocationAddress", "1 Main St").putExtra("toLocationAddress", "9 Terminal Rd")
                .putExtra("fromLatitude", "40.1").putExtra("fromLongitude", "-74.2")
                .putExtra("toLatitude", "40.6").putExtra("toLongitude", "-73.8")
                .putExtra("price", "12.50").putExtra("customerId", "C301").putExtra("paidtype", "DC");
        // Each key/value pair is put after the defaults, so a repeated key replaces its default:
        // pushed("paidtype", "OA") turns DC into OA. A null value stores a null extra, and an odd
        // number of arguments throws at the last key.
        for (int i = 0; i < extras.length; i += 2) {
            push.putExtra(extras[i], extras[i + 1]);
        }
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric records the service the receiver starts without running it. So the service
        // is fetched and its intent handled by hand, which passes the push to
        // GCMIntentService.onMessage.
        app.sendBroadcast(push);
        idle();
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(GCMIntentService.class, service).create().handleIntent();
        idle();
        // The activity started while the push was handled is the one opened and returned.
        return open(PickUp.class, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aPushOpensPickUpWithTheTrip() throws Exception {
        PickUp pickUp = pushed();
        assertEquals("301", GCMIntentService.reservationId);
        assertEquals("Second Broadcast", ShadowToast.getTextOfLatestToast());
        // The pickup pad joins the job number, the customer name and time, the zone and the
        // address from the push; the drop-off pad uses the to- fields.
        assertEquals("JOB #:301\nPickup:\nJane Roe @ 10:30\nZone: Downtown\n1 Main St", text(pickUp, R.id.pad));
        assertEquals("Dropoff:\nJane Roe\nZone: Airport\n9 Terminal Rd", text(pickUp, R.id.pad2));
    }

    @Test
    public void loadedThenCompletedGoesToTheTipScreenWithTheFare() throws Exception {
        // With customerId and paidtype set to null, completing is expected to lead to the tip
        // screen, which shows the full price.
        PickUp pickUp = pushed("customerId", null, "paidtype", null);
        // The route button stays unclickable until the trip is marked loaded.
        assertFalse(pickUp.findViewById(R.id.map2).isClickable());
        click(pickUp, R.id.loaded_btn);
        assertEquals("loaded", server.reservation("301").getString("status"));
        assertEquals(View.GONE, pickUp.findViewById(R.id.loaded_btn).getVisibility());
        assertTrue(pickUp.findViewById(R.id.map2).isClickable());
        click(pickUp, R.id.completed_btn);
        assertEquals("completed", server.reservation("301").getString("status"));
        RecyclerViewHorizontal tips = open(RecyclerViewHorizontal.class, next(pickUp));
        assertEquals("$12.50", text(tips, R.id.textViewSubTotalAmount));
    }

    @Test
    public void completedGoesToCashWhenPaidOrOnAccountAndBackKeepsTheFare() throws Exception {
        // OA and COF reach Cash as they are, while DC reaches it only once the server's ispaid is
        // "1"; an unpaid DC trip goes to the tip screen instead. In each case, back hands on the
        // price 12.5 as a double extra.
        String[][] cases = {{"paidtype", "OA"}, {"paidtype", "COF"}, {"paidtype", "DC"}};
        for (String[] paid : cases) {
            PickUp pickUp = pushed(paid);
            if (paid[1].equals("DC")) server.reservation("301").put("ispaid", "1");
            click(pickUp, R.id.loaded_btn);
            click(pickUp, R.id.completed_btn);
            Cash cash = open(Cash.class, next(pickUp));
            click(cash, R.id.back_btn);
            assertEquals(12.5, next(cash).getDoubleExtra("price", 0), 1e-9);
        }
    }

    @Test
    public void aStepTheServerDidNotRecordKeepsTheDriverOnPickUpToTryAgain() throws Exception {
        PickUp pickUp = pushed();
        // PickUp's requests use this static id, so pointing it at an id the server lacks makes
        // each step fail.
        GCMIntentService.reservationId = "999"; // unknown to the server, which answers 404
        click(pickUp, R.id.loaded_btn);
        assertEquals("Not recorded by the server, please try again", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, pickUp.findViewById(R.id.loaded_btn).getVisibility());
        GCMIntentService.reservationId = "301";
        click(pickUp, R.id.loaded_btn);
        GCMIntentService.reservationId = "999";
        // With the unknown id, neither completed nor no-show starts another screen; once the id is
        // restored, completed proceeds to the tip screen.
        click(pickUp, R.id.completed_btn);
        click(pickUp, R.id.noshow_btn);
        assertNull(next(pickUp));
        GCMIntentService.reservationId = "301";
        click(pickUp, R.id.completed_btn);
        assertEquals(RecyclerViewHorizontal.class.getName(), next(pickUp).getComponent().getClassName());
    }

    @Test
    public void noShowEndsTheTripAndTheNextOneStartsUnloaded() throws Exception {
        PickUp pickUp = pushed();
        click(pickUp, R.id.noshow_btn);
        assertEquals("noshow", server.reservation("301").getString("status"));
        assertEquals(Dashboard.class.getName(), next(pickUp).getComponent().getClassName());
        // A second push of the same trip starts again at the loaded step, so no loaded state
        // carries over from the ended trip.
        PickUp nextTrip = pushed();
        assertEquals(View.VISIBLE, nextTrip.findViewById(R.id.loaded_btn).getVisibility());
        assertEquals(View.GONE, nextTrip.findViewById(R.id.completed_btn).getVisibility());
    }

    @Test
    public void paymentStatusFollowsThePaymentType() throws Exception {
        TextView status = pushed("paidtype", "OA").findViewById(R.id.paymentmode);
        // The shown fare is $2.00 below the price: 12.50 gives 10.50, and 1.50 gives 0.00 rather
        // than a negative amount.
        assertEquals("PMT STS : PRE APPROVED \nAC#C301\nFare: $10.50", status.getText().toString());
        assertEquals(Color.GREEN, status.getCurrentTextColor());
        status = pushed("paidtype", "COF", "isPaid", "1", "price", "1.50", "TROUTD", "77", "RESPONSE_TEXT", "OK")
                .findViewById(R.id.paymentmode);
        assertEquals("PMT STS : PRE APPROVED \nAC#C301\nFare: $0.00\nTROUTD: 77\nSTATUS: OK", status.getText().toString());
        // A COF trip with isPaid 0 is shown in red as an expired card. The default DC trip, with
        // no isPaid, asks the customer to pay in the car, also in red.
        status = pushed("paidtype", "COF", "isPaid", "0").findViewById(R.id.paymentmode);
        assertEquals("PMT STS : CC EXPIRED-CALL OFFICE", status.getText().toString());
        assertEquals(Color.RED, status.getCurrentTextColor());
        status = pushed().findViewById(R.id.paymentmode);
        assertEquals("PMT STS:CUST PAYS IN CAR\nCASH/CREDIT CARD\n", status.getText().toString());
        assertEquals(Color.RED, status.getCurrentTextColor());
    }

    /**
     * Concatenates the text of every TextView in tree order, each followed by "|", regardless of
     * visibility, so a label and its value read as "label|value|".
     */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void instructionShowsTheCommentAndStops() throws Exception {
        // An instruction or stop address given as the string "null", or a stop left out, shows as
        // empty text between the bars.
        PickUp pickUp = pushed("instruction", "Ring twice", "firstStop", "{\"fullAddress\":\"5 Elm St\"}",
                "secondStop", "{\"fullAddress\":\"null\"}");
        click(pickUp, R.id.instruction);
        String shown = texts(dialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains(" Comment |Ring twice| First Stop |5 Elm St| Second Stop ||"));
        pickUp = pushed("instruction", "null", "firstStop", "{\"fullAddress\":\"5 Elm St\"}");
        click(pickUp, R.id.instruction);
        shown = texts(dialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains(" Comment || First Stop |5 Elm St| Second Stop ||"));
    }

    @Test
    public void extraInfoShowsAirlineForAirportsElseApartment() throws Exception {
        // A fromIsAirport of "1" switches the button to airline details, with the "null" flight
        // shown as empty; without it, the apartment is shown.
        PickUp pickUp = pushed("fromIsAirport", "1", "fromAirline", "Delta", "fromFlight", "null", "depcity", "Austin");
        assertEquals("Airline Info", text(pickUp, R.id.extraInfoBtn));
        click(pickUp, R.id.extraInfoBtn);
        assertEquals("Airline: Delta\n Flight: \n Departure City: Austin", message(dialog()));
        pickUp = pushed("fromApt", "4B");
        assertEquals("Apartment Info", text(pickUp, R.id.extraInfoBtn));
        click(pickUp, R.id.extraInfoBtn);
        assertEquals("Apartment: 4B", message(dialog()));
    }

    @Test
    public void mapButtonsHandThePointAndTheRouteToTheMapApp() throws Exception {
        PickUp pickUp = pushed();
        click(pickUp, R.id.map1);
        Intent map = next(pickUp);
        assertEquals(Only_Map.class.getName(), map.getComponent().getClassName());
        Only_Map pickupMap = Robolectric.buildActivity(Only_Map.class, map).create().get();
        // Only_Map, built from the intent the pickup button sent, is expected to start a geo
        // intent at the pickup coordinates.
        assertEquals("geo:40.1,-74.2?q=40.1,-74.2", next(pickupMap).getDataString());
        click(pickUp, R.id.map2);
        map = next(pickUp);
        assertEquals(DestinationMap.class.getName(), map.getComponent().getClassName());
        DestinationMap route = Robolectric.buildActivity(DestinationMap.class, map).create().get();
        // DestinationMap starts a route from the pickup coordinates to the drop-off coordinates,
        // then finishes.
        assertEquals("http://maps.google.com/maps?saddr=40.1,-74.2&daddr=40.6,-73.8", next(route).getDataString());
        assertTrue(route.isFinishing());
    }
}
