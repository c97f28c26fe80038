/*
 * Holds a config entry as an id paired with a count, through plain setters and getters.
 */
package com.galvivia.crazyspeed.view2d.init2d;

/**
 * 对现有配置项目进行抽象化与封装
 * */
public class ConfigItem {

	protected int  mId; //配置项id
	protected int mNum;//配置项数量

	public void setItemId( int id){mId=id;}
	public int getItemId(){return mId;}
	public void setItemNum(int num){mNum=num;}
	public int getItemNum(){return mNum;}
	

}
