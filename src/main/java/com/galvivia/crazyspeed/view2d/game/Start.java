/*
 * Shows a full-screen 3, 2, 1, GO countdown on a transparent SurfaceView layered above the window,
 * then starts the race. surfaceCreated launches a worker thread that runs run(), which steps a
 * shared counter in 100 ms sleeps and draws each image once, for about a second each, through
 * myDraw. The worker blocks while RaceActivity.mActivityPause is set, and it rewinds the counter
 * whenever the canvas cannot be locked. When GO has shown, it posts a task to the UI thread that
 * hides the view, starts the race and re-enables touch.
 */
package com.galvivia.crazyspeed.view2d.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.main.ActivityShare;
import com.galvivia.crazyspeed.main.RaceActivity;
import com.galvivia.crazyspeed.util.Handler3D;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.debug.ZLog;
import com.belletra.f3d.util.ThreadUtils;
import com.belletra.gui.customview.ViewMeasureUtils;

public class Start extends SurfaceView implements SurfaceHolder.Callback,
		Runnable {

	/**
	 * Sleep per loop pass in milliseconds; 1000 / STEP passes make up each image's second.
	 */
	private static final int STEP = 100;
	private SurfaceHolder mHolder;
	private Paint mPaint;
	private Bitmap[] mBmpNum;
	private float mWidth;
	private float mHeight;
	private Matrix mMatrix;
	/**
	 * Index of the image last drawn; -1 forces the next pass to draw again.
	 */
	private int lastIndex = -1;
	/**
	 * True once the worker thread has been started, so that a recreated surface only redraws and
	 * does not start a second thread.
	 */
	private boolean hasStart = false;
	/**
	 * Elapsed countdown time in milliseconds; counter / 1000 picks the image, for example 2300
	 * gives index 2, which plays "one".
	 */
	private int counter = 0;

	public Start(Context context) {
		super(context);
		init(context);
	}



	/***
	 *
	 * @功能描述 开启车辆冲刺的播放3,2,1,GO的动态,并且在GO播放完后,更新UI和控制车辆竞速的开始.
     */
	public void run() {

		counter = 0;
		int index;
		// With four images the loop runs until counter reaches 4000.
		while (counter < (mBmpNum.length * 1000)) {
			index = counter / 1000;
			lockWhenActivityPause();

			// Draws and plays a sound only on the first pass of each second, not on all ten
			// passes.
			if (lastIndex != index) {
				lastIndex = index;

				if (myDraw(mBmpNum[index])) {

					// 播放倒计时声音
					switch (index) {
					case 0:
						SoundPlayer.getSingleton().playSound(R.raw.motor, false);
						SoundPlayer.getSingleton().playSound(R.raw.three, false);
						break;
					case 1:
						SoundPlayer.getSingleton().playSound(R.raw.two, false);
						break;
					case 2:
						SoundPlayer.getSingleton().playSound(R.raw.one, false);
						break;
					case 3:
						SoundPlayer.getSingleton().playSound(R.raw.go, false);
						ActivityShare.playBGMusic3D();
						break;
					default:
						break;
					}
				} else {
					/**
					 * 画布不可用（如处于后台）时回退计数，
					 * 以便稍后重新绘制当前图片
					 */
					counter -= STEP;
					lastIndex = -1;

					if (counter < 0) {
						counter = 0;
					}
				}
			}
			ThreadUtils.sleep(STEP);
			counter += STEP;
		}

		hasStart = false;
		counter = 0;
		// setVisibility and the race start run through post on the UI thread, because this code
		// runs on the worker thread.
		post(new Runnable() {
			public void run() {
				setVisibility(View.INVISIBLE);
				Handler3D.startRace();
				GameViewManager.getInstance().enableTouch();
			}
		});
	}

	/** 当view的状态或者结构发生改变，例如为大小改变的时候调用此方法 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		WLog.d("startView surface changed!");
	}

	/**
	 * @功能描述 surface创建时调用：首次启动绘制线程，之后重绘当前图片
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		WLog.d("startView surface created!");
		WLog.d("start startViewDrawingThread");
		if (hasStart) {// 已启动过
			// The surface was rebuilt, for example after returning from the background, so the
			// current image is redrawn straight away instead of waiting for the next second.
			myDraw(mBmpNum[counter / 1000]);
		} else {
			hasStart = true;// 第一次启动，设置开始标志
			new Thread(this).start();// 启动绘制线程
		}
	}

	/** 当view消失时调用 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		WLog.d("startView surface destroyed!");

	}

	/** 初始化画笔Paint 以及，设置 画生命周期 */
	private void init(Context context) {
		mHolder = getHolder();
		mHolder.addCallback(this);
        /** 画笔Paint **/
		mPaint = new Paint();
		// mWidth and mHeight keep the larger screen side as the width, so centring assumes
		// landscape.
		mWidth = context.getResources().getDisplayMetrics().widthPixels;
		mHeight = context.getResources().getDisplayMetrics().heightPixels;
		if (mWidth < mHeight) {
			ZLog.d("view2d", "start view width < height");
			float temp = mHeight;
			mHeight = mWidth;
			mWidth = temp;
		}

		/**
		 * 加载原图，不按屏幕密度缩放，绘制时由Matrix按设备比例缩放
		 */

		BitmapFactory.Options op = new BitmapFactory.Options();
		// Bitmaps keep their pixel size, and myDraw scales them itself.
		op.inScaled = false;
// 预先加载3、2、1、GO图片到mBmpNum【】数组
		mBmpNum = new Bitmap[]{
				BitmapFactory.decodeResource(getResources(),
						R.drawable.game_star_3,op),
				BitmapFactory.decodeResource(getResources(),
						R.drawable.game_star_2,op),
				BitmapFactory.decodeResource(getResources(),
						R.drawable.game_star_1,op),
				BitmapFactory.decodeResource(getResources(),
						R.drawable.game_star_go,op)
		};
        /** 设置SurfaceView背景透明 */

		mHolder.setFormat(PixelFormat.TRANSLUCENT);
		// 置于窗口最上层
		setZOrderOnTop(true);
		// 创建一个Matrix;
		mMatrix = new Matrix();
	}

	private void lockWhenActivityPause() {
		// 当RaceActivty 处于暂停状态，挂起绘制线程
		if (RaceActivity.mActivityPause) {
			// Blocks the worker until another thread calls notify on the Start.class monitor; the
			// pause flag is checked once per pass.
			synchronized (Start.class) {
				ZLog.d("view2d", "wait RaceActivity");
				try {
					Start.class.wait();// 等待notify后继续运行
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 在屏幕中央绘制指定图片
	 *
	 * @return 画布不可用时返回false
	 */
	private boolean myDraw(Bitmap bmp) {
		boolean isDraw = true;
		Canvas canvas = mHolder.lockCanvas();
		if (canvas == null) {
			isDraw = false;
		} else {
			// 清空画布
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			canvas.drawPaint(mPaint);


			// 设置绘制模式
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

			// 清空matrix;
			mMatrix.reset();
			// 获取当设备的x轴的缩放比例
			float scaleX = ViewMeasureUtils.getScaleX(getContext());
			// 同理获取当前设备的y轴的缩放比例
			float scaleY = ViewMeasureUtils.getScaleY(getContext());
			mMatrix.postScale(scaleX, scaleY);// 按设备比例缩放
			// 居中
			float translateX = (mWidth - bmp.getWidth() * scaleX) / 2;
			float translateY = (mHeight - bmp.getHeight() * scaleY) / 2;

			mMatrix.postTranslate(translateX, translateY);
			canvas.drawBitmap(bmp, mMatrix, mPaint);
			mHolder.unlockCanvasAndPost(canvas);
		}

		return isDraw;
	}

}
