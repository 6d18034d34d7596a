/*
 * Shows a trip's fare and lets the driver pick a tip by scrolling a horizontal ruler, turning the
 * scroll offset into a percentage of the price. onCreate reads the amounts from saved state and
 * then from the launching intent. It also wires a scroll listener that recomputes the tip and
 * total, and a one-shot layout listener that records the red line's center and restores the
 * scroll. The static xScroll, paint, textPaint and orientationScreen are shared with RulerViewMm,
 * whose static totalOriginalwidth sets the pixel size of one percent. Buttons pass the amounts,
 * plus trip details when a customerId is present, to Extra, Summary or Edit_Screen.
 */
package com.alpha.driverapp.alphataxi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;

public class RecyclerViewHorizontal extends Activity {

    TextView price1;
    ImageView redline;

    Double price = 0.00;
    Double extrad = 0.00;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    private double tips;
    private TextView textViewSubTotalAmount;
    private TextView textViewTipAmount;
    private TextView textViewPayAmount;
    private TextView textViewExtraAmount;
    private TextView textViewPay;
    private TextView textViewSubTotal;
    private TextView textViewTip;
    private TextView textViewExtra;
    int tp;
    Button tip;
    Button edit;
    Button extra;
    Button per25;
    Button per50;
    Button per75;
    Button per100;
    Button per85;
    /**
     * The pattern always prints two decimals but no leading zero below one, so 0 shows as "$.00"
     * and 0.5 as "$.50".
     */
    DecimalFormat df = new DecimalFormat("#.00");
    String driver_id;
    int x, overallXScroll = 0, overallXScroll2 = 0;
    HorizontalScrollView horizontalScrollView;
    /**
     * Horizontal center of the red matching line in pixels, set after layout; RulerViewMm draws
     * its 0% mark here.
     */
    static float xScroll;
    /**
     * Static so RulerViewMm can draw with them; onCreate sets their style, width and color before
     * the ruler is drawn.
     */
    static Paint paint = new Paint();
    static Paint textPaint = new Paint();
    /**
     * Holds the tip percent once the scroll listener has run (pixels divided by one ruler unit);
     * it is saved and restored under "scrollTo".
     */
    float scrollX=0.0f;
    /**
     * Static so RulerViewMm can read it in its constructor; landscape gets a taller ruler there.
     */
    static int orientationScreen = Configuration.ORIENTATION_PORTRAIT;
    private LinearLayoutManager layoutManager2;
    private LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView so the ruler sees the current orientation when it is built.
        orientationScreen = getResources().getConfiguration().orientation;
        setContentView(R.layout.activity_recycle_view_horizontal);
        // Views must be looked up before the saved-state block below writes to them.
        registerViews();
        // When the intent has extras, the block further down runs later and overwrites price and
        // extrad again, so only the tip and scroll position survive from here.
        if (savedInstanceState != null) {
            price = savedInstanceState.getDouble("price");
            tips = savedInstanceState.getDouble("tip");
            extrad = savedInstanceState.getDouble("extra");
            scrollX=savedInstanceState.getFloat("scrollTo");
            // price1 shows the tip, not the fare, matching what the scroll listener writes into
            // it.
            price1.setText("$" + df.format(tips));
            textViewSubTotalAmount.setText("$" + df.format(price));
            textViewTipAmount.setText("$" + df.format(tips));
            textViewExtraAmount.setText("$" + df.format(extrad));
            textViewPayAmount.setText("$" + df.format(price + tips+extrad));
        }

        horizontalScrollView.getViewTreeObserver()
                .addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

                    @Override
                    public void onScrollChanged() {
                        scrollX = horizontalScrollView.getScrollX();

                        // one ruler unit is a thirtieth of the screen width, so scrollX becomes the tip percent
                        scrollX /= RulerViewMm.totalOriginalwidth / 30;
                        // Example: on a 1080 px screen a unit is 36 px, so a scroll of 360 px
                        // gives 10; at a price of 20.00 the tip is 2.00 and the total 22.00 plus
                        // extras.
                        price1.setText("$" + df.format((price / 100) * scrollX));
                        tips=((price / 100) * scrollX);
                        textViewTipAmount.setText("$" + df.format((price / 100) * scrollX));
                        textViewPayAmount.setText("$" + df.format(tips + price+extrad));
                    }
                });

        // The listener removes itself, so it runs only on the first layout pass, once the red line
        // has its position.
        redline.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                redline.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The int sum is halved with integer division, so an odd sum drops half a pixel;
                // left 530 and right 550 give 540.
                xScroll = (redline.getRight() + redline.getLeft()) / 2;
                // Turns the saved percent back into pixels: scrollX 10 with a 36 px unit scrolls
                // to 360, and the scroll listener then recomputes the tip once the position
                // changes.
                horizontalScrollView.scrollTo((int) (scrollX* (RulerViewMm.totalOriginalwidth / 30)), horizontalScrollView.getScrollY());
            }
        });

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setAntiAlias(false);
        paint.setColor(Color.BLACK);

        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setTextSize(60f);
        textPaint.setStrokeWidth(0f);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);

        Button backbtn = findViewById(R.id.back_btn);
        backbtn.setVisibility(View.GONE);

        // Two intent shapes: with "customerId" the amounts arrive as strings that must parse,
        // otherwise as doubles, except the price of a trip pushed without one (PickUp sends a
        // string), so that price is read from either.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (getIntent().getExtras().getString("customerId") != null) {
                // parseDouble throws if the string is missing or not a number, so this path needs
                // a numeric "price" string.
                price = Double.parseDouble(extras.getString("price"));
                if (extras.containsKey("extra")) {
                    extrad = Double.parseDouble(extras.getString("extra"));
                }
            } else {
                // String.valueOf accepts either a Double or a String; a missing key becomes
                // "null", which parseDouble rejects.
                price = Double.parseDouble(String.valueOf(extras.get("price")));
                tp = extras.getInt("time");
                if (extras.containsKey("extra")) {
                    extrad = extras.getDouble("extra");
                }
            }

            textViewSubTotalAmount.setText("$" + df.format(price));
            textViewExtraAmount.setText("$" + df.format(extrad));
            // tips is still zero here unless it came from saved state.
            textViewPayAmount.setText("$" + df.format(price + tips+extrad));
        }
        // Each forwarding button sends the current amounts with isPaid "0"; when the launching
        // intent had a customerId, its trip fields, including its own isPaid, are copied over.
        extra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecyclerViewHorizontal.this, Extra.class);
                intent.putExtra("price", price);
                intent.putExtra("extra", extrad);
                intent.putExtra("isPaid", "0");
                if (getIntent().getExtras().getString("customerId") != null) {
                    intent.putExtra("customerId", getIntent().getExtras().getString("customerId"));
                    intent.putExtra("reservationId", getIntent().getExtras().getString("reservationId"));
                    intent.putExtra("isPaid", getIntent().getExtras().getString("isPaid"));
                    intent.putExtra("fromLocationAddress", getIntent().getExtras().getString("fromLocationAddress"));
                    intent.putExtra("toLocationAddress", getIntent().getExtras().getString("toLocationAddress"));
                    intent.putExtra("pickupTime", getIntent().getExtras().getString("pickupTime"));
                    intent.putExtra("pickupDate", getIntent().getExtras().getString("pickupDate"));
                    intent.putExtra("fullname", getIntent().getExtras().getString("fullname"));
                }
                startActivity(intent);
            }
        });

        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecyclerViewHorizontal.this, Summary.class);
                intent.putExtra("price", price);
                intent.putExtra("tip", tips);
                intent.putExtra("extra", extrad);
                intent.putExtra("isPaid", "0");
                // Summary is the only target that also receives the tip and paidtype.
                if (getIntent().getExtras().getString("customerId") != null) {
                    intent.putExtra("customerId", getIntent().getExtras().getString("customerId"));
                    intent.putExtra("reservationId", getIntent().getExtras().getString("reservationId"));
                    intent.putExtra("isPaid", getIntent().getExtras().getString("isPaid"));
                    intent.putExtra("fromLocationAddress", getIntent().getExtras().getString("fromLocationAddress"));
                    intent.putExtra("toLocationAddress", getIntent().getExtras().getString("toLocationAddress"));
                    intent.putExtra("pickupTime", getIntent().getExtras().getString("pickupTime"));
                    intent.putExtra("pickupDate", getIntent().getExtras().getString("pickupDate"));
                    intent.putExtra("fullname", getIntent().getExtras().getString("fullname"));
                    intent.putExtra("paidtype", getIntent().getExtras().getString("paidtype"));
                }
                startActivity(intent);
            }
        });

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(RecyclerViewHorizontal.this, Edit_Screen.class);
                intent.putExtra("price", price);
                intent.putExtra("extra", extrad);
                intent.putExtra("isPaid", "0");
                if (getIntent().getExtras().getString("customerId") != null) {
                    intent.putExtra("customerId", getIntent().getExtras().getString("customerId"));
                    intent.putExtra("reservationId", getIntent().getExtras().getString("reservationId"));
                    intent.putExtra("isPaid", getIntent().getExtras().getString("isPaid"));
                    intent.putExtra("fromLocationAddress", getIntent().getExtras().getString("fromLocationAddress"));
                    intent.putExtra("toLocationAddress", getIntent().getExtras().getString("toLocationAddress"));
                    intent.putExtra("pickupTime", getIntent().getExtras().getString("pickupTime"));
                    intent.putExtra("pickupDate", getIntent().getExtras().getString("pickupDate"));
                    intent.putExtra("fullname", getIntent().getExtras().getString("fullname"));
                }
                startActivity(intent);
            }
        });
        // Preset buttons scroll to a fixed number of ruler units, which the scroll listener turns
        // into that many percent: 10 here, then 15, 18, 25 and 20 for the next four.
        per25.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                horizontalScrollView.scrollTo((int) ((RulerViewMm.totalOriginalwidth / 30) * 10), 0);
            }
        });

        per50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                horizontalScrollView.scrollTo((int) ((RulerViewMm.totalOriginalwidth / 30) * 15), 0);
            }
        });

        per75.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                horizontalScrollView.scrollTo((int) ((RulerViewMm.totalOriginalwidth / 30) * 18), 0);
            }
        });

        per100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                horizontalScrollView.scrollTo((int) ((RulerViewMm.totalOriginalwidth / 30) * 25), 0);
            }
        });

        per85.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                horizontalScrollView.scrollTo((int) ((RulerViewMm.totalOriginalwidth / 30) * 20), 0);
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putDouble("price", price);
        outState.putDouble("tip", tips);
        outState.putDouble("extra", extrad);
        outState.putFloat("scrollTo", scrollX);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientationScreen = newConfig.orientation;
    }

    /**
     * price is still 0.00 when this runs, so the label first shows "$.00" until later code sets
     * it.
     */
    private void registerViews() {
        price1 = findViewById(R.id.price);
        price1.setText("$" + df.format(price));
        tip = findViewById(R.id.tip_btn);
        edit = findViewById(R.id.edit);
        extra = findViewById(R.id.extra);
        textViewSubTotalAmount = findViewById(R.id.textViewSubTotalAmount);
        textViewTipAmount = findViewById(R.id.textViewTipAmount);
        textViewPayAmount = findViewById(R.id.textViewPayAmount);
        textViewExtraAmount = findViewById(R.id.textViewExtraAmount);
        redline = findViewById(R.id.matching_line);
        horizontalScrollView = findViewById(R.id.scale);
        per25 = findViewById(R.id.per25);
        per50 = findViewById(R.id.per50);
        per75 = findViewById(R.id.per75);
        per100 = findViewById(R.id.per100);
        per85 = findViewById(R.id.per85);

    }
}
