/*
 * Runs the landscape login screen. It restores the stored user number and device settings, then
 * builds a five-item toolbar and an options menu whose labels follow the stored language. State
 * lives in two private preference files: one keeps only the user number, and the other keeps the
 * address and the video, format, language, resolution and work-mode values under the same keys the
 * Net screen uses. Menu choices pass the screen size, video value and user number to Play as
 * Intent extras and then finish this screen. Back and Home open an exit confirmation instead of
 * leaving directly.
 */
package com.renridex.intraoralcamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 程序主界面，实现登陆、设置、播放等功能
 */
public class FacedetectActivity extends Activity implements View.OnClickListener {
	private RadioGroup workModeGroup;
	private RadioButton toothButton;
	private RadioButton scalpButton;
	private RadioButton skinButton;

	EditText phoneInput;
	String phoneText;
	private EditText sexInput;
	/**
	 * These match the stored language values: 0 selects the English menu strings and 1 the Chinese
	 * ones in onCreateOptionsMenu.
	 */
	private final int languageEnglish = 0;
	private final int languageChinese = 1;

	int screenWidth = 0;
	int screenHeight = 0;
	/**
	 * This is the starting user number, kept until loadUserId replaces it with the stored value or
	 * the same default.
	 */
	long userId = 13500000000L;
	int language = 0;
	int resolution = 0;
	String netIp = "192.168.1.1";
	int videoType = 0;
	int formatType = 0;
	int workMode = 0;

	private GridView toolbarGrid;
	String[] toolbarLabels;
	/**
	 * Icons pair by index with the five toolbar labels; buildMenuAdapter reads icons[i] for each
	 * label, so this array must be at least as long as the label array.
	 */
	int[] toolbarIcons = { R.drawable.tab11_nor, R.drawable.tab11_nor, R.drawable.tab12_nor, R.drawable.tab13_nor, R.drawable.tab14_nor };

	/**
	 * Writes userId under key "No" and commits synchronously; it returns true in every case, since
	 * the commit result is not read.
	 */
	final boolean saveUserId() {
		boolean ret = true;
		SharedPreferences mySharedPreferences = getSharedPreferences("MLGNowifi", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putLong("No", userId);
		editor.commit();
		return ret;
	}

	/**
	 * Reads userId back from the same file and key as saveUserId, falling back to 13500000000 when
	 * nothing has been saved yet.
	 */
	private boolean loadUserId() {
		boolean ret = true;
		SharedPreferences mySharedPreferences = getSharedPreferences("MLGNowifi", Activity.MODE_PRIVATE);
		userId = mySharedPreferences.getLong("No", 13500000000L);
		return ret;
	}

	/**
	 * Stores all six settings in MLGwifi00. Net writes the same keys, so whatever either screen
	 * saves is what the other loads.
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

	/**
	 * These defaults differ from the field initializers. With an empty store, formatType and
	 * workMode become 1, while the fields start at 0.
	 */
	final boolean loadSettings() {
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

	/**
	 * Returns the external storage root as a string only when the medium is mounted. In any other
	 * state the result is null, so callers must check it before building paths.
	 */
	public String getSdcardPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory(); // 获取跟目录
		}
		String str = sdDir == null ? null : sdDir.toString(); // no card: nothing is found under null
		return str;

	}

	/**
	 * Deletes depth first: a directory's entries go before the directory itself, because a
	 * non-empty directory cannot be removed. It returns true whenever the path existed at the
	 * start, not whether every delete succeeded.
	 */
	public boolean deleteRecursive(File fileOrDirectory) {
		boolean ret = false;
		if (fileOrDirectory.exists()) {
			if (fileOrDirectory.isFile()) {
				fileOrDirectory.delete();
			} else if (fileOrDirectory.isDirectory()) {
				File[] entries = fileOrDirectory.listFiles();
				for (int i = 0; i < entries.length; i++) {
					deleteRecursive(entries[i]);
				}
			}
			// Removes the directory once its children are gone; for a plain file this repeats the
			// delete above.
			fileOrDirectory.delete();
			ret = true;
		}
		return ret;
	}

	public void onClick(View v) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 屏幕设置为横屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// This must run before setContentView below, because the framework rejects window feature
		// requests once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the display awake while this screen is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 获得窗口管理器
		DisplayMetrics dm = new DisplayMetrics();
		// These pixel sizes are later passed to Play as the width and high extras.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		Log.e("iMVR", "screen_width1:" + screenWidth);
		Log.e("iMVR", "screen_height1:" + screenHeight);

		String screen_width_str = Integer.toString(screenWidth);
		String screen_height_str = Integer.toString(screenHeight);
		Log.e("iMVR", screen_width_str);
		Log.e("iMVR", screen_height_str);

		setContentView(R.layout.login);
		phoneInput = (EditText) findViewById(R.id.login_phone);
		sexInput = (EditText) findViewById(R.id.login_sex);

		phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		phoneInput.setVisibility(View.VISIBLE);
		sexInput.setVisibility(View.VISIBLE);

		toothButton = (RadioButton) this.findViewById(R.id.tooth);
		scalpButton = (RadioButton) this.findViewById(R.id.scalp);
		skinButton = (RadioButton) this.findViewById(R.id.skin);

		// Settings must be loaded before the labels are chosen, because language picks the text
		// set. Any value other than 0 gives the Chinese labels here, while the options menu shows
		// no items for values other than 0 and 1.
		loadUserId();
		loadSettings();
		toolbarLabels = new String[5];
		if (language == 0) {
			toolbarLabels[0] = "Add";
			toolbarLabels[1] = "Config";
			toolbarLabels[2] = "Search";
			toolbarLabels[3] = "Delete";
			toolbarLabels[4] = "Enter";

			toothButton.setText("tooth");
			scalpButton.setText("scalp");
			skinButton.setText("skin");
		} else {
			toolbarLabels[0] = "注册";
			toolbarLabels[1] = "配置";
			toolbarLabels[2] = "搜索";
			toolbarLabels[3] = "删除";
			toolbarLabels[4] = "登录";

			toothButton.setText("牙科");
			scalpButton.setText("头皮");
			skinButton.setText("皮肤");
		}

		workModeGroup = (RadioGroup) this.findViewById(R.id.myworkmodeGroup);
		// The three work-mode buttons stay hidden, yet the group is still checked and given a
		// listener below.
		toothButton.setVisibility(View.INVISIBLE);
		scalpButton.setVisibility(View.INVISIBLE);
		skinButton.setVisibility(View.INVISIBLE);

		// The loaded workMode is overwritten with 0, so the tooth button is the one checked.
		workMode = 0;
		if (workMode == 0)
			workModeGroup.check(R.id.tooth);
		else if (workMode == 1)
			workModeGroup.check(R.id.scalp);
		else
			workModeGroup.check(R.id.skin);
		// The listener is attached after the initial check, so that programmatic check does not
		// reach it.
		workModeGroup.setOnCheckedChangeListener(new FacedetectRegionListener(this));

		// Shows the restored user number, for example 13500000000 when none was saved.
		phoneText = Long.toString(userId);
		phoneInput.setText(phoneText);

		toolbarGrid = (GridView) findViewById(R.id.GridView_toolbar);
		toolbarGrid.setSelector(R.drawable.toolbar_menu_item);
		toolbarGrid.setBackgroundResource(R.drawable.menu_bg2);
		// Five columns lay the five labels out in a single row.
		toolbarGrid.setNumColumns(5);
		toolbarGrid.setGravity(Gravity.CENTER);
		toolbarGrid.setVerticalSpacing(10);
		toolbarGrid.setHorizontalSpacing(10);

		toolbarGrid.setAdapter(buildMenuAdapter(toolbarLabels, toolbarIcons));

		toolbarGrid.setOnItemClickListener(new FacedetectItemClickListener(this));
	}
	
	/**
	 * Asks for confirmation before deleting a user; each button gets a listener built around this
	 * activity.
	 */
	final void showDeleteUserDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("");
		builder.setMessage("Delete User?");
		builder.setPositiveButton("Yes", new FacedetectDeleteDialogListener(this));
		builder.setNegativeButton("No", new FacedetectCancelDialogListener(this));
		builder.create().show();
	}
	
	/**
	 * Shown for Back and Home, so leaving the screen always goes through this confirmation.
	 */
	private void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.icon);
		builder.setTitle("");
		builder.setMessage("Exit system?");
		builder.setPositiveButton("Yes", new ExitConfirmListener(this));
		builder.setNegativeButton("No", new FacedetectNoOpDialogListener(this));
		builder.create().show();
	}
	
	/**
	 * Builds one map per title holding the icon id and the text, under the two keys the item_menu
	 * layout binds to item_image and item_text. The loop runs over titles, so icons needs at least
	 * as many entries.
	 */
	private SimpleAdapter buildMenuAdapter(String[] titles, int[] icons) {
		ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < titles.length; i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("itemImage", icons[i]);
			item.put("itemText", titles[i]);
			items.add(item);
		}
		return new SimpleAdapter(this, items, R.layout.item_menu, new String[] { "itemImage", "itemText" }, new int[] { R.id.item_image, R.id.item_text });
	}

	/**
	 * 创建选项菜单
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Language 0 uses the English strings and 1 the Chinese ones. Any other value leaves the menu
		// empty.
		switch (language) {
		case languageEnglish:
			// The ids 1 to 4 given here are the cases onOptionsItemSelected switches on.
			menu.add(0, 1, 0, R.string.net);
			menu.add(0, 2, 1, R.string.play);
			menu.add(0, 3, 2, R.string.del);
			menu.add(0, 4, 3, R.string.exit);
			break;
		case languageChinese: 
			menu.add(0, 1, 0, R.string.netc);
			menu.add(0, 2, 1, R.string.playc);
			menu.add(0, 3, 2, R.string.delc);
			menu.add(0, 4, 3, R.string.exitc);
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: // 虚拟按钮
			showExitDialog();
			return true;
		case KeyEvent.KEYCODE_HOME: // home按钮
			showExitDialog();
			return true;
		default:
			break;
		}
		// Back and Home are consumed, so the dialog decides; other keys go to the superclass handler.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 按相应菜单列根据用户的选择作出不同的操作，选择网络选项出现网络界面
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			Intent intent = new Intent();
			intent.setClass(this, Net.class);
			startActivity(intent);
			this.finish(); // 关闭
			break;
		case 2:
			// Reloads settings so that the video value sent to Play is the one currently stored,
			// not the one loaded when this screen started.
			loadSettings();
			Intent intent2 = new Intent();
			intent2.setClass(this, Play.class);// 跳转到play

			Bundle bun2 = new Bundle();
			bun2.putInt("Video", videoType);
			bun2.putInt("width", screenWidth);
			bun2.putInt("high", screenHeight);
			bun2.putLong("userid", userId);
			// A dellabel of 0 makes Play play the tapped file; case 3 sends 1, which makes Play
			// delete it instead.
			bun2.putInt("dellabel", 0);
			intent2.putExtras(bun2);
			startActivity(intent2);
			// Finishing removes the login screen from the stack; Play's Back and Return start a
			// new instance.
			this.finish(); // 关闭
			break;
		case 3:
			loadSettings();
			Intent intent3 = new Intent();
			intent3.setClass(this, Play.class);// 跳转到play

			Bundle bun3 = new Bundle();
			bun3.putInt("Video", videoType);
			bun3.putInt("width", screenWidth);
			bun3.putInt("high", screenHeight);
			bun3.putLong("userid", userId);
			bun3.putInt("dellabel", 1);
			intent3.putExtras(bun3);
			startActivity(intent3);
			this.finish(); // 关闭
			break;
		case 4:
			// Option 4 closes this screen directly, without the confirmation that Back shows.
			this.finish();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

}
