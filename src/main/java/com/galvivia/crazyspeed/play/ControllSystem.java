/*
 * Turns player input into steering for the player car. In tilt mode, accelerometer readings become
 * a pitch angle that sets the turn direction and rotation multiplier on the car's move component.
 * In touch mode, holding the left or right half of the screen sets the turn state. The active mode
 * lives in the controller component's controlType: the constructor sets it, a
 * switch-operation-mode message changes it, and each input handler returns early when the mode is
 * not its own. The constructor registers the accelerometer listener; onDestroy unregisters it and
 * drops references, after which sensor events are ignored.
 */
package com.galvivia.crazyspeed.play;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;

import com.galvivia.crazyspeed.constant.Constant;
import com.galvivia.crazyspeed.constant.MessageHead;
import com.galvivia.crazyspeed.play.components.ComController;
import com.galvivia.crazyspeed.play.data.ControlConfig;
import com.galvivia.crazyspeed.play.data.RuntimeGameInfo;
import com.galvivia.crazyspeed.view2d.game.GameViewManager;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.ZLog;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.util.WooUtils;

public class ControllSystem extends RaceGameSystem implements SensorEventListener,
											Race.MessageListener, Race.TouchListener {
	
	
	/**
	 * Clamp for devicePitch: 35 degrees in radians, about 0.611.
	 */
	private static final float MAX_PITCH = (float) Math.toRadians(35);
	
	private SensorManager mSensorManager;
	private Sensor mAccSensor;
	private ComMove mComMove;
	private ComController mComController;


	/**
	 * These values are compared with mComController.controlType: 0 is tilt steering, 1 is touch
	 * steering.
	 */
	private static final int OPERATION_SENSOR = 0;
	private static final int OPERATION_TOUCH = 1;
	private float mAbsPitch;
	/** pitch附加的rotationMulit */
	private float mAddedRotateMulit;
	/** pitch达到这个值才开始转 */
	private float mStartRotateDegree = 6.0f;
	/** 计算rotationMulit时作为参考的最大pitch */
	private float mMaxRotateDegree;
	private int mScreenWidth;
	
	private boolean mStartRotate = false;
	/** 传感器监听的注册次数，避免重复注册 */
	private int mCount = 0 ;
	/**
	 * Set back to zero in onTouch whenever the touched side changes turn direction.
	 */
	private long mTouchTime = 0L;
	private static final long NOTIFY_CONTROL_TIME = 5000L;
	/**
	 * True means the control arrow may be visible and the next touch hides it; update only counts
	 * idle time while this is false.
	 */
	private boolean needHideArrow = true;
	/**
	 * Idle time since the last steering touch, in the same units as update's delta and compared
	 * with NOTIFY_CONTROL_TIME.
	 */
	private long timeSinceLastTouch = 0L;
	private boolean mDestroyed;
	/**
	 * Turn state from the previous touch event, used to detect a change of side.
	 */
	private int mPreTurnState = 0;

	public ControllSystem(Race race, int controlMode) {
		super(race.getGameContext());
		GameEntity player = race.getRaceData().playerCar;
		mComController = (ComController) player
				.getComponent(Component.ComponentType.CONTROLLER);
		mComMove = (ComMove)player.getComponent(Component.ComponentType.MOVE);
		mScreenWidth = Constant.screenWidthPx;

		
		mSensorManager = (SensorManager) player.getGameContext()
				.getContext().getSystemService(Context.SENSOR_SERVICE);

        mAccSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        
        ControlConfig controlConfig = RuntimeGameInfo.getInstance().getControlConfig();
        // Runs before the listeners are registered, so the mode and thresholds are set before any
        // event arrives.
        init(controlMode, controlConfig.getRotateMulit(), controlConfig.getStartRotateDegree(), controlConfig.getMaxRotateDegree());
        
        // 切换操作模式的消息
        race.registerMessageListener(MessageHead.MSG_SWITCH_OPERATION_MODE, this);
        race.registerTouchListener(this);
        
        // Registered even in touch mode; onSensorChanged discards the events unless the mode is
        // tilt.
        addSensor();
	}
	
	@Override
	public void handleMessage(int msgId, Object[] msgData) {
		switch (msgId) {
			case MessageHead.MSG_SWITCH_OPERATION_MODE:
				// The first payload element must be an Integer mode; any other message id throws.
				Integer operationMode = (Integer) msgData[0];
				switchOperationMode(operationMode.intValue());
				break;
			default:
				throw new RuntimeException("错误的消息id: " + msgId);
		}
		
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mDestroyed = true;
		// Must run before mSensorManager is nulled below, since removeSensor calls through it.
		removeSensor();
		// 解除引用
		setGameContext(null);
		mSensorManager = null;
		mAccSensor = null;
		mComMove = null;
		mComController = null;
		mComMove = null;
	}


	@Override
	public void onSensorChanged(SensorEvent event) {
		if(mDestroyed)
			return;
		
		if(mComController.controlType != OPERATION_SENSOR)
		{
			return;
		}
		
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER:
			// Pitch in degrees, between about -87.4 and 87.4 because of the clamp in getPitch.
			float pitch = getPitch(event);
			
			mComController.devicePitch = (float) Math.toRadians(pitch);
			// Example: 40 degrees is about 0.698 rad, which is cut to 0.611; the unclamped degree
			// value still goes to handleSensor.
			if(mComController.devicePitch > 0 && mComController.devicePitch > MAX_PITCH){
				mComController.devicePitch = MAX_PITCH;
			}else if(mComController.devicePitch < 0 && mComController.devicePitch < -MAX_PITCH){
				mComController.devicePitch = -MAX_PITCH;
			}
			
			handleSensor(pitch);
			
			break;

			default:
				break;
		}
		
	}
	
	@Override
	public void onTouch(MotionEvent event) {
		if(mComController.controlType != OPERATION_TOUCH)
		{
			ZLog.d("ctrl", "use sensor, ingore touch");
			return;
		}

		
		// ACTION_DOWN arms steering, and the same event falls through to the steering branch
		// below, so turning starts on the press itself.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			mStartRotate = true;
		}
		
		// Lifting the finger disarms steering and straightens the car; move events keep steering
		// while armed.
		if(event.getAction() == MotionEvent.ACTION_UP){
			mStartRotate = false;
			mComMove.turnState = 0;
		}else{
			if(mStartRotate){
	  	   	 	if(isTouchingOnLeft(event)){
	  	   	 		// 向左转
	  	   	 		mComMove.turnState = 1;
	  	   	 		if(mPreTurnState != mComMove.turnState){
	  	   	 			mTouchTime = 0l;
	  	   	 		}
	  	   	 		
	  	   	 		mPreTurnState = mComMove.turnState;
	  	   	 	}else{
	  	   	 		// 向右转
	  	   	 		mComMove.turnState = 2;
	  	   	 		if(mPreTurnState != mComMove.turnState){
	  	   	 			mTouchTime = 0l;
	  	   	 		}
	  	   	 		
	  	   	 		mPreTurnState = mComMove.turnState;
	  	   	 	}
				// Turn rate grows with speed: at speed 800 the multiplier is 0.5, at 1600 it is
				// 1.0.
				mComMove.rotationMulit = 0.5f * mComMove.currentSpeed / 800f;
				// The first steering touch after the arrow was shown hides it once.
				if(needHideArrow){
					needHideArrow = false;
					GameViewManager gameViewManager = GameViewManager.getInstance();
					gameViewManager.showControlArrow(false);
				}
				timeSinceLastTouch = 0L;
			}
		}
	}
	
	@Override
	public void reset() {
		mAbsPitch = 0;
		
		mComMove.turnState = 0;
		// 1.0 is the neutral multiplier, also used by clearRotate.
		mComMove.rotationMulit = 1.0f;
		mComController.devicePitch = 0;
	}

	public void switchOperationMode(int mode){
		mComController.controlType = mode;
		// Entering touch mode re-arms hiding the arrow and restarts the idle timer.
		if(mComController.controlType == OPERATION_TOUCH){
			needHideArrow = true;
			timeSinceLastTouch = 0l;
		}
		// Drops any turn left over from the previous mode.
		clearRotate();
	}
	
	@Override
	public void update(long delta) {
		//用来设置控制提示的显示状态
		if((mComController.controlType == OPERATION_TOUCH) && !needHideArrow){
			timeSinceLastTouch += delta;
			// The arrow is shown on the main thread through WooUtils.mainThreadHandler; setting
			// needHideArrow inside the runnable stops further counting.
			if(timeSinceLastTouch > NOTIFY_CONTROL_TIME){
				//超过NOTIFY_CONTROL_TIME的时间没有触摸了，就显示箭头
				WooUtils.mainThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						GameViewManager gameViewManager = GameViewManager.getInstance();
						gameViewManager.showControlArrow(true);
						needHideArrow = true;
					}
				});
			}
		}
	}
	
	@Override
	protected boolean canUpdate(Race.State state) {
		// Reports START as the only state in which this system takes updates.
		return state == Race.State.START;
	}
	
	@Override
	protected void onFinishing() {
		// Straightens the car when the race is finishing.
		reset();
	}
	
	private void addSensor() {
		if (mCount == 0) {
			// Rate 1 is SensorManager.SENSOR_DELAY_GAME; mCount keeps the listener from being
			// registered twice.
			mSensorManager.registerListener(this,mAccSensor, 1);
			mCount = mCount + 1;
			ZLog.d("sensor", "addSensor: " + mCount);
		} else {
			ZLog.d("sensor", "addSensor: has added! no add again!");
		}
	}
	
	/** 计算转向方向，pitch为负，向左转
	 * 
	 * @param pitch
	 */
	private void calcRotateDirection(float pitch) {
		// Same encoding as touch steering: 1 turns left, 2 turns right.
		if(pitch < 0) {
			mComMove.turnState = 1;
		} else {
			mComMove.turnState = 2;
		}
	}
	
	private void calcRotateMulit(float absPitch) {
		mComMove.rotationMulit = 1.0f;
		Debug.assertTrue(absPitch >= mStartRotateDegree);
		// Example: added multiplier 0.5, max degree 30 and pitch 15 give (15/30)*1.5 = 0.75. A
		// pitch above the max degree is not capped, so it yields more than 1 + added.
		mComMove.rotationMulit = (absPitch / mMaxRotateDegree)
				* (mAddedRotateMulit + 1.0f);
	}

	private boolean canRotate(float absPitch) {
		// Strictly greater, so a pitch exactly at the start threshold clears the turn.
		return absPitch > mStartRotateDegree;
	}
	
	private void clearRotate() {
		mComMove.turnState = 0;
		mComMove.rotationMulit = 1.0f;
	}
	
	private float getPitch(SensorEvent event) {
	   // Y-axis acceleration divided by 10 approximates the sine of the tilt under gravity.
	   // Example: 4.9 gives 0.49, about 29.3 degrees. The ±0.999 clamp keeps asin defined when
	   // readings exceed 10.
	   float sinPitch = event.values[1] / 10;
       if( sinPitch >= 1f){
           sinPitch = 0.999f;
       }else if(sinPitch <= -1f){ 
           sinPitch = -0.999f;
       }

       float pitch = (float)Math.asin(sinPitch);
       float degree = (float)Math.toDegrees(pitch);
       
       return degree;
	}
	
	private void handleSensor(float pitch) {
		mAbsPitch = Math.abs(pitch);
		
		// Below the threshold the car goes straight with neutral multiplier; above it, the
		// multiplier and direction are both set.
		if(canRotate(mAbsPitch)) {
			calcRotateMulit(mAbsPitch);
			calcRotateDirection(pitch);
		} else {
			clearRotate();
		}
	}
	
	private void init(int operationMode, float rotateMulit, float startRotateDegree, float maxRotateDegree){
		mComController.controlType = operationMode;
		mAddedRotateMulit = rotateMulit;
		mStartRotateDegree = startRotateDegree;
		mMaxRotateDegree = maxRotateDegree;
		ZLog.d("control", "added rotate mulit: " + mAddedRotateMulit); 
		ZLog.d("control", "start rotate degree: " + mStartRotateDegree);
		ZLog.d("control", "max rotate degree: " + mMaxRotateDegree);
	}
	
	private boolean isTouchingOnLeft(MotionEvent event){
		// Integer half width; a touch exactly at the midpoint counts as right.
		return event.getX() < (mScreenWidth / 2);
	}
	
	private void removeSensor() {
		// Unregisters from the accelerometer and then from all sensors, decrementing the count so
		// addSensor can register again.
		if (mCount > 0) {
			mCount = mCount - 1;
			mSensorManager.unregisterListener(this, mAccSensor);
			mSensorManager.unregisterListener(this);
			ZLog.d("sensor", "removeSensor: " + mCount);
		}
	}
}
