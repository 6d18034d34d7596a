/*
 * Draws the tip ruler: a white strip with a tick every thirtieth of the screen width, running 100
 * units past one screen so a scroll view holding it can travel from 0% to 100%. The constructor
 * publishes the screen width in totalOriginalwidth, which RecyclerViewHorizontal uses to turn
 * scroll pixels into percent. onDraw reads that activity's static xScroll and paints to align the
 * 0% mark with the red line.
 */
package com.alpha.driverapp.alphataxi;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class RulerViewMm extends View {

    static float totalOriginalwidth;
    float width;
    float height;
    private float pxmm;

    @SuppressWarnings("deprecation")
    public RulerViewMm(Context context, AttributeSet attrs) {
        super(context, attrs);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay()
                .getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        // Ruler height is a seventh of screen height in landscape and a tenth otherwise; a 1920 px
        // height gives 192 in portrait.
        if(RecyclerViewHorizontal.orientationScreen==Configuration.ORIENTATION_LANDSCAPE)
        {
            height=height/7;
        }
        else
            height=height/10;
        width = displaymetrics.widthPixels;
        totalOriginalwidth = displaymetrics.widthPixels;
        pxmm = width / 30;

    }

    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        width = w;
        height = h;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Example: 1080 px wide gives a 36 px unit and a 4680 px view, so inside a screen-wide
        // viewport the scroll range is 3600 px, exactly 100 units.
        setMeasuredDimension((int) ((pxmm * 100) + totalOriginalwidth),
                (int) height);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        // i runs up to 130 units, 30 on screen plus 100; multiples of 5 get ticks half the height,
        // multiples of 10 a quarter, others a seventh.
        for (int i = 1; pxmm * i <=totalOriginalwidth+ (pxmm * 100); i++) {

            int tickheight = (int) height / 7;

            if (i % 10 == 0) {
                tickheight = (int) height / 4;

            } else if (i % 5 == 0) {
                tickheight = (int) height / 2;
            }

            // Units 15 and 115 are drawn at xScroll and at xScroll plus 100 units instead of their
            // own positions, marking 0% and 100% relative to the red line.
            if (i == 15) {

                canvas.drawLine(RecyclerViewHorizontal.xScroll, height - tickheight, RecyclerViewHorizontal.xScroll, height, RecyclerViewHorizontal.paint);
            }
            else if(i == 115) {
                canvas.drawLine( RecyclerViewHorizontal.xScroll+(pxmm * 100), height - tickheight, RecyclerViewHorizontal.xScroll+ (pxmm * 100), height, RecyclerViewHorizontal.paint);
            }
            else {
                canvas.drawLine(
                        pxmm * i,
                        height - tickheight,
                        pxmm * i,
                        height, RecyclerViewHorizontal.paint);
            }


        }
            canvas.drawText("0%", RecyclerViewHorizontal.xScroll, height / 2, RecyclerViewHorizontal.textPaint);
            for (int i = 1; i <= 10; i++) {
                // Labels sit every 10 units from xScroll, shifted 10 px left, on a baseline at
                // half the height.
                canvas.drawText(i*10+"%",(pxmm*i*10-10)+ RecyclerViewHorizontal.xScroll,height / 2,RecyclerViewHorizontal.textPaint);
            }

    }
}
