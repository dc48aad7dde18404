/*
 * Opens each of the three audio screens through a new ScreenHarness and checks what it shows at
 * start. The action bar title must equal app_name. The list must hold one row per entry of the
 * screen's title array, with matching title and description text. The play button, seek bar and
 * track title must be present.
 */
package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensStartTest {

    @Test
    public void audio150512Opens() {
        opens(Audio150512.class, R.array.Audio150512_track_titles, R.array.Audio150512_track_descriptions);
    }

    @Test
    public void audio150513Opens() {
        opens(Audio150513.class, R.array.Audio150513_track_titles, R.array.Audio150513_track_descriptions);
    }

    @Test
    public void audio150514Opens() {
        opens(Audio150514.class, R.array.Audio150514_track_titles, R.array.Audio150514_track_descriptions);
    }

    /**
     * Each row is built through the adapter with no view to recycle, so it is inflated fresh and
     * row i is compared with entry i of both arrays; the description array must be at least as
     * long as the title array.
     */
    private void opens(Class<? extends SherlockListActivity> screen, int titlesId, int descriptionsId) {
        SherlockListActivity activity = new ScreenHarness().start(screen);
        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());

        String[] titles = activity.getResources().getStringArray(titlesId);
        String[] descriptions = activity.getResources().getStringArray(descriptionsId);
        ListAdapter adapter = activity.getListView().getAdapter();
        assertEquals(titles.length, adapter.getCount());
        for (int i = 0; i < titles.length; i++) {
            View row = adapter.getView(i, null, activity.getListView());
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.row_title)).getText().toString());
            assertEquals(descriptions[i], ((TextView) row.findViewById(R.id.row_description)).getText().toString());
        }
        assertNotNull(activity.findViewById(R.id.play));
        assertNotNull(activity.findViewById(R.id.seekbar));
        assertNotNull(activity.findViewById(R.id.track_title));
    }
}
