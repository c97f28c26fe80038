/*
 * Builds the item catalog that NullFee hands out. initPayInfo creates one PayItem per purchasable
 * thing, copies in a localized name and description resolved through the PlatformInfo singleton,
 * sets prices and a payId string, and registers the item with the inherited add under an integer
 * key. The keys fall into bands: 1 to 10 for consumables and boosts, 102 to 108 for cars, 201 to
 * 208 for enhancements, 301 to 308 for slots and gold packs, and 401, 404 and 405 for the rest.
 * Gold packs come last, built in a loop from the parallel arrays of the nested MultiGold table.
 */
package com.belletra.thirdparty.pay;

import com.belletra.f3d.platform.PlatformInfo;

public class ItemPayInfo_Free extends ItemPayInfo {
	
	/**
	 * Builds every entry on each call, and nothing here checks for an existing entry, so what
	 * repeat calls or repeated keys do depends on add. Each item stores the resolved text and, in
	 * stringId, the description resource id.
	 */
	@Override
	protected void initPayInfo(){
        // Registration order does not follow key order: Oil comes first but takes 404, and Defense
        // (3) is added after SpeedUp (4).
        final ItemPayInfo.PayItem Oil = new ItemPayInfo.PayItem();
        Oil.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_OIL);
        Oil.priceGold = 100000;
        Oil.priceRmb = 600;
        Oil.buyNum=10;
        Oil.payId = "Oil";
        Oil.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_OIL);
        Oil.stringId=R.string.TITLE_ITEMDESC_OIL;
        add(404,Oil);
	
		
		final ItemPayInfo.PayItem Missile = new ItemPayInfo.PayItem();
        Missile.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_MISSLE);
        Missile.priceGold = 60000;
        Missile.priceRmb = 100;
        Missile.buyNum=5;
        Missile.payId = "Missile";
        Missile.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_MISSLE);
        Missile.stringId=R.string.TITLE_ITEMDESC_MISSLE;
        add(1,Missile);
		
		final ItemPayInfo.PayItem Mine = new ItemPayInfo.PayItem();
        Mine.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_MINE);
        Mine.priceGold = 60000;
        Mine.priceRmb = 100;
        Mine.buyNum=5;
        Mine.payId = "Mine";
        Mine.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_MINE);
        Mine.stringId=R.string.TITLE_ITEMDESC_MINE;
        add(2,Mine);
		
		final ItemPayInfo.PayItem SpeedUp = new ItemPayInfo.PayItem();
        SpeedUp.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_SPEEDUP);
        SpeedUp.priceGold = 50000;
        SpeedUp.priceRmb = 100;
        SpeedUp.buyNum=6;
        SpeedUp.payId = "SpeedUp";
        SpeedUp.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_SPEEDUP);
        SpeedUp.stringId=R.string.TITLE_ITEMDESC_SPEEDUP;
        add(4,SpeedUp);
		
		final ItemPayInfo.PayItem Defense = new ItemPayInfo.PayItem();
        Defense.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_DEFENCE);
        Defense.priceGold = 50000;
        Defense.priceRmb = 100;
        Defense.buyNum=5;
        Defense.payId = "Defense";
        Defense.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_DEFENCE);
        Defense.stringId=R.string.TITLE_ITEMDESC_DEFENCE;
        add(3,Defense);
		
		// Big takes its name and description from the THUNDER resources and sets buyNum to 2, the
		// smallest count among the first consumables.
		final ItemPayInfo.PayItem Big = new ItemPayInfo.PayItem();
        Big.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_THUNDER);
        Big.priceGold = 3880000;
        Big.priceRmb = 600;
        Big.buyNum=2;
        Big.payId = "Big";
        Big.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_THUNDER);
        Big.stringId=R.string.TITLE_ITEMDESC_THUNDER;
        add(5,Big);
	
		// Car, enhancement and gold items never set buyNum, so it keeps the PayItem default. Car
		// priceGold doubles at each step, from 2560000 for Car_2 up to 40960000 for Car_6, while
		// priceRmb stays at 600 until Car_6.
		final ItemPayInfo.PayItem Car_2 = new ItemPayInfo.PayItem();
		Car_2.name=PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_CAR2);
		Car_2.priceRmb=600;
		Car_2.priceGold=2560000;
		Car_2.payId="Car_2";
		Car_2.desc=PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_CAR2);
		Car_2.stringId=R.string.TITLE_ITEMDESC_CAR2;
		add(102, Car_2);
		
		final ItemPayInfo.PayItem Car_3 = new ItemPayInfo.PayItem();
		Car_3.name=PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_CAR3);
		Car_3.priceRmb=600;
		Car_3.priceGold=5120000;
		Car_3.payId="Car_3";
		Car_3.desc=PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_CAR3);
		Car_3.stringId=R.string.TITLE_ITEMDESC_CAR3;
		add(103,Car_3);
		
		final ItemPayInfo.PayItem Car_4 = new ItemPayInfo.PayItem();
		Car_4.name=PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_CAR4);
		Car_4.priceRmb=600;
		Car_4.priceGold=10240000;
		Car_4.payId="Car_4";
		Car_4.desc=PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_CAR4);
		Car_4.stringId=R.string.TITLE_ITEMDESC_CAR4;
		add(104,Car_4);
		
		final ItemPayInfo.PayItem Car_5 = new ItemPayInfo.PayItem();
		Car_5.name=PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_CAR5);
		Car_5.priceRmb=600;
		Car_5.priceGold=20480000;
		Car_5.payId="Car_5";
		Car_5.desc=PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_CAR5);
		Car_5.stringId=R.string.TITLE_ITEMDESC_CAR5;
		add(105,Car_5);
		
		final ItemPayInfo.PayItem Car_6 = new ItemPayInfo.PayItem();
		Car_6.name=PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_CAR6);	
		Car_6.priceRmb=3000;
		Car_6.priceGold=40960000;
		Car_6.payId="Car_6";
		Car_6.desc=PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_CAR6);
		Car_6.stringId=R.string.TITLE_ITEMDESC_CAR6;
		// Only Car_6, Car_7 and Car_8 set payType, all to 5001, and all three cost 3000 in
		// priceRmb; every other item leaves payType at its default.
		Car_6.payType=5001;
		add(106,Car_6);
		
		final ItemPayInfo.PayItem Car_7 = new ItemPayInfo.PayItem();
		Car_7.name=PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_CAR7);
		Car_7.priceRmb=3000;
		Car_7.priceGold=40960000;
		Car_7.payId="Car_7";
		Car_7.desc=PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_CAR7);
		Car_7.payType=5001;
		Car_7.stringId=R.string.TITLE_ITEMDESC_CAR7;
		add(107,Car_7);
		
		final ItemPayInfo.PayItem Car_8 = new ItemPayInfo.PayItem();
		Car_8.name=PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_CAR8);
		Car_8.priceRmb=3000;
		Car_8.priceGold=40960000;
		Car_8.payId="Car_8";
		Car_8.desc=PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_CAR8);
		Car_8.stringId=R.string.TITLE_ITEMDESC_CAR8;
		Car_8.payType=5001;
		add(108,Car_8);
		
		// Enhancements 1 to 7 all cost 400 in priceRmb while priceGold climbs from 1280000;
		// EnchanceCar_1 and EnchanceCar_2 share the same gold price.
		final ItemPayInfo.PayItem EnchanceCar_1=new ItemPayInfo.PayItem();
		EnchanceCar_1.name=PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_ENCHANCE1);	
		EnchanceCar_1.priceRmb=400;
		EnchanceCar_1.priceGold=1280000;
		EnchanceCar_1.payId="EnchanceCar_1";
		EnchanceCar_1.desc=PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_ENCHANCE1);
		EnchanceCar_1.stringId=R.string.TITLE_ITEMDESC_ENCHANCE1;
		add(201,EnchanceCar_1);
		
		final ItemPayInfo.PayItem EnchanceCar_2=new ItemPayInfo.PayItem();
		EnchanceCar_2.name=PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_ENCHANCE2);	
		EnchanceCar_2.priceRmb=400;
		EnchanceCar_2.priceGold=1280000;
		EnchanceCar_2.payId="EnchanceCar_2";
		EnchanceCar_2.desc=PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_ENCHANCE2);
		EnchanceCar_2.stringId=R.string.TITLE_ITEMDESC_ENCHANCE2;
		add(202,EnchanceCar_2);
		
		final ItemPayInfo.PayItem EnchanceCar_3=new ItemPayInfo.PayItem();
		EnchanceCar_3.name=PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_ENCHANCE3);	
		EnchanceCar_3.priceRmb=400;
		EnchanceCar_3.priceGold=2560000;
		EnchanceCar_3.payId="EnchanceCar_3";
		EnchanceCar_3.desc=PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_ENCHANCE3);
		EnchanceCar_3.stringId=R.string.TITLE_ITEMDESC_ENCHANCE3;
		add(203,EnchanceCar_3);
		
		final ItemPayInfo.PayItem EnchanceCar_4=new ItemPayInfo.PayItem();
		EnchanceCar_4.name=PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_ENCHANCE4);	
		EnchanceCar_4.priceRmb=400;
		EnchanceCar_4.priceGold=5120000;
		EnchanceCar_4.payId="EnchanceCar_4";
		EnchanceCar_4.desc=PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_ENCHANCE4);
		EnchanceCar_4.stringId=R.string.TITLE_ITEMDESC_ENCHANCE4;
		add(204,EnchanceCar_4);
		
		final ItemPayInfo.PayItem EnchanceCar_5=new ItemPayInfo.PayItem();
		EnchanceCar_5.name=PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_ENCHANCE5);	
		EnchanceCar_5.priceRmb=400;
		EnchanceCar_5.priceGold=7680000;
		EnchanceCar_5.payId="EnchanceCar_5";
		EnchanceCar_5.desc=PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_ENCHANCE5);
		EnchanceCar_5.stringId=R.string.TITLE_ITEMDESC_ENCHANCE5;
		add(205,EnchanceCar_5);
		
		final ItemPayInfo.PayItem EnchanceCar_6=new ItemPayInfo.PayItem();
		EnchanceCar_6.name=PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_ENCHANCE6);	
		EnchanceCar_6.priceRmb=400;
		EnchanceCar_6.priceGold=10240000;
		EnchanceCar_6.payId="EnchanceCar_6";
		EnchanceCar_6.desc=PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_ENCHANCE6);
		EnchanceCar_6.stringId=R.string.TITLE_ITEMDESC_ENCHANCE6;
		add(206,EnchanceCar_6);
		
		final ItemPayInfo.PayItem EnchanceCar_7=new ItemPayInfo.PayItem();
		EnchanceCar_7.name=PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_ENCHANCE7);	
		EnchanceCar_7.priceRmb=400;
		EnchanceCar_7.priceGold=12800000;
		EnchanceCar_7.payId="EnchanceCar_7";
		EnchanceCar_7.desc=PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_ENCHANCE7);
		EnchanceCar_7.stringId=R.string.TITLE_ITEMDESC_ENCHANCE7;
		add(207,EnchanceCar_7);
		
		final ItemPayInfo.PayItem EnchanceCar_8= new ItemPayInfo.PayItem();
		EnchanceCar_8.name=PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_ENCHANCE8);	
		// The last enhancement breaks the pattern with a priceRmb of 2000.
		EnchanceCar_8.priceRmb=2000;
		EnchanceCar_8.priceGold=16400000;
		EnchanceCar_8.payId="EnchanceCar_8";
		EnchanceCar_8.desc=PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_ENCHANCE8);
		EnchanceCar_8.stringId=R.string.TITLE_ITEMDESC_ENCHANCE8;
		add(208,EnchanceCar_8);
		
		// From here on the items set no priceGold, so it keeps the PayItem default; these entries
		// carry only priceRmb and buyNum.
		final ItemPayInfo.PayItem AddSpeed = new ItemPayInfo.PayItem();
        AddSpeed.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_ADDSPEED);
        AddSpeed.priceRmb = 200;
        AddSpeed.payId = "AddSpeed";
        AddSpeed.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_ADDSPEED);
        AddSpeed.stringId=R.string.TITLE_ITEMDESC_ADDSPEED;
        AddSpeed.buyNum=1;
        add(9,AddSpeed);
		
        final ItemPayInfo.PayItem AddTime = new ItemPayInfo.PayItem();
        AddTime.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_ADDTIME);
        AddTime.payId = "AddTime";
        AddTime.buyNum=1;
        AddTime.priceRmb = 200;
        AddTime.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_ADDTIME);
        AddTime.stringId=R.string.TITLE_ITEMDESC_ADDTIME;
        add(7,AddTime);
        
        final ItemPayInfo.PayItem DoublePrize = new ItemPayInfo.PayItem();
        DoublePrize.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_DOUBLE);
        DoublePrize.payId = "DoublePrize";
        DoublePrize.buyNum=1;
        DoublePrize.priceRmb = 200;
        DoublePrize.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_DOUBLE);
        DoublePrize.stringId=R.string.TITLE_ITEMDESC_DOUBLE;
        add(10,DoublePrize);
        
        final ItemPayInfo.PayItem AutoEatGold = new ItemPayInfo.PayItem();
        AutoEatGold.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_AUTOEATGOLD);
        AutoEatGold.payId = "AutoEatGold";
        AutoEatGold.buyNum=1;
        AutoEatGold.priceRmb = 200;
        AutoEatGold.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_AUTOEATGOLD);
        AutoEatGold.stringId=R.string.TITLE_ITEMDESC_AUTOEATGOLD;
        add(8,AutoEatGold);
        
        final ItemPayInfo.PayItem GoldRaceTicket = new ItemPayInfo.PayItem();
        GoldRaceTicket.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_GOLDTICKET);
        GoldRaceTicket.payId = "GoldRaceTicket";
       GoldRaceTicket.buyNum=1;
        GoldRaceTicket.priceRmb = 200;
        GoldRaceTicket.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_GOLDTICKET);
        GoldRaceTicket.stringId=R.string.TITLE_ITEMDESC_GOLDTICKET;
        add(6,GoldRaceTicket);
        
        // Both slot items reuse the single TITLE_ITEMDESC_SLOT string for desc and stringId, so
        // they differ only in name, payId and key.
        final ItemPayInfo.PayItem AddSlot_4 = new ItemPayInfo.PayItem();
        AddSlot_4.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_SLOT4);
        AddSlot_4.payId = "AddSlot_4";
       AddSlot_4.buyNum=1;
        AddSlot_4.priceRmb = 100;
        AddSlot_4.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_SLOT);
        AddSlot_4.stringId=R.string.TITLE_ITEMDESC_SLOT;
        add(301,AddSlot_4);
        
        final ItemPayInfo.PayItem AddSlot_5 = new ItemPayInfo.PayItem();
        AddSlot_5.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_SLOT5);
        AddSlot_5.payId = "AddSlot_5";
       AddSlot_5.buyNum=1;
        AddSlot_5.priceRmb = 100;
        AddSlot_5.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_SLOT);
        AddSlot_5.stringId=R.string.TITLE_ITEMDESC_SLOT;
        add(302,AddSlot_5);
        
		final ItemPayInfo.PayItem Cup = new ItemPayInfo.PayItem();
        Cup.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_CUP);
        Cup.payId = "Cup";
        Cup.buyNum=10;
        Cup.priceRmb = 600;
        Cup.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_CUP);
        Cup.stringId=R.string.TITLE_ITEMDESC_CUP;
        add(401,Cup);
		// The payId is NewPlayerGift, capitalized unlike the variable, and the key is 405.
		final ItemPayInfo.PayItem newPlayerGift = new ItemPayInfo.PayItem();
        newPlayerGift.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_NEWGIFT);
        newPlayerGift.payId = "NewPlayerGift";
        newPlayerGift.buyNum=1;
        newPlayerGift.priceRmb = 200;
        newPlayerGift.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_NEWGIFT);
        newPlayerGift.stringId=R.string.TITLE_ITEMDESC_NEWGIFT;
        add(405, newPlayerGift);
		
        // MultiGold.COUNT is a compile-time constant, so reading it does not initialize MultiGold.
        // The first NAME access in the body does, and that runs the static block once, before any
        // gold item is filled.
        for (int i = 0; i < MultiGold.COUNT; i++) {
			ItemPayInfo.PayItem Gold = new ItemPayInfo.PayItem();
			Gold.name=MultiGold.NAME[i];
			Gold.priceRmb=MultiGold.PRICE_RMB[i];
			Gold.giveGold=MultiGold.GIVE_GOLD[i];
			Gold.payId=MultiGold.PAY_ID[i];
			Gold.desc=MultiGold.DESC[i];
			// For i from 0 to 5 the keys run 303 to 308, directly after the slot keys 301 and 302.
			// A table longer than 98 entries would reach Cup's key 401. Gold items set giveGold
			// instead of priceGold and leave stringId unset.
			add(303+i,Gold);
		}
    }

	/**
	 * Parallel arrays indexed 0 to COUNT-1, where entry i describes one gold pack. PRICE_RMB,
	 * GIVE_GOLD and PAY_ID are literals, while NAME and DESC start out null and are filled by the
	 * static block, so all five arrays must keep length COUNT.
	 */
	private final static class MultiGold{
		public static final int COUNT =6;
		public static final String[] NAME=new String[COUNT];
		public static final int[] PRICE_RMB={100,200,600,1000,1500,2000};
		/**
		 * Several values are written as multiples of 10000 to match the display division below:
		 * 600*10000 is 6000000, which is shown as 600.
		 */
		public static final int[] GIVE_GOLD={600000,1280000,600*10000,718*10000,988*10000,1588*10000};
		public static final String[] PAY_ID={"Gold_1","Gold_2","Gold_6","Gold_10","Gold_15","Gold_20"};
		public static final String[] DESC=new String[COUNT];
		static{
			String descTemple=PlatformInfo.getSingleton().getString(R.string.MESSAGE_ITEMINFO_DESC);
			String gold=PlatformInfo.getSingleton().getString(R.string.MESSAGE_ITEMINFO_NAME);
			for (int i = 0; i < COUNT; i++) {
				// Integer division by 100: 600 gives 6 and 1500 gives 15. Every PRICE_RMB entry is
				// a multiple of 100, so nothing is truncated.
				int price=PRICE_RMB[i]/100;
				// The name template gets one argument, the gold amount divided by 10000; for
				// example 1280000 becomes 128.
				NAME[i]=String.format(gold, GIVE_GOLD[i]/10000);
				// The description template gets the price first and the gold second; for i = 2
				// these are 6 and 600.
				DESC[i]=String.format(descTemple, price,GIVE_GOLD[i]/10000);
			}
		}
	}
}
