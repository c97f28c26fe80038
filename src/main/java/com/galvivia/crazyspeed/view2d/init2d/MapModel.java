/*
 * Plain data holder for one entry in a Map's model list: several int attributes plus an array of
 * Task objects, each reached through an unchecked getter and setter.
 */
package com.galvivia.crazyspeed.view2d.init2d;

import com.galvivia.crazyspeed.view2d.task.Task;

public class MapModel {
	private int id;
	private int type;
	private int modelImg;
	/**
	 * The fields one, two and three are stored and returned unchanged, with no link between them
	 * enforced here.
	 */
	private int one;
	private int two;
	private int three;
	/**
	 * The array reference is kept as given, so it is null until setAllTasks runs, and changes to
	 * its elements are seen by every holder.
	 */
	private Task[] allTasks;
	private int cup;
	private int pos;
	
	public Task[] getAllTasks() {
		return allTasks;
	}
	
	public int getCup(){
		return cup;
	}

	public int getId() {
		return id;
	}
	
	public int getModelImg(){
		return modelImg;
	}

	public int getOne() {
		return one;
	}

	public int getPos() {
		return pos;
	}

	public int getThree() {
		return three;
	}

	public int getTwo() {
		return two;
	}
	
	public int getType() {
		return type;
	}

	public void setAllTasks(Task[] allTasks) {
		this.allTasks = allTasks;
	}
	
	public void setCup(int cup) {
		this.cup = cup;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public void setModelImg(int modelImg) {
		this.modelImg = modelImg;
	}

	public void setOne(int one) {
		this.one = one;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public void setThree(int three) {
		this.three = three;
	}

	public void setTwo(int two) {
		this.two = two;
	}

	public void setType(int type) {
		this.type = type;
	}

}
