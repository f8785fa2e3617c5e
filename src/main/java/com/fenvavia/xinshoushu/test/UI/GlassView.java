/*
 * Layout whose background is a GlassDrawable built from the hosting activity's window, so its
 * children sit over a blurred copy of the screen. Callers pass the view's rectangle through
 * setViewBounds, which forwards it to the drawable and requests a redraw; the draw override only
 * logs timing.
 */
package com.fenvavia.xinshoushu.test.UI;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

public class GlassView extends RelativeLayout {

	private Context mContext;

	private GlassDrawable mBG;

	public GlassView(Context context) {
		super(context);
		init(context);
	}

	public GlassView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GlassView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		// A context that is not an Activity leaves mBG null, so setViewBounds then only
		// invalidates.
		if (mContext instanceof Activity) {
			mBG = new GlassDrawable((Activity) mContext);
			setBackgroundDrawable(mBG);
		}
	}
	public void setViewBounds(Rect bound){
		if(mBG != null){
			mBG.setBlurBounds(bound);
		}
		Log.e("XSS", "invalidate called:"+System.currentTimeMillis());
		// Needed because setBlurBounds does not invalidate the drawable itself.
		invalidate();
	}
	
	@Override
	public void draw(Canvas canvas) {
		Log.e("XSS", "draw called:"+System.currentTimeMillis());
		super.draw(canvas);
	}
	
	
}
