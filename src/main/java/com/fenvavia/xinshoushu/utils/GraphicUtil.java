/*
 * Thin Java front for image and geometry routines in the native library, loaded once in the static
 * block: smoothing and Gaussian blur work on a Bitmap in place, face detection fills
 * caller-supplied Rects, and face recognition, Bezier length, point distance and velocity are
 * computed natively. No state is kept in Java fields; detector and recognizer are opened and
 * released through separate native calls. Only smoothing and detection have Java-side argument
 * checks.
 */
package com.fenvavia.xinshoushu.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class GraphicUtil {
	static {
		try {
			System.loadLibrary("AnySign");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 平滑位图
	 * 
	 * @param bmp
	 */
	public static void SmoothBitmap(Bitmap bmp) {
		// Null or zero-sized bitmaps return early so the native smoother never receives them.
		if (bmp == null || bmp.getWidth() == 0 || bmp.getHeight() == 0) {
			return;
		}
		nSmoothBmp(bmp);
	}

	private static native void nSmoothBmp(Bitmap bmp);

	/**
	 * 人脸检测函数
	 * 
	 * @param bmp
	 * @param face
	 * @param percentage
	 * @return
	 */
	public static int doFaceDetect(Bitmap bmp, Rect[] face, float percentage) {
		// 确保参数有效
		if (bmp == null || bmp.isRecycled() || face == null
				|| percentage < 0 || percentage > 1) {
			// Invalid input reports 0 faces without calling native code, e.g. a percentage of 1.5
			// or a recycled bitmap; callers cannot tell this from an image with no faces.
			return 0;
		}

		// Null slots are filled with empty Rects so the native detector gets an array with no null
		// entries to write results into.
		int size = face.length;
		for (int i = 0; i < size; i++) {
			if (face[i] == null) {
				face[i] = new Rect();
			}
		}
		// 检测人脸
		return nDoFaceDetect(bmp, face, percentage);
	}

	/**
	 * 释放已打开的人脸检测对象
	 * 
	 * @return
	 */
	public static native boolean releaseFaceDetector();

	/**
	 * 人脸检测，返回检测到的人脸数
	 * 
	 * @param bmp
	 * @param face
	 * @param percentage
	 * @return
	 */
	private static native int nDoFaceDetect(Bitmap bmp, Rect[] face,
			float percentage);

	/**
	 * 打开人脸检测器
	 * 
	 * @param cascadeFilePath
	 * @return
	 */
	public static native boolean openFaceDetector(String cascadeFilePath);

	/**
	 * 释放人脸识别文件并key检测的其他信息
	 */
	public static native void releaseFaceRecognizer();

	/**
	 * bezier曲线长度
	 * 
	 * @param startX
	 * @param startY
	 * @param ctrlX
	 * @param ctrlY
	 * @param endX
	 * @param endY
	 * @return
	 */
	public static native int nBezierLength(float startX, float startY,
			float ctrlX, float ctrlY, float endX, float endY);

	/**
	 * 人脸识别
	 * 
	 * @param color
	 * @param info
	 */
	public static native void recognizeFace(Bitmap color, int[] info);

	/**
	 * 识别并训练文件
	 * 
	 * @return
	 */
	public static native boolean trainFaceRecognizer(Bitmap[] faces, int[] labels);

	/**
	 * 加载人脸识别文件并key检测的其他信息
	 * 
	 * @param shapeFilePath
	 * @return
	 */
	public static native boolean openFaceRecognizer(String shapeFilePath);

	/**
	 * 计算两个点的绝对距离，返回一个以像素点为单位的距离
	 * 
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @return
	 */
	public static native double calculateDistance(float x1, float y1, float x2,
			float y2);

	/**
	 * 合成速度计算函数，返回一个百分数（0.00f - 1.00f）
	 * 
	 * @param width
	 * @param height
	 * @return
	 */
	public static native float calJoinedVelocity(float width, float height);

	/**
	 * 高斯模糊
	 */
	public static native void gBlur(Bitmap bmp, int x, int y);

}
