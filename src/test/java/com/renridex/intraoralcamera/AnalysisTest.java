/*
 * Robolectric tests that drive the Analysis screen from the live view in work mode 2. Before each
 * test, the saved device setting and a picture of grey bands in the user's folder are prepared,
 * and then the live view is entered. After each test, the live view's stream is awaited and the
 * activity destroyed. analyse() selects and checks list row 0, presses the analysis button and
 * builds Analysis from the started intent. The tests then read the three percentage fields, the
 * result image and the Back intent.
 */
package com.renridex.intraoralcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Analysis of the selected picture, in work mode 2, through libfacecv. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisTest {
	Video video;

	@Before
	public void workModeTwo() throws IOException {
		// The radio buttons that set the work mode are hidden: the device's saved setting is written.
		VideoTest.device(2);
		// A quarter grey 125, a half grey 132, a quarter grey 166: each band lies on a different
		// side of the thresholds for addp 0 (pigment < 126, water 133-141, oil > 165) and addp 1
		// (pigment < 124, water 131-141, oil > 167).
		Bitmap picture = Bitmap.createBitmap(704, 576, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		Paint paint = new Paint();
		int[] greys = { 125, 132, 132, 166 };
		// Each band is 576 / 4 = 144 rows high, so the two 132 bands together cover half the
		// picture.
		for (int band = 0; band < 4; band++) {
			paint.setColor(Color.rgb(greys[band], greys[band], greys[band]));
			canvas.drawRect(0, band * 144, 704, band * 144 + 144, paint);
		}
		// The picture is written as PNG data under a capture-style name, and BitmapFactory decodes
		// it by its content, not by its name.
		try (FileOutputStream out = new FileOutputStream(new File(VideoTest.userFolder(), "20260101101010.bmp"))) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		video = VideoTest.enterLiveView();
	}

	@After
	public void streamEnded() {
		VideoTest.leave();
	}

	/**
	 * Clicking row 0 selects the picture, which must make the analysis button visible before it is
	 * pressed. The check box state alone decides whether the intent carries addp 1 or 0.
	 */
	private Analysis analyse(boolean checked) {
		ListView list = video.findViewById(R.id.ListView_catalog);
		shadowOf(list).performItemClick(0);
		((CheckBox) list.getChildAt(0).findViewById(R.id.cb)).setChecked(checked);
		assertEquals(View.VISIBLE, video.analysisButton.getVisibility());
		video.analysisButton.performClick();
		Intent intent = shadowOf(video).getNextStartedActivity();
		assertEquals(checked ? 1 : 0, intent.getExtras().getInt("addp"));
		return Robolectric.buildActivity(Analysis.class, intent).setup().get();
	}

	/**
	 * The order is pigment, water, oil, and it is matched by index to the buttons and result files
	 * in the rerun test.
	 */
	private static final int[] FIELDS = { R.id.analysis_colortext, R.id.analysis_watertext, R.id.analysis_oiltext };

	/** The pigment, water and oil fields. */
	private static void assertShows(Analysis analysis, String... figures) {
		for (int i = 0; i < 3; i++)
			assertEquals(figures[i], ((EditText) analysis.findViewById(FIELDS[i])).getText().toString());
	}

	@Test
	public void analysesTheSelectedPictureAndRerunsEachAnalysis() {
		Analysis analysis = analyse(false);
		// With addp 0, only the 125 band (144 of 576 rows) is under 126, giving 25%. The 132 bands
		// are below the water range, giving 0%. The 166 band is over 165, giving 25%.
		assertShows(analysis, "25%", "0%", "25%");
		assertNotNull(((ImageView) analysis.findViewById(R.id.mypicture1)).getDrawable());

		int[] buttons = { R.id.pigment_btn, R.id.water_btn, R.id.analysis_btn };
		String[] results = { "pigment.bmp", "water.bmp", "oil.bmp" };
		// Each result file is deleted and its field cleared before its button is pressed, so the
		// file's return and the refilled fields prove that the button redid that analysis.
		for (int i = 0; i < 3; i++) {
			File result = new File(VideoTest.userFolder(), results[i]);
			assertTrue(result.delete());
			((EditText) analysis.findViewById(FIELDS[i])).setText("");
			analysis.findViewById(buttons[i]).performClick();
			assertTrue(result.exists());
		}
		assertShows(analysis, "25%", "0%", "25%");
	}

	/**
	 * With addp 1, the 125 band is no longer under 124, giving 0%. Both 132 bands fall in 131-141,
	 * which is 288 of 576 rows, giving 50%. No band is over 167.
	 */
	@Test
	public void checkedPictureUsesTheOtherThresholds() {
		// Oil never shows below 3.
		assertShows(analyse(true), "0%", "50%", "3%");
	}

	@Test
	public void largeScreenPreviewKeepsOneLineDetail() throws IOException {
		// On 1920x1080 the 1440x1080 preview is over twice the 704x480 frame: the result image is
		// decoded whole, so thin lines on an even and an odd row both stay.
		RuntimeEnvironment.setQualifiers("w1920dp-h1080dp-land");
		Bitmap picture = Bitmap.createBitmap(704, 480, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.rgb(132, 132, 132));
		for (int row : new int[] { 200, 301 })
			for (int x = 0; x < 704; x++)
				picture.setPixel(x, row, Color.BLACK);
		try (FileOutputStream out = new FileOutputStream(new File(VideoTest.userFolder(), "20260101101010.bmp"))) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Bitmap preview = VideoTest.shown(analyse(false).findViewById(R.id.mypicture1));
		assertEquals(1080, preview.getHeight());
		for (int row : new int[] { 200, 301 }) {
			int darkest = 255;
			// The rows scale by 1080/480: 200 maps to 450 and 301 maps to 677 (325080 / 480
			// truncated). A ±3 row window at x 700 absorbs rounding, and its darkest red must stay
			// under 100.
			for (int y = row * 1080 / 480 - 3; y <= row * 1080 / 480 + 3; y++)
				darkest = Math.min(darkest, Color.red(preview.getPixel(700, y)));
			assertTrue("line at row " + row + ": " + darkest, darkest < 100);
		}
	}

	@Test
	public void analysisWithoutSelectionAsksForOne() {
		// No row was clicked, so nothing is selected: only the toast appears and no activity
		// starts.
		video.analysisButton.performClick();
		assertEquals("please select one picture!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(video).getNextStartedActivity());
	}

	@Test
	public void withoutCardNoResultImageIsShown() {
		// The card is removed after the live view is entered but before the analysis, so the list
		// still holds the picture but no result image is shown.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertNull(VideoTest.shown(analyse(false).findViewById(R.id.mypicture1)));
	}

	@Test
	public void backReturnsToTheLiveView() {
		Analysis analysis = analyse(false);
		// The Back key is handed straight to onKeyDown. The intent must carry the saved address,
		// the stored user number as a long CHANNEL and type 1.
		analysis.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent intent = shadowOf(analysis).getNextStartedActivity();
		assertEquals(Video.class.getName(), intent.getComponent().getClassName());
		assertEquals("127.0.0.1", intent.getExtras().getString("IP"));
		assertEquals(Long.parseLong(VideoTest.USER), intent.getExtras().getLong("CHANNEL"));
		assertEquals(1, intent.getExtras().getInt("type"));
	}
}
