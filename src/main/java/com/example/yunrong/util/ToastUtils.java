/*
 * Shows toasts through one shared Toast built on the application Context, so a new message
 * replaces the visible one instead of queueing behind it.
 */
package com.example.yunrong.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static Toast toast;

    /**
     * 显示短时间的toast
     */
    public static void shouToastShort(Context context, String text) {
        // Whichever method creates the toast first fixes its duration; after that, calls from
        // either method only swap the text.
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    /**
     * 显示长时间的toast
     */
    public static void shouToastLong(Context context, String text) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

}
