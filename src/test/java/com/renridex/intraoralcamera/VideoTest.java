/*
 * Robolectric tests of the Video live view fed by a WifiCamera serving a sample H.264 file,
 * covering capture, recording, playback through Play and the picture list. The static helpers
 * device, userFolder, enterLiveView, leave, picture, shown and draw are shared with AnalysisTest,
 * CompareTest and StartApp. The static live controller holds the one live view, which must be
 * ended with leave before another is built. The decoder runs off the main thread, so tests wait on
 * decoderState and frameBuffer through await, which polls the real clock and then idles the main
 * looper so posted UI work runs. Before each test the device is set up in work mode 0. After each,
 * the camera is closed, the stream is awaited to end and the live view is destroyed.
 */
package com.renridex.intraoralcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.WifiCamera;

/** The live view from the camera stand-in, capture, record, playback, picture list. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
	/**
	 * This is the user folder name. Parsed as a long, it is also the stored number and the
	 * expected CHANNEL extra.
	 */
	static final String USER = "13612345678";
	WifiCamera camera;
	Video video;

	@Before
	public void plugInCamera() throws IOException {
		device(0);
		camera = new WifiCamera("src/test/resources/sample.h264");
	}

	@After
	public void unplugCamera() throws IOException {
		camera.close();
		// The decoder is one per process: let this test's stream end before the next one starts.
		if (video != null)
			await(() -> video.videoView.decoderState == 0);
		leave();
	}

	/** The device as the user left it: card in, camera at 127.0.0.1, a stored user with a folder. */
	static void device(int workMode) {
		// The card is mounted before mkdirs, because the folder is made under external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context app = RuntimeEnvironment.getApplication();
		// The address and the work mode are written in one synchronous commit, before any screen
		// reads them.
		app.getSharedPreferences("MLGwifi00", Context.MODE_PRIVATE).edit().putString("netip", "127.0.0.1").putInt("workmode", workMode).commit();
		app.getSharedPreferences("MLGNowifi", Context.MODE_PRIVATE).edit().putLong("No", Long.parseLong(USER)).commit();
		userFolder().mkdirs();
	}

	static File userFolder() {
		return new File(Environment.getExternalStorageDirectory(), USER);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000; // the real clock: Robolectric's stands still
		while (!condition.getAsBoolean()) {
			// The check fails only after 20 s of real time, with 20 ms between checks. An
			// interrupt is turned into a test failure.
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Once the condition holds, UI work posted by the background thread is run.
		idle();
	}

	/**
	 * Holds the one live view controller, or null when there is none.
	 */
	static ActivityController<Video> live;

	/** The login screen's Enter: the live view for the stored user. */
	static Video enterLiveView() {
		FacedetectActivity login = Robolectric.buildActivity(FacedetectActivity.class).setup().get();
		((GridView) login.findViewById(R.id.GridView_toolbar)).performItemClick(null, 4, 4);
		live = Robolectric.buildActivity(Video.class, shadowOf(login).getNextStartedActivity()).setup();
		idle();
		return live.get();
	}

	/** The live view left as the device leaves it: its stream ends, then it is destroyed. */
	static void leave() {
		// Returns at once when there is no live view, so calling leave twice does nothing the
		// second time.
		if (live == null)
			return;
		Video video = live.get();
		// The stream is awaited to end before pause, stop and destroy.
		await(() -> video.videoView.decoderState == 0);
		live.pause().stop().destroy();
		live = null;
	}

	/** A picture in the user's folder, named as captures are. */
	static File picture(String name, int width, int height, int colour) throws IOException {
		// Fills the picture with one colour and writes it as PNG data under the given name.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		File file = new File(userFolder(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** The picture an image view was given: null when it was given none. */
	static Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/** What the display shows: Robolectric never draws by itself. */
	static Bitmap draw(Activity activity) {
		// The first idle runs pending layout, so the decor view has its size. The second idle runs
		// work posted while drawing.
		idle();
		View root = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		idle();
		return screen;
	}

	private void awaitPicture(Video video) {
		// Requires both decoder state 0 and a frame buffer holding at least one non-zero byte.
		await(() -> video.videoView.decoderState == 0 && !isBlank(video.videoView.frameBuffer));
	}

	/**
	 * An empty array counts as blank.
	 */
	private static boolean isBlank(byte[] frame) {
		for (byte b : frame)
			if (b != 0)
				return false;
		return true;
	}

	/** The sample's first colour bar, red, stands near the top left of the scaled frame. */
	private void assertShowsSample(Bitmap screen, Video video) {
		int[] at = new int[2];
		video.videoView.getLocationInWindow(at);
		// Samples 150 px right and 30 px down from the view's window position, and puts the hex
		// colour in the failure message.
		int pixel = screen.getPixel(at[0] + 150, at[1] + 30);
		assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60);
	}

	private File[] bmps() {
		return userFolder().listFiles((dir, name) -> name.endsWith(".bmp"));
	}

	private void assertCaptured() {
		File[] saved = bmps();
		// Expects exactly one capture, 704x576, listed as the first row.
		assertEquals(1, saved.length);
		Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
		assertEquals(704, picture.getWidth());
		assertEquals(576, picture.getHeight());
		assertEquals(1, video.listAdapter.getCount());
		assertEquals(saved[0].getPath(), Video.imagePaths.get(0));
	}

	@Test
	public void liveViewDecodesTheCameraStreamAndDrawsIt() throws IOException {
		video = enterLiveView();
		assertEquals(0, camera.serveOne());
		awaitPicture(video);
		assertShowsSample(draw(video), video);
	}

	@Test
	public void captureButtonSavesTheNextFrame() throws IOException {
		video = enterLiveView();
		camera.serveOne();
		awaitPicture(video);
		// draw idles the main looper before the check.
		video.findViewById(R.id.face_capturebtn).performClick();
		draw(video);
		assertCaptured();
	}

	@Test
	public void shutterPacketSavesTheNextFrame() throws IOException {
		video = enterLiveView();
		camera.serveOne();
		awaitPicture(video);
		// A client that drops its connection at once leaves the capture server listening.
		try (Socket dropped = new Socket(InetAddress.getLoopbackAddress(), 40004)) {
			// With linger 0, closing sends a reset instead of a normal close.
			dropped.setSoLinger(true, 0);
		}
		camera.shutter();
		// Waits for the shutter to set the capture request before drawing.
		await(() -> Video.captureRequested == 1);
		draw(video);
		assertCaptured();
	}

	@Test
	public void recordWritesAFileThatPlayListsAndPlaysBack() throws IOException {
		video = enterLiveView();
		// The first press starts recording and shows alarmRecButton. The second press stops it.
		video.findViewById(R.id.face_recordtbtn).performClick();
		assertEquals(View.VISIBLE, video.alarmRecButton.getVisibility());
		camera.serveOne();
		awaitPicture(video);
		video.findViewById(R.id.face_recordtbtn).performClick();
		assertEquals(View.INVISIBLE, video.alarmRecButton.getVisibility());
		// The recording lands in the storage root, not in the user folder.
		File[] recorded = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.endsWith(".h264"));
		assertEquals(1, recorded.length);

		FacedetectActivity login = Robolectric.buildActivity(FacedetectActivity.class).setup().get();
		// Menu item 2 opens Play in list mode, and item 3 opens it in delete mode.
		shadowOf(login).clickMenuItem(2);
		Play play = Robolectric.buildActivity(Play.class, shadowOf(login).getNextStartedActivity()).setup().get();
		assertEquals(1, play.getListAdapter().getCount());
		assertEquals(recorded[0].getName(), play.getListAdapter().getItem(0));
		shadowOf(play.getListView()).performItemClick(0);
		Intent toVideo = shadowOf(play).getNextStartedActivity();
		assertEquals(0, toVideo.getExtras().getInt("type"));
		assertEquals(recorded[0].getPath(), toVideo.getExtras().getString("file"));
		// Playback opens a user's picture list even before the user has a folder.
		assertTrue(userFolder().delete());
		video = Robolectric.buildActivity(Video.class, toVideo).setup().get();
		awaitPicture(video);
		assertShowsSample(draw(video), video);
	}

	@Test
	public void withoutCardRecordAndCaptureSaveNothingAndTheStreamGoesOn() throws IOException {
		video = enterLiveView();
		// The card is removed after entering, so the stream is already running.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		video.findViewById(R.id.face_recordtbtn).performClick();
		camera.serveOne();
		awaitPicture(video);
		video.findViewById(R.id.face_capturebtn).performClick();
		assertShowsSample(draw(video), video);
		assertEquals(0, video.listAdapter.getCount());
	}

	@Test
	public void narrowScreenGetsTheSmallestLayout() {
		// A 720x480 landscape screen must give a displayWidth of 500.
		RuntimeEnvironment.setQualifiers("w720dp-h480dp-land");
		video = enterLiveView();
		assertEquals(500, video.displayWidth);
	}

	@Test
	public void playInDeleteModeRemovesTheFile() throws IOException {
		// The file is created in the storage root, where Play lists recordings.
		File old = new File(Environment.getExternalStorageDirectory(), "20260101101010.h264");
		assertTrue(old.createNewFile());
		FacedetectActivity login = Robolectric.buildActivity(FacedetectActivity.class).setup().get();
		shadowOf(login).clickMenuItem(3);
		Play play = Robolectric.buildActivity(Play.class, shadowOf(login).getNextStartedActivity()).setup().get();
		shadowOf(play.getListView()).performItemClick(0);
		assertFalse(old.exists());
		assertEquals("delete file successful！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, play.getListAdapter().getCount());
	}

	@Test
	public void pictureListPreviewsAndDeletesCheckedPictures() throws IOException {
		File first = picture("20260101101010.bmp", 704, 576, Color.BLUE);
		File second = picture("20260101101011.bmp", 704, 576, Color.GREEN);
		// A capture cut short leaves an empty file: it is listed, with nothing to preview.
		File empty = new File(userFolder(), "20260101101012.bmp");
		assertTrue(empty.createNewFile());
		video = enterLiveView();
		ListView list = video.findViewById(R.id.ListView_catalog);
		assertEquals(3, list.getAdapter().getCount());
		// Rows are found by indexOf, because the list order is not assumed.
		shadowOf(list).performItemClick(Video.imagePaths.indexOf(empty.getPath()));
		assertTrue(video.pictureSelected);
		assertEquals(null, shown(video.previewImage));

		shadowOf(list).performItemClick(Video.imagePaths.indexOf(first.getPath()));
		assertEquals(View.VISIBLE, video.previewImage.getVisibility());
		assertTrue(video.pictureSelected);
		assertEquals(first.getPath(), video.selectedPicture);
		assertTrue(video.previewImage.getDrawable() != null);
		// Clicking the preview hides it and clears the selection.
		video.previewImage.performClick();
		assertEquals(View.INVISIBLE, video.previewImage.getVisibility());
		assertFalse(video.pictureSelected);

		// The path is kept before deletion so the file's removal can be checked.
		String checked = (String) Video.imagePaths.get(1);
		((CheckBox) list.getChildAt(1).findViewById(R.id.cb)).setChecked(true);
		video.findViewById(R.id.face_delbtn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete file?", shadowOf(dialog).getMessage().toString());
		LoginTest.yes(dialog);
		assertFalse(new File(checked).exists());
		assertEquals(2, bmps().length);
		// The picture count and the list both drop to 2.
		assertEquals(2, video.imageTotal);
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void tapTogglesTheControlsAndList() {
		video = enterLiveView();
		View capture = video.findViewById(R.id.face_capturebtn);
		View list = video.findViewById(R.id.ListView_catalog);
		// The same tap twice hides and then shows the controls and list. The analysis button stays
		// invisible afterwards.
		video.videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(View.INVISIBLE, capture.getVisibility());
		assertEquals(View.INVISIBLE, list.getVisibility());
		video.videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(View.VISIBLE, capture.getVisibility());
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.INVISIBLE, video.analysisButton.getVisibility());
	}

	@Test
	public void backThenYesStopsTheStreamAndOpensLogin() throws IOException {
		video = enterLiveView();
		camera.serveOne();
		// Back only asks. Yes must stop the stream, reset the decoder state, start the login and
		// finish.
		LoginTest.back(video);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit Video?", shadowOf(dialog).getMessage().toString());
		assertFalse(video.isFinishing());
		LoginTest.yes(dialog);
		assertFalse(video.videoView.running);
		assertEquals(0, video.videoView.decoderState);
		assertEquals(FacedetectActivity.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());
		assertTrue(video.isFinishing());
	}
}
