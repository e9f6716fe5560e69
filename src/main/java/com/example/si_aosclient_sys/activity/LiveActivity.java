/*
 * Runs a camera liveness check: it opens a camera, shows the preview on a TextureView and feeds
 * preview frames to a face anti-spoofing engine that prompts the user through an action and
 * reports a result. onStart creates the engine and registers this activity as its listener.
 * onResume opens the camera and attaches the preview callback. The preview starts only when both
 * the camera and the texture surface are ready. The engine is initialized on the tenth frame, and
 * three seconds later frames start going to it. The result, two engine images and the last frame
 * as strings go back to the caller through setResult, and then the activity finishes.
 */
package com.example.si_aosclient_sys.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.TextureView;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimero.sdk.Anti_SpoofingResult;
import com.brimero.sdk.FaceEngineIntiParams;
import com.brimero.sdk.FaceEngineListener;
import com.brimero.sdk.FaceProduction;
import com.brimero.sdk.FaceProductionIndustory;
import com.mirerio.utils.WakeLockUtil;
import com.example.si_aosclient_sys.R;
import com.example.si_aosclient_sys.util.CommonUtil;
import com.example.si_aosclient_sys.util.LiveResultCache;
import com.mirerio.utils.LogUtil;
import com.example.si_aosclient_sys.util.SoundPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 活体检测界面
 *
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class LiveActivity extends Activity implements Camera.PreviewCallback,
		MediaRecorder.OnErrorListener, TextureView.SurfaceTextureListener, FaceEngineListener {

	// 摄像机
	private Camera camera;

	// 活体检测引擎
	private FaceProduction faceEngine;

	// 帧计数
	private int frameCount = 0;

	// 是否已经开始执行检测
	boolean actionStarted = false;

	// 画布
	private TextureView textureView = null;

	// textureView是否已经加载完成
	private boolean textureEnable = false;
	/**
	 * Screen size in pixels, read in onCreate and used by adjustTextureView to scale the preview;
	 * -1 until then.
	 */
	private int screenWidth = -1;
	private int screenHeight = -1;
	/**
	 * Set by onPause and onStop so that onResume restarts the preview on a texture that is already
	 * available; restartPreview clears it.
	 */
	private boolean previewPending = false;
	/**
	 * Used as the camera id passed to Camera.open and also to choose the engine's camera type: 1
	 * maps to engine type 0, and any other value maps to 1.
	 */
	private int cameraType = 1;
	/**
	 * Latest frame handed to the engine, kept so onAntiSpoofingResult can encode it as frameData.
	 */
	private byte[] lastFrame;
	private String frameData;
	TextView orderView;
	// 活体检测结果中的照片
	private String firstImage;
	private String secondImage;

	/**
	 * 配置和调整画布的位置和大小
	 */
	private void adjustTextureView() {
		// Fits the rotated preview inside the screen and keeps its aspect ratio; preview width and
		// height are swapped because the display is turned 90 degrees. For a 640x480 preview on a
		// 1080x1920 screen, scaleH is 1080/480 = 2.25 and scaleW is 1920/640 = 3, so the smaller
		// value, 2.25, gives a 1080x1440 view centered in the parent.
		Camera.Size size = camera.getParameters().getPreviewSize();
		float scaleH = screenWidth * 1f / size.height;
		float scaleW = screenHeight * 1f / size.width;
		float scale = Math.min(scaleH, scaleW);
		int width = (int) (size.height * scale);
		int height = (int) (size.width * scale);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		textureView.setLayoutParams(lp);
	}

	/**
	 * 设置预览尺寸和竖屏显示方向
	 * 
	 * @param camera
	 */
	private void portrait(Camera camera) {
		// Requests a 640x480 preview and rotates the displayed preview 90 degrees;
		// adjustTextureView reads the resulting preview size, so it has to run after this.
		Camera.Parameters params = camera.getParameters();
		params.setPreviewSize(640, 480);
		camera.setDisplayOrientation(90);
		camera.setParameters(params);
	}

	private void restartPreview() {
		// Clears the pending flag first. The preview starts only when the camera is open and the
		// surface texture is available; otherwise nothing happens and the other caller starts it
		// later.
		previewPending = false;
		if (null != camera && textureEnable) {
			try {
				camera.setPreviewTexture(textureView.getSurfaceTexture());
				camera.startPreview();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 接收引擎返回的动作完成度
	 */
	@Override
	public void onSliped(float completion) {
		LogUtil.log(this, "动作完成度" + completion);
	}

	/**
	 * 接收引擎返回的活体检测信息
	 */
	@Override
	public void onProcessingTips(int actionResult) {
		LogUtil.log(this, "获取到动作编码" + actionResult);

		// Each known action code plays its own voice prompt and shows the matching tip text; codes
		// outside 112 to 116 are only logged. Text changes go through runOnUiThread, so they
		// happen on the UI thread whatever thread the engine calls from.
		if (actionResult == 115) {
			// 播放语音:张张嘴巴
			SoundPlayer.getInstance(this).play(R.raw.openclosemouth);
			runOnUiThread(new Runnable() {
				public void run() {
					orderView.setText(R.string.str_tips5);
				}
			});
		}
		if (actionResult == 116) {
			// 播放眨眼睛
			SoundPlayer.getInstance(this).play(R.raw.zhayan);
			runOnUiThread(new Runnable() {
				public void run() {
					orderView.setText(R.string.str_tips6);
				}
			});
		}

		if (actionResult == 112) {
			// 播放仰头
			SoundPlayer.getInstance(this).play(R.raw.yangtou);
			runOnUiThread(new Runnable() {
				public void run() {
					orderView.setText(R.string.str_tips1);
				}
			});
		}

		if (actionResult == 114) {
			// 播放摇头YouYaoTou
			SoundPlayer.getInstance(this).play(R.raw.youyaotou);
			runOnUiThread(new Runnable() {
				public void run() {
					orderView.setText(R.string.str_tips2);
				}
			});
		}

		if (actionResult == 113) {
			// 播放摇头ZuoYaoTou
			SoundPlayer.getInstance(this).play(R.raw.zuoyaotou);
			runOnUiThread(new Runnable() {
				public void run() {
					orderView.setText(R.string.str_tips3);
				}
			});
		}

	}

	/**
	 * 接收引擎返回的活体检测结果
	 */
	@Override
	public void onAntiSpoofingResult(Anti_SpoofingResult antiResult) {
		// Publishes the tip code and image map to the LiveResultCache singleton; the images below
		// are read back from there.
		LiveResultCache.getInstance().setTipsCode(antiResult.getTipsCode());
		LiveResultCache.getInstance().setImageMap((HashMap) antiResult.getImageMap());

		// 停止摄像机采集
		if (null != camera) {
			camera.stopPreview();
		}

		// lastFrame is set only once frames are being fed to the engine, so it can be null here,
		// and then p2 is returned as null.
		if (lastFrame != null) {// 将最后一帧转换成字符串
			frameData = CommonUtil.bitmapToString(CommonUtil.decodeFrame(lastFrame));
		}

		LogUtil.log(this, "活体检测完毕活体结果=" + antiResult.getTipsCode());
		// 获取活体的Bitmap
		Iterator<?> it = LiveResultCache.getInstance().getImageMap().keySet().iterator();
		// Takes at most two keys of the image map, casts each to Bitmap and encodes it as a
		// string.
		while (it.hasNext()) {
			if (firstImage == null) {
				firstImage = CommonUtil.bitmapToString((Bitmap) it.next());
			} else if (secondImage == null) {
				secondImage = CommonUtil.bitmapToString((Bitmap) it.next());
				break;
			}
		}
		// With a single image, p3 repeats p1; with no images, both stay null.
		secondImage = secondImage != null ? secondImage : firstImage;
		// Returns the window brightness to the system default (-1), undoing the full brightness
		// set in onStart.
		windowParams.screenBrightness = -1;
		// 设置bool开关
		actionStarted = false;
		// The engine is torn down and the field set to null here, so the cleanup in onStop skips
		// it through its null check.
		faceEngine.stop();
		faceEngine.destroy();
		// 取消监听
		faceEngine.unRegistListener(this);
		this.faceEngine = null;
		// 返回结果,直接关闭此界面
		Intent intent = new Intent();
		intent.putExtra("p1", firstImage);
		intent.putExtra("p2", frameData);
		intent.putExtra("p3", secondImage);
		intent.putExtra("result", antiResult.getTipsCode());
		// Result code 30 carries the extras p1 (first image), p2 (last frame), p3 (second image)
		// and result (the tip code).
		setResult(30, intent);
		finish();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_live);
		orderView = (TextView) findViewById(R.id.order);

		// 摄像头预览画布
		textureView = (TextureView) findViewById(R.id.surfaceview1);
		textureView.setSurfaceTextureListener(this);

		// 获取屏幕的大小
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();

		WakeLockUtil.getInstance().keepCreenWake(this);
		LogUtil.log(this, "进入界面");

		// Kept so onStart, onStop and onAntiSpoofingResult can change the screen brightness.
		windowParams = getWindow().getAttributes();

		// 获取要使用的摄像机类型
		cameraType = getIntent().getIntExtra("cameraType", 1);

		// 动作检测序列
		actionList = new ArrayList<>();

		// 将摄像机类型放进此缓存中
		LiveResultCache.getInstance().setCameraType(cameraType);

	}

	/**
	 * 空实现
	 */
	@Override
	public void onError(MediaRecorder mr, int what, int extra) {

	}

	/**
	 * 暂停时释放摄像机资源
	 */
	@Override
	protected void onPause() {
		// Releases the camera on every pause and marks the preview as pending, so onResume reopens
		// the camera and restarts the preview on the existing texture. The preview callback is
		// removed before release, so no more frames reach onPreviewFrame.
		LogUtil.log(this, "释放摄像头");
		// 恢复时重新开始预览
		previewPending = true;
		if (null != camera) {
			camera.stopPreview();
		}
		if (null != camera) {
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	/**
	 * 摄像机拍摄回调函数
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// frameCount starts at 0 and onStop resets it, so the engine is initialized once, on the
		// tenth frame after each start.
		Camera.Parameters param = camera.getParameters();
		Camera.Size size = param.getPreviewSize();
		int width = size.width;
		int height = size.height;
		frameCount++;

		// 第十帧时初始化引擎
		if (frameCount == 10) {

			// 实例化获取到的活体初始化参数
			FaceEngineIntiParams detectParams = new FaceEngineIntiParams();
			// The engine gets the preview width as its height and the preview height as its width.
			// Its face rectangle covers the whole frame in those swapped sizes, for example
			// 0,0,480,640 for a 640x480 preview.
			detectParams.setKey("authen");
			detectParams.setHeight(width);
			detectParams.setWidth(height);
			detectParams.setFaceRect(new float[] { 0, 0, height,
					width });
			detectParams.setTimeController(new int[] { 10 });
			// Five model streams opened from raw resources are passed in this order.
			detectParams.setModelInput(new InputStream[] {
					getResources().openRawResource(R.raw.authen_detect100),
					getResources().openRawResource(R.raw.lm),
					getResources().openRawResource(R.raw.authen_blink100),
					getResources().openRawResource(R.raw.authen_mouth101),
					getResources().openRawResource(R.raw.authen_nose100) });
			if (cameraType == 1) {
				detectParams.setCameraType(0);
			} else {
				detectParams.setCameraType(1);
			}

			// 设置活体检测序列:张嘴动作
			actionList.add(Integer.valueOf(115));

			// actionList is the static list created in onCreate; here it gets the mouth action 115
			// before it is handed to the engine.
			detectParams.setActionList(actionList);
			// init has to come before prepare, and both use the frame that triggered
			// initialization.
			faceEngine.init(this, detectParams);
			faceEngine.prepare(data, height, width);

			// 3秒后,开始执行动作检测
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					LiveActivity.this.actionStarted = true;
				}
			}, 3000);
		}
		// 如果活体检测启动开启了
		if (actionStarted == true) {
			// Frames reach the engine only after the three-second delay sets actionStarted, and
			// they use the same swapped sizes. Each frame fed to the engine is also kept as
			// lastFrame. onStop and onAntiSpoofingResult set the flag back to false.
			faceEngine.startAction(data, height, width);
			this.lastFrame = data;
		}
	}

	/**
	 * 重新获取摄像机资源
	 */
	@Override
	protected void onResume() {
		super.onResume();
		WakeLockUtil.getInstance().keepCreenWake(this);
		// 实例化摄像头
		camera = Camera.open(cameraType);
		Camera.Parameters focusParams = camera.getParameters();
		// Continuous video focus is set only when the device lists it; otherwise the default focus
		// mode stays.
		if (focusParams.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
			focusParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			camera.setParameters(focusParams);
		}
		portrait(camera);
		// portrait and adjustTextureView both read the camera's parameters, so they have to run
		// after the camera is opened.
		adjustTextureView();
		if (previewPending) {
			restartPreview();
		}
		// Frames reach onPreviewFrame only after this callback is set, and it is set again on
		// every resume.
		camera.setPreviewCallback(this);
		LogUtil.log(this, "实例化摄像头并设置监听器");
	}

	/**
	 * 实例化活体检测引擎并设置光线
	 */
	@Override
	protected void onStart() {
		super.onStart();
		LogUtil.log(this, "实例化引擎");
		// A new engine is created on every start with this activity as its listener; onStop and
		// onAntiSpoofingResult destroy it and clear the field.
		faceEngine = FaceProductionIndustory.createFaceProduction(FaceProductionIndustory.FACE_ANTI_SPOOFING);
		faceEngine.registListener(this);
		// Sets full brightness on the window's attribute object while the check runs.
		windowParams.screenBrightness = 1;
	}

	/**
	 * 注销实例化活体检测引擎
	 */
	@Override
	protected void onStop() {
		LogUtil.log(this, "停止检测并释放引擎");
		// Resets the frame counter and the action flag, so the next start initializes the engine
		// again on its tenth frame and waits again before feeding frames.
		previewPending = true;
		frameCount = 0;
		// 设置bool开关
		actionStarted = false;
		// The null check covers the case where onAntiSpoofingResult has already destroyed the
		// engine.
		if (faceEngine != null) {
			windowParams.screenBrightness = -1;
			faceEngine.stop();
			faceEngine.destroy();
			// 取消监听
			faceEngine.unRegistListener(this);
			this.faceEngine = null;
		}
		super.onStop();
	}

	private WindowManager.LayoutParams windowParams;
	/**
	 * 存储活体检测序列
	 */
	public static List actionList;

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
			int height) {

		// Marks the surface as usable and tries to start the preview; if the camera is not open
		// yet, nothing happens.
		textureEnable = true;
		restartPreview();

		LogUtil.log(this, "启动摄像头完毕");
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {

		// Returning false leaves releasing the SurfaceTexture to the app rather than to the
		// TextureView.
		textureEnable = false;
		return false;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {

	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}

}
