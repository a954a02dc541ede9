/*
 * Confirms deleting a user. It parses the typed number into userId, saves it, then removes the
 * folder named by the typed text and reports the outcome in a centred toast.
 */
package com.renridex.intraoralcamera;

import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;

class FacedetectDeleteDialogListener implements DialogInterface.OnClickListener {
	final FacedetectActivity activity;
	FacedetectDeleteDialogListener(FacedetectActivity activity){
		this.activity = activity;
	}
  public void onClick(DialogInterface dialog, int which) {
   try {
	// Parsing comes first, so non-numeric input throws before any file is touched. userId is saved
	// even if the deletion then fails.
	activity.userId = Long.parseLong(activity.phoneInput.getText().toString());
    activity.saveUserId();
    // The folder name is the raw text, not the parsed number. "007" stores userId 7 but targets
    // the folder "007".
    String str1 = activity.getSdcardPath()+"/"+activity.phoneInput.getText().toString();
    File dir = new File(str1);
    // A true result from deleteRecursive gives the success toast. Any other result is reported as
    // a missing user.
    if(activity.deleteRecursive(dir)){
        Toast localToast = Toast.makeText(activity.getApplicationContext(), "delete user successful！",Toast.LENGTH_LONG);
        localToast.setGravity(Gravity.CENTER, 0, 0);
        localToast.show();        	
    }
    else{
        Toast localToast = Toast.makeText(activity.getApplicationContext(), "no user！",Toast.LENGTH_LONG);
        localToast.setGravity(Gravity.CENTER, 0, 0);
        localToast.show();        	
    }
   } catch (NumberFormatException e) { // an empty or non-numeric user number names no user
        Toast localToast = Toast.makeText(activity.getApplicationContext(), "no user！",Toast.LENGTH_LONG);
        localToast.setGravity(Gravity.CENTER, 0, 0);
        localToast.show();
   }
  }
}
