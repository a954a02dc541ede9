package com.renridex.intraoralcamera;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

class CaptureServerThread implements Runnable {
		final Video video;
		byte [] buffer;
		CaptureServerThread(Video video){
			this.video = video;
			buffer = new byte[22];
		}
		@Override
			public void run() {
				Log.v("iMVR","MyCapture");
				try {
					video.captureServer = new ServerSocket(40004);
					while(!video.captureStopped) {
						Socket socket = video.captureServer.accept();
						InputStream input = socket.getInputStream();
						int bytesRead = input.read(buffer, 0,buffer.length);
						Log.v("iMVR","--bytesRead:"+bytesRead+"");
						// a 10-byte packet with byte 8 set to 1 requests a capture
						if(bytesRead==10){
							if(buffer[8]==1)
							{
								Video.captureTrigger = 1;
								video.player.captureRequested = true;
							}
						}
						video.player.SleepMS(20);
						input.close();
						socket.close();
						Log.v("iMVR","close");
					}
					if(video.captureServer != null)
					{
						video.captureServer.close();
						video.captureServer = null;
					}
				} catch (IOException e) {
					Log.e("iMVR","Exit IOException");
				}
			}
		}
