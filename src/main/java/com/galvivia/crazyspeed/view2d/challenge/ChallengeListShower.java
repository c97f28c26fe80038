/*
 * Adapts a list of ChallengerInfo rows to the challenge screen's ListView2 in two modes chosen by
 * Challenge.pkType: 0 is PK and 1 is revenge. Taps on a row's button lead to a PK request, an
 * oil-purchase dialog, a rank-gap dialog or a "can't PK" overlay. When old ranking data is
 * supplied, it first shows the old list and moves the player's row up one place at a time until it
 * reaches the NPC's index, then loads the new list. The steps chain as follows: cacheViews records
 * each row view that getView builds and starts the run once the player's row and the row above it
 * exist. Each step goes through mHandler to changeLocation, whose two animation listeners call
 * endAnimation to swap the data and queue the next step, until finishAnimation posts the new list.
 * The class also switches the activity's loading, no-network and error views, and its Handlers
 * bind to the Looper of the thread that builds it.
 */
package com.galvivia.crazyspeed.view2d.challenge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.math.MathUtils;
import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.view2d.dialog.MyDialog3Button;
import com.galvivia.crazyspeed.view2d.dialog.MyDialog3ButtonText;
import com.galvivia.crazyspeed.view2d.game.FinishRevenge;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.util.Util;
import com.belletra.f3d.debug.ZLog;
import com.belletra.gui.customview.ImageView2;
import com.belletra.gui.customview.ListView2;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Besides supplying rows, the adapter holds the list view itself and sets itself as that view's
 * adapter on every loadView call.
 */
class ChallengeListShower extends BaseAdapter {

    private ProgressBar mProgerss;

    private LayoutInflater layoutInflater;

    private final static String LOG_TAG = "MyAdapter";

    /**
     * Both animations are rebuilt for each one-place step in changeLocation: the first moves the
     * player row up, the second moves the row above it down.
     */
    private TranslateAnimation translateAnimation1, translateAnimation2;

    /**
     * Once true, endAnimation stops chaining steps, so cancelAnimation and finishAnimation both
     * end the run.
     */
    private boolean finishAnimation = false;

    /**
     * getView calls cacheViews for many rows, so this flag lets cacheViews start the animation run
     * only once.
     */
    private boolean beginAnimation = false;

    /**
     * True while idle. Each listener clears its flag on start and sets it on end, and endAnimation
     * runs only when both flags are true again.
     */
    private volatile boolean animation1Finished1 = true;

    private volatile boolean animation1Finished2 = true;

    /**
     * Index of the player's row in mCurrentListData during the animation, decreased by one on each
     * swap. The value -1 means no animation is set up.
     */
    private int mPlayerPositionForAni = -1;

    /**
     * Index of the defeated NPC in the old list. The run stops when mPlayerPositionForAni is no
     * longer greater than this.
     */
    private int mNpcPositionForAni = -1;

    /**
     * What values for mHandler messages. Any other value makes handleMessage throw.
     */
    private static final int INVOKE_ANIMATION = 0;

    private static final int LOAD_LIST_VIEW = 1;

    /**
     * The newest list passed to showChallengeList; finishAnimation loads it once the old list has
     * finished animating.
     */
    private List<ChallengerInfo> mListData;
    private List<ChallengerInfo> mCurrentListData;// 播放动画的时候是OldListDada 不播放的时候等同于mListData

    /**
     * The player's own row, taken in loadView and passed with the opponent to getPkInfo. It is
     * also read by noticeBeChallenge.
     */
    private ChallengerInfo mPlayerChallengeInfo;

    /**
     * Created in initMsgHandler. It carries animation steps and the final list load onto the UI
     * thread's message queue.
     */
    private Handler mHandler;

    private View.OnClickListener mClickListener;

    private AdapterView.OnItemClickListener mItemClickListener;

    private ListView2 mMyListView;

    private View btnOnLinePk;

    private View playerView;

    private View preView;

    private Challenge mChallengeActivity;
    /**
     * Maps String.valueOf(position) to the most recent row view built for that position. The
     * animation looks up the player's row and the row above it here.
     */
    private Map<String, View> mapViews;

    /**
     * The last button tapped that led to a PK attempt or a refusal. showCantPk places its overlay
     * from this view's position.
     */
    private View mClickButton;

    /**
     * The highlighted opponent row, or -1 for none. getView uses it to restore the highlight when
     * a row is rebuilt.
     */
    private int mSelectedPos = -1;

    public ChallengeListShower(Challenge activity, View.OnClickListener clickListener,
            AdapterView.OnItemClickListener itemClickListener) {
        initMsgHandler();

        // The listeners must be stored before init runs, because init hands mClickListener to the
        // no-network retry button.
        mClickListener = clickListener;
        mItemClickListener = itemClickListener;
        layoutInflater = LayoutInflater.from(activity);
        mChallengeActivity = activity;
        mapViews = new HashMap<String, View>();

        // 初始化View
        init(activity);
    }

    /**
     * 通过ID找到所在的索引
     */
    private static int getPositionByID(List<ChallengerInfo> list, int id) {
        // Linear scan that returns the first index whose mId equals id, or -1 when none does
        // (including for an empty list).
        int ret = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).mId == id) {
                ret = i;
                break;
            }
        }
        return ret;
    }

    public void cancleLoading() {
        mProgerss.setVisibility(View.GONE);
    }

    @Override
    public int getCount() {
        // mCurrentListData is set before loadView attaches this adapter to the list, so the list
        // never queries the count while it is null.
        return mCurrentListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mCurrentListData.get(position) != null ? mCurrentListData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ZLog.d(LOG_TAG, "-----------------------");
        ZLog.d(LOG_TAG, "get view: " + position);

        // A new row is inflated on every call and convertView is ignored. Each call therefore
        // yields a distinct view, which cacheViews records under its position for the animation.
        final View layout = layoutInflater.inflate(R.layout.challenge_list_item, null);
        // 动态加载背景资源!

        if (Challenge.pkType == 1) {
            // Revenge mode swaps in its own row background before any per-row state is applied.
            ImageView2 item_bg = (ImageView2) layout.findViewById(R.id.item_bg);
            item_bg.setBackgroundResource(R.drawable.revenge_item_bg);
        }

        TextView nameView = (TextView) layout.findViewById(R.id.item_name);
        TextView powerView = (TextView) layout.findViewById(R.id.item_power);
        final View carLevelView = layout.findViewById(R.id.car_level);
        View carView = layout.findViewById(R.id.car_img);
        LinearLayout prizeShowLayout = (LinearLayout) layout.findViewById(R.id.challenge_prize_show_layout);
        final View prizeLayout = layout.findViewById(R.id.challenge_prize_layout);
        nameView.setText(mCurrentListData.get(position).mName);
        ZLog.d(LOG_TAG, "name: " + nameView.getText());

        powerView.setText(mCurrentListData.get(position).mFighting + "");
        final int ranking = mCurrentListData.get(position).mRanking;

        // Shows a medal image for ranks 1 to 3, or a number (shortened for very large ranks) for
        // other ranks.
        handlerRank(ranking, layout);// 排名排名，根据排名显示图片

        View qushiView = layout.findViewById(R.id.qushi);
        // mType 0 is an opponent row and 1 is the player's own row, which is the value
        // getPlayerPosition looks for.
        if (mCurrentListData.get(position).mType == 0) {
            carView.setBackgroundResource(Util.getCarImg(mCurrentListData.get(position).mUseCarIndex));
            carLevelView.setBackgroundResource(Util.getCarLevel_ChallengeImg(mCurrentListData.get(position).mUseCarIndex,
                    mCurrentListData.get(position).mCarLevel));

            qushiView.setVisibility(View.GONE);

            final ImageView btnView = (ImageView) layout.findViewById(R.id.challenge_item_btn);

            if (mCurrentListData.get(position).mState == 1) { // 1是抢夺过的
                if (Challenge.pkType == 0) {
                    // In PK mode an already-robbed row only shows a disabled image and stays
                    // enabled, so a tap falls through to showCantPk. In revenge mode the button is
                    // disabled.
                    btnView.setImageResource(R.drawable.challenge_btn_disenable);
                } else {
                    btnView.setImageResource(R.drawable.revenge_btn_disable);
                    btnView.setEnabled(false);
                }
            } else { // 可以抢夺
                if (Challenge.pkType == 0) {
                    btnView.setBackgroundResource(R.drawable.pk_button_bg);
                } else {
                    btnView.setBackgroundResource(R.drawable.revenge_btn_bg);
                    btnView.setEnabled(true);
                    layout.findViewById(R.id.challenge_prize_layout).setVisibility(View.INVISIBLE); // 隐藏报仇对手的奖励
                }
                // The cast requires the two drawables just set as background to be frame
                // animations. This runs only in the attackable branch, where one of them was set.
                final AnimationDrawable animationDrawable = (AnimationDrawable) btnView.getBackground();
                // MathUtils.random(0, 4) picks a whole number from 0 to 4, so each row's button
                // starts blinking after 0, 500, 1000, 1500 or 2000 ms, staggering the rows.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        animationDrawable.start();
                    }
                }, MathUtils.random(0, 4) * 500);
            }
            // In PK mode only rows with ispk == 1 show their button; revenge mode leaves it
            // visible whatever ispk holds.
            if ((mCurrentListData.get(position).ispk != 1)
                    && Challenge.pkType == 0) {
                btnView.setVisibility(View.INVISIBLE);
            }
            // Decision order on tap: first the revenge cooldown, then the revenge rank check, then
            // an open PK (with the oil check in PK mode), and otherwise the refusal overlay.
            btnView.setOnClickListener(new View.OnClickListener() {
                private ChallengerInfo mChallengerInfo;

                @Override
                public void onClick(View v) {
                    mChallengerInfo = mCurrentListData.get(position);

                    // revengedate is compared with the current epoch milliseconds. While it lies
                    // in the future, revenge taps are silently ignored.
                    if (Challenge.pkType == 1
                            && ((PlayerInfo.getInstance().revengedate - new Date().getTime()) > 0)) {
                        return;
                    }

                    // A revenge target with ispk == 0 goes through showRankDistanceDialog, which
                    // may start the fight at once or ask first. The revenge id is stored for
                    // FinishRevenge either way.
                    if (Challenge.pkType == 1 && mChallengerInfo.ispk == 0) {
                        showRankDistanceDialog(mChallengerInfo);
                        FinishRevenge.REVENGE_ID = mChallengerInfo.revengeId;
                        Toast.makeText(mChallengeActivity, "复仇ID: " + FinishRevenge.REVENGE_ID, Toast.LENGTH_SHORT).show();
                    } else if (mCurrentListData.get(position).mState == 0 && mCurrentListData.get(position).ispk == 1) {
                        // Only PK mode spends oil, so revenge fights skip this check.
                        if (Challenge.pkType == 0 && PlayerInfo.getInstance().getOil() <= 0) {
                            // 没有油了给予提示
                            showBuyOilDialog();
                        } else {
                            mChallengerInfo = mCurrentListData.get(position);
                            try {
                                // The button is remembered so a later showCantPk call can place
                                // its overlay beside it.
                                mClickButton = v;
                                // beginPK is recorded before the request so the PK's effects can
                                // be tracked. A JSONException from building the request only
                                // produces the server-error toast.
                                ChallengeEventRecord.beginPK(); // 记录由于PK操作导致对各种参数的影响
                                mChallengeActivity.getPkInfo(mChallengeActivity, mPlayerChallengeInfo,
                                        mChallengerInfo);
                            } catch (JSONException e) {
                                Toast.makeText(
                                        mChallengeActivity,
                                        mChallengeActivity.getResources().getString(
                                                R.string.MESSAGE_SERVER_ERROR), Toast.LENGTH_SHORT)
                                        .show();
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // 按钮不显示却可以点到,做个强制点击不了的提示
                        mClickButton = v;
                        showCantPk(RefusePK.CANT_PK);
                    }
                }
            });

            // 显示奖励物品
            int length = mCurrentListData.get(position).mPrize.length;
            // Prize type i is drawn into slot i of prizeShowLayout. The code below hides the
            // unused slots of three: one prize hides slots 1 and 2, two prizes hide slot 2, and
            // none hides the whole area.
            for (int i = 0; i < length; i++) {
                int type = mCurrentListData.get(position).mPrize[i].type;
                prizeShowLayout.getChildAt(i).setBackgroundResource(getPrizeImg(type));
            }
            if (length == 0) {// 没有任何奖励
                prizeLayout.setVisibility(View.INVISIBLE);
            }
            if (length == 1) {
                prizeShowLayout.getChildAt(1).setVisibility(View.GONE);
                prizeShowLayout.getChildAt(2).setVisibility(View.GONE);
            }
            if (length == 2) {
                prizeShowLayout.getChildAt(2).setVisibility(View.GONE);
            }

            // 恢复被选中的item的背景-----------当隐藏或者点击item后
            if (mSelectedPos == position) {
                // Rows are rebuilt on every scroll or data change, so the highlighted background
                // is reapplied here from mSelectedPos rather than kept on the old view.
                int targetResId = Challenge.pkType == 0 ? R.drawable.challenge_item_bg2
                        : R.drawable.revenge_item_bg2;
                layout.findViewById(R.id.item_bg).setBackgroundResource(targetResId);
            }

        } else { // 玩家自己
            // The player's row shows their car and level plus a rank trend arrow: 0 is down, 1 is
            // up, and any other value hides it.
            carView.setBackgroundResource(Util.getCarImg(mCurrentListData.get(position).mUseCarIndex));
            carLevelView.setBackgroundResource(Util.getCarLevel_ChallengeImg(mCurrentListData.get(position).mUseCarIndex,
                    mCurrentListData.get(position).mCarLevel));// 车的等级图片
            qushiView.setVisibility(View.VISIBLE);
            // -----------------排名走势------------
            if (mCurrentListData.get(position).mTendency == 0) {
                qushiView.setBackgroundResource(R.drawable.challenge_down); // 下降
            } else if (mCurrentListData.get(position).mTendency == 1) {
                qushiView.setBackgroundResource(R.drawable.challenge_up); // 上升
            } else {
                qushiView.setVisibility(View.GONE); // 不升不降
            }
            // -----------------------------------------
            if (Challenge.pkType == 0) {
                // Only PK mode gives the player's row its own background. In revenge mode loadView
                // removes this row from the list anyway.
                layout.findViewById(R.id.item_bg).setBackgroundResource(R.drawable.challenge_item_bg3);
            }

            // -----------显示奖励或者今日特技---------------
            if (PlayerInfo.getInstance().spacialattr == 0) {
                // A spacialattr of 0 hides the reward area. Any other value relabels it and shows
                // that attribute's single small icon in slot 0.
                prizeLayout.setVisibility(View.INVISIBLE);
            } else {
                TextView tv_get_prizes = (TextView) layout.findViewById(R.id.tv_get_prizes);
                tv_get_prizes.setText(R.string.curr_special_attr);
                prizeShowLayout.getChildAt(0).setBackgroundResource(
                        Util.specialAttrToSmallResImgId(PlayerInfo.getInstance().spacialattr));
                prizeShowLayout.getChildAt(1).setVisibility(View.GONE);
                prizeShowLayout.getChildAt(2).setVisibility(View.GONE);
            }
            // ---------------------------------

            View btnView = layout.findViewById(R.id.challenge_item_btn);
            // The player cannot challenge themself, so their row's action button is hidden.
            btnView.setVisibility(View.INVISIBLE);
            powerView.setText(mCurrentListData.get(position).mFighting + "");
        }

        // 添加item 的点击事件
        if (mCurrentListData.get(position).mType == 0) {
            // Only opponent rows get a row tap listener. It clears every visible highlight and
            // then highlights the tapped row.
            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 初始化 PK和复仇模式下的背景图片
                    int targetResId_1;
                    int targetResId_2;
                    int targetResId_3;
                    // Revenge mode has no separate player background, so targetResId_3 is 0 there
                    // and player rows fall back to the normal background.
                    if (Challenge.pkType == 0) {
                        targetResId_1 = R.drawable.challenge_item_bg1;
                        targetResId_2 = R.drawable.challenge_item_bg2;
                        targetResId_3 = R.drawable.challenge_item_bg3;
                    } else {
                        targetResId_1 = R.drawable.revenge_item_bg;
                        targetResId_2 = R.drawable.revenge_item_bg2;
                        targetResId_3 = 0;
                    }
                    // ----------------- 恢复所有可见的Item的背景------------------------------
                    for (int i = 0; i < mMyListView.getChildCount(); i++) {
                        // Only rows currently attached to the list are reset. Rows scrolled off
                        // screen are rebuilt by getView, which reads mSelectedPos.
                        View child = mMyListView.getChildAt(i);
                        int childPos = mMyListView.getPositionForView(child); // 是ListView2获取View在第几个位置
                        if (mCurrentListData.get(childPos).mType == 0) {
                            child.findViewById(R.id.item_bg).setBackgroundResource(targetResId_1);
                        } else {
                            if (targetResId_3 != 0) {
                                child.findViewById(R.id.item_bg).setBackgroundResource(targetResId_3);
                            } else {
                                child.findViewById(R.id.item_bg).setBackgroundResource(targetResId_1);
                            }
                        }
                    }
                    // ----------------------------------------------------------
                    // ------------- 选中自己的这个位置 点击者的背景-------------------
                    if (mCurrentListData.get(position).mType == 0) {
                        v.findViewById(R.id.item_bg).setBackgroundResource(targetResId_2);
                    } else {
                        if (targetResId_3 != 0) {
                            v.findViewById(R.id.item_bg).setBackgroundResource(targetResId_3);
                        } else {
                            v.findViewById(R.id.item_bg).setBackgroundResource(targetResId_2);
                        }
                    }
                    // ----------------------------------------------------
                    mSelectedPos = position;
                }
            });
        }
        // Every built row is recorded, and this call is also the point where the pending swap
        // animation can start.
        cacheViews(position, layout);
        return layout;
    }

    @SuppressWarnings("deprecation")
    public void showCantPk(RefusePK refusePK) {
        // A null mClickButton means no button has been tapped yet, so nothing is shown.
        if (mClickButton != null) {
            // Starting from the button's right edge and bottom within its parent, the loop adds
            // each ancestor's left and top until it reaches a parent that is not a View. For
            // example, a button at right 80, top 10 and height 40 inside a row at top 300 gives
            // right 80 and bottom 350 (scroll offsets are not added).
            int right = mClickButton.getRight();
            int bottom = mClickButton.getTop() + mClickButton.getHeight();
            View v = mClickButton;
            while (true) {
                ViewParent p = v.getParent();
                if (p == null || !(p instanceof View)) {
                    break;
                }
                v = (View) p;

                bottom += v.getTop();
                right += v.getLeft();
            }
            View canPK = mChallengeActivity.findViewById(R.id.challenge_cannot_pk);
            canPK.setBackgroundResource(R.drawable.challenge_can_not_pk);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) canPK.getLayoutParams();
            // The overlay's bottom is placed level with the button's bottom, starting 10 px left
            // of the button's right edge. The cast needs the overlay's parent to be a
            // RelativeLayout. The image is the same whichever RefusePK value is passed.
            params.leftMargin = right - 10;
            params.topMargin = bottom - canPK.getHeight();
            canPK.setLayoutParams(params);

            // 显示
            canPK.setVisibility(View.VISIBLE);
            // Removing any pending hide first means repeated taps restart the 1.6 s timer instead
            // of hiding early.
            mAniHandler.removeCallbacks(mHideCannotPK);
            mAniHandler.postDelayed(mHideCannotPK, 1600);
        }
    }

    public void showChallengeList(ArrayList<ChallengerInfo> tempChallengeList,
            AnimationData animationData) throws JSONException {
        // With no old list, or when the animation cannot run, this loads the new list straight
        // away and shows the be-challenged notice.
        ZLog.d(LOG_TAG, "showChallengeList.......");
        mListData = tempChallengeList;
        // The old list is the ranking before the last fight. If it is present, it is shown first
        // and animated toward the new order.
        ArrayList<ChallengerInfo> mOLdListData = animationData.getOldListData();
        if (mOLdListData != null) {
            // 加载旧的数据,并执行播放动画
            ZLog.d(LOG_TAG, "加载旧的数据，并执行动画 mOLdListData.size(): " + mOLdListData.size() + " mListData.size():"
                    + mListData.size());
            int playerPosition = getPlayerPosition(mOLdListData);
            int npcPosition = getNpcPosition(mOLdListData, animationData.getNpcId());
            // If the NPC is not in the old list, the single-argument loadView loads the new list.
            // On this path noticeBeChallenge is not called.
            if (npcPosition == -1) {
                loadView(mListData);
                return;
            }
            mPlayerPositionForAni = playerPosition;
            mNpcPositionForAni = npcPosition;

            // For example, with the NPC at 2 and the player at 5, rows 2, 3 and 4 are made
            // non-attackable. The run then swaps 5↔4, 4↔3 and 3↔2, after which changeLocation sees
            // 2 > 2 as false and finishes.
            for (int i = npcPosition; i < playerPosition; i++) {
                mOLdListData.get(i).ispk = 0;// 设置NPC到玩家之间的对手为不可攻击状态
            }

            // The old list is only shown when the player sits below the NPC. Otherwise the code
            // falls through and shows the new list.
            if (playerPosition > npcPosition && npcPosition >= 0) {
                loadView(mOLdListData, playerPosition);
                return;
            }
        }

        int playerPosition = getPlayerPosition(mListData);
        loadView(mListData, playerPosition);
        // Called only when the new list is loaded directly; the animated path does not show this
        // notice.
        noticeBeChallenge();
    }

    public void setSelectedPos(int pos) {
        mSelectedPos = pos;
    }

    public void showRenvengeList(ArrayList<ChallengerInfo> tempChallengeList,
            AnimationData animationData) throws JSONException {
        ZLog.d(LOG_TAG, "showChallengeList.......");
        // The revenge list is never animated: animationData is not read and the list loads at
        // once.
        mListData = tempChallengeList;

        int playerPosition = getPlayerPosition(mListData);
        loadView(mListData, playerPosition);
        noticeBeChallenge();
    }

    public void showLoading() {
        // The list stays visible behind the spinner while the error text and retry button are
        // hidden.
        mChallengeActivity.findViewById(R.id.challenge_text_error).setVisibility(View.INVISIBLE);
        mMyListView.setVisibility(View.VISIBLE);

        btnOnLinePk.setVisibility(View.GONE);
        mProgerss.setVisibility(View.VISIBLE);
    }

    public void removeListViews() {
        mMyListView.setVisibility(View.GONE);
    }

    public void showNoNetwork() {
        mMyListView.setVisibility(View.INVISIBLE);
        // Both the list and the activity_rl area are hidden, leaving only the retry button, whose
        // click goes to mClickListener.
        mChallengeActivity.findViewById(R.id.activity_rl).setVisibility(View.INVISIBLE);

        btnOnLinePk.setVisibility(View.VISIBLE);
    }

    public void showServerError(Activity activity) {
        cancleLoading();
        mChallengeActivity.findViewById(R.id.challenge_text_error).setVisibility(View.INVISIBLE);
        // A duration of 0 is Toast.LENGTH_SHORT.
        Toast.makeText(activity, R.string.ServerError, 0).show();
        mMyListView.setVisibility(View.VISIBLE);
    }

    private void cacheViews(int position, View view) {
        ZLog.d(LOG_TAG, "beginAnimation: " + beginAnimation + " mPlayerPositionForAni:"
                + mPlayerPositionForAni + " mNpcPositionForAni:" + mNpcPositionForAni
                + " position:" + position + "  view:" + view);
        // A later build for the same position replaces the earlier view, so after a swap and
        // rebind the map points at the current rows.
        mapViews.put(String.valueOf(position), view); // 缓存resultview

        // 激活动画
        if (!beginAnimation && mPlayerPositionForAni > mNpcPositionForAni && mNpcPositionForAni >= 0) {
            // Both the player's row and the row above it must be built before the first step can
            // measure their tops and animate them.
            if (mapViews.get(String.valueOf(mPlayerPositionForAni)) != null &&
                    mapViews.get(String.valueOf(mPlayerPositionForAni - 1)) != null) {
                ZLog.d(LOG_TAG, "entry");
                beginAnimation = true;
                invokeAnimation();
            }
        }
    }

    private void changeLocation(int playerPosition, int npcPosition) {
        try {
            ZLog.d(LOG_TAG, "change playPosition:" + playerPosition);
            // 获取位于上方的一个视图
            playerView = mapViews.get(String.valueOf(playerPosition));
            // The row above the player is the one the player swaps places with in this step.
            preView = mapViews.get(String.valueOf(playerPosition - 1));

            // 开启动画
            if (playerPosition > npcPosition && playerPosition >= 0) {
                // 设置动画
                if (preView == null) {
                    // If either row has no recorded view, the run ends and the new list is loaded.
                    ZLog.d(LOG_TAG, "preView is null");
                    finishAnimation();
                } else if (playerView == null) {
                    ZLog.d(LOG_TAG, "playerView is null");
                    finishAnimation();
                } else {
                    // getTop values are in the list's coordinates. If the player's row is not
                    // below the one above it, the views cannot be swapped visually, so the run
                    // finishes.
                    int top1 = playerView.getTop();
                    int top2 = preView.getTop();
                    if (top1 <= top2) {
                        ZLog.d(LOG_TAG, "top1<=top2 top1:" + playerView + "  preView:" + preView);
                        finishAnimation();
                    } else {
                        ZLog.d(LOG_TAG, "top1:" + top1 + "  top2:" + top2);
                        // The two rows trade places by the gap between their tops. For example,
                        // with top1 = 300 and top2 = 200, the player row moves by -100 and the row
                        // above by +100 over 500 ms. The layout itself only changes when
                        // endAnimation swaps the data.
                        translateAnimation1 = new TranslateAnimation(0, 0, 0, top2 - top1);
                        ZLog.d(LOG_TAG, "new translateAnimation1...");
                        translateAnimation1.setDuration(500);
                        translateAnimation2 = new TranslateAnimation(0, 0, 0, top1 - top2);
                        ZLog.d(LOG_TAG, "new translateAnimation2...");
                        translateAnimation2.setDuration(500);

                        // Each listener tracks one of the two animations. The data swap waits
                        // until both have ended.
                        translateAnimation1.setAnimationListener(listener1);
                        translateAnimation2.setAnimationListener(listener2);

                        playerView.startAnimation(translateAnimation1);
                        preView.startAnimation(translateAnimation2);
                        ZLog.d(LOG_TAG, "start...");
                    }
                }
            } else {
                // 如果已经超过NPC的位置，不再出现动画
                ZLog.d(LOG_TAG, "finishAnimation.....");
                // Reached once the player index has reached the NPC index, which is the normal end
                // of the run.
                finishAnimation();
            }
        } catch (Exception e) {
            // Any failure while animating is rethrown as a RuntimeException carrying the original
            // message.
            throw new RuntimeException("改变位置失败:" + e);
        }
    }

    private void changePosition(int pos1, int pos2) {
        // This swaps the two entries in the list currently on screen, which is the old list during
        // an animation. notifyDataSetChanged then rebinds the rows in their new order.
        ChallengerInfo info = mCurrentListData.get(pos1);
        mCurrentListData.set(pos1, mCurrentListData.get(pos2));
        mCurrentListData.set(pos2, info);

        notifyDataSetChanged();
    }

    /**
     * 动画结束后交换位置,并继续下一次动画
     */
    private void endAnimation() {
        ZLog.d(LOG_TAG, "onAnimationEnd..");
        try {
            // The list scrolls so the moving row stays in view, three rows below the top. For
            // example, a player index of 7 scrolls to 4, and 2 clamps to 0.
            int scroolPosition = (mPlayerPositionForAni - 3) < 0 ? 0 : (mPlayerPositionForAni - 3);
            mMyListView.smoothScrollToPosition(scroolPosition);
            // The swap happens before the index is decreased, so the next step animates the
            // player's new row against the one now above it.
            changePosition(mPlayerPositionForAni, mPlayerPositionForAni - 1);
            mPlayerPositionForAni--;
            ZLog.d(LOG_TAG, "playerPosition:" + mPlayerPositionForAni);
            // The next step is queued through the handler rather than called directly, so it runs
            // after the rebind triggered by the swap.
            if (beginAnimation && !finishAnimation && animation1Finished1
                    && animation1Finished2) {
                invokeAnimation();
            }
        } catch (Exception ex) {
            ZLog.d(LOG_TAG, "onAnimationEnd failed:" + ex);
            throw new RuntimeException(ex);
        }
    }

    /**
     * 取消动画
     */
    public void cancelAnimation() {
        // Unlike finishAnimation, this posts no new list. The list keeps whatever order it had
        // when it was cancelled, and touch is re-enabled.
        finishAnimation = true;
        if (playerView != null) {
            playerView.clearAnimation();
        }
        if (preView != null) {
            preView.clearAnimation();
        }
        mMyListView.setEnabled(true);
        mMyListView.setTouchable(true);// ListView2的触摸也需要应用或者非应用
    }

    /**
     * 分发一个消息要求展示真实的列表
     */
    private void finishAnimation() {
        finishAnimation = true;
        mMyListView.setEnabled(true);
        mMyListView.setTouchable(true);// ListView2的触摸也需要应用或者非应用
        // The new list is loaded through the handler, so loadView runs after the current callback
        // returns. The Object overload then finds the player's index again.
        Message msg = Message.obtain();
        msg.obj = mListData;
        msg.what = LOAD_LIST_VIEW;
        mHandler.sendMessage(msg);
    }

    private Animation.AnimationListener listener1 = new Animation.AnimationListener() {

        // Whichever of the two animations ends last calls endAnimation; the first one to end only
        // sets its own flag.
        public void onAnimationEnd(Animation animation) {
            animation1Finished1 = true;
            if (animation1Finished1 && animation1Finished2) {
                endAnimation();
            }
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
            animation1Finished1 = false;
        }
    };

    private Animation.AnimationListener listener2 = new Animation.AnimationListener() {

        @SuppressLint("NewApi")
        public void onAnimationEnd(Animation animation) {
            // Mirrors listener1 for the row above the player.
            animation1Finished2 = true;
            if (animation1Finished1 && animation1Finished2) {
                endAnimation();
            }
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
            animation1Finished2 = false;
        }
    };

    /**
     * 获取NPC的位置
     * 
     * @param list
     * @param npcId
     * @return
     */
    private int getNpcPosition(List<ChallengerInfo> list, int npcId) {
        // Looks the NPC up by mId; -1 means it is missing from the list.
        int ret = getPositionByID(list, npcId);
        ZLog.d(LOG_TAG, "获取位置.... npcPosition: " + ret);
        return ret;
    }

    /**
     * 获取玩家占位置
     */
    private int getPlayerPosition(List<ChallengerInfo> list) {
        // The player's row is the first with mType == 1; -1 means there is none, which makes
        // loadView skip selection.
        int ret = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).mType == 1) {
                ret = i;
                break;
            }
        }
        ZLog.d(LOG_TAG, "获取位置.... playerPosition:" + ret);
        return ret;
    }

    private int getPrizeImg(int type) {
        int resId;
        // Prize types 0 to 4 each map to one icon.
        switch (type) {
            case 0: {
                resId = R.drawable.challenge_gold_img;
                break;
            }
            case 1: {
                resId = R.drawable.challenge_missile;
                break;
            }
            case 2: {
                resId = R.drawable.challenge_mine;
                break;
            }
            case 3: {
                resId = R.drawable.challenge_defense;
                break;
            }
            case 4: {
                resId = R.drawable.challenge_speed;
                break;
            }
            default: {
                // Any other prize type throws, which stops getView from building the row.
                throw new RuntimeException("not find type =" + type);
            }
        }
        return resId;
    }

    // 排名排名，根据排名显示图片
    private void handlerRank(int ranking, View layout) {
        View text_layout = layout.findViewById(R.id.ranking_text_layout);
        View rankImg = layout.findViewById(R.id.ranking_img);
        TextView numText = (TextView) layout.findViewById(R.id.ranking_textView);
        TextView numDanWei = (TextView) layout.findViewById(R.id.num_danwei);

        // For ranks above 3, the number is shown as text and the image is hidden.
        if (ranking > 3) {

            rankImg.setVisibility(View.INVISIBLE);
            text_layout.setVisibility(View.VISIBLE);

            if (ranking >= 100000) {
                // From 100000 up, the rank is shown in units of ten thousand with the unit label
                // visible. For example, 123456 shows "12".
                int num = ranking / 10000;
                numText.setText(num + "");
                numDanWei.setVisibility(View.VISIBLE);
            } else {
                numText.setText(ranking + "");
                numDanWei.setVisibility(View.GONE);
            }

            // Ranks 4 to 10 hide the circle decoration; ranks above 10 keep it.
            if (ranking <= 10) {
                View circle = layout.findViewById(R.id.challenge_circle);
                circle.setVisibility(View.GONE);
            }

        } else {
            // Ranks 1 to 3 use medal images. A rank of 0 or below also lands here, but no image is
            // set for it.
            text_layout.setVisibility(View.GONE);
            rankImg.setVisibility(View.VISIBLE);

            if (ranking == 1) {
                rankImg.setBackgroundResource(R.drawable.challenge_ranking_1);
            }
            if (ranking == 2) {
                rankImg.setBackgroundResource(R.drawable.challenge_ranking_2);
            }
            if (ranking == 3) {
                rankImg.setBackgroundResource(R.drawable.challenge_ranking_3);
            }
        }
    }

    /**
     * A separate Handler used only for the overlay-hide timer, so removeCallbacks here touches
     * nothing queued on mHandler.
     */
    private Handler mAniHandler = new Handler();
    private Runnable mHideCannotPK = new Runnable() {

        @Override
        public void run() {
            hideCantPk();
        }
    };

    private void hideCantPk() {
        mChallengeActivity.findViewById(R.id.challenge_cannot_pk).setVisibility(View.INVISIBLE);
    }

    private void init(Activity activity) {
        // init expects the activity's content view, with these ids, to be set already.
        mProgerss = (ProgressBar) activity.findViewById(R.id.challenge_progress);
        btnOnLinePk = activity.findViewById(R.id.click_challenge_no_net);
        btnOnLinePk.setOnClickListener(mClickListener);

        initList(activity);
    }

    private void initList(Activity activity) {
        mMyListView = (ListView2) activity.findViewById(R.id.challenge_list);
        // The divider height is in pixels.
        mMyListView.setDividerHeight(5);

        // 取消ScrollBar
        mMyListView.setVerticalScrollBarEnabled(false);

        // Tap handling is layered: the activity's item listener is set on the list, while getView
        // also puts its own listeners on each row and button.
        mMyListView.setOnItemClickListener(mItemClickListener); // 设置点击item的事件
    }

    /**
     * 消息发送器
     */
    @SuppressLint("HandlerLeak")
    private void initMsgHandler() {
        // The no-argument Handler binds to the current thread's Looper, so messages run on the
        // thread that built the adapter.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case INVOKE_ANIMATION: // 调用
                        // Touch stays off during each step. Only cancelAnimation or
                        // finishAnimation turns it back on.
                        mMyListView.setEnabled(false);// 动画期间不能让用户再操作了
                        mMyListView.setTouchable(false);
                        changeLocation(mPlayerPositionForAni, mNpcPositionForAni);
                        break;
                    case LOAD_LIST_VIEW: // 加载真实列表
                        // msg.obj carries the list from finishAnimation into the Object overload
                        // of loadView.
                        loadView(msg.obj);
                        break;
                    default:
                        throw new RuntimeException("错误的消息ID：" + msg.what);
                }
            }
        };
    }

    private void invokeAnimation() {
        // Queues a single animation step; changeLocation runs when mHandler handles it.
        Message msg = Message.obtain();
        msg.what = INVOKE_ANIMATION;
        mHandler.sendMessage(msg);
    }

    private void loadView(List<ChallengerInfo> list, int playerPosition) {
        ZLog.d(LOG_TAG, "load view....list.size= " + list.size() + " playerPosition= "
                + playerPosition);
        // Selection and player extraction only happen for a non-empty list in which the player was
        // found. Otherwise the list is shown as it is.
        if (list != null && list.size() > 0 && playerPosition >= 0) {
            // The player's row is taken before any removal, so getPkInfo and noticeBeChallenge can
            // still read it in revenge mode.
            mPlayerChallengeInfo = list.get(playerPosition);

            if (Challenge.pkType == 1) {
                // In revenge mode the caller's list is changed in place to drop the player's own
                // row.
                list.remove(playerPosition); // 去除自己的item
            }

            mCurrentListData = list;
            // The adapter is reattached on each load, which resets the list's scroll state before
            // setSelection.
            mMyListView.setAdapter(ChallengeListShower.this);

            ZLog.d(LOG_TAG, "playerLoaction:" + playerPosition + ", list size: " + list.size());
            mMyListView.setSelection(playerPosition);

            // Near the top, the selection moves three rows up so the player's row appears a few
            // rows down. For example, index 6 selects 3, index 2 selects 0, and index 12 keeps 12.
            if (playerPosition < 9) {// 前2页
                int i = 0;
                if ((playerPosition - 3) > 0) {
                    i = playerPosition - 3;
                }
                ZLog.d(LOG_TAG, "smooth:" + i);
                mMyListView.setSelection(i);
            }
        } else {
            mCurrentListData = list;
            mMyListView.setAdapter(ChallengeListShower.this);
        }
        // Invalidating and then notifying makes the list drop its old row views and rebuild every
        // row from the new data.
        notifyDataSetInvalidated();
        notifyDataSetChanged();
    }

    /**
     * 加载列表
     * 
     * @param object
     */
    private void loadView(Object object) {
        // The object must be a List of ChallengerInfo, which is what finishAnimation sends.
        @SuppressWarnings("unchecked")
        List<ChallengerInfo> list = (List<ChallengerInfo>) object;

        int playerPosition = getPlayerPosition(list);
        loadView(list, playerPosition);
    }

    private void noticeBeChallenge() {
        // When the server marks the player as challenged, a notice shows their current rank in the
        // formatted message.
        if (mPlayerChallengeInfo != null && mPlayerChallengeInfo.isBeChallenge == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mChallengeActivity);

            builder.setMessage(String.format(
                    mChallengeActivity.getResources().getString(R.string.MESSAGE_ORDER_DOWN),
                    mPlayerChallengeInfo.mRanking));
            builder.setPositiveButton(R.string.BUTTON_CONFIRM, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * 提示购买油的对话框
     */
    private void showBuyOilDialog() {
        final MyDialog3ButtonText dialog = new MyDialog3ButtonText(mChallengeActivity);
        // Only the right button gets a handler here: it starts the oil purchase in the activity
        // and then closes the dialog.
        dialog.setTextResource(R.string.buy_oil);
        dialog.setOnClickListener(MyDialog3Button.Button.RIGHT, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mChallengeActivity.buyOil();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showRankDistanceDialog(final ChallengerInfo challengerInfo) {
        // When mPlayRank is below 0, the tap does nothing.
        if (ChallengeListParser.mPlayRank >= 0) {// mPlayRank为玩家当前排名 < 0时，说明数据不正常
            int stringId = R.string.MESSAGE_RANK_OVERMAX;
            // mSubPkRank is cleared on every call and set true only when the fight starts within
            // the allowed gap.
            FinishRevenge.mSubPkRank = false;
            final int limitation = 5;

            // Ranks grow downward. For example, with the player at 20, a target at 25 gets the
            // OVERMAX1 dialog, 16 fights at once, and 10 gets the OVERMAX dialog.
            if (challengerInfo.mRanking > ChallengeListParser.mPlayRank) {// 点击对象排名 > 自己排名
                stringId = R.string.MESSAGE_RANK_OVERMAX1;

            } else if (challengerInfo.mRanking >= ChallengeListParser.mPlayRank - limitation) {// 排名差距在limitation内
                FinishRevenge.mSubPkRank = true;
                try {
                    ChallengeEventRecord.beginPK();
                    mChallengeActivity.getPkInfo(mChallengeActivity, mPlayerChallengeInfo, challengerInfo);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                return;
            }
            // Both dialog cases let the player confirm anyway, with mSubPkRank left false.
            AlertDialog.Builder builder = new AlertDialog.Builder(mChallengeActivity);
            builder.setTitle(stringId);

            ZLog.d("showRankDistanceDialog", "mRanking: " + challengerInfo.mRanking);

            builder.setPositiveButton(R.string.BUTTON_CONFIRM, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    try {
                        ChallengeEventRecord.beginPK(); // 记录由于PK操作导致对各种参数的影响
                        mChallengeActivity.getPkInfo(mChallengeActivity, mPlayerChallengeInfo,
                                challengerInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Unlike the button's own path, a JSONException here is rethrown instead
                        // of shown as a toast.
                        throw new RuntimeException(e);
                    }
                }
            });
            builder.setNegativeButton(R.string.BUTTON_CANCEL, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * The value selects nothing in showCantPk as written; both values show the same overlay.
     */
    public enum RefusePK {
        CANT_PK, CANT_REVENGE
    }
}
