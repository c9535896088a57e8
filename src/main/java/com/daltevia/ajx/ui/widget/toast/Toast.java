package com.daltevia.ajx.ui.widget.toast;

import android.content.Context;

/**
 * The app's toast: the platform toast, shown from the application context.
 */
public class Toast {
    private final android.widget.Toast toast;

    private Toast(android.widget.Toast toast) {
        this.toast = toast;
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return new Toast(android.widget.Toast.makeText(context.getApplicationContext(), text, duration));
    }

    public void show() {
        toast.show();
    }
}
