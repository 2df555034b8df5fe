/*
 * Builds a Toast whose view is a padded TextView with white text on a background picked from
 * COLORS by the type index. It is wrapped so that callers chain makeText(...).show() just as with
 * a plain Toast.
 */
package com.welroro.sisdm.decoration;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A Toast coloured by its type: 0 info, 1 success, 2 warning, 3 error.
 */
public class CustomToast {
    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
    public static final int LENGTH_LONG = Toast.LENGTH_LONG;

    /**
     * Indexed by type, so type must be 0 to 3; any other value throws
     * ArrayIndexOutOfBoundsException in makeText.
     */
    private static final int[] COLORS = {0xFF1565C0, 0xFF2E7D32, 0xFFEF6C00, 0xFFC62828};

    private final Toast toast;

    private CustomToast(Toast toast) {
        this.toast = toast;
    }

    public static CustomToast makeText(Context context, CharSequence text, int duration, int type) {
        Toast toast = Toast.makeText(context, text, duration);
        TextView view = new TextView(context);
        // 12 dp converted to pixels and truncated: a density of 2.0 gives 24, and 1.33 gives 15.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(COLORS[type]);
        toast.setView(view);
        return new CustomToast(toast);
    }

    public void show() {
        toast.show();
    }
}
