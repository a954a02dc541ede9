/*
 * Dialog click handler that takes no action when pressed.
 */
package com.renridex.intraoralcamera;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final Video video;

    CancelDialogListener(Video video) {
        this.video = video;
    }

    /**
     * Empty body: pressing this button changes no Video state and deletes no files.
     */
    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {}
}
