/*
 * Wraps a second native library that finds a face box in a grayscale frame. The static block loads
 * the library and sets sInitialized from nativeClassInit. getInstance builds one handle whose
 * constructor calls handle_initialize, which clears the flag and throws on 0. getFaces checks the
 * flag, returns -1 when it is false, and otherwise passes the frame and a FaceResult to
 * handle_detect.
 */
package com.brimero.baihe;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.Log;

@SuppressLint("SdCardPath")
public class LivenessHandle {

	private static LivenessHandle instance = null;

	private static boolean sInitialized = false;

	static {
		try{
			System.loadLibrary("handle");
			int ret = nativeClassInit();
			if (ret > 0)
				sInitialized = true;
			if (ret == 0)
			{
				sInitialized = false;
				Log.d("handle-jni","face recognition library is expired!");
			}
		} catch (UnsatisfiedLinkError e) {
			Log.d("handle-jni","face recognition library not found!");
		}
	}

	private long detector = 0;

	/**
	 * Later calls reuse the first handle and ignore their arguments; a failed construction leaves
	 * instance null.
	 */
	public static LivenessHandle getInstance(String license, String detectModelPath, int threads, int mask) throws IllegalAccessException
	{
		if (instance == null)
		{
			instance = new LivenessHandle(license, detectModelPath, threads, mask);
		}
		return instance;
	}

	private LivenessHandle(String license, String detectModelPath, int threads, int mask) throws IllegalAccessException
	{
		initFaceHandle(license, detectModelPath, threads, mask);
	}

	private void initFaceHandle(String license, String detectModelPath, int threads, int mask) throws IllegalAccessException
	{
	    int ret = handle_initialize(license, detectModelPath, threads, mask);
	    if (ret == 0) {
            sInitialized = false;
            throw new IllegalAccessException("error key");
        }
	}

	public void destroyEngine()
	{
		handle_destroy();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	private static native int nativeClassInit();

	private native int handle_initialize(String license, String detectModelPath, int threads, int mask);
	private native int handle_detect(byte[] gray, int w, int h, int mask, FaceResult retMesg);
	private native void handle_destroy();

	public int getFaces(byte[] gray, int w, int h, FaceResult result, int mask) {
		// Same interned "landmarks" lock as LivenessEngine.getLandMarks(byte[]...), so these
		// byte-array calls exclude each other.
		synchronized ("landmarks") {
			if (!sInitialized) {
				System.out.println("initialized failed");
				return -1;
			}
			return handle_detect(gray, w, h, mask, result);
		}
	}

	public int getFaces(Bitmap image, FaceResult result, int mask) {
		if (!sInitialized) {
			System.out.println("initialized failed");
			return -1;
		}

		int w = image.getWidth();
		int h = image.getHeight();
		int[] rgbs = new int[w * h];
		image.getPixels(rgbs, 0, w, 0, 0, w, h);

		byte[] gray = new byte[w * h];
		for (int index = 0; index < w * h; index++) {
			// Same 306/601/117 weighting as LivenessEngine, summing to 1024 before the 10-bit
			// shift.
			gray[index] = (byte)(((rgbs[index] >> 16) & 0xff) * 306 + ((rgbs[index] >> 8) & 0xff) * 601 + (rgbs[index] & 0xff) * 117 >> 10);
		}

		return handle_detect(gray, w, h, mask, result);
	}

	/**
	 * Java code here never sets the box coordinates; handle_detect receives this object.
	 */
	public static class FaceResult
	{
		public float bottom;
		public float left;
		public float right;
		public float top;
		final LivenessHandle handle;

		public FaceResult(LivenessHandle handle)
		{
			this.handle = handle;
		}
	}
}
