package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

/**
 * Static helpers the screens use to set up the action bar and to serve the default options menu.
 */
final class ActionBarHelper {

    /** Dialog id of the about dialog in each screen's onCreateDialog. */
    static final int ABOUT_DIALOG = 0;

    private ActionBarHelper() {
    }

    /**
     * Returns the name shown for the app under the given theme: the app name.
     */
    static String getThemeName(final Context context, final int themeId) {
        return context.getString(R.string.app_name);
    }

    /**
     * Returns the theme resource of the activity as the manifest declares it (the application
     * theme when the activity has none), or 0 when the activity is not found.
     */
    static int getThemeId(final Activity activity) {
        try {
            return activity.getPackageManager()
                    .getActivityInfo(activity.getComponentName(), 0)
                    .getThemeResource();
        } catch (final PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Sets the display options from {@link ActionBarTheme#getOptions} and the home-as-up flag.
     */
    static void applyActionBar(final ActionBar actionBar, final boolean homeAsUp, final int displayOptions) {
        actionBar.setDisplayOptions(displayOptions);
        actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
    }

    /**
     * Titles the action bar with the theme's name.
     */
    static void applyTheme(final Activity activity, final ActionBar actionBar, final int themeId) {
        actionBar.setTitle(getThemeName(activity, themeId));
    }

    /**
     * Shows the action bar in standard navigation mode when the screen (re)starts.
     */
    static void applyThemeStyle(final ActionBar actionBar, final int themeId) {
        if (actionBar != null) {
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            actionBar.show();
        }
    }

    /**
     * Serves the items of the default options menu: About shows the about dialog (dialog 0).
     * Returns false for any other item.
     */
    static boolean handleMenuItem(final Activity activity, final MenuItem item) {
        if (item.getItemId() == R.id.about) {
            activity.showDialog(ABOUT_DIALOG);
            return true;
        }
        return false;
    }
}
