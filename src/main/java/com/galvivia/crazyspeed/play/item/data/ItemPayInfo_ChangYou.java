/*
 * Builds the table of paid items that this class registers with its ItemPayInfo base, keyed by
 * integer item ids. initPayInfo creates one PayItem per entry, fills name and description from
 * localized strings obtained through the PlatformInfo singleton, sets prices, quantity and a
 * payId, and passes it to add under its key. The six gold packs come from the parallel arrays in
 * the nested MultiGold class, whose static initializer formats their names and descriptions. Every
 * lookup goes through PlatformInfo.getSingleton(), so it must be ready before initPayInfo runs.
 */
package com.galvivia.crazyspeed.play.item.data;

import com.galvivia.crazyspeed.R;
import com.belletra.f3d.platform.PlatformInfo;
import com.belletra.thirdparty.pay.ItemPayInfo;

class ItemPayInfo_ChangYou extends ItemPayInfo {

	/**
	 * Holds six gold packs as parallel arrays indexed 0 to COUNT-1, so every array must keep
	 * exactly COUNT entries in the same order. NAME and DESC start empty and are filled by the
	 * static block.
	 */
	private static final class MultiGold {
		
		/**
		 * COUNT is a compile-time constant, so reading it does not initialize this class; the
		 * first read of NAME or another array does.
		 */
		public static final int COUNT = 6; 
		public static final String[] NAME = new String[COUNT];//完全动态确定	
		public static final int[] PRICE_RMB = 				{100, 200, 600, 1000, 1500, 2000};/** 价格-人民币(分) */
		/**
		 * Divided by 10000 for display, so the first pack, 600000, shows as 60; every value here
		 * divides evenly.
		 */
		public static final int[] GIVE_GOLD = 				{600000, 1280000, 6000000, 7180000, 9880000, 15880000};// 给定的coin, 显示时/10000
		/**
		 * Pay ids reuse the codes of some single items, for example "001" is also used by keys 404
		 * and 203.
		 */
		public static final String[] PAY_ID  = 				{"001", "010", "003", "011", "005", "012"};
		public static final String[] DESC =	new String[COUNT]; // 动态确定
										
		static {
			// The description template takes two arguments in order, whole yuan then displayed
			// gold, and the name template takes the displayed gold alone, so the resource strings
			// must match this order.
			String descTemple = PlatformInfo.getSingleton().getString(R.string.MESSAGE_ITEMINFO_DESC);
			String gold = PlatformInfo.getSingleton().getString(R.string.MESSAGE_ITEMINFO_NAME);
			for(int i = 0; i < COUNT; i++){
				// Integer division turns fen into whole yuan: 1500 gives 15. All six prices are
				// multiples of 100, so nothing is lost.
				int price = PRICE_RMB[i] / 100;
				// For index 2 the name is formatted with 6000000 / 10000 = 600.
				NAME[i] = String.format(gold, GIVE_GOLD[i] / 10000);
				// For index 0 the description gets 1 yuan and 60 gold.
				DESC[i] = String.format(descTemple, price, GIVE_GOLD[i] / 10000);
			}
		}
	}

	/**
	 * Registers every purchasable entry through add(key, item); the key, not the local variable
	 * name, is the id the item is stored under. For example item_3 goes under key 4 and item_4
	 * under key 3.
	 */
	@Override
	protected void initPayInfo() {

		// priceRmb is in fen like the MultiGold prices, so 600 is 6 yuan. buyNum is the quantity
		// per purchase, here 10 for key 404.
		ItemPayInfo.PayItem item_0 = new ItemPayInfo.PayItem();
		item_0.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_OIL); 
		item_0.priceGold = 100000;
		item_0.priceRmb = 600;/** 价格-人民币(分) */
		item_0.buyNum = 10;
		item_0.payId = "001";
		item_0.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_OIL);
		// Key 404 sits with 401 and 405 in the 400 range, apart from the consumable ids 1 to 10.
		add(404, item_0);

		ItemPayInfo.PayItem item_1 = new ItemPayInfo.PayItem();
		item_1.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_MISSLE); 
		// Consumables carry both a gold price and a fen price, so they can be bought with either
		// currency.
		item_1.priceGold = 60000;
		item_1.priceRmb = 100;
		item_1.buyNum = 5;
		item_1.payId = "002";
		item_1.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_MISSLE);
		add(1, item_1);

		ItemPayInfo.PayItem item_2 = new ItemPayInfo.PayItem();
		item_2.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_MINE); //水雷
		item_2.priceGold = 60000;
		item_2.priceRmb = 100;
		item_2.buyNum = 5;
		item_2.payId = "003";
		item_2.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_MINE);//水雷
		add(2, item_2);

		ItemPayInfo.PayItem item_3 = new ItemPayInfo.PayItem(); //加速
		item_3.name =  PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_SPEEDUP);
		item_3.priceGold = 50000;
		item_3.priceRmb = 100;
		item_3.buyNum = 6;
		item_3.payId = "004";
		item_3.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_SPEEDUP);
		add(4, item_3);

		ItemPayInfo.PayItem item_4 = new ItemPayInfo.PayItem(); //盾 
		item_4.name =  PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_DEFENCE);
		item_4.priceGold = 50000;
		item_4.priceRmb = 100;
		item_4.buyNum = 5;
		item_4.payId = "005";
		item_4.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_DEFENCE);
		add(3, item_4);
		
		ItemPayInfo.PayItem item_5 = new ItemPayInfo.PayItem();
		item_5.name =  PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_THUNDER);
		item_5.priceGold = 3880000;
		item_5.priceRmb = 600;
		item_5.buyNum = 2;
		// Shares payId "002" with key 1, so a payId alone does not tell two entries apart.
		item_5.payId = "002";
		item_5.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_THUNDER);
		add(5, item_5);
		
		// The car entries 102 to 108 set no buyNum, so whatever PayItem holds by default is used.
		ItemPayInfo.PayItem item_102 = new ItemPayInfo.PayItem(); 
		item_102.name =  PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_CAR2);
		item_102.priceRmb = 600;
		item_102.priceGold = 2560000;
		item_102.payId = "007";
		item_102.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_CAR2);
		add(102, item_102);
		
		ItemPayInfo.PayItem item_103 = new ItemPayInfo.PayItem(); 
		item_103.name =  PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_CAR3);
		item_103.priceRmb = 600;
		item_103.priceGold = 5120000;
		item_103.payId = "008";
		item_103.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_CAR3);
		add(103, item_103);
		
		ItemPayInfo.PayItem item_104 = new ItemPayInfo.PayItem(); 
		item_104.name =  PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_CAR4);
		item_104.priceRmb = 600;
		item_104.priceGold = 10240000;
		item_104.payId = "009";
		item_104.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_CAR4);
		add(104, item_104);
		
		ItemPayInfo.PayItem item_105 = new ItemPayInfo.PayItem(); 
		item_105.name =  PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_CAR5);
		item_105.priceRmb = 600;
		item_105.priceGold = 20480000;
		item_105.payId = "010";
		item_105.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_CAR5);
		add(105, item_105);
		
		ItemPayInfo.PayItem item_106 = new ItemPayInfo.PayItem(); 
		item_106.name =  PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_CAR6);
		item_106.priceRmb = 3000;
		item_106.priceGold = 40960000;
		item_106.payId = "011";
		item_106.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_CAR6);
		// Only the three 3000-fen cars, keys 106 to 108, set payType, here 5001; the other entries
		// leave it unset.
		item_106.payType = 5001;
		add(106, item_106);
		
		ItemPayInfo.PayItem item_107 = new ItemPayInfo.PayItem(); 
		item_107.name =  PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_CAR7);
		item_107.priceRmb = 3000;
		// Keys 106, 107 and 108 share the same fen price and gold price and differ only in name,
		// payId and description.
		item_107.priceGold = 40960000;
		item_107.payId = "012";
		item_107.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_CAR7);
		item_107.payType = 5001;
		add(107, item_107);
		
		ItemPayInfo.PayItem item_108 = new ItemPayInfo.PayItem(); 
		item_108.name =  PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_CAR8);
		item_108.priceRmb = 3000;
		item_108.priceGold = 40960000;
		item_108.payId = "013";
		item_108.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_CAR8);
		item_108.payType = 5001;
		add(108, item_108);
		
		////改装车
		ItemPayInfo.PayItem item_201 = new ItemPayInfo.PayItem(); 
		// Keys 201 to 208 are the upgrades; their gold price grows from 1280000 to 16400000 while
		// the fen price stays 400 until key 208, which costs 2000.
		item_201.name =  PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_ENCHANCE1);
		item_201.priceRmb = 400;
		item_201.priceGold = 1280000;
		item_201.payId = "014";
		item_201.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_ENCHANCE1);
		add(201, item_201);
		
		ItemPayInfo.PayItem item_202 = new ItemPayInfo.PayItem(); 
		item_202.name =  PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_ENCHANCE2);
		item_202.priceRmb = 400;
		item_202.priceGold = 1280000;
		item_202.payId = "015";
		item_202.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_ENCHANCE2);
		add(202, item_202);
		
		ItemPayInfo.PayItem item_203 = new ItemPayInfo.PayItem(); 
		item_203.name =  PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_ENCHANCE3);
		item_203.priceRmb = 400;
		item_203.priceGold = 2560000;
		// The upgrade pay ids run "014", "015" and then restart at "001".
		item_203.payId = "001";
		item_203.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_ENCHANCE3);
		add(203, item_203);
		
		ItemPayInfo.PayItem item_204 = new ItemPayInfo.PayItem(); 
		item_204.name =  PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_ENCHANCE4);
		item_204.priceRmb = 400;
		item_204.priceGold = 5120000;
		item_204.payId = "002";
		item_204.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_ENCHANCE4);
		add(204, item_204);
		
		
		ItemPayInfo.PayItem item_205 = new ItemPayInfo.PayItem(); 
		item_205.name =  PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_ENCHANCE5);
		item_205.priceRmb = 400;
		item_205.priceGold = 7680000;
		item_205.payId = "003";
		item_205.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_ENCHANCE5);
		add(205, item_205);
		
		ItemPayInfo.PayItem item_206 = new ItemPayInfo.PayItem(); 
		item_206.name =  PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_ENCHANCE6);
		item_206.priceRmb = 400;
		item_206.priceGold = 10240000;
		item_206.payId = "004";
		item_206.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_ENCHANCE6);
		add(206, item_206);
		
		ItemPayInfo.PayItem item_207 = new ItemPayInfo.PayItem(); 
		item_207.name =  PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_ENCHANCE7);
		item_207.priceRmb = 400;
		item_207.priceGold = 12800000;
		item_207.payId = "005";
		item_207.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_ENCHANCE7);
		add(207, item_207);
		
		ItemPayInfo.PayItem item_208 = new ItemPayInfo.PayItem(); 
		item_208.name =  PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_ENCHANCE8);
		item_208.priceRmb = 2000;
		item_208.priceGold = 16400000;
		item_208.payId = "006";
		item_208.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_ENCHANCE8);
		add(208, item_208);
		
		// Keys 9, 7, 10, 8 and 6 set no priceGold, so they only have a fen price of 200 and a
		// quantity of 1.
		ItemPayInfo.PayItem item_9 = new ItemPayInfo.PayItem(); 
		item_9.name =  PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_ADDSPEED);
		item_9.priceRmb = 200;
		item_9.payId = "003";
		item_9.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_ADDSPEED);
		item_9.buyNum = 1;
		add(9, item_9);
		
		ItemPayInfo.PayItem item_7 = new ItemPayInfo.PayItem(); 
		item_7.name =  PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_ADDTIME);
		item_7.payId = "004";
		item_7.buyNum = 1;
		item_7.priceRmb = 200;
		item_7.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_ADDTIME);
		add(7, item_7);
		
		
		ItemPayInfo.PayItem item_10 = new ItemPayInfo.PayItem(); 
		item_10.name =  PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_DOUBLE);
		item_10.payId = "005";
		item_10.buyNum = 1;
		item_10.priceRmb = 200;
		item_10.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_DOUBLE);
		add(10, item_10);
		
		ItemPayInfo.PayItem item_8 = new ItemPayInfo.PayItem(); 
		item_8.name =  PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_AUTOEATGOLD);
		item_8.payId = "006";
		item_8.buyNum = 1;
		item_8.priceRmb = 200;
		item_8.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_AUTOEATGOLD);
		add(8, item_8);
		
		ItemPayInfo.PayItem item_6 = new ItemPayInfo.PayItem(); 
		item_6.name =  PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_GOLDTICKET);
		item_6.payId = "007";
		item_6.buyNum = 1;
		item_6.priceRmb = 200;
		item_6.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_GOLDTICKET);
		add(6, item_6);
		
		// The two slot entries use keys 301 and 302, directly before the gold packs at 303; a new
		// slot id here would collide with a pack key.
		ItemPayInfo.PayItem item_4_slot = new ItemPayInfo.PayItem(); 
		item_4_slot.name =  PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_SLOT4);
		item_4_slot.payId = "012";
		item_4_slot.buyNum = 1;
		item_4_slot.priceRmb = 100;
		// Both slot entries use the same description string and differ only in name and payId.
		item_4_slot.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_SLOT);
		add(301, item_4_slot);
		
		ItemPayInfo.PayItem item_5_slot = new ItemPayInfo.PayItem(); 
		item_5_slot.name =  PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_SLOT5);
		item_5_slot.payId = "013";
		item_5_slot.buyNum = 1;
		item_5_slot.priceRmb = 100;
		item_5_slot.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_SLOT);
		add(302, item_5_slot);
		
		
		// Key 401 sells 10 units for 600 fen.
		ItemPayInfo.PayItem cup = new ItemPayInfo.PayItem(); 
		cup.name =  PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_CUP);
		cup.payId = "008";
		cup.buyNum = 10;
		cup.priceRmb = 600;
		cup.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_CUP);
		add(401, cup);
		
		///newbie gift pack
		ItemPayInfo.PayItem newPlayerGift = new ItemPayInfo.PayItem(); 
		newPlayerGift.name =  PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_NEWGIFT);
		newPlayerGift.payId = "009";
		newPlayerGift.buyNum = 1;
		newPlayerGift.priceRmb = 200;
		newPlayerGift.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_NEWGIFT);
		add(405, newPlayerGift);
		
		///gold packs
		for (int i = 0; i < MultiGold.COUNT; i++) {
			ItemPayInfo.PayItem item = new ItemPayInfo.PayItem(); 
			item.name =  MultiGold.NAME[i];
			item.priceRmb = MultiGold.PRICE_RMB[i];
			// Gold packs set giveGold instead of priceGold, so buying one adds coins rather than
			// spending them.
			item.giveGold = MultiGold.GIVE_GOLD[i];
			item.payId  = MultiGold.PAY_ID[i] ;
			item.desc = MultiGold.DESC[i];
			// Index i maps to key 303 + i, so the six packs take keys 303 to 308; changing COUNT
			// moves the last key and can clash with other ids.
			add(303 + i, item);//金币包从303开始计数
		}
		
	}
	
}
