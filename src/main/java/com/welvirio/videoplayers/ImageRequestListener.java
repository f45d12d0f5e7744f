package com.welvirio.videoplayers;

import android.net.Uri;
import android.util.Log;

import com.squareup.picasso.Picasso;

/**
 * Logs the thumbnails that Picasso fails to load.
 */
public class ImageRequestListener implements Picasso.Listener {
    @Override
    public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
        // Only logs the failure, with the Uri in the message and the exception's stack trace.
        Log.e("ImageRequestListener", "Failed to load " + uri, exception);
    }
}
