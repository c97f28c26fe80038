package com.galvivia.crazyspeed.play.data;

import java.io.Serializable;

/**
 * 装备车定义类.
 * 
 */
public class EquipCarInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    
    private int mIndex;
    private boolean mIsEnhanced;
    
    /**
     * 构造方法
     * 
     * @param carIndex - 车辆ID
     * @param isEnhanced - 是否变身
     */
    public EquipCarInfo(int carIndex, boolean isEnhanced) {
        mIndex = carIndex;
        mIsEnhanced = isEnhanced;
    }
    
    /**
     * 取得车辆ID
     * 
     * @return 车辆ID
     */
    public int getCarIndex() {
        return mIndex;
    }
    
    /**
     * 取得是否变身状态
     * 
     * @return 变身状态
     */
    public boolean isEnhanced() {
        return mIsEnhanced;
    }
    
    /**
     * 设置变身状态
     * 
     * @param isEnhanced 变身状态
     */
    public void setCarEnhancedState(boolean isEnhanced) {
        mIsEnhanced = isEnhanced;
    }
    
    /**
     * 设置车辆ID
     * 
     * @param index - 车辆ID
     */
    public void setCarIndex(int index) {
        mIndex = index;
    }
    
}
