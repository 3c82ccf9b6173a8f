/*
 * Shows short toasts through App's context, so code without an Activity can still tell the user
 * something.
 */
package com.pelsatra.reader.util;

import android.widget.Toast;

import com.pelsatra.reader.App;

public class ToastUtils {
    /**
     * Shows the text in a short toast. type names the kind of message (1 success, 3 error); both
     * look the same here.
     */
    public static void show(int type, String text) {
        Toast.makeText(App.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
