/*
 * Positions the player and NPC markers along the small-map progress line. The constructor measures
 * the line width and reads each marker row's base left margin. It then picks how many NPC markers
 * exist from the race type and sets their starting positions. After that, updatePosition turns a
 * progress fraction into a left margin, showOrHideRank toggles one NPC marker, and restart moves
 * every marker back to the start.
 */
package com.galvivia.crazyspeed.view2d.game;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.play.Race;
import com.galvivia.crazyspeed.play.data.RaceDescriptor;
import com.galvivia.crazyspeed.play.data.RaceInfo;
import com.galvivia.crazyspeed.util.Handler2D;
import com.belletra.gui.customview.ViewMeasureUtils;

/**
 * 本类为视图效果:小地图,名次位置更新
 *
 */
public class SmallMapLayout {
    private Activity mActivity;
    /**
     * 玩家进度
     */
    private View mPlayerProgress;
    /**
     * npc进度,最多6个;
     */
    private View npcProgressViews[];
    /**
     * 轨道线总宽度,pix为单位;
     */
    private int mLineWidthTotal;
    /**
     * 非玩家排名进度条距离左边界的最小pix;
     */
    private int mNPCMinLeft;
    /**
     * 玩家排名进度条初始offset;
     */
    private int mPlayerRankingMarginLeft;
    /**
     * 非玩家排名进度条初始offset;
     */
    private int mNpcRankingMarginLeft;

    /**
     * 该类初始化
     *
     * @param activity 上下文
     * @param layout   activity界面View
     * @param mRaceInfo
     */
    public SmallMapLayout(Activity activity, View layout, RaceInfo mRaceInfo) {
        Race.RaceType type = mRaceInfo.getRaceType();
        mActivity = activity;
        // 5 dp in pixels is the smallest offset an NPC marker can get from updatePosition.
        mNPCMinLeft = dip2px(mActivity, 5);
        Drawable drawable = mActivity.getResources().getDrawable(R.drawable.game_progress_line);
        int width = drawable.getIntrinsicWidth();
        // The line's drawable width is scaled to screen pixels, so a fraction of it gives a pixel
        // offset along the drawn line.
        int total = ViewMeasureUtils.pxWithDpToPxWithScale_X(activity, width);
        mLineWidthTotal = total;
        // Both base margins are read as inflated, before any updatePosition call changes these
        // same views' margins. They are added to every later offset.
        mPlayerRankingMarginLeft = ((ViewGroup.MarginLayoutParams) layout.findViewById(R.id.player_progress_layout).getLayoutParams()).leftMargin;
        mNpcRankingMarginLeft = ((ViewGroup.MarginLayoutParams) layout.findViewById(R.id.npc).getLayoutParams()).leftMargin;
        int npcCount = 0;
        RelativeLayout npcLayout = (RelativeLayout) layout.findViewById(R.id.npc);
        // NORMAL uses all six NPC markers. ELIMINATE uses five and hides the sixth, and TIMING
        // hides the whole npc row, which leaves npcProgressViews empty.
        switch (type) {
            case NORMAL:
                npcCount = 6;
                break;
            case ELIMINATE:
                npcCount = 5;
                npcLayout.getChildAt(5).setVisibility(View.GONE);
                break;
            case TIMING:
                npcLayout.setVisibility(View.GONE);
                break;
            default:
                throw new RuntimeException("not find mRaceType=" + type);
        }
        mPlayerProgress = layout.findViewById(R.id.player_progress_layout);
        npcProgressViews = new View[npcCount];
        for (int i = 0; i < npcCount; ++i) {
            npcProgressViews[i] = npcLayout.getChildAt(i);
        }
        if (type == Race.RaceType.ELIMINATE && mRaceInfo.getRaceDescriptor().mode == RaceDescriptor.RaceMode.SINGLE) {
            // In a single-player elimination race the NPCs start ahead of the player in equal
            // steps. num is 7, so NPC 0 gets 6/7, NPC 4 gets 2/7 and the player gets 1/7. These
            // positions are sent through Handler2D rather than updatePosition.
            float num = npcCount + 2;
            for (int j = 0; j < npcCount; ++j) {
                float fPercent = (num - (j + 1)) / num;
                Handler2D.updateProgress(fPercent, j);
            }
            Handler2D.updateProgress((num - (npcCount + 1)) / num, -1);
        }
        if (mRaceInfo.getRaceDescriptor().mode == RaceDescriptor.RaceMode.MULIT) {
            // In multiplayer, only NPC marker index 0 stays visible.
            for (int x = 1; x < npcCount; ++x) {
                npcProgressViews[x].setVisibility(View.INVISIBLE);
            }
        }
        initSmallMapPosition(mRaceInfo);
    }

    /**
     * 重置状态
     */
    public void restart() {
        // 玩家进度
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPlayerProgress.getLayoutParams();
        // restart writes absolute margins: 0 for the player and mNPCMinLeft for each NPC, without
        // the base margins that updatePosition adds.
        layoutParams.leftMargin = 0;
        mPlayerProgress.setLayoutParams(layoutParams);
        // npc进度
        for (int i = 0; i < npcProgressViews.length; i++) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) npcProgressViews[i].getLayoutParams();
            lp.leftMargin = mNPCMinLeft;
            npcProgressViews[i].setLayoutParams(lp);
        }
    }

    /**
     * 更新其他玩家是否显示在小地图进度上;
     *
     * @param playerID   玩家id
     * @param shouldHide true为隐藏
     */
    public void showOrHideRank(int playerID, boolean shouldHide) {
        if (shouldHide) {
            npcProgressViews[playerID].setVisibility(View.INVISIBLE);
        } else {
            npcProgressViews[playerID].setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新比赛进度标识的位置;
     *
     * @param fPercent 进度比[0,1]..
     * @param playerID 玩家id
     */
    public void updatePosition(float fPercent, int playerID) {
        // The fraction is scaled to the line width and truncated; with a 300 px line, 0.5 gives
        // 150. The player's margin is that value plus its base margin. An NPC's value is first
        // raised to at least mNPCMinLeft, so 0.0 gives mNPCMinLeft plus the NPC base margin.
        int maxX = (int) (mLineWidthTotal * fPercent);
        if (playerID == -1) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPlayerProgress.getLayoutParams();
            layoutParams.leftMargin = maxX + mPlayerRankingMarginLeft;
            mPlayerProgress.setLayoutParams(layoutParams);
        } else {
            // 不小于最小左边距
            if (maxX < mNPCMinLeft) {
                maxX = mNPCMinLeft;
            }
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) npcProgressViews[playerID].getLayoutParams();
            lp.leftMargin = maxX + mNpcRankingMarginLeft;
            npcProgressViews[playerID].setLayoutParams(lp);
        }

    }

    /**
     * 将DP转换为PX ;
     */
    private int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel; for example, at density 1.5,
        // 5 dp is 7.5 and becomes 8.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 初始化时初始化各人的位置;
     *
     * @param mRaceInfo
     */
    private void initSmallMapPosition(RaceInfo mRaceInfo) {
        // The player is always placed at 0 first. NPC markers are placed at 0 for normal races
        // (only index 0 in multiplayer) and at index 0 for multiplayer elimination. No NPC is
        // placed here for single elimination, which already got spread positions in the
        // constructor, or for timed races, which have no NPCs.
        updatePosition(0, -1);
        switch (mRaceInfo.getRaceType()) {
            case NORMAL:
                if (mRaceInfo.getRaceDescriptor().mode == RaceDescriptor.RaceMode.MULIT) {
                    updatePosition(0, 0);
                } else {
                    for (int i = 0; i < 6; ++i) {
                        updatePosition(0, i);
                    }
                }
                break;
            case ELIMINATE:
                if (mRaceInfo.getRaceDescriptor().mode == RaceDescriptor.RaceMode.MULIT) {
                    updatePosition(0, 0);
                }
                break;
            case TIMING:
                break;
            default:
                throw new RuntimeException("not find mRaceType=" + mRaceInfo.getRaceType());
        }
    }
}
