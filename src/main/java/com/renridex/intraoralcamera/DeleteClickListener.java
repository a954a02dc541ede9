/*
 * Forwards a button tap to Video so it shows its delete dialog; no files are removed here.
 */
package com.renridex.intraoralcamera;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final Video video;

    DeleteClickListener(Video video) {
        this.video = video;
    }

    @Override
    public void onClick(View paramView) {
        video.showDeleteDialog();
    }
}
