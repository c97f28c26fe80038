/*
 * Shows the skill-upgrade screen as an Android activity and applies upgrades bought with in-game
 * money. The player picks a cell; the click listener records it in currView and setDetailInfo
 * fills the detail panel from that skill's current level, including the price held in upgradeGold.
 * The enhance button then checks the money, raises the level in PlayerInfo's skill tree, shifts
 * the matching last-used time by the change in cool time, deducts the price, reports and saves. A
 * step counter runs an optional guided walkthrough through dialogs and circle animations, and the
 * back action is blocked until the guide ends.
 */
package com.galvivia.crazyspeed.view2d.skill;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.main.BaseActivity;
import com.galvivia.crazyspeed.report.MyEvent;
import com.galvivia.crazyspeed.view2d.challenge.Challenge;
import com.galvivia.crazyspeed.view2d.dialog.MyDialog3Button;
import com.galvivia.crazyspeed.view2d.dialog.MyDialogItemGuide;
import com.galvivia.crazyspeed.view2d.init2d.Init;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.skill.passive.SKMineHit;
import com.galvivia.crazyspeed.view2d.store.StoreBuyGold;
import com.galvivia.crazyspeed.view2d.util.NavigatorUtil;
import com.galvivia.crazyspeed.view2d.util.ReportTools;
import com.galvivia.crazyspeed.view2d.util.Util;
import com.belletra.base.util.StringUtil;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.ZLog;
import com.belletra.gui.customview.ImageView2;
import com.belletra.gui.customview.ViewMeasureUtils;
import com.belletra.thirdparty.pay.Fee;
import com.belletra.thirdparty.report.Event;
import com.belletra.thirdparty.report.Report;

import java.util.Map;

/**
 * Each cell is keyed by its view id. Skill cells map through mSkillMap to a skill-tree index;
 * category images and the big-skill image carry no level. Several switches here list the same set
 * of ids, so any new cell has to be added to each of them.
 */
public class ToolsEnhance extends BaseActivity {
    /**
     * Top skill level. The detail panel and enhance click use it as the cap, and the "lv/5" text
     * and the level-icon table agree with it.
     */
    private static final int MAX_LEVEL = 5;
    /**
     * Maps each of the 12 skill-cell view ids to its skill-tree index. The tens digit groups the
     * cells: missile 11–14, mine 21–23, shield 31–33, acc 41–42. The cool-time getters read those
     * same indices directly.
     */
    private static SparseIntArray mSkillMap = null;

    /**
     * Guide steps, compared against instructionStep in showInstruction and onBackPressed. They run
     * from 1 to 8 in order.
     */
    private static int STEP_1ST = 1;
    private static int STEP_2ND = 2;
    private static int STEP_3RD = 3;
    private static int STEP_FOURTH = 4;
    private static int STEP_FIFTH = 5;
    private static int STEP_SIXTH = 6;
    private static int STEP_SEVENTH = 7;
    private static int STEP_HEIGHT = 8;

    /**
     * Cell whose details are shown and whose skill the enhance button upgrades. It is always a
     * view taken from this layout, and starts as missleToolsAccImg.
     */
    private View currView = null;
    /**
     * Set while the change animation runs. It is cleared in that animation's end callback, and
     * while it is set the enhance click does nothing.
     */
    private boolean isShowAni = false;
    /**
     * Price of the next level for the last non-max skill shown in the detail panel, as the table
     * value times 10000. For example, a table value of 3 gives 30000. It is not rewritten when a
     * maxed skill is shown, but the enhance click checks the level cap before it uses this value.
     */
    private int upgradeGold = 0;
    /**
     * True while the guide runs. It is set from the "instruction" extra and cleared at the last
     * guide step, or when an upgrade fails for lack of money during the guide.
     */
    private boolean newerInstruction = false;
    /**
     * Taken from the "flag" extra. When true, leaving this screen starts Challenge before this
     * activity finishes.
     */
    private boolean mBackToChallenge = false;
    /**
     * Next guide step that showInstruction will perform. It advances by one on each call.
     */
    private int instructionStep = STEP_1ST;
    /**
     * Level of the skill last shown in the detail panel, or 0 after a level-0 skill.
     */
    private int mCurrentLevel = 0;

    /**
     * Converts density-independent pixels to pixels, rounding to the nearest whole number. For
     * example, 10 dp at density 1.5 gives 15.0 + 0.5, which truncates to 15.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Cool time for the acc group. It adds the base value from R.string.time_acc to the entries
     * for the current levels of skills 41 and 42, then multiplies the sum by 60. For example, a
     * base of 10 with entries −1 and −2 gives 7 × 60 = 420. The base string must parse as an int,
     * or parseInt throws NumberFormatException.
     */
    public static int getAccCoolTime(Context context) {
        int ret = 0;
        String org = context.getResources().getString(R.string.time_acc);
        ret += Integer.parseInt(org);

        // Each array is indexed by skill level, so it needs an entry for every level from 0 to
        // MAX_LEVEL. A shorter array throws ArrayIndexOutOfBoundsException once the skill reaches
        // the missing level.
        int[] arr = context.getResources().getIntArray(R.array.time_acc_long);
        ret += arr[PlayerInfo.getInstance().skillTree.getSkillLV(41)];

        arr = context.getResources().getIntArray(R.array.time_acc_cool);
        ret += arr[PlayerInfo.getInstance().skillTree.getSkillLV(42)];

        // The result is only ever compared with another result from these getters (see
        // getRelativeCoolTime), so only the differences between results matter to this screen.
        return ret * 60;
    }

    /**
     * Same scheme as getAccCoolTime for the mine group. It adds the base R.string.time_mine and
     * the entries for levels of skills 21, 22 and 23, then multiplies by 60.
     */
    public static int getMineCoolTime(Context context) {
        int ret = 0;
        String org = context.getResources().getString(R.string.time_mine);
        ret += Integer.parseInt(org);

        int[] arr = context.getResources().getIntArray(R.array.time_mine_stop);
        ret += arr[PlayerInfo.getInstance().skillTree.getSkillLV(21)];

        arr = context.getResources().getIntArray(R.array.time_mine_earn);
        ret += arr[PlayerInfo.getInstance().skillTree.getSkillLV(22)];

        arr = context.getResources().getIntArray(R.array.time_mine_cool);
        ret += arr[PlayerInfo.getInstance().skillTree.getSkillLV(23)];

        return ret * 60;
    }

    /**
     * Same scheme for the missile group. It adds the base plus four entries for skills 11–14, then
     * multiplies by 60. For example, a base of 10 with entries 0, −1, 0, −2 gives 7 × 60 = 420.
     */
    public static int getMissleCoolTime(Context context) {
        int ret = 0;
        String org = context.getResources().getString(R.string.time_missle);
        ret += Integer.parseInt(org);

        int[] arr = context.getResources().getIntArray(R.array.time_missle_acc);
        ret += arr[PlayerInfo.getInstance().skillTree.getSkillLV(11)];

        arr = context.getResources().getIntArray(R.array.time_missle_double);
        ret += arr[PlayerInfo.getInstance().skillTree.getSkillLV(12)];

        arr = context.getResources().getIntArray(R.array.time_missle_range);
        ret += arr[PlayerInfo.getInstance().skillTree.getSkillLV(13)];

        arr = context.getResources().getIntArray(R.array.time_missle_cool);
        ret += arr[PlayerInfo.getInstance().skillTree.getSkillLV(14)];

        return ret * 60;
    }

    /**
     * Same scheme for the shield group. It adds the base plus entries for skills 31–33, then
     * multiplies by 60.
     */
    public static int getShieldCoolTime(Context context) {
        int ret = 0;
        String org = context.getResources().getString(R.string.time_shild);
        ret += Integer.parseInt(org);

        int[] arr = context.getResources().getIntArray(R.array.time_shield_stop);
        ret += arr[PlayerInfo.getInstance().skillTree.getSkillLV(31)];

        arr = context.getResources().getIntArray(R.array.time_shield_absorb);
        ret += arr[PlayerInfo.getInstance().skillTree.getSkillLV(32)];

        arr = context.getResources().getIntArray(R.array.time_shield_cool);
        ret += arr[PlayerInfo.getInstance().skillTree.getSkillLV(33)];

        return ret * 60;
    }

    /**
     * Returns true as soon as any mapped skill has a level above 0, and false when all 12 are at
     * 0. The static initializer fills mSkillMap when the class loads, so the assertion holds for
     * any caller.
     */
    public static boolean hasEnhance() {
        Debug.assertNotNull(mSkillMap);

        int size = mSkillMap.size();
        for (int i = 0; i < size; i++) {
            int skillIndex = mSkillMap.valueAt(i);
            if (PlayerInfo.getInstance().skillTree.getSkillLV(skillIndex) > 0) {
                return true;
            }
        }

        return false;
    }

    static {
        // Fills the shared map once, when the class loads, so the static getters work even before
        // any ToolsEnhance activity exists.
        initSkill();
    }

    /**
     * The null check keeps repeated calls from rebuilding the map. The capacity of 12 matches the
     * 12 puts below.
     */
    private static void initSkill() {
        if (mSkillMap == null) {
            mSkillMap = new SparseIntArray(12);
            mSkillMap.put(R.id.missleToolsAccImg, 11);
            mSkillMap.put(R.id.missleToolsRangeImg, 13);
            mSkillMap.put(R.id.missleToolsDoubleImg, 12);
            mSkillMap.put(R.id.missleToolsCoolImg, 14);
            mSkillMap.put(R.id.mineToolsStopImg, 21);
            mSkillMap.put(R.id.mineToolsEarnImg, 22);
            mSkillMap.put(R.id.mineToolsCoolImg, 23);
            mSkillMap.put(R.id.shieldToolsLongImg, 31);
            mSkillMap.put(R.id.shieldToolsAbsorbImg, 32);
            mSkillMap.put(R.id.shieldToolsCoolImg, 33);
            mSkillMap.put(R.id.accToolsLongImg, 41);
            mSkillMap.put(R.id.accToolsCoolImg, 42);
        }
    }

    /**
     * Leaves the screen, except during the guide. Both the back button and the system back key
     * arrive here.
     */
    @Override
    public void onBackPressed() {
        // While the guide runs, back is ignored unless the step counter has reached STEP_HEIGHT.
        // After the last guide step newerInstruction is false, so back works again.
        if (!newerInstruction || instructionStep == STEP_HEIGHT) {
            Init.DontPauseBGMusic = true;

            // Challenge is started before finish() so it is in place when this activity closes.
            if (mBackToChallenge) {
                Intent intent = new Intent(this, Challenge.class);
                startActivity(intent);
            }

            finish();
        }
    }

    /**
     * Setup order matters: the content view must exist before any findViewById, and currView must
     * be set before setDetailInfo and showHilit read it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates R.layout.tools_enhance. Every view lookup below depends on it.
        screenMatching();
        // A null argument refreshes all 12 skill cells and the money display.
        updateState(null);
        setHandler();
        // The first missile cell is selected by default, so the detail panel and highlight are
        // never empty.
        currView = findViewById(R.id.missleToolsAccImg);
        setDetailInfo(currView);
        showHilit();

        findViewById(R.id.cup_bg).setVisibility(View.GONE);
        findViewById(R.id.next).setVisibility(View.GONE);

        // The extras are read after the default selection is drawn, so the guide starts over a
        // filled panel.
        Intent intent = getIntent();
        newerInstruction = intent.getBooleanExtra("instruction", false);
        mBackToChallenge = intent.getBooleanExtra("flag", false);
        // Starts the guide with every control disabled. showInstruction at step 1 opens the first
        // dialog, and each later step turns on only the control it points to.
        if (newerInstruction) {
            enableButton(false);

            showInstruction();
        }

        // Also called from onResume, so the gift button changes when the player comes back from
        // the store.
        updateNewPlayerGift();
    }

    /**
     * Refreshes the money display and gift button, since both can change in other activities while
     * this one is paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateMoney();

        updateNewPlayerGift();
    }

    /**
     * Shifts the stored last-used time of the tool group that v belongs to by diff. Indices 0–3
     * follow the missile, mine, shield and acc id groups. The value is changed only while it is
     * greater than diff. A positive diff therefore never drives it to zero or below, and a
     * negative diff, which comes from a shorter cool time, always raises it when it is 0 or more.
     */
    private void adjustCoolTime(View v, int diff) {
        switch (v.getId()) {
            case R.id.missleToolsAccImg: // 导弹攻速
            case R.id.missleToolsDoubleImg: // 导弹多重
            case R.id.missleToolsRangeImg: // 导弹范围
            case R.id.missleToolsCoolImg: // 导弹冷却
                // For example, when the missile cool time drops from 600 to 540, the caller passes
                // (540 − 600) × 1000 = −60000. Any value of 0 or more exceeds that, and
                // subtracting −60000 raises it by 60000.
                if (PlayerInfo.getInstance().toolslastUsedTime[0] > diff) {
                    PlayerInfo.getInstance().toolslastUsedTime[0] -= diff;
                }
                break;
            case R.id.mineToolsStopImg: // 地雷冰冻
            case R.id.mineToolsEarnImg: // 地雷金钱
            case R.id.mineToolsCoolImg: // 地雷冷却
                if (PlayerInfo.getInstance().toolslastUsedTime[1] > diff) {
                    PlayerInfo.getInstance().toolslastUsedTime[1] -= diff;
                }
                break;
            case R.id.shieldToolsLongImg: // 防护罩持续
            case R.id.shieldToolsAbsorbImg: // 防护罩吸收
            case R.id.shieldToolsCoolImg: // 防护罩冷却
                if (PlayerInfo.getInstance().toolslastUsedTime[2] > diff) {
                    PlayerInfo.getInstance().toolslastUsedTime[2] -= diff;
                }
                break;
            case R.id.accToolsLongImg: // 加速长加速
            case R.id.accToolsCoolImg: // 加速冷却
                if (PlayerInfo.getInstance().toolslastUsedTime[3] > diff) {
                    PlayerInfo.getInstance().toolslastUsedTime[3] -= diff;
                }
                break;
        }
    }

    /**
     * Turns all cells, the back button and the enhance button on or off together. The guide
     * switches everything off, then turns on the single control it wants tapped.
     */
    private void enableButton(boolean enabled) {
        // 导弹
        findViewById(R.id.imageMissle).setEnabled(enabled);
        findViewById(R.id.missleToolsAccImg).setEnabled(enabled);
        findViewById(R.id.missleToolsRangeImg).setEnabled(enabled);
        findViewById(R.id.missleToolsDoubleImg).setEnabled(enabled);
        findViewById(R.id.missleToolsCoolImg).setEnabled(enabled);

        // 地雷
        findViewById(R.id.imageMine).setEnabled(enabled);
        findViewById(R.id.mineToolsStopImg).setEnabled(enabled);
        findViewById(R.id.mineToolsEarnImg).setEnabled(enabled);
        findViewById(R.id.mineToolsCoolImg).setEnabled(enabled);

        // 护盾
        findViewById(R.id.imageShield).setEnabled(enabled);
        findViewById(R.id.shieldToolsLongImg).setEnabled(enabled);
        findViewById(R.id.shieldToolsAbsorbImg).setEnabled(enabled);
        findViewById(R.id.shieldToolsCoolImg).setEnabled(enabled);

        // 加速
        findViewById(R.id.imageAcc).setEnabled(enabled);
        findViewById(R.id.accToolsLongImg).setEnabled(enabled);
        findViewById(R.id.accToolsCoolImg).setEnabled(enabled);

        // 超级技能
        findViewById(R.id.bigSkillImg).setEnabled(enabled);

        // 返回按钮
        findViewById(R.id.back).setEnabled(enabled);

        // 强化
        findViewById(R.id.detailEnhance).setEnabled(enabled);
    }

    /**
     * Maps the 12 skill cells, in a fixed order, to the report event ids id_1 to id_12. Any other
     * view returns null.
     */
    private String getEventId(View currView) {
        String id = null;
        switch (currView.getId()) {
            case R.id.missleToolsAccImg:
                id = MyEvent.Skill.id_1;
                break;
            case R.id.missleToolsDoubleImg:
                id = MyEvent.Skill.id_2;
                break;
            case R.id.missleToolsRangeImg:
                id = MyEvent.Skill.id_3;
                break;
            case R.id.missleToolsCoolImg:
                id = MyEvent.Skill.id_4;
                break;
            case R.id.mineToolsStopImg:
                id = MyEvent.Skill.id_5;
                break;
            case R.id.mineToolsEarnImg:
                id = MyEvent.Skill.id_6;
                break;
            case R.id.mineToolsCoolImg:
                id = MyEvent.Skill.id_7;
                break;
            case R.id.shieldToolsLongImg:
                id = MyEvent.Skill.id_8;
                break;
            case R.id.shieldToolsAbsorbImg:
                id = MyEvent.Skill.id_9;
                break;
            case R.id.shieldToolsCoolImg:
                id = MyEvent.Skill.id_10;
                break;
            case R.id.accToolsLongImg:
                id = MyEvent.Skill.id_11;
                break;
            case R.id.accToolsCoolImg:
                id = MyEvent.Skill.id_12;
                break;
        }
        return id;
    }

    /**
     * Numbers the skill cells 1 to 12 in the same order as getEventId and returns 0 for any other
     * view. The result goes to ReportTools after an upgrade.
     */
    private int getEventIndex(View currView) {
        int id = 0;
        switch (currView.getId()) {
            case R.id.missleToolsAccImg:
                id = 1;
                break;
            case R.id.missleToolsDoubleImg:
                id = 2;
                break;
            case R.id.missleToolsRangeImg:
                id = 3;
                break;
            case R.id.missleToolsCoolImg:
                id = 4;
                break;
            case R.id.mineToolsStopImg:
                id = 5;
                break;
            case R.id.mineToolsEarnImg:
                id = 6;
                break;
            case R.id.mineToolsCoolImg:
                id = 7;
                break;
            case R.id.shieldToolsLongImg:
                id = 8;
                break;
            case R.id.shieldToolsAbsorbImg:
                id = 9;
                break;
            case R.id.shieldToolsCoolImg:
                id = 10;
                break;
            case R.id.accToolsLongImg:
                id = 11;
                break;
            case R.id.accToolsCoolImg:
                id = 12;
                break;
        }
        return id;
    }

    /**
     * Returns the current cool time of the group that the cell belongs to, using the skill levels
     * as they are right now. Non-skill views return 0. The enhance click calls it before and after
     * changing a level to get the difference.
     */
    private int getRelativeCoolTime(View v) {
        int retValue = 0;
        switch (v.getId()) {
            case R.id.missleToolsAccImg: // 导弹攻速
            case R.id.missleToolsDoubleImg: // 导弹多重
            case R.id.missleToolsRangeImg: // 导弹范围
            case R.id.missleToolsCoolImg: // 导弹冷却
                retValue = getMissleCoolTime(ToolsEnhance.this);
                break;
            case R.id.mineToolsStopImg: // 地雷冰冻
            case R.id.mineToolsEarnImg: // 地雷金钱
            case R.id.mineToolsCoolImg: // 地雷冷却
                retValue = getMineCoolTime(ToolsEnhance.this);
                break;
            case R.id.shieldToolsLongImg: // 防护罩持续
            case R.id.shieldToolsAbsorbImg: // 防护罩吸收
            case R.id.shieldToolsCoolImg: // 防护罩冷却
                retValue = getShieldCoolTime(ToolsEnhance.this);
                break;
            case R.id.accToolsLongImg: // 加速长加速
            case R.id.accToolsCoolImg: // 加速冷却
                retValue = getAccCoolTime(ToolsEnhance.this);
                break;
        }

        return retValue;
    }

    /**
     * Maps every selectable cell, including category images and the big-skill image, to the
     * overlay view drawn as its highlight. Views without an overlay, such as back and enhance,
     * return −1, and the callers check for that.
     */
    private int getSelectedImage(View view) {
        int selectedId = -1;
        switch (view.getId()) {
            case R.id.imageMissle:
                selectedId = R.id.imageMissleBlock;
                break;
            case R.id.missleToolsAccImg:
                selectedId = R.id.missleToolsAccBlockSelected;
                break;
            case R.id.missleToolsDoubleImg:
                selectedId = R.id.missleToolsDoubleBlockSelected;
                break;
            case R.id.missleToolsRangeImg:
                selectedId = R.id.missleToolsRangeBlockSelected;
                break;
            case R.id.missleToolsCoolImg:
                selectedId = R.id.missleToolsCoolBlockSelected;
                break;
            case R.id.imageMine:
                selectedId = R.id.imageMineBlock;
                break;
            case R.id.mineToolsStopImg:
                selectedId = R.id.mineToolsStopBlockSelected;
                break;
            case R.id.mineToolsEarnImg:
                selectedId = R.id.mineToolsEarnBlockSelected;
                break;
            case R.id.mineToolsCoolImg:
                selectedId = R.id.mineToolsCoolBlockSelected;
                break;
            case R.id.imageShield:
                selectedId = R.id.imageShieldBlock;
                break;
            case R.id.shieldToolsLongImg:
                selectedId = R.id.shieldToolsLongBlockSelected;
                break;
            case R.id.shieldToolsAbsorbImg:
                selectedId = R.id.shieldToolsAbsorbBlockSelected;
                break;
            case R.id.shieldToolsCoolImg:
                selectedId = R.id.shieldToolsCoolBlockSelected;
                break;
            case R.id.imageAcc:
                selectedId = R.id.imageAccBlock;
                break;
            case R.id.accToolsLongImg:
                selectedId = R.id.accToolsLongBlockSelected;
                break;
            case R.id.accToolsCoolImg:
                selectedId = R.id.accToolsCoolBlockSelected;
                break;
            case R.id.bigSkillImg:
                selectedId = R.id.bigSkillBlockSelected;
                break;
        }
        return selectedId;
    }

    /**
     * Returns the skill-tree level of a skill cell. The map returns −1 for any unmapped view, such
     * as a category image, and the check turns that into an immediate RuntimeException.
     */
    private int getSkillLV(View v) {
        int skillIndex = mSkillMap.get(v.getId(), -1);
        if (skillIndex == -1) {
            throw new RuntimeException("错误的View id: " + v.getId()); // 调用方出错!
        }

        // mSkillMap is looked up again here without a default. The check above has already
        // guaranteed that the id is present.
        return PlayerInfo.getInstance().skillTree.getSkillLV(mSkillMap.get(v.getId()));
    }

    /**
     * Public and takes a View so it matches the click-handler signature. It opens StoreBuyGold
     * after setting the same Init flag that onBackPressed sets before leaving.
     */
    public void store(View view) {
        Init.DontPauseBGMusic = true;
        Intent intent = new Intent(getApplicationContext(), StoreBuyGold.class);
        startActivity(intent);
    }

    /**
     * Hides the highlight overlay of a cell that is no longer selected. Views without an overlay
     * are skipped.
     */
    private void hideHilit(View view) {
        int selectedId = getSelectedImage(view);
        if (selectedId >= 0) {
            findViewById(selectedId).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only sets the content view, and must run before any view lookup.
     */
    private void screenMatching() {
        setContentView(R.layout.tools_enhance);
    }

    /**
     * Copies the selected cell's look into the detail panel. The icon takes v's background, and
     * the panel backdrop takes the background of v's first sibling in the same parent. If v has no
     * sibling, the backdrop is cleared.
     */
    private void setDetailImage(View v) {
        View group = findViewById(R.id.detailImageBG);
        ImageView view = (ImageView) findViewById(R.id.detailIcon);

        View background = null;
        // v's parent must be a ViewGroup, or the cast throws.
        ViewGroup parent = (ViewGroup) v.getParent();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (child != v) {
                background = child;
                break;
            }
        }

        // setBackgroundDrawable is used for both views so that a null backdrop clears the panel.
        if (background != null) {
            group.setBackgroundDrawable(background.getBackground());
        } else {
            group.setBackgroundDrawable(null);
        }

        // The icon shows whatever background v has at this moment. updateState sets those
        // backgrounds, which is why after an upgrade updateState runs before this method.
        view.setBackgroundDrawable(v.getBackground());
    }

    /**
     * Fills the title, description, level icon and enhance button for the selected cell. Category
     * and big-skill cells show fixed text and hide the enhance button. Each skill cell reads its
     * level, formats the current value and, below level 5, the next value and price, and stores
     * that price in upgradeGold.
     */
    private void setDetailInfo(View v) {
        // 描述
        TextView descView = (TextView) findViewById(R.id.detailDescrip);
        // 强化
        View enhance = findViewById(R.id.detailEnhance);
        // 标题
        TextView title = (TextView) findViewById(R.id.detailTitleText);
        // 标题后面的级别图标
        View levelImg = findViewById(R.id.detailIconLevel);
        // Icon for level n is at index n−1, so level 0 has no entry and is handled by hiding the
        // icon.
        int[] levelIds = new int[MAX_LEVEL];
        levelIds[0] = R.drawable.item_notice_lv1;
        levelIds[1] = R.drawable.item_notice_lv2;
        levelIds[2] = R.drawable.item_notice_lv3;
        levelIds[3] = R.drawable.item_notice_lv4;
        levelIds[4] = R.drawable.item_notice_lv5;

        // 布局恢复默认值
        enhance.setBackgroundResource(R.drawable.selecter_detail_enhance);
        // The enhance button is first restored to visible and clickable, so a later skill cell
        // undoes the hiding done by a category cell.
        enhance.setVisibility(View.VISIBLE);
        enhance.setClickable(true);

        // A category image or the big-skill image sets the enhance button invisible and
        // unclickable. The enhance click therefore only ever sees a skill cell in currView, where
        // getSkillLV cannot throw.
        switch (v.getId()) {
            case R.id.imageMissle: // 导弹
                setDetailImage(v);
                title.setText(R.string.TITLE_ITEMNAME_MISSLE);
                descView.setText(Html.fromHtml(v.getResources().getString(
                        R.string.MESSAGE_SKILL_DESC_MISSLE)));
                enhance.setVisibility(View.INVISIBLE);
                enhance.setClickable(false);
                levelImg.setVisibility(View.INVISIBLE);
                break;
            // The skill cases all follow the same pattern: format current stats, add the next
            // level and price when below 5, grey the button at the cap, then set the title and
            // level icon. Only the stats source and string ids differ.
            case R.id.missleToolsAccImg: // 导弹攻速
                setDetailImage(v);
                int level = getSkillLV(v);
                // The rate is scaled to a whole percent and truncated. For example, mHidRate 0.15
                // gives 15.
                int currRate = (int) (Skill.missileHit.getSpeedUpInfo(level).mHidRate * 100);
                Log.i("skill", "currRate" + currRate);
                // At level 5 the *_MAX string takes only the current value, and upgradeGold is
                // left as it was.
                if (level == 5) {
                    String descOrg = v.getResources().getString(
                            R.string.MESSAGE_SKILL_DESC_MISSLEACC_MAX);
                    String desc = String.format(descOrg, currRate);
                    descView.setText(Html.fromHtml(desc));
                } else {
                    // The next level's value is looked up at level + 1, which is at most 5 here
                    // because this branch only runs below level 5.
                    int nextRate = (int) (Skill.missileHit.getSpeedUpInfo(level + 1).mHidRate * 100);
                    int levelUpGold = Skill.missileHit.getCurrentLevelUpGold(level);
                    String descOrg = v.getResources()
                            .getString(R.string.MESSAGE_SKILL_DESC_MISSLEACC);
                    String desc = String.format(descOrg, currRate, nextRate, levelUpGold);
                    descView.setText(Html.fromHtml(desc));

                    // Sets the price that the next enhance click will charge and compare against
                    // money.
                    upgradeGold = levelUpGold * 10000;
                }

                // At the cap, the button is only re-skinned. It stays clickable, and the enhance
                // click rejects it through its own level check.
                if (getSkillLV(v) >= MAX_LEVEL) {
                    enhance.setBackgroundResource(R.drawable.enhance_disable);
                }

                title.setText(R.string.TITLE_SPEED_FASTER);

                if (level > 0) {
                    levelImg.setVisibility(View.VISIBLE);
                    // For example, level 2 uses levelIds[1], item_notice_lv2.
                    levelImg.setBackgroundResource(levelIds[level - 1]);
                    mCurrentLevel = level;
                } else {
                    levelImg.setVisibility(View.INVISIBLE);
                    mCurrentLevel = 0;
                }

                break;
            case R.id.missleToolsDoubleImg: // 导弹多重
                setDetailImage(v);
                level = getSkillLV(v);
                int currNum = Skill.missilePower.getMissileNum(level);
                // Milliseconds become seconds as a float. For example, 2500 becomes 2.5.
                float currWait = Skill.missilePower.getHidWait(level) / 1000.0f; // ms
                // to
                // second
                if (level == 5) {
                    String destOrg = v.getResources().getString(
                            R.string.MESSAGE_SKILL_DESC_MISSLEDOUBLE_MAX);
                    String desc = String.format(destOrg, currNum, currWait);
                    descView.setText(Html.fromHtml(desc));
                } else {
                    String destOrg = v.getResources()
                            .getString(R.string.MESSAGE_SKILL_DESC_MISSLEDOUBLE);
                    int nextNum = Skill.missilePower.getMissileNum(level + 1);
                    float nextWait = Skill.missilePower.getHidWait(level + 1) / 1000.0f;
                    int upLevelGold = Skill.missilePower.getCurrentLevelUpGold(level);
                    String desc = String.format(destOrg, currNum, currWait, nextNum, nextWait,
                            upLevelGold);
                    descView.setText(Html.fromHtml(desc));

                    upgradeGold = upLevelGold * 10000;
                }

                if (getSkillLV(v) >= MAX_LEVEL) {
                    enhance.setBackgroundResource(R.drawable.enhance_disable);
                }

                title.setText(R.string.TITLE_MULTIPLE_FIRE);

                if (level > 0) {
                    levelImg.setVisibility(View.VISIBLE);
                    levelImg.setBackgroundResource(levelIds[level - 1]);
                    mCurrentLevel = level;
                } else {
                    levelImg.setVisibility(View.INVISIBLE);
                    mCurrentLevel = 0;
                }

                break;
            case R.id.missleToolsRangeImg: // 导弹范围
                setDetailImage(v);
                level = getSkillLV(v);
                int currRange = Skill.missileRange.getRange(level);
                Log.i("skill", "currRange=" + currRange);
                if (level == 5) {
                    String descOrg = v.getResources().getString(
                            R.string.MESSAGE_SKILL_DESC_MISSLERANGE_MAX);
                    String desc = String.format(descOrg, currRange);
                    descView.setText(Html.fromHtml(desc));
                } else {
                    int nextRange = Skill.missileRange.getRange(level + 1);
                    int levelUpGold = Skill.missileRange.getCurrentLevelUpGold(level);
                    String descOrg = v.getResources().getString(
                            R.string.MESSAGE_SKILL_DESC_MISSLERANGE);
                    String desc = String.format(descOrg, currRange, nextRange, levelUpGold);
                    descView.setText(Html.fromHtml(desc));

                    upgradeGold = levelUpGold * 10000;
                }

                if (getSkillLV(v) >= MAX_LEVEL) {
                    enhance.setBackgroundResource(R.drawable.enhance_disable);
                }

                title.setText(R.string.TITLE_EGLE_EYE);

                if (level > 0) {
                    levelImg.setVisibility(View.VISIBLE);
                    levelImg.setBackgroundResource(levelIds[level - 1]);
                    mCurrentLevel = level;
                } else {
                    levelImg.setVisibility(View.INVISIBLE);
                    mCurrentLevel = 0;
                }

                break;
            case R.id.missleToolsCoolImg: // 导弹冷却
                setDetailImage(v);
                level = getSkillLV(v);
                float currCD = Skill.missileCD.getCD(level) / 1000.0f;
                if (level == 5) {
                    String descOrg = v.getResources().getString(
                            R.string.MESSAGE_SKILL_DESC_MISSLECOOL_MAX);
                    String desc = String.format(descOrg, currCD);
                    descView.setText(Html.fromHtml(desc));
                } else {
                    float nextCD = Skill.missileCD.getCD(level + 1) / 1000.0f;
                    int levelUpGold = Skill.missileCD.getCurrentLevelUpGold(level);
                    String descOrg = v.getResources().getString(
                            R.string.MESSAGE_SKILL_DESC_MISSLECOOL);
                    String desc = String.format(descOrg, currCD, nextCD, levelUpGold);
                    descView.setText(Html.fromHtml(desc));

                    upgradeGold = levelUpGold * 10000;
                }

                if (getSkillLV(v) >= MAX_LEVEL) {
                    enhance.setBackgroundResource(R.drawable.enhance_disable);
                }

                title.setText(R.string.TITLE_LOADING_FASTER);

                if (level > 0) {
                    levelImg.setVisibility(View.VISIBLE);
                    levelImg.setBackgroundResource(levelIds[level - 1]);
                    mCurrentLevel = level;
                } else {
                    levelImg.setVisibility(View.INVISIBLE);
                    mCurrentLevel = 0;
                }

                break;
            case R.id.imageMine: // 地雷
                setDetailImage(v);
                descView.setText(Html.fromHtml(v.getResources().getString(
                        R.string.MESSAGE_SKILL_DESC_MINE)));
                enhance.setVisibility(View.INVISIBLE);
                enhance.setClickable(false);

                title.setText(R.string.TITLE_ITEMNAME_MINE);

                levelImg.setVisibility(View.INVISIBLE);
                break;
            case R.id.mineToolsStopImg: // 地雷冰冻
                setDetailImage(v);
                level = getSkillLV(v);
                // currWait is reused from the missile-double case. Java scoping lets this case
                // assign it because it was declared earlier in the same switch block.
                currWait = Skill.minePower.getWait(level) / 1000.0f;
                if (level == 5) {
                    String descOrg = v.getResources().getString(
                            R.string.MESSAGE_SKILL_DESC_MINESTOP_MAX);
                    String desc = String.format(descOrg, currWait);
                    descView.setText(Html.fromHtml(desc));
                } else {
                    float nextWait = Skill.minePower.getWait(level + 1) / 1000.0f;
                    int upLevelGold = Skill.minePower.getCurrentLevelUpGold(level);
                    String descOrg = v.getResources().getString(R.string.MESSAGE_SKILL_DESC_MINESTOP);
                    String desc = String.format(descOrg, currWait, nextWait, upLevelGold);
                    descView.setText(Html.fromHtml(desc));

                    upgradeGold = upLevelGold * 10000;
                }

                if (getSkillLV(v) >= MAX_LEVEL) {
                    enhance.setBackgroundResource(R.drawable.enhance_disable);
                }

                title.setText(R.string.TITLE_BOMB_EXPERT);

                if (level > 0) {
                    levelImg.setVisibility(View.VISIBLE);
                    levelImg.setBackgroundResource(levelIds[level - 1]);
                    mCurrentLevel = level;
                } else {
                    levelImg.setVisibility(View.INVISIBLE);
                    mCurrentLevel = 0;
                }

                break;
            case R.id.mineToolsEarnImg: // 地雷金钱
                setDetailImage(v);
                level = getSkillLV(v);
                // The same prize info object gives both numbers. The rate is truncated to a whole
                // percent, and the prize is used as stored.
                SKMineHit.MinePrizeInfo prizeInfo = Skill.mineHit.getPrizeInfo(level);
                currRate = (int) (prizeInfo.mHidRate * 100);
                int currPrize = prizeInfo.mHidedPrize;
                if (level == 5) {
                    String descOrg = v.getResources().getString(
                            R.string.MESSAGE_SKILL_DESC_MINEEARN_MAX);
                    String desc = String.format(descOrg, currRate, currPrize);
                    descView.setText(Html.fromHtml(desc));
                } else {
                    prizeInfo = Skill.mineHit.getPrizeInfo(level + 1);
                    int nextRate = (int) (prizeInfo.mHidRate * 100);
                    int nextPrize = prizeInfo.mHidedPrize;
                    int upLevelGold = Skill.mineHit.getCurrentLevelUpGold(level);
                    String descOrg = v.getResources().getString(R.string.MESSAGE_SKILL_DESC_MINEEARN);
                    String desc = String.format(descOrg, currRate, currPrize, nextRate, nextPrize,
                            upLevelGold);
                    descView.setText(Html.fromHtml(desc));

                    upgradeGold = upLevelGold * 10000;
                }

                if (getSkillLV(v) >= MAX_LEVEL) {
                    enhance.setBackgroundResource(R.drawable.enhance_disable);
                }

                title.setText(R.string.TITLE_MONEY_EXPERT);

                if (level > 0) {
                    levelImg.setVisibility(View.VISIBLE);
                    levelImg.setBackgroundResource(levelIds[level - 1]);
                    mCurrentLevel = level;
                } else {
                    levelImg.setVisibility(View.INVISIBLE);
                    mCurrentLevel = 0;
                }

                break;
            case R.id.mineToolsCoolImg: // 地雷冷却
                setDetailImage(v);
                level = getSkillLV(v);
                // currCD was declared as a float in the missile-cool case and is reassigned here.
                currCD = Skill.mineCD.getCD(level) / 1000;
                if (level == 5) {
                    String descOrg = v.getResources().getString(
                            R.string.MESSAGE_SKILL_DESC_MINECOOL_MAX);
                    String desc = String.format(descOrg, currCD);
                    descView.setText(Html.fromHtml(desc));
                } else {
                    float nextCD = Skill.mineCD.getCD(level + 1) / 1000;
                    int upLevelGold = Skill.mineCD.getCurrentLevelUpGold(level);
                    String descOrg = v.getResources().getString(R.string.MESSAGE_SKILL_DESC_MINECOOL);
                    String desc = String.format(descOrg, currCD, nextCD, upLevelGold);
                    descView.setText(Html.fromHtml(desc));

                    upgradeGold = upLevelGold * 10000;
                }

                if (getSkillLV(v) >= MAX_LEVEL) {
                    enhance.setBackgroundResource(R.drawable.enhance_disable);
                }

                title.setText(R.string.TITLE_MINE_EXPERT);

                if (level > 0) {
                    levelImg.setVisibility(View.VISIBLE);
                    levelImg.setBackgroundResource(levelIds[level - 1]);
                    mCurrentLevel = level;
                } else {
                    levelImg.setVisibility(View.INVISIBLE);
                    mCurrentLevel = 0;
                }

                break;
            case R.id.imageShield: // 护盾
                setDetailImage(v);
                descView.setText(Html.fromHtml(v.getResources().getString(
                        R.string.MESSAGE_SKILL_DESC_SHIELD)));
                enhance.setVisibility(View.INVISIBLE);
                enhance.setClickable(false);

                title.setText(R.string.TITLE_ITEMNAME_DEFENCE);

                levelImg.setVisibility(View.INVISIBLE);
                break;
            case R.id.shieldToolsLongImg: // 护盾长度
                setDetailImage(v);
                level = getSkillLV(v);
                float currTime = Skill.defenseTime.getContinueTime(level) / 1000.0f;
                if (level == 5) {
                    String descOrg = v.getResources().getString(
                            R.string.MESSAGE_SKILL_DESC_SHIELDLONG_MAX);
                    String desc = String.format(descOrg, currTime);
                    descView.setText(Html.fromHtml(desc));
                } else {
                    float nextTime = Skill.defenseTime.getContinueTime(level + 1) / 1000.0f;
                    int upLevelPrize = Skill.defenseTime.getCurrentLevelUpGold(level);
                    String descOrg = v.getResources().getString(R.string.MESSAGE_SKILL_DESC_SHIELDLONG);
                    String desc = String.format(descOrg, currTime, nextTime, upLevelPrize);
                    descView.setText(Html.fromHtml(desc));

                    upgradeGold = upLevelPrize * 10000;
                }

                if (getSkillLV(v) >= MAX_LEVEL) {
                    enhance.setBackgroundResource(R.drawable.enhance_disable);
                }

                title.setText(R.string.TITLE_DEFENCE_EXPERT);

                if (level > 0) {
                    levelImg.setVisibility(View.VISIBLE);
                    levelImg.setBackgroundResource(levelIds[level - 1]);
                    mCurrentLevel = level;
                } else {
                    levelImg.setVisibility(View.INVISIBLE);
                    mCurrentLevel = 0;
                }

                break;
            case R.id.shieldToolsAbsorbImg: // 护盾吸收
                setDetailImage(v);
                level = getSkillLV(v);
                int currAbsorCount = Skill.defenseAbsor.getAbsorCount(level);
                if (level == 5) {
                    String descOrg = v.getResources().getString(
                            R.string.MESSAGE_SKILL_DESC_ABSORB_MAX);
                    String desc = String.format(descOrg, currAbsorCount);
                    descView.setText(Html.fromHtml(desc));
                } else {
                    int nextAbsorCount = Skill.defenseAbsor.getAbsorCount(level + 1);
                    int upLevelGold = Skill.defenseAbsor.getCurrentLevelUpGold(level);
                    String descOrg = v.getResources().getString(R.string.MESSAGE_SKILL_DESC_ABSORB);
                    String desc = String.format(descOrg, currAbsorCount, nextAbsorCount, upLevelGold);
                    descView.setText(Html.fromHtml(desc));

                    upgradeGold = upLevelGold * 10000;
                }

                if (getSkillLV(v) >= MAX_LEVEL) {
                    enhance.setBackgroundResource(R.drawable.enhance_disable);
                }

                title.setText(R.string.TITLE_DEFENCE_ABSORB);

                if (level > 0) {
                    levelImg.setVisibility(View.VISIBLE);
                    levelImg.setBackgroundResource(levelIds[level - 1]);
                    mCurrentLevel = level;
                } else {
                    levelImg.setVisibility(View.INVISIBLE);
                    mCurrentLevel = 0;
                }

                break;
            case R.id.shieldToolsCoolImg: // 护盾冷却
                setDetailImage(v);
                level = getSkillLV(v);
                currCD = Skill.defenseCD.getCD(level) / 1000;
                if (level == 5) {
                    String descOrg = v.getResources().getString(R.string.MESSAGE_SKILL_DESC_SHIELDCOOL_MAX);
                    String desc = String.format(descOrg, currCD);
                    descView.setText(Html.fromHtml(desc));
                } else {
                    float nextCD = Skill.defenseCD.getCD(level + 1) / 1000;
                    int upLevelGold = Skill.defenseCD.getCurrentLevelUpGold(level);
                    String descOrg = v.getResources().getString(R.string.MESSAGE_SKILL_DESC_SHIELDCOOL);
                    String desc = String.format(descOrg, currCD, nextCD, upLevelGold);
                    descView.setText(Html.fromHtml(desc));

                    upgradeGold = upLevelGold * 10000;
                }

                if (getSkillLV(v) >= MAX_LEVEL) {
                    enhance.setBackgroundResource(R.drawable.enhance_disable);
                }

                title.setText(R.string.TITLE_DEFENCE_COLD);

                if (level > 0) {
                    levelImg.setVisibility(View.VISIBLE);
                    levelImg.setBackgroundResource(levelIds[level - 1]);
                    mCurrentLevel = level;
                } else {
                    levelImg.setVisibility(View.INVISIBLE);
                    mCurrentLevel = 0;
                }

                break;
            case R.id.imageAcc: // 加速
                setDetailImage(v);
                descView.setText(Html.fromHtml(v.getResources().getString(
                        R.string.MESSAGE_SKILL_DESC_ACC)));
                enhance.setVisibility(View.INVISIBLE);
                enhance.setClickable(false);

                title.setText(R.string.TITLE_ACC_FASTER);

                levelImg.setVisibility(View.INVISIBLE);

                break;
            case R.id.accToolsLongImg: // 加速长
                setDetailImage(v);
                level = getSkillLV(v);
                float currOverTime = Skill.speedTime.getContinueTime(level) / 1000.0f;
                if (level == 5) {
                    String descOrg = v.getResources().getString(R.string.MESSAGE_SKILL_DESC_ACCLONG_MAX);
                    String desc = String.format(descOrg, currOverTime);
                    descView.setText(Html.fromHtml(desc));
                } else {
                    float nextOverTime = Skill.speedTime.getContinueTime(level + 1) / 1000.0f;
                    int upLevelGold = Skill.speedTime.getCurrentLevelUpGold(level);
                    String descOrg = v.getResources().getString(R.string.MESSAGE_SKILL_DESC_ACCLONG);
                    String desc = String.format(descOrg, currOverTime, nextOverTime, upLevelGold);
                    descView.setText(Html.fromHtml(desc));

                    upgradeGold = upLevelGold * 10000;
                }

                if (getSkillLV(v) >= MAX_LEVEL) {
                    enhance.setBackgroundResource(R.drawable.enhance_disable);
                }

                title.setText(R.string.TITLE_FUEL_ENRICH);

                if (level > 0) {
                    levelImg.setVisibility(View.VISIBLE);
                    levelImg.setBackgroundResource(levelIds[level - 1]);
                    mCurrentLevel = level;
                } else {
                    levelImg.setVisibility(View.INVISIBLE);
                    mCurrentLevel = 0;
                }

                break;
            case R.id.accToolsCoolImg: // 加速冷却
                setDetailImage(v);
                level = getSkillLV(v);
                currCD = Skill.speedCD.getCD(level) / 1000;
                if (level == 5) {
                    String descOrg = v.getResources().getString(R.string.MESSAGE_SKILL_DESC_ACCCOOL_MAX);
                    String desc = String.format(descOrg, currCD);
                    descView.setText(Html.fromHtml(desc));
                } else {
                    float nextCD = Skill.speedCD.getCD(level + 1) / 1000;
                    int upLevelGold = Skill.speedCD.getCurrentLevelUpGold(level);
                    String descOrg = v.getResources().getString(R.string.MESSAGE_SKILL_DESC_ACCCOOL);
                    String desc = String.format(descOrg, currCD, nextCD, upLevelGold);
                    descView.setText(Html.fromHtml(desc));

                    upgradeGold = upLevelGold * 10000;
                }

                if (getSkillLV(v) >= MAX_LEVEL) {
                    enhance.setBackgroundResource(R.drawable.enhance_disable);
                }

                title.setText(R.string.TITLE_LIGHT_FASTER);

                if (level > 0) {
                    levelImg.setVisibility(View.VISIBLE);
                    levelImg.setBackgroundResource(levelIds[level - 1]);
                    mCurrentLevel = level;
                } else {
                    levelImg.setVisibility(View.INVISIBLE);
                    mCurrentLevel = 0;
                }

                break;
            // The big-skill cell has no level or price. It shows only the title and description
            // and hides the enhance button and level icon.
            case R.id.bigSkillImg: // 霹雳召唤
                setDetailImage(v);
                title.setText(v.getResources().getString(R.string.TITLE_BIGSKILL));
                descView.setText(Html.fromHtml(v.getResources().getString(
                        R.string.MESSAGE_SKILL_DESC_THUNDER)));
                enhance.setVisibility(View.INVISIBLE);
                enhance.setClickable(false);
                levelImg.setVisibility(View.INVISIBLE);

                break;
            default:
                break;
        }
    }

    /**
     * One shared listener handles every cell, back and enhance, and switches on the view id.
     */
    private void setHandler() {
        ToolOnClickListener listener = new ToolOnClickListener();
        // 导弹
        findViewById(R.id.imageMissle).setOnClickListener(listener);
        findViewById(R.id.missleToolsAccImg).setOnClickListener(listener);
        findViewById(R.id.missleToolsRangeImg).setOnClickListener(listener);
        findViewById(R.id.missleToolsDoubleImg).setOnClickListener(listener);
        findViewById(R.id.missleToolsCoolImg).setOnClickListener(listener);

        // 地雷
        findViewById(R.id.imageMine).setOnClickListener(listener);
        findViewById(R.id.mineToolsStopImg).setOnClickListener(listener);
        findViewById(R.id.mineToolsEarnImg).setOnClickListener(listener);
        findViewById(R.id.mineToolsCoolImg).setOnClickListener(listener);

        // 护盾
        findViewById(R.id.imageShield).setOnClickListener(listener);
        findViewById(R.id.shieldToolsLongImg).setOnClickListener(listener);
        findViewById(R.id.shieldToolsAbsorbImg).setOnClickListener(listener);
        findViewById(R.id.shieldToolsCoolImg).setOnClickListener(listener);

        // 加速
        findViewById(R.id.imageAcc).setOnClickListener(listener);
        findViewById(R.id.accToolsLongImg).setOnClickListener(listener);
        findViewById(R.id.accToolsCoolImg).setOnClickListener(listener);

        // 超级技能
        findViewById(R.id.bigSkillImg).setOnClickListener(listener);

        // 返回按钮
        findViewById(R.id.back).setOnClickListener(listener);

        // 强化
        findViewById(R.id.detailEnhance).setOnClickListener(listener);
    }

    /**
     * Writes a new level for a skill cell into the player's skill tree. Unlike getSkillLV, an
     * unmapped id is caught by the debug assertion rather than an exception.
     */
    private void setSkillLv(View v, int lv) {
        int skillIndex = mSkillMap.get(v.getId(), -1);
        // With a −1 index the assertion fails in Debug. What setSkillLv would then do is left to
        // the skill tree.
        Debug.assertTrue(skillIndex >= 0);
        PlayerInfo.getInstance().skillTree.setSkillLv(skillIndex, lv);
        ZLog.d("gold", "设置技能等级：" + Skill.getSkillName(skillIndex) + ": " + lv);
    }

    /**
     * Plays a ring image over the selected cell's group. The new view is placed by copying the
     * grandparent's RelativeLayout params and its RIGHT_OF rule, is added to the
     * great-grandparent, and is removed again when the animation ends. The grandparent's params
     * must be RelativeLayout.LayoutParams, or the cast throws.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void showChangeAni() {
        final ViewGroup parent = (ViewGroup) currView.getParent();
        final ViewGroup grand = (ViewGroup) parent.getParent();
        final ViewGroup greatGrand = (ViewGroup) grand.getParent();
        android.widget.RelativeLayout.LayoutParams dstParam = (android.widget.RelativeLayout.LayoutParams) grand
                .getLayoutParams();
        android.widget.RelativeLayout.LayoutParams srcParam = new android.widget.RelativeLayout.LayoutParams(
                dstParam);

        // getRules() holds the anchor id for RIGHT_OF. Copying it makes the ring sit beside the
        // same sibling as the group it covers.
        int rightOf = dstParam.getRules()[RelativeLayout.RIGHT_OF];
        srcParam.addRule(RelativeLayout.RIGHT_OF, rightOf);
        int leftMargin = dstParam.leftMargin;
        // Moves the ring left by four units scaled by ViewMeasureUtils.getScaleX, so it lines up
        // with the group under it.
        leftMargin -= ViewMeasureUtils.getScaleX(this) * 4;
        int topMargin = dstParam.topMargin;
        srcParam.setMargins(leftMargin, topMargin, 0, 0);

        // A fresh view is made per animation, and the end callback removes that same view, so
        // repeated plays don't pile up views.
        final View view = new ImageView2(this);
        ((ImageView) view).setImageResource(R.drawable.light_cycle);
        greatGrand.addView(view, srcParam);

        // The listener is attached before startAnimation so the end callback can't be missed.
        Animation ani = AnimationUtils.loadAnimation(this, R.anim.enhance_change);
        ani.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removing the view and clearing the flag together make the enhance button usable
                // again once the ring is gone.
                greatGrand.removeView(view);
                isShowAni = false;
            }
        });

        view.startAnimation(ani);
        // Set after starting, in the same UI-thread call, so the enhance click ignores taps until
        // the end callback clears it.
        isShowAni = true;
    }

    /**
     * Shows the standard dialog from NavigatorUtil for too little money. It is used only outside
     * the guide.
     */
    private void showGoldNotEnoughDialog() {
        NavigatorUtil.showGoldNotEnoughDialog(this);
    }

    /**
     * Shows the highlight overlay for currView, and does nothing when the cell has none.
     */
    private void showHilit() {
        int selectedId = getSelectedImage(currView);
        if (selectedId >= 0) {
            findViewById(selectedId).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the guide dialog. Its center button advances the guide through showInstruction, then
     * closes the dialog.
     */
    private MyDialogItemGuide createDialog() {
        final MyDialogItemGuide dialog = new MyDialogItemGuide(this);
        dialog.setOnClickListener(MyDialog3Button.Button.CENTER, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Advancing before dismiss means the next step's circles or dialog are set up
                // while this dialog is still closing.
                showInstruction();
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Opens a guide dialog with the given text. Pressing its center button runs the next guide
     * step.
     */
    private void showInstructionDialog(int textId) {
        MyDialogItemGuide dialog = createDialog();
        dialog.setTextResource(textId);
        dialog.show();
    }

    /**
     * Performs the guide step held in instructionStep, then advances the counter. The next call
     * comes from a guide dialog's button at steps 1, 3 and 7, or from the delayed refresh after a
     * successful enhance. Steps 2, 4, 5 and 6 ring one control and enable only that control, and
     * step 8 rings back, enables everything and ends the guide.
     */
    private void showInstruction() {
        final ImageView missleCircle = (ImageView) findViewById(R.id.enhance_missle_double_circel);
        final ImageView accCircle = (ImageView) findViewById(R.id.enhance_acc_long_circel);

        // The two circles are looked up on every call, though only steps 2 and 5 use them.
        if (instructionStep == STEP_1ST) {
            showInstructionDialog(R.string.enhance_guid2);
        } else if (instructionStep == STEP_2ND) {
            // Step 2 rings the missile-double cell and enables only it. Tapping that cell makes
            // the click listener move the ring to the enhance button.
            Animation aniCircle = AnimationUtils.loadAnimation(ToolsEnhance.this,
                    R.anim.task_instruction_circle);
            missleCircle.setVisibility(View.VISIBLE);
            missleCircle.setAnimation(aniCircle);

            View v = findViewById(R.id.missleToolsDoubleImg);
            v.setEnabled(true);
        } else if (instructionStep == STEP_3RD) {
            // Step 3 removes the enhance ring left from the previous enhance and shows the next
            // dialog.
            ImageView enhanceCircle = (ImageView) findViewById(R.id.enhance_enhance_circel);
            enhanceCircle.setVisibility(View.INVISIBLE);
            enhanceCircle.clearAnimation();

            showInstructionDialog(R.string.enhance_guid3);
        } else if (instructionStep == STEP_FOURTH) {
            // Step 4 rings and enables the enhance button again, so the same missile cell gets a
            // second upgrade.
            Animation aniCircle = AnimationUtils.loadAnimation(ToolsEnhance.this,
                    R.anim.task_instruction_circle);
            ImageView enhanceCircle = (ImageView) findViewById(R.id.enhance_enhance_circel);
            enhanceCircle.setVisibility(View.VISIBLE);
            enhanceCircle.setAnimation(aniCircle);

            View view = findViewById(R.id.detailEnhance);
            view.setEnabled(true);
        } else if (instructionStep == STEP_FIFTH) {
            // Step 5 moves the ring from enhance to the acc-long cell and enables that cell alone.
            ImageView enhanceCircle = (ImageView) findViewById(R.id.enhance_enhance_circel);
            enhanceCircle.setVisibility(View.INVISIBLE);
            enhanceCircle.clearAnimation();

            Animation aniCircle = AnimationUtils.loadAnimation(ToolsEnhance.this,
                    R.anim.task_instruction_circle);
            accCircle.setVisibility(View.VISIBLE);
            accCircle.setAnimation(aniCircle);

            View v = findViewById(R.id.accToolsLongImg);
            v.setEnabled(true);
        } else if (instructionStep == STEP_SIXTH) {
            Animation aniCircle = AnimationUtils.loadAnimation(ToolsEnhance.this,
                    R.anim.task_instruction_circle);
            ImageView enhanceCircle = (ImageView) findViewById(R.id.enhance_enhance_circel);
            enhanceCircle.setVisibility(View.VISIBLE);
            enhanceCircle.setAnimation(aniCircle);

            View view = findViewById(R.id.detailEnhance);
            view.setEnabled(true);
        } else if (instructionStep == STEP_SEVENTH) {
            // Step 7 clears the enhance ring and opens the last dialog. Its button leads to step
            // 8.
            ImageView enhanceCircle = (ImageView) findViewById(R.id.enhance_enhance_circel);
            enhanceCircle.setVisibility(View.INVISIBLE);
            enhanceCircle.clearAnimation();

            showInstructionDialog(R.string.enhance_guid4);
        } else if (instructionStep == STEP_HEIGHT) {
            // Step 8 points at the back button. From here onBackPressed no longer blocks, because
            // newerInstruction becomes false.
            final ImageView backCircle = (ImageView) findViewById(R.id.enhance_back_circel);
            Animation aniCircle = AnimationUtils.loadAnimation(ToolsEnhance.this,
                    R.anim.task_instruction_circle);
            backCircle.setVisibility(View.VISIBLE);
            backCircle.setAnimation(aniCircle);

            // All controls come back on. This is the only step that enables more than one control.
            enableButton(true);

            newerInstruction = false;
        }

        // Advances on every call, including after step 8. No branch matches past 8, so later calls
        // do nothing but count.
        instructionStep++;
    }

    /**
     * Chooses the gift button's image from whether getBuyNewPlayerGift() is above 0, and sets the
     * button to open the store.
     */
    private void updateNewPlayerGift() {
        View BuyNewPlayerGift = findViewById(R.id.obtain_gold);

        // Any positive count selects the obtain_gold image. A count of 0 or below selects the
        // new-player gift image.
        if (PlayerInfo.getInstance().getBuyNewPlayerGift() > 0) {
            // 显示免费赠送
            BuyNewPlayerGift.setBackgroundResource(R.drawable.obtain_gold);
        } else {
            // 显示新手礼包
            BuyNewPlayerGift.setBackgroundResource(R.drawable.obtain_new_player_gift);
        }

        // A new listener is set on each refresh. It replaces the old one, so only one handler
        // stays attached.
        BuyNewPlayerGift.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NavigatorUtil.goToStore(ToolsEnhance.this);
            }
        });
    }

    /**
     * Redraws the money display in the R.id.money layout from PlayerInfo's current amount.
     */
    private void updateMoney() {
        LinearLayout layout_money = (LinearLayout) findViewById(R.id.money);
        Util.showNum(layout_money, getApplicationContext(), PlayerInfo.getInstance().getMoney(), 1, null);
    }

    // 刷新技能格子的等级显示，view 为 null 时刷新全部
    private void updateState(View view) {
        // These locals are reused by every block below. Each block fills them for its own cell
        // before using them.
        ImageView imageView;
        ImageView blockImage;
        TextView textView;
        ImageView valueImage;
        int lv;

        // 导弹攻速
        if (view == null || view.getId() == R.id.missleToolsAccImg) {
            // Each cell block looks up the skill image, its colored block, the level text and the
            // text background. A level of 0 shows a black block with the disabled or gray icon,
            // and any higher level shows the group's color. Both branches show "lv/5".
            imageView = (ImageView) findViewById(R.id.missleToolsAccImg);
            blockImage = (ImageView) findViewById(R.id.missleToolsAccBlock);
            textView = (TextView) findViewById(R.id.missleToolsAccValue);
            valueImage = (ImageView) findViewById(R.id.missleToolsAccValueBG);
            // getSkillLV throws for an unmapped id. Every block here passes a view it looked up
            // itself, so updateState(view) only refreshes a cell when view is one of these 12.
            lv = getSkillLV(imageView);
            // Only the block and icon depend on the level. The text and its background are made
            // visible in both branches, so they show even at 0, as "0/5".
            if (lv == 0) {
                blockImage.setBackgroundResource(R.drawable.black_block);
                imageView.setBackgroundResource(R.drawable.missle_acc_disable);
                textView.setVisibility(View.VISIBLE);
                valueImage.setVisibility(View.VISIBLE);
                textView.setText(lv + "/5");
            } else {
                blockImage.setBackgroundResource(R.drawable.green_block);
                imageView.setBackgroundResource(R.drawable.missle_acc_enable);
                textView.setVisibility(View.VISIBLE);
                valueImage.setVisibility(View.VISIBLE);
                textView.setText(lv + "/5");
            }
        }

        // 导弹范围
        if (view == null || view.getId() == R.id.missleToolsRangeImg) {
            imageView = (ImageView) findViewById(R.id.missleToolsRangeImg);
            blockImage = (ImageView) findViewById(R.id.missleToolsRangeBlock);
            textView = (TextView) findViewById(R.id.missleToolsRangeValue);
            valueImage = (ImageView) findViewById(R.id.missleToolsRangeValueBG);
            lv = getSkillLV(imageView);
            if (lv == 0) {
                blockImage.setBackgroundResource(R.drawable.black_block);
                imageView.setBackgroundResource(R.drawable.missle_range_disable);
                textView.setVisibility(View.VISIBLE);
                valueImage.setVisibility(View.VISIBLE);
                textView.setText(lv + "/5");
            } else {
                blockImage.setBackgroundResource(R.drawable.yellow_block);
                imageView.setBackgroundResource(R.drawable.missle_range_enable);
                textView.setVisibility(View.VISIBLE);
                valueImage.setVisibility(View.VISIBLE);
                textView.setText(lv + "/5");
            }
        }

        // 导弹多重
        if (view == null || view.getId() == R.id.missleToolsDoubleImg) {
            imageView = (ImageView) findViewById(R.id.missleToolsDoubleImg);
            blockImage = (ImageView) findViewById(R.id.missleToolsDoubleBlock);
            textView = (TextView) findViewById(R.id.missleToolsDoubleValue);
            valueImage = (ImageView) findViewById(R.id.missleToolsDoubleValueBG);
            lv = getSkillLV(imageView);
            if (lv == 0) {
                blockImage.setBackgroundResource(R.drawable.black_block);
                imageView.setBackgroundResource(R.drawable.missle_double_disable);
                textView.setVisibility(View.VISIBLE);
                valueImage.setVisibility(View.VISIBLE);
                textView.setText(lv + "/5");
            } else {
                blockImage.setBackgroundResource(R.drawable.yellow_block);
                imageView.setBackgroundResource(R.drawable.missle_double_enable);
                textView.setVisibility(View.VISIBLE);
                valueImage.setVisibility(View.VISIBLE);
                textView.setText(lv + "/5");
            }
        }

        // 导弹冷却
        if (view == null || view.getId() == R.id.missleToolsCoolImg) {
            imageView = (ImageView) findViewById(R.id.missleToolsCoolImg);
            blockImage = (ImageView) findViewById(R.id.missleToolsCoolBlock);
            textView = (TextView) findViewById(R.id.missleToolsCoolValue);
            valueImage = (ImageView) findViewById(R.id.missleToolsCoolValueBG);
            lv = getSkillLV(imageView);
            if (lv == 0) {
                blockImage.setBackgroundResource(R.drawable.black_block);
                imageView.setBackgroundResource(R.drawable.gray_shorter_cooling);
                textView.setVisibility(View.VISIBLE);
                valueImage.setVisibility(View.VISIBLE);
                textView.setText(lv + "/5");
            } else {
                blockImage.setBackgroundResource(R.drawable.blue_block);
                imageView.setBackgroundResource(R.drawable.blue_shorter_cooling);
                textView.setVisibility(View.VISIBLE);
                valueImage.setVisibility(View.VISIBLE);
                textView.setText(lv + "/5");
            }
        }

        // 地雷冰冻
        if (view == null || view.getId() == R.id.mineToolsStopImg) {
            imageView = (ImageView) findViewById(R.id.mineToolsStopImg);
            blockImage = (ImageView) findViewById(R.id.mineToolsStopBlock);
            textView = (TextView) findViewById(R.id.mineToolsStopValue);
            valueImage = (ImageView) findViewById(R.id.mineToolsStopValueBG);
            lv = getSkillLV(imageView);
            if (lv == 0) {
                blockImage.setBackgroundResource(R.drawable.black_block);
                imageView.setBackgroundResource(R.drawable.mine_stop_disable);
                textView.setVisibility(View.VISIBLE);
                valueImage.setVisibility(View.VISIBLE);
                textView.setText(lv + "/5");
            } else {
                blockImage.setBackgroundResource(R.drawable.green_block);
                imageView.setBackgroundResource(R.drawable.mine_stop_enable);
                textView.setVisibility(View.VISIBLE);
                valueImage.setVisibility(View.VISIBLE);
                textView.setText(lv + "/5");
            }
        }

        // 地雷金钱
        if (view == null || view.getId() == R.id.mineToolsEarnImg) {
            imageView = (ImageView) findViewById(R.id.mineToolsEarnImg);
            blockImage = (ImageView) findViewById(R.id.mineToolsEarnBlock);
            textView = (TextView) findViewById(R.id.mineToolsEarnValue);
            valueImage = (ImageView) findViewById(R.id.mineToolsEarnValueBG);
            lv = getSkillLV(imageView);
            if (lv == 0) {
                blockImage.setBackgroundResource(R.drawable.black_block);
                imageView.setBackgroundResource(R.drawable.mine_earn_disable);
                textView.setVisibility(View.VISIBLE);
                valueImage.setVisibility(View.VISIBLE);
                textView.setText(lv + "/5");
            } else {
                blockImage.setBackgroundResource(R.drawable.yellow_block);
                imageView.setBackgroundResource(R.drawable.mine_earn_enable);
                textView.setVisibility(View.VISIBLE);
                valueImage.setVisibility(View.VISIBLE);
                textView.setText(lv + "/5");
            }
        }

        // 地雷冷却
        if (view == null || view.getId() == R.id.mineToolsCoolImg) {
            imageView = (ImageView) findViewById(R.id.mineToolsCoolImg);
            blockImage = (ImageView) findViewById(R.id.mineToolsCoolBlock);
            textView = (TextView) findViewById(R.id.mineToolsCoolValue);
            valueImage = (ImageView) findViewById(R.id.mineToolsCoolValueBG);
            lv = getSkillLV(imageView);
            if (lv == 0) {
                blockImage.setBackgroundResource(R.drawable.black_block);
                imageView.setBackgroundResource(R.drawable.gray_shorter_cooling);
                textView.setVisibility(View.VISIBLE);
                valueImage.setVisibility(View.VISIBLE);
                textView.setText(lv + "/5");
            } else {
                blockImage.setBackgroundResource(R.drawable.blue_block);
                imageView.setBackgroundResource(R.drawable.blue_shorter_cooling);
                textView.setVisibility(View.VISIBLE);
                valueImage.setVisibility(View.VISIBLE);
                textView.setText(lv + "/5");
            }
        }

        // 护盾长度
        if (view == null || view.getId() == R.id.shieldToolsLongImg) {
            imageView = (ImageView) findViewById(R.id.shieldToolsLongImg);
            blockImage = (ImageView) findViewById(R.id.shieldToolsLongBlock);
            textView = (TextView) findViewById(R.id.shieldToolsLongValue);
            valueImage = (ImageView) findViewById(R.id.shieldToolsLongValueBG);
            lv = getSkillLV(imageView);
            if (lv == 0) {
                blockImage.setBackgroundResource(R.drawable.black_block);
                imageView.setBackgroundResource(R.drawable.shield_long_disable);
                textView.setVisibility(View.VISIBLE);
                valueImage.setVisibility(View.VISIBLE);
                textView.setText(lv + "/5");
            } else {
                blockImage.setBackgroundResource(R.drawable.green_block);
                imageView.setBackgroundResource(R.drawable.shield_long_enable);
                textView.setVisibility(View.VISIBLE);
                valueImage.setVisibility(View.VISIBLE);
                textView.setText(lv + "/5");
            }
        }

        // 护盾吸收
        if (view == null || view.getId() == R.id.shieldToolsAbsorbImg) {
            imageView = (ImageView) findViewById(R.id.shieldToolsAbsorbImg);
            blockImage = (ImageView) findViewById(R.id.shieldToolsAbsorbBlock);
            textView = (TextView) findViewById(R.id.shieldToolsAbsorbValue);
            valueImage = (ImageView) findViewById(R.id.shieldToolsAbsorbValueBG);
            lv = getSkillLV(imageView);
            if (lv == 0) {
                blockImage.setBackgroundResource(R.drawable.black_block);
                imageView.setBackgroundResource(R.drawable.shield_absorb_disable);
                textView.setVisibility(View.VISIBLE);
                valueImage.setVisibility(View.VISIBLE);
                textView.setText(lv + "/5");
            } else {
                blockImage.setBackgroundResource(R.drawable.yellow_block);
                imageView.setBackgroundResource(R.drawable.shield_absorb_enable);
                textView.setVisibility(View.VISIBLE);
                valueImage.setVisibility(View.VISIBLE);
                textView.setText(lv + "/5");
            }
        }

        // 护盾冷却
        if (view == null || view.getId() == R.id.shieldToolsCoolImg) {
            imageView = (ImageView) findViewById(R.id.shieldToolsCoolImg);
            blockImage = (ImageView) findViewById(R.id.shieldToolsCoolBlock);
            textView = (TextView) findViewById(R.id.shieldToolsCoolValue);
            valueImage = (ImageView) findViewById(R.id.shieldToolsCoolValueBG);
            lv = getSkillLV(imageView);
            if (lv == 0) {
                blockImage.setBackgroundResource(R.drawable.black_block);
                imageView.setBackgroundResource(R.drawable.gray_shorter_cooling);
                textView.setVisibility(View.VISIBLE);
                valueImage.setVisibility(View.VISIBLE);
                textView.setText(lv + "/5");
            } else {
                blockImage.setBackgroundResource(R.drawable.blue_block);
                imageView.setBackgroundResource(R.drawable.blue_shorter_cooling);
                textView.setVisibility(View.VISIBLE);
                valueImage.setVisibility(View.VISIBLE);
                textView.setText(lv + "/5");
            }
        }

        // 加速长
        if (view == null || view.getId() == R.id.accToolsLongImg) {
            imageView = (ImageView) findViewById(R.id.accToolsLongImg);
            blockImage = (ImageView) findViewById(R.id.accToolsLongBlock);
            textView = (TextView) findViewById(R.id.accToolsLongValue);
            valueImage = (ImageView) findViewById(R.id.accToolsLongValueBG);
            lv = getSkillLV(imageView);
            if (lv == 0) {
                blockImage.setBackgroundResource(R.drawable.black_block);
                imageView.setBackgroundResource(R.drawable.acc_long_disable);
                textView.setVisibility(View.VISIBLE);
                valueImage.setVisibility(View.VISIBLE);
                textView.setText(lv + "/5");
            } else {
                blockImage.setBackgroundResource(R.drawable.green_block);
                imageView.setBackgroundResource(R.drawable.acc_long_enable);
                textView.setVisibility(View.VISIBLE);
                valueImage.setVisibility(View.VISIBLE);
                textView.setText(lv + "/5");
            }
        }

        // 加速冷却
        if (view == null || view.getId() == R.id.accToolsCoolImg) {
            imageView = (ImageView) findViewById(R.id.accToolsCoolImg);
            blockImage = (ImageView) findViewById(R.id.accToolsCoolBlock);
            textView = (TextView) findViewById(R.id.accToolsCoolValue);
            valueImage = (ImageView) findViewById(R.id.accToolsCoolValueBG);
            lv = getSkillLV(imageView);
            if (lv == 0) {
                blockImage.setBackgroundResource(R.drawable.black_block);
                imageView.setBackgroundResource(R.drawable.gray_shorter_cooling);
                textView.setVisibility(View.VISIBLE);
                valueImage.setVisibility(View.VISIBLE);
                textView.setText(lv + "/5");
            } else {
                blockImage.setBackgroundResource(R.drawable.blue_block);
                imageView.setBackgroundResource(R.drawable.blue_shorter_cooling);
                textView.setVisibility(View.VISIBLE);
                valueImage.setVisibility(View.VISIBLE);
                textView.setText(lv + "/5");
            }
        }

        // Money is redrawn after every refresh, so the upgrade's deduction shows alongside the new
        // level.
        updateMoney();
    }

    /**
     * Single click handler for the screen. Cell clicks fall through a chain of cases into the
     * selection code, the enhance button runs the purchase, and a change of currView moves the
     * highlight at the end.
     */
    private class ToolOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Saved before the switch so the highlight can be moved only when a cell click changed
            // the selection.
            View oldView = currView;

            switch (v.getId()) {
                // Goes through onBackPressed so the guide's back block also applies to the
                // on-screen button.
                case R.id.back: // 返回按钮
                    onBackPressed();
                    break;
                case R.id.imageMissle: // 导弹
                case R.id.missleToolsAccImg: // 导弹攻速
                case R.id.missleToolsDoubleImg: // 导弹多重
                case R.id.missleToolsRangeImg: // 导弹范围
                    // In the guide, tapping a missile cell moves the ring from that cell to the
                    // enhance button and leaves only enhance enabled. This case has no break, so
                    // it also runs the acc block below and then the selection code.
                    if (newerInstruction) {
                        ImageView missleCircle = (ImageView) findViewById(R.id.enhance_missle_double_circel);
                        missleCircle.setVisibility(View.INVISIBLE);
                        missleCircle.clearAnimation();

                        enableButton(false);

                        Animation aniCircle = AnimationUtils.loadAnimation(ToolsEnhance.this,
                                R.anim.task_instruction_circle);
                        ImageView enhanceCircle = (ImageView) findViewById(R.id.enhance_enhance_circel);
                        enhanceCircle.setVisibility(View.VISIBLE);
                        enhanceCircle.setAnimation(aniCircle);

                        View view = findViewById(R.id.detailEnhance);
                        view.setEnabled(true);
                    }
                // Cases from here on join the fall-through chain. The missile-cool cell and every
                // later id skip the missile guide block.
                case R.id.missleToolsCoolImg: // 导弹冷却
                case R.id.imageMine: // 地雷
                case R.id.mineToolsStopImg: // 地雷冰冻
                case R.id.mineToolsEarnImg: // 地雷金钱
                case R.id.mineToolsCoolImg: // 地雷冷却
                case R.id.imageShield: // 护盾
                case R.id.shieldToolsLongImg: // 护盾长度
                case R.id.shieldToolsAbsorbImg: // 护盾吸收
                case R.id.shieldToolsCoolImg: // 护盾冷却
                case R.id.imageAcc: // 加速
                case R.id.accToolsLongImg: // 加速长
                    // In the guide, this hides the acc-long ring, disables everything and rings
                    // and enables enhance. Missile clicks reach it too, where it repeats the same
                    // enhance setup.
                    if (newerInstruction) {
                        ImageView circle = (ImageView) findViewById(R.id.enhance_acc_long_circel);
                        circle.setVisibility(View.INVISIBLE);
                        circle.clearAnimation();

                        enableButton(false);

                        Animation aniCircle = AnimationUtils.loadAnimation(ToolsEnhance.this,
                                R.anim.task_instruction_circle);
                        ImageView enhanceCircle = (ImageView) findViewById(R.id.enhance_enhance_circel);
                        enhanceCircle.setVisibility(View.VISIBLE);
                        enhanceCircle.setAnimation(aniCircle);

                        View view = findViewById(R.id.detailEnhance);
                        view.setEnabled(true);
                    }
                case R.id.accToolsCoolImg: // 加速冷却
                case R.id.bigSkillImg: // 霹雳召唤
                    // Every cell click ends here. The click picks the cell and redraws the detail
                    // panel, which also sets upgradeGold for a skill cell.
                    currView = v;
                    setDetailInfo(v);
                    break;
                case R.id.detailEnhance: // 强化按钮
                    // Taps during the ring animation are dropped, so a second purchase can't start
                    // before the first animation ends.
                    if (!isShowAni) {
                        if (newerInstruction) {
                            enableButton(false);
                            ImageView enhanceCircle = (ImageView) findViewById(R.id.enhance_enhance_circel);
                            enhanceCircle.setVisibility(View.INVISIBLE);
                            enhanceCircle.clearAnimation();
                        }

                        // currView is a skill cell here, because setDetailInfo hides the enhance
                        // button for all other cells.
                        int value = getSkillLV(currView);
                        if (value < MAX_LEVEL) {
                            // The money must be strictly greater than the price. For example,
                            // 30000 money against a price of 30000 fails.
                            if (PlayerInfo.getInstance().getMoney() > upgradeGold) {
                                value = value + 1;

                                // Reporting uses the new level, so the purchase item name reads
                                // like "LV3" followed by the event id.
                                Map<String, Object> desc = Event.create(MyEvent.Skill.key,
                                        String.valueOf(value));
                                String eventId = getEventId(currView);
                                Report.event.onEvent(getApplicationContext(), eventId, desc);
                                Report.item.onPurchaseItem("LV" + value + eventId, 1, upgradeGold);

                                // Must be read before setSkillLv, because getRelativeCoolTime
                                // reads the live skill levels.
                                int oldCoolTime = getRelativeCoolTime(currView);

                                // Writing the level first makes the following cool-time read
                                // reflect the new level.
                                setSkillLv(currView, value);

                                // The change in cool time is scaled by 1000 and applied to that
                                // group's last-used time. For example, going from 600 to 540
                                // passes −60000.
                                int newCoolTime = getRelativeCoolTime(currView);
                                adjustCoolTime(currView, (newCoolTime - oldCoolTime) * 1000);

                                // The deduction uses the same upgradeGold that the check above
                                // compared against.
                                PlayerInfo.getInstance().setMoney(
                                        PlayerInfo.getInstance().getMoney() - upgradeGold);
                                int id = getEventIndex(currView);
                                ReportTools.getInstance().doStrengItem(ToolsEnhance.this, id,
                                        value, upgradeGold);
                                Fee.getSingleton().doBuySucess(ToolsEnhance.this, StringUtil.PayMethod, 2,
                                        upgradeGold, 1, "Item_Update");

                                // Saves after the level and money have both changed, so the saved
                                // state holds both.
                                Init.save(ToolsEnhance.this);

                                // The refresh is posted 10 ms later rather than run inline.
                                // updateState must run before setDetailInfo, because
                                // setDetailImage copies the cell background that updateState sets,
                                // and the guide advances only after the panel shows the new level.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateState(currView);
                                        // 更新标题部分：强化标题/强化金钱
                                        setDetailInfo(currView);

                                        if (newerInstruction) {
                                            enableButton(false);

                                            showInstruction();
                                        }
                                    }
                                }, 10);

                                // The sound plays right away, before the posted refresh has run.
                                SoundPlayer.getSingleton().playSound(R.raw.sound_enhance);
                            } else {
                                // Running out of money during the guide ends the guide early. The
                                // back ring appears, all controls come back on and
                                // newerInstruction is cleared, instead of the dialog shown outside
                                // the guide.
                                if (newerInstruction) {
                                    final ImageView backCircle = (ImageView) findViewById(R.id.enhance_back_circel);
                                    Animation aniCircle = AnimationUtils.loadAnimation(
                                            ToolsEnhance.this, R.anim.task_instruction_circle);
                                    backCircle.setVisibility(View.VISIBLE);
                                    backCircle.setAnimation(aniCircle);

                                    ImageView enhanceCircle = (ImageView) findViewById(R.id.enhance_enhance_circel);
                                    enhanceCircle.setVisibility(View.INVISIBLE);
                                    enhanceCircle.clearAnimation();

                                    enableButton(true);

                                    newerInstruction = false;
                                } else {
                                    // Outside the guide, too little money only opens the dialog.
                                    // The level and money stay as they were.
                                    showGoldNotEnoughDialog();
                                }
                            }
                        }
                    }
                    break;
            }
            // Back and enhance don't change currView, so only cell clicks move the highlight.
            // Clicking the same cell again leaves it in place.
            if (oldView != currView) {
                hideHilit(oldView); // 去掉旧的高亮显示
                showHilit();// 高亮新选中的控件
            }
        }
    }
}
