/*
 * Holds one shop entry as a plain bean: a name, five integer counts and a gold cost, each with a
 * getter and setter that store and return the value unchanged with no checks.
 */
package com.galvivia.crazyspeed.view2d.init2d;

public class ShopItem {
    private String mName;
    /**
     * mMissle, mSpeedup, mDefense, mMine and mBig are independent counts that stay 0 until their
     * setters run; nothing ties them to mCostGold.
     */
    private int mMissle;
    private int mSpeedup;
    private int mDefense;
    private int mMine;
    private int mBig;
    private int mCostGold;
    
    public String getName() {
        return mName;
    }
    public void setName(String name) {
        this.mName = name;
    }
    public int getMissle() {
        return mMissle;
    }
    public void setMissle(int missle) {
        this.mMissle = missle;
    }
    public int getSpeedup() {
        return mSpeedup;
    }
    public void setSpeedup(int mSpeedup) {
        this.mSpeedup = mSpeedup;
    }
    public int getDefense() {
        return mDefense;
    }
    public void setDefense(int mDefense) {
        this.mDefense = mDefense;
    }
    public int getMine() {
        return mMine;
    }
    public void setMine(int mMine) {
        this.mMine = mMine;
    }
    public int getBig() {
        return mBig;
    }
    public void setBig(int mBig) {
        this.mBig = mBig;
    }
    public int getCostGold() {
        return mCostGold;
    }
    public void setCostGold(int mCostGold) {
        this.mCostGold = mCostGold;
    }

}
