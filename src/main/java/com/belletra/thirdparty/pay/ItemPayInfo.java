/*
 * Subclasses fill a table of PayItem entries keyed by item code, using add() inside initPayInfo()
 * while the constructor runs. Callers then look up entries by that code or by payId.
 */
package com.belletra.thirdparty.pay;

import android.util.SparseArray;

import java.util.Map;

public abstract class ItemPayInfo {



	private SparseArray<PayItem> mPayItems = new SparseArray<PayItem>();

	/**
	 * This runs inside the base constructor, so subclass fields are still at their defaults when
	 * initPayInfo() runs.
	 */
	protected ItemPayInfo(){
		initPayInfo();
	}

	public final PayItem getPayInfo(int item) {
		return mPayItems.get(item);
	}
	
	/**
	 * Scans keys in ascending order and returns the first entry whose payId matches. It returns
	 * null when nothing matches, and a null payId throws.
	 */
	public final PayItem getPayInfoByPayId(String payId){
		if(mPayItems != null && mPayItems.size()>0){
			for(int i=0;i<mPayItems.size();i++){
				if(payId.equals(mPayItems.get(mPayItems.keyAt(i)).payId)){
					return mPayItems.get(mPayItems.keyAt(i));
				}
			}
			return null;
		}
		
		return null;
	}
	
	/**
	 * The index is overwritten with the key; adding the same key again replaces the earlier entry.
	 */
	protected final void add(int index,PayItem info){
		info.index = index;
		mPayItems.put(index, info);
	}
	
	
	
	/**
	 * Writes "-1" and "0" first. There is no break in the loop, so the highest matching key wins.
	 */
	public final void getItemIdByPayId(String payId, int num,Map item){
		item.put("type", "-1");
		item.put("num", "0");
		if(mPayItems != null && mPayItems.size()>0){
			for(int i=0;i<mPayItems.size();i++){
				if(payId.equals(mPayItems.get(mPayItems.keyAt(i)).payId)){
					item.put("type", mPayItems.keyAt(i)+"");
					item.put("num", num+"");
				}
			}
			return;
		}
	}
	
	
	/**
	 * 实现的子项目要实现此方法，用add方法将支持的道具放入mPayItems
	 */
	protected abstract void initPayInfo();

	/** 道具项：计价方式，名称，单价，赠送数量，描述，游戏币增益数量 **/
	public static class PayItem {
		/** 道具名 **/
		public String name = null;
		/** 唯一计价ID */
		public String payId = null;
		/** 计价方式 **/
		public int payType = 0;
		/** 游戏币价格 **/
		public int priceGold = 0;
		/** 人民币价格 */
		public int priceRmb = 0;
		/** 购买数量 **/
		public int buyNum = 1;
		/** 赠送游戏币 **/
		public int giveGold = 0;
		/** 描述 **/
		public String desc = null;
		/** 描述字符串资源ID */
		public int stringId = -1;
		/** 下标 **/
		public int index = -1;
	}

}
