/*
 * Declares the native detection entry points, which return int results. The static block loads
 * opencv_java and then facecv when the class is first initialized. init() is empty, so calling it
 * only forces that loading to happen.
 */
package com.renridex.intraoralcamera;

import android.util.Log;

public class faceCV {
	public static void init() {
	}

	public native static int detectwater(int mode, int alpha, int errstep,
			int edgethreshold, String inputpath, String outputpath);

	public native static int detectoil(int oiloil, int edgeoil, int quiteoil,
			String inputpathoil, String outputpathoil);

	public native static int detectpigment(int mode, int alpha, int errstep,
			String inputpathpig, String outputpathpig);
	static {
		System.loadLibrary("opencv_java");
		System.loadLibrary("facecv");
		Log.e("iMVR","facecv.so");
	}
}
