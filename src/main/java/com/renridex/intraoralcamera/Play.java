/*
 * Lists the .h264 files of a storage folder and either plays or deletes the one the user taps,
 * depending on the dellabel extra sent by the login screen. showDirectory fills two parallel
 * lists, names for display and full paths, so a tapped position indexes the path directly. Playing
 * stores the chosen file in the VIDEO preference file and starts Video with the file, video value,
 * screen size and user number as extras. Deleting removes the file and shows the root folder
 * again.
 */
package com.renridex.intraoralcamera;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 处理文件目录
 */
public class Play extends ListActivity {

	/**
	 * Lists .h264 files starting at the external storage folder. Depending on dellabel, a chosen file is either played
	 * or deleted.
	 */
	private ListView fileList;
	private TextView pathView;
	int videoType = 0;
	long userId = 13500000000L;
	int height = 0;
	int width = 0;
	int deleteLabel = 0;

	/**
	 * The root is read when the activity is constructed; showDirectory compares against it to
	 * decide whether to add the Back entry.
	 */
	private String rootPath = Environment.getExternalStorageDirectory().toString();
	/**
	 * Kept index-aligned: entry i of fileNames is shown in row i, and entry i of filePaths is the
	 * path opened for that row.
	 */
	private List fileNames = null;
	private List filePaths = null;
	private String selectedFile;

	/**
	 * Commits to the VIDEO file before starting Video, so the stored file name is already written
	 * when the next screen starts. The extras carry videoType as CHANNELS and userId as CHANNEL.
	 */
	private void playSelectedVideo() {
		SharedPreferences mySharedPreferences = getSharedPreferences("VIDEO", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putBoolean("type", false);
		editor.putString("file", selectedFile);
		editor.commit();

		Intent intent = new Intent();
		intent.setClass(Play.this, Video.class);
		Bundle bun = new Bundle();
		bun.putInt("type", 0);
		bun.putString("file", selectedFile);
		bun.putInt("CHANNELS", videoType);
		bun.putInt("width", width);
		bun.putInt("high", height);
		bun.putLong("CHANNEL", userId);
		intent.putExtras(bun);
		startActivity(intent);
		this.finish(); // 关闭
	}

	private void showDirectory(String path) {
		pathView.setText(path);
		fileNames = new ArrayList();
		filePaths = new ArrayList();
		File dirFile = new File(path);
		File[] files = dirFile.listFiles();
		// The Back entry is added only below the root. The check uses string equality, so the
		// root with a trailing "/" would count as a subdirectory.
		if (!path.equals(rootPath)) {
			fileNames.add("Back to ../");
			filePaths.add(dirFile.getParent());
		}

		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			if (file.getName().equals("LOST.DIR"))
				continue;
			// Only names ending in .h264, in any letter case, are listed, so CLIP.H264 appears.
			// Folders with other names are not offered for browsing.
			if (file.getName().toLowerCase().endsWith(".h264")) {
				fileNames.add(file.getName());
				filePaths.add(file.getPath());
			}
		}
		setListAdapter(new ArrayAdapter(this, R.layout.file_row, fileNames));
	}

	/**
	 * Uses the same depth-first delete as the login screen: children first, then the path itself.
	 * A true result only says that the path existed.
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
			fileOrDirectory.delete();
			ret = true;
		}
		return ret;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play);
		pathView = (TextView) this.findViewById(R.id.mPath);
		fileList = (ListView) this.findViewById(R.layout.file_row);
		// The listing is built before the extras are read, and it does not depend on them.
		showDirectory(rootPath);

		Intent intent = this.getIntent();
		Bundle bun = intent.getExtras();
		// These keys match the ones written by the login screen's menu: Video, width, high, userid
		// and dellabel.
		videoType = bun.getInt("Video");// 读出数据时要用相应方法
		width = bun.getInt("width");
		height = bun.getInt("high");
		userId = bun.getLong("userid");
		deleteLabel = bun.getInt("dellabel");
	}

	/**
	 * 创建选项菜单
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, 1, 0, R.string.play);
		menu.add(0, 2, 0, R.string.ret);
		menu.add(0, 3, 0, R.string.exit);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The position indexes filePaths directly. This holds because the adapter shows fileNames,
		// which were built in the same order.
		File file = new File((String) filePaths.get(position));
		selectedFile = (String) filePaths.get(position);
		// Only the Back entry, or a folder whose name ends in .h264, reaches this branch.
		// selectedFile is then cleared so that the Play menu item does not open the folder.
		if (file.isDirectory()) {
			showDirectory((String) filePaths.get(position));
			selectedFile = "";
		} else {
			if (deleteLabel == 0)
				playSelectedVideo();
			else {
				File deleteFile = new File(selectedFile);
				deleteRecursive(deleteFile);
				Toast toast = Toast.makeText(getApplicationContext(), "delete file successful！", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				// Redisplays the root rather than the current folder, so deleting inside a
				// subfolder returns the view to the top.
				showDirectory(rootPath);
			}
		}
	}

	/**
	 * 按相应菜单列根据用户的选择作出不同的操作
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// 尚未选择文件时不播放
			if (selectedFile != null) {
				File file = new File(selectedFile);

				// Only a path naming an existing regular file is played; a folder path does
				// nothing.
				if (file.isFile()) {
					playSelectedVideo();
				}
			}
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
