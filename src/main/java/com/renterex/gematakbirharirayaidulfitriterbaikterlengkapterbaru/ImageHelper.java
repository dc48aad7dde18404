package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.content.res.Resources;
import android.widget.ImageView;

/**
 * Static helper that shows a drawable resource in an image view.
 */
final class ImageHelper {

    private ImageHelper() {
    }

    static void setImage(final ImageView imageView, final Resources resources, final int drawableId) {
        imageView.setImageDrawable(resources.getDrawable(drawableId));
    }
}
