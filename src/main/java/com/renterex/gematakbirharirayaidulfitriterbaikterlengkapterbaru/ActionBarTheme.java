package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.content.Context;
import com.actionbarsherlock.app.ActionBar;

/**
 * Gives the action bar display options of a kind of screen, for
 * {@link ActionBarHelper#applyActionBar}.
 */
final class ActionBarTheme {

    /** Screen kind of the playlist screens. */
    static final String SCREEN_LIST = "list";

    ActionBarTheme() {
    }

    /**
     * Returns the ActionBar display options for the screen kind: a list screen shows the home icon
     * and the title; any other screen shows the title only.
     */
    int getOptions(final Context context, final String screen) {
        if (SCREEN_LIST.equals(screen)) {
            return ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE;
        }
        return ActionBar.DISPLAY_SHOW_TITLE;
    }
}
