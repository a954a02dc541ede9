/*
 * Robolectric tests of the Compare screen, reached by checking rows in the live view's picture
 * list and pressing its compare button. Before each test the device is set up in work mode 1 and
 * five single-colour pictures are written, with each path mapped to its colour. The list order
 * comes from Video.imagePaths, so row() looks colours up through it rather than assuming file
 * order. checked() ends any earlier live view before entering a new one, so each compare starts
 * from a fresh list. The content of each place is judged by the colour of its centre pixel.
 */
package com.renridex.intraoralcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Compare of 1 to 4 pictures checked in Video's list. */
@RunWith(RobolectricTestRunner.class)
public class CompareTest {
	/**
	 * SPLASH is the centre colour expected in an empty place. SAMPLE3 is the centre colour
	 * expected after the reference dialog's third entry is picked.
	 */
	static final int SPLASH = 0xFF9E9E9E;
	static final int SAMPLE3 = 0xFFFFE119;
	/**
	 * Maps each written picture path to the colour it was filled with.
	 */
	final Map<String, Integer> colours = new HashMap<>();
	Video video;

	@Before
	public void fivePictures() throws IOException {
		VideoTest.device(1);
		int[] picked = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN };
		for (int i = 0; i < picked.length; i++)
			colours.put(VideoTest.picture("2026010110101" + i + ".bmp", 704, 576, picked[i]).getPath(), picked[i]);
	}

	@After
	public void streamEnded() {
		VideoTest.leave();
	}

	/** A new live view with these rows of its list checked. */
	private Video checked(int... rows) {
		// VideoTest keeps one static live controller. Entering again without leaving would replace
		// it and leave the earlier activity and its stream undestroyed.
		if (video != null)
			streamEnded();
		video = VideoTest.enterLiveView();
		ListView list = video.findViewById(R.id.ListView_catalog);
		for (int row : rows)
			((CheckBox) list.getChildAt(row).findViewById(R.id.cb)).setChecked(true);
		return video;
	}

	/** Checks these rows of a new live view's list and presses Compare. */
	private Compare compare(int... rows) {
		return pressCompare(checked(rows));
	}

	/**
	 * Returns null when pressing the button started no activity, as happens for a count outside 1
	 * to 4.
	 */
	private static Compare pressCompare(Video video) {
		video.compareButton.performClick();
		Intent intent = shadowOf(video).getNextStartedActivity();
		return intent == null ? null : Robolectric.buildActivity(Compare.class, intent).setup().get();
	}

	private static int colour(ImageView place) {
		Bitmap shown = VideoTest.shown(place);
		return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
	}

	/**
	 * Gives the colour of the picture at this list row, found through Video.imagePaths.
	 */
	private int row(int row) {
		return colours.get((String) Video.imagePaths.get(row));
	}

	@Test
	public void twoAndFourPicturesShowInTheirPlaces() {
		// With two pictures, each top place is expected to be 640x800. With four, a bottom place
		// is 400 high.
		Compare two = compare(0, 3);
		assertEquals(row(0), colour(two.topLeftImage));
		assertEquals(row(3), colour(two.topRightImage));
		assertEquals(640, VideoTest.shown(two.topLeftImage).getWidth());
		assertEquals(800, VideoTest.shown(two.topLeftImage).getHeight());

		Compare four = compare(0, 1, 2, 4);
		assertEquals(row(0), colour(four.topLeftImage));
		assertEquals(row(1), colour(four.topRightImage));
		assertEquals(row(2), colour(four.bottomLeftImage));
		assertEquals(row(4), colour(four.bottomRightImage));
		assertEquals(400, VideoTest.shown(four.bottomRightImage).getHeight());
	}

	@Test
	public void oneAndThreePicturesGetTheSplashInTheEmptyPlace() {
		// One picture fills the top left and the top right gets the splash. With three pictures,
		// the third sits bottom left and the splash goes bottom right.
		Compare one = compare(2);
		assertEquals(row(2), colour(one.topLeftImage));
		assertEquals(SPLASH, colour(one.topRightImage));

		Compare three = compare(0, 1, 2);
		assertEquals(row(2), colour(three.bottomLeftImage));
		assertEquals(SPLASH, colour(three.bottomRightImage));

		// Without a card the splash cannot be saved: its place stays empty.
		Video live = checked(2);
		// The card is removed after the list is built, so the picture is still listed and shown.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Compare noCard = pressCompare(live);
		assertEquals(row(2), colour(noCard.topLeftImage));
		assertNull(VideoTest.shown(noCard.topRightImage));
	}

	@Test
	public void aPictureThatDoesNotDecodeLeavesItsPlaceEmpty() throws IOException {
		// A capture cut short leaves an empty file in the list.
		for (String path : colours.keySet())
			assertTrue(new File(path).delete());
		assertTrue(new File(VideoTest.userFolder(), "20260101101015.bmp").createNewFile());
		Compare compare = compare(0);
		assertNull(VideoTest.shown(compare.topLeftImage));
		assertEquals(SPLASH, colour(compare.topRightImage));
	}

	@Test
	public void noneOrFivePicturesAskForOneToFour() {
		// The rows are none and then all five. The toast is reset on each pass so the assertion
		// sees only that pass's toast.
		for (int[] rows : new int[][] { {}, { 0, 1, 2, 3, 4 } }) {
			ShadowToast.reset();
			assertNull(compare(rows));
			assertEquals("please select 1-4 pictures!", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void touchInWorkModeOnePutsAReferencePictureThere() {
		Compare compare = compare(0, 1);
		long now = SystemClock.uptimeMillis();
		// An ACTION_UP at (5,5) inside the top right place opens the reference dialog with 16
		// entries. Choosing the third entry replaces only that place.
		compare.topRightImage.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Reference picture", shadowOf(dialog).getTitle().toString());
		assertEquals(16, dialog.getListView().getAdapter().getCount());
		shadowOf(dialog).clickOnItem(2);
		assertEquals(SAMPLE3, colour(compare.topRightImage));
		assertEquals(row(0), colour(compare.topLeftImage));
	}

	@Test
	public void backReturnsToTheLiveView() {
		Compare compare = compare(0);
		// Back starts Video again with the saved address and the stored user number as CHANNEL.
		compare.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent intent = shadowOf(compare).getNextStartedActivity();
		assertEquals(Video.class.getName(), intent.getComponent().getClassName());
		assertEquals("127.0.0.1", intent.getExtras().getString("IP"));
		assertEquals(Long.parseLong(VideoTest.USER), intent.getExtras().getLong("CHANNEL"));
	}
}
