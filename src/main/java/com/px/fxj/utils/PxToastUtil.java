/*
 * Shows a short toast from a string or a string resource id. A null context shows nothing, and the
 * string form also skips null or blank text.
 */
package com.px.fxj.utils;

import android.content.Context;
import android.widget.Toast;

public class PxToastUtil {


    public static void showMessage(Context context, String message) {
        if (context == null || (message == null || message.trim().equals("")))
            return;
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showMessage(Context context, int messageResId) {
        if (context == null)
            return;
        Toast toast = Toast.makeText(context, messageResId, Toast.LENGTH_SHORT);
        toast.show();
    }


}
