/*
 * Holds flags and parameters that ask for visual effects on an entity; other code reads and writes
 * them. The int effect fields with initializers start at one of the phase constants below. The
 * timeout warning begins at START, while the others begin at NONE.
 */
package com.galvivia.crazyspeed.play.components;

import com.belletra.f3d.entity.Component;

public class ComEffect extends Component {
	/**
	 * These are the phase values used by the staged int fields below.
	 */
	public static final int NONE = 0;
	public static final int START = 1;
	public static final int SHOWING = 2;
	public static final int FINISHING = 3;
	public static final int END = 4;
	
	public int showHittedEffect = NONE;						// 显示被打效果
	public int showAimEffect = NONE;						// 显示瞄准效果
	public float skidMarkEffectLength = 500;				// 显示轮胎印效果长度
	public boolean showSkidMarkEffect;						// 显示轮胎印效果
	public boolean stopSkidMarkEffect;						// 停止轮胎印效果
	public int showSpeedUpEffect = NONE;					// 显示加速效果
	public boolean showCameraShakeEffect;					// 显示摄像机抖动效果
	public int showCarHeadRanking;							// 显示头车排名效果
	public int showBigItemEffect = NONE;					// 显示大道具效果
	public boolean showDefenseEffect;						// 显示防护效果
	public float aimEffectScaleFactor;						// 瞄准效果缩放
	public int showTimeoutWarning = START; 					// 显示时间过期警告
	public boolean showClineEffect;
	
	@Override
	public ComponentType getType() {
		return ComponentType.EFFECT;
	}
}
