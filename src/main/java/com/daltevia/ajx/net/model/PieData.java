package com.daltevia.ajx.net.model;

/**
 * One slice of a pie: its share of the whole (0 to 1) and its colour.
 */
public class PieData {
    private float value;
    private int color;

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
