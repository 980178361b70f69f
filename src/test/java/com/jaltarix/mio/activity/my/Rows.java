package com.jaltarix.mio.activity.my;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltarix.mio.Screens;

/** The rows of the user-centre lists, found by what they show. */
public class Rows {
    /** The shown row of the list (by id) under root whose texts contain text, or null. */
    public static View row(View root, int listId, String text) {
        Screens.texts(root);
        ViewGroup list = (ViewGroup) root.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        return null;
    }

    private static boolean shows(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
