/*
 * Redeems invite codes for items instead of fixed gold. It swaps in GHExchangeService and maps
 * that service's rtnCode string to the base result codes. It then finds the item from the reply's
 * type and adds the reply's count to the matching PlayerInfo stock.
 */
package com.galvivia.crazyspeed.exchange;

import android.app.Activity;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.play.item.data.Item;
import com.galvivia.crazyspeed.view2d.init2d.ConfigItem;
import com.galvivia.crazyspeed.view2d.init2d.Init;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.util.Util;

public class GHExchange extends Exchange {
	public GHExchange(Activity activity) {
		super(activity);
	}
	
	protected ExchangeService getExchangeService(){
		return new GHExchangeService();
	}
	
    protected int transformResult(ExchangeService resultSer) {
    	GHExchangeService server = (GHExchangeService)resultSer;
    	
    	int result;
    	String code = server.getResultCode();
    	// A null code, as after a failed or unparsed request, is treated as an unknown code and
    	// counts toward the attempt limit.
    	if (code == null) {
    		result =  CODE_NOT_FOUND;
    	} else if (code.compareTo("0000") == 0) {
    		result = CODE_OK;
    	} else if (code.compareTo("0002") == 0) {
    		result = CODE_USED;
    	} else {
    		result = CODE_NOT_FOUND;
    	}
    	
    	return result;
    }
    
	protected boolean giveAward(ExchangeService resultSer) {	
		boolean given = false;
		GHExchangeService server = (GHExchangeService)resultSer;
		String oid = server.getOId();
		// A type missing from ALL_EXCHANGE_ITEMS shows a failure message and returns false, so
		// handleResult skips saving. The code is still reported as used.
		ConfigItem item = Init.ALL_EXCHANGE_ITEMS.get(oid);
		if (item == null) {
			showNotify(mActivity.getResources().getString(
					R.string.MESSAGE_GHEXCHANGE_FAILED));
		} else {
			int add = server.getNum();
			showNotify(String
					.format(mActivity.getResources().getString(
							R.string.MESSAGE_GHEXCHANGE_SUCCESS),
							Item.itemTypeToDescription(item.getItemId()),
							add));	
			getAward(item.getItemId(), add);
			given = true;
		}
		return given;
	}
	
	/**
	 * Item ids with no matching case grant nothing. Case 6 ignores num. Case 404 caps oil at 99,
	 * so 95 oil plus 10 gives 99.
	 */
	protected void getAward(int type, int num) {
		 switch(type) {
			case 1:
				PlayerInfo.getInstance().setItemMissile(
						PlayerInfo.getInstance().getItemMissile() + num);
				break;
			case 2:
				PlayerInfo.getInstance().setItemMine(
						PlayerInfo.getInstance().getItemMine() + num);
				break;
			case 4:
				PlayerInfo.getInstance().setItemSpeedUp(
						PlayerInfo.getInstance().getItemSpeedUp() + num);
				break;
			case 3:
				PlayerInfo.getInstance().setItemDefense(
						PlayerInfo.getInstance().getItemDefense() + num);
				break;
			case 5:
				PlayerInfo.getInstance().setItemBig(
						PlayerInfo.getInstance().getItemBig()+ num);
				break;
			case 6:
				Util.updateMapTime(2, 1, 0);
				break;
			case 401:
				PlayerInfo.getInstance().setCup(PlayerInfo.getInstance().getCup() + num);
				break;
			case 0:
				PlayerInfo.getInstance().setMoney(
						PlayerInfo.getInstance().getMoney()  + num);
				break;
			case 404:
				PlayerInfo.getInstance().setOil(
						Math.min(99, PlayerInfo.getInstance().getOil() + num));
				break;
			default:
				break;
		 }
	}
	
	protected boolean codeIsValid(String code) {
		// Accepts any code of five or more characters, such as "ABCDEFGH", which the base class
		// would reject.
		return (code.length() >= CODE_LENGTH);
	}
}
