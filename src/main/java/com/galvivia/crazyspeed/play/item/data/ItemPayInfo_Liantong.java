/*
 * Builds the price list of buyable items for one payment channel by filling PayItem records and
 * passing each to the inherited add method under a numeric key. initPayInfo is the only method: it
 * creates fuel, weapons, cars, car enhancements, slots and other single items one by one from
 * hardcoded values, then appends the gold packs from the MultiGold tables. Names and descriptions
 * come from string resources through the PlatformInfo singleton, so that singleton must be able to
 * serve resources when initPayInfo runs. Amounts in priceRmb are in fen, hundredths of a yuan, as
 * the inline notes mark.
 */
package com.galvivia.crazyspeed.play.item.data;

import com.galvivia.crazyspeed.R;
import com.belletra.f3d.platform.PlatformInfo;
import com.belletra.thirdparty.pay.ItemPayInfo;

class ItemPayInfo_Liantong extends ItemPayInfo
{

	/**
	 * Parallel tables for the gold packs: index i of PRICE_RMB, GIVE_GOLD, PAY_ID, NAME and DESC
	 * all describe the same pack. Every array must therefore keep COUNT entries in the same order.
	 * NAME and DESC are not written out; the static block builds them from the other tables.
	 */
	private static final class MultiGold
	{
		/**
		 * A compile-time constant, so reading MultiGold.COUNT in initPayInfo is inlined and does
		 * not load the class by itself. The static block first runs when NAME is read inside the
		 * loop.
		 */
		public static final int COUNT = 6;
		public static final String[] NAME = new String[COUNT];
		/**
		 * Prices in fen: 100 is 1 yuan and 2000 is 20 yuan.
		 */
		public static final int[] PRICE_RMB = {100, 200, 600, 1000, 1500, 2000};
		/**
		 * Each value is a multiple of 10000, so the static block can show it in units of ten
		 * thousand: 60 * 10000 shows as 60.
		 */
		public static final int[] GIVE_GOLD = {60 * 10000, 128 * 10000, 600 * 10000, 718 * 10000, 988 * 10000, 1588 * 10000};
		public static final String[] PAY_ID = {"001", "010", "003", "011", "005", "012",};
		public static final String[] DESC = new String[COUNT];

		/**
		 * Runs once, on the first use of the class, and fills NAME and DESC from two resource
		 * format templates. If a template's specifiers don't match the arguments, String.format
		 * throws, class initialization fails, and the first NAME read raises an
		 * ExceptionInInitializerError.
		 */
		static
		{
			String descTemple = PlatformInfo.getSingleton().getString(R.string.MESSAGE_ITEMINFO_DESC);
			String gold = PlatformInfo.getSingleton().getString(R.string.MESSAGE_ITEMINFO_NAME);
			for (int i = 0; i < COUNT; ++i)
			{
				// Integer division to whole yuan. Every PRICE_RMB entry is a multiple of 100, so
				// nothing is lost: for i = 3, 1000 / 100 gives 10.
				int price = PRICE_RMB[i] / 100;
				// The name template takes one argument, the gold in ten-thousands: for i = 1, 128
				// * 10000 / 10000 gives 128.
				NAME[i] = String.format(gold, GIVE_GOLD[i] / 10000);
				// The description template receives the price first and then the gold, so its
				// specifiers must take them in that order. For i = 0 the arguments are 1 and 60.
				DESC[i] = String.format(descTemple, price, GIVE_GOLD[i] / 10000);
			}

		}
	}

	/**
	 * Each block creates a new PayItem, sets only the fields that apply to it, and passes it to
	 * add with its key. Fields left unset keep whatever PayItem starts with. Keys are grouped by
	 * kind: 1 to 10 for single items such as Missile and Mine, 102 to 108 for cars, 201 to 208 for
	 * enhancements, 301 to 308 for slots and gold packs, and 401 to 405 for the rest. The add
	 * calls don't follow key order; for example, 404 comes before 1.
	 */
	@Override
	protected void initPayInfo()
	{
		PayItem oil = new PayItem();
		oil.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_OIL);
		oil.priceGold = 100000;
		oil.priceRmb = 600;// 分
		oil.buyNum = 10;
		oil.payId = "001";
		oil.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_OIL);
		add(404, oil);

		PayItem Missile = new PayItem();
		Missile.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_MISSLE);
		Missile.priceGold = 60000;
		Missile.priceRmb = 100;// 分
		Missile.buyNum = 5;
		Missile.payId = "002";
		Missile.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_MISSLE);

		add(1, Missile);

		PayItem Mine = new PayItem();
		Mine.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_MINE);
		Mine.priceGold = 60000;
		Mine.priceRmb = 100;// 分
		Mine.buyNum = 5;
		Mine.payId = "003";
		Mine.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_MINE);
		add(2, Mine);

		PayItem SpeedUp = new PayItem();
		SpeedUp.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_SPEEDUP);
		SpeedUp.priceGold = 50000;
		SpeedUp.priceRmb = 100;// 分
		SpeedUp.buyNum = 6;
		SpeedUp.payId = "004";
		SpeedUp.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_SPEEDUP);
		add(4, SpeedUp);

		PayItem Defense = new PayItem();
		Defense.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_DEFENCE);
		Defense.priceGold = 50000;
		Defense.priceRmb = 100;// 分
		Defense.buyNum = 5;
		Defense.payId = "005";
		Defense.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_DEFENCE);
		add(3, Defense);

		PayItem Big = new PayItem();
		Big.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_THUNDER);
		Big.priceGold = 3880000;
		Big.priceRmb = 600;// 分
		Big.buyNum = 2;
		Big.payId = "002";
		Big.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_THUNDER);
		add(5, Big);

		// Car entries set no buyNum. The gold price doubles from one car to the next, from 2560000
		// for Car_2 to 40960000 for Car_6. The fen price stays at 600 until Car_6.
		PayItem Car_2 = new PayItem();
		Car_2.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_CAR2);
		Car_2.priceRmb = 600;// 分
		Car_2.priceGold = 2560000;
		Car_2.payId = "007";
		Car_2.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_CAR2);
		add(102, Car_2);

		PayItem Car_3 = new PayItem();
		Car_3.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_CAR3);
		Car_3.priceRmb = 600;// 分
		Car_3.priceGold = 5120000;
		Car_3.payId = "008";
		Car_3.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_CAR3);
		add(103, Car_3);

		PayItem Car_4 = new PayItem();
		Car_4.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_CAR4);
		Car_4.priceRmb = 600;// 分
		Car_4.priceGold = 10240000;
		Car_4.payId = "009";
		Car_4.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_CAR4);
		add(104, Car_4);

		PayItem Car_5 = new PayItem();
		Car_5.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_CAR5);
		Car_5.priceRmb = 600;// 分
		Car_5.priceGold = 20480000;
		Car_5.payId = "010";
		Car_5.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_CAR5);
		add(105, Car_5);

		PayItem Car_6 = new PayItem();
		Car_6.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_CAR6);
		Car_6.priceRmb = 3000;// 分
		Car_6.priceGold = 40960000;
		Car_6.payId = "011";
		Car_6.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_CAR6);
		// Only Car_6, Car_7 and Car_8 set payType, all to 5001; every other entry leaves it
		// untouched.
		Car_6.payType = 5001;
		add(106, Car_6);

		PayItem Car_7 = new PayItem();
		Car_7.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_CAR7);
		Car_7.priceRmb = 3000;// 分
		Car_7.priceGold = 40960000;
		Car_7.payId = "012";
		Car_7.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_CAR7);
		Car_7.payType = 5001;
		add(107, Car_7);

		PayItem Car_8 = new PayItem();
		Car_8.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_CAR8);
		Car_8.priceRmb = 3000;// 分
		Car_8.priceGold = 40960000;
		Car_8.payId = "013";
		Car_8.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_CAR8);
		Car_8.payType = 5001;
		add(108, Car_8);

		// Enhancements 1 to 7 each cost 400 fen while their gold price rises; number 8 costs 2000
		// fen.
		PayItem EnchanceCar_1 = new PayItem();
		EnchanceCar_1.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_ENCHANCE1);
		EnchanceCar_1.priceRmb = 400;// 分
		EnchanceCar_1.priceGold = 1280000;
		EnchanceCar_1.payId = "014";
		EnchanceCar_1.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_ENCHANCE1);
		add(201, EnchanceCar_1);

		PayItem EnchanceCar_2 = new PayItem();
		EnchanceCar_2.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_ENCHANCE2);
		EnchanceCar_2.priceRmb = 400;// 分
		EnchanceCar_2.priceGold = 1280000;
		EnchanceCar_2.payId = "015";
		EnchanceCar_2.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_ENCHANCE2);
		add(202, EnchanceCar_2);

		PayItem EnchanceCar_3 = new PayItem();
		EnchanceCar_3.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_ENCHANCE3);
		EnchanceCar_3.priceRmb = 400;// 分
		EnchanceCar_3.priceGold = 2560000;
		EnchanceCar_3.payId = "001";
		EnchanceCar_3.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_ENCHANCE3);
		add(203, EnchanceCar_3);

		PayItem EnchanceCar_4 = new PayItem();
		EnchanceCar_4.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_ENCHANCE4);
		EnchanceCar_4.priceRmb = 400;// 分
		EnchanceCar_4.priceGold = 5120000;
		EnchanceCar_4.payId = "002";
		EnchanceCar_4.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_ENCHANCE4);
		add(204, EnchanceCar_4);

		PayItem EnchanceCar_5 = new PayItem();
		EnchanceCar_5.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_ENCHANCE5);
		EnchanceCar_5.priceRmb = 400;// 分
		EnchanceCar_5.priceGold = 7680000;
		EnchanceCar_5.payId = "003";
		EnchanceCar_5.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_ENCHANCE5);
		add(205, EnchanceCar_5);

		PayItem EnchanceCar_6 = new PayItem();
		EnchanceCar_6.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_ENCHANCE6);
		EnchanceCar_6.priceRmb = 400;// 分
		EnchanceCar_6.priceGold = 10240000;
		EnchanceCar_6.payId = "004";
		EnchanceCar_6.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_ENCHANCE6);
		add(206, EnchanceCar_6);

		PayItem EnchanceCar_7 = new PayItem();
		EnchanceCar_7.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_ENCHANCE7);
		EnchanceCar_7.priceRmb = 400;// 分
		EnchanceCar_7.priceGold = 12800000;
		EnchanceCar_7.payId = "005";
		EnchanceCar_7.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_ENCHANCE7);
		add(207, EnchanceCar_7);

		PayItem EnchanceCar_8 = new PayItem();
		EnchanceCar_8.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_ENCHANCE8);
		EnchanceCar_8.priceRmb = 2000;// 分
		EnchanceCar_8.priceGold = 16400000;
		EnchanceCar_8.payId = "006";
		EnchanceCar_8.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_ENCHANCE8);
		add(208, EnchanceCar_8);

		// AddSpeed, AddTime, DoublePrize, AutoEatGold and GoldRaceTicket set no priceGold, only a
		// 200 fen price and buyNum 1. Their keys are 9, 7, 10, 8 and 6.
		PayItem AddSpeed = new PayItem();
		AddSpeed.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_ADDSPEED);
		AddSpeed.priceRmb = 200;// 分
		AddSpeed.payId = "003";
		AddSpeed.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_ADDSPEED);
		AddSpeed.buyNum = 1;
		add(9, AddSpeed);

		PayItem AddTime = new PayItem();
		AddTime.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_ADDTIME);
		AddTime.payId = "004";
		AddTime.buyNum = 1;
		AddTime.priceRmb = 200;// 分
		AddTime.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_ADDTIME);
		add(7, AddTime);

		PayItem DoublePrize = new PayItem();
		DoublePrize.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_DOUBLE);
		DoublePrize.payId = "005";
		DoublePrize.buyNum = 1;
		DoublePrize.priceRmb = 200;// 分
		DoublePrize.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_DOUBLE);
		add(10, DoublePrize);

		PayItem AutoEatGold = new PayItem();
		AutoEatGold.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_AUTOEATGOLD);
		AutoEatGold.payId = "006";
		AutoEatGold.buyNum = 1;
		AutoEatGold.priceRmb = 200;// 分
		AutoEatGold.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_AUTOEATGOLD);
		add(8, AutoEatGold);

		PayItem GoldRaceTicket = new PayItem();
		GoldRaceTicket.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_GOLDTICKET);
		GoldRaceTicket.payId = "007";
		GoldRaceTicket.buyNum = 1;
		GoldRaceTicket.priceRmb = 200;// 分
		GoldRaceTicket.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_GOLDTICKET);
		add(6, GoldRaceTicket);

		// The two slot entries share the TITLE_ITEMDESC_SLOT description and differ only in name,
		// pay code and key, 301 and 302.
		PayItem AddSlot_4 = new PayItem();
		AddSlot_4.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_SLOT4);
		AddSlot_4.payId = "012";
		AddSlot_4.buyNum = 1;
		AddSlot_4.priceRmb = 100;
		AddSlot_4.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_SLOT);
		add(301, AddSlot_4);

		PayItem AddSlot_5 = new PayItem();
		AddSlot_5.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_SLOT5);
		AddSlot_5.payId = "013";
		AddSlot_5.buyNum = 1;
		AddSlot_5.priceRmb = 100;
		AddSlot_5.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_SLOT);
		add(302, AddSlot_5);

		PayItem Cup = new PayItem();
		Cup.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_CUP);
		Cup.payId = "008";
		Cup.buyNum = 10;
		Cup.priceRmb = 600;
		Cup.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_CUP);
		add(401, Cup);

		PayItem newPlayerGift = new PayItem();
		newPlayerGift.name = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMNAME_NEWGIFT);
		newPlayerGift.payId = "009";
		newPlayerGift.buyNum = 1;
		newPlayerGift.priceRmb = 200;
		newPlayerGift.desc = PlatformInfo.getSingleton().getString(R.string.TITLE_ITEMDESC_NEWGIFT);
		add(405, newPlayerGift);

		// Loop keys run from 303 to 308, directly after the slot keys 301 and 302. Raising COUNT
		// to 99 or more would reach 401, the key used by Cup.
		for (int i = 0; i < MultiGold.COUNT; ++i)
		{
			PayItem Gold = new PayItem();
			Gold.name = MultiGold.NAME[i];
			Gold.priceRmb = MultiGold.PRICE_RMB[i];
			// Gold packs set giveGold instead of priceGold.
			Gold.giveGold = MultiGold.GIVE_GOLD[i];
			Gold.payId = MultiGold.PAY_ID[i];
			Gold.desc = MultiGold.DESC[i];
			add(i + 303, Gold);
		}
	}

}
