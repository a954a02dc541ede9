/*
 * Shows the settings screen for the device address and the quality, video-standard, language and
 * resolution choices kept in MLGwifi00, which the login screen reads under the same keys. On
 * creation it picks a layout by screen width and loads the stored values into the text field and
 * radio groups. Only after that does it attach change listeners built around this activity. Back,
 * Home and the Return menu item start the login screen again and finish this one.
 */
package com.renridex.intraoralcamera;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

public class Net extends Activity implements View.OnClickListener {

	private RadioGroup qualityGroup;
	private RadioGroup videoFormatGroup;
	private RadioGroup languageGroup;
	private RadioGroup resolutionGroup;
	private Button nextButton;

	EditText ipInput;
	/**
	 * The address and video defaults match those in loadSettings. formatType and workMode start at
	 * 0 here but load as 1 from an empty store.
	 */
	String netIp = "192.168.1.1";
	int videoType = 0;
	int formatType = 0;
	int language = 0;
	int resolution = 0;
	/**
	 * This value is not shown on this screen; it is only loaded and then written back by
	 * saveSettings, so a save keeps the last loaded value.
	 */
	private int workMode = 0;

	/**
	 * Writes every setting and commits synchronously, so a screen started right after reads the
	 * new values.
	 */
	final boolean saveSettings() {
		boolean ret = true;
		SharedPreferences mySharedPreferences = getSharedPreferences("MLGwifi00", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("netip", netIp);// 用putString的方法保存数据
		editor.putInt("videotype", videoType);
		editor.putInt("formattype", formatType);
		editor.putInt("languagetype", language);
		editor.putInt("resolution", resolution);
		editor.putInt("workmode", workMode);
		editor.commit();
		return ret;
	}

	private boolean loadSettings() {
		boolean ret = true;
		SharedPreferences sharedPreferences = getSharedPreferences("MLGwifi00", Activity.MODE_PRIVATE);
		netIp = sharedPreferences.getString("netip", "192.168.1.1");
		videoType = sharedPreferences.getInt("videotype", 0);
		formatType = sharedPreferences.getInt("formattype", 1);
		language = sharedPreferences.getInt("languagetype", 0);
		resolution = sharedPreferences.getInt("resolution", 0);
		workMode = sharedPreferences.getInt("workmode", 1);
		return ret;
	}

	public void onClick(View v) {

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// Widths above 1024 pick the large layout. A width of 1280 gets net1920x1080, while
		// exactly 1024 gets net1024x768.
		if (screenWidth > 1024) {
			setContentView(R.layout.net1920x1080);
		} else {
			setContentView(R.layout.net1024x768);
		}

		qualityGroup = (RadioGroup) this.findViewById(R.id.myRadioGroup);
		nextButton = (Button) findViewById(R.id.button1);
		videoFormatGroup = (RadioGroup) this.findViewById(R.id.myRadioGroupVideo);
		languageGroup = (RadioGroup) this.findViewById(R.id.myRadioGroupLanguage);
		resolutionGroup = (RadioGroup) this.findViewById(R.id.myRadioGroupResolution);
		ipInput = (EditText) findViewById(R.id.edittext2);
		ipInput.setInputType(InputType.TYPE_CLASS_TEXT);

		// Loading must follow the view lookups above, because the stored values are pushed
		// straight into these widgets.
		loadSettings();
		ipInput.setText(netIp);

		// A stored value with no matching branch, such as videoType 3, leaves the group with
		// nothing checked.
		if (videoType == 0)
			qualityGroup.check(R.id.High);
		else if (videoType == 1)
			qualityGroup.check(R.id.Mid);
		else if (videoType == 2)
			qualityGroup.check(R.id.Low);

		if (formatType == 0)
			videoFormatGroup.check(R.id.NTSC);
		else if (formatType == 1)
			videoFormatGroup.check(R.id.PAL);

		if (language == 0)
			languageGroup.check(R.id.English);
		else if (language == 1)
			languageGroup.check(R.id.Chinese);

		if (resolution == 0)
			resolutionGroup.check(R.id.D1);
		else if (resolution == 1)
			resolutionGroup.check(R.id.VGA);
		// Listeners are attached after the initial checks, so restoring the stored values does not
		// trigger them.
		resolutionGroup.setOnCheckedChangeListener(new NetResolutionListener(this));
		qualityGroup.setOnCheckedChangeListener(new NetBitrateListener(this));
		videoFormatGroup.setOnCheckedChangeListener(new NetVideoStandardListener(this));
		languageGroup.setOnCheckedChangeListener(new NetLanguageListener(this));
		nextButton.setOnClickListener(new NetIpClickListener(this));
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Ids 1 to 3 are the cases handled in onOptionsItemSelected.
		menu.add(0, 1, 0, R.string.yes);
		menu.add(0, 2, 0, R.string.ret);
		menu.add(0, 3, 0, R.string.exit);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home start a new login screen and finish this one, and the key is still passed
		// on to the superclass afterwards.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: // 虚拟按钮
			Intent intent = new Intent();
			intent.setClass(this, FacedetectActivity.class);
			startActivity(intent);
			this.finish(); // 关闭
			break;
		case KeyEvent.KEYCODE_HOME: // home按钮
			Intent intent2 = new Intent();
			intent2.setClass(this, FacedetectActivity.class);
			startActivity(intent2);
			this.finish(); // 关闭
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			break;
		case 2:
			Intent intent = new Intent();
			intent.setClass(this, FacedetectActivity.class);
			startActivity(intent);
			this.finish(); // 关闭
			break;
		case 3:
			this.finish();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
}
