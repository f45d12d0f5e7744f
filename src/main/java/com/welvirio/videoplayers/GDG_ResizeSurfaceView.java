package com.welvirio.videoplayers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * The video's surface, laid out for the fit mode: "Fit Screen" shows the whole video with its
 * aspect kept, "Stretch" fills the screen, "Crop" fills it with the aspect kept and the edges cut.
 * Its parent centres it, so a cropped surface overhangs evenly on both sides.
 */
public class GDG_ResizeSurfaceView extends SurfaceView {

    /** The video's own size, as the player last reported it. */
    IntPair videoSize;

    public GDG_ResizeSurfaceView(Context context) {
        super(context);
    }

    public GDG_ResizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void applyVideoSize(int surfaceWidth, int surfaceHeight, int videoWidth, int videoHeight, String fitMode) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if ("Stretch".equals(fitMode)) {
            params.width = surfaceWidth;
            params.height = surfaceHeight;
        } else {
            // The video sizes must not be 0, or the scales turn infinite or NaN. Example: surface
            // 1080x1920, video 1280x720 give scaleX 0.84375 and scaleY about 2.667. Fit gives
            // 1080x608 (607.5 rounded), and Crop gives 3413x1920.
            float scaleX = (float) surfaceWidth / videoWidth;
            float scaleY = (float) surfaceHeight / videoHeight;
            // The smaller scale fits the whole video inside; the larger one covers the surface.
            float scale = "Crop".equals(fitMode) ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
            params.width = Math.round(videoWidth * scale);
            params.height = Math.round(videoHeight * scale);
        }
        setLayoutParams(params);
    }

    /**
     * Only records the size for later use; no bounds are computed here.
     */
    public void computeZoomBounds(int videoWidth, int videoHeight) {
        videoSize = new IntPair();
        videoSize.first = videoWidth;
        videoSize.second = videoHeight;
    }
}
