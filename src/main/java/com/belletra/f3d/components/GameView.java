/*
 * Sets up the GLSurfaceView used by the renderer. When the package manager reports GLES 2 or
 * higher, it picks a GLES 2 config and context. It also tracks whether a surface currently exists,
 * which GameRenderer checks while resuming.
 */
package com.belletra.f3d.components;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.belletra.f3d.config.Config3D;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.opengl.DefaultEGLConfigChooser;
import com.belletra.f3d.opengl.GLESUtil;

public class GameView extends GLSurfaceView {

	private boolean mHasSurface;

	public GameView(Context context) {
		super(context);
		initOpenGL();
		// Only this constructor applies the colour format and fixed size; the AttributeSet
		// constructor sets up OpenGL only.
		switch (Config3D.COLOR_FORMAT) {
		case Config3D.COLOR_FORMT_RGBA5551:
		case Config3D.COLOR_FORMT_RGBA8888:
			// formats with alpha need a transparent surface
			getHolder().setFormat(PixelFormat.TRANSPARENT);
			break;
		default:
			break;
		}
		// A value of -1 means the surface follows the view size.
		if(Config3D.fixedScreenWidth != -1) {
			getHolder().setFixedSize(Config3D.fixedScreenWidth, Config3D.fixedScreenHeight);
		}
		WLog.d("new GameView3D");
	}

	public GameView(Context context, AttributeSet attri) {
		super(context, attri);
		initOpenGL();
		WLog.d("new GameView3D, with attributeset");
	}

	public boolean hasSurface() {
		return mHasSurface;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		super.surfaceChanged(holder, format, w, h);
		WLog.d("GameView3D: surfaceChanged, format: " + format);
		WLog.d("GameView3D: surfaceChanged, width and height: " + w + ", " + h);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		super.surfaceCreated(holder);
		WLog.d("GameView3D: surfaceCreated, width and height: "
				+ holder.getSurfaceFrame().width() + ", "
				+ holder.getSurfaceFrame().height());
		// The flag changes only after the superclass has handled the surface event.
		mHasSurface = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		WLog.d("GameView3D: surfaceDestroyed");
		super.surfaceDestroyed(holder);
		mHasSurface = false;
	}

	/**
	 * GLSurfaceView requires the config chooser and client version to be set before setRenderer,
	 * so this runs in both constructors.
	 */
	private void initOpenGL() {
		boolean gl2 = false;
		int version = GLESUtil.getVersionFromPackageManager(getContext());
		if (version >= 2) {
			gl2 = true;
		}
		setEGLConfigChooser(new DefaultEGLConfigChooser(gl2));
		if (gl2) {
			setEGLContextClientVersion(2);
		}
	}
}
