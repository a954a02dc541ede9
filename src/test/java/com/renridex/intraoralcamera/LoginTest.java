/*
 * Robolectric tests of FacedetectActivity: its five-button toolbar, its options menu, its Back
 * handling, and the Net settings screen it opens. Each test mounts the card first, because a user
 * exists only as a folder on external storage named by the number in the phone field. The
 * preferences "MLGNowifi" and "MLGwifi00" hold the stored number, the language, the camera address
 * and other settings read when a screen starts. start() builds a new login activity and keeps it
 * in login, so the helpers act on the latest one. back() and yes() are shared with VideoTest and
 * idle the main looper so that showing or handling a dialog is finished before the test asserts.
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
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The login screen, its users, its menu and the Net settings screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	FacedetectActivity login;

	@Before
	public void mountCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private FacedetectActivity start() {
		return login = Robolectric.buildActivity(FacedetectActivity.class).setup().get();
	}

	/**
	 * The position is also passed as the item id.
	 */
	private void toolbar(int position) {
		((GridView) login.findViewById(R.id.GridView_toolbar)).performItemClick(null, position, position);
	}

	private File userFolder(String user) {
		return new File(Environment.getExternalStorageDirectory(), user);
	}

	/**
	 * Reads the visible label from the "itemText" entry of the adapter's map item.
	 */
	private String label(int position) {
		Adapter grid = ((GridView) login.findViewById(R.id.GridView_toolbar)).getAdapter();
		return (String) ((Map) grid.getItem(position)).get("itemText");
	}

	/** The Back key pressed and let go, as the device sends it. */
	static void back(Activity activity) {
		// Both the press and the release are sent, as on the device.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void yes(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startShowsToolbarAndStoredUser() {
		// With nothing stored, the phone field shows a default number.
		start();
		assertEquals(5, ((GridView) login.findViewById(R.id.GridView_toolbar)).getAdapter().getCount());
		String[] english = { "Add", "Config", "Search", "Delete", "Enter" };
		for (int i = 0; i < 5; i++)
			assertEquals(english[i], label(i));
		assertEquals("13500000000", ((EditText) login.findViewById(R.id.login_phone)).getText().toString());

		// The commit is synchronous, so the next start reads the new number and the language
		// setting 1, which switches the labels to Chinese.
		RuntimeEnvironment.getApplication().getSharedPreferences("MLGNowifi", Context.MODE_PRIVATE).edit().putLong("No", 13912345678L).commit();
		RuntimeEnvironment.getApplication().getSharedPreferences("MLGwifi00", Context.MODE_PRIVATE).edit().putInt("languagetype", 1).commit();
		start();
		assertEquals("注册", label(0));
		assertEquals("登录", label(4));
		assertEquals("13912345678", ((EditText) login.findViewById(R.id.login_phone)).getText().toString());
	}

	@Test
	public void addSearchAndDeleteUser() throws Exception {
		start();
		((EditText) login.findViewById(R.id.login_phone)).setText("13800000001");
		// Search before Add reports no user. Add creates the folder, a second Add reports that the
		// user exists, and Search then finds it.
		toolbar(2);
		assertEquals("no user！", ShadowToast.getTextOfLatestToast());
		toolbar(0);
		assertEquals("Create user successful！", ShadowToast.getTextOfLatestToast());
		assertTrue(userFolder("13800000001").isDirectory());
		toolbar(0);
		assertEquals("User exist！", ShadowToast.getTextOfLatestToast());
		toolbar(2);
		assertEquals("user exist！", ShadowToast.getTextOfLatestToast());
		// With the card removed, Search reports no user even though the folder remains.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		toolbar(2);
		assertEquals("no user！", ShadowToast.getTextOfLatestToast());
		mountCard();
		// A file inside the folder shows that Delete removes the folder together with its content.
		assertTrue(new File(userFolder("13800000001"), "20260101101010.bmp").createNewFile());

		toolbar(3);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete User?", shadowOf(dialog).getMessage().toString());
		yes(dialog);
		assertEquals("delete user successful！", ShadowToast.getTextOfLatestToast());
		assertFalse(userFolder("13800000001").exists());
		// Deleting again still asks first, and confirming then reports no user.
		toolbar(3);
		yes(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("no user！", ShadowToast.getTextOfLatestToast());

		// An empty number names no user: each button says so.
		((EditText) login.findViewById(R.id.login_phone)).setText("");
		// Buttons 0, 2 and 4 are pressed one at a time, with the toast reset before each press.
		for (int position : new int[] { 0, 2, 4 }) {
			ShadowToast.reset();
			toolbar(position);
			assertEquals("no user！", ShadowToast.getTextOfLatestToast());
		}
		toolbar(3);
		yes(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("no user！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void enterOpensLiveViewOnlyForExistingUser() {
		start();
		// The default number has no folder yet, so Enter only shows a toast and starts nothing.
		toolbar(4);
		assertEquals("No User！please press ‘Add’ button", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(login).getNextStartedActivity());

		// Once the address is saved and the folder exists, Enter starts Video with type 1, port,
		// number, width and height, and finishes the login.
		RuntimeEnvironment.getApplication().getSharedPreferences("MLGwifi00", Context.MODE_PRIVATE).edit().putString("netip", "127.0.0.1").commit();
		userFolder("13500000000").mkdirs();
		toolbar(4);
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(Video.class.getName(), intent.getComponent().getClassName());
		Bundle extras = intent.getExtras();
		assertEquals(1, extras.getInt("type"));
		assertEquals("127.0.0.1", extras.getString("IP"));
		assertEquals("40003", extras.getString("PORT"));
		assertEquals(13500000000L, extras.getLong("CHANNEL"));
		assertEquals(1280, extras.getInt("width"));
		assertEquals(800, extras.getInt("high"));
		assertTrue(login.isFinishing());
	}

	@Test
	public void netSavesEachSettingAndShowsItAgain() {
		start();
		toolbar(1);
		Intent toNet = shadowOf(login).getNextStartedActivity();
		// Net is built from the Config intent. Each radio group and the address are set, and
		// button1 saves them.
		Net net = Robolectric.buildActivity(Net.class, toNet).setup().get();
		((RadioGroup) net.findViewById(R.id.myRadioGroup)).check(R.id.Low);
		((RadioGroup) net.findViewById(R.id.myRadioGroupVideo)).check(R.id.NTSC);
		((RadioGroup) net.findViewById(R.id.myRadioGroupLanguage)).check(R.id.Chinese);
		((RadioGroup) net.findViewById(R.id.myRadioGroupResolution)).check(R.id.VGA);
		((EditText) net.findViewById(R.id.edittext2)).setText("127.0.0.1");
		net.findViewById(R.id.button1).performClick();

		// A Net built without an intent reads each saved choice back.
		Net again = Robolectric.buildActivity(Net.class).setup().get();
		assertEquals(R.id.Low, ((RadioGroup) again.findViewById(R.id.myRadioGroup)).getCheckedRadioButtonId());
		assertEquals(R.id.NTSC, ((RadioGroup) again.findViewById(R.id.myRadioGroupVideo)).getCheckedRadioButtonId());
		assertEquals(R.id.Chinese, ((RadioGroup) again.findViewById(R.id.myRadioGroupLanguage)).getCheckedRadioButtonId());
		assertEquals(R.id.VGA, ((RadioGroup) again.findViewById(R.id.myRadioGroupResolution)).getCheckedRadioButtonId());
		assertEquals("127.0.0.1", ((EditText) again.findViewById(R.id.edittext2)).getText().toString());

		// Back from Net starts the login, and the Chinese choice then shows in the new login's
		// Enter label.
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(FacedetectActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		start();
		assertEquals("登录", label(4));
	}

	@Test
	public void menuOpensNetAndPlayAndExits() {
		start();
		// Menu item 1 opens Net, items 2 and 3 open Play with dellabel 0 and 1 (item - 2), and
		// item 4 finishes. Each item is tried on a fresh login.
		assertTrue(shadowOf(login).clickMenuItem(1));
		assertEquals(Net.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		for (int item = 2; item <= 3; item++) {
			start();
			shadowOf(login).clickMenuItem(item);
			Intent intent = shadowOf(login).getNextStartedActivity();
			assertEquals(Play.class.getName(), intent.getComponent().getClassName());
			assertEquals(item - 2, intent.getExtras().getInt("dellabel"));
		}
		start();
		shadowOf(login).clickMenuItem(4);
		assertTrue(login.isFinishing());

		start();
		// Back only shows the dialog. The login finishes only after the positive button.
		back(login);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit system?", shadowOf(dialog).getMessage().toString());
		assertFalse(login.isFinishing());
		yes(dialog);
		assertTrue(login.isFinishing());
	}
}
