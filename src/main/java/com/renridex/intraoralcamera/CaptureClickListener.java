/*
 * Turns a button tap into a capture request by setting a flag on Video.
 */
package com.renridex.intraoralcamera;

import android.view.View;

class CaptureClickListener implements View.OnClickListener {
    final Video video;

    CaptureClickListener(Video vid) {
        this.video = vid;
    }

    @Override
    public void onClick(View view) {
        // The flag is static, so all Video instances share it.
        Video.captureRequested = 1;
    }
}
