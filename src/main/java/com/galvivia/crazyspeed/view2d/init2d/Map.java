/*
 * Plain data holder for one map: an id, a door value, a name image id, a long time value, a list
 * of MapModel entries and eight separate reward counts. Each field is read and written through its
 * own getter and setter, with no validation, no defaults beyond Java's and no shared logic between
 * them.
 */
package com.galvivia.crazyspeed.view2d.init2d;

import java.util.List;

public class Map {
	private int door;
	private int id;
	/**
	 * The setter stores the caller's list reference as is, and the getter returns that same
	 * object, so edits made through either side are visible to both. It stays null until
	 * setMapModels is called.
	 */
	private List<MapModel> mapModels;
	private int nameImg;
	/**
	 * Kept as a long while every other scalar here is an int, so callers must not narrow it to
	 * int.
	 */
	private long time;
	
	/**
	 * All eight reward counts start at 0 and accept any int, negatives included, because their
	 * setters only assign.
	 */
	private int rewordGold;
	private int rewordFrag;
	private int rewordMissile;
	private int rewordMine;
	private int rewordDefense;
	private int rewordSpeedup;
	private int rewordBigBomb;
	private int rewordOil;

	public int getDoor() {
		return door;
	}

	public int getId() {
		return id;
	}

	public List<MapModel> getMapModels() {
		return mapModels;
	}

	public int getNameImg() {
		return nameImg;
	}

	public long getTime() {
		return time;
	}
	
	public int getRewordGold() {
		return rewordGold;
	}

	public int getRewordFrag() {
		return rewordFrag;
	}

	public int getRewordMissile() {
		return rewordMissile;
	}

	public int getRewordMine() {
		return rewordMine;
	}

	public int getRewordDefense() {
		return rewordDefense;
	}

	public int getRewordSpeedup() {
		return rewordSpeedup;
	}

	public int getRewordBigBomb() {
		return rewordBigBomb;
	}

	public int getRewordOil() {
		return rewordOil;
	}

	public void setDoor(int door) {
		this.door = door;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMapModels(List<MapModel> mapModels) {
		this.mapModels = mapModels;
	}

	public void setNameImg(int nameImg) {
		this.nameImg = nameImg;
	}

	public void setTime(long time) {
		this.time = time;
	}
	
	public void setRewordGold(int rewordGold) {
		this.rewordGold = rewordGold;
	}

	public void setRewordFrag(int rewordFrag) {
		this.rewordFrag = rewordFrag;
	}

	public void setRewordMissile(int rewordMissile) {
		this.rewordMissile = rewordMissile;
	}

	public void setRewordMine(int rewordMine) {
		this.rewordMine = rewordMine;
	}

	public void setRewordDefense(int rewordDefense) {
		this.rewordDefense = rewordDefense;
	}

	public void setRewordSpeedup(int rewordSpeedup) {
		this.rewordSpeedup = rewordSpeedup;
	}

	public void setRewordBigBomb(int rewordBigBomb) {
		this.rewordBigBomb = rewordBigBomb;
	}

	public void setRewordOil(int rewordOil) {
		this.rewordOil = rewordOil;
	}
}
