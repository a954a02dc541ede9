/*
 * Flips the Video's recording flag on each tap and shows the alarm button only while recording is
 * on.
 */
package com.renridex.intraoralcamera;

import android.view.View;

class RecordClickListener implements View.OnClickListener {
    final Video video;

    RecordClickListener(Video paramVideo) {
        this.video = paramVideo;
    }

    @Override
    public void onClick(View paramView) {
        video.videoView.recording = !video.videoView.recording;

        // Visibility follows the new flag value; INVISIBLE keeps the button's layout space, unlike
        // GONE.
        if (video.videoView.recording)
            video.alarmRecButton.setVisibility(View.VISIBLE);
        else
            video.alarmRecButton.setVisibility(View.INVISIBLE);
    }
}
