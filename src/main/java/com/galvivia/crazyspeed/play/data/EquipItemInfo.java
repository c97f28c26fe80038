/*
 * Keeps the player's equipment slots as a fixed array of five EquipItem records, each holding a
 * type ID, a count and an enabled flag. Lookups search that array by type. indexToType and
 * typeToIndex translate between type IDs and a separate index ordering in which types 3 and 4 are
 * swapped.
 */
package com.galvivia.crazyspeed.play.data;

import com.galvivia.crazyspeed.play.item.data.Item;
import com.belletra.f3d.debug.ZLog;

import java.io.Serializable;

/**
 * 装备道具定义类.
 * 
 */
public class EquipItemInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 装备道具总数 */
    public static final int MAX_EQUIP_ITEMS = 5;

    /**
    * 内部类，装备道具
    */
    public static class EquipItem implements Serializable {
    
        private static final long serialVersionUID = 1L;
        
        /** 道具ID */
        public int type;
        
        /** 道具数量 */
        public int num;
        
        /** 使用标志 */
        public boolean enable;
    
        /**
         * 构造方法
         * 
         * @param type - 道具ID
         * @param num - 道具数量
         */
        public EquipItem(int type, int num) {
            // Items built this way start disabled; the three-argument constructor sets the flag
            // explicitly.
            this.type = type;
            this.num = num;
            this.enable = false;
        }

        /**
         * 构造方法
         * 
         * @param type - 道具ID
         * @param num - 道具数量
         * @param enable - 装备标志
         */
        public EquipItem(int type, int num, boolean enable) {
            this.type = type;
            this.num = num;
            this.enable = enable;
        }
        
    }

    // 道具数组
    private EquipItem[] mItems;
    
    /**
     * 构造方法
     */
    public EquipItemInfo() {
        // 初始化各项道具
        mItems = new EquipItem[] {
                new EquipItem(1, 0),
                new EquipItem(2, 0),                 
                new EquipItem(3, 0),
                new EquipItem(4, 0),
                new EquipItem(5, 0, true)
        };
    }
    
    /**
     * Starts from the default five slots and overlays num and enable from each item in items whose
     * type matches a slot. Types outside 1 to 5 are ignored, and if items repeats a type the last
     * one wins. Slots not named in items keep their defaults, so type 5 stays enabled.
     */
    public EquipItemInfo(EquipItem[] items) {
        this();
        for (int i = 0; i < items.length; i++) {
            for (int j = 0; j < mItems.length; j++) {
                if (items[i].type == mItems[j].type) {
                    mItems[j].num = items[i].num;
                    mItems[j].enable = items[i].enable;
                    break;
                }
            }
        }
    }

    /**
     * 提取道具ID和数组索引对应关系
     * 
     * @param i 数组索引
     * @return 道具ID
     */
    public static int indexToType(int i) {
        // Maps positions 0 to 4 to type IDs 1, 2, 4, 3, 5; any other index throws
        // RuntimeException. For example, indexToType(2) is 4.
        int type = i;
        
        switch(i) {
        case 0:
            type = 1;
            break;
        case 1:
            type = 2;
            break;                  
        case 2:
            type = 4;
            break;                  
        case 3:
            type = 3;
            break;                  
        case 4:
            type = 5;
            break;
        default:
            throw new RuntimeException("\u9519\u8bef\u7684\u9053\u5177\u7d22\u5f15: " + i);
        }
        
        return type;
    }
    
    /**
     * 提取道具ID和数组找对对应关系
     * 
     * @param type 道具ID
     * 
     * @return 数组索引
     */
    public static int typeToIndex(int type) {
        // Inverse of indexToType: type 3 maps to index 3 and type 4 to index 2. This ordering
        // differs from mItems, where type 4 sits at position 3.
        int index = type;
        
        switch(type) {
        case 1:
            index = 0;
            break;
        case 2:
            index = 1;
            break;                  
        case 3:
            index = 3;
            break;                  
        case 4:
            index = 2;
            break;                  
        case 5:
            index = 4;
            break;
        default:
            throw new RuntimeException("\u9519\u8bef\u7684\u9053\u5177\u7c7b\u578b: " + type);
        }      
        
        return index;
    }
    
    /**
     * 增加道具
     *  
     * @param type 道具ID
     * @param num 数量
     */
    public void addItemNum(int type, int num) {
        // getEquipItem returns null for an unknown type, which makes this line throw
        // NullPointerException. num has no bound, so a negative argument can drive the count below
        // zero.
        getEquipItem(type).num += num;
    }
    
    /**
     * 取得道具信息
     * 
     * @param type - 道具ID
     * @return 道具信息
     */
    public EquipItem getEquipItem(int type) {
        // Linear search over the five slots; it returns the live EquipItem, so edits to it change
        // this object.
        for (int i = 0; i < mItems.length; i++) {
            if (mItems[i].type == type) {
                return mItems[i];
            }
        }
        
        return null;
    }
    
    /**
     * 取得装备道具数组
     * 
     * @return 道具数组
     */
    public EquipItem[] getEquipItems() {
        // Returns the internal array itself, so callers that modify its entries modify this
        // object's state.
        return mItems;
    }
    
    /**
     * 取得选择道具列表ID数组
     * @return 道具ID列表
     */
    public int[] getEquipItemsId() {
        // Two passes: the first counts enabled slots to size the result, and the second fills it
        // in slot order. With the defaults only type 5 is enabled, which gives [5].
        int len = 0;   
        
        for (int i = 0; i < mItems.length; i++) { 
            if ( EquipItemInfo.this.mItems[i].enable){ 
                len++;   
            }   
        }   
         
        int[] selectedItem = new int[len]; 
        int count = 0;    
         
        for (int i = 0; i < mItems.length; i++) 
        { 
            if ( EquipItemInfo.this.mItems[i].enable){ 
                selectedItem[count] = EquipItemInfo.this.mItems[i].type; 
                count++;    
            }   
        }   
        return selectedItem; 
    }
    /**
     * 取得道具数量
     * 
     * @param type - 道具ID
     * @return 道具数量
     */
    public int getItemNum(int type) {
        for (int i = 0; i < mItems.length; i++) {
            if (mItems[i].type == type) {
                return mItems[i].num;
            }
        }
        
        // Unlike getEquipItem, an unknown type here throws instead of returning null.
        throw new RuntimeException("\u9519\u8bef\u7684\u9053\u5177\u7c7b\u578b: " + type);
    }
    
    /**
     * 判断道具是否装备
     * 
     * @param type - 道具ID
     * @return 是否装备
     */
    public boolean hasSelectedItem(int type) {
        for (int i = 0; i < mItems.length; i++) {
            if (mItems[i].type == type && mItems[i].enable) {
                return true;
            }
        }
        
        return false;
    }
    
    public void log(String tag) {
        EquipItem[] items =  getEquipItems();
        // Writes one debug line per slot, using Item's name for the type.
        for (int i = 0; i < items.length; i++) {
            ZLog.d(tag, Item.itemTypeToName(items[i].type) + ": " + items[i].num 
                    + ", enable: " + items[i].enable);
        }
    }
    
}
