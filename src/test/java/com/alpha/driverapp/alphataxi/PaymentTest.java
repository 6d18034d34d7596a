/*
 * Walks the payment flow for trip 301: the tip screen RecyclerViewHorizontal with Edit_Screen and
 * Extra, then Summary, then Cash or Credit_Card with Recipt_Option. It checks the amounts on
 * screen and what the server records. A customer's trip arrives with PickUp's extras and a
 * customer id, while a walk-in intent carries only a double price, so several tests run both. The
 * helpers press presets, find and fill the email prompt, and confirm the server's message alert,
 * which leads to Dashboard.
 */
package com.alpha.driverapp.alphataxi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** A 360 px wide screen makes one tip percent exactly 12 px of ruler. */
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class PaymentTest extends AppTest {

    @Before
    public void tripInProgress() throws Exception {
        // Each test starts with trip 301 completed for driver 7, and the static reservation id
        // points Summary and Credit_Card at it.
        trip("301").put("driver", "7").put("status", "completed");
        GCMIntentService.reservationId = "301";
    }

    /** What PickUp sends to the tip screen for a customer's trip. */
    private static Intent completedTrip(String price) {
        // The price is a string here, while walk-in intents pass the double 20.0; isPaid "0" keeps
        // the pay buttons enabled.
        return new Intent().putExtra("price", price).putExtra("isPaid", "0").putExtra("customerId", "C301")
                .putExtra("reservationId", "301").putExtra("fullname", "Jane Roe").putExtra("pickupTime", "10:30")
                .putExtra("pickupDate", "2026-12-12").putExtra("fromLocationAddress", "1 Main St")
                .putExtra("toLocationAddress", "9 Terminal Rd").putExtra("paidtype", "DC");
    }

    private static RecyclerViewHorizontal tipScreen(Intent intent) {
        return Robolectric.buildActivity(RecyclerViewHorizontal.class, intent).setup().get();
    }

    /** Presses a preset; the next frame would tell the scroll listeners, which here has no surface. */
    private static void preset(RecyclerViewHorizontal tips, int id) {
        click(tips, id);
        // Calls the observer's dispatchOnScrollChanged through reflection, so the listeners on the
        // scale view update the tip texts.
        ReflectionHelpers.callInstanceMethod(tips.findViewById(R.id.scale).getViewTreeObserver(), "dispatchOnScrollChanged");
    }

    /** Summary as the tip screen opens it: 20.00 fare with a 10% tip, a customer's or a walk-in's. */
    private Summary summary(boolean customer) {
        // per25 adds a $2.00 tip to the 20.00 fare, so every Summary built here totals 22.00.
        RecyclerViewHorizontal tips = tipScreen(customer ? completedTrip("20.00") : new Intent().putExtra("price", 20.0));
        preset(tips, R.id.per25);
        click(tips, R.id.tip_btn);
        return open(Summary.class, next(tips));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static EditText field(View view) {
        // Depth-first search of the view tree for the first EditText, returning null if there is
        // none; it is used to reach the email prompt's input inside the dialog's window.
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Types an address into the email prompt and presses Ok. */
    private static void answer(String email) {
        AlertDialog prompt = dialog();
        field(prompt.getWindow().getDecorView()).setText(email);
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The server's message is shown; its ok leads to Dashboard. */
    private static Intent confirmed(Activity screen, String expected) {
        AlertDialog alert = dialog();
        assertEquals(expected, message(alert));
        // On the server's message alert, the negative button is the one that continues to
        // Dashboard.
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        Intent home = next(screen);
        assertEquals(Dashboard.class.getName(), home.getComponent().getClassName());
        return home;
    }

    @Test
    public void presetTipsSetTipAndTotal() {
        RecyclerViewHorizontal tips = tipScreen(completedTrip("20.00"));
        assertEquals("$20.00", text(tips, R.id.textViewPayAmount));
        int[] buttons = {R.id.per25, R.id.per50, R.id.per75, R.id.per85, R.id.per100};
        // On a $20.00 fare the five presets give tips of 10, 15, 18, 20 and 25 percent, e.g. 3.60
        // / 20.00 = 18%.
        String[] tip = {"$2.00", "$3.00", "$3.60", "$4.00", "$5.00"};
        for (int i = 0; i < buttons.length; i++) {
            preset(tips, buttons[i]);
            assertEquals(tip[i], text(tips, R.id.textViewTipAmount));
            assertEquals(tip[i], text(tips, R.id.price));
        }
        // After the last preset the pay amount is 20.00 + 5.00.
        assertEquals("$25.00", text(tips, R.id.textViewPayAmount));
        click(tips, R.id.tip_btn);
        Intent summary = next(tips);
        // The tip screen passes tip and price to Summary as doubles.
        assertEquals(5.0, summary.getDoubleExtra("tip", 0), 1e-9);
        assertEquals(20.0, summary.getDoubleExtra("price", 0), 1e-9);
    }

    @Test
    public void editPriceReplacesTheSubtotal() {
        RecyclerViewHorizontal tips = tipScreen(completedTrip("20.00"));
        click(tips, R.id.edit);
        Edit_Screen edit = open(Edit_Screen.class, next(tips));
        assertEquals("$20.00", text(edit, R.id.pre_price));
        type(edit, R.id.edit, "31.5");
        click(edit, R.id.ok);
        // Ok finishes Edit_Screen and starts a new tip screen whose subtotal and pay amount are
        // both the typed 31.50.
        assertTrue(edit.isFinishing());
        tips = open(RecyclerViewHorizontal.class, next(edit));
        assertEquals("$31.50", text(tips, R.id.textViewSubTotalAmount));
        assertEquals("$31.50", text(tips, R.id.textViewPayAmount));
    }

    @Test
    public void editExtraAddsToTheTotal() {
        RecyclerViewHorizontal tips = tipScreen(completedTrip("20.00"));
        click(tips, R.id.extra);
        Extra extra = open(Extra.class, next(tips));
        type(extra, R.id.edit, "4");
        click(extra, R.id.ok);
        tips = open(RecyclerViewHorizontal.class, next(extra));
        assertEquals("$4.00", text(tips, R.id.textViewExtraAmount));
        // The typed extra is added to the fare: 20.00 + 4.00 = 24.00.
        assertEquals("$24.00", text(tips, R.id.textViewPayAmount));
    }

    @Test
    public void emptyFieldsCountAsZeroOnBothEditScreens() {
        for (boolean customer : new boolean[]{true, false}) {
            Intent trip = customer ? completedTrip("20.00") : new Intent().putExtra("price", 20.0);
            RecyclerViewHorizontal tips = tipScreen(trip);
            click(tips, R.id.extra);
            Extra extra = open(Extra.class, next(tips));
            click(extra, R.id.ok);
            tips = open(RecyclerViewHorizontal.class, next(extra));
            // An empty Extra field gives an extra of zero, shown as "$.00" with no leading digit;
            // an empty price then makes the pay amount zero as well.
            assertEquals("$.00", text(tips, R.id.textViewExtraAmount));
            click(tips, R.id.edit);
            Edit_Screen edit = open(Edit_Screen.class, next(tips));
            click(edit, R.id.ok);
            tips = open(RecyclerViewHorizontal.class, next(edit));
            assertEquals("$.00", text(tips, R.id.textViewPayAmount));
        }
    }

    @Test
    public void aLoneDecimalPointOrMinusKeepsBothEditScreensOpen() {
        for (boolean customer : new boolean[]{true, false}) {
            RecyclerViewHorizontal tips = tipScreen(customer ? completedTrip("20.00") : new Intent().putExtra("price", 20.0));
            click(tips, R.id.edit);
            Edit_Screen edit = open(Edit_Screen.class, next(tips));
            // A lone "." on Edit_Screen and a lone "-" on Extra start nothing and leave the screen
            // open, and Extra also marks its field with an error.
            type(edit, R.id.edit, ".");
            click(edit, R.id.ok);
            assertNull(next(edit));
            assertFalse(edit.isFinishing());
            click(tips, R.id.extra);
            Extra extra = open(Extra.class, next(tips));
            type(extra, R.id.edit, "-");
            click(extra, R.id.ok);
            assertNull(next(extra));
            assertEquals("Enter a number", ((EditText) extra.findViewById(R.id.edit)).getError().toString());
        }
    }

    @Test
    public void summaryTakesAMissingExtraNoExtrasAtAllAndAShortenedTotal() {
        // Given only a price and no extra, the extras read $0.00 and the total, which has no
        // dollar sign, is 20.00.
        Summary summary = Robolectric.buildActivity(Summary.class, new Intent().putExtra("price", 20.0)).setup().get();
        assertEquals("$0.00", text(summary, R.id.textViewExtrasValue));
        assertEquals("20.00", text(summary, R.id.textViewTotalValue));
        type(summary, R.id.textViewTotalValue, "5");
        click(summary, R.id.button10);
        // With the one-character total "5", button10 puts the cursor at 0; with "23.50" in the
        // test below, it goes to 3.
        assertEquals(0, ((EditText) summary.findViewById(R.id.textViewTotalValue)).getSelectionStart());
        summary = Robolectric.buildActivity(Summary.class).setup().get();
        click(summary, R.id.cash_btn);
        // A Summary with no extras at all still hands Cash a price of 0.0, and the -1 default
        // shows that the extra is present.
        assertEquals(0.0, open(Cash.class, next(summary)).getIntent().getDoubleExtra("price", -1), 0);
    }

    @Test
    public void amountsKeepADecimalPointInACommaLocale() {
        Locale locale = Locale.getDefault();
        // German formatting uses a decimal comma, yet the amounts must still read 1.50 and 21.50
        // (a 20.00 fare plus a 1.50 extra, with no tip). The default locale is restored in finally
        // so later tests are unaffected.
        Locale.setDefault(Locale.GERMANY);
        try {
            RecyclerViewHorizontal tips = tipScreen(completedTrip("20.00").putExtra("extra", "1.5"));
            click(tips, R.id.extra);
            Extra extra = open(Extra.class, next(tips));
            assertEquals("1.50", text(extra, R.id.edit));
            click(extra, R.id.ok);
            tips = open(RecyclerViewHorizontal.class, next(extra));
            click(tips, R.id.tip_btn);
            assertEquals("21.50", text(open(Summary.class, next(tips)), R.id.textViewTotalValue));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void summaryAddsFareTipAndExtraAndTheTotalCanBeEdited() {
        RecyclerViewHorizontal tips = tipScreen(completedTrip("20.00").putExtra("extra", "1.5"));
        preset(tips, R.id.per25);
        click(tips, R.id.tip_btn);
        Summary summary = open(Summary.class, next(tips));
        assertEquals("$20.00", text(summary, R.id.textViewFareValue));
        assertEquals("$2.00", text(summary, R.id.textViewTipValue));
        assertEquals("$1.50", text(summary, R.id.textViewExtrasValue));
        // 20.00 fare + 2.00 tip + 1.50 extra = 23.50.
        assertEquals("23.50", text(summary, R.id.textViewTotalValue));
        EditText total = summary.findViewById(R.id.textViewTotalValue);
        // The total is read-only until button10 enables it.
        assertFalse(total.isEnabled());
        click(summary, R.id.button10);
        assertTrue(total.isEnabled());
        assertEquals(3, total.getSelectionStart());
    }

    @Test
    public void aPaidTripCannotBeChargedAgain() {
        Summary summary = Robolectric.buildActivity(Summary.class,
                new Intent().putExtra("price", 20.0).putExtra("extra", 0.0).putExtra("isPaid", "1")).setup().get();
        assertFalse(summary.findViewById(R.id.cash_btn).isEnabled());
        assertFalse(summary.findViewById(R.id.credit).isEnabled());
        assertFalse(summary.findViewById(R.id.account_btn).isEnabled());
        // No TROUTD extra was given, so the paid label ends right after "TROUTD: ".
        assertEquals("ALREADY PAID \n TROUTD: ", text(summary, R.id.textViewPaid));
    }

    @Test
    public void cashReportsTheTotalAndOffersReceipts() throws Exception {
        Summary summary = summary(true);
        click(summary, R.id.cash_btn);
        // Pressing cash reports the 22.00 total and paidtype DC to the server before Cash opens.
        assertEquals("22.00", server.reservation("301").getString("cashout"));
        assertEquals("DC", server.reservation("301").getString("paidtype"));
        Intent toCash = next(summary);
        assertEquals("22.00", toCash.getStringExtra("total"));

        Cash cash = open(Cash.class, toCash);
        click(cash, R.id.email);
        // The email button sends the receipt to the address stored on trip 301 and sets driver 7's
        // status to "1".
        confirmed(cash, "Receipt of $22.00 sent to rider@example.com");
        assertEquals("1", server.driver("7").getString("status"));

        click(cash, R.id.customemail);
        answer("jane@example.com");
        // Custom email asks for an address, and the server's reply names the reservation.
        confirmed(cash, "Reservation #301 of $22.00 sent to jane@example.com");

        click(cash, R.id.none);
        // None skips the receipt, starts Dashboard and finishes Cash.
        assertEquals(Dashboard.class.getName(), next(cash).getComponent().getClassName());
        assertTrue(cash.isFinishing());
    }

    @Test
    public void aWalkInCashReceiptGoesToTheTypedAddress() {
        Summary summary = summary(false);
        click(summary, R.id.cash_btn);
        Cash cash = open(Cash.class, next(summary));
        // A walk-in has no stored address, so the custom email button is hidden and the email
        // button prompts instead; an empty answer is rejected.
        assertEquals(View.GONE, cash.findViewById(R.id.customemail).getVisibility());
        click(cash, R.id.email);
        answer("");
        assertEquals("Please enter an email address", message(dialog()));
        click(cash, R.id.email);
        answer("walkin@example.com");
        confirmed(cash, "Receipt of $22.00 sent to walkin@example.com");
    }

    private Credit_Card cardScreen(boolean customer) throws Exception {
        Summary summary = summary(customer);
        click(summary, R.id.credit);
        // Choosing credit records paidtype DCC on the server before the card screen opens.
        assertEquals("DCC", server.reservation("301").getString("paidtype"));
        return open(Credit_Card.class, next(summary));
    }

    private static void pay(Credit_Card card, String number, String expiry) {
        type(card, R.id.card_number, number);
        type(card, R.id.expiry, expiry);
        click(card, R.id.pay_btn);
    }

    @Test
    public void anApprovedCardOpensTheReceiptsAndMarksTheTripPaid() throws Exception {
        Credit_Card card = cardScreen(true);
        pay(card, "4111111111111111", "1299");
        ImageView image = card.findViewById(R.id.card_image);
        // The leading 4 switched the card image to the visa drawable.
        assertEquals(com.altelix.library.R.drawable.visa, shadowOf(image.getDrawable()).getCreatedFromResId());
        Intent receipts = next(card);
        assertEquals("APPROVED", receipts.getStringExtra("RESULT"));
        assertEquals("22.00", receipts.getStringExtra("TRANS_AMOUNT"));
        String troutd = receipts.getStringExtra("TROUTD");
        // The TROUTD handed to the receipts matches the payment the server stored, and the trip is
        // marked paid.
        assertEquals(troutd, server.reservation("301").getJSONObject("payment").getString("TROUTD"));
        assertEquals("1", server.reservation("301").getString("ispaid"));

        Recipt_Option options = open(Recipt_Option.class, receipts);
        click(options, R.id.email);
        // The Dashboard intent after the receipt still carries that TROUTD.
        assertEquals(troutd, confirmed(options, "Receipt of $22.00 sent to rider@example.com").getStringExtra("TROUTD"));
        click(options, R.id.customemail);
        answer("jane@example.com");
        confirmed(options, "Reservation #301 of $22.00 sent to jane@example.com");
        click(options, R.id.none);
        // None forwards the customer id to the next screen and finishes Recipt_Option.
        assertEquals("C301", next(options).getStringExtra("customerId"));
        assertTrue(options.isFinishing());
    }

    @Test
    public void aWalkInCardReceiptGoesToTheTypedAddress() throws Exception {
        Credit_Card card = cardScreen(false);
        pay(card, "5555555555554444", "1299");
        Recipt_Option options = open(Recipt_Option.class, next(card));
        assertEquals(View.GONE, options.findViewById(R.id.customemail).getVisibility());
        click(options, R.id.email);
        answer("walkin@example.com");
        // A walk-in's receipts end with an empty customerId.
        assertEquals("", confirmed(options, "Receipt of $22.00 sent to walkin@example.com").getStringExtra("customerId"));
    }

    @Test
    public void aDeclinedCardShowsTheReasonAndStays() throws Exception {
        Credit_Card card = cardScreen(true);
        // A rejected number and then an expired card each show the server's reason and start no
        // screen, and ispaid stays "0".
        pay(card, "4111111111111112", "1299");
        assertEquals("INVALID CARD NUMBER", message(dialog()));
        pay(card, "4111111111111111", "0120");
        assertEquals("CARD EXPIRED", message(dialog()));
        assertNull(next(card));
        assertEquals("0", server.reservation("301").getString("ispaid"));
    }
}
