/*
 * Groups unrelated static helpers. The record methods share one private preferences file reached
 * through EApplication.getInstance, so they need the application's onCreate to have run first.
 */
package com.example.si_aosclient_sys.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtil {

	// 身份证前17位的加权因子和校验码
	private static final int[] ID_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String ID_CHECK_CODES = "10X98765432";

	// 预览帧的尺寸, 与LiveActivity.portrait设置的一致
	private static final int FRAME_WIDTH = 640, FRAME_HEIGHT = 480;

	public static String getToday() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	private static SharedPreferences records() {
		return EApplication.getInstance().getSharedPreferences("check_record", Context.MODE_PRIVATE);
	}

	/**
	 * 保存当日的验证记录(JSON)
	 */
	public static void saveCheckRecord(String json) {
		// commit writes synchronously; each save replaces the single stored record.
		records().edit().putString("record", json).commit();
	}

	public static String readCheckRecord() {
		return records().getString("record", null);
	}

	/**
	 * 姓名只允许汉字、字母和间隔号
	 */
	public static boolean isValidName(String name) {
		// An empty name fails since the pattern needs one or more characters; a null name throws.
		return name.matches("[\\u4e00-\\u9fa5A-Za-z·]+");
	}

	/**
	 * 18位身份证号: 前17位数字, 最后一位为校验码
	 */
	public static boolean isValidIdNum(String idNum) {
		// Null, a wrong length or a non-digit in the first 17 places fails here before any
		// arithmetic.
		if (idNum == null || !idNum.matches("\\d{17}[\\dXx]")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idNum.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		// The weighted sum mod 11 indexes the check codes: a sum of 189 gives 189 % 11 = 2, so the
		// last character must be X or x.
		return ID_CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idNum.charAt(17));
	}

	public static String bitmapToString(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * 将NV21格式的预览帧转换成Bitmap
	 */
	public static Bitmap decodeFrame(byte[] frame) {
		// Width and height are fixed, so the frame must hold a full 640 by 480 NV21 image, 460800
		// bytes.
		YuvImage image = new YuvImage(frame, ImageFormat.NV21, FRAME_WIDTH, FRAME_HEIGHT, null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		image.compressToJpeg(new Rect(0, 0, FRAME_WIDTH, FRAME_HEIGHT), 100, out);
		byte[] jpeg = out.toByteArray();
		return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
	}
}
