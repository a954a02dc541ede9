/*
 * Reads an H.264 byte stream from a file or a TCP socket on its own thread, cuts it into NAL units
 * at 00 00 00 01 start codes, and hands each unit to a native decoder that fills frameBuffer.
 * onDraw copies that buffer into an RGB_565 bitmap, scales it to the display or the canvas, and,
 * when Video.captureRequested is 1, saves the frame as a 24-bit BMP. setupFrameBuffer must run
 * before drawing or reading starts, and startLocalStream or startNetworkStream starts the reader.
 * frameBuffer is the lock shared by decoding and drawing, and decoderState tells other screens
 * when the decoder has been released.
 */
package com.renridex.intraoralcamera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Random;

class VideoView extends View implements Runnable{
	private String label;
	String localPath;
	Paint paint = null;
	Canvas canvas=null;
	
    // Initialize the decoder
    public native int InitDecoder();

    // Close the decoder
    public native int UninitDecoder();

    // Decode a Nal packet 
    public native int DecoderNal(byte[] in,int insize,byte[] out);
    
    /**
     * Native pause used to pace file playback and, from other screens, to poll decoderState.
     */
    public native int SleepMS(int time);

    static{
        // Loads the native library behind the native methods once, when the class is first
        // initialized.
        System.loadLibrary("ffmpeg");
    }

    /**
     * remotePort is kept as text and parsed with Integer.parseInt when run connects.
     */
    String remoteHost;
    String remotePort;
    
	Context context;

    /**
     * Subfolder under the storage root where captured BMP files are written.
     */
    long folderId;
    
	int scaleMode = 0;
	Matrix matrix = new Matrix();
	boolean paused = false;

	// For Nal packet finding
	int startCodeWindow = 0xf0f0f0f;

	/**
	 * Picks the source in run: true reads the socket, false reads localPath.
	 */
	boolean isNetwork = false;
	
	/**
	 * While true, run appends each complete NAL unit to an .h264 file; once false, the file is
	 * closed at the next unit.
	 */
	boolean recording = false;

	// Whether acquisition thread is running
	boolean running = true;

	// Whether scaled to the display size instead of the canvas size
	boolean scaleToFit = true;
	
	/**
	 * Target size used when scaleToFit is true, set by setDisplayParams.
	 */
	int displayWidth;
	int displayHeight;
	
	int screenWidth;


	// Decoder running state
	int decoderState = 0;

	// Buffer offset
	int bufferOffset = 0;


	/**
	 * Selects the frame size in setupFrameBuffer (2 gives the smaller sizes) and is sent in byte 3
	 * of the network request.
	 */
	int streamType = 0;
	int bufferLimit = 0;

	// Image width and height
	int frameWidth = 0; 
	int frameHeight = 0;

	/**
	 * With sizeMode 0, value 0 selects 480 or 240 lines and any other value 576 or 288.
	 */
	int colorFormat = 0;
	/**
	 * Nonzero selects a fixed 640x480 or 320x240 frame.
	 */
	int sizeMode = 0;


	// 帧缓冲区

	byte[] frameBuffer;
	/**
	 * Wraps the same array as frameBuffer, so onDraw copies decoded bytes into frameBitmap
	 * straight from it.
	 */
	ByteBuffer frameByteBuffer;

	/**
	 * Set by setupFrameBuffer; onDraw and onTouchEvent call into it.
	 */
	Video video;

	/**
	 * RGB_565 bitmap of frameWidth by frameHeight, refilled from frameBuffer on every draw and
	 * used as the source for BMP captures.
	 */
	Bitmap frameBitmap;
	
	
	public VideoView(Context context) {
		super(context);
		this.context = context; 
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	/**
	 * Writes an uncompressed 24-bit BMP: a 14-byte file header, a 40-byte info header, then rows
	 * bottom to top in blue, green, red order. Returns true only when every write succeeded; an
	 * IOException is printed and gives false.
	 */
	private boolean saveBitmap(Bitmap bitmap, String filename) {  
		if(bitmap == null)
			return false;
		// Pads each row to a multiple of 4 bytes, since 3w + w%4 equals 4w - 4*(w/4); e.g. width 5
		// gives 15 + 1 = 16, width 352 gives 1056 + 0.
		int bytesPerLine = bitmap.getWidth() * 3 + bitmap.getWidth() % 4;  
		int biSizeImage = bytesPerLine * bitmap.getHeight();
		FileOutputStream os = null;
		try {  
			File mf = new File(filename); 
			if(!mf.exists()) 
				mf.createNewFile();
			os = new FileOutputStream(filename);
			//BMP file header 
			writeWord(os, 0x4D42); // bfType  
			// Counts both headers plus pixel data; for 352x240 that is 54 + 1056*240 = 253494.
			writeDword(os, 14 + 40 + biSizeImage); // bfSize  
			writeWord(os, 0); // bfReserved1  
			writeWord(os, 0); // bfReserved2  
			writeDword(os, 14 + 40); // bfOffBits  

			//BMP information header 
			writeDword(os, 40); // biSize  
			writeInt(os, bitmap.getWidth()); // biWidth  
			writeInt(os, bitmap.getHeight()); // biHeight  
			writeWord(os, 1); // biPlanes  
			writeWord(os, 24); // biBitCount  
			writeDword(os, 0); // biCompression  
			writeDword(os, 0); // biSizeImage  
			writeInt(os, 0); // biXPelsPerMeter  
			writeInt(os, 0); // biYPelsPerMeter  
			writeDword(os, 0); // biClrUsed  
			writeDword(os, 0); // biClrImportant  
			// Pad bytes at each row end stay 0 from array creation.
			byte[] bt = new byte[biSizeImage];
			int bytepos = 0;
			for (int y = 0; y < bitmap.getHeight(); y++) {
				for (int x = 0; x < bitmap.getWidth() ; x ++) {
					int color = bitmap.getPixel(x, y);
					// Row y lands at row height-1-y because a BMP with positive height stores the
					// bottom row first.
					bt[(bitmap.getHeight()-1-y)*(bitmap.getWidth() * 3 + bitmap.getWidth() % 4) + bytepos] = (byte) Color.blue(color);
					bt[(bitmap.getHeight()-1-y)*(bitmap.getWidth() * 3 + bitmap.getWidth() % 4) + bytepos + 1] = (byte) Color.green(color);
					bt[(bitmap.getHeight()-1-y)*(bitmap.getWidth() * 3 + bitmap.getWidth() % 4) + bytepos + 2] = (byte) Color.red(color);
					bytepos += 3;
				}
				bytepos = 0;
			}
			os.write(bt);
			os.flush();
			os.close();
			return true;
		}catch (FileNotFoundException e) {  
			e.printStackTrace();
		}catch (IOException e) {  
			e.printStackTrace();  
		}finally {
			try { if (os != null) os.close(); } catch (IOException e) { }
		}
		return false;
	}  


	/**
	 * Writes the low 16 bits least significant byte first, as the BMP header fields are
	 * little-endian; e.g. 24 becomes bytes 24, 0.
	 */
	protected void writeWord(FileOutputStream stream, int value) throws IOException {
		byte[] b = new byte[2];
		b[0] = (byte) (value & 0xff);
		b[1] = (byte) (value >> 8 & 0xff);
		stream.write(b);
	}
	/**
	 * Writes the low 32 bits least significant byte first; writeInt below does the same.
	 */
	protected void writeDword(FileOutputStream stream, long value) throws IOException {
		byte[] b = new byte[4];
		b[0] = (byte) (value & 0xff);
		b[1] = (byte) (value >> 8 & 0xff);
		b[2] = (byte) (value >> 16 & 0xff);
		b[3] = (byte) (value >> 24 & 0xff);
		stream.write(b);
	}
	protected void writeInt(FileOutputStream stream, long value) throws IOException {
		byte[] b = new byte[4];
		b[0] = (byte) (value & 0xff);
		b[1] = (byte) (value >> 8 & 0xff);
		b[2] = (byte) (value >> 16 & 0xff);
		b[3] = (byte) (value >> 24 & 0xff);
		stream.write(b);
	}

	/**
	 * Copies up to length bytes, pushing each into startCodeWindow, and stops right after a byte
	 * that completes 00 00 00 01. Returns the number copied including that byte, so callers detect
	 * a match by checking startCodeWindow, not the result. The window persists across calls, so a
	 * start code split between two reads is still found.
	 */
	int copyUntilStartCode(byte[] bufferDst, int offsetDst,
			byte[] bufferSrc, int offsetSrc, int length) {
		int i;
		byte data;
		for (i = 0; i < length; i++) {
			data = bufferSrc[i+offsetSrc];
			bufferDst[i+offsetDst] = data;

			startCodeWindow = startCodeWindow << 8;
			// The window equals 1 only after four bytes 00 00 00 01 in a row; a negative byte
			// sign-extends into the upper bits, which the next four shifts push out again.
			startCodeWindow |= data;
			// Check for Start Code 0x000001
			if (startCodeWindow == 0x00000001) {
				// Found start of nal packet
				return ++i;
			}
		}
		return i;
	}

	/**
	 * Returns the external storage root, or null when it is not mounted.
	 */
	public String getStoragePath() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
		File sdDir = null;
		if(sdCardExist)   
		{                               
			sdDir = Environment.getExternalStorageDirectory();//获取根目录
		}else
		{
			sdDir = null;
		}
		return sdDir == null ? null : sdDir.toString(); // no card: nothing is saved under null
	}

	/**
	 * Sets the frame size from the stream settings and allocates a 2-byte-per-pixel buffer with a
	 * matching RGB_565 bitmap. E.g. streamType 2, sizeMode 0 and colorFormat 0 give 352x240 and
	 * 168960 bytes, while any other streamType with the same settings gives 704x480.
	 */
	public void setupFrameBuffer(int streamType, 
			int colorFormat, 
			int sizeMode,
			Video video) {
		this.colorFormat = colorFormat;
		this.streamType = streamType;
		this.sizeMode = sizeMode;
		int frameSize = 0;
		// Create frame buffer
		if (streamType == 2) {
			if (sizeMode == 0) {
				if (this.colorFormat == 0) {
					frameWidth = 352; 
					frameHeight = 240; 
					frameBuffer = new byte[352*240*2];
				}
				else {
					frameWidth = 352; 
					frameHeight = 288; 
					frameBuffer = new byte[352*288*2];
				}
			}
			else {
				frameWidth = 320; 
				frameHeight = 240; 
				frameBuffer = new byte[frameWidth*frameHeight*2];
			}

			frameByteBuffer = ByteBuffer.wrap(frameBuffer);
			frameBitmap = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.RGB_565);
		}
		else {
			if (sizeMode == 0) {
				if (this.colorFormat == 0) {
					frameWidth = 704; 
					frameHeight = 480; 
					frameBuffer = new byte[704*480*2];
				}
				else {
					frameWidth = 704; 
					frameHeight = 576; 
					frameBuffer = new byte[704*576*2];
				}
			}
			else {
				frameWidth = 640; 
				frameHeight = 480; 
				frameBuffer = new byte[frameWidth*frameHeight*2];
			}

			frameByteBuffer = ByteBuffer.wrap(frameBuffer);
			frameBitmap = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.RGB_565);
		}

		// Reset buffer
		frameByteBuffer.position(0);

		frameSize = frameBuffer.length;
		for (int i = 0; i < frameBuffer.length; i++) {

			frameBuffer[i] = 0;
		}
		
		
		this.video = video;
	}
	
	/**
	 * Parameters come as width, height, width, so callers pass displayHeight before displayWidth.
	 */
	public void setDisplayParams(int screenWidth, int displayHeight, int displayWidth, String label) {
		this.screenWidth = screenWidth;
		this.displayHeight = displayHeight;
		this.displayWidth = displayWidth;
		this.label = label;
	}


	/**
	 * Each call starts a new reader thread; the fields are set before start, so the thread sees
	 * them.
	 */
	public void startLocalStream(String path) {
		isNetwork = false;
		localPath = path;
		
		Thread t = new Thread(this);
		t.start();
	}

	public void startNetworkStream(String remoteHost, String remotePort, long folderId) {
		isNetwork = true;
		this.remoteHost = remoteHost;
		this.remotePort = remotePort;
		this.folderId = folderId;
		Thread t = new Thread(this);
		t.start();
	}

	// Actual display frame drawn
	@Override
	public void onDraw(Canvas canvas) {
		// Runs on the UI thread after run calls postInvalidate.
		super.onDraw(canvas); 

		// Set buffer
		frameByteBuffer.position(0);

		// Copy buffer to bitmap
		synchronized (frameBuffer) { frameBitmap.copyPixelsFromBuffer(frameByteBuffer); }

		// Zoom to the canvas size, otherwise to the display size
		if (!scaleToFit) {
			float sx;
			float sy;

			float scaleW; 
			float scaleH;


			// Reset so the previous frame's scale does not compound with postScale.
			matrix.reset();

			// Get scale factor
			sx = (float)canvas.getWidth() / (float)frameBitmap.getWidth();
			// Width and height scale independently, so the aspect follows the canvas; e.g. a
			// 352x240 frame on a 1056x480 canvas scales by 3 and 2.
			sy = (float)canvas.getHeight() / (float)frameBitmap.getHeight();
			scaleW = sx; 
			scaleH = sy; 

			// Set scale
			matrix.postScale(scaleW, scaleH);

			// Copy zoomed bitmap
			Bitmap showBmp = Bitmap.createBitmap(
					frameBitmap, 0, 0,
					frameBitmap.getWidth(),
					frameBitmap.getHeight(), 
					matrix, true);

			// Display bitmap
			canvas.drawBitmap(showBmp, 0, 0, null);
		} 
		else {
			float sx;
			float sy;

			float scaleW; 
			float scaleH;

			// Reset scaling matrix
			matrix.reset();

			// Get scale factor
			sx = (float)displayWidth / (float)frameBitmap.getWidth();
			// E.g. displayWidth 1408 over a 704-wide frame gives 2.
			sy = (float)displayHeight / (float)frameBitmap.getHeight();
			scaleW = sx; 
			scaleH = sy; 

			// Set scale
			matrix.postScale(scaleW, scaleH);

			// Copy zoomed bitmap
			Bitmap showBmp = Bitmap.createBitmap(
					frameBitmap, 0, 0,
					frameBitmap.getWidth(),
					frameBitmap.getHeight(), 
					matrix, true);

			// Display bitmap
			canvas.drawBitmap(showBmp, 0, 0, null);
		}
		
        // captureState is 0 for each plain frame and 1 for the frame that takes a capture;
        // clearing captureRequested first makes one request save one frame.
        video.setCaptureState(0);
		
		if(Video.captureRequested == 1)
		{
			Video.captureRequested = 0;
			video.setCaptureState(1);

			 Calendar now = Calendar.getInstance();
			 int iyear = now.get(Calendar.YEAR);    
			 int imonth = now.get(Calendar.MONTH) + 1;   
			 int iday = now.get(Calendar.DAY_OF_MONTH);   
			 int ihh = now.get(Calendar.HOUR_OF_DAY);  
			 int imm = now.get(Calendar.MINUTE);    
			 int iss = now.get(Calendar.SECOND); 
			 String year = String.valueOf(iyear);								/*年*/
			 String month = String.valueOf(imonth);								/*月*/
			 String day = String.valueOf(iday);									/*日*/
			 String hour = String.valueOf(ihh);									/*时*/
			 String minute = String.valueOf(imm);								/*分*/
			 String seconds = String.valueOf(iss);								/*秒*/
			 // Zero padding keeps names at 14 digits, so they sort by time.
			 if( imonth < 10 ) month = "0" + String.valueOf(imonth);			/*月*/
			 if( iday < 10 ) day = "0" + String.valueOf(iday);					/*日*/
			 if( ihh < 10 ) hour = "0" + String.valueOf(ihh);					/*时*/
			 if( imm < 10 ) minute = "0" + String.valueOf(imm);					/*分*/
			 if( iss < 10 ) seconds = "0" + String.valueOf(iss);				/*秒*/

			 // The path is the storage root, then folderId, then the timestamp with a .bmp suffix.
			 Video.capturedFilePath = getStoragePath()+"/"+Long.toString(folderId)+"/"+year+month+day+hour+minute+seconds+".bmp";
			 if (saveBitmap(frameBitmap, Video.capturedFilePath)) {
			 
			// Asks the media scanner to index the new file; this and notifyHandler(1) happen only
			// when the save succeeded.
			Intent intent = new Intent (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(Uri.fromFile(new File(Video.capturedFilePath)));
			context.sendBroadcast(intent);
			
			 video.notifyHandler(1);
			 }
		}
	}



	/**
	 * Returning true consumes key presses in this view; onKeyUp returns false and lets releases
	 * pass on.
	 */
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		return true;
	}

	@Override
	public boolean onKeyUp(int keycode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyMultiple(int keycode, int repeatCount, KeyEvent event) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for ACTION_DOWN is what lets this view receive the matching ACTION_UP.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			video.toggleControls();
			
			break;
		}

		return true;
	}

	@Override
	public void run() {
		// decoderState is 1 from InitDecoder until UninitDecoder at the end, including the early
		// return when connecting fails.
		Socket socket = null;
		FileInputStream fileInputStream = null;
		InputStream in = null;
		OutputStream out = null;
		int length = 0;
		int bufferPos = 0;
		// Carries the 12-byte request first, then serves as the read buffer: 2048 bytes per file
		// read, its full 8096 per socket read.
		byte[]sendBuf= new byte[8096];
		// Holds the NAL unit being assembled, starting with its own start code; a unit that
		// reaches 307200 bytes is cut off.
		byte[]buffer = new byte[1024*300];
		// firstNal drops bytes before the first start code; findingSPS drops units until a
		// sequence parameter set (type 7), so decoding starts with its parameters.
		boolean firstNal = true;
		boolean findingSPS = true;

		FileOutputStream frame_output = null;
		Log.e("", "Enter");

		InitDecoder();
		decoderState = 1;
		// Socket receive thread
		try {
			if (!isNetwork) {
				File file = new File(localPath);
				fileInputStream = new FileInputStream(file);
			}else {
				
				int port = Integer.parseInt(remotePort);

				try {
					socket = new Socket();
					// Waits up to 15000 ms; on failure the decoder is released and the thread ends
					// without reading.
					socket.connect(new InetSocketAddress(remoteHost, port), 15000);
				} catch (IOException e) {
					UninitDecoder();
					decoderState = 0;
					return;
				}

				in = socket.getInputStream();
				out = socket.getOutputStream();

				new Random().nextInt();

				// Create request command
				sendBuf[0] = 0x5f;
				sendBuf[1] = 0x6f;
				if (streamType == 0) {
					sendBuf[2] = 0;
					sendBuf[3] = 0;
				}
				else if (streamType == 1) {
					sendBuf[2] = 0;
					sendBuf[3] = 1;
				} 
				else if (streamType == 2) {
					sendBuf[2] = 0;
					sendBuf[3] = 2;
				}
				else if (streamType == 3) {
					sendBuf[2] = 0;
					sendBuf[3] = 3;
				}
				sendBuf[4] = 0x52;
				sendBuf[5] = 0x45;
				sendBuf[6] = 0x51;
				sendBuf[7] = 0x55;
				sendBuf[8] = 0x45;
				sendBuf[9] = 0x53;
				sendBuf[10] = 0x54;
				sendBuf[11] = 0;

				// Write request command					
				out.write(sendBuf, 0, 12);

			}
		} catch (IOException e1) {
			running = false; // no file or no request sent: nothing to read
		}

		while (running) { 
			try {                  
				if (!isNetwork) {
					length = fileInputStream.read(sendBuf, 0, 2048); 
				}
				else {
					length = in.read(sendBuf, 0, sendBuf.length);          //从输入流读取数据          
				}
			}
			catch (Exception e) {
			    // A read error is treated like end of stream and ends the loop below.
			    Log.e("", e.getMessage());
			    length = 0;
			}
			if (length > 0) {             
				int ret = 0;
				int offset = 0;

				// Consumes the whole chunk, so one read can complete several NAL units.
				while(length - offset > 0) {

					// Drop a packet that does not fit into the buffer
					if (bufferPos >= buffer.length) {
						buffer[0] = 0;
						buffer[1] = 0;
						buffer[2] = 0;
						buffer[3] = 1;
						bufferPos = 4;
					}

					// The copy is capped by free space, so bufferPos never passes buffer.length.
					ret = copyUntilStartCode(buffer, bufferPos, 
							sendBuf, offset, Math.min(length - offset, buffer.length - bufferPos));

					offset += ret;

					bufferPos += ret;

					// On a match the buffer holds the finished unit followed by the next unit's
					// four start-code bytes, so bufferPos-4 is the finished unit's length; e.g. a
					// 1000-byte unit leaves bufferPos at 1004.
					if (startCodeWindow == 0x00000001) {

						// Cleared so the next match needs four fresh bytes.
						startCodeWindow = 0xFFFFFFFF;

						if (firstNal) {
							firstNal = false;
							// Ignore first noise
							buffer[0] = 0;
							buffer[1] = 0;
							buffer[2] = 0;
							buffer[3] = 1;
							bufferPos = 4;
							continue;
						}

						// Drop packets until the first SPS arrives
						if (findingSPS) {
							// [start code(4 byte)] + [SPS Header(1 byte)]
							if ((buffer[4] & 0x1f) == 0x7) {
								// [start code(4 byte)][SPS header+params(n byte)]
								findingSPS = false;
							}
							else {
								buffer[0] = 0;
								buffer[1] = 0;
								buffer[2] = 0;
								buffer[3] = 1;
								bufferPos = 4;
								continue;
							}
						}
						
						if(recording == true)
						{
						    // Opened on the first unit after recording turns on; if opening fails,
						    // frame_output stays null and the next unit tries again.
						    if(frame_output == null)
						    {
							  Calendar now = Calendar.getInstance();
							  int iyear = now.get(Calendar.YEAR);    
							  int imonth = now.get(Calendar.MONTH) + 1;   
							  int iday = now.get(Calendar.DAY_OF_MONTH);   
							  int ihh = now.get(Calendar.HOUR_OF_DAY);  
							  int imm = now.get(Calendar.MINUTE);    
							  int iss = now.get(Calendar.SECOND); 
						      String year = String.valueOf(iyear);								/*年*/
						      String month = String.valueOf(imonth);								/*月*/
						      String day = String.valueOf(iday);									/*日*/
						      String hour = String.valueOf(ihh);									/*时*/
						      String minute = String.valueOf(imm);								/*分*/
						      String seconds = String.valueOf(iss);								/*秒*/
						      if( imonth < 10 ) month = "0" + String.valueOf(imonth);			/*月*/
						      if( iday < 10 ) day = "0" + String.valueOf(iday);					/*日*/
						      if( ihh < 10 ) hour = "0" + String.valueOf(ihh);					/*时*/
						      if( imm < 10 ) minute = "0" + String.valueOf(imm);					/*分*/
						      if( iss < 10 ) seconds = "0" + String.valueOf(iss);				/*秒*/

						      // Recordings go to the storage root, not to the folderId subfolder
						      // used for captures.
						      String fullName = getStoragePath()+"/"+year+month+day+hour+minute+seconds+".h264";
						    	
						      try {
						    	  //创建文件
						    	  
						    	  frame_output = new FileOutputStream(fullName);
							  } catch (FileNotFoundException e) {
								  e.printStackTrace();
							  }
						    }
                            if (frame_output != null) try { // null: the file could not be created
								frame_output.write(buffer, 0, bufferPos-4);
								frame_output.flush();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						else if(frame_output != null) {
							try {
								frame_output.close();
							} catch (IOException e) {
							}
							frame_output = null;
						}

						// Send packet to decoder 
						synchronized (frameBuffer) { ret = DecoderNal(buffer, bufferPos-4, frameBuffer); }

						// A positive result means the decoder wrote a frame into frameBuffer;
						// postInvalidate schedules onDraw from this non-UI thread.
						if (ret > 0) {
							// Decoder draw
							postInvalidate();
						}

						// Pace playback when reading from a file
						if (!isNetwork) {
							// Only file input is paced; network input is decoded as fast as it
							// arrives.
							SleepMS(30000);
						}

						// Restarts the buffer with the start code just found, since that code was
						// copied onto the end of the previous unit.
						buffer[0] = 0;
						buffer[1] = 0;
						buffer[2] = 0;
						buffer[3] = 1;
						bufferPos = 4;
					}
				}



			}
			
			// A read result of 0 or less, from end of file, a closed socket or an error, ends
			// streaming.
			if (length <= 0)         
			{          
				Log.v("", "<0  ---bytesRead:"+length);   
				break;
			}
		}    
		try {
			if (frame_output != null)
				frame_output.close();
			if (fileInputStream != null) 
				fileInputStream.close();
			if (socket != null) {
				socket.shutdownInput();
				socket.shutdownOutput();
			}
			if (out != null)
				out.close();
			if (in != null )
				in.close();
			if (socket != null)
				socket.close();
		} catch (IOException e) {
			Log.e("", e.getMessage());
		}   

		// Decoder close
		UninitDecoder();

		// Set only after UninitDecoder, so a screen polling for 0 moves on only once the decoder
		// is released.
		decoderState = 0;
	}

}
