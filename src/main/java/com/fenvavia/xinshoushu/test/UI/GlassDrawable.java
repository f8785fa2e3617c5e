/*
 * Captures the hosting activity's whole window once as a bitmap, blurs it natively, and on each
 * draw paints only the part of that snapshot under the current blur rectangle, giving a
 * frosted-glass background. GlassView installs it as its background, passes the rectangle through
 * setBlurBounds, then invalidates.
 */
package com.fenvavia.xinshoushu.test.UI;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.fenvavia.xinshoushu.utils.GraphicUtil;

public class GlassDrawable extends Drawable {
	private Bitmap content;
	private Rect bounds;
	private Rect drawSrc;
	private Paint paint;

	public GlassDrawable(Activity context) {
		View mother = context.getWindow().getDecorView();

		// The cache is enabled only long enough to copy it, because disabling it discards the
		// cache bitmap; if the window has not been drawn yet the cache is null, content stays null
		// and draw paints nothing.
		mother.setDrawingCacheEnabled(true);
		Bitmap cache = mother.getDrawingCache();
		if (cache != null) {
			content = cache.copy(Bitmap.Config.ARGB_8888, true);
			GraphicUtil.gBlur(content, 21, 21);
		}
		mother.setDrawingCacheEnabled(false);
		bounds = new Rect();
		drawSrc = new Rect();
		paint = new Paint();
	}

	public void setBlurBounds(Rect blurBounds) {
		// The rectangle is copied, so the caller may reuse its Rect, but no redraw is requested
		// here.
		bounds.set(blurBounds);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		final Rect rect = bounds;
		if (rect.isEmpty() || content == null)
			return;
		Bitmap cRef = content;
		Rect srcRef = drawSrc;
		Rect dstRef = canvas.getClipBounds();
		// Clips the source to the snapshot edges: with a 720x1280 snapshot and bounds left 600,
		// width 300, width is min(120, 300) = 120, so the source spans x 600 to 720 and the
		// destination starts at x 180, keeping the clip's right and bottom edges.
		int width = Math.min(cRef.getWidth() - rect.left, rect.width());
		int height = Math.min(cRef.getHeight() - rect.top, rect.height());
		srcRef.left = rect.left < 0 ? 0 : rect.left;
		srcRef.top = rect.top < 0 ? 0 : rect.top;
		srcRef.right = srcRef.left + width;
		srcRef.bottom = srcRef.top + height;
		dstRef.left = rect.width() - width;
		dstRef.top = rect.height() - height;
		canvas.drawBitmap(cRef, srcRef, dstRef, paint);
		Log.e("XSS", "draw finished:" + System.currentTimeMillis());
	}

	@Override
	public int getOpacity() {
		return PixelFormat.OPAQUE;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

}
