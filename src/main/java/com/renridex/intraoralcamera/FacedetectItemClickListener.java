/*
 * Acts on the user menu by list position. Position 0 adds a user folder, 1 opens the Net settings
 * screen, 2 checks whether a user exists, 3 asks to confirm a delete, and 4 enters live video.
 * Positions 0, 2 and 4 all parse the typed number into userId and save it first, then use the raw
 * text as the folder name under the sdcard path.
 */
package com.renridex.intraoralcamera;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.io.File;

class FacedetectItemClickListener implements AdapterView.OnItemClickListener {
	final FacedetectActivity activity;
	FacedetectItemClickListener(FacedetectActivity activity){
		this.activity = activity;
	}
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    try {
      switch (position)
    { 
	case 0:
        // A parse failure jumps to the outer catch, so no folder is made.
        activity.userId = Long.parseLong(activity.phoneInput.getText().toString());
        activity.saveUserId();			
        File addFolder=new File(activity.getSdcardPath()+"/"+activity.phoneInput.getText().toString());
        if(!addFolder.exists()){
            // The toast text comes from the mkdirs result, so a failed create is reported rather
            // than silently ignored.
            Toast localToast = Toast.makeText(activity.getApplicationContext(), addFolder.mkdirs() ? "Create user successful！" : "Create user failed！",Toast.LENGTH_LONG);
            localToast.setGravity(Gravity.CENTER, 0, 0);
            localToast.show();
        }
        else{
            Toast localToast = Toast.makeText(activity.getApplicationContext(), "User exist！",Toast.LENGTH_LONG);
            localToast.setGravity(Gravity.CENTER, 0, 0);
            localToast.show();
        }
        break;
	case 1:
	    // Finishing after startActivity takes this screen off the back stack.
	    Intent intent = new Intent();
	    intent.setClass(activity, Net.class);
	    activity.startActivity(intent);
	    activity.finish();		
		break;
	case 2:
		// Position 2 only reports whether the folder exists. It creates and changes nothing
		// besides the saved userId.
		activity.userId = Long.parseLong(activity.phoneInput.getText().toString());
        activity.saveUserId();
        File searchFolder=new File(activity.getSdcardPath()+"/"+activity.phoneInput.getText().toString());
        if(!searchFolder.exists()){
            Toast localToast = Toast.makeText(activity.getApplicationContext(), "no user！",Toast.LENGTH_LONG);
            localToast.setGravity(Gravity.CENTER, 0, 0);
            localToast.show();
        }
        else{
            Toast localToast = Toast.makeText(activity.getApplicationContext(), "user exist！",Toast.LENGTH_LONG);
            localToast.setGravity(Gravity.CENTER, 0, 0);
            localToast.show();
        }
      break;
	case 3:
        // This position does no parsing. The confirm dialog's listener parses when the user
        // agrees.
        activity.showDeleteUserDialog();
        break; 
    case 4:
  		// Entering requires the user folder to exist already. Otherwise the toast points to the
  		// Add button.
  		activity.userId = Long.parseLong(activity.phoneInput.getText().toString());
          activity.saveUserId();
          File enterFolder=new File(activity.getSdcardPath()+"/"+activity.phoneInput.getText().toString());
          if(!enterFolder.exists()){
              Toast localToast = Toast.makeText(activity.getApplicationContext(), "No User！please press ‘Add’ button",Toast.LENGTH_LONG);
              localToast.setGravity(Gravity.CENTER, 0, 0);
              localToast.show();  	  
          }
          else{
              // Settings are reloaded before the bundle is built, so netIp and videoType carry
              // their stored values into the extras.
              activity.loadSettings();	          	  
          	  Intent intent1 = new Intent();
         	  intent1.setClass(activity, Video.class);
         	  Bundle b1=new Bundle();
         	  b1.putInt("type",1);
         	  b1.putString("IP", activity.netIp);
         	  // The port is a fixed string here, not a stored setting.
         	  b1.putString("PORT", "40003");
         	  b1.putInt("CHANNELS", activity.videoType);
         	  // The parsed number travels as CHANNEL, so "007" arrives as 7.
         	  b1.putLong("CHANNEL", activity.userId);
         	  b1.putInt("width",activity.screenWidth);
         	  b1.putInt("high", activity.screenHeight);
         	  intent1.putExtras(b1);
         	  activity.startActivity(intent1);
         	 activity.finish();	    		
          }              
          break;
      default:
          break;
      }
    } catch (NumberFormatException e) { // an empty or non-numeric user number names no user
        Toast localToast = Toast.makeText(activity.getApplicationContext(), "no user！",Toast.LENGTH_LONG);
        localToast.setGravity(Gravity.CENTER, 0, 0);
        localToast.show();
    }
  }
}
