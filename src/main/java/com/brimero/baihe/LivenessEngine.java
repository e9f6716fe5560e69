/*
 * Wraps a native face-analysis library for landmark, eye, mouth and nose checks on grayscale
 * frames. A static block loads the library once and sets the shared sInitialized flag. getInstance
 * builds a single engine whose constructor passes the model paths to fras_initialize. Each public
 * query checks sInitialized and returns -1 if it is false; otherwise it forwards to its native
 * call and returns that call's result. Bitmap overloads first turn ARGB pixels into one luminance
 * byte per pixel, while byte-array overloads expect that w*h buffer ready-made, row by row.
 */
package com.brimero.baihe;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.Log;

@SuppressLint("SdCardPath")
public class LivenessEngine {

	/**
	 * Single engine handed out by getInstance; it stays null if construction threw, so a later
	 * call retries.
	 */
	private static LivenessEngine instance = null;

	/**
	 * Gate for every public query. It is true only when nativeClassInit returned a positive value,
	 * and it is reset to false when fras_initialize returns 0. A negative return or a missing
	 * library leaves it false.
	 */
	private static boolean sInitialized = false;

	/**
	 * Half the length of LandMarkResult.landmarks, which holds 64 floats.
	 */
	public final int LANDMARK_COUNT = 32;

	static {
		try{
			System.loadLibrary("baihe");
			// A positive result enables queries and 0 is logged as expired; any other value just
			// leaves the flag false.
			int ret = nativeClassInit();
			if (ret > 0)
				sInitialized = true;
			if (ret == 0)
			{
				sInitialized = false;
				Log.d("fras-jni","face recognition library is expired!");
			}
		} catch (UnsatisfiedLinkError e) {
			Log.d("fras-jni","face recognition library not found!");
		}
	}

	private long detector = 0;
	private long regressor = 0;
	private long lbpHandle = 0;
	private long mouthHandle = 0;
	private long noseHandle = 0;

	/**
	 * Only the arguments of the first successful call take effect; later calls return the existing
	 * engine and ignore theirs.
	 */
	public static LivenessEngine getInstance(String license, String detectModelPath, String regressModelPath, String lbpPath, String mouthPath, String nosePath, int threads, int mask) throws IllegalAccessException
	{
		if (instance == null)
		{
			instance = new LivenessEngine(license, detectModelPath, regressModelPath, lbpPath, mouthPath, nosePath, threads, mask);
		}
		return instance;
	}

	private LivenessEngine(String license, String detectModelPath, String regressModelPath, String lbpPath, String mouthPath, String nosePath, int thread, int mask) throws IllegalAccessException
	{
		initFaceEngine(license, detectModelPath, regressModelPath, lbpPath, mouthPath, nosePath, thread, mask);
	}

	private void initFaceEngine(String license, String detectModelPath, String regressModelPath, String lbpPath, String detectMouthPath, String detectNosePath, int thread, int mask) throws IllegalAccessException
	{
	    int ret = fras_initialize(license, detectModelPath, regressModelPath, lbpPath, detectMouthPath, detectNosePath, thread, mask);
	    // A 0 result disables every query of this class and throws, so getInstance stores no
	    // instance.
	    if (ret == 0) {
            sInitialized = false;
            throw new IllegalAccessException("error key");
        }
	}

	/**
	 * Frees native state through fras_destroy but leaves instance and sInitialized unchanged, so
	 * getInstance keeps returning this object.
	 */
	public void destroyEngine()
	{
		fras_destroy();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	private static native int nativeClassInit();

	private native int fras_initialize(String license, String detectModelPath, String regressModelPath, String lbpPath, String detectMouthPath, String detectNosePath, int thread, int mask);
	private native int fras_landmarks(byte[] gray, int w, int h, int mask, LandMarkResult retMesg);
	private native int fras_eye(byte[] gray, int w, int h, int mask, float x, float y, float w2, float h2);
	private native int fras_mouth(byte[] gray, int w, int h, int mask, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4);
	private native int fras_nose(byte[] gray, int w, int h, int mask, int thread, LandMarkResult retMesg);
	private native void fras_destroy();

	public int getLandMarks(byte[] gray, int w, int h, LandMarkResult result, int mask) {
		// Locks the interned literal "landmarks", the same object
		// LivenessHandle.getFaces(byte[]...) locks, so those two byte-array calls never overlap;
		// the other queries take no lock.
		synchronized ("landmarks") {
			if (!sInitialized) {
				System.out.println("initialized failed");
				return -1;
			}
			return fras_landmarks(gray, w, h, mask, result);
		}
	}

	public int getEyeStatus(Bitmap image, int mask, float x, float y, float w2, float h2) {
		if (!sInitialized) {
			System.out.println("initialized failed");
			return -1;
		}
		int w = image.getWidth();
		int h = image.getHeight();
		int[] rgbs = new int[w * h];
		// Copies the whole bitmap as packed ARGB ints, one per pixel, with stride w.
		image.getPixels(rgbs, 0, w, 0, 0, w, h);

		byte[] gray = new byte[w * h];
		for (int index = 0; index < w * h; index++) {
			// Weights 306+601+117 sum to 1024, so the shift by 10 yields a 0-255 luminance; white
			// gives 255*1024>>10 = 255. Alpha is dropped, and values over 127 become negative
			// bytes with the same bits.
			gray[index] = (byte)(((rgbs[index] >> 16) & 0xff) * 306 + ((rgbs[index] >> 8) & 0xff) * 601 + (rgbs[index] & 0xff) * 117 >> 10);
		}

		return fras_eye(gray, w, h, mask, x, y, w2, h2);
	}

	public int getEyeStatus(byte[] gray, int w, int h, int mask, float x, float y, float w2, float h2) {
		if (!sInitialized) {
			System.out.println("initialized failed");
			return -1;
		}

		return fras_eye(gray, w, h, mask, x, y, w2, h2);
	}
	public int getMouthStatus(byte[] gray, int w, int h, int mask, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
		if (!sInitialized) {
			System.out.println("initialized failed");
			return -1;
		}

		return fras_mouth(gray, w, h, mask, x1, y1, x2, y2, x3, y3, x4, y4);
	}

	public int getMouthStatus(Bitmap image, int mask, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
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
			gray[index] = (byte)(((rgbs[index] >> 16) & 0xff) * 306 + ((rgbs[index] >> 8) & 0xff) * 601 + (rgbs[index] & 0xff) * 117 >> 10);
		}

		return fras_mouth(gray, w, h, mask, x1, y1, x2, y2, x3, y3, x4, y4);
	}

	public int getLandMarks(Bitmap image, LandMarkResult result, int mask) {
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
			gray[index] = (byte)(((rgbs[index] >> 16) & 0xff) * 306 + ((rgbs[index] >> 8) & 0xff) * 601 + (rgbs[index] & 0xff) * 117 >> 10);
		}

		return fras_landmarks(gray, w, h, mask, result);
	}

	/**
	 * thread goes unchanged to fras_nose along with the converted frame.
	 */
	public int getNoseStatus(Bitmap image, int mask, int thread, LandMarkResult result) {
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
			gray[index] = (byte)(((rgbs[index] >> 16) & 0xff) * 306 + ((rgbs[index] >> 8) & 0xff) * 601 + (rgbs[index] & 0xff) * 117 >> 10);
		}

		return fras_nose(gray, w, h, mask, thread, result);
	}

	public int getNoseStatus(byte[] gray, int w, int h, int mask, int thread, LandMarkResult result) {
		if (!sInitialized) {
			System.out.println("initialized failed");
			return -1;
		}

		return fras_nose(gray, w, h, mask, thread, result);
	}

	/**
	 * Java code here never writes the pose, box or score fields; they are left to fras_landmarks
	 * and fras_nose, which receive this object.
	 */
	public static class LandMarkResult
	{
		public float pitch;
		public float score;
		public float bottom;
		public float left;
		public float[] landmarks;
		public float yaw;
		public float right;
		public float roll;
		public float top;

		final LivenessEngine engine;

		public LandMarkResult(LivenessEngine engine)
		{
			this.engine = engine;
			// Allocated up front so the native side gets an existing 64-float array.
			landmarks = new float[64];
		}
	}
}
