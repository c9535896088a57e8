/*
 * Draws a pie inside the largest square centered in the view, laying slices end to end from -90
 * degrees, which is 12 o'clock. Each slice sweeps value times 360 degrees, so values act as
 * fractions and a set summing to 1 closes the circle exactly.
 */
package com.daltevia.ajx.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.daltevia.ajx.net.model.PieData;

import java.util.ArrayList;

/**
 * A pie chart: each slice covers its value's share of the circle, clockwise from the top.
 */
public class PieView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ArrayList<PieData> data = new ArrayList<>();

    public PieView(Context context) {
        super(context);
    }

    /**
     * No invalidate here, so new slices appear only on the next draw.
     */
    public void setData(ArrayList<PieData> data) {
        this.data = data;
    }

    public ArrayList<PieData> getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // The square has side min(width, height), so for a 400 by 300 view the oval is (50, 0,
        // 350, 300).
        oval.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        float start = -90;
        for (PieData slice : data) {
            // For example, a value of 0.25 sweeps 90 degrees, and the next slice then starts at 0
            // degrees, which is 3 o'clock.
            float sweep = slice.getValue() * 360;
            paint.setColor(slice.getColor());
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }
}
