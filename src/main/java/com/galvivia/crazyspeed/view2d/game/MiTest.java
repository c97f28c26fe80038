/*
 * A SurfaceView subclass that only forwards both constructors, so it can be created from code or
 * from layout XML.
 */
package com.galvivia.crazyspeed.view2d.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class MiTest extends SurfaceView {

	public MiTest(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MiTest(Context context) {
		super(context);
	}

}
