/*
 * Keeps a serializable per-player map from skill index to skill level, storing each level XORed
 * with sMagicNumber and decoding it on every read. A new tree seeds twelve fixed keys at level 0.
 * addSkillLv and setSkillLv write encoded levels, getSkillLV and toJsonString decode them, and
 * transfer flips every stored value.
 */
package com.galvivia.crazyspeed.play.normalrace;

import com.galvivia.crazyspeed.util.SparseIntArray2;
import com.galvivia.crazyspeed.view2d.skill.Skill;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.ZLog;

import java.io.Serializable;

/**
 * 每个玩家独立的技能表, 持久化
 * key: skill index (SkillType)
 * value: skill level (XOR sMagicNumber)
 */
public class SkillTree implements Serializable {
    public static final int MAX_SKILLS = 12;
    private static final int MAX_SKILL_LV = 5;
    private SparseIntArray2 mMap = new SparseIntArray2(MAX_SKILLS);
    public static final int sMagicNumber = 0x93e0cd1f;
	private static final long serialVersionUID = 1L;
    
    public SkillTree() {
    	// Storing sMagicNumber itself encodes level 0, since x ^ x == 0.
    	mMap.put(14, sMagicNumber);
    	mMap.put(11, sMagicNumber);
    	mMap.put(12, sMagicNumber);
    	mMap.put(13, sMagicNumber);
    	mMap.put(23, sMagicNumber);
    	mMap.put(22, sMagicNumber);
    	mMap.put(21, sMagicNumber);
    	mMap.put(32, sMagicNumber);
    	mMap.put(33, sMagicNumber);
    	mMap.put(31, sMagicNumber);
        mMap.put(42, sMagicNumber);
        mMap.put(41, sMagicNumber);
    }

    /**
     * 深度拷贝对象
     */
    public SkillTree(SkillTree rhs) {
        // The still-encoded values are copied as they are, so the copy decodes with the same mask.
        for (int i = 0; i < rhs.mMap.size(); i++) {
            mMap.put(rhs.mMap.keyAt(i), rhs.mMap.valueAt(i));
        }
    }

    public void addSkillLv(int type, int lv) {
        // The level is decoded, a possibly negative delta is added, and the result is clamped to
        // 0..MAX_SKILL_LV before re-encoding. For example, stored level 4 plus 3 gives 7, which is
        // saved as 5.
        int i = (mMap.get(type) ^ sMagicNumber) + lv;
        if (i < 0) {
            i = 0;
        }
        if (i > MAX_SKILL_LV) {
            i = MAX_SKILL_LV;
        }
        mMap.put(type, sMagicNumber^i);
    }

    public int[] getAllSkillIndex() {
        int[] allIndex = new int[mMap.size()];
        for (int i = 0; i < mMap.size(); i++) {
            allIndex[i] = mMap.keyAt(i);
        }
        return allIndex;
    }

    public int getSkillLV(int index) {
        // -1 marks a missing key and is checked before decoding, so it is returned unchanged after
        // the assert.
        int lv = mMap.get(index, -1);
        if(lv!=-1){
        	lv=lv^sMagicNumber;
        }
        Debug.assertTrue(lv != -1);
        return lv;
    }

    public void log(String tag) {
        int[] skills = getAllSkillIndex();
        for (int i = 0; i < skills.length; i++) {
            String name = Skill.getSkillName(skills[i]);
            int lv = getSkillLV(skills[i]);
            ZLog.d(tag, name + ": " + lv);
        }
    }

    public void setSkillLv(int type, int lv) {
        // Only the lower bound is asserted here, and the key must already exist in the tree.
        Debug.assertTrue(lv >= 0);
        Debug.assertTrue(mMap.indexOfKey(type) >= 0);
        mMap.put(type, sMagicNumber^lv);
    }

    public String toJsonString() {
        String json = "";

        if (mMap != null) {

            for (int i = 0; i < mMap.size(); i++) {
            	int key=mMap.keyAt(i);
            	int value=mMap.valueAt(i)^sMagicNumber;
                // Key and level digits are joined with no separator, entries end in commas, and
                // the last comma is cut: key 14 at level 3 and key 11 at level 0 give "143,110".
                json += String.valueOf(key) + String.valueOf(value);
                json+=",";
            }
            json=json.substring(0, json.length()-1);
            return json;
        }
        return json;
    }

	public void transfer() {
        for (int i = 0; i < mMap.size(); i++) {
        	// XOR is its own inverse, so a second call restores the values.
        	mMap.put(mMap.keyAt(i), mMap.valueAt(i)^sMagicNumber);
        }		
	}
    
    
}
