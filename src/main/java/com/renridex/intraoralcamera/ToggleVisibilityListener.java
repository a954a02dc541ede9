package com.renridex.intraoralcamera;

import android.view.View;

/**
 * Flips the shared overlay flag and keeps the overlay view in step with it.
 */
class ToggleVisibilityListener implements View.OnClickListener {
    final Video video;

    ToggleVisibilityListener(Video paramVideo) {
        this.video = paramVideo;
    }

    @Override
    public void onClick(View paramView) {
        video.displayState.showOverlay = !video.displayState.showOverlay;

        // INVISIBLE keeps the overlay's layout space, so nearby views do not move when it hides.
        if (video.displayState.showOverlay)
            video.overlayView.setVisibility(View.VISIBLE);
        else
            video.overlayView.setVisibility(View.INVISIBLE);
    }
}
