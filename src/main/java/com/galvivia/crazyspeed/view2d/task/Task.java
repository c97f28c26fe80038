/*
 * Holds one task record as a plain mutable bean: an id, a name and description text, and integer
 * codes for cup, type, subtype, parameter, map id and car model index, each read and written
 * through its own getter and setter.
 */
package com.galvivia.crazyspeed.view2d.task;

/**
 * Fields stay at 0 or null until a setter runs, and no setter checks its value or ties it to
 * another field.
 */
public class Task {
	
	/** 任务id */
	private int id;
	
	/** 任务名字 */
	private String name;
	
	/** 描述 */
	private String des;
	
	/** cup类型 */
	private int cup;
	
	/** 任务类型 */
	private int type;
	
	/** 任务子类型 */
	private int subType;
	
	/** 任务参数 */
	private int param;
	
	/** 地图id */
	private int mapid;
	
	/**汽车型号*/
	private int modelindex;

	public int getCup() {
		return cup;
	}

	public String getDes() {
		return des;
	}

	public int getId() {
		return id;
	}

	public int getMapid() {
		return mapid;
	}

	public int getModelindex() {
		return modelindex;
	}

	public String getName() {
		return name;
	}

	public int getParam() {
		return param;
	}

	public int getSubType() {
		return subType;
	}

	public int getType() {
		return type;
	}

	public void setCup(int cup) {
		this.cup = cup;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMapid(int mapid) {
		this.mapid = mapid;
	}

	public void setModelindex(int modelindex) {
		this.modelindex = modelindex;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParam(int param) {
		this.param = param;
	}

	public void setSubType(int subType) {
		this.subType = subType;
	}

	public void setType(int type) {
		this.type = type;
	}

}
