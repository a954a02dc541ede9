/*
 * Runs the full-screen, landscape camera screen. onCreate reads the stream source, address and
 * user number from the launching intent, picks a layout by screen width and configures VideoView.
 * It then starts either a local file stream, or a network stream alongside a CaptureServerThread
 * on its own thread. Saved .bmp captures in the folder named after the user number fill the static
 * imagePaths list, which a VideoListAdapter shows in a side ListView. Settings are read from the
 * MLGwifi00 shared preferences on every getter call. Static fields carry capture requests and the
 * last saved file between this activity, VideoView and VideoHandler.
 */
package com.renridex.intraoralcamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class Video extends Activity {
	VideoView videoView;
	int frameIndex = 0;
	/**
	 * Screen size from the launching intent's width and high extras; screenWidth alone chooses the
	 * layout in onCreate.
	 */
	int screenHeight = 0;
	int screenWidth = 0;
	private String ipAddress;
	private String port;
	/**
	 * Read from the CHANNELS extra and passed to setupFrameBuffer as the video type.
	 */
	public int videoType;
	/**
	 * Read from the CHANNEL extra; it names the image folder and is passed to startNetworkStream.
	 */
	public long userId;

	Socket socket = null;
	OutputStream out = null;
	InputStream in = null;
	public Button deleteButton;
	public ImageButton alarmButton;
	public ImageButton alarmRecButton;
	ServerSocket serverSocket;
	/**
	 * onCreate sets this to 0 just before startNetworkStream and to 1 once that call returns.
	 */
	int streamState = 0;
	String networkType = "gprs";

	int lastState = 0;
	/**
	 * Counts updateAlarm calls without an alarm since the last one that had it; see updateAlarm.
	 */
	int alarmCounter = 0;
	int startCodeIndex = 0;
	
	boolean running = false;
	public int selectedMode = 0;
	/**
	 * From the type extra: 0 plays a local file, 1 opens a network stream, and any other value
	 * starts neither.
	 */
	private int sourceType = 0;
	public int frameLimit = 0;
	/**
	 * Video width chosen together with the layout in onCreate and handed to
	 * VideoView.setDisplayParams.
	 */
	public int displayWidth = 0;
	private String filePath="";

	private String folderName;
	Bitmap imageBitmap = null;
	Bitmap thumbBitmap = null;
	public ImageView previewImage;
	int lastPosition = 0;
	ListView catalogList;
	public Button compareButton;
	public Button analysisButton;
	Thread captureThread;
	public int imageTotal = 0;
	public boolean isCapturing = false;
	public boolean pictureSelected = false;
	public String selectedPicture;
	// Set to 1 by the Capture button or the camera's shutter packet; VideoView saves the next frame.
	public static int captureRequested = 0;
	// The file VideoView saved last; VideoHandler adds it to the picture list.
	public static String capturedFilePath;
	public static int selectedIndex;
	private Button captureButton;
	private Button recordButton;
	public String statusText = "";
	public boolean isRecording = false;
	/**
	 * Set only in onDestroy, at the same time as serverSocket is closed.
	 */
	boolean exitRequested = false;
	public int languageType = 0;
	public String displayParam;

	/**
	 * Compares the text after the last dot, ignoring case, so "IMG.BMP" passes. With no dot,
	 * lastIndexOf gives -1 and the whole path is compared instead.
	 */
	private boolean isBmpFile(String path) {
		String fpath = path;
		int index = fpath.lastIndexOf(".");
		String tmp = fpath.substring(index + 1, fpath.length());
		if (tmp.toLowerCase().equals("bmp"))
			return true;
		return false;
	}

	/**
	 * Returns full paths as Strings in a raw List, in whatever order listFiles gives. A file is
	 * kept only if it is a .bmp and its name is longer than 17 characters, so an 18-character name
	 * passes and a 17-character one does not.
	 */
	final List listImageFiles() {
		List photoFileList = new ArrayList();
		// Images live in a folder named after the user number, directly under external storage.
		String pathName = Environment.getExternalStorageDirectory().toString()
				+ "/" + folderName + "/";

		File path = new File(pathName);
		File[] fileList = path.listFiles();
		for (int i = 0; fileList != null && i < fileList.length; i++) { // null: no folder yet
			File fileItem = fileList[i];
			if (isBmpFile(fileItem.getPath())) {
				if (fileItem.getName().length() > 17)
					photoFileList.add(fileItem.getPath());
			}
		}
		return photoFileList;
	}

	private void showExitDialog() {

		AlertDialog.Builder ad = new AlertDialog.Builder(Video.this);
		ad.setIcon(R.drawable.icon);
		ad.setTitle("");
		ad.setMessage("Exit Video?");
		ad.setPositiveButton("Yes", new VideoExitDialogListener(this));
		ad.setNegativeButton("No", new VideoNoOpDialogListener(this));
		ad.create().show();
	}
		
	final void showDeleteDialog() {

		AlertDialog.Builder ad = new AlertDialog.Builder(Video.this);
		ad.setIcon(R.drawable.icon);
		ad.setTitle("");
		ad.setMessage("Delete file?");
		ad.setPositiveButton("Yes", new DeleteFilesListener(this));
		ad.setNegativeButton("No", new CancelDialogListener(this));
		ad.create().show();
	}
	
	VideoListAdapter listAdapter;
	
	/**
	 * The first decode sets inJustDecodeBounds, so it only fills outWidth and outHeight and
	 * returns no pixels; the second decode reads the image for real. Returns null when the file
	 * cannot be decoded, otherwise a bitmap of exactly w by h, stretched if the aspect ratio
	 * differs.
	 */
	public Bitmap loadScaledBitmap(String path, int w, int h) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inPreferredConfig = Config.ARGB_8888;
		bitmap = BitmapFactory.decodeFile(path, options);
		int w_0 = options.outWidth;
		int h_0 = options.outHeight;

		Log.e("iMVR", "width:" + w_0 + "height:" + h_0);
		options.inJustDecodeBounds = false;
		// Example: a 320x240 target from a 1280x960 file gives min(4, 4), so the file is decoded
		// at 320x240. An upscale gives 0, which BitmapFactory treats as 1: the file is decoded at
		// full size and createScaledBitmap does all the resizing.
		int inSampleSize = (int) Math.min((float) w_0 / w, (float) h_0 / h);
		options.inSampleSize = inSampleSize;
		Bitmap old = BitmapFactory.decodeFile(path, options);
		if (old == null)
			return null;
		bitmap = Bitmap.createScaledBitmap(old, w, h, true);

		return bitmap;
	}
	
	void logImagePaths() {
		Log.e("iMVR", "imagePaths.size():" + imagePaths.size());
	}

	private Handler handler = new VideoHandler(this);

	/**
	 * Sends a message whose what is 4 to VideoHandler, which runs it on the thread that created
	 * the handler.
	 */
	public void notifyHandler(int code) {
		Message msg = new Message();
		msg.what = 4;
		handler.sendMessage(msg);

	}

	/**
	 * Only state 1 means capturing; any other value clears the flag.
	 */
	public void setCaptureState(int state) {
		isCapturing = state == 1;
	}

	/**
	 * Each call flips VideoView's scaleToFit. When it becomes true the controls and the catalog
	 * list are shown; when it becomes false they are hidden.
	 */
	public void toggleControls() {
		videoView.scaleToFit = !videoView.scaleToFit;
		if (videoView.scaleToFit) {
			captureButton.setVisibility(View.VISIBLE);
			recordButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.VISIBLE);
			analysisButton.setVisibility(View.VISIBLE);
			compareButton.setVisibility(View.VISIBLE);
			catalogList.setVisibility(View.VISIBLE);
			// Analysis stays visible only in work mode 2; in any other mode it is hidden again
			// right after being shown.
			if(getWorkMode()==2)
			{
			}
			else
			{
				analysisButton.setVisibility(View.INVISIBLE);
			}
		} else {
			captureButton.setVisibility(View.INVISIBLE);
			recordButton.setVisibility(View.INVISIBLE);
            deleteButton.setVisibility(View.INVISIBLE);
            analysisButton.setVisibility(View.INVISIBLE);
		    compareButton.setVisibility(View.INVISIBLE);
		    catalogList.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Returns true whenever the path existed at the call, whether or not the individual deletes
	 * succeeded. A directory's children are removed first, because a directory can only be deleted
	 * once it is empty.
	 */
	public boolean deleteRecursive(File fileOrDirectory) {
		boolean bRet = false;
		if (fileOrDirectory.exists()) {
			if (fileOrDirectory.isFile()) {
				fileOrDirectory.delete();
			} else if (fileOrDirectory.isDirectory()) {
				for (File child : fileOrDirectory.listFiles())
					deleteRecursive(child);
			}
			fileOrDirectory.delete();
			bRet = true;
		}
		return bRet;
	}

	/**
	 * Each getter opens MLGwifi00 afresh, so values saved elsewhere are seen on the next call.
	 * Defaults when unset are resolution 0, formattype 1, workmode 0 and languagetype 0.
	 */
	public int getResolution()
	{
		
		SharedPreferences cfinfo = getSharedPreferences("MLGwifi00",Context.MODE_PRIVATE);
		return cfinfo.getInt("resolution",0);
	}
	
	public int getFormatType()
	{
		SharedPreferences cfinfo = getSharedPreferences("MLGwifi00",Context.MODE_PRIVATE);
		return cfinfo.getInt("formattype",1);
	}
	
	public int getWorkMode()
	{
		SharedPreferences cfinfo = getSharedPreferences("MLGwifi00",Context.MODE_PRIVATE);
		return cfinfo.getInt("workmode",0);
	}
	
	public int getLanguageType()
	{
		SharedPreferences cfinfo = getSharedPreferences("MLGwifi00",Context.MODE_PRIVATE);
		return cfinfo.getInt("languagetype",0);
	}
	
	/**
	 * An alarm of 1 shows the alarm icon and resets the count. Any other value counts up, and the
	 * 11th such call in a row hides the icon and resets the count to 0.
	 */
	public void updateAlarm(int alarm)
	{
		if(alarm==1)
		{
			alarmCounter =0;
			alarmButton.setVisibility(View.VISIBLE);
		}
		else
		{
			alarmCounter++;
			if(alarmCounter > 10)
			{
				alarmButton.setVisibility(View.INVISIBLE);
				alarmCounter =0;
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
 
      }
    @Override
    @SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
		                      WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        		| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        		| View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The intent must carry extras. A missing int key reads as 0 (a local source) and a
		// missing string as null.
		sourceType = bundle.getInt("type");
		ipAddress = bundle.getString("IP");
		port = bundle.getString("PORT");
		videoType = bundle.getInt("CHANNELS");
		userId = bundle.getLong("CHANNEL");
		screenWidth = bundle.getInt("width");
		screenHeight = bundle.getInt("high");
		Log.e("iMVR", "ok:" + videoType + "chan:" + userId + "screen_width:" + screenWidth);
        // pick the layout and the video display width matching the screen width; narrower and wider
        // screens get the smallest and the largest
        if(screenWidth <=854 )
        {
        	setContentView(R.layout.cameracv800);
        	displayWidth = 500;
        }
        else if(screenWidth >854 && screenWidth <= 1024 )
        {
        	setContentView(R.layout.cameracv1024);
        	displayWidth = 700;
        }
        else if(screenWidth>1024 && screenWidth <=1280 )
        {
        	// Example: a screen 1280 wide lands here and gets cameracv with display width 880,
        	// while 1281 moves to the 1920 layout with 1440.
        	setContentView(R.layout.cameracv);
        	displayWidth = 880;
        }
        else if(screenWidth>1280 && screenWidth <=1920 )
        {
        	setContentView(R.layout.cameracv1920);
        	displayWidth = 1440;
        }
        else if(screenWidth>1920 && screenWidth <=2048 )
        {
        	setContentView(R.layout.cameracv2048);
        	displayWidth = 1440;
        }
        else if(screenWidth>2048)
        {
        	setContentView(R.layout.cameracv2560);
        	displayWidth = 1920;
        }
		Log.e("iMVR", "ok");
        // The user number is written in decimal, e.g. 42 gives folder "42". listImageFiles depends
        // on this.
        folderName = Long.toString(userId);
        videoView = (VideoView) findViewById(R.id.videoview);
        // This must run after setContentView, because findViewById only sees views of the inflated
        // layout. It also uses displayWidth from the branch above.
        videoView.setDisplayParams(screenWidth, screenHeight, displayWidth, displayParam);
        captureButton = (Button) findViewById(R.id.face_capturebtn);
        recordButton = (Button) findViewById(R.id.face_recordtbtn);
        alarmButton =(ImageButton)findViewById(R.id.alarm);
        alarmRecButton =(ImageButton)findViewById(R.id.alarmrec);
        previewImage = (ImageView) findViewById(R.id.mypicture);
        deleteButton = (Button) findViewById(R.id.face_delbtn);
        compareButton = (Button) findViewById(R.id.face_Comparebtn);
        analysisButton = (Button) findViewById(R.id.face_analysisbtn);
        
		// Language 0 gets English labels; any other value gets Chinese ones.
		languageType = getLanguageType();
		if(languageType ==0)
		{
			captureButton.setText("Capture");
			recordButton.setText("Record");
			deleteButton.setText(" Del ");
			compareButton.setText("Compare");
			analysisButton.setText("Analysis");
		}
		else
		{
			captureButton.setText("抓图");
			recordButton.setText("录像");
			deleteButton.setText(" 删 除 ");
			compareButton.setText(" 对 比 ");
			analysisButton.setText("分析");
		}
    
        // The frame buffer is configured before either stream starts, using the video type plus
        // the format type and resolution from preferences.
        videoView.setupFrameBuffer(videoType, getFormatType(), getResolution(), this);
		if (sourceType == 0) {
			filePath = bundle.getString("file");
			videoView.startLocalStream(filePath);
		} else if (sourceType == 1) {
			// The capture server thread is started at maximum priority before the network stream
			// is opened.
			CaptureServerThread serverThread = new CaptureServerThread(this);
			captureThread = new Thread(serverThread);
			captureThread.setPriority(Thread.MAX_PRIORITY);
			captureThread.start();
			streamState = 0;
			videoView.startNetworkStream(ipAddress, port, userId);
			streamState = 1;
		}
		deleteButton.setOnClickListener(new DeleteClickListener(this));
		captureButton.setOnClickListener(new CaptureClickListener(this));
		recordButton.setOnClickListener(new RecordClickListener(this));
		compareButton.setOnClickListener(new CompareClickListener(this));
        // Same rule as in toggleControls: the analysis button shows only in work mode 2.
        if(getWorkMode()==2)
        {
        }
        else
        {
			analysisButton.setVisibility(View.INVISIBLE);
        }
		analysisButton.setOnClickListener(new AnalysisStartClickListener(this));
		catalogList = (ListView) findViewById(R.id.ListView_catalog);
		// imagePaths is static, so each new instance replaces the list left by the previous one
		// before the adapter is built.
		imagePaths = listImageFiles();
		// VideoHandler and DeleteFilesListener keep imageTotal in step with imagePaths.
		imageTotal = imagePaths.size();
		listAdapter = new VideoListAdapter(this,getApplicationContext());
		catalogList.setAdapter(listAdapter);
		logImagePaths();
		// 注册listview的单击事件
		catalogList.setOnItemClickListener(new PictureItemClickListener(this));
		// 预览图片
		previewImage = (ImageView) findViewById(R.id.mypicture);
		previewImage.setOnClickListener(new HidePreviewClickListener(this));
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home both open the exit confirmation and are consumed, so the dialog decides.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Ends the capture server's accept, so its port is free for the next live view.
		exitRequested = true;
		try {
			if (serverSocket != null)
				serverSocket.close();
		} catch (IOException e) {
		}
		super.onDestroy();
	}

	/**
	 * Static, so it outlives the activity instance and is reachable through the class by other
	 * code; onCreate reassigns it each time.
	 */
	static public List imagePaths = null;
	public static String currentFolder;
	public static int instanceCount = 0;
}
