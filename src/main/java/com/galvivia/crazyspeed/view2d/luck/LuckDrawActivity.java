/*
 * Runs a paid lucky-draw screen. Each draw deducts a gold cost that rises with the number of draws
 * made today, picks a row of mItemDefs, grants it to the player and plays a five-step gallery
 * animation. PlayerInfo holds the state shared across draws: the daily count, the total draw count
 * and the luck points. Luck points build up with each draw, and once they reach 1000 the next draw
 * yields a class-C item. The start button switches between drawing and resetting through
 * mStartBtnFunc, which RotationAnimationListener sets when the last animation step ends. Leaving
 * returns to the car-selection or challenge screen the activity was opened from.
 */
package com.galvivia.crazyspeed.view2d.luck;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.main.BaseActivity;
import com.galvivia.crazyspeed.view2d.challenge.Challenge;
import com.galvivia.crazyspeed.view2d.dialog.MyDialog3Button;
import com.galvivia.crazyspeed.view2d.dialog.MyDialog3ButtonText;
import com.galvivia.crazyspeed.view2d.init2d.Init;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.selectcar.SelectCar;
import com.galvivia.crazyspeed.view2d.store.StoreBuyGold;
import com.galvivia.crazyspeed.view2d.util.NavigatorUtil;
import com.galvivia.crazyspeed.view2d.util.ReportTools;
import com.galvivia.crazyspeed.view2d.util.Util;
import com.belletra.gui.customview.ImageButton2;

import java.io.Serializable;
import java.util.Date;
import java.util.Random;
import java.util.Timer;

public class LuckDrawActivity extends BaseActivity {

    private ImageAdapter adapter;
    private GalleryFlow galleryFlow;

    private MyDialog3ButtonText mCheckQuitDialog;
    private MyDialog3ButtonText mAllPartsGotDialog;

    /**
     * Row index into mItemDefs chosen by the current draw; kept so the same row is granted,
     * reported and handed to the adapter.
     */
    private int mDrawResult;

    private Timer timer = new Timer();
    private ImageButton2 mStartBtn;
    /**
     * Set to 1 only by RotationAnimationListener after the fifth animation step, and back to 0
     * when the reset branch of startDraw runs.
     */
    private int mStartBtnFunc = 0; // 0 : drawing, 1 : next

    /**
     * Set in onCreate from the "from" extra; decides whether quit returns to plain SelectCar or to
     * the challenge flow.
     */
    private boolean mFromChallengeEntry;
    /**
     * -1 means there is no challenge to resume, so quit opens Challenge instead of SelectCar.
     */
    private long mPkId;
    private Serializable mNpcChallengerInfo;
    private Serializable mPlayerChallengerInfo;

    protected void update() {
    }

    @Override
    public void onBackPressed() {
        back(null);
    }

    /**
     * When luck points have reached LUCK_POINT_MAX, a confirmation dialog stands between the user
     * and quit; below that the screen is left at once.
     */
    public void back(View view) {
        if(PlayerInfo.getInstance().getLuckDrawLucky() >= LUCK_POINT_MAX) {
            // Skips building a new dialog while one is already showing, so repeated back presses
            // do not stack dialogs.
            if (mCheckQuitDialog == null || !mCheckQuitDialog.isShowing()) {
                mCheckQuitDialog = new MyDialog3ButtonText(LuckDrawActivity.this);
                mCheckQuitDialog.setOnClickListener(MyDialog3Button.Button.RIGHT,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCheckQuitDialog.dismiss();
                                quit();
                            }
                        });
                mCheckQuitDialog.setText(getResources().getString(R.string.MESSAGE_DRAW_EXIT_CONFIRM));
                mCheckQuitDialog.show();
            }
        }
        else {
            quit();
        }
    }

    /**
     * Picks the next screen from how the activity was entered. A challenge entry with pkid -1 goes
     * to Challenge. A challenge entry with a real pkid goes to SelectCar carrying the same pkid,
     * npc and player extras. Every other entry goes to plain SelectCar.
     */
    public void quit() {
        Intent intent;
        if(mFromChallengeEntry) {
            if(mPkId == -1L) {
                intent = new Intent(getApplicationContext(), Challenge.class);
            }
            else {
                intent = new Intent(getApplicationContext(), SelectCar.class);
                Bundle bundle = new Bundle();
                bundle.putLong("pkid", mPkId);
                bundle.putString("from", "challenge");
                bundle.putSerializable("npc", mNpcChallengerInfo);
                bundle.putSerializable("player", mPlayerChallengerInfo);
                intent.putExtras(bundle);
            }
        }
        else {
            intent = new Intent(getApplicationContext(),
                    SelectCar.class);
        }
        startActivity(intent);
        // Raised after the next activity is started and before finish(), so it is already true
        // when this activity is torn down.
        Init.DontPauseBGMusic = true;
        finish();
    }

    /**
     * Opens the gold store; onResume refreshes the shown money when the user comes back.
     */
    public void store(View view) {
        Intent intent = new Intent(getApplicationContext(),
                StoreBuyGold.class);
        startActivity(intent);
    }

    /**
     * @0 : FrameLayout_id
     * @1 : Description_id
     * @2 : Item Big Id
     * @3 : Item Type
     * @4 : Item Number
     */
    public static final int FRAME_ID = 0;
    public static final int TITLE = 1;
    public static final int ITEM = 2;
    public static final int ITEM_TYPE = 3;
    public static final int ITEM_NUMBER = 4;
    /**
     * The row index is the item id used by mItems, the ITEM_CLASS arrays and mDrawResult; the
     * columns follow the constants above. Row 0 is a placeholder, which lets getItemCollection use
     * 0 as a removed marker. Example: row 3 grants type 0 with number 3000000, and row 12 grants
     * type 401 with number 1.
     */
    int[][] mItemDefs = { // id, type, number
            { R.id.frame_rl3, 0, 0, 0, 0 },// invisible
            { R.id.frame_rl1, R.drawable.luck_draw_jinbi,
                    R.drawable.store_buy_gold1, 0, 100000 },
            { R.id.frame_rl1, R.drawable.luck_draw_jinbi,
                    R.drawable.store_buy_gold2, 0, 500000 },
            { R.id.frame_rl1, R.drawable.luck_draw_jinbi,
                    R.drawable.store_buy_gold3, 0, 3000000 },
            { R.id.frame_rl1, R.drawable.luck_draw_feidan,
                    R.drawable.game_normal_missile, 1, 5 },
            { R.id.frame_rl1, R.drawable.luck_draw_baolei,
                    R.drawable.game_normal_mine, 2, 5 },
            { R.id.frame_rl1, R.drawable.luck_draw_jiasu,
                    R.drawable.game_normal_speed, 4, 5 },
            { R.id.frame_rl1, R.drawable.luck_draw_hudun,
                    R.drawable.game_normal_defense, 3, 5 },
            { R.id.frame_rl1, R.drawable.luck_draw_feidan,
                    R.drawable.game_normal_missile, 1, 25 },
            { R.id.frame_rl1, R.drawable.luck_draw_baolei,
                    R.drawable.game_normal_mine, 2, 25 },
            { R.id.frame_rl1, R.drawable.luck_draw_jiasu,
                    R.drawable.game_normal_speed, 4, 25 },
            { R.id.frame_rl1, R.drawable.luck_draw_hudun,
                    R.drawable.game_normal_defense, 3, 25 },
            { R.id.frame_rl1, R.drawable.luck_draw_jiangbei,
                    R.drawable.gold_cup, 401, 1 },
            { R.id.frame_rl1, R.drawable.luck_draw_bisha,
                    R.drawable.game_normal_big_item, 5, 1 },
            { R.id.frame_rl2, R.drawable.luck_draw_test_drive_5,
                    R.drawable.luck_test_drive_5, 115, 3 },
            { R.id.frame_rl2, R.drawable.luck_draw_test_drive_7,
                    R.drawable.luck_test_drive_7, 117, 3 },
            { R.id.frame_rl2, R.drawable.luck_draw_car_8,
                    R.drawable.fragment_7_big, 315, 1 },
            { R.id.frame_rl2, R.drawable.luck_draw_car_8,
                    R.drawable.fragment_8_big, 316, 1 },
            { R.id.frame_rl2, R.drawable.luck_draw_car_8,
                    R.drawable.fragment_9_big, 317, 1 },
            { R.id.frame_rl2, R.drawable.luck_draw_car_8,
                    R.drawable.fragment_10_big, 318, 1 },
            { R.id.frame_rl2, R.drawable.luck_draw_car_8,
                    R.drawable.fragment_11_big, 319, 1 },
            { R.id.frame_rl2, R.drawable.luck_draw_car_8,
                    R.drawable.fragment_12_big, 320, 1 } };

    /**
     * Item ids shown in the gallery; starts as rows 1 to 21 and is rebuilt by updateStatus before
     * each adapter is created.
     */
    private int mItems[] = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15,
            16, 17, 18, 19, 20, 21
    };

    /**
     * Pool for the day's first three draws, while luckDrawTodayCount is below 3.
     */
    public static final int ITEM_CLASS_A[] = new int[] { 1, 2, 4, 5, 6, 7, 14,
            16
    };
    /**
     * Pool for the fourth and later draws of the day.
     */
    public static final int ITEM_CLASS_B[] = new int[] { 3, 8, 9, 10, 11, 12,
            13, 15, 17
    };
    /**
     * Pool used once luck points reach LUCK_POINT_MAX; fakeRandom scans it in this order for the
     * first item whose getFragmentByItemType check is false.
     */
    public static final int ITEM_CLASS_C[] = new int[] { 19, 20, 17, 18, 16,
            21
    };

    /**
     * Gold cost per draw, indexed by luckDrawTodayCount; counts past the end reuse the last entry.
     */
    private int mCostArray[] = { 100000, 500000, 1000000, 2000000 };
    /**
     * Luck points added per draw, indexed the same way as mCostArray.
     */
    private int mLuckPoint[] = { 8, 45, 100, 220 };
    /**
     * Snapshot, taken before a draw's reward is applied, of whether car 7's fragments were already
     * complete.
     */
    private boolean mWasCar7Got = false;
    private final int LUCK_POINT_MAX = 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The "from" extra is read without a default. "challenge select car page" keeps the
        // challenge data, and "select car page" is a plain entry. Any other value is treated as a
        // challenge entry with pkid -1.
        Bundle bundle = getIntent().getExtras();
        String fromWhere = bundle.getString("from");
        if(fromWhere.equals("challenge select car page")) {
            mFromChallengeEntry = true;
            mPkId = bundle.getLong("pkid");
            mNpcChallengerInfo = bundle.getSerializable("npc");
            mPlayerChallengerInfo = bundle.getSerializable("player");
        }
        else if(fromWhere.equals("select car page")) {
            mFromChallengeEntry = false;
        }
        else {
            mFromChallengeEntry = true;
            mPkId = -1l;
        }

        setContentView(R.layout.luck_draw);

        // Hides the next view; the start button itself takes over that role after a draw.
        findViewById(R.id.next).setVisibility(View.GONE);
        mStartBtn = (ImageButton2) this.findViewById(R.id.luck_start);
        mStartBtn.setClickable(true);

        LayoutInflater.from(LuckDrawActivity.this);
        updateMoneyAndCup();
        updateNewPlayerGift();
        // Money and cup are shown before prepareDraw builds the gallery from the current draw
        // state.
        prepareDraw();
    }

    /**
     * updateStatus must run first because it refreshes mItems, which the new adapter is built
     * from; setSelection(3) centres the fourth item.
     */
    private void prepareDraw() {
        this.updateStatus();
        adapter = new ImageAdapter(this, mItemDefs, mItems);
        adapter.createNormalImagesWithView();

        galleryFlow = ((GalleryFlow) this.findViewById(R.id.Gallery));
        galleryFlow.setFadingEdgeLength(0);
        galleryFlow.setHorizontalFadingEdgeEnabled(false);
        galleryFlow.setHorizontalScrollBarEnabled(false);
        galleryFlow.setSpacing(20);
        galleryFlow.setAllowScroll(true);
        galleryFlow.setAdapter(adapter);
        galleryFlow.setSelection(3);
        galleryFlow.getCenterOfCoverflow();
    }

    /**
     * Measures the view with UNSPECIFIED specs so it takes its natural size, lays it out at the
     * origin, and returns the view's own drawing-cache bitmap.
     */
    public static Bitmap convertViewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

    /**
     * Rebuilds the gallery around a fresh adapter. The old adapter is detached and hidden first,
     * then updateStatus refreshes mItems before the new adapter is built. It reuses the existing
     * galleryFlow reference.
     */
    public void createGalleryFlow() {
        galleryFlow.setAdapter(null);
        adapter.hideAll();
        adapter.notifyDataSetChanged();

        LayoutInflater.from(LuckDrawActivity.this);
        this.updateStatus();
        adapter = new ImageAdapter(this, mItemDefs, mItems);
        adapter.createNormalImagesWithView();


        galleryFlow.setFadingEdgeLength(0);
        galleryFlow.setHorizontalFadingEdgeEnabled(false);
        galleryFlow.setHorizontalScrollBarEnabled(false);
        galleryFlow.setSpacing(20);
        galleryFlow.setAllowScroll(true);
        galleryFlow.setAdapter(adapter);
        galleryFlow.setSelection(3);
    }

    public void updateStatus() {
        // Whole days since the epoch in UTC by integer division, e.g. 1.5 days of milliseconds
        // gives 1. A value above the stored date means a new day, so the daily count restarts at 0
        // and the cost drops back to the first tier.
        long today = new Date().getTime() / 86400000L;

        PlayerInfo.Info info = PlayerInfo.getInstance();
        if(info.luckDrawLastDate < today) {
            info.luckDrawLastDate = today;
            info.luckDrawTodayCount = 0;
        }

        int cost = getCost();
        int lucky = info.getLuckDrawLucky();

        TextView description = (TextView) this.findViewById(R.id.luck_description);
        description.setText(String.format(
                getResources().getString(R.string.MESSAGE_GOLD), cost / 10000));

        ImageView progress = (ImageView) this.findViewById(R.id.luck_progress_pix);
        // Scales luck points onto a 0 to 120 width with integer math, e.g. 450 points gives
        // 120*450/1000 = 54.
        progress.getLayoutParams().width = 120 * lucky / LUCK_POINT_MAX;
        ImageView progress_ic = (ImageView) this.findViewById(R.id.luck_progress_status);
        if (lucky >= LUCK_POINT_MAX) {
            progress_ic.setBackgroundResource(R.drawable.luck_obtain_frag);
        } else {
            progress_ic.setBackgroundResource(R.drawable.luck_obtain_frag_empty);
        }

        // Recomputes the gallery list from all three classes, so mItems drops cars that are
        // already bought.
        mItems = getItemCollection(new int[][]{ITEM_CLASS_A,ITEM_CLASS_B,
                ITEM_CLASS_C});
    }

    /**
     * Example: luckDrawTodayCount 1 gives 500000, while 7 falls outside the array and gives the
     * last value, 2000000.
     */
    private int getCost() {
        int cost = 0;
        int todayCount = PlayerInfo.getInstance().luckDrawTodayCount;
        if (todayCount >= 0 && todayCount < mCostArray.length) {
            cost = mCostArray[todayCount];
        } else {
            cost = mCostArray[mCostArray.length-1];
        }

        return cost;
    }

    /**
     * Merges the given classes into one ascending list of distinct item ids, dropping 14 when car
     * 4 is bought and 15 when car 6 is bought. Returns null for a null argument or when the
     * classes hold no entries in total.
     */
    private int[] getItemCollection(int[][] itemClass) {
        if(itemClass != null) {
            int n = 0;
            for(int i = 0; i < itemClass.length; i++) {
                n+= itemClass[i].length;
            }
            if(n <= 0) {
                return null;
            } else {
                int[] items = new int[n];

                int curIdx = 0;
                for(int i = 0; i < itemClass.length; i++) {
                    for(int j = 0; j < itemClass[i].length; j++) {
                        items[curIdx] = itemClass[i][j];
                        // When an id repeats, the earlier copy is zeroed so only the last
                        // survives. With classes A, B and C together, 16 and 17 each appear twice,
                        // and the result is ids 1 to 21.
                        for(int k = 0; k < curIdx; k++) {
                            if(items[k] == items[curIdx]) {
                                items[k] = 0;
                            }
                        }
                        curIdx++;
                    }
                }

                // A 0 marks a removed slot, which is why row 0 of mItemDefs is never returned.
                boolean isCarBought4 = Util.isCarBought(4);
                boolean isCarBought6 = Util.isCarBought(6);
                for (int i = 0; i < items.length; i++) {
                    if (isCarBought4 && items[i] == 14) {
                        items[i] = 0;
                    }
                    if (isCarBought6 && items[i] == 15) {
                        items[i] = 0;
                    }
                }

                // Counts the survivors so the result array has no zero gaps.
                int itemNum = 0;
                for(int i = 0; i < items.length; i++) {
                    if(items[i] != 0) {
                        itemNum++;
                    }
                }
                int[] resItems = new int[itemNum];
                int resItemIdx = 0;
                for(int i = 0; i < items.length; i++) {
                    if(items[i] != 0) {
                        resItems[resItemIdx++] = items[i];
                    }
                }

                // Bubble sort into ascending order, so the gallery order does not depend on the
                // order of the classes.
                for (int i = 0; i < resItems.length; i++) {
                    for (int j = 0; j < (resItems.length - i - 1); j++) {
                        if (resItems[j] > resItems[j + 1]) {
                            int temp = resItems[j];
                            resItems[j] = resItems[j + 1];
                            resItems[j + 1] = temp;
                        }
                    }
                }
                return resItems;
            }
        }
        else {
            return null;
        }
    }

    /**
     * Chooses this draw's row and calls updatePlayerLuckStatus on every path. The first draw ever,
     * when luckDrawCount is not above 0, always yields row 13, which grants type 5 with number 1.
     * Otherwise full luck points yield a class-C row. Below that, a random row comes from class A
     * for the day's first three draws or from class B afterwards.
     */
    private int fakeRandom() {
        if(PlayerInfo.getInstance().luckDrawCount <= 0) {
            updatePlayerLuckStatus();
            return 13;
        }
        else {
            Random rand = new Random();

            if(PlayerInfo.getInstance().getLuckDrawLucky() >= LUCK_POINT_MAX) {
                int luckyItem = -1;
                for(int i = 0; i < ITEM_CLASS_C.length; i++) {
                    if(!PlayerInfo.getInstance().getFragmentByItemType(
                            mItemDefs[ITEM_CLASS_C[i]][ITEM_TYPE])) {
                        luckyItem = ITEM_CLASS_C[i];
                        break;
                    }
                }

                // Luck points are zeroed after updatePlayerLuckStatus, so the points it just added
                // are discarded and the meter restarts from 0.
                if(luckyItem != -1) {
                    updatePlayerLuckStatus();
                    PlayerInfo.getInstance().setLuckDrawLucky(0);
                    return luckyItem;
                }
                else {
                    // If every class-C fragment check is true, a random class-C row is given
                    // instead, and the meter is still reset.
                    updatePlayerLuckStatus();
                    PlayerInfo.getInstance().setLuckDrawLucky(0);
                    int n = ITEM_CLASS_C.length;
                    n = rand.nextInt(n);
                    return ITEM_CLASS_C[n];
                }
            }
            else {
                int[] items;
                // Tested before updatePlayerLuckStatus increments the count, so the day's draws
                // numbered 0, 1 and 2 use class A.
                if(PlayerInfo.getInstance().luckDrawTodayCount < 3) {
                    items = getItemCollection(new int[][]{ITEM_CLASS_A});
                }
                else {
                    items = getItemCollection(new int[][]{ITEM_CLASS_B});
                }

                updatePlayerLuckStatus();

                // Picks uniformly among the filtered ids, e.g. the 8 class-A ids minus 14 when car
                // 4 is bought leaves 7.
                int n = items.length;
                n = rand.nextInt(n);
                return items[n];
            }
		}
    }

    /**
     * Counts the draw, adds the luck points for the current daily count, shows them as a hint, and
     * caps the total at LUCK_POINT_MAX. It advances the daily count only after that, so one draw's
     * cost and points use the same index. Example: at 950 points, the third draw of the day adds
     * 100 and is capped at 1000.
     */
    private void updatePlayerLuckStatus() {
        PlayerInfo.Info info = PlayerInfo.getInstance();
        info.luckDrawCount++;

        int itemLucky;
        if(info.luckDrawTodayCount < mLuckPoint.length) {
            itemLucky = mLuckPoint[info.luckDrawTodayCount];
        } else {
            itemLucky = mLuckPoint[mLuckPoint.length - 1];
        }
        TextView tv = (TextView) this.findViewById(R.id.luck_progress_hint);
        tv.setText("+" + itemLucky);
        tv.setVisibility(View.VISIBLE);

        info.setLuckDrawLucky(info.getLuckDrawLucky() + itemLucky);
        if(info.getLuckDrawLucky() >  LUCK_POINT_MAX) {
             info.setLuckDrawLucky(LUCK_POINT_MAX);
        }
        info.luckDrawTodayCount++;
    }

    private void updateMoneyAndCup() {
        LinearLayout layout_money = (LinearLayout) findViewById(R.id.money);
        Util.showNum(layout_money, getApplicationContext(), PlayerInfo.getInstance().getMoney(), 1, null);
        LinearLayout layout = (LinearLayout) findViewById(R.id.cup);
        Util.showNum(layout, getApplicationContext(), PlayerInfo.getInstance().getCup(), 1, null);
        return;
    }

    private void updateNewPlayerGift() {
        View BuyNewPlayerGift = findViewById(R.id.obtain_gold);
        if (PlayerInfo.getInstance().getBuyNewPlayerGift() > 0) {
            BuyNewPlayerGift.setBackgroundResource(R.drawable.obtain_gold);
        }
        else {
            BuyNewPlayerGift.setBackgroundResource(R.drawable.obtain_new_player_gift);
        }
        BuyNewPlayerGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigatorUtil.goToStore(LuckDrawActivity.this);
            }
        });
    }

    /**
     * Serves two roles chosen by mStartBtnFunc: 0 pays for and runs a draw, and 1 resets the
     * screen for the next draw after the animation has ended.
     */
    public void startDraw(View view) {
        if(mStartBtnFunc == 0) {
            // The cost is read before fakeRandom advances the daily count, so it is the price of
            // this draw.
            int cost = getCost();
            if (PlayerInfo.getInstance().getMoney() >= cost) {

                // The button stays hidden until the step-5 listener shows it again, so a draw
                // cannot be started mid-animation.
                mStartBtn.setVisibility(View.INVISIBLE);
                findViewById(R.id.luck_description).setVisibility(
                        View.INVISIBLE);
                findViewById(R.id.luck_price_instruction).setVisibility(
                        View.INVISIBLE);

                PlayerInfo.getInstance().setMoney(
                        PlayerInfo.getInstance().getMoney() - cost);
                mDrawResult = fakeRandom();
                updateMoneyAndCup();

                // The car-7 check runs before the reward is applied, so a fragment won now is not
                // yet counted; the reset branch compares against this snapshot. Only indexes
                // within haveFragments are checked.
                mWasCar7Got = true;
                boolean[] haveFragments = PlayerInfo.getInstance().getFragments();
                boolean[] needFragments = Init.ALL_CAR.get(7).getFragments();
                for (int i = 0; i < haveFragments.length; i++) {
                    if (needFragments[i] && !haveFragments[i]) {
                        mWasCar7Got = false;
                        break;
                    }
                }

                // Grants the row's type and number, e.g. row 2 gives type 0 with number 500000.
                PlayerInfo.setPlayerInfoByItemId(
                        LuckDrawActivity.this.getApplicationContext(),
                        mItemDefs[mDrawResult][ITEM_TYPE],
                        mItemDefs[mDrawResult][ITEM_NUMBER]);
                ReportTools.getInstance().doGetBao(
                        LuckDrawActivity.this.getApplicationContext(), cost,
                        mDrawResult, mItemDefs[mDrawResult][ITEM_NUMBER]);

                // The gallery is rebuilt after the reward, so mItems reflects the new state before
                // the result animation starts.
                createGalleryFlow();
                galleryFlow.setAllowScroll(false);
                adapter.setResultId(mDrawResult);
                adapter.setGalleryCenter(galleryFlow.getCenter());
                // Starts step 1; each step's listener starts the next step, up to step 5.
                adapter.playStep(1, new RotationAnimationListener(1));
                adapter.notifyDataSetChanged();
            } else {
                NavigatorUtil.showGoldNotEnoughDialog(this);
            }
        }
        else if(mStartBtnFunc == 1) {
			// Restores the draw button image, and prepareDraw rebuilds the gallery with the new
			// cost and item list.
			mStartBtn.setBackgroundResource(R.drawable.luck_draw_button);

            if(adapter != null) {
                adapter.hideAll();
                adapter.notifyDataSetChanged();
            }

            prepareDraw();

            findViewById(R.id.luck_description).setVisibility(
                    View.VISIBLE);
            findViewById(R.id.luck_price_instruction).setVisibility(
                    View.VISIBLE);

            mStartBtnFunc = 0;

            boolean allPartsGot = true;
            boolean[] haveFragments = PlayerInfo.getInstance().getFragments();
            boolean[] needFragments = Init.ALL_CAR.get(7).getFragments();
            for (int i = 0; i < haveFragments.length; i++) {
                if (needFragments[i] && !haveFragments[i]) {
                    allPartsGot = false;
                    break;
                }
            }
            // The dialog appears only when car 7's fragments became complete through the draw just
            // finished.
            if (allPartsGot && !mWasCar7Got) {
                showAllPartsGotDialog();
            }
		}
    }

    /**
     * Chains adapter.playStep calls: the listener for step n starts step n+1. The step-5 listener
     * ends the sequence by hiding the luck hint and showing the start button in next mode.
     */
    private class RotationAnimationListener implements Animation.AnimationListener {
        private int index = 0;
        public RotationAnimationListener(int i) {
            index = i;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if(index == 1) {
                adapter.playStep(2, new RotationAnimationListener(2));
            }
            else if(index == 2) {
                adapter.playStep(3, new RotationAnimationListener(3));
            }
            else if(index == 3) {
                adapter.playStep(4, new RotationAnimationListener(4));
            }
            else if(index == 4) {
                adapter.playStep(5, new RotationAnimationListener(5));
            }
            else if(index == 5) {
                findViewById(R.id.luck_progress_hint).setVisibility(View.INVISIBLE);
                mStartBtn.setClickable(true);
				mStartBtn.setBackgroundResource(R.drawable.luck_draw_jixu_button);
				mStartBtn.setVisibility(View.VISIBLE);
				mStartBtnFunc = 1;
            }
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled and cleared before the activity's own teardown runs.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Refreshes gold, cup and the gift button, so values changed on the store screen show when
        // the user returns.
        updateMoneyAndCup();
        updateNewPlayerGift();

        super.onResume();
    }

    /**
     * Builds a new dialog on each call. The right button sets PlayerInfo's CAR_ID to 7, finishes
     * this activity and opens SelectCar. The left button only dismisses the dialog.
     */
    private void showAllPartsGotDialog() {
        mAllPartsGotDialog = new MyDialog3ButtonText(LuckDrawActivity.this);
        mAllPartsGotDialog.setText(getResources().getString(R.string.MESSAGE_COLLECT_BULL_SUCCESS));
        mAllPartsGotDialog
                .setOnClickListener(MyDialog3Button.Button.RIGHT, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAllPartsGotDialog.dismiss();

                        PlayerInfo.getInstance().CAR_ID = 7;

                        finish();
                        Intent intent = new Intent(LuckDrawActivity.this, SelectCar.class);
                        startActivity(intent);
                    }
                });
        mAllPartsGotDialog
                .setOnClickListener(MyDialog3Button.Button.LEFT, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAllPartsGotDialog.dismiss();
                    }
                });
        mAllPartsGotDialog.show();
    }
}
