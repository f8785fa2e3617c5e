/*
 * Checks that a GlassView placed over the middle of a window split into a red left half and a blue
 * right half draws the blurred window content under its bounds behind its own children. The
 * activity is laid out first, so the decor view has a size. The glass is then rendered off-screen
 * into a 60×10 bitmap whose pixels are sampled.
 */
package com.fenvavia.xinshoushu.test.UI;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

@RunWith(RobolectricTestRunner.class)
public class GlassViewTest {
	@Test
	public void showsTheBlurredWindowUnderItsBounds() {
		new GlassView(Robolectric.buildActivity(Activity.class).create().get());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout blocks = new LinearLayout(activity);
		// Each block has width 0 and weight 1, so the two share the row equally: red on the left,
		// blue on the right.
		for (int color : new int[] { Color.RED, Color.BLUE }) {
			View block = new View(activity);
			block.setBackgroundColor(color);
			blocks.addView(block, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		activity.setContentView(blocks);
		// Running the main looper lets the pending layout pass happen; before it the decor view is
		// 0×0 and edge and middle would both be 0.
		shadowOf(Looper.getMainLooper()).idle();

		View window = activity.getWindow().getDecorView();
		int edge = window.getWidth() / 2, middle = window.getHeight() / 2;
		GlassView glass = new GlassView(activity);
		// The bounds are 60×10 and centred on the red/blue seam, so bitmap x 30 lands on the seam.
		// For example, a 480-wide window gives edge 240 and bounds from x 210 to 270.
		glass.setViewBounds(new Rect(edge - 30, middle - 5, edge + 30, middle + 5));
		View mark = new View(activity);
		mark.setBackgroundColor(Color.GREEN);
		glass.addView(mark, 10, 10);
		// A measure spec of 0 is UNSPECIFIED mode with size 0; the following layout call fixes the
		// size at 60×10 to match the bounds.
		glass.measure(0, 0);
		glass.layout(0, 0, 60, 10);
		Bitmap shown = Bitmap.createBitmap(60, 10, Bitmap.Config.ARGB_8888);
		glass.draw(new Canvas(shown));

		// (5,5) lies inside the 10×10 green child, so children are drawn over the glass
		// background.
		assertEquals(Color.GREEN, shown.getPixel(5, 5));
		// Bitmap x 15 maps to window x edge-15, well inside the red half, and x 59 below maps to
		// edge+29 in the blue half.
		assertEquals(Color.RED, shown.getPixel(15, 5));
		assertEquals(Color.BLUE, shown.getPixel(59, 5));
		// At the seam, the blur mixes both halves, so red and blue both exceed 60. An unblurred
		// copy would give one pure colour there.
		int atEdge = shown.getPixel(30, 5);
		assertTrue(Color.red(atEdge) > 60 && Color.blue(atEdge) > 60);
	}
}
