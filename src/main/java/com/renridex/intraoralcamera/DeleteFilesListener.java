package com.renridex.intraoralcamera;

import android.content.DialogInterface;
import android.util.Log;

import java.io.File;

/**
 * Dialog button handler that deletes every file whose index is checked in the adapter, then
 * rebuilds the list from storage.
 */
class DeleteFilesListener implements DialogInterface.OnClickListener {
    final Video video;

    DeleteFilesListener(Video paramVideo) {
        this.video = paramVideo;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int paramInt) {
        // remove every checked file, then reload the list
        int i = 0;
        while (true) {
            if (i >= this.video.imageTotal)
                break;
            // Unboxing throws if an index below imageTotal has no checked entry; imagePaths must
            // still match the indices the adapter was built with.
            if ((Boolean) this.video.listAdapter.checkedMap.get(Integer.valueOf(i))) {
                Log.e("iMVR", "i:" + i);
                File file = new File((String) video.imagePaths.get(i));
                video.deleteRecursive(file);
            }
            i++;
        }

        // The list and count are reloaded only after the loop, so deletions never shift the
        // indices it reads.
        video.imagePaths = video.listImageFiles();
        video.imageTotal = video.imagePaths.size();
        Log.e("iMVR", "totalfile3:" + video.imageTotal);
        // A new adapter is built so every checked flag starts cleared for the reloaded files.
        video.listAdapter = new VideoListAdapter(video, video.getApplicationContext());
        video.catalogList.setAdapter(video.listAdapter);
        video.logImagePaths();
    }
}
