/*
 * Stand-in for the native library "AnySign" that a device build ships and that can't be had here:
 * a Robolectric shadow in place of GraphicUtil's native methods, the image work handed to OpenCV
 * (org.bytedeco:opencv). Bitmaps (ARGB_8888) are changed in place.
 */
package anysign;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.opencv.opencv_java;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfInt;
import org.opencv.core.MatOfRect;
import org.opencv.core.Size;
import org.opencv.face.LBPHFaceRecognizer;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;

import com.fenvavia.xinshoushu.utils.GraphicUtil;

@Implements(GraphicUtil.class)
public class ShadowGraphicUtil {
	static {
		Loader.load(opencv_java.class);
	}

	private static CascadeClassifier detector;
	private static LBPHFaceRecognizer recognizer;
	private static String recognizerFile;

	/**
	 * Robolectric runs this empty body in place of GraphicUtil's own static initializer, so
	 * nothing that initializer does happens under these tests.
	 */
	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected static void gBlur(Bitmap bmp, int x, int y) {
		Mat mat = toMat(bmp);
		Imgproc.GaussianBlur(mat, mat, new Size(x, y), 0);
		toBitmap(mat, bmp);
	}

	@Implementation
	protected static void nSmoothBmp(Bitmap bmp) {
		Mat mat = toMat(bmp);
		Imgproc.blur(mat, mat, new Size(3, 3));
		toBitmap(mat, bmp);
	}

	@Implementation
	protected static boolean openFaceDetector(String cascadeFilePath) {
		CascadeClassifier opened = new CascadeClassifier(cascadeFilePath);
		detector = opened.empty() ? null : opened;
		return detector != null;
	}

	@Implementation
	protected static int nDoFaceDetect(Bitmap bmp, Rect[] face, float percentage) {
		if (detector == null) {
			return 0;
		}
		int least = Math.round(percentage * Math.min(bmp.getWidth(), bmp.getHeight()));
		MatOfRect found = new MatOfRect();
		detector.detectMultiScale(toGrey(bmp), found, 1.1, 3, 0, new Size(least, least), new Size());
		org.opencv.core.Rect[] faces = found.toArray();
		for (int i = 0; i < Math.min(faces.length, face.length); i++) {
			face[i].set(faces[i].x, faces[i].y, faces[i].x + faces[i].width, faces[i].y + faces[i].height);
		}
		return faces.length;
	}

	@Implementation
	protected static boolean releaseFaceDetector() {
		boolean wasOpen = detector != null;
		detector = null;
		return wasOpen;
	}

	@Implementation
	protected static boolean openFaceRecognizer(String shapeFilePath) {
		recognizer = LBPHFaceRecognizer.create();
		recognizerFile = shapeFilePath;
		try {
			if (new File(shapeFilePath).exists()) {
				recognizer.read(shapeFilePath);
			}
			return true;
		} catch (Exception e) {
			recognizer = null;
			return false;
		}
	}

	@Implementation
	protected static boolean trainFaceRecognizer(Bitmap[] faces, int[] labels) {
		if (recognizer == null) {
			return false;
		}
		try {
			List<Mat> greys = new ArrayList<Mat>();
			for (Bitmap face : faces) {
				greys.add(toGrey(face));
			}
			recognizer.train(greys, new MatOfInt(labels));
			recognizer.save(recognizerFile);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** info[0]: the label, -1 with no recognizer open; info[1]: the distance. */
	@Implementation
	protected static void recognizeFace(Bitmap color, int[] info) {
		if (recognizer == null) {
			info[0] = -1;
			return;
		}
		double[] distance = new double[1];
		recognizer.predict(toGrey(color), info, distance);
		info[1] = (int) Math.round(distance[0]);
	}

	@Implementation
	protected static void releaseFaceRecognizer() {
		recognizer = null;
	}

	@Implementation
	protected static int nBezierLength(float startX, float startY, float ctrlX, float ctrlY, float endX, float endY) {
		Path curve = new Path();
		curve.moveTo(startX, startY);
		curve.quadTo(ctrlX, ctrlY, endX, endY);
		return Math.round(new PathMeasure(curve, false).getLength());
	}

	@Implementation
	protected static double calculateDistance(float x1, float y1, float x2, float y2) {
		return Math.hypot(x2 - x1, y2 - y1);
	}

	/** The resultant speed v of the two components (pixels per millisecond) mapped as v / (1 + v). */
	@Implementation
	protected static float calJoinedVelocity(float width, float height) {
		double speed = Math.hypot(width, height);
		return (float) (speed / (1 + speed));
	}

	private static Mat toMat(Bitmap bmp) {
		ByteBuffer pixels = ByteBuffer.allocate(bmp.getByteCount());
		bmp.copyPixelsToBuffer(pixels);
		Mat mat = new Mat(bmp.getHeight(), bmp.getWidth(), CvType.CV_8UC4);
		mat.put(0, 0, pixels.array());
		return mat;
	}

	private static void toBitmap(Mat mat, Bitmap bmp) {
		byte[] pixels = new byte[bmp.getByteCount()];
		mat.get(0, 0, pixels);
		bmp.copyPixelsFromBuffer(ByteBuffer.wrap(pixels));
	}

	private static Mat toGrey(Bitmap bmp) {
		Mat grey = new Mat();
		Imgproc.cvtColor(toMat(bmp), grey, Imgproc.COLOR_RGBA2GRAY);
		return grey;
	}
}
