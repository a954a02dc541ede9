/*
 * Handles a pick from the reference-sample list and shows that sample in the compare slot chosen
 * earlier. Each pick follows the same route: decode a bundled drawable, write it to one scratch
 * BMP file, read that file back at a reduced size, and show it in compare.pendingIndex. A touch
 * listener sets pendingIndex before it opens this dialog, so the listener must run first.
 * Otherwise the image lands in whatever slot was set last.
 */
package com.renridex.intraoralcamera;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

/**
 * Holds no state of its own. Every value it reads, such as the screen size, the file count and the
 * target slot, lives on the shared Compare activity.
 */
class CompareSampleDialogListener implements DialogInterface.OnClickListener {
	final Compare compare;
	CompareSampleDialogListener(Compare compare){
		this.compare = compare;
	}
	/**
	 * Each selectIndex from 0 to 15 maps to the drawable one number higher, sample1 to sample16.
	 * The sixteen cases differ only in that resource.
	 */
	@Override
	public void onClick(DialogInterface dialog, int selectIndex) {
        // Every pick writes this same file and overwrites the sample before it. It is only a
        // round-trip buffer between the full-size decode and the scaled decode.
        String srcFile = compare.getExternalStoragePath() +"/"+ "mlg.bmp";
        Bitmap bitmap;
		// An index past 15 reaches default and only shows a toast. No slot changes.
		switch (selectIndex) {
		case 0:
			// splashBitmap keeps the unscaled decoded resource on the activity after this call
			// ends.
			compare.splashBitmap = BitmapFactory.decodeResource(compare.getResources(), R.drawable.sample1);
			// The scaled decode below reads this file, so the save must come first, or it would
			// load the previous sample.
			compare.saveBitmapAsBmp(compare.splashBitmap, srcFile);
			// The target is half the screen width in both branches. The height is the full screen
			// when fileNum is at most 2, and half of it otherwise. For example, on 1280x800 with
			// fileNum 2 the target is 640x800, and with fileNum 3 it is 640x400. Integer division
			// drops odd pixels, so a width of 1081 gives 540.
			if(compare.fileNum <= 2){
				bitmap = compare.decodeScaledBitmap(srcFile, compare.screenWidth/2,compare.screenHeight);
			}
			else{
				bitmap = compare.decodeScaledBitmap(srcFile, compare.screenWidth/2,compare.screenHeight/2);
			}
			// The slot number comes from the touch listener: 1 top-left, 2 top-right, 3
			// bottom-left, 4 bottom-right.
			compare.showBitmap(bitmap, compare.pendingIndex);
			break;
		// Same steps as case 0, with sample2.
		case 1:
			compare.splashBitmap = BitmapFactory.decodeResource(compare.getResources(), R.drawable.sample2);
			compare.saveBitmapAsBmp(compare.splashBitmap, srcFile);
			if(compare.fileNum <= 2){
				bitmap = compare.decodeScaledBitmap(srcFile,compare.screenWidth/2,compare.screenHeight);
			}
			else{
				bitmap = compare.decodeScaledBitmap(srcFile,compare.screenWidth/2,compare.screenHeight/2);
			}
			compare.showBitmap(bitmap, compare.pendingIndex);
			break;
		// Same steps as case 0, with sample3.
		case 2:
			compare.splashBitmap = BitmapFactory.decodeResource(compare.getResources(), R.drawable.sample3);
			compare.saveBitmapAsBmp(compare.splashBitmap, srcFile);
			if(compare.fileNum <= 2){
				bitmap = compare.decodeScaledBitmap(srcFile, compare.screenWidth/2,compare.screenHeight);
			}
			else{
				bitmap = compare.decodeScaledBitmap(srcFile, compare.screenWidth/2,compare.screenHeight/2);
			}
			compare.showBitmap(bitmap, compare.pendingIndex);
			break;
		// Same steps as case 0, with sample4.
		case 3:
			compare.splashBitmap = BitmapFactory.decodeResource(compare.getResources(), R.drawable.sample4);
			compare.saveBitmapAsBmp(compare.splashBitmap, srcFile);
			if(compare.fileNum <= 2){
				bitmap = compare.decodeScaledBitmap(srcFile,compare.screenWidth/2,compare.screenHeight);
			}
			else{
				bitmap = compare.decodeScaledBitmap(srcFile,compare.screenWidth/2,compare.screenHeight/2);
			}
			compare.showBitmap(bitmap, compare.pendingIndex);
			break;
		// Same steps as case 0, with sample5.
		case 4:
			compare.splashBitmap = BitmapFactory.decodeResource(compare.getResources(), R.drawable.sample5);
			compare.saveBitmapAsBmp(compare.splashBitmap, srcFile);
			if(compare.fileNum <= 2){
				bitmap = compare.decodeScaledBitmap(srcFile, compare.screenWidth/2,compare.screenHeight);
			}
			else{
				bitmap = compare.decodeScaledBitmap(srcFile, compare.screenWidth/2,compare.screenHeight/2);
			}
			compare.showBitmap(bitmap, compare.pendingIndex);
			break;
		// Same steps as case 0, with sample6.
		case 5:
			compare.splashBitmap = BitmapFactory.decodeResource(compare.getResources(), R.drawable.sample6);
			compare.saveBitmapAsBmp(compare.splashBitmap, srcFile);
			if(compare.fileNum <= 2){
				bitmap = compare.decodeScaledBitmap(srcFile,compare.screenWidth/2,compare.screenHeight);
			}
			else{
				bitmap = compare.decodeScaledBitmap(srcFile,compare.screenWidth/2,compare.screenHeight/2);
			}
			compare.showBitmap(bitmap, compare.pendingIndex);
			break;
		// Same steps as case 0, with sample7.
		case 6:
			compare.splashBitmap = BitmapFactory.decodeResource(compare.getResources(), R.drawable.sample7);
			compare.saveBitmapAsBmp(compare.splashBitmap, srcFile);
			if(compare.fileNum <= 2){
				bitmap = compare.decodeScaledBitmap(srcFile,compare.screenWidth/2,compare.screenHeight);
			}
			else{
				bitmap = compare.decodeScaledBitmap(srcFile,compare.screenWidth/2,compare.screenHeight/2);
			}
			compare.showBitmap(bitmap, compare.pendingIndex);
			break;
		// Same steps as case 0, with sample8.
		case 7:
			compare.splashBitmap = BitmapFactory.decodeResource(compare.getResources(), R.drawable.sample8);
			compare.saveBitmapAsBmp(compare.splashBitmap, srcFile);
			if(compare.fileNum <= 2){
				bitmap = compare.decodeScaledBitmap(srcFile,compare.screenWidth/2,compare.screenHeight);
			}
			else{
				bitmap = compare.decodeScaledBitmap(srcFile,compare.screenWidth/2,compare.screenHeight/2);
			}
			compare.showBitmap(bitmap, compare.pendingIndex);
			break;
		// Same steps as case 0, with sample9.
		case 8:
			compare.splashBitmap = BitmapFactory.decodeResource(compare.getResources(), R.drawable.sample9);
			compare.saveBitmapAsBmp(compare.splashBitmap, srcFile);
			if(compare.fileNum <= 2){
				bitmap = compare.decodeScaledBitmap(srcFile,compare.screenWidth/2,compare.screenHeight);
			}
			else{
				bitmap = compare.decodeScaledBitmap(srcFile,compare.screenWidth/2,compare.screenHeight/2);
			}
			compare.showBitmap(bitmap, compare.pendingIndex);
			break;
		// Same steps as case 0, with sample10.
		case 9:
			compare.splashBitmap = BitmapFactory.decodeResource(compare.getResources(), R.drawable.sample10);
			compare.saveBitmapAsBmp(compare.splashBitmap, srcFile);
			if(compare.fileNum <= 2){
				bitmap = compare.decodeScaledBitmap(srcFile,compare.screenWidth/2,compare.screenHeight);
			}
			else{
				bitmap = compare.decodeScaledBitmap(srcFile,compare.screenWidth/2,compare.screenHeight/2);
			}
			compare.showBitmap(bitmap, compare.pendingIndex);
			break;
		// Same steps as case 0, with sample11.
		case 10:
			compare.splashBitmap = BitmapFactory.decodeResource(compare.getResources(), R.drawable.sample11);
			compare.saveBitmapAsBmp(compare.splashBitmap, srcFile);
			if(compare.fileNum <= 2){
				bitmap = compare.decodeScaledBitmap(srcFile,compare.screenWidth/2,compare.screenHeight);
			}
			else{
				bitmap = compare.decodeScaledBitmap(srcFile,compare.screenWidth/2,compare.screenHeight/2);
			}
			compare.showBitmap(bitmap, compare.pendingIndex);
			break;
		// Same steps as case 0, with sample12.
		case 11:
			compare.splashBitmap = BitmapFactory.decodeResource(compare.getResources(), R.drawable.sample12);
			compare.saveBitmapAsBmp(compare.splashBitmap, srcFile);
			if(compare.fileNum <= 2){
				bitmap = compare.decodeScaledBitmap(srcFile,compare.screenWidth/2,compare.screenHeight);
			}
			else{
				bitmap = compare.decodeScaledBitmap(srcFile,compare.screenWidth/2,compare.screenHeight/2);
			}
			compare.showBitmap(bitmap, compare.pendingIndex);
			break;
		// Same steps as case 0, with sample13.
		case 12:
			compare.splashBitmap = BitmapFactory.decodeResource(compare.getResources(), R.drawable.sample13);
			compare.saveBitmapAsBmp(compare.splashBitmap, srcFile);
			if(compare.fileNum <= 2){
				bitmap = compare.decodeScaledBitmap(srcFile,compare.screenWidth/2,compare.screenHeight);
			}
			else{
				bitmap = compare.decodeScaledBitmap(srcFile,compare.screenWidth/2,compare.screenHeight/2);
			}
			compare.showBitmap(bitmap, compare.pendingIndex);
			break;
		// Same steps as case 0, with sample14.
		case 13:
			compare.splashBitmap = BitmapFactory.decodeResource(compare.getResources(), R.drawable.sample14);
			compare.saveBitmapAsBmp(compare.splashBitmap, srcFile);
			if(compare.fileNum <= 2){
				bitmap = compare.decodeScaledBitmap(srcFile,compare.screenWidth/2,compare.screenHeight);
			}
			else{
				bitmap = compare.decodeScaledBitmap(srcFile,compare.screenWidth/2,compare.screenHeight/2);
			}
			compare.showBitmap(bitmap, compare.pendingIndex);
			break;
		// Same steps as case 0, with sample15.
		case 14:
			compare.splashBitmap = BitmapFactory.decodeResource(compare.getResources(), R.drawable.sample15);
			compare.saveBitmapAsBmp(compare.splashBitmap, srcFile);
			if(compare.fileNum <= 2){
				bitmap = compare.decodeScaledBitmap(srcFile,compare.screenWidth/2,compare.screenHeight);
			}
			else{
				bitmap = compare.decodeScaledBitmap(srcFile,compare.screenWidth/2,compare.screenHeight/2);
			}
			compare.showBitmap(bitmap, compare.pendingIndex);
			break;
		// Last mapped index: 15 loads sample16. Adding a sample means a new case here and a
		// matching list entry in the dialog.
		case 15:
			compare.splashBitmap = BitmapFactory.decodeResource(compare.getResources(), R.drawable.sample16);
			compare.saveBitmapAsBmp(compare.splashBitmap, srcFile);
			if(compare.fileNum <= 2){
				bitmap = compare.decodeScaledBitmap(srcFile,compare.screenWidth/2,compare.screenHeight);
			}
			else{
				bitmap = compare.decodeScaledBitmap(srcFile,compare.screenWidth/2,compare.screenHeight/2);
			}
			compare.showBitmap(bitmap, compare.pendingIndex);
			break;
		// Reached for any index outside 0 to 15. The toast text is a fixed single letter.
		default:
			Toast.makeText(compare, "N", Toast.LENGTH_LONG).show(); 
			break;
		}
	}
}
