/*
 * Shows a picture named by the launching intent and runs three faceCV detectors on it, showing
 * each result as a percentage and previewing that detector's result image. The detectors take the
 * frame size and the user folder. onCreate reads both from saved preferences before calling
 * faceCV.init and the three analyses in a fixed order. Each analysis divides the returned count by
 * the frame area, writes the value into its text field and loads a bitmap from the user folder
 * into the shared preview. The buttons re-run single analyses, and Back or Home starts the Video
 * activity.
 */
package com.renridex.intraoralcamera;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;

public class Analysis extends Activity {
	
	// Declare our UI components
	private EditText pigmentText;
	private EditText waterText;
	private EditText oilText;
	private Button pigmentButton;
	private Button waterButton;
	private Button oilButton;
	public ImageView previewImage;
	String folderName;
	/**
	 * Used when no user number has been saved; it also names the storage folder.
	 */
	long userId = 13500000000L;
	private Bitmap resultBitmap;
	int screenWidth, screenHeight;
	int languageType = 0;
	int resolution = 0;
	String netIp = "192.168.1.1";
	int videoType = 0;
	int formatType = 0;
	int workMode = 0;
	/**
	 * Set only by computeFrameSize; every analysis divides by frameWidth * frameHeight, so it must
	 * run before them.
	 */
	int frameWidth = 0;
	int frameHeight = 0;
	private String fileName="";
	/**
	 * Thresholds passed to the detectors; onCreate replaces all four when the addp extra is 1.
	 */
	private int waterParam1 = 133;
	private int waterParam2 =141;
	private int oilParam = 165;
	private int pigmentParam = 126;
	private int addPoints = 0;
	/**
	 * Target preview width, chosen in onCreate from the screen width; the target height is always
	 * screenHeight.
	 */
	private int previewSize = 0;

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Reads the saved user number, falling back to the same default as the field; it always
	 * returns true.
	 */
	private boolean loadUserId()
	{
		SharedPreferences prefs = getSharedPreferences("MLGNowifi", Activity.MODE_PRIVATE);
		userId = prefs.getLong("No", 13500000000L);
	
		return true;
	}

	/**
	 * Loads the video settings used for the frame size and the Video hand-off; an unset workmode
	 * defaults to 1, not to the field's 0.
	 */
	private boolean loadSettings()
	{
		SharedPreferences getV = getSharedPreferences("MLGwifi00", Activity.MODE_PRIVATE);
		netIp = getV.getString("netip", "192.168.1.1");
		videoType = getV.getInt("videotype", 0);
		formatType = getV.getInt("formattype", 0);
		languageType = getV.getInt("languagetype", 0);
		resolution = getV.getInt("resolution", 0);
		workMode = getV.getInt("workmode", 1);
		
		return true;
	}

	/**
	 * Picks the detector frame size from videoType, resolution and formatType. Example: videoType
	 * 0, resolution 0, formatType 1 gives 704x576; videoType 2 with resolution 1 gives 320x240.
	 */
	private void computeFrameSize()
	{
		if (videoType == 2) {
			if(resolution == 0) {
				if(formatType == 0) {
					frameWidth = 352;
					frameHeight = 240;
				}
				else {
					frameWidth = 352;
					frameHeight = 288;
				}
			}
			else {
				frameWidth = 320;
				frameHeight = 240;
			}
		}
		else {
			if(resolution == 0) {
				if(formatType == 0) {
					frameWidth = 704;
					frameHeight = 480;
				}
				else {
					frameWidth = 704;
					frameHeight = 576;
				}
			}
			else {
				frameWidth = 640;
				frameHeight = 480;
			}
		}
	}

    public Bitmap loadScaledBitmap( String filePath, int width, int height ){
		BitmapFactory.Options options = new BitmapFactory.Options(); 
		options.inJustDecodeBounds = true;
	
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// With inJustDecodeBounds set, this call only fills outWidth and outHeight, so the first
		// pass never holds the full image.
		BitmapFactory.decodeFile(filePath, options);
		int imageHeight = options.outHeight;
		int imageWidth = options.outWidth;
	
		Log.e("iMVR", "width:" + imageWidth + "height:" + imageHeight);
		options.inJustDecodeBounds = false;
	
		// Example: a 1408x960 file into 700x400 gives min(2.01, 2.4) = 2.01, so every second pixel
		// is decoded, giving 704x480.
		float scale = Math.min( (float)imageWidth/(float)width, (float)imageHeight/(float)height );
		// inSampleSize is the integer part of the smaller source-to-target ratio, so the decoded
		// image is never smaller than the target; any upscale gives 0, which the decoder treats
		// as no subsampling.
		options.inSampleSize = (int)scale;
		Bitmap decoded = BitmapFactory.decodeFile(filePath, options);
		if (decoded == null)
			return null;
	
		// The final scale ignores aspect ratio and stretches to exactly width by height.
		Bitmap scaledBitmap = Bitmap.createScaledBitmap( decoded, width, height, true );
		return scaledBitmap;
	}
	
	// Returns the part after the last '/'; the first character is never checked for a separator
	public String getFileName(String pathandname){
		int count=0;
	       
		if(pathandname!=null){
			int length = pathandname.length();
			// Example: "/sdcard/a.jpg" stops at the '/' at index 7 with count 5, so substring(8)
			// returns "a.jpg".
			for(int end = length - 1; end > 0 && pathandname.charAt(end) != '/'; end--) {
				count++;
			}
			pathandname = pathandname.substring(length - count);
			return pathandname;
		}
		return pathandname;
	}

	public void analyzeOil()
	{
		int detected;
		int result;

		Log.e("iMVR", "file:" + getFileName(fileName));
		// The detector gets the bare name of the intent file plus the user folder, and it returns
		// a pixel count.
		detected = faceCV.detectoil( frameWidth, frameHeight, oilParam, folderName, getFileName(fileName));
		
		result = detected * 100 / (frameWidth * frameHeight);
		Log.e("iMVR", "oil percent:" + result);
		// A share under 1% is redone per thousand, then per ten thousand, so a small count still
		// shows a nonzero number. Example: 2000 of 704*480 = 337920 gives 0, then 2000*1000/337920
		// = 5, shown as "5%". The per-ten-thousand step runs only when detected*1000 is under the
		// area, so its product stays small.
		if(result < 1)
			result = detected *1000/(frameWidth*frameHeight);
		if(result < 1) 
			result = detected *10000/(frameWidth*frameHeight);
		// The oil value shown is never below 3.
		if(result < 3) 
			result = 3;
		
		String  str1 = Integer.toString(result);
		oilText.setText(str1 + "%");
		
		// The detector is expected to have written oil.bmp under the user folder before this
		// point; loading it depends on that.
		String resultPath = getStorageDir() + "/" +folderName+ "/" +"oil.bmp";
		Bitmap bitmap = loadScaledBitmap( resultPath, previewSize, screenHeight);
	 	previewImage.setImageBitmap(bitmap);
	}

	public void analyzeWater()
	{
		int result;
		
		Log.e("iMVR", "file:" + getFileName(fileName));
		result = faceCV.detectwater(frameWidth, frameHeight, waterParam1, waterParam2, folderName, getFileName(fileName));
		// Unlike the other two analyses, water has no fallback scaling and no floor, so a share
		// under 1% shows as "0%".
		result = result * 100 / (frameWidth * frameHeight);
		
		String  str1 = Integer.toString(result);
		waterText.setText(str1 + "%");
		
		String resultPath = getStorageDir() + "/" +folderName+ "/" +"water.bmp";
		Bitmap bitmap = loadScaledBitmap( resultPath, previewSize, screenHeight);
		previewImage.setImageBitmap(bitmap);
	}

	public void analyzePigment()
	{
		int detected;
		int result;
		
		Log.e("iMVR", "file:" + getFileName(fileName));
		detected = faceCV.detectpigment(frameWidth, frameHeight, pigmentParam, folderName, getFileName(fileName));
		// Same per-thousand and per-ten-thousand fallback as analyzeOil, but with no floor, so 0
		// can be shown.
		result = detected * 100 / (frameWidth * frameHeight);
		if(result < 1)
			result = detected *1000/(frameWidth*frameHeight);
		if(result < 1) 
			result = detected *10000/(frameWidth*frameHeight);

		String  str1 = Integer.toString(result);
		pigmentText.setText(str1 + "%");

		String resultPath = getStorageDir() + "/" +folderName+ "/" +"pigment.bmp";
		Bitmap bitmap = loadScaledBitmap( resultPath, previewSize, screenHeight);
		// Each analysis replaces the shared preview, so after onCreate the oil image is the one
		// left visible.
		previewImage.setImageBitmap(bitmap);
	}
		
		
    /* 获取存储卡的挂载状态、公共目录 */
    public String  getStorageDir(){
	    //判断sdcard存在与否
	    boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	    File sdDir = sdCardExist ? Environment.getExternalStorageDirectory() : null;
	    // When no card is mounted the path is null, and nothing is found under it.
	    return sdDir == null ? null : sdDir.toString();
    }


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
        		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		Bundle extras = this.getIntent().getExtras();
		// The launching intent must carry extras; getExtras() returning null would fail here.
		// "file1" is a full path, used both to load the preview and, reduced by getFileName, for
		// the detectors.
		fileName = extras.getString("file1");
		addPoints = extras.getInt("addp");
		Log.e("iMVR", "sname111111:"+fileName + "addp:" + addPoints);
		if(addPoints == 1) {
			waterParam1 = 131;
			waterParam2 = 141;
			oilParam = 167;
			pigmentParam = 124;
		}
		
        // Screen width picks the layout and preview width. Example: 1024 selects analysis1024 and
        // 700; widths under 800 or over 2048 fall through to analysis1920.
        if( screenWidth >= 800 && screenWidth <=854) {	//wvga
    		setContentView(R.layout.analysis800);
    		previewSize = 500;
        }
        else if( screenWidth > 854 && screenWidth <=1024) {	//WSVGA
    		setContentView(R.layout.analysis1024);
    		previewSize = 700;
        }
        else if( screenWidth > 1024 && screenWidth <= 1280) {	//WXGA
    		setContentView(R.layout.analysis);
    		previewSize = 880;
        }
        else if( screenWidth > 1280 && screenWidth <= 1920) {	//1080P
    		setContentView(R.layout.analysis1920);
    		previewSize = 1440;
        }
        else if( screenWidth > 1920 && screenWidth <= 2048) {
    		setContentView(R.layout.analysis2048);
    		previewSize = 1440;
        }
        else {
    		setContentView(R.layout.analysis1920);
    		previewSize = 1440;
        }
		
		// Init the editText (result)
		pigmentText = (EditText)findViewById(R.id.analysis_colortext);
		waterText = (EditText)findViewById(R.id.analysis_watertext);
		oilText = (EditText)findViewById(R.id.analysis_oiltext);
		// Order matters: the settings must be loaded before computeFrameSize, and the frame size
		// and folder must be set before the analyses divide by the area.
		loadUserId();
		loadSettings();
		computeFrameSize();

		// The user number, as decimal text, names the storage subfolder where the detectors read the
		// picture and write their result images.
		folderName = Long.toString(userId);
        // Init Buttons
		pigmentButton = (Button) findViewById(R.id.pigment_btn);
		waterButton = (Button) findViewById(R.id.water_btn);
		oilButton = (Button) findViewById(R.id.analysis_btn);
		
		previewImage = (ImageView) findViewById(R.id.mypicture1);
		resultBitmap = loadScaledBitmap( fileName, previewSize, screenHeight);
		previewImage.setImageBitmap(resultBitmap);
		// Init runs once, before the first detector call, and the buttons are wired only after the
		// three initial analyses have run.
		faceCV.init(  );
		analyzePigment();
		analyzeWater();
		analyzeOil();

		pigmentButton.setOnClickListener(new PigmentClickListener(this));
		waterButton.setOnClickListener(new WaterClickListener(this));
		oilButton.setOnClickListener(new OilClickListener(this));		
	}
			
	@Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
    	super.onCreateOptionsMenu(menu);
    	menu.add(0,1,0,"Return");
    	menu.add(0,2,1,"Exit");
    	return true;
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back or Home reloads the Wi-Fi settings so the video screen reopens with the current IP
		// and video type, then this activity finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			loadSettings();
			Intent intent = new Intent();
			intent.setClass(Analysis.this, Video.class);
			Bundle bdl = new Bundle();
			bdl.putInt("type", 1);
			bdl.putString("IP", netIp);
			// The port is fixed, and the saved user number travels under "CHANNEL".
			bdl.putString("PORT", "40003");
			bdl.putInt("CHANNELS", videoType);
			bdl.putLong("CHANNEL", userId);
			bdl.putInt("width", screenWidth);
			bdl.putInt("high", screenHeight);
			intent.putExtras(bdl);
			startActivity(intent);
			this.finish();
		}

        // Even after finish(), the key is still passed to the superclass, whose result is
        // returned.
        return super.onKeyDown(keyCode, event);
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	boolean result=true;
    	
    	switch(item.getItemId()){
    	// Return and Exit are reported as handled but trigger no action here; other items go to
    	// the superclass.
    	case 1:
    	case 2:
    		break;
    	default:
    		result=super.onOptionsItemSelected(item);
    	}
    	return result;
    }
}
