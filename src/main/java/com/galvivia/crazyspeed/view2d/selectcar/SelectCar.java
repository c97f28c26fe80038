/*
 * Runs an Android screen where the player picks a car from a horizontal pager, sees its stats,
 * price, lock state and fragment progress, and buys or unlocks it. Every change of selection goes
 * through recordIndex, which writes the index both to mCarIndex and to the shared PlayerInfo
 * CAR_ID; OnViewChange then redraws each panel from that value. Purchases go through the Fee
 * singleton with gold or real-money callbacks, or unlock straight from collected fragments, and
 * each success path ends in openCar, which records ownership, saves through Init.save and posts a
 * UI refresh. Extras read in advanceHandler decide where the next button leads: to the challenge
 * item screen, carrying the challenger data it was given, or to map selection.
 */
package com.galvivia.crazyspeed.view2d.selectcar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.main.BaseActivity;
import com.galvivia.crazyspeed.pay.GivenForPay;
import com.galvivia.crazyspeed.play.item.data.Item;
import com.galvivia.crazyspeed.report.ReportHelper;
import com.galvivia.crazyspeed.view2d.challenge.Challenge;
import com.galvivia.crazyspeed.view2d.challenge.ChallengerInfo;
import com.galvivia.crazyspeed.view2d.challenge.RenvengeSelectItem;
import com.galvivia.crazyspeed.view2d.dialog.MyDialog3Button;
import com.galvivia.crazyspeed.view2d.dialog.MyDialog3ButtonText;
import com.galvivia.crazyspeed.view2d.dialog.MyDialogSuccessNotice;
import com.galvivia.crazyspeed.view2d.init2d.Init;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.luck.LuckDrawActivity;
import com.galvivia.crazyspeed.view2d.selectmap.SelectMap;
import com.galvivia.crazyspeed.view2d.store.StoreBuyGold;
import com.galvivia.crazyspeed.view2d.streng.CarStreng;
import com.galvivia.crazyspeed.view2d.util.NavigatorUtil;
import com.galvivia.crazyspeed.view2d.util.Util;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.debug.ZLog;
import com.belletra.gui.customview.ImageView2;
import com.belletra.gui.customview.ViewMeasureUtils;
import com.belletra.thirdparty.pay.Fee;
import com.belletra.thirdparty.pay.ItemPayInfo;
import com.belletra.thirdparty.pay.PayResult;
import com.belletra.thirdparty.pay.PayResultGold;
import com.belletra.thirdparty.report.Report;

/**
 * Also acts as the OnViewChangeListener of its own pager and as the click listener of the four car
 * label icons.
 */
public class SelectCar extends BaseActivity implements OnViewChangeListener, View.OnClickListener {
    /**
     * Pager that holds one inflated select_car_item per entry of Init.ALL_CAR, in the same order,
     * so child i always shows car i.
     */
    private CustomGroupViewCar mScrollLayout;
    /**
     * The four label icons of the strip above the pager; each one's tag holds the car index it
     * shows, or -1 before the first layout.
     */
    private ImageView[] mImageViews;
    /**
     * Car index last highlighted in the label strip, starting at -1 so the first updateCarLabels
     * call always redraws.
     */
    private int mCurSel;
    /**
     * Kept so showBuyCarDialog can tell whether a dialog is already on screen and avoid opening a
     * second one.
     */
    private MyDialog3ButtonText mBuyCarDialog;
    /**
     * Set when this screen was reached after a challenge race; onCreate then hides the next
     * button.
     */
    private boolean mFromChallengeRace = false;

    /***** 上一个界面传进来的数据 *********/
    private int mCarIndex;
    /**
     * Opponent passed in by the challenge screen, forwarded unchanged to the item screen or the
     * luck draw.
     */
    private ChallengerInfo mChallengerInfo;
    /**
     * Challenge id from the incoming extras, forwarded with the challenger data.
     */
    private long pkid;
    /**
     * True only when the "from" extra was "challenge"; it decides whether next() leads to the item
     * screen instead of the map screen.
     */
    private boolean mIsFromChallengeEntry;
    /**
     * Player-side challenge data; entryChallengeSelectItem writes the car level into it before
     * forwarding, so it must be non-null on that path.
     */
    private ChallengerInfo mPlayerChallengeInfo;

    /**
     * Converts dp to pixels with the display density and rounds half away from zero; e.g. density
     * 1.5 and 10 dp gives 15 + 0.5 = 15.5, cast to 15, while -3 dp gives -4.5 - 0.5 = -5.0, cast
     * to -5.
     */
    public static int convertdipTopx(Context context, int dipvalue) {
        float scale = context.getResources().getDisplayMetrics().density;

        return (int) (dipvalue * scale + 0.5f * (dipvalue >= 0 ? 1 : -1));
    }

    /***
     * 返回挑战界面
     *
     * @param view
     */
    public void back(View view) {
        // Starts the challenge screen explicitly instead of just finishing, so back always lands
        // there whatever screen opened this one.
        Intent intent = new Intent(this.getApplicationContext(), Challenge.class);
        startActivity(intent);
        // The flag is set before finish(), in the same way as the other handlers here that leave
        // for another game screen.
        Init.DontPauseBGMusic = true;
        finish();
    }

    /**
     * Moves the selection one car to the left; nothing happens at index 0, which matches
     * updateScrollGuide greying the left arrow there.
     */
    public void clickLeft(View view) {
        if (mCarIndex > 0) {
            mCarIndex -= 1;
            // OnViewChange runs first so mCarIndex and CAR_ID are updated before the pager
            // scrolls.
            OnViewChange(mCarIndex);
            updateCarLabels(mCarIndex);
            mScrollLayout.snapToScreen(mCarIndex);
        }
    }

    /**
     * Moves the selection one car to the right; nothing happens on the last car of Init.ALL_CAR.
     */
    public void clickRight(View view) {
        if (mCarIndex < Init.ALL_CAR.size() - 1) {
            mCarIndex += 1;
            OnViewChange(mCarIndex);
            updateCarLabels(mCarIndex);
            mScrollLayout.snapToScreen(mCarIndex);
        }
    }

    /***
     * 进入选择地图(购买汽车)
     *
     * @param view
     */
    public void next(final View view) {
        // The button is disabled at once against double taps; on the owned-car path it stays
        // disabled because the activity finishes.
        view.setEnabled(false);

        // An owned car continues to the race flow; otherwise the result of Util.canBuyCar picks
        // between the buy dialog, a route to where the fragments can be won, and the
        // not-enough-gold dialog.
        if (Util.hasCar(PlayerInfo.getInstance().CAR_ID)) {
            finish();
            Init.DontPauseBGMusic = true;

            if (mIsFromChallengeEntry) {
                entryChallengeSelectItem();
            } else {
                entrySelectMap();
            }
        } else {       // buy  two  kinds  of  pay
            Util.CAN_BUY buyResult = Util.canBuyCar(PlayerInfo.getInstance().CAR_ID);
            if (Util.CAN_BUY.YES_WITH_GOLD == buyResult || Util.CAN_BUY.YES_WITH_MONEY == buyResult
                    || Util.CAN_BUY.YES_WITH_FRAGMENTS == buyResult) {
                showBuyCarDialog(PlayerInfo.getInstance().CAR_ID);
            } else if (Util.CAN_BUY.NEED_FRAGMENTS == buyResult) {

                // Car 6 sends the player back to the challenge screen and car 7 to the luck draw,
                // the same two targets updateNextButton labels the button with for these cars.
                if (PlayerInfo.getInstance().CAR_ID == 6) {
                    back(null);
                } else if (PlayerInfo.getInstance().CAR_ID == 7) {
                    onLuckDrawPressed(null);
                }
            } else if (Util.CAN_BUY.NEED_GOLD == buyResult) {
                NavigatorUtil.showGoldNotEnoughDialog(this);
            }
            // Re-enabled only on the not-owned path, since none of these branches finishes the
            // activity except the two fragment routes.
            view.setEnabled(true);
        }
    }

    /**
     * Routes the system back key through back(), so it opens the challenge screen too.
     */
    public void onBackPressed() {
        back(null);
    }

    /**
     * Handles taps on the label strip; the tapped icon's tag is the car index it shows, set by
     * updateCarLabels.
     */
    public void onClick(View v) {
        int pos = (Integer) (v.getTag());

        updateCarLabels(pos);
        mScrollLayout.snapToScreen(pos);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must run before screenMatching: it may move CAR_ID to a suggested car, and
        // screenMatching creates the pager starting at CAR_ID.
        advanceHandler();
        screenMatching();
        // Called before the first read of Init.ALL_CAR in this activity, which happens in
        // addDate2ScrollView.
        Init.ReadCar(getApplicationContext());
        // The pager has to be filled before initCarLabels registers the listener and before
        // OnViewChange refreshes the children.
        addDate2ScrollView();
        initCarLabels();
        updateNewPlayerGift();
        // Full refresh for the starting car; this also brings mCarIndex into line with CAR_ID via
        // recordIndex.
        OnViewChange(PlayerInfo.getInstance().CAR_ID);
        if (mFromChallengeRace) {
            View v = findViewById(R.id.next);
            if (v != null) {
                v.setVisibility(View.INVISIBLE);
            }
        }
        hideDiscountInfo();
    }

    /**
     * Shows one of two images on the gold button depending on whether the new-player gift was
     * already bought; either way a tap opens the store.
     */
    private void updateNewPlayerGift() {
        // Looked up again on every call, so onResume can reuse this method to refresh the image.
        View BuyNewPlayerGift = findViewById(R.id.obtain_gold);

        if (PlayerInfo.getInstance().getBuyNewPlayerGift() > 0) {
            BuyNewPlayerGift.setBackgroundResource(R.drawable.obtain_gold);
        } else {
            BuyNewPlayerGift.setBackgroundResource(R.drawable.obtain_new_player_gift);
        }

        /** listener **/
        BuyNewPlayerGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigatorUtil.goToStore(SelectCar.this);
            }
        });

    }

    /**
     * Central refresh after a selection change: stores the index, then redraws the strengthen
     * button, price, arrows, labels, stat bars, next button and pager items, and plays the scroll
     * sound each time.
     */
    public void OnViewChange(int carIndex) {
        SoundPlayer.getSingleton().playSound(R.raw.scroller_2d);

        // Has to run first, because most of the update calls below read PlayerInfo CAR_ID rather
        // than carIndex.
        recordIndex(carIndex);

        updateEnchanceState();
        updatePrice(PlayerInfo.getInstance().CAR_ID);
        updateScrollGuide();
        updateCarLabels(carIndex);
        updateAttribute();
        updateNextButton();
        updateScrollView();
    }

    /**
     * 前往商城界面(购买金币界面)
     *
     * @param view
     */
    public void store(View view) {
        // Opens the gold store without finishing, so closing the store comes back here and
        // onResume refreshes the money.
        Init.DontPauseBGMusic = true;
        Intent intent = new Intent(getApplicationContext(), StoreBuyGold.class);
        startActivity(intent);
    }

    /***
     * 前往强化汽车的界面
     *
     * @param view
     */
    public void streng(View view) {
        // Opens the strengthen screen for the current car, naming this screen as origin; this
        // activity stays on the back stack.
        Intent intent = new Intent(getApplicationContext(), CarStreng.class);
        intent.putExtra("from", "selectcar");
        intent.putExtra("index", mCarIndex);
        startActivity(intent);
    }

    /**
     * Opens the buy dialog for the current car whatever its lock state; the dialog's buy button
     * checks canBuyCar again when tapped.
     */
    public void zheKou(View view) {
        showBuyCarDialog(PlayerInfo.getInstance().CAR_ID);
    }

    /**
     * Leaves for the luck draw and finishes; on the challenge path the challenge extras are passed
     * on so that flow can continue.
     */
    public void onLuckDrawPressed(View view) {
        Intent intent = new Intent(getApplicationContext(), LuckDrawActivity.class);
        if (mIsFromChallengeEntry) {
            intent.putExtra("from", "challenge select car page");
            intent.putExtra("pkid", pkid);
            intent.putExtra("npc", mChallengerInfo);
            intent.putExtra("player", mPlayerChallengeInfo);
        } else {
            intent.putExtra("from", "select car page");
        }
        startActivity(intent);
        Init.DontPauseBGMusic = true;
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removes the pager children and drops the references so the inflated car views are not
        // kept once the activity is gone.
        super.onDestroy();
        if (mScrollLayout != null) {
            mScrollLayout.removeAllViews();
            mScrollLayout = null;
        }
        mImageViews = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateMoney();
        updateCup();
        updateNextButton();
        updateEnchanceState();
        updateAttribute();
        updateScrollView();
        // updateMoney runs a second time here, after the other updates.
        updateMoney();
        updateNewPlayerGift();
    }

    /**
     * Inflates one select_car_item per car, sets its car image and special-attribute text, and
     * adds it to the pager at the index equal to the car index.
     */
    private void addDate2ScrollView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < Init.ALL_CAR.size(); i++) {
            final View item = inflater.inflate(R.layout.select_car_item, null);
            item.findViewById(R.id.select_car_car_img).setBackgroundResource(Init.ALL_CAR.get(i).getImg());

            ImageView attributeIcon = (ImageView) item.findViewById(R.id.select_car_attribute_icon);
            TextView attributeDesc = (TextView) item.findViewById(R.id.select_car_attribute_desc);
            TextView attributeHint = (TextView) item.findViewById(R.id.select_car_attribute_hint);
            Util.updateSpaecialCarAttribute(attributeIcon, attributeDesc, attributeHint, i);

            // Copy of the loop index for the anonymous listener below, which needs a final
            // variable.
            final int iRet = i;
            item.findViewById(R.id.select_car_car_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The buy check uses the currently selected CAR_ID, while the dialog is opened
                    // for this item's own index iRet.
                    Util.CAN_BUY buyResult = Util.canBuyCar(PlayerInfo.getInstance().CAR_ID);
                    if (Util.CAN_BUY.YES_WITH_GOLD == buyResult || Util.CAN_BUY.YES_WITH_MONEY == buyResult
                            || Util.CAN_BUY.YES_WITH_FRAGMENTS == buyResult) {
                        showBuyCarDialog(iRet);
                    } else if (Util.CAN_BUY.NEED_GOLD == buyResult) {
                        NavigatorUtil.showGoldNotEnoughDialog(SelectCar.this);
                    }
                }
            });

            mScrollLayout.addView(item);
        }

        // Sets the lock, cup and fragment overlays of every new child right after they are added.
        updateScrollView();
    }

    /**
     * Subtracts the current car's price from the player's money, although the name says add; the
     * stored price is multiplied by 10000, so a price of 3 removes 30000.
     */
    private void addMoney() {
        int price = Init.ALL_CAR.get(PlayerInfo.getInstance().CAR_ID).getPrice() * 10000;
        PlayerInfo.getInstance().setMoney(PlayerInfo.getInstance().getMoney() - price);
    }

    private void advanceHandler() {
        // Reset first so that this flag is true only when the extras below say so.
        mFromChallengeRace = false;

        Bundle bundle = getIntent().getExtras();
        // No extras leaves the default state: map flow, no challenge data.
        if (bundle != null) {
            String str = bundle.getString("from");
            if (str.equals("race")) // 比赛完换车（推荐车）
            {
                String suggest = bundle.getString("suggest");
                if (suggest != null) {
                    // The suggested car comes in as a string and is parsed to an index, then
                    // stored as the selection.
                    int carIdx = Integer.parseInt(suggest);
                    recordIndex(carIdx);
                }

                // FIXME 模式名称硬编码
                if (bundle.getString("type").equals("challenge")) {
                    mFromChallengeRace = true;
                }

            } else if (str.equals("challenge")) // 比赛前换车（要迎战的对手信息）
            {
                mIsFromChallengeEntry = true;
                mChallengerInfo = (ChallengerInfo) bundle.getSerializable("npc"); // 获取——迎战时选的对手
                mPlayerChallengeInfo = (ChallengerInfo) bundle.getSerializable("player"); // 获取——迎战时选的自己的车辆信息属性，武器和提示等；
                // pkid is read with getLong, which gives 0 when the key is absent.
                pkid = bundle.getLong("pkid");// 用层层保存，后面方面跳转

            } else if (str.equals("streng")) {
                // Coming back from the strengthen screen, the challenge-race flag is restored from
                // its extra, defaulting to false.
                mFromChallengeRace = bundle.getBoolean("fromChallengeRace", false);
            }
        }

    }

    /**
     * 用金币购买汽车（直接到帐就可以；）
     *
     * @param carIndex
     */
    private void buyCarWithGold(final int carIndex) {
        // The price sent to the gold payment is the stored price times 10000, the same value
        // addMoney subtracts.
        int price = Init.ALL_CAR.get(carIndex).getPrice() * 10000;
        Fee.getSingleton().payWithGold(Util.carIdToItemId(carIndex), 1, price,
                new PayResultGold() {

                    @Override
                    public boolean hasEnoughGold() {
                        return true;
                    }

                    @Override
                    public void paySuccess(String payId) {
                        // Order on success: unlock the car, take the gold, redraw the money, show
                        // the success dialog, save, and then hand the pay id to GivenForPay.
                        openCar(carIndex);
                        addMoney();
                        updateMoney();
                        MyDialogSuccessNotice.success_dialog(SelectCar.this);
                        Init.save(SelectCar.this);
                        GivenForPay.getSingleton().handlePaySuccess(payId);
                    }
                }
        );
    }

    /***
     * 用人民币购买汽车
     *
     * @param carIndex
     */
    private void buyCarWithRmb(final int carIndex) {
        // Real-money purchase: the callback unlocks and saves the car and shows a toast; unlike
        // the gold path, money is not subtracted here.
        PayResult pr = new PayResult() {
            @Override
            public void paySuccess(String payId) {
                openCar(carIndex);
                Init.save(SelectCar.this);
                Toast.makeText(SelectCar.this, getResources().getString(R.string.MESSAGE_CHARGE_SUCCESS),
                        Toast.LENGTH_SHORT).show();
                GivenForPay.getSingleton().handlePaySuccess(payId);
            }
        };

        // The car index is mapped to a pay item id through Util.carIdToItemId, as in the gold
        // path.
        Fee.getSingleton().pay(Util.carIdToItemId(carIndex), pr);
    }

    /**
     * Forwards the challenge data to the item screen; only reached when mIsFromChallengeEntry is
     * true, so the challenge extras were read.
     */
    private void entryChallengeSelectItem() {
        Intent i = new Intent(getApplicationContext(), RenvengeSelectItem.class);
        Bundle b = new Bundle();
        // The car level is 1 when the chosen car is strengthened and 0 otherwise.
        mPlayerChallengeInfo.mCarLevel = Util.checkStreng(PlayerInfo.getInstance().CAR_ID) ? 1 : 0;
        b.putSerializable("npc", mChallengerInfo);
        b.putSerializable("player", mPlayerChallengeInfo);
        b.putLong("pkid", pkid);
        i.putExtras(b);
        startActivity(i);
    }

    /**
     * Opens map selection; the caller has already finished this activity and set the music flag.
     */
    private void entrySelectMap() {
        Intent intent = new Intent(getApplicationContext(), SelectMap.class);
        startActivity(intent);
    }

    private void hideDiscountInfo() {
    }

    /**
     * Uses children 0, 2, 4 and 6 of R.id.llayout as the four car label icons; the odd children
     * are not touched.
     */
    private void initCarLabels() {
        int[] carLabels = new int[4];
        carLabels[1] = 2;
        carLabels[2] = 4;
        carLabels[3] = 6;

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.llayout);
        mImageViews = new ImageView[carLabels.length];
        for (int i = 0; i < carLabels.length; i++) {
            mImageViews[i] = (ImageView) linearLayout.getChildAt(carLabels[i]);
            mImageViews[i].setOnClickListener(this);
            // Tag -1 means the icon shows no car yet, so the first updateCarLabels call never
            // finds a match and always lays out the strip.
            mImageViews[i].setTag(-1);
        }

        // Registered here, after the pager exists and has been filled.
        mScrollLayout.SetOnViewChangeListener(this);
        mCurSel = -1;
        updateCarLabels(PlayerInfo.getInstance().CAR_ID);
    }

    /**
     * Highlights index in the four-icon strip by disabling the icon showing it, shifting the
     * window of shown cars only when index is not in view; out-of-range indexes and a repeat of
     * mCurSel are ignored.
     */
    private void updateCarLabels(int index) {
        int numCars = Init.ALL_CAR.size();
        if (index < 0 || index > numCars - 1 || mCurSel == index) {
            return;
        }
        boolean alreadyInList = false;
        for (int i = 0; i < mImageViews.length; i++) {
            int tag = (Integer) (mImageViews[i].getTag());
            if (tag == index) {
                mImageViews[i].setEnabled(false);
                alreadyInList = true;
            } else {
                mImageViews[i].setEnabled(true);
            }
        }

        // With 8 cars and tags 0..3, index 5 is out of view and larger than the first tag, so the
        // start becomes 5-4+1=2, then min(2, 8-4)=2 and max(0,2)=2: icons show cars 2..5 and the
        // last one is disabled. From tags 2..5, index 1 is smaller than 2, so the start becomes 1
        // and icons show cars 1..4.
        if (!alreadyInList) {
            int startIdx = (Integer) (mImageViews[0].getTag());
            if (index > startIdx) {// 右滑，除最后一项显示不为选中状态
                startIdx = index - mImageViews.length + 1;
                // Clamped so the window never runs past the last car; max(0, ...) keeps it from
                // going negative when the index is small.
                startIdx = Math.min(startIdx, numCars - mImageViews.length);
                startIdx = Math.max(0, startIdx);
            } else {// 左滑，直接置第一位为选中状态
                startIdx = index;
            }

            for (int i = 0; i < mImageViews.length; i++) {
                mImageViews[i].setBackgroundResource(carIdToLabelResource(startIdx + i));
                mImageViews[i].setTag(startIdx + i);
                if (index == startIdx + i) {
                    mImageViews[i].setEnabled(false);
                } else {
                    mImageViews[i].setEnabled(true);
                }
            }
        }

        // Stored only after a real update, so an early return above leaves the previous selection.
        mCurSel = index;
    }

    /**
     * Records ownership and saves at once; the view changes are posted to the decor view so they
     * run on the UI thread after the current call returns.
     */
    private void openCar(final int carIndex) {
        PlayerInfo.getInstance().car.add(carIndex);
        Init.save(this);
        // The posted runnable hides the lock, instruction and cup-lock overlays of the pager child
        // at carIndex, then refreshes every item and the panels for the current car.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                mScrollLayout.getChildAt(carIndex).findViewById(R.id.select_car_car_lock)
                        .setVisibility(View.GONE);
                mScrollLayout.getChildAt(carIndex).findViewById(R.id.select_car_instruction)
                        .setVisibility(View.INVISIBLE);
                mScrollLayout.getChildAt(carIndex).findViewById(R.id.select_car_car_lock_by_cups)
                        .setVisibility(View.GONE);
                updateScrollView();
                OnViewChange(PlayerInfo.getInstance().CAR_ID);
            }
        });

        // The report account level is set again after the car list changes.
        Report.account.setLv(ReportHelper.getPlayerLV());
    }

    /**
     * Single place that keeps mCarIndex and PlayerInfo CAR_ID equal; other screens read CAR_ID as
     * the chosen car.
     */
    private void recordIndex(int carIndex) {
        mCarIndex = carIndex;
        PlayerInfo.getInstance().CAR_ID = mCarIndex;
    }

    /**
     * Sets the layout and builds the pager in code, starting at CAR_ID and aligned to the bottom,
     * inside R.id.select_car_viewGroup at full width.
     */
    private void screenMatching() {
        setContentView(R.layout.select_car);

        mScrollLayout = new CustomGroupViewCar(this.getApplicationContext(), Gravity.BOTTOM,
                PlayerInfo.getInstance().CAR_ID);

        LinearLayout layout = (LinearLayout) findViewById(R.id.select_car_viewGroup);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(mScrollLayout, lParams);
    }

    /***
     * @param layout
     * @param iret
     *            属性等级（填充的格数）
     */
    private void setBar(ViewGroup layout, int iret) {
        layout.removeAllViews();
        boolean isStreng = false;
        int streng = 0;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // A negative right margin, scaled to the screen, makes neighbouring cells overlap; the
        // last cell of each row is added without it.
        lp.rightMargin = (int) (ViewMeasureUtils.getScaleX(this) * (-12));

        LinearLayout ll1 = (LinearLayout) findViewById(R.id.select_car_bar_bg1);
        LinearLayout ll2 = (LinearLayout) findViewById(R.id.select_car_bar_bg2);
        LinearLayout ll3 = (LinearLayout) findViewById(R.id.select_car_bar_bg3);

        ll1.removeAllViews();
        ll2.removeAllViews();
        ll3.removeAllViews();

        // Strengthening is checked on mCarIndex, which recordIndex keeps equal to the CAR_ID that
        // updateAttribute reads.
        if (Util.checkStreng(mCarIndex)) {
            streng = 2;
            isStreng = true;
        }

        for (int i = 0; i < 10; i++) {
            ImageView iv = new ImageView2(getApplicationContext());
            iv.setBackgroundResource(R.drawable.custom_progress_bottom);
            ImageView iv2 = new ImageView2(getApplicationContext());
            iv2.setBackgroundResource(R.drawable.custom_progress_bottom);
            ImageView iv3 = new ImageView2(getApplicationContext());
            iv3.setBackgroundResource(R.drawable.custom_progress_bottom);

            if (i == 9) {
                ll1.addView(iv);
                ll2.addView(iv2);
                ll3.addView(iv3);
            } else {
                ll1.addView(iv, lp);
                ll2.addView(iv2, lp);
                ll3.addView(iv3, lp);
            }
        }

        // Without strengthening and iret 5, cells 0..4 are filled and cell 4 is added without the
        // margin. With strengthening, streng is 2, so cells 0..6 are filled: 0..4 as normal cells,
        // cell 5 (i == iret) as a strengthen cell with the margin, and cell 6 (i == iret+1) as the
        // final strengthen cell without it.
        for (int i = 0; i < iret + streng; i++) {
            ImageView iv = new ImageView2(getApplicationContext());
            iv.setBackgroundResource(R.drawable.custom_progress_top1);
            if (isStreng) {
                if (i == iret + 1) {
                    ImageView iv2 = new ImageView2(getApplicationContext());
                    iv2.setBackgroundResource(R.drawable.custom_progress_top2);
                    layout.addView(iv2);
                } else if (i == iret) {
                    ImageView iv2 = new ImageView2(getApplicationContext());
                    iv2.setBackgroundResource(R.drawable.custom_progress_top2);
                    layout.addView(iv2, lp);
                } else {
                    layout.addView(iv, lp);
                }
            } else {
                if (i == iret + streng - 1) {
                    layout.addView(iv);
                } else {
                    layout.addView(iv, lp);
                }
            }
        }
    }

    /**
     * Builds and shows a new confirm dialog only when none exists or the last one is closed, so
     * repeated taps do not stack dialogs.
     */
    private void showBuyCarDialog(final int carIndex) {
        if (mBuyCarDialog == null || !mBuyCarDialog.isShowing()) {
            mBuyCarDialog = new MyDialog3ButtonText(this);
            mBuyCarDialog.setOnClickListener(MyDialog3Button.Button.RIGHT, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Re-checked at tap time, since gold or fragments may have changed while the
                    // dialog was open.
                    Util.CAN_BUY buyResult = Util.canBuyCar(carIndex);

                    if (Util.CAN_BUY.YES_WITH_GOLD == buyResult) {
                        buyCarWithGold(carIndex);
                    } else if (Util.CAN_BUY.YES_WITH_MONEY == buyResult) {
                        // Real-money payment starts only when the car has a positive real-money
                        // price.
                        if (Init.ALL_CAR.get(carIndex).getPriceRmb() > 0) {
                            buyCarWithRmb(carIndex);
                        }
                    } else if (Util.CAN_BUY.YES_WITH_FRAGMENTS == buyResult) {
                        // Fragment unlocks cost nothing, so the car is unlocked right away.
                        openCar(carIndex);
                    }
                    updateScrollView();
                    mBuyCarDialog.dismiss();
                }
            });

            // The text shows the stored price without the 10000 factor used by the gold payment,
            // the same figure updatePrice displays.
            int price = Init.ALL_CAR.get(carIndex).getPrice();
            mBuyCarDialog.setText(String.format(getResources().getString(R.string.MESSAGE_BUY_CONFIRM), price));

            ImageView btn = (ImageView) mBuyCarDialog.findViewById(R.id.dialog_right_button);
            btn.setImageResource(R.drawable.buy_btn);

            mBuyCarDialog.show();
        }
    }

    /**
     * Draws the three stat bars of the current car; each value is cast from its getter to int and
     * used as a count of filled cells.
     */
    private void updateAttribute() {
        ViewGroup mImg_View1 = (ViewGroup) findViewById(R.id.select_car_bar1);
        ViewGroup mImg_View2 = (ViewGroup) findViewById(R.id.select_car_bar2);
        ViewGroup mImg_View3 = (ViewGroup) findViewById(R.id.select_car_bar3);

        setBar(mImg_View1, (int) Init.ALL_CAR.get(PlayerInfo.getInstance().CAR_ID).getMax_speed());
        setBar(mImg_View2, (int) Init.ALL_CAR.get(PlayerInfo.getInstance().CAR_ID).getAcceleration());
        setBar(mImg_View3, (int) Init.ALL_CAR.get(PlayerInfo.getInstance().CAR_ID).getControl());
    }

    private void updateAttributeTS() {
    }

    private void updateCup() {
        ViewGroup layout = (LinearLayout) findViewById(R.id.cup);
        Util.showNum(layout, getApplicationContext(), PlayerInfo.getInstance().getCup(), 1, null);
    }

    /**
     * The strengthen button shows only for an owned car with no test drives left; test-drive
     * counts exist only for cars 4 and 6, so every other car counts as zero.
     */
    private void updateEnchanceState() {
        ImageView streng_button = (ImageView) findViewById(R.id.select_car_streng);
        int remainUsage = 0;
        if (PlayerInfo.getInstance().CAR_ID == 4) {
            remainUsage = PlayerInfo.getInstance().getCar5TestDrive();
        } else if (PlayerInfo.getInstance().CAR_ID == 6) {
            remainUsage = PlayerInfo.getInstance().getCar7TestDrive();
        }

        if (Util.hasCar(PlayerInfo.getInstance().CAR_ID) && remainUsage <= 0) {
            // A strengthened car shows a still, disabled button; otherwise the button pulses in
            // alpha from 0.5 to 1 and back, one second each way, without end.
            if (Util.checkStreng(PlayerInfo.getInstance().CAR_ID)) {
                streng_button.setBackgroundResource(R.drawable.select_car_strenged);
                streng_button.setEnabled(false);
                streng_button.setClickable(false);
                streng_button.setVisibility(View.VISIBLE);
                streng_button.clearAnimation();
            } else {
                // A positive real-money strengthen price selects the money variant of the button
                // image.
                if (Init.ALL_CAR.get(PlayerInfo.getInstance().CAR_ID).getEnhanceRmb() > 0) {
                    streng_button.setBackgroundResource(R.drawable.car_streng_rmb);
                } else {
                    streng_button.setBackgroundResource(R.drawable.car_streng);
                }

                final Animation anim = new AlphaAnimation(0.5f, 1.0f);
                anim.setDuration(1000);
                anim.setRepeatCount(Animation.INFINITE);
                anim.setRepeatMode(Animation.REVERSE);
                streng_button.setEnabled(true);
                streng_button.setClickable(true);
                streng_button.setVisibility(View.VISIBLE);
                streng_button.startAnimation(anim);
            }
        } else {
            streng_button.clearAnimation();
            streng_button.setVisibility(View.GONE);
        }
    }

    private void updateMoney() {
        ViewGroup layout_money = (LinearLayout) findViewById(R.id.money);
        Util.showNum(layout_money, getApplicationContext(), PlayerInfo.getInstance().getMoney(), 1, null);
    }

    /**
     * Picks the next button image from ownership and canBuyCar; this mapping matches the branches
     * that next() takes on tap.
     */
    private void updateNextButton() {
        ImageButton next = (ImageButton) findViewById(R.id.next);

        if (Util.hasCar(PlayerInfo.getInstance().CAR_ID)) {
            next.setImageResource(R.drawable.task_start);
            next.setBackgroundResource(R.drawable.task_start);
        } else {
            Util.CAN_BUY buyResult = Util.canBuyCar(PlayerInfo.getInstance().CAR_ID);

            // NEED_GOLD also shows the buy image, so the tap reaches next() and opens the
            // not-enough-gold dialog.
            if (Util.CAN_BUY.YES_WITH_GOLD == buyResult || Util.CAN_BUY.YES_WITH_MONEY == buyResult
                    || Util.CAN_BUY.NEED_GOLD == buyResult || Util.CAN_BUY.YES_WITH_FRAGMENTS == buyResult) {
                next.setImageResource(R.drawable.buy);
                next.setBackgroundResource(R.drawable.task_start);
            } else if (Util.CAN_BUY.NEED_FRAGMENTS == buyResult) {
                if (PlayerInfo.getInstance().CAR_ID == 6) {
                    next.setImageResource(R.drawable.challenge_entry);
                    next.setBackgroundResource(R.drawable.challenge_entry);
                } else if (PlayerInfo.getInstance().CAR_ID == 7) {
                    next.setImageResource(R.drawable.luck_draw_word);
                    next.setBackgroundResource(R.drawable.luck_draw_word);
                }
            } else {
                next.setImageResource(R.drawable.buy_gray);
                next.setBackgroundResource(R.drawable.task_start);
            }
        }
    }

    /**
     * Shows the price block for car num: gold prices are shown, real-money prices are set but left
     * invisible, and cars still needing fragments show a car-specific label instead.
     */
    private void updatePrice(int num) {
        ImageView label_0 = (ImageView) findViewById(R.id.select_car_price_label_0);
        ImageView label_1 = (ImageView) findViewById(R.id.select_car_price_label_1);
        LinearLayout ll = (LinearLayout) findViewById(R.id.select_car_price);

        Util.CAN_BUY buyResult = Util.canBuyCar(num);

        int iPriceGold = Init.ALL_CAR.get(num).getPrice();
        int iPriceRmb = Init.ALL_CAR.get(num).getPriceRmb();

        if (iPriceGold > 0) {
            label_0.setBackgroundResource(R.drawable.select_car_price);
            label_0.setVisibility(View.VISIBLE);

            label_1.setBackgroundResource(R.drawable.select_car_wan_money);
            label_1.setVisibility(View.VISIBLE);

            ll.setVisibility(View.VISIBLE);
            Util.showNum(ll, getApplicationContext(), iPriceGold, 2, null);

        } else if (iPriceRmb > 0) {
            label_0.setBackgroundResource(R.drawable.select_car_price);
            label_0.setVisibility(View.INVISIBLE);

            label_1.setBackgroundResource(R.drawable.select_car_wan_yuan);
            label_1.setVisibility(View.INVISIBLE);

            Util.showNum(ll, getApplicationContext(), iPriceRmb, 2, null);
            ll.setVisibility(View.INVISIBLE);

        } else if (Util.CAN_BUY.NEED_FRAGMENTS == buyResult) {
            label_0.setVisibility(View.VISIBLE);

            if (num == 6) {
                label_0.setBackgroundResource(R.drawable.select_car_falali);
            } else if (num == 7) {
                label_0.setBackgroundResource(R.drawable.select_car_gongniu);
            }

            label_1.setVisibility(View.GONE);
            ll.setVisibility(View.GONE);
        } else {
            label_0.setVisibility(View.INVISIBLE);
            label_1.setVisibility(View.INVISIBLE);
            ll.setVisibility(View.INVISIBLE);
        }

        // 需要碎片解锁时显示碎片收集情况
        if (buyResult == Util.CAN_BUY.NEED_FRAGMENTS) {
            findViewById(R.id.select_car_fragments).setVisibility(View.VISIBLE);

            ImageView[] fragmentIcon =
                    {
                            (ImageView) findViewById(R.id.fragment_1),
                            (ImageView) findViewById(R.id.fragment_2),
                            (ImageView) findViewById(R.id.fragment_3),
                            (ImageView) findViewById(R.id.fragment_4),
                            (ImageView) findViewById(R.id.fragment_5),
                            (ImageView) findViewById(R.id.fragment_6)
                    };

            int[] fragImageId =
                    {
                            R.drawable.fragment_1,
                            R.drawable.fragment_2,
                            R.drawable.fragment_3,
                            R.drawable.fragment_4,
                            R.drawable.fragment_5,
                            R.drawable.fragment_6,
                            R.drawable.fragment_7,
                            R.drawable.fragment_8,
                            R.drawable.fragment_9,
                            R.drawable.fragment_10,
                            R.drawable.fragment_11,
                            R.drawable.fragment_12,
                    };

            int[] fragImageIdGray =
                    {
                            R.drawable.fragment_1_gray,
                            R.drawable.fragment_2_gray,
                            R.drawable.fragment_3_gray,
                            R.drawable.fragment_4_gray,
                            R.drawable.fragment_5_gray,
                            R.drawable.fragment_6_gray,
                            R.drawable.fragment_7_gray,
                            R.drawable.fragment_8_gray,
                            R.drawable.fragment_9_gray,
                            R.drawable.fragment_10_gray,
                            R.drawable.fragment_11_gray,
                            R.drawable.fragment_12_gray,
                    };

            boolean[] haveFragments = PlayerInfo.getInstance().getFragments();
            boolean[] needFragments = Init.ALL_CAR.get(num).getFragments();

            int fragIdx = 0;
            // The loop runs over the player's fragment array and indexes needFragments and both
            // image tables with the same i, so those arrays must be at least as long, and a car
            // may need at most six fragments.
            for (int i = 0; i < haveFragments.length; ++i) {
                if (needFragments[i]) {
                    if (haveFragments[i]) {
                        fragmentIcon[fragIdx].setBackgroundResource(fragImageId[i]);
                    } else {
                        fragmentIcon[fragIdx].setBackgroundResource(fragImageIdGray[i]);
                    }

                    fragIdx++;
                }
            }
        } else {
            findViewById(R.id.select_car_fragments).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides the pager arrow on whichever end the selection sits on, and greys and disables the
     * matching top arrow; with a single car the first branch wins.
     */
    private void updateScrollGuide() {
        View leftView = findViewById(R.id.select_car_left);
        View rightView = findViewById(R.id.select_car_right);
        View topLeftView = findViewById(R.id.top_select_car_left);
        View topRightView = findViewById(R.id.top_select_car_right);

        if (mCarIndex == 0) {
            leftView.setVisibility(View.INVISIBLE);
            rightView.setVisibility(View.VISIBLE);

            topLeftView.setEnabled(false);
            topRightView.setEnabled(true);

            topLeftView.setBackgroundResource(R.drawable.map_top_left_dark);
            topRightView.setBackgroundResource(R.drawable.map_top_right);
        } else if (mCarIndex == Init.ALL_CAR.size() - 1) {
            leftView.setVisibility(View.VISIBLE);
            rightView.setVisibility(View.INVISIBLE);

            topRightView.setEnabled(false);
            topLeftView.setEnabled(true);

            topLeftView.setBackgroundResource(R.drawable.map_top_left);
            topRightView.setBackgroundResource(R.drawable.map_top_right_dark);
        } else {
            leftView.setVisibility(View.VISIBLE);
            rightView.setVisibility(View.VISIBLE);

            topLeftView.setEnabled(true);
            topRightView.setEnabled(true);

            topLeftView.setBackgroundResource(R.drawable.map_top_left);
            topRightView.setBackgroundResource(R.drawable.map_top_right);
        }
    }

    /**
     * Redraws each pager child; child position equals car index because addDate2ScrollView adds
     * them in ALL_CAR order.
     */
    private void updateScrollView() {
        for (int i = 0; i < mScrollLayout.getChildCount(); ++i) {
            updateScrollItemView(mScrollLayout.getChildAt(i), i);
        }
    }

    /**
     * Sets the overlays of one pager item from canBuyCar: fragment progress, owned with optional
     * test-drive count, locked for purchase, or locked by cups.
     */
    private void updateScrollItemView(View view, int carIdx) {
        ImageView attributeIcon = (ImageView) view.findViewById(R.id.select_car_attribute_icon);
        TextView attributeDesc = (TextView) view.findViewById(R.id.select_car_attribute_desc);
        TextView attributeHint = (TextView) view.findViewById(R.id.select_car_attribute_hint);
        Util.updateSpaecialCarAttribute(attributeIcon, attributeDesc, attributeHint, carIdx);

        Util.CAN_BUY buyResult = Util.canBuyCar(carIdx);

        // Both fragment states go through the same check, which scans for any needed fragment the
        // player lacks.
        if ((Util.CAN_BUY.NEED_FRAGMENTS == buyResult) || (Util.CAN_BUY.YES_WITH_FRAGMENTS == buyResult)) {
            boolean[] haveFragments = PlayerInfo.getInstance().getFragments();
            boolean[] needFragments = Init.ALL_CAR.get(carIdx).getFragments();

            boolean needMoreFragments = false;

            for (int i = 0; i < haveFragments.length; ++i) {
                if (needFragments[i] && !haveFragments[i]) {
                    needMoreFragments = true;
                    break;
                }
            }

            view.findViewById(R.id.select_car_instruction).setVisibility(View.INVISIBLE);

            if (needMoreFragments) {
                if (carIdx == 6) {
                    view.findViewById(R.id.select_car_car_img).setBackgroundResource(R.drawable.select_car_hidden);
                } else if (carIdx == 7) {
                    view.findViewById(R.id.select_car_car_img).setBackgroundResource(R.drawable.select_car_hidden);
                }

                view.findViewById(R.id.select_car_car_lock).setVisibility(View.GONE);
                view.findViewById(R.id.select_car_car_lock_by_cups).setVisibility(View.GONE);
            } else {
                // 碎片已集齐，直接解锁
                openCar(carIdx);
                view.findViewById(R.id.select_car_car_lock).setVisibility(View.GONE);
                view.findViewById(R.id.select_car_car_lock_by_cups).setVisibility(View.GONE);
            }

        } else if (Util.CAN_BUY.ALREADY_HAVE == buyResult) {
            view.findViewById(R.id.select_car_car_lock).setVisibility(View.GONE);
            view.findViewById(R.id.select_car_car_lock_by_cups).setVisibility(View.GONE);

            // Only cars 4 and 6 have a test-drive counter; for an owned car with drives left, the
            // instruction text shows the remaining count.
            int remainUsage = 0;
            if (carIdx == 4) {
                remainUsage = PlayerInfo.getInstance().getCar5TestDrive();
            } else if (carIdx == 6) // Falali
            {
                remainUsage = PlayerInfo.getInstance().getCar7TestDrive();
            }

            if (remainUsage > 0) {
                TextView instruction = (TextView) view.findViewById(R.id.select_car_instruction);
                instruction.setVisibility(View.VISIBLE);
                instruction.setText(String.format(getResources().getString(R.string.MESSAGE_TESTDRIVE_TIME),
                        remainUsage));
            } else {
                view.findViewById(R.id.select_car_instruction).setVisibility(View.INVISIBLE);
            }
        } else if (Util.CAN_BUY.YES_WITH_GOLD == buyResult || Util.CAN_BUY.YES_WITH_MONEY == buyResult
                || Util.CAN_BUY.NEED_GOLD == buyResult) {
            view.findViewById(R.id.select_car_car_lock).setVisibility(View.VISIBLE);
            view.findViewById(R.id.select_car_instruction).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.select_car_car_lock_by_cups).setVisibility(View.INVISIBLE);
        } else if (Util.CAN_BUY.NEED_CUPS == buyResult) {
            // number icon id
            int[] numberId = new int[10];
            numberId[0] = R.drawable.finish_num_0;
            numberId[1] = R.drawable.finish_num_1;
            numberId[2] = R.drawable.finish_num_2;
            numberId[3] = R.drawable.finish_num_3;
            numberId[4] = R.drawable.finish_num_4;
            numberId[5] = R.drawable.finish_num_5;
            numberId[6] = R.drawable.finish_num_6;
            numberId[7] = R.drawable.finish_num_7;
            numberId[8] = R.drawable.finish_num_8;
            numberId[9] = R.drawable.finish_num_9;

            // The cup count is drawn with digit images: 25 gives tens 2 and ones 5; 7 gives tens
            // 0, so the tens image is hidden; 120 gives tens 12, which is drawn with the 9 image.
            final int needCups = Init.ALL_CAR.get(carIdx).getUnlockCups();

            view.findViewById(R.id.select_car_car_lock).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.select_car_instruction).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.select_car_car_lock_by_cups).setVisibility(View.VISIBLE);

            // need tens digit
            final int tens = (needCups / 10);
            final int ones = (needCups % 10);
            if (tens > 0) {
                view.findViewById(R.id.select_car_cup_num_tens).setBackgroundResource(
                        tens > 9 ? numberId[9] : numberId[tens]);
                view.findViewById(R.id.select_car_cup_num_tens).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.select_car_cup_num_tens).setVisibility(View.GONE);
            }

            // ones digit
            view.findViewById(R.id.select_car_cup_num_ones).setBackgroundResource(numberId[ones]);
            view.findViewById(R.id.select_car_cup_num_ones).setVisibility(View.VISIBLE);

            // cup buy arrow
            final Animation flashAnim0 = AnimationUtils
                    .loadAnimation(this, R.anim.task_instruction_flash_once);
            flashAnim0.setStartOffset(200);
            flashAnim0.setAnimationListener(new YellowArrowAnimListener(view
                    .findViewById(R.id.select_car_buy_cup_arrow_0)));

            final Animation flashAnim1 = AnimationUtils
                    .loadAnimation(this, R.anim.task_instruction_flash_once);
            flashAnim1.setStartOffset(100);
            flashAnim1.setAnimationListener(new YellowArrowAnimListener(view
                    .findViewById(R.id.select_car_buy_cup_arrow_1)));

            final Animation flashAnim2 = AnimationUtils
                    .loadAnimation(this, R.anim.task_instruction_flash_once);
            flashAnim2.setStartOffset(0);
            flashAnim2.setAnimationListener(new YellowArrowAnimListener(view
                    .findViewById(R.id.select_car_buy_cup_arrow_2)));

            view.findViewById(R.id.select_car_buy_cup_arrow_0).setAnimation(flashAnim0);
            view.findViewById(R.id.select_car_buy_cup_arrow_1).setAnimation(flashAnim1);
            view.findViewById(R.id.select_car_buy_cup_arrow_2).setAnimation(flashAnim2);

        }
    }

    private void updateZheKouState() {
    }

    /**
     * Buys cups through the pay item with id 401; BuyCupResult reads how many cups that item
     * gives.
     */
    public void onObtainCupsClick(View view) {
        Fee.getSingleton().pay(401, new BuyCupResult());
    }

    /**
     * Maps a car index to its label image; valid only for indexes 0 through 7, the eight entries
     * of the table.
     */
    private int carIdToLabelResource(int carId) {
        int[] ResourceID =
                {
                        R.drawable.car1,
                        R.drawable.car2,
                        R.drawable.car3,
                        R.drawable.car4,
                        R.drawable.car5,
                        R.drawable.car6,
                        R.drawable.car7,
                        R.drawable.car8,
                };

        return ResourceID[carId];
    }

    /**
     * Payment callback for the cup item: the cup amount is read once, when the callback is built,
     * from pay item 401.
     */
    public class BuyCupResult extends PayResult {
        private int giveCup = 0;

        public BuyCupResult() {
            ItemPayInfo.PayItem payItem = Item.getInstance().getPayItem(401);
            giveCup = payItem.buyNum;
        }

        @Override
        public void paySuccess(final String payId) {
            // Cups are added and saved before the UI refresh, so the redraw reads the new count.
            PlayerInfo.getInstance().setCup(PlayerInfo.getInstance().getCup() + giveCup);
            Init.save(getApplicationContext());
            // Posted to the decor view so the cup display, next button and pager locks are redrawn
            // on the UI thread.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    updateCup();
                    updateNextButton();
                    updateScrollView();
                    Toast.makeText(SelectCar.this, R.string.MESSAGE_CHARGE_SUCCESS,
                            Toast.LENGTH_SHORT).show();
                }
            });
            GivenForPay.getSingleton().handlePaySuccess(payId);
        }
    }

    /**
     * Runs after an arrow's one-shot flash ends and replaces it on the same view with the
     * task_instruction_flash animation.
     */
    private class YellowArrowAnimListener implements Animation.AnimationListener {
        private View targetView;

        public YellowArrowAnimListener(View view) {
            targetView = view;
        }

        public void onAnimationEnd(Animation animation) {
            ZLog.d("mylog", "End");
            // The finished one-shot animation is cleared before the next one is attached to the
            // view.
            targetView.clearAnimation();
            final Animation flashAnim = AnimationUtils.loadAnimation(SelectCar.this,
                    R.anim.task_instruction_flash);
            targetView.setAnimation(flashAnim);
        }

        public void onAnimationRepeat(Animation animation) {
            ZLog.d("mylog", "Repeat");
        }

        public void onAnimationStart(Animation animation) {
            ZLog.d("mylog", "Start");
        }

    }

}
