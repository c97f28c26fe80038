/*
 * Drives the store screen, where real-money purchases go through Fee.pay and in-game gold buys
 * shop items. Each real-money flow passes a pay id and a PayResult subclass. On paySuccess, each
 * callback adds to PlayerInfo, persists with Init.save and reports the pay id to GivenForPay; most
 * also post a counter refresh to the decor view. Shop items are found by matching a view tag
 * against Init.ALL_SHOP_ITEMS and are paid from the player's gold after a balance check. The two
 * store pages share one label whose background follows the visible page, and a static target page
 * picks the page shown when onCreate runs.
 */
package com.galvivia.crazyspeed.view2d.store;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.main.BaseActivity;
import com.galvivia.crazyspeed.pay.GivenForPay;
import com.galvivia.crazyspeed.play.item.data.Item;
import com.galvivia.crazyspeed.report.MyEvent;
import com.galvivia.crazyspeed.view2d.challenge.Challenge;
import com.galvivia.crazyspeed.view2d.dialog.MyDialog3Button;
import com.galvivia.crazyspeed.view2d.dialog.MyDialog3ButtonText;
import com.galvivia.crazyspeed.view2d.init2d.Init;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.init2d.ShopItem;
import com.galvivia.crazyspeed.view2d.skill.TasksAndTools;
import com.galvivia.crazyspeed.view2d.util.NavigatorUtil;
import com.galvivia.crazyspeed.view2d.util.ReportTools;
import com.galvivia.crazyspeed.view2d.util.Util;
import com.sg.android.google.PayGoogle;
import com.belletra.base.util.StringUtil;
import com.belletra.thirdparty.pay.Fee;
import com.belletra.thirdparty.pay.ItemPayInfo;
import com.belletra.thirdparty.pay.PayResult;
import com.belletra.thirdparty.report.Report;

public class StoreBuyGold extends BaseActivity implements View.OnClickListener {

    /**
     * Read once in onCreate and reset to 0 there, so a later launch without setTargetPage opens
     * the first page.
     */
    private static int sTargetPage = 0;

    public static void setTargetPage(int pageIdx) {
        sTargetPage = pageIdx;
    }

    /**
     * Finds the shop item whose name equals the clicked view's tag. If the player's gold covers
     * its cost, the item is granted through buyItem(int) and the purchase is reported to Fee;
     * otherwise a not-enough-gold dialog offers the gold page. Example: 15000 gold and a
     * 20000-gold item lead to the dialog.
     */
    public void buyItem(View view) {
        for (int i = 0; i < Init.ALL_SHOP_ITEMS.size(); i++) {
            ShopItem item = Init.ALL_SHOP_ITEMS.get(i);
            if (item.getName().equals(view.getTag())) {
                PlayerInfo.Info playerInfo = PlayerInfo.getInstance();
                if (playerInfo.getMoney() >= item.getCostGold()) {
                    buyItem(i);

                    Fee.getSingleton().doBuySucess(getApplicationContext(), StringUtil.PayMethod, 2, 0,
                            item.getCostGold(), item.getName());

                } else {
                    showGoldNotEnoughDialog();
                }
            }
        }
    }

    public void youMiJiFen(View view) {
        Fee.getSingleton().showYouMiJiFen(this);
    }

    /**
     * Store pages in switch order; index 0 is the gold page, which showPage and switchPage pair
     * with the gold label.
     */
    private static final int[] pageIds = {//
            R.id.store_page_0, //
            R.id.store_page_1, //
    };
    /**
     * Each row pairs a gold-pack button view id with the pay id handed to Fee.pay and
     * MultiPayResult; setHandler registers these same views and buyGold looks clicks up here.
     */
    private static final int[][] buttonIds = {//
            {R.id.store_buy_gold_1, 304},//
            {R.id.store_buy_gold_2, 306},//
            {R.id.store_buy_gold_3, 308},//
    };

    /**
     * Last purchase-confirm dialog; showBuyDialog builds a new one only when none exists or it is
     * no longer showing, so repeated taps do not stack dialogs.
     */
    private MyDialog3ButtonText mBuyDialog;

    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            // The "back" extra of the launching intent is compared by identity with the enum
            // constant; only in the finish-screen case does it navigate to map select before
            // closing.
            if (getIntent().getSerializableExtra("back") == NavigatorUtil.NavigativeActivity.FINISH_TO_SELECT_MAP) {
                NavigatorUtil.goToSelectMapFromFinish(this);
            }
            finish();
        } else if (v.getId() == R.id.store_buy_cup_bg) {
            buyCup();
        } else if (v.getId() == R.id.store_buy_youtong_bg) {
            buyOil();
        } else {
            // Any other registered view is treated as a gold pack; buyGold ignores ids that are
            // not in buttonIds.
            buyGold(v);
        }
    }

    /**
     * Only an index within pageIds changes page visibility; the label is set for any index, gold
     * for 0 and items otherwise.
     */
    public void showPage(int pageIdx) {
        if (pageIdx >= 0 && pageIdx < pageIds.length) {
            for (int i = 0; i < pageIds.length; i++) {
                View curPage = findViewById(pageIds[i]);
                if (i == pageIdx) {
                    curPage.setVisibility(View.VISIBLE);
                } else {
                    curPage.setVisibility(View.INVISIBLE);
                }
            }
        }
        if (pageIdx == 0) {
            findViewById(R.id.store_label).setBackgroundResource(R.drawable.store_label_gold);
        } else {
            findViewById(R.id.store_label).setBackgroundResource(R.drawable.store_label_items);
        }
    }


    public void store(View view) {

    }

    /**
     * Moves from the first visible page to the next one, wrapping from the last back to page 0,
     * and sets the label to match. With two pages this toggles between gold and items; if no page
     * is visible nothing changes.
     */
    public void switchPage(View view) {
        for (int i = 0; i < pageIds.length; i++) {
            View curPage = findViewById(pageIds[i]);
            if (curPage.getVisibility() == View.VISIBLE) {
                curPage.setVisibility(View.INVISIBLE);
                if (i < pageIds.length - 1) {
                    findViewById(pageIds[i + 1]).setVisibility(View.VISIBLE);
                    findViewById(R.id.store_label).setBackgroundResource(R.drawable.store_label_items);
                } else {
                    findViewById(pageIds[0]).setVisibility(View.VISIBLE);
                    findViewById(R.id.store_label).setBackgroundResource(R.drawable.store_label_gold);
                }
                break;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_buy_gold);
        // The pay platform and the PayGoogle helper are initialized before any buy button is
        // wired; onActivityResult later hands results to that helper.
        Fee.getSingleton().getPlatform().initializeApp(this);
        ReportTools.getInstance().doExitGame(getApplicationContext(), "5");
        //create for google payment
        PayGoogle.getInstance().init(this.getBaseContext(), this);

        setHandler();
        updateMoney();
        updateCup();
        hide();
        reportClickStore();// 点击商店

        // An out-of-range target leaves the layout's default page visibility in place.
        if (sTargetPage >= 0 && sTargetPage < pageIds.length) {
            showPage(sTargetPage);
        }
        sTargetPage = 0;

        View layoutNewPlayerGift = findViewById(R.id.layoutNewPlayerGift);
        // Each starter-gift purchase grows this counter by the pay item's buyNum, so any value
        // above zero hides the offer. Otherwise its button is wired here rather than in
        // setHandler.
        if (PlayerInfo.getInstance().getBuyNewPlayerGift() > 0) {
            layoutNewPlayerGift.setVisibility(View.INVISIBLE);
        } else {
            layoutNewPlayerGift.setVisibility(View.VISIBLE);
            View btnNewPlayerGift = findViewById(R.id.store_buy_new_player_gift);
            btnNewPlayerGift.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    buyNewPlayerGift();
                }
            });
        }

        View v;
        // The null check lets layouts without this block work; the block stays GONE unless
        // StringUtil.getYouMiJiFen() returns true.
        v = findViewById(R.id.layoutYouMiJiFen);
        if (v != null) {
            v.setVisibility(View.GONE);
            if (StringUtil.getYouMiJiFen()) {
                v.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Grants cups after a paid purchase under pay id 401; the amount is that pay item's buyNum,
     * read once when buyCup creates the callback.
     */
    private class BuyCupResult extends PayResult {
        private int giveCup = 0;

        public BuyCupResult() {
            ItemPayInfo.PayItem payItem = Item.getInstance().getPayItem(401);
            giveCup = payItem.buyNum;
        }

        @Override
        public void paySuccess(String payId) {
            PlayerInfo.getInstance().setCup(PlayerInfo.getInstance().getCup() + giveCup);
            Init.save(getApplicationContext());
            // 支付线程中不能操作UI
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    updateCup();
                }
            });
            GivenForPay.getSingleton().handlePaySuccess(payId);
        }
    }

    /**
     * Grants gold for one gold pack. Type is the pay id from buttonIds, and giveGold is looked up
     * from that pay item at construction. Example: a giveGold of 50000 raises 100000 gold to
     * 150000.
     */
    private class MultiPayResult extends PayResult {
        private int giveGold = 0;

        public MultiPayResult(int type) {
            ItemPayInfo.PayItem info = Item.getInstance().getPayItem(type);
            giveGold = info.giveGold;
        }

        @Override
        public void paySuccess(String payId) {

            PlayerInfo.getInstance().setMoney(PlayerInfo.getInstance().getMoney() + giveGold);
            Init.save(getApplicationContext());
            // 支付线程中不能操作UI
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    updateMoney();
                }
            });

            GivenForPay.getSingleton().handlePaySuccess(payId);
        }
    }

    /**
     * Buys the starter gift under pay id 405. The crediting is shared with NewPlayerGiftPayResult;
     * this callback adds a success toast, a gold refresh and hiding the offer so it cannot be
     * tapped again on this screen.
     */
    private void buyNewPlayerGift() {
        int PAYMETHOD_ID = 405;
        Fee.getSingleton().pay(PAYMETHOD_ID, new PayResult() {
            @Override
            public void paySuccess(String payId) {
                new NewPlayerGiftPayResult(StoreBuyGold.this).paySuccess(payId);

                Toast.makeText(StoreBuyGold.this, StoreBuyGold.this.getResources().getString(R.string.MESSAGE_BUY_SUCCESS), Toast.LENGTH_SHORT).show();
                getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        updateMoney();
                        StoreBuyGold.this.findViewById(R.id.layoutNewPlayerGift).setVisibility(View.INVISIBLE);
                    }
                });
            }
        }, false);
    }

    private void buyCup() {
        int PAYMETHOD_ID = 401;
        Fee.getSingleton().pay(PAYMETHOD_ID, new BuyCupResult(), false);
    }

    private void buyGold(View v) {
        for (int i = 0; i < buttonIds.length; i++) {
            if (v.getId() == buttonIds[i][0]) {
                int type = buttonIds[i][1];
                // A new MultiPayResult per click binds the reward to the pack that was tapped;
                // break stops after the first match.
                Fee.getSingleton().pay(type, new MultiPayResult(type), false);
                break;
            }
        }
    }

    private void buyOil() {
        // 99 is the oil ceiling: a full tank only shows a notice, and a purchase is clamped to it.
        // Example: 95 oil plus a buyNum of 10 gives min(99, 105) = 99.
        if (PlayerInfo.getInstance().getOil() >= 99) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);// 创建AlertDialog.Builder对象
            builder.setMessage(R.string.MESSAGE_OIL_ISFULL);// 设置显示的内容

            builder.setPositiveButton(getResources().getString(R.string.BUTTON_CONFIRM), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {// 添加确定按钮
                    dialog.dismiss();
                }
            });

            builder.create().show();// 显示
        } else {
            Fee.getSingleton().pay(404, new PayResult() {
                @Override
                public void paySuccess(String payId) {
                    int num = Item.getInstance().getPayItem(404).buyNum;
                    PlayerInfo.getInstance().setOil(Math.min(99, PlayerInfo.getInstance().getOil() + num));
                    Init.save(StoreBuyGold.this);
                    // Runs after the new oil total has been saved.
                    Challenge.clearOliTime(StoreBuyGold.this);
                    Toast.makeText(StoreBuyGold.this, StoreBuyGold.this.getResources().getString(R.string.MESSAGE_BUY_SUCCESS), Toast.LENGTH_SHORT).show();
                    GivenForPay.getSingleton().handlePaySuccess(payId);
                }
            }, false);
        }
    }

    /**
     * Hides the next and obtain_gold views with GONE, so they take no layout space.
     */
    private void hide() {
        findViewById(R.id.next).setVisibility(View.GONE);
        findViewById(R.id.obtain_gold).setVisibility(View.GONE);
    }

    private void reportClickStore() {
        String eventId = MyEvent.clickStore.id;
        // Reports the store-click event with no extra parameters.
        Report.event.onEvent(this, eventId, null);
    }

    /**
     * Makes this activity the listener for the cup, oil, back and every gold-pack view, so all of
     * them route through onClick; the starter-gift button is bound separately in onCreate.
     */
    private void setHandler() {
        View viewCup = findViewById(R.id.store_buy_cup_bg);
        viewCup.setOnClickListener(this);

        for (int i = 0; i < buttonIds.length; i++) {
            View button = findViewById(buttonIds[i][0]);
            button.setOnClickListener(this);
        }

        View viewOil = findViewById(R.id.store_buy_youtong_bg);
        viewOil.setOnClickListener(this);

        findViewById(R.id.back).setOnClickListener(this);
    }

    /**
     * Asks the player to confirm a gold purchase of the item at itemIdx; the right button runs
     * buyItem(itemIdx) and then closes the dialog.
     */
    private void showBuyDialog(final int itemIdx) {
        if (mBuyDialog == null || !mBuyDialog.isShowing()) {
            mBuyDialog = new MyDialog3ButtonText(this);
            mBuyDialog.setOnClickListener(MyDialog3Button.Button.RIGHT, new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    buyItem(itemIdx);
                    mBuyDialog.dismiss();
                }
            });
            // The tip shows the cost divided by 10000 with integer division, so a cost of 25000
            // displays as 2.
            mBuyDialog.setText(String.format(StoreBuyGold.this.getResources().getString(R.string.MESSAGE_BUY_TIP), Init.ALL_SHOP_ITEMS.get(itemIdx)
                    .getCostGold() / 10000));

            //更新对话框中的图片
            ((ImageView) mBuyDialog.findViewById(R.id.dialog_right_button))
                    .setImageResource(R.drawable.buy_btn);

            mBuyDialog.show();
        }
    }

    /**
     * Each item count grows by the item's amount and the gold cost is subtracted; the balance is
     * not checked here, and buyItem(View) checks it before calling. Example: 30000 gold minus a
     * 20000 cost leaves 10000.
     */
    private void buyItem(int itemIdx) {
        ShopItem item = Init.ALL_SHOP_ITEMS.get(itemIdx);
        PlayerInfo.Info playerInfo = PlayerInfo.getInstance();

        playerInfo.setItemMissile(playerInfo.getItemMissile() + item.getMissle());
        playerInfo.setItemMine(playerInfo.getItemMine() + item.getMine());
        playerInfo.setItemDefense(playerInfo.getItemDefense() + item.getDefense());
        playerInfo.setItemSpeedUp(playerInfo.getItemSpeedUp() + item.getSpeedup());
        playerInfo.setItemBig(playerInfo.getItemBig() + item.getBig());
        playerInfo.setMoney(playerInfo.getMoney() - item.getCostGold());

        // 提示用户
        Toast.makeText(this, getResources().getString(R.string.MESSAGE_BUY_SUCCESS), Toast.LENGTH_SHORT).show();

        // 存储用户信息
        Init.save(this);
        updateMoney();

        // New-item flags are raised for missile 0, mine 1, defense 2 and speed-up 3, each only
        // when the item includes some of that kind.
        if (item.getMissle() > 0) {
            TasksAndTools.setNewItemPurchased(0);
        }
        if (item.getMine() > 0) {
            TasksAndTools.setNewItemPurchased(1);
        }
        if (item.getDefense() > 0) {
            TasksAndTools.setNewItemPurchased(2);
        }
        if (item.getSpeedup() > 0) {
            TasksAndTools.setNewItemPurchased(3);
        }
    }

    /**
     * Confirm switches to the gold page, index 0, so the player can buy more gold; cancel only
     * closes the dialog.
     */
    private void showGoldNotEnoughDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);// 创建AlertDialog.Builder对象
        builder.setMessage(getResources().getString(R.string.MESSAGE_GOLD_LESS));// 设置提示信息

        builder.setPositiveButton(getResources().getString(R.string.BUTTON_CONFIRM), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {// 添加确定按钮
                showPage(0);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.BUTTON_CANCEL), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();// 显示
    }

    /**
     * Runs on the UI thread, including from the runnable posted after a cup purchase.
     */
    private void updateCup() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.cup);
        Util.showNum(layout, getApplicationContext(), PlayerInfo.getInstance().getCup(), 1, null);
    }

    private void updateMoney() {

        LinearLayout layout_money = (LinearLayout) findViewById(R.id.money);
        Util.showNum(layout_money, getApplicationContext(), PlayerInfo.getInstance().getMoney(), 1, null);
    }

    //add for google payment
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("==TAG==", "==googlePay==StoreBuyGold==onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // The result goes to the PayGoogle helper first; super.onActivityResult runs only when the
        // helper reports that it handled the result.
        if (PayGoogle.getInstance().getHelper().handleActivityResult(requestCode,
                resultCode, data)) {
            Log.e("==TAG==", "==googlePay==StoreBuyGold==onActivityResult == true==");
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.e("==TAG==", "==googlePay==StoreBuyGold==onActivityResult == false ==");
        }
    }

    /**
     * Fixed rewards that the starter gift adds on top of bumping the gift counter.
     */
    private static class NewPlayerGift {
        static int money = 2000000;
        static int missle = 5;
        static int mine = 5;
        static int speedup = 5;
        static int defence = 5;
    }

    /**
     * Public and static so it needs only a Context, not this activity. It raises the gift counter
     * by the buyNum of pay id 405, which hides the offer on the next onCreate. It then adds the
     * NewPlayerGift gold and items, saves and reports the pay id. Example: 500000 gold becomes
     * 2500000.
     */
    public static class NewPlayerGiftPayResult extends PayResult {
        private Context mContext;

        public NewPlayerGiftPayResult(Context context) {
            mContext = context;
        }

        @Override
        public void paySuccess(String payId) {
            int num = Item.getInstance().getPayItem(405).buyNum;
            PlayerInfo.getInstance().setBuyNewPlayerGift(PlayerInfo.getInstance().getBuyNewPlayerGift() + num);
            PlayerInfo.getInstance().setMoney(PlayerInfo.getInstance().getMoney() + NewPlayerGift.money);
            PlayerInfo.getInstance().setItemMissile(PlayerInfo.getInstance().getItemMissile() + NewPlayerGift.missle);
            PlayerInfo.getInstance().setItemMine(PlayerInfo.getInstance().getItemMine() + NewPlayerGift.mine);
            PlayerInfo.getInstance().setItemDefense(PlayerInfo.getInstance().getItemDefense() + NewPlayerGift.defence);
            PlayerInfo.getInstance().setItemSpeedUp(PlayerInfo.getInstance().getItemSpeedUp() + NewPlayerGift.speedup);

            Init.save(mContext);
            GivenForPay.getSingleton().handlePaySuccess(payId);
        }

    }
}
