/*
 * Builds and drives the in-race 2D overlay for normal, timed and elimination races. The
 * constructor inflates one layout, and init wires the pieces into it: the small-map progress view,
 * the rank labels, the item buttons, the control-mode toggle, the pause button and the
 * special-attribute badge. The game then pushes state through the public update methods (time,
 * speed, rank, progress, countdown, eliminations, timeout flash). Each of these looks up views in
 * the same inflated tree and changes their image or visibility. SmallMapLayout, ItemLayout and
 * PauseLayout each hold views from that tree, so restart, disableButton and enableButton pass the
 * call on to them and to the mode toggle.
 */
package com.galvivia.crazyspeed.view2d.game;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.play.Race;
import com.galvivia.crazyspeed.play.data.RaceDescriptor;
import com.galvivia.crazyspeed.play.data.RaceInfo;
import com.galvivia.crazyspeed.play.data.RuntimeGameInfo;
import com.galvivia.crazyspeed.util.Handler3D;
import com.galvivia.crazyspeed.view2d.init2d.Init;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.util.Util;
import com.belletra.f3d.util.WooUtils;

/**
 * 普通比赛,计时赛,淘汰赛的2D界面效果;
 */
public final class NormalRaceLayout {
    /**
     * 上下文
     */
    private Activity mActivity;
    /**
     * 比赛类型
     */
    private Race.RaceType mRaceType;
    /**
     * 本场比赛信息
     */
    private RaceInfo mRaceInfo;

    /**
     * 2D界面View
     */
    private View mView;
    /**
     * 小地图
     */
    private SmallMapLayout mSmallMap;
    /**
     * 暂停按钮
     */
    private PauseLayout mPauseLayout;
    /**
     * 道具按钮使用layout
     */
    private ItemLayout mItemLayout;
    /**
     * 玩家排名textView
     */
    private TextView mPlayerRank;
    /**
     * npc排名textView数组
     */
    private TextView[] mNpcRank;
    /**
     * 操作模式切换按钮
     */
    private View control;

    /**
     * 供外部获取2D界面实例;
     *
     * @return View mView;
     */
    public View get2DView() {
        return mView;
    }

    /**
     * @param activity 上下文
     * @param raceInfo 本场比赛信息
     */
    public NormalRaceLayout(Activity activity, RaceInfo raceInfo) {
        mActivity = activity;
        // The race type is read once here. initRanking and SmallMapLayout pick their setup from
        // it, and both throw a RuntimeException during construction for a type they do not handle.
        mRaceType = raceInfo.getRaceType();
        mRaceInfo = raceInfo;
        init();
    }

    public void init() {
        LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every init step below finds its views inside mView, so inflation must come first. The
        // tree is inflated with no parent, so the caller still has to add get2DView's result to a
        // container.
        mView = mInflater.inflate(R.layout.game_view_2d_normal, null);
        // SmallMapLayout reads margins and the npc children from mView in its constructor, so it
        // is built right after inflation.
        initSmallMap();
        initRanking();
        initItem();
        initGravity();
        initPause();
        initSpecialAttribute();
    }

    /**
     * 重新开始游戏，重置一些个东西;
     */
    public void restart() {
        // Only item effects, item cooldowns and map markers are reset; the rank labels, time,
        // speed and control mode keep their current state.
        clearAllItemAnim();
        clearAllItemsCD();
        mSmallMap.restart();
    }

    /**
     * 禁用游戏中所有跟用户操作有关的按钮们..
     */
    public void disableButton() {
        // setEnabled(false) is what stops the toggle's OnTouchListener from firing, because a View
        // only passes touches to that listener while it is enabled.
        mItemLayout.disableButton();
        mPauseLayout.disableButton();
        control.setEnabled(false);
        control.setClickable(false);
    }

    /**
     * 启用游戏中相关按钮..
     */
    public void enableButton() {
        mItemLayout.enableButton();
        mPauseLayout.enableButton();
        control.setEnabled(true);
        control.setClickable(true);
    }

    /**
     * 清掉所有玩家使用道具后存在的动画更改;
     */
    void clearAllItemAnim() {
        // Only the hit and aim images have their animations cleared; the bomb images and the item
        // notice are just hidden with GONE.
        View gameHitImg = mView.findViewById(R.id.game_hit_img);
        gameHitImg.clearAnimation();
        gameHitImg.setVisibility(View.GONE);

        View gameBeAimImg = mView.findViewById(R.id.game_be_aim_img);
        gameBeAimImg.clearAnimation();
        gameBeAimImg.setVisibility(View.GONE);

        View bombImg1 = mView.findViewById(R.id.game_got_hit_view_missle_mine1);
        bombImg1.setVisibility(View.GONE);

        View bombImg2 = mView.findViewById(R.id.game_got_hit_view_big1);
        bombImg2.setVisibility(View.GONE);
        View bombImg3 = mView.findViewById(R.id.game_got_hit_view_big2);
        bombImg3.setVisibility(View.GONE);

        mView.findViewById(R.id.item_notice).setVisibility(View.GONE);
    }

    private void initSmallMap() {
        mSmallMap = new SmallMapLayout(mActivity, mView, mRaceInfo);
    }

    /**
     * 更新道具数量
     *
     * @param what 道具类型
     */
    public void updateItemNum(int what) {
        mItemLayout.updateItemNum(what);
    }

    private void initPause() {
        mPauseLayout = new PauseLayout(mView);
    }

    private void initItem() {
        mItemLayout = new ItemLayout(mActivity, mView);
    }

    /**
     * 道具冷却时间
     *
     * @param itemType
     * @param duration
     */
    public void updateColdTimeOfItems(int itemType, long duration) {
        mItemLayout.updateColdTimeOfItems(itemType, duration);
    }

    public void clearAllItemsCD() {
        mItemLayout.clearAllItemsCD();
    }


    /**
     * 更新比赛进度;
     *
     * @param fPercent 进度,范围在[0,1]之间
     * @param playerID 玩家id,-1为本人
     */
    public void updateProgress(float fPercent, int playerID) {
        // playerID -1 moves the player's marker. Any other id indexes the NPC markers, so it must
        // be below the NPC count the map set up: 6 for normal, 5 for elimination, 0 for timed
        // races.
        mSmallMap.updatePosition(fPercent, playerID);
    }

    /**
     * 显示或隐藏小地图上的玩家标识(淘汰赛淘汰时隐藏)
     */
    public void showOrHideRank(int playerID, boolean shouldHide) {
        // playerID indexes the NPC markers only; -1 is not handled here.
        mSmallMap.showOrHideRank(playerID, shouldHide);
    }

    private void clickControl() {
        // Mode 0 shows the game_gravity icon and hides the arrows, and mode 1 shows game_touch and
        // the arrows. Any value other than 0 switches back to 0, so repeated taps alternate.
        // Handler3D gets the new mode before the arrows change, and Init.save runs last so it sees
        // the mode just chosen.
        if (PlayerInfo.getInstance().OperationMode == 0) {
            control.setBackgroundResource(R.drawable.game_touch);
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.MESSAGE_CAR_CONTROLLER_CLICK), Toast.LENGTH_SHORT).show();
            PlayerInfo.getInstance().OperationMode = 1;
            Handler3D.switchOperationMode(PlayerInfo.getInstance().OperationMode);
            showControlArrow(true);
        } else {
            control.setBackgroundResource(R.drawable.game_gravity);
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.MESSAGE_CAR_CONTROLLER_LEANS), Toast.LENGTH_SHORT).show();
            PlayerInfo.getInstance().OperationMode = 0;
            Handler3D.switchOperationMode(PlayerInfo.getInstance().OperationMode);
            showControlArrow(false);
        }
        Init.save(mActivity);
    }

    /**
     * 设置是否显示控制方向箭头
     *
     * @param isShow 是否显示,true为显示
     */
    public void showControlArrow(boolean isShow) {
        View left = mView.findViewById(R.id.control_left);
        View right = mView.findViewById(R.id.control_right);
        // The arrows are hidden with GONE rather than INVISIBLE, so they give up their layout
        // space.
        if (isShow) {
            left.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);
        } else {
            left.setVisibility(View.GONE);
            right.setVisibility(View.GONE);
        }
    }

    /**
     * 更新游戏计时;
     *
     * @param duration 计时时间
     * @param type     时间界面样式,0为正常模式,其他为红色高亮
     */
    public void updateTime(long duration, int type) {
        View time1 = mView.findViewById(R.id.game_time_minTen);
        View time2 = mView.findViewById(R.id.game_time_minOne);
        View time3 = mView.findViewById(R.id.game_time_secTen);
        View time4 = mView.findViewById(R.id.game_time_secOne);
        View time5 = mView.findViewById(R.id.game_time_msecTen);
        View time6 = mView.findViewById(R.id.game_time_msecOne);
        // colN is only a style index passed through to Util.showTime. It is 2 for type 0 and 7 for
        // any other type, and matches the plain or red colon images set alongside it.
        int colN = 0;
        View colon1 = mView.findViewById(R.id.game_time_colon1);
        View colon2 = mView.findViewById(R.id.game_time_colon2);
        // 正常时间冒号
        if (type == 0) {
            colon1.setBackgroundResource(R.drawable.game_maohao);
            colon2.setBackgroundResource(R.drawable.game_maohao);
            colN = 2;
        } else {
            colon1.setBackgroundResource(R.drawable.game_maohao_hong);
            colon2.setBackgroundResource(R.drawable.game_maohao_hong);
            colN = 7;
        }
        // 当前时间
        Util.showTime(time1, time2, time3, time4, time5, time6, duration, colN);
    }

    /**
     * 更新游戏时的当前速度;
     *
     * @param speed
     */
    public void updateSpeed(int speed) {
        // The compound assignment multiplies in floating point and casts back to int, truncating
        // the result. For example, a raw 130 becomes 32.5 and is shown as 32 in the game_speed
        // group.
        speed *= 0.25;
        ViewGroup group = (ViewGroup) mView.findViewById(R.id.game_speed);
        Util.showNum(group, mActivity, speed, 2, null);
    }

    /**
     * 更新排名,文字形式
     */
    public void updateRanking(int playerID, int rank) {
        // -1 is the local player. Any other id indexes mNpcRank, so it must be 0 to 5; in timed
        // races those entries are never filled.
        if (playerID == -1) {
            mPlayerRank.setText(rank + "");
        } else {
            mNpcRank[playerID].setText(rank + "");
        }
    }

    private void initRanking() {
        mPlayerRank = (TextView) mView.findViewById(R.id.game_player_rank);
        // Six slots are allocated for every race type, one per child of the npc layout, but only
        // NORMAL and ELIMINATE fill them.
        mNpcRank = new TextView[6];
        RelativeLayout npcLayout = (RelativeLayout) mView.findViewById(R.id.npc);
        switch (mRaceType) {
            case NORMAL:
                for (int i = 0; i < mNpcRank.length; i++) {
                    RelativeLayout relativeLayout = (RelativeLayout) npcLayout.getChildAt(i);
                    // Each NPC child is expected to be a RelativeLayout whose first child is the
                    // rank TextView; these casts depend on that structure.
                    mNpcRank[i] = (TextView) relativeLayout.getChildAt(0);
                }
                // The player starts in last place: 2 in a multiplayer race, or 7 in a single race,
                // behind six NPCs.
                if (mRaceInfo.getRaceDescriptor().mode == RaceDescriptor.RaceMode.MULIT) {
                    mPlayerRank.setText(2 + "");
                } else {
                    mPlayerRank.setText(7 + "");
                }
                break;
            case ELIMINATE:
                for (int i = 0; i < mNpcRank.length; i++) {
                    RelativeLayout relativeLayout = (RelativeLayout) npcLayout.getChildAt(i);
                    mNpcRank[i] = (TextView) relativeLayout.getChildAt(0);
                    // Labels follow the index, so i = 0 shows 1 and i = 5 shows 6.
                    mNpcRank[i].setText((i + 1) + "");
                }
                if (mRaceInfo.getRaceDescriptor().mode == RaceDescriptor.RaceMode.MULIT) {
                    mPlayerRank.setText(2 + "");
                } else {
                    // Single elimination starts the player at 6, which is last behind the five NPC
                    // markers SmallMapLayout keeps for elimination.
                    mPlayerRank.setText(6 + "");
                }
                break;
            case TIMING:
                // INVISIBLE hides the player rank but keeps its space. mNpcRank stays unfilled for
                // timed races.
                mPlayerRank.setVisibility(View.INVISIBLE);
                break;
            default:
                throw new RuntimeException("not find mRaceType=" + mRaceType);
        }
    }

    private void initGravity() {
        control = mView.findViewById(R.id.game_gravity);
        // The toggle's icon and arrow state are set from the current mode at creation, so the
        // overlay matches it before the first tap.
        if (PlayerInfo.getInstance().OperationMode == 0) {
            control.setBackgroundResource(R.drawable.game_gravity);
            showControlArrow(false);
        } else {
            control.setBackgroundResource(R.drawable.game_touch);
            showControlArrow(true);
        }
        control.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Toggling only on ACTION_DOWN means one press switches the mode once. Returning
                // true claims the gesture, and later events of it return false.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    clickControl();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 比赛倒计时;
     *
     * @param num
     */
    public void updateCountdown(final int num) {
        // The index is the countdown value itself, so num must be 0 to 8; for example, 3 shows
        // gold_num_3. Any negative num hides the image instead.
        final int[] countDownRes = new int[]{
                R.drawable.gold_num_0,
                R.drawable.gold_num_1, R.drawable.gold_num_2, R.drawable.gold_num_3,
                R.drawable.gold_num_4, R.drawable.gold_num_5, R.drawable.gold_num_6,
                R.drawable.gold_num_7, R.drawable.gold_num_8,
        };
        final ImageView number = (ImageView) mView.findViewById(R.id.countdown_img);
        if (num >= 0) {
            number.setVisibility(View.VISIBLE);
            if (number != null) {
                number.setBackgroundResource(countDownRes[num]);
            }
        } else {
            number.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 淘汰赛淘汰;
     */
    public void updateEliminated(final int num) {
        // The images start at 2, so num maps to index num - 2. For example, 4 shows
        // eliminate_eliminated_4. Valid values of num are 2 to 6, and any value below 2 changes
        // nothing.
        final int[] eliminateRes = new int[]{
                R.drawable.eliminate_eliminated_2,
                R.drawable.eliminate_eliminated_3,
                R.drawable.eliminate_eliminated_4,
                R.drawable.eliminate_eliminated_5,
                R.drawable.eliminate_eliminated_6,
        };
        final ImageView number = (ImageView) mView.findViewById(R.id.eliminated_img);
        if (num >= 2) {
            number.setVisibility(View.VISIBLE);
            if (number != null) {
                number.setBackgroundResource(eliminateRes[num - 2]);
            }
            // 一段时间后隐藏~
            WooUtils.mainThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    number.setVisibility(View.INVISIBLE);
                }
            }, 1400L);
        }
    }

    /**
     * 时间超时游戏得到的效果;
     *
     * @param isTimeOut  true为显示特效;false为去除特效;
     * @param isPlayWarn true为红色闪烁;false为黄色闪烁;该值只有在isTimeOut为true时才有用;
     */
    public void updateFlashTimeout(boolean isTimeOut, boolean isPlayWarn) {
        View gameTimeFlashBlock = mView.findViewById(R.id.game_time_flash_block);
        if (isTimeOut) {
            gameTimeFlashBlock.setVisibility(View.VISIBLE);
            if (isPlayWarn) {
                gameTimeFlashBlock.setBackgroundResource(R.drawable.eliminate_flash_red);
            } else {
                gameTimeFlashBlock.setBackgroundResource(R.drawable.eliminate_flash_yellow);
            }
            // A fresh animation is loaded and attached with setAnimation on every call with
            // isTimeOut true. Passing false clears it and hides the block.
            Animation ani = AnimationUtils.loadAnimation(mActivity, R.anim.anim_eliminate_countdown_title);
            gameTimeFlashBlock.setAnimation(ani);
        } else {
            gameTimeFlashBlock.clearAnimation();
            gameTimeFlashBlock.setVisibility(View.INVISIBLE);
        }
    }

    private void initSpecialAttribute() {
        View specialCarAttribute = mView.findViewById(R.id.specialCarAttribute_img);
        int specialIndex = RuntimeGameInfo.getInstance().getPlayerData().getSpacialattr();
        // The player's special attribute is mapped to a drawable. A result of 0 or less means
        // there is no image, so the badge is removed with GONE.
        int res = Util.specialAttrToNormalResImgId(specialIndex);
        if (res > 0) {
            specialCarAttribute.setBackgroundResource(res);
            specialCarAttribute.setVisibility(View.VISIBLE);
        } else {
            specialCarAttribute.setVisibility(View.GONE);
        }
    }
}
