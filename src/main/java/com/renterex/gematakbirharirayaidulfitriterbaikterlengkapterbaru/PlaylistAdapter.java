package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One list row per track of a playlist, inflated from the screen's row layout. A row shows the
 * track's title (R.id.row_title) and description (R.id.row_description, hidden when empty). The
 * current track's title is bold, and its indicator (R.id.row_indicator) shows a play icon while the
 * playlist's player is preparing or playing and a pause icon while it is paused; the other rows
 * hide it.
 */
public class PlaylistAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final int rowLayout;
    private Playlist playlist;

    PlaylistAdapter(Context context, Playlist playlist, int rowLayout) {
        this.inflater = LayoutInflater.from(context);
        this.playlist = playlist;
        this.rowLayout = rowLayout;
    }

    void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return playlist == null ? 0 : playlist.size();
    }

    /** The AudioItem at position, or null. */
    @Override
    public Object getItem(int position) {
        return playlist == null ? null : playlist.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : inflater.inflate(rowLayout, parent, false);
        AudioItem item = (AudioItem) getItem(position);
        boolean current = playlist != null && playlist.isCurrentIndex(position);

        TextView title = (TextView) row.findViewById(R.id.row_title);
        title.setText(item != null ? item.getTitle() : "");
        title.setTypeface(null, current ? Typeface.BOLD : Typeface.NORMAL);

        TextView description = (TextView) row.findViewById(R.id.row_description);
        String text = item != null ? item.getDescription() : null;
        description.setText(text);
        description.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);

        ImageView indicator = (ImageView) row.findViewById(R.id.row_indicator);
        PlayerState state = current ? playlist.getPlayerState() : PlayerState.Stopped;
        if (state == PlayerState.Playing || state == PlayerState.Preparing) {
            indicator.setImageResource(android.R.drawable.ic_media_play);
            indicator.setVisibility(View.VISIBLE);
        } else if (state == PlayerState.Paused) {
            indicator.setImageResource(android.R.drawable.ic_media_pause);
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.INVISIBLE);
        }
        return row;
    }
}
