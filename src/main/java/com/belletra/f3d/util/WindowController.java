/*
 * Keeps the game window's WindowManager layout (position, size, visibility and removal) and lets
 * any thread ask for changes. The ASYNC_ methods pack each request into a Message and post it to a
 * Handler on the main looper, where LayoutCallBack applies it. Moving and scaling both go through
 * ASYNC_relayout, which also stores one shared RelayoutListener; the callback calls that listener
 * after each relayout it applies. On the main thread, relayout puts back the current size or
 * position whenever GameConfig forbids scaling or moving, so a queued request cannot get past the
 * config. Touch dragging enters through moveWindowByTouch, which uses mStartMove to decide when to
 * call ASYNC_moveWindowBy.
 */
package com.belletra.f3d.util;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.belletra.f3d.config.GameConfig;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.platform.PlatformInfo;

import java.lang.reflect.Field;

/**
 * 负责管理gameWindow的layout，包括显示、布局、移动、缩放等功能。
 * 可以在子线程中通过ASYNC_setVisible() ASYNC_relayout()等方法通知窗口的变化，
 * 这些方法会将改变以消息形式发送到主线程执行。
 * 
 */
public final class WindowController {
	
	/**
	 * 主线程Handler处理的消息类型
	 */
	public  static final int MSG_RELAYOUT = 1;
	/**
	 * Message codes read by LayoutCallBack.handleMessage; any other value is ignored there.
	 */
	private static final int MSG_SET_VISIBLE = 2;
	private static final int MSG_REMOVE = 3;
	
	private  View 		  mGameWindow;
	private  GameConfig   mGameConfig;
	private  WindowManager mWindowManager;
	/**
	 * False until setMoveWindowByTouch(true) is called; while it is false, moveWindowByTouch does
	 * nothing.
	 */
	private  boolean mCanMoveWindowByTouch;
	/**
	 * Single slot: each ASYNC_relayout call overwrites it, with null as well, and the callback
	 * calls whatever listener is set at the moment the relayout message is handled.
	 */
	private  RelayoutListener mRelayoutListener;
	private Handler mMainThreadHandler;
	private Context mContext;
	
	/**移动窗口之前必须手指移动超过一定距离才算移动*/
	private boolean  mStartMove = false; 
	/**
	 * Zero means "not read yet", so if the real height is zero, getStatusBarHeight reads the
	 * resource again on every call.
	 */
	private int mCachedStatusBarHeight = 0;
	
	public enum WindowLayout{
		/**窗口水平居中*/
		HORIZONTAL_CENTER,
		/**窗口居中*/
		CENTER,
	}
	
	/**
	 * The Handler is bound to the context's main looper, so messages posted from any thread are
	 * handled on the UI thread by LayoutCallBack.
	 */
	public WindowController(View gameWindow, Context context, GameConfig config) {
		mGameWindow = gameWindow;
		mGameConfig = config;
		
		mContext  = context;
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mMainThreadHandler = new Handler(context.getMainLooper(), new LayoutCallBack());
		
		WLog.d("game window origin pos.x: " + getWindowPositon().x);
		WLog.d("game window origin pos.y: " + getWindowPositon().y);
	}
	
	/**
	 * 通过移动距离移动窗口，也就是增量移动
	 * 此方法在GameConfig.canWindowMove() == false 情况下无效
	 * 
	 * @param moveDistance
	 */
	public void  ASYNC_moveWindowBy(PointF moveDistance){
		// The float offsets are added to the int fields and truncated by the compound assignment,
		// then clamped to keep the window on screen; e.g. screen width 1080, window width 600, x
		// 450 plus 100 gives 550, which is clamped to 480.
		if (mGameConfig.canWindowMove()) {
			LayoutParams params = (LayoutParams) mGameWindow.getLayoutParams();
			params.x += moveDistance.x;
			params.y += moveDistance.y;
			
			if (params.x < 0) {
				params.x = 0;
			}
			if (params.y < 0) {
				params.y = 0;
			}
			if (params.x > getScreenWidth() - getWindowWidth()) {
				params.x = getScreenWidth() - getWindowWidth();
			}
			if (params.y > getScreenHeight() - getWindowHeight())
			{
				params.y = getScreenHeight() - getWindowHeight();
			}
			
			ASYNC_relayout(params);
		}
	}
	
	
	/**
	 * 异步重绘窗口，向mMainThreadHandler发送MSG_RELAYOUT消息
	 * 
	 * @param params
	 */
	public void ASYNC_relayout(LayoutParams params) {
		ASYNC_relayout(params, null);
	}
	/**
	 * Any earlier listener is replaced even when listener is null, so the one-argument overload
	 * also clears it.
	 */
	public void ASYNC_relayout(LayoutParams params, RelayoutListener listener) {
		// 也许为空
		setRelayoutListener(listener);
		
		// The params object itself travels in obj and is applied later on the main thread, so the
		// caller must not change it after this call.
		Message msg = Message.obtain();
		msg.what = MSG_RELAYOUT;
		msg.obj  = params;
		
		Debug.assertTrue(params.width > 0);
		Debug.assertTrue(params.height > 0);
		mMainThreadHandler.sendMessage(msg);
	}
	
	/**
	 * Removal is queued on the same handler, so it runs after any relayout or visibility message
	 * already posted.
	 */
	public void  ASYNC_removeWindow(){

		Message msg = Message.obtain();
		msg.what = MSG_REMOVE;
		mMainThreadHandler.sendMessage(msg);
	}
	
	/**
	 * 缩放窗口，仅在GameConfig.canWindowScale()为true时有效
	 */
	public void ASYNC_scaleWindow(int new_width, int new_height){
		if (mGameConfig.canWindowScale()) {
			// Works on a copy from getLayoutParams, so the live params change only when the
			// relayout message is applied.
			LayoutParams newLayParams = getLayoutParams();
			newLayParams.width = new_width;
			newLayParams.height = new_height;
			
			ASYNC_relayout(newLayParams);
		}
	}
	
	/**
	 * 缩放Window，使窗口变化前后底边中点坐标相同
	 * 此方法会将原始window移动以挽回宽高变化造成的坐标影响
	 */
	public void ASYNC_scaleWindowWithTheSameBottomCenter(int new_width, int new_height){
		LayoutParams newLayParams = getLayoutParams();
		// Shifts x left by half the width growth and y up by the whole height growth, which keeps
		// the bottom midpoint fixed; e.g. going from 200x100 to 300x160 moves x by -50 and y by
		// -60. There is no canWindowScale check here, but relayout on the main thread restores the
		// old size when scaling is forbidden.
		newLayParams.x -= (new_width - newLayParams.width) / 2;
		newLayParams.y -= (new_height - newLayParams.height);
		
		newLayParams.width = new_width;
		newLayParams.height= new_height;
		
		ASYNC_relayout(newLayParams, null);
	}
	
	
	/**
	 * 缩放Window，使窗口变化前后中心坐标相同
	 * 此方法会将原始window移动以挽回宽高变化造成的坐标影响
	 */
	public void ASYNC_scaleWindowWithTheSameCenter(int new_width, int new_height){
		Log.d("window", "ASYNC_scaleWindowWithTheSameCenter");
		if (!mGameConfig.canWindowScale()) {
			Log.d("window", "can't scale window beacause GameConfig.canWindowScale == false");
		} else {
			LayoutParams newLayParams = getLayoutParams();
			// Integer division truncates toward zero, so an odd change cannot be split evenly:
			// going from 200 to 201 wide leaves x unchanged.
			newLayParams.x -= (new_width - newLayParams.width) / 2;
			newLayParams.y -= (new_height - newLayParams.height) / 2;
			
			newLayParams.width = new_width;
			newLayParams.height= new_height;
			
			ASYNC_relayout(newLayParams);
		}
	}
	
	public void ASYNC_setVisible(boolean visible){
		WLog.d("WindowController: ASYNC_setVisible: " + visible);
		
		Message msg = Message.obtain();
		msg.what = MSG_SET_VISIBLE;
		// Autoboxed to Boolean; handleMessage unboxes it again.
		msg.obj = visible;
		mMainThreadHandler.sendMessage(msg);
	}
	
	public boolean canMoveWindowByTouch(){
		return mCanMoveWindowByTouch;
	}
	
	public void clearRelayoutListener(){
		setRelayoutListener(null);
	}
	
	public View getGameWindow() {
		return mGameWindow;
	}
	
	/**
	 * Returns a copy of LayoutParams of game window
	 */
	public LayoutParams getLayoutParams(){
		LayoutParams param = new LayoutParams();
		param.copyFrom((LayoutParams) mGameWindow.getLayoutParams());
		return param;
	}

	/**
	 * 返回statusBar的高度
	 * 通过反射读取android内部资源来获取状态条高度。
	 * 这里为了节约计算时间，添加了缓存机制
	 */
	public int getStatusBarHeight(){		
		if (mCachedStatusBarHeight != 0) {
			return mCachedStatusBarHeight;
		}
		
		// Reads the int resource id of status_bar_height from the internal dimen class by
		// reflection, then turns it into pixels through the context's resources; any failure is
		// rethrown as an unchecked RuntimeException.
		try{
			Class<?> c  = Class.forName("com.android.internal.R$dimen");
			Object obj  = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			
			mCachedStatusBarHeight = mContext.getResources().getDimensionPixelSize(x);
		}catch(Exception e){
			throw new RuntimeException(e);
		}
		
		return mCachedStatusBarHeight;
	}
	
	public Point getWindowCenter(){
		// Uses the on-screen location and the rendered size rather than the layout params, so it
		// shows a new layout only after the window has been laid out again.
		int centerX = getWindowPositon().x + getWindowWidth()/2;
		int centerY = getWindowPositon().y + getWindowHeight()/2;
		
		return new Point(centerX, centerY);
	}
	
	public int getWindowHeight(){
		return mGameWindow.getHeight();
	}
	
	/**
	 * 获取窗口左上角位置
	 */
	public Point getWindowPositon(){
		int[] pos = new int[2];
		// Fills pos with the view's left and top in screen coordinates.
		mGameWindow.getLocationOnScreen(pos);
		
		return new Point(pos[0], pos[1]);
	}
	
	public int getWindowWidth(){
		return mGameWindow.getWidth();
	}
	
	/**
	 * Starts from a copy of the current params and recomputes only the position; e.g. screen
	 * 1080x1920 with a 600x400 window gives x 240 and, for CENTER, y 760. A null layout fails in
	 * the switch with a NullPointerException before default is reached.
	 */
	public LayoutParams makeLayoutParams(WindowLayout layout){
		LayoutParams parent = getLayoutParams();
		switch (layout) {
		case HORIZONTAL_CENTER:
			parent.x = (getScreenWidth() - getWindowWidth()) / 2;
			Log.d("window", "窗口水平居中， x: " + parent.x);
			break;
			
		case CENTER:
			Log.d("window", "窗口居中前， x: " + getWindowPositon().x);
			Log.d("window", "窗口居中前，y: " + getWindowPositon().y);
			
			parent.x = (getScreenWidth() - getWindowWidth()) / 2;
			parent.y = (getScreenHeight() - getWindowHeight()) / 2;
			
			
			break;

		default:
			throw new RuntimeException("invaild WindowLayout param: " + layout);
		}
		
		return parent;
	}

	/**
	 * 通过手指移动窗口
	 */
	public void moveWindowByTouch(TouchData touchData){
	
		if (canMoveWindowByTouch()) {
			// 如果已移动超过一定距离才移动
			if( touchData.isMoveEnough() )
			{
				// mStartMove stays true across later events until an up or multi-finger event
				// arrives; that check runs second, so an up event that also moved far enough
				// clears it and does not move the window.
				mStartMove = true;
			}
			// 只要有抬起或多手指操作事件则说明结束了移动
			if ( touchData.isTouchUp() 
			  || touchData.isTouchMulit() ) {
				mStartMove = false;
			}
			if (mStartMove) {
				ASYNC_moveWindowBy(calcMoveDistance(touchData));
			}
		}
	}
	/**
	 * 设置是否允许通过手指移动游戏窗口
	 */
	public void setMoveWindowByTouch(boolean canMove){
		mCanMoveWindowByTouch = canMove;
	}
	
	public void setRelayoutListener(RelayoutListener listener) {
		mRelayoutListener = listener;
	}

	/**
	 * Set the visibility of the game window
	 */
	public void setVisible(boolean visible){
		// GONE rather than INVISIBLE, so the hidden view takes no layout space.
		if (!visible) {
			mGameWindow.setVisibility(View.GONE);			
			WLog.d("WindowController: game window GONE: "+visible);
		}else{
			mGameWindow.setVisibility(View.VISIBLE);
			WLog.d("WindowController: game window VISIBLE: "+visible);
		}
	}
	
	/**
	 * 计算用户移动距离
	 * @param touchData
	 * @return
	 */
	private PointF calcMoveDistance(TouchData touchData){
		float delta_x  = touchData.getMoveDistanceX();
		float delta_y  = touchData.getMoveDistanceY();
		
		return new PointF(delta_x, delta_y);
	}
	
	/**
	 * Screen size comes from PlatformInfo, so clamping and centering use its numbers.
	 */
	private int getScreenHeight(){		
		return PlatformInfo.getSingleton().getScreenHeight();
	}
	
	private int getScreenWidth(){
		return PlatformInfo.getSingleton().getScreenWidth();
	}
	
	/**
	 * 消息回调接口
	 */
	private class LayoutCallBack implements Handler.Callback{
		 
	  @Override
	  public boolean handleMessage(Message msg){
		  switch (msg.what) {
		case MSG_RELAYOUT:
			LayoutParams params = (LayoutParams)msg.obj;
			relayout(params);
			// Called on the main thread after updateViewLayout returns.
			if( mRelayoutListener != null )
			{
				mRelayoutListener.onRelayoutFinish();
			}
			break;
			
		case MSG_SET_VISIBLE:
			boolean visible = (Boolean)msg.obj;
			setVisible(visible);
			
			break;
			
		case MSG_REMOVE:
			Log.d("window", "remove game view");
			// Detaches the view from the WindowManager at once rather than later.
			mWindowManager.removeViewImmediate(mGameWindow);
			break;

		default:
			break;
		}
		  
		  // Returning false lets the Handler's own handleMessage run too, which does nothing for
		  // this plain Handler.
		  return false;
	  }
	  
	  private void relayout(LayoutParams layoutParams){

			// The live params are the baseline, so forbidden changes snap back to the window's
			// current size or position.
			WindowManager.LayoutParams orginLayoutParams = (LayoutParams)mGameWindow.getLayoutParams();
			
			// 不能缩放
			if (!mGameConfig.canWindowScale()) {
				layoutParams.width = orginLayoutParams.width;
				layoutParams.height = orginLayoutParams.height;
			}
			
			if (!mGameConfig.canWindowMove()) {
				layoutParams.x = orginLayoutParams.x;
				layoutParams.y = orginLayoutParams.y;
			}
			
			mWindowManager.updateViewLayout(mGameWindow, layoutParams);
		}
	  
	}
	
	/**
	 * Called on the main thread once a queued relayout has been applied.
	 */
	public static interface RelayoutListener{
		void onRelayoutFinish();
	}

}
