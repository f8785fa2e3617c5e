/*
 * Tests GraphicUtil's image helpers on Robolectric bitmaps: Gaussian blur, 3×3 smoothing, face
 * detection and recognition, and curve, distance and velocity helpers. The face tests read a Haar
 * cascade from bytedeco's opencv_java resources and face.png and face2.png from the test classpath
 * root. Each face test opens the detector or recognizer, uses it and releases it in that order.
 * The recognizer test keeps its model file in a temporary folder, so every run starts with no
 * saved model.
 */
package com.fenvavia.xinshoushu.utils;

import static org.junit.Assert.*;

import java.io.File;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.opencv.opencv_java;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;

@RunWith(RobolectricTestRunner.class)
public class GraphicUtilTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The bitmap is fully opaque black, so any alpha change after a blur comes from transparent
	 * pixels written in by the test.
	 */
	private static Bitmap black(int width, int height) {
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.BLACK);
		return bmp;
	}

	private Bitmap picture(String name) {
		return BitmapFactory.decodeStream(getClass().getResourceAsStream("/" + name));
	}

	@Test
	public void gBlurSoftensAnEdge() {
		Bitmap bmp = black(40, 10);
		// The 400 zero ints are transparent pixels written over x 20 to 39 of all 10 rows (stride
		// 20). The left half stays opaque black and the right half becomes fully transparent.
		bmp.setPixels(new int[400], 0, 20, 20, 0, 20, 10);
		GraphicUtil.gBlur(bmp, 9, 9);
		// x 39 lies 19 columns from the opaque half, beyond a 9×9 kernel's reach, so it stays 0.
		// At x 19, the last opaque column, 5 of the 9 kernel columns are opaque, so alpha falls
		// below 235 but stays above 128.
		assertEquals(0, bmp.getPixel(39, 5));
		int alpha = Color.alpha(bmp.getPixel(19, 5));
		assertTrue(alpha > 128 && alpha < 235);
	}

	@Test
	public void smoothBitmapSpreadsAPixel() {
		Bitmap bmp = black(9, 9);
		bmp.setPixel(4, 4, Color.WHITE);
		GraphicUtil.SmoothBitmap(bmp);
		// A 3×3 mean spreads the single white pixel as 255/9, about 28, into each neighbour, give
		// or take 1. (4,6) is two rows below, outside that window, and stays black.
		assertEquals(255 / 9, Color.green(bmp.getPixel(3, 5)), 1);
		assertEquals(Color.BLACK, bmp.getPixel(4, 6));
		// A null bitmap must be accepted without throwing.
		GraphicUtil.SmoothBitmap(null);
	}

	@Test
	public void faceDetection() throws Exception {
		File cascade = Loader.cacheResource(opencv_java.class,
				Loader.getPlatform() + "/share/opencv4/haarcascades/haarcascade_frontalface_alt.xml");
		Rect[] face = new Rect[2];
		assertTrue(GraphicUtil.openFaceDetector(cascade.getPath()));
		// With a minimum face size of 0.2 of the picture's shorter side, exactly one face is
		// found, wider than 20 px and within the top-left 128×128 area.
		assertEquals(1, GraphicUtil.doFaceDetect(picture("face.png"), face, 0.2f));
		assertTrue(face[0].width() > 20 && new Rect(0, 0, 128, 128).contains(face[0]));
		// A minimum size of 1.5 times the shorter side cannot fit in the picture, so the count is
		// 0.
		assertEquals(0, GraphicUtil.doFaceDetect(picture("face.png"), face, 1.5f));
		// Release returns true here because a detector was opened above.
		assertTrue(GraphicUtil.releaseFaceDetector());
	}

	@Test
	public void faceRecognitionSurvivesReopening() {
		String model = folder.getRoot() + "/faces.yml";
		Bitmap one = picture("face.png"), two = picture("face2.png");
		int[] info = new int[2];
		assertTrue(GraphicUtil.openFaceRecognizer(model));
		// Training on both pictures with labels 7 and 9 must succeed. recognizeFace then writes
		// the predicted label into info[0].
		assertTrue(GraphicUtil.trainFaceRecognizer(new Bitmap[] { one, two }, new int[] { 7, 9 }));
		GraphicUtil.recognizeFace(two, info);
		assertEquals(9, info[0]);
		// Reopening the same path must load the model saved during training, so the first picture
		// still maps to 7 without retraining.
		assertTrue(GraphicUtil.openFaceRecognizer(model));
		GraphicUtil.recognizeFace(one, info);
		assertEquals(7, info[0]);
		GraphicUtil.releaseFaceRecognizer();
	}

	@Test
	public void geometry() {
		// The quadratic curve from (0,0) through control (50,100) to (100,0) is about 147.9 long,
		// which rounds to 148.
		assertEquals(148, GraphicUtil.nBezierLength(0, 0, 50, 100, 100, 0));
		// Offsets 3 and 4 form a 3-4-5 triangle, so the distance is 5.
		assertEquals(5.0, GraphicUtil.calculateDistance(1, 1, 4, 5), 1e-9);
		// Zero speed gives 0, larger components give a larger value, and even 1e30 components stay
		// at or below 1.
		assertEquals(0f, GraphicUtil.calJoinedVelocity(0, 0), 0f);
		assertTrue(GraphicUtil.calJoinedVelocity(3, 4) > GraphicUtil.calJoinedVelocity(0.3f, 0.4f));
		assertTrue(GraphicUtil.calJoinedVelocity(1e30f, 1e30f) <= 1f);
	}
}
