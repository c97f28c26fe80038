/*
 * Runs the in-race item buttons. It shows the buttons of equipped items, fills each button's
 * cooldown clip as remaining cooldown is reported, and handles taps. A tap fires a charged item,
 * spends one from stock, or starts a purchase. Item counts live in the PlayerInfo singleton, and
 * each change is followed by updateItemNum or updateAllItemNum so the number labels match.
 * mItemBg, itemView and itemViewAnim list the items in one order (missile, mine, speed, defense,
 * big) and are all indexed through EquipItemInfo.typeToIndex. The special item (type 5) is bought
 * with cash and the others with gold; a gold shortfall falls back to a cash purchase.
 */
package com.galvivia.crazyspeed.view2d.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.pay.GivenForPay;
import com.galvivia.crazyspeed.play.CarSpecialAttrbuteSystem;
import com.galvivia.crazyspeed.play.data.EquipItemInfo;
import com.galvivia.crazyspeed.play.data.RuntimeGameInfo;
import com.galvivia.crazyspeed.play.item.ItemUsageInfo;
import com.galvivia.crazyspeed.play.item.data.Item;
import com.galvivia.crazyspeed.util.Handler3D;
import com.galvivia.crazyspeed.view2d.init2d.Init;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.skill.Skill;
import com.galvivia.crazyspeed.view2d.util.ReportTools;
import com.belletra.f3d.debug.Debug;
import com.belletra.thirdparty.pay.Fee;
import com.belletra.thirdparty.pay.PayConfig;
import com.belletra.thirdparty.pay.PayResult;
import com.belletra.thirdparty.pay.PayResultGold;
import com.belletra.thirdparty.report.Report;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 道具相关的的布局
 * 道具类型: 1 导弹, 2 地雷, 3 防御, 4 加速, 5 变大(特殊道具)
 */
class ItemLayout {
    private ImageView[] mItemBg;//道具按钮背景
    private Activity mActivity;

    private EquipItemInfo.EquipItem[] mItems;//装备道具
    /**
     * Set to true when the reported cooldown reaches 0, and reset by clearItemCD; while true, a
     * tap fires the item without spending stock.
     */
    private boolean[] mCDFull;//道具cd是否已满

    /**
     * Matches the ClipDrawable level range of 0 to 10000, where 10000 shows the whole button image
     * and 0 hides it.
     */
    private final int MAXPROGERSS = 10000;//显示借口用的

    //道具视图位置
    private static final int[] itemView = {R.id.missile_content, R.id.mine_content, R.id.speed_content,
            R.id.defense_content, R.id.big_content};
    /**
     * Has only four entries, with no special item, so index 4 never gets the ready-ring animation;
     * every lookup checks index < itemViewAnim.length first.
     */
    private static final int[] itemViewAnim = {R.id.missile_anim, R.id.mine_anim, R.id.speed_anim,
            R.id.defense_anim};
    private View mView;


    private Dialog mBuyItemDialog;

    private boolean mFirstPlay;//第一次游戏

    ItemLayout(Activity activity, View view) {
        mActivity = activity;
        // Taken from the guide flag; clickItem reports the first-item-use mission once and then
        // clears it.
        mFirstPlay = PlayerInfo.getInstance().Guide;
        mView = view;
        mItems = RuntimeGameInfo.getInstance().getPlayerData().getEquipItemInfo().getEquipItems();
        mCDFull = new boolean[mItems.length];
        // initView must come first, because the listener setup and the loop below both index
        // mItemBg.
        initView();
        initOnClickListener();

        //显示已经装备的道具按钮
        for (int i = 0; i < mItems.length; i++) {
            if (mItems[i].enable) {
                int type = mItems[i].type;
                int index = EquipItemInfo.typeToIndex(type);
                mView.findViewById(itemView[index]).setVisibility(View.VISIBLE);
                // Re-enables clicks that initOnClickListener switched off, but only for equipped
                // items; buttons of unequipped items stay hidden and unclickable.
                mItemBg[index].setClickable(true);
            }
        }
        updateAllItemNum();
    }

    /**
     * Resets the cooldown clip, charged flag and ring of every equipped item except type 5, which
     * has no cooldown.
     */
    void clearAllItemsCD() {
        for (int i = 0; i < mItems.length; i++) {
            if (mItems[i].enable) {
                int type = mItems[i].type;
                if (type != 5) {
                    clearItemCD(type);
                }
            }
        }
    }

    void disableButton(){
        for (int i = 0; i < mItemBg.length; i++) {
            mItemBg[i].setEnabled(false);
            mItemBg[i].setClickable(false);
        }
    }

    void enableButton(){
        for (int i = 0; i < mItemBg.length; i++) {
            mItemBg[i].setEnabled(true);
            mItemBg[i].setClickable(true);
        }
    }

    /**
     * Maps remaining cooldown onto the button clip. For example, a full cooldown of 10 with 2.5
     * remaining gives progress 0.75, so level 7500 and three quarters of the image are shown. At 0
     * the level is 10000, the item is marked charged and the ring animation starts.
     */
    void updateColdTimeOfItems(int itemType, long coldTimeClient) {
        //特殊道具不带cd
        Debug.assertTrue(itemType != 5);
        int index = EquipItemInfo.typeToIndex(itemType);
        float totalCdTime = Skill.getFullCDTime(itemType, PlayerInfo.getInstance().skillTree);
        float progress = 1 - (float) coldTimeClient / totalCdTime;
        int progressInt2 = (int) ((float) MAXPROGERSS * progress);
        // The button's drawable must be a ClipDrawable or this cast throws.
        ClipDrawable drawable = (ClipDrawable) mItemBg[index].getDrawable();
        drawable.setLevel(progressInt2);

        // The ring is hidden on every update and shown again only when the cooldown reaches 0, so
        // it appears just while the item is charged.
        ImageView iv = null;
        if (index < itemViewAnim.length) {
            iv = (ImageView) mActivity.findViewById(itemViewAnim[index]);
            iv.setVisibility(View.GONE);
            iv.clearAnimation();
        }

        if (coldTimeClient == 0) {
            mCDFull[index] = true;
            if (iv != null) {
                Animation aniCircle = AnimationUtils.loadAnimation(mActivity, R.anim.task_instruction_circle2);
                iv.setAnimation(aniCircle);
                iv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 增加道具数量
     *
     * @param type
     * @param num
     */
    private void addItem(int type, int num) {
        switch (type) {
            case 1:
                PlayerInfo.getInstance().setItemMissile(PlayerInfo.getInstance().getItemMissile() + num);
                break;
            case 2:
                PlayerInfo.getInstance().setItemMine(PlayerInfo.getInstance().getItemMine() + num);
                break;
            case 3:
                PlayerInfo.getInstance().setItemDefense(PlayerInfo.getInstance().getItemDefense() + num);
                break;
            case 4:
                PlayerInfo.getInstance().setItemSpeedUp(PlayerInfo.getInstance().getItemSpeedUp() + num);
                break;
            case 5:
                PlayerInfo.getInstance().setItemBig(PlayerInfo.getInstance().getItemBig() + num);
                break;
            default:
                throw new RuntimeException("错误的道具类型：" + type);
        }
    }

    private void clearItemCD(int type) {
        int index = EquipItemInfo.typeToIndex(type);
        ImageView img = mItemBg[index];
        ClipDrawable drawable = (ClipDrawable) img.getDrawable();
        drawable.setLevel(0);
        mCDFull[index] = false;

        if (index < itemViewAnim.length) {
            ImageView iv = (ImageView) mActivity.findViewById(itemViewAnim[index]);
            if (iv != null) {
                iv.setVisibility(View.GONE);
                iv.clearAnimation();
            }
        }
    }

    /**
     * 使用现金购买道具
     *
     * @param type
     */
    public void buyItem(int type) {
        // The pay flow is set to pause the game on start and resume it when done.
        PayConfig payconfig = new PayConfig();
        payconfig.autoPauseGame = true;
        payconfig.autoResumeGame = true;
        // The type is passed as the pay code. For example, clickItem passes 5 and the gold
        // fallback passes 304.
        Fee.getSingleton().pay(payconfig, type, new PayResult() {
            @Override
            public void paySuccess(String orderId) {
                // Whatever code was paid, success grants the same fixed bundle: 2 special items
                // and 10 of each other item.
                addItem(5, 2);
                addItem(4, 10);
                addItem(2, 10);
                addItem(1, 10);
                addItem(3, 10);
                // View.post runs the label refresh on the UI thread, whatever thread the pay
                // callback arrives on.
                mActivity.getWindow().getDecorView().post(new Runnable() {
                    public void run() {
                        updateAllItemNum();
                    }
                });
                GivenForPay.getSingleton().handlePaySuccess(orderId);
            }
        });
    }

    private void showBuyItemDialog(final int type, String info) {
        // Returns without buying while the dialog is showing.
        if (mBuyItemDialog != null && mBuyItemDialog.isShowing()) {
            return;
        }
        if (type == 5) {//特殊道具只能用现金购买
            buyItem(5);
        } else {
            buyWithGold(type);
        }
    }

    /**
     * Buys one pack of a normal item with gold; any type other than 1 to 4 throws before Fee is
     * called.
     */
    private void buyWithGold(final int type) {
        switch (type) {
            case 2:
            case 3:
            case 4:
            case 1:
                break;
            default:
                throw new RuntimeException("错误的道具类型: " + type);
        }

        // The price is read once and used both for the enough-gold check and for the deduction.
        final int usemoney = Fee.getSingleton().getPayInfo().getPayInfo(type).priceGold;
        PayResultGold payResult = new PayResultGold() {
            // The balance is read once, when the callback object is created, so the check, the
            // deduction and the toast all use that value.
            int totalmoney = PlayerInfo.getInstance().getMoney();

            @Override
            public boolean hasEnoughGold() {
                return totalmoney < usemoney ? false : true;
            }

            @Override
            public void paySuccess(String goodsInfo) {
                // Grants the pack size configured for this item, not a single unit.
                addItem(type, Fee.getSingleton().getPayInfo().getPayInfo(type).buyNum);
                mActivity.getWindow().getDecorView().post(new Runnable() {
                    public void run() {
                        updateAllItemNum();
                    }
                });
                GivenForPay.getSingleton().handlePaySuccess(goodsInfo);
                //购买道具要扣除金币
                PlayerInfo.getInstance().setMoney(totalmoney - usemoney);
                Report.item.onPurchaseItem("游戏中购买道具消耗金币",1,-usemoney);
            }

            @Override
            public void payFail(Context context, PayResult.PayResultInfo payResultInfo) {
                switch (payResultInfo.result) {
                    case FAILED:
                        Toast.makeText(context, "金币不足, 购买失败！还剩余金币" + totalmoney,
                                Toast.LENGTH_SHORT).show();
                        // When gold is short, the player is offered a cash purchase instead.
                        buyItem(304);
                        break;
                    default:
                        break;
                }
            }
        };
        Fee.getSingleton().payWithGold(true, type, payResult);
    }


    /**
     * There are three paths. A charged item is fired without spending stock. Otherwise, with stock
     * and the 3-second lock open, the lock is closed, the item is fired and one unit is spent.
     * With no stock, a purchase starts. A tap during the lock does nothing.
     */
    private void clickItem(final int type) {
        if (isCdFull(type)) {
            clearItemCD(type);
            useItem(type);
        } else {
            if (hasItem(type)) {
                if (isCanUseItem) {
                    isCanUseItem = false;
                    timer1();
                    useItem(type);
                    //减道具数量
                    PlayerInfo.Info gamerInfo = PlayerInfo.getInstance();
                    //使用道具要减道具数量
                    if (type == 5 && gamerInfo.getExtraBig_SpecialCarAttribute() > 0) {
                        gamerInfo.setExtraBig_SpecialCarAttribute(gamerInfo.getExtraBig_SpecialCarAttribute() - 1);
                    } else {
                        addItem(type, -1);
                    }
                    updateItemNum(type);
                }
            } else {
                showBuyItemDialog(type, null);
            }
        }

        if (mFirstPlay) {
            Report.mission.onBegin(mActivity.getResources().getString(
                    R.string.MESSAGE_ITEMUSE_FIRST));
            Report.mission.onCompleted(mActivity.getResources().getString(
                    R.string.MESSAGE_ITEMUSE_FIRST));
            mFirstPlay = false;
        }
    }

    /**
     * Written from the Timer thread in timer1 and read on the UI thread in clickItem.
     */
    boolean isCanUseItem = true;

    /**
     * 计时器
     */
    public void timer1() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                System.out.println("-------设定要指定任务--------");
                isCanUseItem = true;
            }
        }, 3000);// 3000毫秒后恢复可使用道具
    }

    /**
     * Returns true when the counter is above 0. For type 5 only the bought counter is checked, not
     * the extra bonus charges.
     */
    private boolean hasItem(int type) {
        switch (type) {
            case 1:
                return PlayerInfo.getInstance().getItemMissile() <= 0 ? false
                        : true;
            case 2:
                return PlayerInfo.getInstance().getItemMine() <= 0 ? false
                        : true;
            case 3:
                return PlayerInfo.getInstance().getItemDefense() <= 0 ? false
                        : true;
            case 4:
                return PlayerInfo.getInstance().getItemSpeedUp() <= 0 ? false
                        : true;
            case 5:
                return PlayerInfo.getInstance().getItemBig() <= 0 ? false
                        : true;
            default:
                throw new RuntimeException("错误的道具类型: " + type);
        }
    }

    private void initOnClickListener() {
        for (int i = 0; i < mItems.length; i++) {
            if (mItems[i].enable) {
                final int type = mItems[i].type;
                int index = EquipItemInfo.typeToIndex(type);
                mItemBg[index].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickItem(type);
                    }
                });
                // setOnClickListener makes a view clickable, so this undoes that; the constructor
                // loop then makes equipped buttons clickable again.
                mItemBg[index].setClickable(false); //初始设为不可点击
            }
        }
    }

    private void initView() {
        mItemBg = new ImageView[5];
        mItemBg[0] = (ImageView) mView.findViewById(R.id.click_missile);
        mItemBg[1] = (ImageView) mView.findViewById(R.id.click_mine);
        mItemBg[2] = (ImageView) mView.findViewById(R.id.click_speed);
        mItemBg[3] = (ImageView) mView.findViewById(R.id.click_defense);
        mItemBg[4] = (ImageView) mView.findViewById(R.id.click_big);
    }

    private boolean isCdFull(int type) {
        // The type is converted to its button index, the same index updateColdTimeOfItems and
        // clearItemCD write to.
        return mCDFull[EquipItemInfo.typeToIndex(type)];
    }

    private void updateAllItemNum() {
        // Refreshes all five labels; updateItemNum throws on any other id.
        updateItemNum(2);
        updateItemNum(1);
        updateItemNum(4);
        updateItemNum(3);
        updateItemNum(5);
    }

    /**
     * 更新道具数量UI
     *
     * @param itemId
     */
    public void updateItemNum(int itemId) {
        PlayerInfo.Info gamerInfo = PlayerInfo.getInstance();
        TextView text;
        switch (itemId) {
            case 2:
                text = (TextView) mView.findViewById(R.id.mine_num);
                if (gamerInfo.getItemMine() == 0) {
                    text.setVisibility(View.INVISIBLE);
                } else {
                    text.setVisibility(View.VISIBLE);
                    text.setText("" + gamerInfo.getItemMine());
                }
                break;
            case 1:
                text = (TextView) mView.findViewById(R.id.missile_num);
                if (gamerInfo.getItemMissile() == 0) {
                    text.setVisibility(View.INVISIBLE);
                } else {
                    text.setVisibility(View.VISIBLE);
                    text.setText("" + gamerInfo.getItemMissile());
                }
                break;
            case 4:
                text = (TextView) mView.findViewById(R.id.speed_num);
                if (gamerInfo.getItemSpeedUp() == 0) {
                    text.setVisibility(View.INVISIBLE);
                } else {
                    text.setVisibility(View.VISIBLE);
                    text.setText("" + gamerInfo.getItemSpeedUp());
                }
                break;
            case 3:
                text = (TextView) mView.findViewById(R.id.defense_num);
                if (gamerInfo.getItemDefense() == 0) {
                    text.setVisibility(View.INVISIBLE);
                } else {
                    text.setVisibility(View.VISIBLE);
                    text.setText("" + gamerInfo.getItemDefense());
                }
                break;
            case 5:
                text = (TextView) mView.findViewById(R.id.big_num);
                if (gamerInfo.getItemBig() == 0) {
                    text.setVisibility(View.INVISIBLE);
                } else {
                    // Shows the bought count plus the extra bonus charges. When the bought count
                    // is 0 the label is hidden, even if bonus charges remain.
                    text.setText("" + (gamerInfo.getItemBig() + gamerInfo.getExtraBig_SpecialCarAttribute()));
                    text.setVisibility(View.VISIBLE);
                }
                break;
            default:
                throw new RuntimeException("道具id错误");
        }
    }

    /**
     * Hands the item to the 3D side, saves player data, reports the use, counts it and triggers
     * the car's special attack for this item.
     */
    private void useItem(int itemId) {
        ItemUsageInfo itemUsageInfo = new ItemUsageInfo();
        itemUsageInfo.type = itemId;
        Handler3D.useItem(itemUsageInfo);
        Init.save(mActivity);//使用道具要保存数据
        Report.item.onUseItem(Item.getInstance().getPayItem(itemId).name, 1);
        ReportTools.getInstance().addUseItemNum(itemId);
        CarSpecialAttrbuteSystem.triggerAttack(itemId);
    }
}
