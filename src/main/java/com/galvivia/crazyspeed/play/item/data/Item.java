/*
 * Keeps the per-item-type data used in play: a pay configuration picked from the billing type that
 * the Fee singleton reports, and a table of default item attributes. The constructor builds the
 * pay info first and then the attributes, and getInstance hands out one shared instance that it
 * creates on first use. The static helpers turn an integer item type into an internal name or a
 * localized display string, and both throw a RuntimeException for a type they do not list.
 */
package com.galvivia.crazyspeed.play.item.data;

import com.galvivia.crazyspeed.R;
import com.belletra.f3d.platform.PlatformInfo;
import com.belletra.thirdparty.pay.Fee;
import com.belletra.thirdparty.pay.ItemConfig;
import com.belletra.thirdparty.pay.ItemPayInfo;
import com.belletra.thirdparty.pay.ItemPayInfo_Free;

public final class Item extends ItemConfig {
	/**
	 * Created on the first getInstance call with no locking, so two threads calling at the same
	 * time could each build an instance.
	 */
	private static Item mInstance = null;
	private ItemAttributes mItemAttributes;// 道具默认配置值
	private ItemPayInfo mPayInfo;// 道具付费配置信息

	public Item() {
		initPayInfo();
		initAttributes();
	}

	public static Item getInstance() {
		if (mInstance == null) {
			mInstance = new Item();
		}
		return mInstance;
	}

	/**
	 * 通过道具类型获取道具名称
	 * 
	 * @param itemType
	 *            道具类型
	 * @return 道具名称
	 */
	public static String itemTypeToName(int itemType) {
		String itemName;
		// Only types 1 to 5 are accepted here; for example, 3 gives "defense", while 0 and 6 throw
		// even though itemTypeToDescription accepts them.
		switch (itemType) {
		case 1:
			itemName = "missile";
			break;
		case 2:
			itemName = "mine";
			break;
		case 3:
			itemName = "defense";
			break;
		case 4:
			itemName = "speed";
			break;
		case 5:
			itemName = "big_bomb";
			break;
		default:
			throw new RuntimeException("错误的道具类型： " + itemType);
		}
		return itemName;
	}

	/**
	 * 通过道具类型转换成对应的多语言名称
	 * 
	 * @param type
	 *            道具类型
	 * @return 道具多语言名称
	 */
	public static String itemTypeToDescription(int type) {
		String decription;
		// Accepts a wider set than itemTypeToName (0 to 6 plus 401 and 404), and each call reads
		// the string again from the platform resources.
		switch (type) {
		case 2:
			decription = PlatformInfo.getSingleton().getString(
					R.string.TITLE_ITEMNAME_MINE);
			break;
		case 3:
			decription = PlatformInfo.getSingleton().getString(
					R.string.TITLE_ITEMNAME_DEFENCE);
			break;
		case 4:
			decription = PlatformInfo.getSingleton().getString(
					R.string.TITLE_ITEMNAME_SPEEDUP);
			break;
		case 1:
			decription = PlatformInfo.getSingleton().getString(
					R.string.TITLE_ITEMNAME_MISSLE);
			break;
		case 5:
			decription = PlatformInfo.getSingleton().getString(
					R.string.TITLE_ITEMNAME_THUNDER);
			break;
		case 401:
			decription = PlatformInfo.getSingleton().getString(
					R.string.TITLE_ITEMNAME_CUP);
			break;
		case 0:
			decription = PlatformInfo.getSingleton().getString(
					R.string.TITLE_ITEMNAME_GOLD);
			break;
		case 404:
			decription = PlatformInfo.getSingleton().getString(
					R.string.TITLE_NAME_OIL);
			break;
		case 6:
			decription = PlatformInfo.getSingleton().getString(
					R.string.TITLE_ITEMNAME_GOLDTICKET);
			break;

		default:
			throw new RuntimeException("错误的道具类型： " + type);
		}
		return decription;
	}

	/**
	 * 获取道具支付配置信息
	 * 
	 * @param itemType
	 *            道具类型
	 * @return 道具支付信息
	 */
	public final ItemPayInfo.PayItem getPayItem(int itemType) {
		return mPayInfo.getPayInfo(itemType);
	}

	/**
	 * 获取道具支付配置信息
	 * 
	 * @return 道具支付信息
	 */
	public final ItemPayInfo getPayInfo() {
		return mPayInfo;
	}

	/**
	 * 获取道具配置属性
	 * 
	 * @param itemType
	 *            道具类型
	 * @return 道具属性对象
	 */
	public final Object getAttribute(int itemType) {
		// The value comes back as Object, so callers must cast it to the class stored for that
		// type; for example, type 4 holds an ItemAttributeBuffSpeedUp in ItemAttributesDefault.
		return mItemAttributes.get(itemType);
	}

	/**
	 * 初始化所有道具配置属性
	 */
	private void initAttributes() {
		mItemAttributes = new ItemAttributesDefault();
	}

	/**
	 * 初始化道具支付信息
	 */
	private void initPayInfo() {
		// The billing type is read only once, at construction, so a later change in Fee does not
		// alter mPayInfo for an instance that already exists.
		switch (Fee.getSingleton().getType()) {
		case LianTong:
			mPayInfo = new ItemPayInfo_Liantong();
			break;
		case CHANG_YOU:
			mPayInfo = new ItemPayInfo_ChangYou();
			break;
		case DIAN_XIN:
			mPayInfo = new ItemPayInfo_Dianxin();
			break;
		case GAME_BASE:
			mPayInfo = new ItemPayInfo_GameBase();
			break;
		// FREE and any billing type not listed above both end up with the free pay info.
		case FREE:
		default:
			// 免费的计费方式
			mPayInfo = new ItemPayInfo_Free();
			break;
		}
	}
}
