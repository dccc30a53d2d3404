/*
 * A PopupWindow subclass that adds nothing and only passes the context to the PopupWindow
 * constructor.
 */
package com.welvanor.valentine.util;

import android.content.Context;
import android.widget.PopupWindow;

public class RelativePopupWindow extends PopupWindow {

    public RelativePopupWindow(Context context) {
        super(context);
    }
}
