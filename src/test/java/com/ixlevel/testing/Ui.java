/*
 * Static helpers that find a view by its exact text under a root, tap it, or fill an input by id;
 * click fails the test when no view matches.
 */
package com.ixlevel.testing;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

/** Finding and driving views as a person would. */
public final class Ui {
    private Ui() {
    }

    /** The shown view whose text is exactly this (a title-bar action, a dialog's OK button ...). */
    public static TextView withText(View root, String text) {
        // Matches by characters through contentEquals, so styled text counts too; a prefix or
        // substring is no match.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Depth-first in child order: the root is tested before its children, and the first
            // match wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void click(Activity activity, String text) {
        TextView view = withText(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, view);
        view.performClick();
    }

    /**
     * Casts the view with this id to EditText and replaces its whole text.
     */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
