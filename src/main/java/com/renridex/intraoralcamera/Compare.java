/*
 * Shows two or four saved pictures side by side, or in a two-by-two grid, so they can be compared
 * by eye. Each file named in the intent extras is scaled to half the screen width and to either
 * the full or half screen height. When one or three pictures are passed, the empty slot gets a
 * bundled splash image. That image is first written out as an uncompressed 24-bit BMP on external
 * storage and then decoded back through the same scaling path. Stored preferences supply the
 * language, work mode and connection values, and the connection values are handed to the Video
 * activity when Back or Home is pressed.
 */
package com.renridex.intraoralcamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class Compare extends Activity {

	/**
	 * The four quadrant views; the bottom pair is created only when more than two files are
	 * passed, so they stay null otherwise.
	 */
	ImageView topLeftImage;
	ImageView topRightImage;
	ImageView bottomLeftImage;
	ImageView bottomRightImage;

	/**
	 * Paths read from the "file1" to "file4" extras in onCreate; which of them are displayed
	 * depends on fileNum.
	 */
	private String filePath1 = "";

	private String filePath2 = "";

	private String filePath3 = "";

	private String filePath4 = "";

	
	/**
	 * Number of pictures from the "filenum" extra: up to 2 selects the side-by-side layout, larger
	 * values the grid, and 1 or 3 puts the splash image in the last slot.
	 */
	public int fileNum = 0;

	public int pendingIndex = 0;

	/**
	 * Read from preferences in loadUserId and forwarded as "CHANNEL" when returning to Video.
	 */
	long userId = USER_ID_DEFAULT;

	/**
	 * Display size in pixels, measured once in onCreate; halves of it set every decoded picture's
	 * target size, and the full values are forwarded to Video.
	 */
	int screenWidth;
	int screenHeight;
	int languageType = 0;
	int resolution = 0;
	
	/**
	 * Filled by loadSettings; netIp and videoType go to Video as "IP" and "CHANNELS".
	 */
	String netIp = "";
	int videoType = 0;
	int formatType = 0;
	
	// 1 is reference mode
	int workMode = 0;
	
	public int pendingCount = 0;
	Bitmap cachedBitmap1 = null;
	Bitmap cachedBitmap2 = null;
	Bitmap splashBitmap = null;

	
	private static final int MENUID_DELETE = 1;
	private static final int MENUID_EXIT = 2;
	
	/**
	 * Returns the external storage root as a string only when the storage state is mounted,
	 * otherwise null.
	 */
	final String getExternalStoragePath() { 
		// 判断SD Card是否插入 
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED); 
		
		//获取根目录 
		File sdDir = null;
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory(); 
		}
        
		return sdDir == null ? null : sdDir.toString(); // no card: nothing is found under null
    } 
	
	/**
	 * Fallback when the "No" preference is absent; being static, it can be used in the field
	 * initializer above even though it is declared later.
	 */
	private static final long USER_ID_DEFAULT = 13500000000L;
	/**
	 * Routes a bitmap to a quadrant by number: 1 top-left, 2 top-right, 3 bottom-left, 4
	 * bottom-right, and any other number falls back to top-left. Numbers 3 and 4 need the grid
	 * layout, since only that layout creates those views.
	 */
	void showBitmap(Bitmap bitmap, int pentype) {

		switch (pentype) {
		case 1:
			topLeftImage.setImageBitmap(bitmap);
			break;
		case 2:
			topRightImage.setImageBitmap(bitmap);
			break;
		case 3:
			bottomLeftImage.setImageBitmap(bitmap);
			break;
		case 4:
			bottomRightImage.setImageBitmap(bitmap);
			break;
		default:
			topLeftImage.setImageBitmap(bitmap);
		}

	}

	/**
	 * Reads the stored user id from the "MLGNowifi" preferences file into userId; the result is
	 * always true.
	 */
	private boolean loadUserId() {
		final SharedPreferences preference = getSharedPreferences("MLGNowifi",
				Activity.MODE_PRIVATE);

		userId = preference.getLong("No", USER_ID_DEFAULT);

		return true;
	}
	
	/**
	 * Loads connection and display settings from the "MLGwifi00" preferences. Missing keys take
	 * the defaults given here, so workMode and formatType start at 1 unless stored otherwise.
	 * Always returns true.
	 */
	private boolean loadSettings() {
	    final SharedPreferences preference = getSharedPreferences("MLGwifi00",Activity.MODE_PRIVATE);    
	    netIp = preference.getString("netip", "");
	    videoType = preference.getInt("videotype", 0);	    
	    formatType = preference.getInt("formattype", 1);	   
	    languageType = preference.getInt("languagetype", 0);
	    resolution = preference.getInt("resolution", 0);
	    workMode = preference.getInt("workmode", 1);
		return true;

	}

	/**
	 * Decodes an image file to exactly width by height in two passes: a bounds-only pass reads its
	 * size, then a subsampled decode keeps memory down before the final resize. Example: a
	 * 2592x1944 file aimed at 640x360 gives scales 4.05 and 5.4. The smaller one truncates to
	 * inSampleSize 4, the decode yields about 648x486, and createScaledBitmap stretches that to
	 * 640x360 without keeping the aspect ratio.
	 */
	public Bitmap decodeScaledBitmap(String path, int width, int height) {
		BitmapFactory.Options bfo = new BitmapFactory.Options();
		bfo.inJustDecodeBounds = true;
		bfo.inPreferredConfig = Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeFile(path, bfo);
		int imageWidth = bfo.outWidth;
		int imageHeight = bfo.outHeight;
		Log.e("", "width:" + imageWidth + "height:" + imageHeight);
		bfo.inJustDecodeBounds = false;
		float wscale = (float) imageWidth / width;
		float hscale = (float) imageHeight / height;
		// Taking the smaller ratio keeps the subsampled image at least as large as the target
		// along that axis; ratios under 2 truncate to 0 or 1, which BitmapFactory treats as no
		// subsampling.
		bfo.inSampleSize = (int) Math.min(wscale, hscale);
		Bitmap orig = BitmapFactory.decodeFile(path, bfo);
		// A failed decode yields null, which the callers in onCreate pass straight to
		// setImageBitmap.
		if (orig == null)
			return null;
		final Bitmap finalScaledBitmap = Bitmap.createScaledBitmap(
				orig, width, height, true);
		return finalScaledBitmap;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

	}

	/**
	 * The window features are requested before setContentView, and the display size is read before
	 * any decoding because every decode target is derived from it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 横屏显示
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		
		
		// The launching intent is expected to carry these extras; an absent string key comes back
		// as a null path.
		Bundle localBundle1 = getIntent().getExtras();
		this.filePath1 = localBundle1.getString("file1");
		this.filePath2 = localBundle1.getString("file2");
		this.filePath3 = localBundle1.getString("file3");
		this.filePath4 = localBundle1.getString("file4");
		this.fileNum = localBundle1.getInt("filenum");
		
		// Two-picture layout: each view is half the screen wide and full height, aligned to the
		// left and right edges. Example: on a 1280x720 display both bitmaps are 640x720.
		if ( fileNum <= 2) {
			RelativeLayout localRelativeLayout = new RelativeLayout(this);
			topLeftImage = new ImageView(this);
		    Bitmap localBitmap = decodeScaledBitmap(this.filePath1,screenWidth/2,screenHeight);
		    topLeftImage.setImageBitmap(localBitmap);
		    topLeftImage.setClickable(true);
		    RelativeLayout.LayoutParams topLeftParams = new RelativeLayout.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
		    topLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		    topLeftParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			topLeftParams.leftMargin = 0;
		    topLeftParams.topMargin = 0;
		    // The ids 1 to 4 given to the views let the grid layout anchor the bottom row with
		    // BELOW rules.
		    topLeftImage.setId(1);
		    topLeftImage.setLayoutParams(topLeftParams);
		    localRelativeLayout.addView(topLeftImage);
		    
		    topRightImage = new ImageView(this);
		    
		    // With one file, the right half shows the splash resource. It is saved as splash.bmp
		    // on external storage and read back, so it goes through the same scaling as the
		    // photos.
		    if(fileNum == 1)
		    {	
		    	splashBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.splash);
		    	String filepath = getExternalStoragePath()+'/'+"splash.bmp";
		    	saveBitmapAsBmp(splashBitmap,filepath);
		    	
		    	Bitmap newsplash = decodeScaledBitmap(filepath,screenWidth/2,screenHeight);
				topRightImage.setImageBitmap(newsplash);
			}
		    else 
		    {
		    	Bitmap localBitm2 = decodeScaledBitmap(this.filePath2,screenWidth/2,screenHeight);
			    topRightImage.setImageBitmap(localBitm2);
			}
		    topRightImage.setClickable(true);
		    RelativeLayout.LayoutParams topRightParams = new RelativeLayout.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
		    topRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		    topRightParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		    topRightParams.rightMargin = 0;
		    topRightParams.topMargin = 0;
		    topRightImage.setId(2);
		    topRightImage.setLayoutParams(topRightParams);
		    localRelativeLayout.addView(topRightImage);
		    setContentView(localRelativeLayout);
		}
		else
		{
			// Grid layout: on a 1280x720 display this gives four 640x360 quadrants, with the top
			// pair aligned to the top corners and the bottom pair placed below them.
			RelativeLayout localRelativeLayout = new RelativeLayout(this);
			topLeftImage = new ImageView(this);
		    Bitmap localBitmap = decodeScaledBitmap(this.filePath1,screenWidth/2,screenHeight/2);
		    topLeftImage.setImageBitmap(localBitmap);
		    topLeftImage.setClickable(true);
		    RelativeLayout.LayoutParams topLeftParams = new RelativeLayout.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
		    topLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		    topLeftParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			topLeftParams.leftMargin = 0;
		    topLeftParams.topMargin = 0;
		    topLeftImage.setId(1);
		    topLeftImage.setLayoutParams(topLeftParams);
		    localRelativeLayout.addView(topLeftImage);
		    
		    topRightImage = new ImageView(this);
		    Bitmap localBitm2 = decodeScaledBitmap(this.filePath2,screenWidth/2,screenHeight/2);
		    topRightImage.setImageBitmap(localBitm2 );
		    topRightImage.setClickable(true);
		    RelativeLayout.LayoutParams topRightParams = new RelativeLayout.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
		    topRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		    topRightParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		    topRightParams.rightMargin = 0;
		    topRightParams.topMargin = 0;
		    topRightImage.setId(2);
		    topRightImage.setLayoutParams(topRightParams);
		    localRelativeLayout.addView(topRightImage);
		    
		    // Child 0 is the top-left view added above, so bottom-left sits under it; child 1,
		    // fetched later, is the top-right view that anchors bottom-right.
		    View localView = localRelativeLayout.getChildAt(0);
		    bottomLeftImage = new ImageView(this);
			Bitmap localBitm3 = decodeScaledBitmap(this.filePath3,screenWidth/2,screenHeight/2);
			bottomLeftImage.setImageBitmap(localBitm3);
		    bottomLeftImage.setClickable(true);
		    RelativeLayout.LayoutParams bottomLeftParams = new RelativeLayout.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
		    bottomLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		    bottomLeftParams.addRule(RelativeLayout.BELOW, localView.getId());
		    bottomLeftParams.leftMargin = 0;
		    bottomLeftParams.topMargin = 0;
		    bottomLeftImage.setId(3);
		    bottomLeftImage.setLayoutParams(bottomLeftParams);
		    localRelativeLayout.addView(bottomLeftImage);
		    
		    View localView2 = localRelativeLayout.getChildAt(1);
		    bottomRightImage = new ImageView(this);
		    
			// With three files, the bottom-right quadrant shows the splash image, produced the
			// same way as in the two-picture layout.
			if (fileNum == 3)
			{	
				splashBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.splash);
		    	String filepath = getExternalStoragePath()+'/'+"splash.bmp";
		    	saveBitmapAsBmp(splashBitmap,filepath);
		    	
		    	Bitmap newsplash = decodeScaledBitmap(filepath,screenWidth/2,screenHeight/2);
				bottomRightImage.setImageBitmap(newsplash);
			}
			else {
				Bitmap localBitm4 = decodeScaledBitmap(this.filePath4,screenWidth/2,screenHeight/2);
				bottomRightImage.setImageBitmap(localBitm4);
			}
			bottomRightImage.setClickable(true);
		   
		    
		    RelativeLayout.LayoutParams bottomRightParams = new RelativeLayout.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
		    bottomRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		    bottomRightParams.addRule(RelativeLayout.BELOW, localView2.getId());
		    bottomRightParams.leftMargin = 0;
		    bottomRightParams.topMargin = 0;
		    bottomRightImage.setId(4);
		    bottomRightImage.setLayoutParams(bottomRightParams);
		    localRelativeLayout.addView(bottomRightImage);
		    setContentView(localRelativeLayout);
		   }
		
		
		// Preferences are read only after the layout is built, but before the touch listeners are
		// attached.
		loadUserId();
	    loadSettings();
		// Each view gets its own listener class, constructed with this activity.
		topLeftImage.setOnTouchListener(new CompareTopLeftTouchListener(this));
		topRightImage.setOnTouchListener(new CompareTopRightTouchListener(this));
		// The bottom listeners are attached only in the grid layout, because only there do those
		// views exist.
		if(fileNum > 2)
		{
			bottomLeftImage.setOnTouchListener(new CompareBottomLeftTouchListener(this));
			bottomRightImage.setOnTouchListener(new CompareBottomRightTouchListener(this));
		}
	}


	/**
	 * Writes the low 16 bits of v least significant byte first, the byte order BMP headers use;
	 * higher bits are dropped.
	 */
	protected void writeWord(FileOutputStream fos,int v)
			throws IOException
	{
		byte[] buff=new byte[]{(byte)v,(byte)(v>>8)};
		fos.write(buff);
	}

	/**
	 * Writes the low 32 bits of v least significant byte first; the upper half of the long is
	 * dropped.
	 */
	protected void writeDword(FileOutputStream fos,long v)
			throws IOException
	{
		byte[] buff=new byte[]{(byte)v,(byte)(v>>8),(byte)(v>>16),(byte)(v>>24)};
		fos.write(buff);
	}

	// BMP's width, height and resolution fields are 4 bytes, like a dword.
	protected void writeQword(FileOutputStream fos,long v)
			throws IOException
	{
		writeDword(fos,v);
	}
	
	
	
	/**
	 * Writes bm as an uncompressed 24-bit BMP: a 14-byte file header, a 40-byte info header, then
	 * the pixel rows. Nothing is written for a null bitmap. I/O errors are printed and swallowed,
	 * so the caller cannot tell whether the file was written.
	 */
	void saveBitmapAsBmp(Bitmap bm,String path)
	{
		if(bm!=null)
		{
			int w=bm.getWidth();
			int h=bm.getHeight();
			
			int bfType=0x4d42;
			// Each row takes 3 bytes per pixel plus w%4 padding bytes, which always brings the row
			// to a multiple of 4. Example: w=5 gives 15+1=16 bytes per row, so with h=2 bfSize is
			// 54+32=86.
			long bfSize=14 + 40 + (w*3 + w%4) * h;
			int bfReserved1=0;
			int bfReserved2=0;
			// Pixel data starts directly after the two headers, since no colour table is written
			// for 24 bits per pixel.
			long bfOffBits=14 + 40;
			FileOutputStream fos=null;
			
			try
			{
				long biSize=40;
				long biWidth=w;
				long biHeight=h;
				int biPlanes=1;
				int biBitcount=24;
				long biCompression=0;
				// A zero image size is permitted for uncompressed data, and the resolution and
				// colour-count fields are written as zero.
				long biSizeImage=0;
				long biXpelsPermeter=0;
				long biYPelsPermeter=0;
				long biClrUsed=0;
				long biCirImportant=0;
				
				int i=0;
				int j=0;
				long bfSize_=bfSize-14-40;
				// Holds only the pixel area, because the headers go straight to the stream.
				// Padding bytes stay zero from array initialisation.
				byte[] buffer=new byte[(int)bfSize_];
				
				File file=new File(path);
				if(!file.exists())
				{
					file.createNewFile();
				}
				
				// Opening the stream truncates any existing file, so a splash file from an earlier
				// run is overwritten.
				fos=new FileOutputStream(path);
				
				writeWord(fos,bfType);
				writeDword(fos,bfSize);
				writeWord(fos,bfReserved1);
				writeWord(fos,bfReserved2);
				writeDword(fos,bfOffBits);
				
				writeDword(fos,biSize);
				writeQword(fos,biWidth);
				writeQword(fos,biHeight);
				writeWord(fos,biPlanes);
				writeWord(fos,biBitcount);
				writeDword(fos,biCompression);
				writeDword(fos,biSizeImage);
				writeQword(fos,biXpelsPermeter);
				writeQword(fos,biYPelsPermeter);
				writeDword(fos,biClrUsed);
				writeDword(fos,biCirImportant);
				
				// rows are stored bottom-up in BGR order
				int t=w*3 + w%4;
				// tt counts down from the last buffer row while i counts up, so bitmap row 0 fills
				// the final stride-sized slot of buffer; t is the same padded stride used for
				// bfSize.
				int tt=h-1;
				for(i=0;i<h;i++)
				{
					int k=0;
					for(j=0;j<w;j++)
					{
						int pixel=bm.getPixel(j,i);						
						buffer[tt*t + k]=(byte)Color.blue(pixel);
						buffer[tt*t + k + 1]=(byte)Color.green(pixel);
						buffer[tt*t + k + 2]=(byte)Color.red(pixel);				
						k=k + 3;
					}			
					tt--;
				}
		
				fos.write(buffer);
				fos.flush();
				fos.close();
			}
			catch(FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				// Closes the stream again on every path, including after an exception; closing an
				// already closed stream has no effect, and any error here is ignored.
				try { if(fos!=null) fos.close(); } catch(IOException e) { }
			}
		}
	}
	
	
	/**
	 * Builds a SimpleAdapter over sixteen rows, one per bundled sample drawable. The
	 * "ImageManager" key maps to the row's image view and "ItemManager" to its caption in
	 * list_items. languageType 0 gives English captions. Any other value leaves captions empty,
	 * except rows 8 and 9, which carry a Chinese caption.
	 */
	public ListAdapter buildImageListAdapter() {
	     final ArrayList listItems = new ArrayList();	
		
	     HashMap map = new HashMap();
		map.put("ImageManager", R.drawable.sample1);
		if( languageType == 0) {
			map.put("ItemManager", "1: M type of hair loss");
		}
		else
		{
			map.put("ItemManager", "");
		}
		listItems.add(map);

		map = new HashMap();
		map.put("ImageManager", R.drawable.sample2);
		if( languageType == 0) {		
		    map.put("ItemManager", "2:O type of hair loss");
		}
		else 
		{
			map.put("ItemManager", "");
		}
		listItems.add(map);

		
		map = new HashMap();
		map.put("ImageManager", R.drawable.sample3);
		if( languageType == 0) {		
		    map.put("ItemManager", "3:U type of hair loss");
		}
		else 
		{
			map.put("ItemManager", "");
		}
		listItems.add(map);

		
		map = new HashMap();
		map.put("ImageManager", R.drawable.sample4);
		if( languageType == 0) {		
		    map.put("ItemManager", "4:Dry scalp");
		}
		else 
		{
			map.put("ItemManager", "");
		}
		listItems.add(map);

		
		map = new HashMap();
		map.put("ImageManager", R.drawable.sample5);
		if( languageType == 0) {		
		    map.put("ItemManager", "5:Dry scalp");
		}
		else 
		{
			map.put("ItemManager", "");
		}
		listItems.add(map);

		
		
		map = new HashMap();
		map.put("ImageManager", R.drawable.sample6);
		if( languageType == 0) {		
		    map.put("ItemManager", "6:The sensitivity of the scalp");
		}
		else 
		{
			map.put("ItemManager", "");
		}
		listItems.add(map);

		
		map = new HashMap();
		map.put("ImageManager", R.drawable.sample7);
		if( languageType == 0) {		
		    map.put("ItemManager", "7:The sensitivity of the scalp");
		}
		else 
		{
			map.put("ItemManager", "");
		}
		listItems.add(map);

		
		map = new HashMap();
		map.put("ImageManager", R.drawable.sample8);
		if( languageType == 0) {		
		    map.put("ItemManager", "8:Dandruff scalp");
		}
		else 
		{
			map.put("ItemManager", "8:"+"头皮屑性头皮.");
		}
		listItems.add(map);

		
		map = new HashMap();
		map.put("ImageManager", R.drawable.sample9);
		if( languageType == 0) {		
		    map.put("ItemManager", "9:Dandruff scalp");
		}
		else 
		{
			map.put("ItemManager", "9:"+"头皮屑性头皮.");
		}
		listItems.add(map);

		
		map = new HashMap();
		map.put("ImageManager", R.drawable.sample10);
		if( languageType == 0) {		
		    map.put("ItemManager", "10:The normal scalp");
		}
		else 
		{
			map.put("ItemManager", "");
		}
		listItems.add(map);

		
		map = new HashMap();
		map.put("ImageManager", R.drawable.sample11);
		if( languageType == 0) {		
		    map.put("ItemManager", "A:The normal scalp");
		}
		else 
		{
			map.put("ItemManager", "");
		}
		listItems.add(map);

		
		map = new HashMap();
		map.put("ImageManager", R.drawable.sample12);
		if( languageType == 0) {		
		    map.put("ItemManager", "B:Oily scalp");
		}
		else 
		{
			map.put("ItemManager", "");
		}
		listItems.add(map);

		
		map = new HashMap();
		map.put("ImageManager", R.drawable.sample13);
		if( languageType == 0) {		
		    map.put("ItemManager", "C:Oily scalp");
		}
		else 
		{
			map.put("ItemManager", "");
		}
		listItems.add(map);

		
		map = new HashMap();
		map.put("ImageManager", R.drawable.sample14);
		if( languageType == 0) {		
		    map.put("ItemManager", "D:Oily scalp");
		}
		else 
		{
			map.put("ItemManager", "");
		}
		listItems.add(map);

		
		map = new HashMap();
		map.put("ImageManager", R.drawable.sample15);
		if( languageType == 0) {		
		    map.put("ItemManager", "E:Alopecia of the scalp");
		}
		else 
		{
			map.put("ItemManager", "");
		}
		listItems.add(map);

		
		map = new HashMap();
		map.put("ImageManager", R.drawable.sample16);
		if( languageType == 0) {		
		    map.put("ItemManager", "F:Alopecia of the scalp");
		}
		else 
		{
			map.put("ItemManager", "");
		}
		listItems.add(map);

		
		// The key array and the view-id array pair up by position, so their order must match.
		final ListAdapter listAdapter = new SimpleAdapter(this, listItems, R.layout.list_items, new String[] {
			"ImageManager", "ItemManager"
		}, new int[] {
		    R.id.ImageManager, R.id.ItemManager
		});
		return(listAdapter);
	}

	final String[] labels = new String[] {
			"",
			"",
			"",
			"" };

	/**
	 * Shows the sample list in a dialog only in work mode 1; in any other mode the call does
	 * nothing. A tap on a row is handled by CompareSampleDialogListener.
	 */
	public void showReferenceDialog() {

		if (workMode == 1) {
			new AlertDialog.Builder(this).setTitle("Reference picture")
					.setAdapter(buildImageListAdapter(),
							new CompareSampleDialogListener(this)).show();

		}
	}
	
	/**
	 * Back and Home both reopen Video with the stored connection values, the fixed port "40003"
	 * and the screen size, then finish this activity. The key event is still passed to the
	 * superclass afterwards, as are all other keys.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_BACK: {

			final Intent localintent = new Intent();

			localintent.setClass(this, Video.class);
						

			Bundle bundle1 = new Bundle();

			bundle1.putInt("type", 1);
			bundle1.putString("IP", netIp);
			bundle1.putString("PORT", "40003");
			bundle1.putInt("CHANNELS", videoType);
			bundle1.putLong("CHANNEL", userId);
			bundle1.putInt("width", screenWidth);
			bundle1.putInt("high", screenHeight);
			

			localintent.putExtras(bundle1);

			startActivity(localintent);
			finish();

			break;
		}

		}

		return super.onKeyDown(keyCode, event);
	}

    /**
     * Adds Delete and Exit, ordered by the arguments 0 and 1; returning true lets the menu be
     * shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
    	super.onCreateOptionsMenu(menu);
    	menu.add(0, MENUID_DELETE, 0, "Delete");
    	menu.add(0, MENUID_EXIT, 1, "Exit");

        return true;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case MENUID_DELETE:
		case MENUID_EXIT:
			return true;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
