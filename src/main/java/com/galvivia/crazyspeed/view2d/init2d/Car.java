/*
 * Holds one car's data: its id, name, image, purchase and upgrade prices, the cups needed to
 * unlock it, power before and after the upgrade, its driving stats, and a fixed set of twelve
 * fragment flags. The class only stores and returns values, except for the fragment accessors,
 * which check indexes and copy the array.
 */
package com.galvivia.crazyspeed.view2d.init2d;

public class Car {
	
	private int id;//赛车id
	private int name;//赛车名
	private int img;//赛车显示图
	private int price;//赛车价格
	
	private int price_rmb;//购买赛车对应的rmb价格
	private int unlock_cups;//解锁所需的奖杯数
	/**
	 * One collected or needed flag per fragment; its length bounds every fragment index.
	 */
	private boolean[] fragments = new boolean[12];//碎片收集

	private int enhance_price;//强化赛车对应的价格
	private int enhance_rmb;//强化赛车对应的rmb价格
	private int power;
	private int power_enchanced;//强化后的power



	private float acceleration;//加速度
	private float max_speed; //最大速度
	private float control; //操控

	public int getId() {
		return id;
	}

	public int getName() {
		return name;
	}

	public int getImg() {
		return img;
	}

	public int getPrice() {
		return price;
	}

	/**
     * @获取对象rmb价格
     */
	public int getPriceRmb(){

		return price_rmb;
	}

	public int getUnlockCups(){

		return unlock_cups;
	}
	public int getEnhancePrice(){

		return enhance_price;
	}

	public int getEnhanceRmb(){

		return enhance_rmb;
	}


	public int getPower(){

		return power;
	}

	public int getPowerEnchanced(){
		return power_enchanced;
	}
	/**
	 * An out-of-range fragid returns false instead of throwing.
	 */
	public boolean getFragment(int fragid){


		if(fragid >= 0 && fragid < fragments.length)
		{
			return fragments[fragid];
		}
		else{
			return false;
		}
	}
	public boolean[] getFragments(){


		// Returns a copy, so callers can't change the car's flags through it.
		return fragments.clone();
	}


	public float getAcceleration() {
		return acceleration;
	}

	public float getMax_speed() {
		return max_speed;
	}

	public float getControl() {
		return control;
	}
	



	public void setId(int id) {
		this.id = id;
	}

	public void setName(int name) {
		this.name = name;
	}

	public void setImg(int img) {
		this.img = img;
	}

	public void setPrice(int price) {
		this.price = price;
	}


    /*****购买赛车对应的rmb******/
	public void setPriceRmb(int price){
		this.price_rmb = price;

	}
	/**
	 * Although the parameter is named price, it sets the number of cups needed to unlock the car.
	 */
	public void setUnlockCups(int price){
		this.unlock_cups = price;

	}

    /****强化赛车************/
	public void setEnhancePrice(int price){

		enhance_price = price;
	}
	public void setEnhanceRmb(int price){
		this.enhance_rmb = price;
	}
	public void setPower(int power){

		this.power = power;
	}

	public void setPowerEnchanced(int power){

		this.power_enchanced = power;
	}
    /**更新碎片*/
	public void setFragment(int fragid, boolean need){

		// An out-of-range fragid is ignored without any error.
		if(fragid >= 0 && fragid < fragments.length)
			fragments[fragid] = need;
	}



	public void setAcceleration(float acceleration) {
		this.acceleration = acceleration;
	}

	public void setMax_speed(float max_speed) {
		this.max_speed = max_speed;
	}

	public void setControl(float control) {
		this.control = control;
	}
}
