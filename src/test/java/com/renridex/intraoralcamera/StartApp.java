/*
 * Renders the login screen once under Robolectric and saves it as a PNG. It then prints the window
 * size and the text of every visible text view, depth first, so the layout can be checked by eye.
 */
package com.renridex.intraoralcamera;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Starts the app on Robolectric: mvn -q test -Dtest=StartApp. Draws the screen to target/screen.png. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FacedetectActivity activity = Robolectric.buildActivity(FacedetectActivity.class).setup().get();
		// draw idles the looper so layout is done before the decor view is drawn at its measured
		// size.
		Bitmap screen = VideoTest.draw(activity);
		View root = activity.getWindow().getDecorView();
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen " + root.getWidth() + "x" + root.getHeight() + ", drawn to target/screen.png:");
		print(root);
	}

	/**
	 * TextView also matches its subclasses, such as buttons and edit fields. isShown is false when
	 * the view or any ancestor is hidden.
	 */
	private static void print(View view) {
		if (view instanceof TextView && view.isShown())
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
