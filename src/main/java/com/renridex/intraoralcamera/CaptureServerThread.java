/*
 * Runs a TCP listener on port 40004 that takes one connection at a time, reads one packet from it
 * and, when the packet matches, sets the static Video.captureRequested flag for other code to act
 * on.
 */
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
					video.serverSocket = new ServerSocket(40004);
					// The flag is checked only between connections, because accept blocks; closing
					// serverSocket makes accept throw, the inner catch logs it, and the loop ends
					// only if exitRequested was set first.
					while(!video.exitRequested) {
						// One client's error closes its own connection; the server goes on.
						try (Socket socket = video.serverSocket.accept()) {
							InputStream input = socket.getInputStream();
							int bytesRead = input.read(buffer, 0,buffer.length);
							Log.v("iMVR","--bytesRead:"+bytesRead+"");
							// a 10-byte packet with byte 8 set to 1 requests a capture
							if(bytesRead==10){
								if(buffer[8]==1)
								{
									Video.captureRequested = 1;
								}
							}
							video.videoView.SleepMS(20);
							input.close();
							socket.close();
							Log.v("iMVR","close");
						} catch (IOException e) {
							Log.e("iMVR","Capture IOException");
						}
					}
					if(video.serverSocket != null)
					{
						video.serverSocket.close();
						video.serverSocket = null;
					}
				} catch (IOException e) {
					Log.e("iMVR","Exit IOException");
				}
			}
		}
