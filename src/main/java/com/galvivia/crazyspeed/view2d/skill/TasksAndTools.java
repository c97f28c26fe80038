/*
 * Runs the screen before a single race where the player picks which of four cool-down tools to
 * take, plus a fifth entry at index 4 that starts selected, and then launches the race. It also
 * shows the current map's three tasks. Each tool's cool-down runs from a timestamp that
 * startTimeCounter stores. While a tool is still cooling down, selecting it costs gold:
 * setToolsState sets that price once a second and onClick reads it back from the price text. Gold
 * changes are not applied at once. arrangeMoneyChange queues them in mMoneyInc, and a 10 ms
 * runnable chain moves them into PlayerInfo step by step; mMoneyChange keeps the net total so that
 * back() can undo it and prepareToEnterGame() can commit it. A newcomer guide, driven by the
 * static instructionStep counter through showInstruction or showInstruction2, locks all buttons
 * and unlocks them one at a time.
 */
package com.galvivia.crazyspeed.view2d.skill;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.main.BaseActivity;
import com.galvivia.crazyspeed.play.CarSpecialAttrbuteSystem;
import com.galvivia.crazyspeed.play.data.EquipItemInfo;
import com.galvivia.crazyspeed.play.data.EquipItemInfo.EquipItem;
import com.galvivia.crazyspeed.play.data.GameData;
import com.galvivia.crazyspeed.play.data.RaceDescriptor;
import com.galvivia.crazyspeed.play.item.data.Item;
import com.galvivia.crazyspeed.report.MyEvent;
import com.galvivia.crazyspeed.util.Handler3D;
import com.galvivia.crazyspeed.view2d.dialog.MyDialog3Button;
import com.galvivia.crazyspeed.view2d.dialog.MyDialog3ButtonText;
import com.galvivia.crazyspeed.view2d.dialog.MyDialogItemGuide;
import com.galvivia.crazyspeed.view2d.init2d.Init;
import com.galvivia.crazyspeed.view2d.init2d.MapSave;
import com.galvivia.crazyspeed.view2d.init2d.ModelSave;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.selectmap.SelectMap;
import com.galvivia.crazyspeed.view2d.store.StoreBuyGold;
import com.galvivia.crazyspeed.view2d.util.ReportTools;
import com.galvivia.crazyspeed.view2d.util.Util;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.debug.ZLog;
import com.belletra.thirdparty.report.Event;
import com.belletra.thirdparty.report.Report;

public class TasksAndTools extends BaseActivity implements android.view.View.OnClickListener {
        /**
         * Stage codes passed to createDialog: stage 1 wires the dialog's center button to
         * showInstruction, stage 2 to showInstruction2.
         */
        private final static int INSTRUCTION_STAGE_1 = 1;
        private final static int INSTRUCTION_STAGE_2 = 2;

        /**
         * Defaults that resetSlotSelected copies into mIsSelected on every onCreate. The four
         * tools at indexes 0–3 start unselected and the entry at index 4 starts selected, so it
         * already counts toward getUsedSlot.
         */
        private final static boolean[] mInitState = { false, false, false, false, true };
        public final static boolean[] test = { false, false, false, false, true };

        /**
         * Per-tool view ids in index order: 0 missile, 1 mine, 2 shield, 3 acceleration. The same
         * index addresses mIsSelected, the cool-time fields and PlayerInfo.toolslastUsedTime.
         * These price texts are parsed with Integer.parseInt in onClick and ifMoneyEnough, so they
         * must hold a plain integer.
         */
        private final static int[] textId = { R.id.task_missle_gold_text, R.id.task_mine_gold_text,
                        R.id.task_shield_gold_text, R.id.task_acc_gold_text };
        /**
         * Clock icon per tool, made visible by setToolsState while that tool is still cooling
         * down.
         */
        private final static int[] clockId = { R.id.task_missle_clock, R.id.task_mine_clock, R.id.task_shield_clock,
                        R.id.task_acc_clock };
        /**
         * Selected marker per tool, kept in step with mIsSelected by onClick and
         * setToolsSelectedState.
         */
        private final static int[] selectedSign = { R.id.task_missle_selected_sign, R.id.task_mine_selected_sign,
                        R.id.task_shield_selected_sign, R.id.task_acc_selected_sign };
        /**
         * Flash view per tool, shown by setItemFlash for tools flagged in newItemPurchased.
         */
        private final static int[] flashId = { R.id.task_new_missle_flash, R.id.task_new_mine_flash,
                        R.id.task_new_shield_flash, R.id.task_new_acc_flash };
        /**
         * Static, so the flags outlive any single instance of this screen. setNewItemPurchased
         * raises a flag, and updateFlash shows and then clears all four the next time the screen
         * is created or resumed.
         */
        private static boolean[] newItemPurchased = new boolean[4];

        /**
         * Number of cool-down tools. mIsSelected has one extra entry for index 4, which
         * setToolsState and the per-tool id arrays never touch.
         */
        private static final int MAX_TOOLS = 4;

        /**
         * Guide step values compared against instructionStep. showInstruction branches on all
         * eight; showInstruction2 compares only STEP_1ST to STEP_FOURTH.
         */
        private static int STEP_NEG_2ND = -1;
        private static int STEP_NEG_1ST = 0;
        private static int STEP_1ST = 1;
        private static int STEP_2ND = 2;
        private static int STEP_3RD = 3;
        private static int STEP_FOURTH = 4;
        private static int STEP_FIFTH = 5;
        private static int STEP_SIXTH = 6;

        /**
         * True when the entry at that index is chosen for the race: tools at 0–3, the extra entry
         * at 4.
         */
        private boolean[] mIsSelected = new boolean[MAX_TOOLS + 1];

        /**
         * Held in a field so that the dialog's own button listener can dismiss it.
         */
        private MyDialog3ButtonText mMapRewordDlg;
        /**
         * Held in a field so that the right-button listener can dismiss it after starting the
         * race.
         */
        private MyDialog3ButtonText mNoItemSelectedDlg;
        /**
         * Cool-down lengths in seconds, loaded once in onCreate by calcCoolTime and read through
         * getCoolTime.
         */
        private int mMissleCoolTime;
        private int mMineCoolTime;
        private int mShieldCoolTime;
        private int mAccCoolTime;

        /**
         * Signed gold still waiting to be moved into PlayerInfo's money by the runnable chain;
         * negative while a purchase is being charged. Affordability checks add it to the stored
         * money to get the real balance.
         */
        private int mMoneyInc = 0;

        /**
         * Signed amount moved into money on each 10 ms tick.
         */
        private int mStep = 0;
        /**
         * A pending change is split into roughly this many ticks; for example, -1400 gives steps
         * of -17.
         */
        private final int TOTAL_STEPS = 80;

        /**
         * Tells aniListener which of the two gold-flash animations has just ended.
         */
        private boolean mIsFirstAni = true;

        /**
         * Net gold change from all selections made on this screen, negative when gold was spent.
         * back() uses it to reverse what has already been applied, and prepareToEnterGame()
         * reports it.
         */
        private int mMoneyChange = 0;
        /**
         * Set when leaving the screen. Both the money tick and the once-a-second refresh check it
         * and stop reposting themselves.
         */
        private boolean stopFlag = false;

        /**
         * Carries the money ticks, the refresh loop and the delayed guide start on the thread that
         * created the activity.
         */
        private Handler handler = new Handler();
        /**
         * The current money-transfer runnable, kept so that a new change can cancel the old chain
         * before starting another.
         */
        private Runnable mRunnable = null;

        /**
         * Static, so it outlives the activity. It chooses between the two guide flows in onCreate
         * and in the missile and acceleration clicks.
         */
        private static boolean firstInstruction = true;
        /**
         * True while the newcomer guide runs: copied from PlayerInfo.Guide in onCreate and cleared
         * in prepareToEnterGame. The back key is ignored while it is set.
         */
        private boolean newerInstruction = false;
        /**
         * Static guide position, advanced by one at the end of every showInstruction or
         * showInstruction2 call.
         */
        private static int instructionStep = STEP_1ST;

        /**
         * Stamps the current time as the last use of each enabled equipped item, mapping item
         * types 1–4 to tool indexes 0–3. Type 5 or any other type leaves index at -1 and is
         * skipped. setToolsState later measures each tool's cool-down from these stamps.
         */
        public static void startTimeCounter(EquipItem[] equipItems) {
                for (int i = 0; i < equipItems.length; i++) {
                        int index = -1;

                        switch (equipItems[i].type) {
                        case 1:
                                index = 0;
                                break;
                        case 2:
                                index = 1;
                                break;
                        case 3:
                                index = 2;
                                break;
                        case 4:
                                index = 3;
                                break;
                        default:
                                break;
                        }
                        if (equipItems[i].enable && index >= 0) {
                                PlayerInfo.getInstance().toolslastUsedTime[index] = System.currentTimeMillis();
                        }
                }
        }

        /**
         * Loops the gold-flash view through two animations. When the first ("change") ends, it
         * loads the "change_out" one. When that ends, it restarts "change" if gold is still being
         * transferred (mMoneyInc non-zero) and hides the flash otherwise. The listener attaches
         * itself to each new animation so that the loop continues.
         */
        Animation.AnimationListener aniListener = new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                        // True means the half that just finished was the first, so the closing
                        // half runs next.
                        if (mIsFirstAni) {

                                ImageView flash = (ImageView) findViewById(R.id.task_gold_flash);
                                Animation animation2 = AnimationUtils.loadAnimation(TasksAndTools.this,
                                                R.anim.anim_task_money_change_out);
                                animation2.setAnimationListener(aniListener);
                                flash.clearAnimation();
                                flash.setAnimation(animation2);

                                mIsFirstAni = false;
                        } else {

                                // Gold is still moving, so the loop starts another round; once
                                // mMoneyInc reaches 0 the flash is hidden instead.
                                if (mMoneyInc != 0) {

                                        ImageView flash = (ImageView) findViewById(R.id.task_gold_flash);
                                        Animation animation2 = AnimationUtils.loadAnimation(TasksAndTools.this,
                                                        R.anim.anim_task_money_change);
                                        animation2.setAnimationListener(aniListener);
                                        flash.clearAnimation();
                                        flash.setAnimation(animation2);
                                } else {

                                        ImageView flash = (ImageView) findViewById(R.id.task_gold_flash);
                                        flash.clearAnimation();
                                        flash.setVisibility(View.INVISIBLE);
                                }

                                // The next end event is again treated as the end of the first
                                // half.
                                mIsFirstAni = true;
                        }
                }
        };

        /**
         * During the guide the system back key does nothing, so the player cannot leave halfway.
         * Otherwise it leaves and refunds, like the on-screen back button.
         */
        @Override
        public void onBackPressed() {
                if (!newerInstruction)
                        back();
        }

        /**
         * Handles every registered view. Tool clicks only set id; the shared block after the
         * switch then chooses between the buy-a-slot dialog, the not-enough-gold dialog, and
         * toggling the selection while charging or refunding its price. Start and back leave the
         * screen; help opens the instruction screen.
         */
        public void onClick(View v) {
                int id = -1;
                switch (v.getId()) {
                case R.id.task_help:
                        instruction();
                        break;
                case R.id.task_missle_incl:
                        // In the first guide flow the click advances showInstruction. In the
                        // second, it removes the missile highlight, locks this button, and
                        // advances the guide only if the acceleration tool is already selected.
                        // Either way the click then goes on to normal selection with id 0.
                        if (newerInstruction) {
                                if (firstInstruction) {
                                        showInstruction();
                                } else {
                                        ImageView missleCircle = (ImageView) findViewById(R.id.task_missle_circel);

                                        missleCircle.setVisibility(View.INVISIBLE);
                                        missleCircle.clearAnimation();
                                        v.setEnabled(false);
                                        v.setClickable(false);
                                        if (mIsSelected[3] == true) {
                                                showInstruction2();
                                        }
                                }
                        }
                        id = 0;
                        break;
                case R.id.task_mine_incl:
                        id = 1;
                        break;
                case R.id.task_shield_incl:
                        id = 2;
                        break;
                case R.id.task_acc_incl:
                        // Mirrors the missile case: the second guide flow advances only if the
                        // missile (index 0) is already selected. mIsSelected is read before this
                        // click toggles index 3.
                        if (newerInstruction) {
                                if (firstInstruction) {
                                        showInstruction();
                                } else {
                                        ImageView accCircle = (ImageView) findViewById(R.id.task_acc_circel);

                                        accCircle.setVisibility(View.INVISIBLE);
                                        accCircle.clearAnimation();
                                        v.setEnabled(false);
                                        v.setClickable(false);

                                        if (mIsSelected[0] == true) {
                                                showInstruction2();
                                        }
                                }
                        }
                        id = 3;
                        break;
                // Index 4 has no price text, so selecting it never costs gold, but it still takes
                // a slot.
                case R.id.task_big_skill_incl:
                        id = 4;
                        break;
                case R.id.task_back:
                        back();
                        break;
                case R.id.task_start:
                        boolean noItemSelected = true;

                        // Only the four tools are checked; the loop stops before index 4, so the
                        // preselected extra entry does not suppress the warning.
                        for (int i = 0; i < mIsSelected.length - 1; ++i) {
                                if (mIsSelected[i] == true) {
                                        noItemSelected = false;
                                }
                        }
                        // With no tool chosen the player is warned first; the dialog's right
                        // button still starts the race.
                        if (noItemSelected) {
                                mNoItemSelectedDlg = new MyDialog3ButtonText(this);

                                mNoItemSelectedDlg.setOnClickListener(MyDialog3Button.Button.RIGHT,
                                                new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                                prepareToEnterGame();
                                                mNoItemSelectedDlg.dismiss();
                                        }
                                });
                                mNoItemSelectedDlg.setText(getResources().getString(R.string.MESSAGE_NOITEM));

                                mNoItemSelectedDlg.show();
                        } else {
                                prepareToEnterGame();
                        }
                        break;
                default:
                        break;
                }

                // Shared selection logic for indexes 0–4; id stays -1 for help, back, start and
                // unhandled views.
                if (id >= 0) {
                        // Adding a selection when every available slot is used offers to buy
                        // another slot instead. Deselecting is always allowed because of the
                        // !mIsSelected[id] test. getUsedSlot also counts index 4, so with 2 slots
                        // available and index 4 selected, only one tool can be added.
                        if (getUsedSlot() >= PlayerInfo.getInstance().getAvailableSlot() && !mIsSelected[id]) {
                                int costWan = 0;

                                // The number in the prompt follows the available slot count 1–4
                                // (10, 20, 30, 50) and stays 0 beyond that. The gold actually
                                // charged is set separately in showToPayDialog.
                                if (PlayerInfo.getInstance().getAvailableSlot() == 1)
                                        costWan = 10;
                                else if (PlayerInfo.getInstance().getAvailableSlot() == 2)
                                        costWan = 20;
                                else if (PlayerInfo.getInstance().getAvailableSlot() == 3)
                                        costWan = 30;
                                else if (PlayerInfo.getInstance().getAvailableSlot() == 4)
                                        costWan = 50;
                                showToPayDialog(String.format(getResources().getString(R.string.MESSAGE_SLOT_FULL_NEW_CONFIRM),
                                                costWan));
                        } else {
                                // The price is read back from the text that setToolsState wrote:
                                // "0" once the tool has cooled down, otherwise the remaining
                                // seconds times 70. Index 4 has no text, so its price stays 0.
                                int value = 0;

                                if (id < textId.length) {
                                        TextView textView = (TextView) findViewById(textId[id]);
                                        String strValue = textView.getText().toString();
                                        value = Integer.parseInt(strValue);
                                }
                                // Affordability is judged on stored money plus the still-pending
                                // change; deselecting never needs gold.
                                if (!mIsSelected[id] && PlayerInfo.getInstance().getMoney() + mMoneyInc < value) {
                                        showGoldNotEnoughDialog(getResources().getString(R.string.MESSAGE_HOT_AND_NOGOLD));
                                } else {
                                        // setToolsState skips selected tools, so the price text
                                        // stays frozen while a tool is selected. A later deselect
                                        // therefore refunds exactly what was charged: selecting at
                                        // 1400 queues -1400, and deselecting queues +1400.
                                        mIsSelected[id] = !mIsSelected[id];

                                        View sign = findViewById(selectedSign[id]);
                                        if (mIsSelected[id]) {
                                                sign.setVisibility(View.VISIBLE);
                                                if (value > 0) {
                                                        arrangeMoneyChange(-value);
                                                }
                                        } else {
                                                sign.setVisibility(View.INVISIBLE);
                                                if (value > 0) {
                                                        arrangeMoneyChange(value);
                                                }
                                        }
                                }
                        }
                }
        }

        /**
         * Flags tool idx (0–3) so that its new-item flash shows the next time updateFlash runs;
         * indexes outside 0–3 are ignored.
         */
        public static void setNewItemPurchased(int idx) {
                if (idx >= 0 && idx < newItemPurchased.length)
                        newItemPurchased[idx] = true;
        }

        /**
         * Ends the guide if it is running, then commits all pending gold at once instead of
         * waiting for ticks. It reports the net spend (-mMoneyChange, positive when gold was
         * spent), saves, and launches the race.
         */
        protected void prepareToEnterGame() {
                if (newerInstruction) {
                        newerInstruction = false;
                        ImageView startView = (android.widget.ImageView) findViewById(R.id.task_start_circle);

                        startView.setVisibility(View.INVISIBLE);
                        startView.clearAnimation();
                }

                PlayerInfo.getInstance().setMoney(PlayerInfo.getInstance().getMoney() + mMoneyInc);
                Report.item.onPurchaseItem(getResources().getString(R.string.MESSAGE_COLD_EQUIP), 1, -mMoneyChange);
                // Zeroing mMoneyInc and then setting stopFlag makes any tick still queued return
                // without applying the same gold a second time.
                mMoneyInc = 0;
                Init.save(TasksAndTools.this);
                stopFlag = true;
                entryGame();
        }

        /**
         * Order matters. The layout must be set before any findViewById. The cool times must be
         * loaded before setToolsState reads them through getCoolTime. mIsSelected must be reset
         * before the price and sign views are drawn. arrangeStateUpdate then keeps prices current
         * once a second.
         */
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                newerInstruction = PlayerInfo.getInstance().Guide;

                stopFlag = false;
                screenMatching();
                setHandler();
                calcCoolTime();
                resetSlotSelected();
                setToolsState();
                setToolsSelectedState();
                updateMoney();
                updateItemCount();
                arrangeStateUpdate();
                setCarImage();
                initTask();
                updateFlash();

                CarSpecialAttrbuteSystem.ClearMiracle();

                // Outside the guide, on map 3, ToolsEnhance.hasEnhance is called when the player
                // can afford both the missile and the acceleration price. ifMoneyEnough reads the
                // price texts, so this must come after setToolsState.
                if (newerInstruction == false) {
                        if (PlayerInfo.getInstance().MAP_ID == 3) {
                                if (ifMoneyEnough())
                                        ToolsEnhance.hasEnhance();

                                boolean thirdInstruction = PlayerInfo.getInstance().thirdInstruction;
                        }
                } else {
                        firstInstruction = true;
                }

                // Whenever the guide runs, the step counter restarts at STEP_1ST, whichever flow
                // follows.
                if (newerInstruction == true) {
                        if (firstInstruction)
                                instructionStep = STEP_1ST;
                        else
                                instructionStep = STEP_1ST;
                }

                // All buttons are locked and the first guide step is posted 100 ms later. Each
                // step then re-enables only the button it points at.
                if (newerInstruction == true) {
                        disableAllButtons();

                        if (firstInstruction) {
                                handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                                showInstruction();
                                        }
                                }, 100);
                        } else {
                                handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                                showInstruction2();
                                        }
                                }, 100);
                        }
                }
        }

        /**
         * Refreshes money, item counts, cups and new-item flashes when the screen comes back, and
         * hands out any map reward that has become due.
         */
        protected void onResume() {
                super.onResume();

                updateMapReword();
                updateMoney();
                updateItemCount();
                updateCup();
                updateFlash();

                CarSpecialAttrbuteSystem.ClearMiracle();
        }

        /**
         * Queues a signed gold change (negative to charge) and restarts the ticking that moves it
         * into PlayerInfo. mMoneyChange keeps the net total and mMoneyInc keeps what is still
         * pending. A zero count changes nothing.
         */
        private void arrangeMoneyChange(int count) {
                if (count != 0) {
                        mMoneyChange += count;

                        // The flash starts only when no transfer was running; otherwise the loop
                        // already running in aniListener carries on.
                        if (mMoneyInc == 0) {

                                ImageView flash = (ImageView) findViewById(R.id.task_gold_flash);
                                flash.setVisibility(View.VISIBLE);
                                Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.anim_task_money_change);
                                animation1.setAnimationListener(aniListener);
                                mIsFirstAni = true;
                                flash.setAnimation(animation1);
                        }

                        mMoneyInc += count;

                        // The step is about 1/80 of the pending amount; integer division truncates
                        // toward zero.
                        int newStep = mMoneyInc / TOTAL_STEPS;

                        // keep the larger step, but point it toward the remaining amount
                        if (Math.abs(mStep) > Math.abs(newStep)) {
                                mStep = mStep * (mStep * mMoneyInc > 0 ? 1 : -1);
                        } else {
                                mStep = newStep;
                        }

                        // Amounts smaller than 80 give a zero step, so the whole amount moves in a
                        // single tick; for example, 50 goes in one step.
                        if (mStep == 0)
                                mStep = mMoneyInc;

                        // Cancels the previous chain so that two runnables never tick the same
                        // pending amount.
                        if (mRunnable != null) {
                                handler.removeCallbacks(mRunnable);
                        }

                        // One tick moves mStep into stored money, reduces the pending amount and
                        // reposts itself 10 ms later, until nothing is pending or the screen is
                        // leaving. Example for -1400 with steps of -17: after 82 ticks, -6
                        // remains. The next remain is 11, opposite in sign to the step, so the
                        // last step becomes -6 and the pending amount reaches 0.
                        mRunnable = new Runnable() {
                                @Override
                                public void run() {
                                        if (stopFlag || mMoneyInc == 0)
                                                return;

                                        int remain = mMoneyInc - mStep;

                                        // When a full step would pass zero, the last step is cut
                                        // to exactly what remains.
                                        if ((mStep > 0 && remain < 0) || (mStep < 0 && remain > 0)) {
                                                mStep = mMoneyInc;
                                        }

                                        PlayerInfo.getInstance().setMoney(PlayerInfo.getInstance().getMoney() + mStep);
                                        mMoneyInc = mMoneyInc - mStep;
                                        doArrangeMoneyChagne();
                                        updateMoney();
                                        updateItemCount();
                                }

                        };
                        // Posts the first tick 10 ms from now; each tick posts the next one the
                        // same way.
                        doArrangeMoneyChagne();
                }
        }

        /**
         * Refreshes tool prices and clocks once a second by reposting itself; the loop ends once
         * stopFlag is set.
         */
        private void arrangeStateUpdate() {
                handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                                if (!stopFlag) {
                                        setToolsState();
                                        arrangeStateUpdate();
                                }
                        }
                }, 1000);
        }

        /**
         * Returns to the map screen and undoes this visit's gold. mMoneyChange - mMoneyInc is the
         * part already moved into money, so subtracting it restores the balance, and the pending
         * part is dropped. Example: -1400 charged with -400 still pending gives -1400 - (-400) =
         * -1000, so money rises by 1000.
         */
        private void back() {
                Init.DontPauseBGMusic = true;
                PlayerInfo.getInstance().setMoney(PlayerInfo.getInstance().getMoney() - (mMoneyChange - mMoneyInc));
                mMoneyInc = 0;
                backToMapScreen();
                finish();
                stopFlag = true;
        }

        private void backToMapScreen() {
                Intent intent = new Intent(TasksAndTools.this, SelectMap.class);
                startActivity(intent);
        }

        /**
         * The cool times are loaded only here, during onCreate; onResume does not reload them.
         */
        private void calcCoolTime() {
                mMissleCoolTime = ToolsEnhance.getMissleCoolTime(this);
                mMineCoolTime = ToolsEnhance.getMineCoolTime(this);
                mShieldCoolTime = ToolsEnhance.getShieldCoolTime(this);
                mAccCoolTime = ToolsEnhance.getAccCoolTime(this);
        }

        /**
         * Posts the current mRunnable 10 ms ahead. It both starts the chain and continues it from
         * inside each tick.
         */
        private void doArrangeMoneyChagne() {
                handler.postDelayed(mRunnable, 10);
        }

        /**
         * Sets both enabled and clickable; the guide uses this to open a single button at a time.
         */
        private void enableButton(int id) {
                android.view.View v = findViewById(id);
                v.setEnabled(true);
                v.setClickable(true);
        }

        private void disableButton(int id) {
                android.view.View v = findViewById(id);
                v.setEnabled(false);
                v.setClickable(false);
        }

        /**
         * Locks every button that setHandler registers except the money-and-cup area; the guide
         * reopens them one by one with enableButton.
         */
        private void disableAllButtons() {
                disableButton(R.id.task_missle_incl);
                disableButton(R.id.task_mine_incl);
                disableButton(R.id.task_shield_incl);
                disableButton(R.id.task_acc_incl);
                disableButton(R.id.task_back);
                disableButton(R.id.task_start);
                disableButton(R.id.task_help);
        }

        /**
         * Builds single-race data from the chosen entries. Each selected type becomes an enabled
         * EquipItem carrying the player's owned count for that type. itemsNum is indexed by type
         * 1–5, so it needs six entries, and only types 1–4 are reported. The activity finishes
         * before Handler3D starts the race.
         */
        private void entryGame() {
                GameData gameData = GameData.create(RaceDescriptor.RaceMode.SINGLE);

                int[] selectedItems = getPlayerEquipedItems();
                int[] itemsNum = new int[6];
                EquipItem[] equipItems = new EquipItem[selectedItems.length];

                for (int i = 0; i < equipItems.length; i++) {
                        int type = selectedItems[i];
                        int num = Util.getPlayerItemNum(type);

                        equipItems[i] = new EquipItem(type, num, true);
                        // A value of 1 marks that the type was taken, not how many are owned.
                        itemsNum[type] = 1;
                }

                ReportTools.getInstance().doEnterGame(getApplicationContext(), itemsNum[1],
                                itemsNum[2], itemsNum[3],
                                itemsNum[4]);
                gameData.getPlayerData().setEquipItemInfo(new EquipItemInfo(equipItems));
                reportEquip();
                finish();
                ZLog.d("gold", "entry game from tasksAndTools");
                Handler3D.entryGame(this, gameData);
        }

        /**
         * Indexes 0–3 select that tool's cool time in seconds; any other index gives 0.
         */
        private int getCoolTime(int index) {
                int ret = 0;

                switch (index) {
                case 0:
                        ret = mMissleCoolTime;
                        break;
                case 1:
                        ret = mMineCoolTime;
                        break;
                case 2:
                        ret = mShieldCoolTime;
                        break;
                case 3:
                        ret = mAccCoolTime;
                default:
                        break;
                }
                return ret;
        }

        /**
         * Converts selected indexes to item types (index + 1) in index order and returns only
         * those; for example, indexes 0, 3 and 4 selected give {1, 4, 5}. Entries are packed from
         * the front and no type is 0, so the second loop only establishes the count.
         */
        private int[] getPlayerEquipedItems() {
                int[] items = new int[mIsSelected.length];
                int n = 0;

                if (mIsSelected[0]) {
                        items[n++] = 1;
                }

                if (mIsSelected[1]) {
                        items[n++] = 2;
                }

                if (mIsSelected[2]) {
                        items[n++] = 3;
                }

                if (mIsSelected[3]) {
                        items[n++] = 4;
                }

                if (mIsSelected[4]) {
                        items[n++] = 5;
                }

                int[] tmp = new int[items.length];
                int n1 = 0;

                for (int i = 0; i < items.length; ++i)
                        if (items[i] != 0) {
                                tmp[n1++] = items[i];
                        }

                // Trims the result to exactly the number of selected entries.
                int[] tmp2 = new int[n1];

                System.arraycopy(tmp, 0, tmp2, 0, n1);

                for (int i = 0; i < tmp2.length; ++i) {
                        WLog.d("select item type: " + tmp2[i]);
                }

                return tmp2;
        }

        /**
         * Counts all five entries, including index 4, against the available slot count.
         */
        private int getUsedSlot() {
                int count = 0;

                for (int i = 0; i < mIsSelected.length; ++i) {
                        if (mIsSelected[i]) {
                                count++;
                        }
                }
                return count;
        }

        /**
         * Opens the gold store, used by the confirm button of the not-enough-gold dialog.
         */
        private void goToStore() {
                Init.DontPauseBGMusic = true;
                Intent intent = new Intent(getApplicationContext(), com.galvivia.crazyspeed.view2d.store.StoreBuyGold.class);

                startActivity(intent);
        }

        /**
         * Applies only with at least three available slots. It returns true when stored money
         * covers the missile price plus the acceleration price as currently shown. The pending
         * mMoneyInc is not added; the method is called from onCreate, before any selection.
         */
        private boolean ifMoneyEnough() {
                boolean ret = false;

                if (3 <= PlayerInfo.getInstance().getAvailableSlot()) {
                        TextView textView = (TextView) findViewById(textId[0]);
                        String strValue = textView.getText().toString();
                        int value = Integer.parseInt(strValue);

                        TextView textView2 = (TextView) findViewById(textId[3]);
                        String strValue2 = textView2.getText().toString();
                        value += Integer.parseInt(strValue2);
                        if (PlayerInfo.getInstance().getMoney() >= value) {
                                ret = true;
                        }

                }
                return ret;
        }

        /**
         * Maps entry index 0–4 to item type 1–5; any other index throws a RuntimeException naming
         * the index.
         */
        private int IndexToType(int index) {
                switch (index) {
                case 0:
                        return 1;
                case 1:
                        return 2;
                case 2:
                        return 3;
                case 3:
                        return 4;
                case 4:
                        return 5;
                }

                throw new RuntimeException("错误的道具索引：" + index);
        }

        /**
         * For races that are not gold races, fills the current map's three task rows from
         * PlayerInfo.MAP_ID and MAP_ID_INDEX: the description, the prize number, and a finished
         * sign plus a coloured or grey cup depending on Util.taskIsSuccess. Gold races leave the
         * rows unchanged.
         */
        private void initTask() {
                if (!Util.isGoldRace(PlayerInfo.getInstance().MAP_ID)) {
                        TextView task1 = (TextView) findViewById(R.id.task1_txt);
                        TextView task2 = (TextView) findViewById(R.id.task2_txt);
                        TextView task3 = (TextView) findViewById(R.id.task3_txt);
                        task1.setText(Util.getTaskDes(PlayerInfo.getInstance().MAP_ID,
                                        PlayerInfo.getInstance().MAP_ID_INDEX, 1, this));
                        task2.setText(Util.getTaskDes(PlayerInfo.getInstance().MAP_ID,
                                        PlayerInfo.getInstance().MAP_ID_INDEX, 2, this));
                        task3.setText(Util.getTaskDes(PlayerInfo.getInstance().MAP_ID,
                                        PlayerInfo.getInstance().MAP_ID_INDEX, 3, this));

                        TextView num1 = (TextView) findViewById(R.id.task_num_1);
                        TextView num2 = (TextView) findViewById(R.id.task_num_2);
                        TextView num3 = (TextView) findViewById(R.id.task_num_3);

                        num1.setText(Util.getTaskPrize(PlayerInfo.getInstance().MAP_ID,
                                        PlayerInfo.getInstance().MAP_ID_INDEX, 1) + "");
                        num2.setText(Util.getTaskPrize(PlayerInfo.getInstance().MAP_ID,
                                        PlayerInfo.getInstance().MAP_ID_INDEX, 2) + "");
                        num3.setText(Util.getTaskPrize(PlayerInfo.getInstance().MAP_ID,
                                        PlayerInfo.getInstance().MAP_ID_INDEX, 3) + "");

                        android.view.View view1 = findViewById(R.id.task_2d_successed_1);
                        android.view.View view2 = findViewById(R.id.task_2d_successed_2);
                        android.view.View view3 = findViewById(R.id.task_2d_successed_3);

                        if (Util.taskIsSuccess(PlayerInfo.getInstance().MAP_ID,
                                        PlayerInfo.getInstance().MAP_ID_INDEX, 1)) {
                                view1.setBackgroundResource(R.drawable.task_finish_sign);
                                findViewById(R.id.task_tool_seletion_task1_cup)
                                                .setBackgroundResource(R.drawable.cup_small);
                        } else {
                                view1.setBackgroundResource(R.drawable.task_finish_sign0);
                                findViewById(R.id.task_tool_seletion_task1_cup).setBackgroundResource(
                                                R.drawable.cup_small_gral);
                        }

                        if (Util.taskIsSuccess(PlayerInfo.getInstance().MAP_ID,
                                        PlayerInfo.getInstance().MAP_ID_INDEX, 2)) {
                                view2.setBackgroundResource(R.drawable.task_finish_sign);
                                findViewById(R.id.task_tool_seletion_task2_cup)
                                                .setBackgroundResource(R.drawable.cup_small);
                        } else {
                                view2.setBackgroundResource(R.drawable.task_finish_sign0);
                                findViewById(R.id.task_tool_seletion_task2_cup).setBackgroundResource(
                                                R.drawable.cup_small_gral);
                        }

                        if (Util.taskIsSuccess(PlayerInfo.getInstance().MAP_ID,
                                        PlayerInfo.getInstance().MAP_ID_INDEX, 3)) {
                                view3.setBackgroundResource(R.drawable.task_finish_sign);
                                findViewById(R.id.task_tool_seletion_task3_cup)
                                                .setBackgroundResource(R.drawable.cup_small);
                        } else {
                                view3.setBackgroundResource(R.drawable.task_finish_sign0);
                                findViewById(R.id.task_tool_seletion_task3_cup).setBackgroundResource(
                                                R.drawable.cup_small_gral);
                        }
                }
        }

        /**
         * Opens ToolInstruction; it is used by the help button and by guide step STEP_NEG_1ST.
         */
        private void instruction() {
                Init.DontPauseBGMusic = true;
                Intent intent = new Intent(this, ToolInstruction.class);

                startActivity(intent);
        }

        /**
         * Sends one analytics event per selected entry, keyed by the pay item name of its type.
         * This relies on IndexToType accepting every index 0–4 of mIsSelected.
         */
        private void reportEquip() {
                for (int i = 0; i < mIsSelected.length; ++i) {
                        if (mIsSelected[i]) {
                                int type = IndexToType(i);
                                String value = Item.getInstance().getPayItem(type).name;

                                java.util.Map<String, Object> desc = Event.create(MyEvent.Equip.key, value);

                                Report.event.onEvent(getApplicationContext(), MyEvent.Equip.id, desc);
                        }
                }
        }

        /**
         * Reports the new available slot count after a slot purchase.
         */
        private void reportSlot(int num) {
                java.util.Map<String, Object> desc = Event.create(MyEvent.Slot.key, num + "");

                Report.event.onEvent(getApplicationContext(), MyEvent.Slot.id, desc);
        }

        /**
         * Copies the defaults into mIsSelected; both arrays have five entries.
         */
        private void resetSlotSelected() {
                System.arraycopy(mInitState, 0, mIsSelected, 0, mInitState.length);
        }

        private void screenMatching() {
                setContentView(R.layout.task_tool_selection);
        }

        /**
         * CAR_ID picks one of eight pictures, so it must be 0–7 or the array access throws.
         */
        private void setCarImage() {
                ImageView backgroundCarImg = (ImageView) findViewById(R.id.task_car);
                int i = PlayerInfo.getInstance().CAR_ID;
                int[] RES_SELECT_CAR_PIC = { R.drawable.select_car_car1, R.drawable.select_car_car2,
                                R.drawable.select_car_car3, R.drawable.select_car_car4, R.drawable.select_car_car5,
                                R.drawable.select_car_car6, R.drawable.select_car_car7, R.drawable.select_car_car8 };
                backgroundCarImg.setBackgroundResource(RES_SELECT_CAR_PIC[i]);
        }

        /**
         * Routes the listed views to onClick. The money-and-cup area is registered too, but
         * onClick's default case ignores it.
         */
        private void setHandler() {
                findViewById(R.id.task_missle_incl).setOnClickListener(this);
                findViewById(R.id.task_mine_incl).setOnClickListener(this);
                findViewById(R.id.task_shield_incl).setOnClickListener(this);
                findViewById(R.id.task_acc_incl).setOnClickListener(this);
                findViewById(R.id.task_back).setOnClickListener(this);
                findViewById(R.id.task_start).setOnClickListener(this);
                findViewById(R.id.task_help).setOnClickListener(this);
                findViewById(R.id.task_money_n_cup_bg).setOnClickListener(this);
        }

        /**
         * Only the four tools have a sign view, so index 4 is skipped.
         */
        private void setToolsSelectedState() {
                for (int i = 0; i < mIsSelected.length - 1; ++i) {
                        ImageView sign = (ImageView) findViewById(selectedSign[i]);

                        if (mIsSelected[i]) {
                                sign.setVisibility(View.VISIBLE);
                        } else {
                                sign.setVisibility(View.INVISIBLE);
                        }
                }
        }

        /**
         * For each unselected tool, compares the time since its last use with its cool time. Once
         * the tool has cooled down, the clock is hidden and the price set to 0; otherwise the
         * clock shows and the price is the cost of the remaining time. Example: a 30 s cool time
         * with 12.5 s elapsed leaves 17500 ms, priced at 1225.
         */
        private void setToolsState() {
                for (int i = 0; i < MAX_TOOLS; ++i) {
                        if (!mIsSelected[i]) {
                                // getCoolTime(i) * 1000 is computed as an int before being widened
                                // to long.
                                long coolTime = getCoolTime(i) * 1000;
                                long elapse = System.currentTimeMillis() - PlayerInfo.getInstance().toolslastUsedTime[i];

                                if (coolTime < elapse) {
                                        View clock = findViewById(clockId[i]);

                                        clock.setVisibility(View.INVISIBLE);
                                        ((TextView) findViewById(textId[i])).setText("0");
                                } else {
                                        findViewById(clockId[i]).setVisibility(View.VISIBLE);

                                        // remaining cool-down costs 70 gold per second
                                        int money = (int) ((coolTime - elapse) * 0.001 * 70);
                                        TextView text = (TextView) findViewById(textId[i]);

                                        text.setText("" + money);
                                }
                        }
                }
        }

        /**
         * Shows flashes for the tools flagged since the last call, then clears every flag so that
         * each flash appears only once.
         */
        private void updateFlash() {
                setItemFlash(newItemPurchased);

                for (int i = 0; i < newItemPurchased.length; ++i) {
                        newItemPurchased[i] = false;
                }
        }

        /**
         * Expects exactly one flag per flash view (four); flagged views become visible with the
         * flash animation, the rest are hidden.
         */
        private void setItemFlash(boolean[] bFlash) {
                Debug.assertTrue(bFlash.length == flashId.length);

                for (int i = 0; i < flashId.length; ++i) {
                        ImageView item = (ImageView) findViewById(flashId[i]);

                        if (bFlash[i]) {
                                item.setVisibility(View.VISIBLE);

                                Animation flashAnim = AnimationUtils.loadAnimation(this, R.anim.task_instruction_flash);

                                item.setAnimation(flashAnim);
                        } else {
                                item.setVisibility(View.INVISIBLE);
                        }
                }
        }

        /**
         * Confirm dismisses the dialog and opens the gold store; cancel only dismisses it.
         */
        private void showGoldNotEnoughDialog(String str) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setMessage(str);
                builder.setPositiveButton(R.string.BUTTON_CONFIRM, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                goToStore();
                        }
                });

                builder.setNegativeButton(R.string.BUTTON_CANCEL, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                        }
                });

                builder.create().show();
        }

        /**
         * Builds a guide dialog whose center button calls the matching guide method and then
         * dismisses itself, so each press moves instructionStep on. Any other stage throws.
         */
        private MyDialogItemGuide createDialog(int instructionStage) {
                final MyDialogItemGuide dialog = new MyDialogItemGuide(this);

                switch (instructionStage) {
                case INSTRUCTION_STAGE_1:
                        dialog.setOnClickListener(MyDialog3Button.Button.CENTER, new android.view.View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        showInstruction();
                                        dialog.dismiss();
                                }
                        });
                        break;
                case INSTRUCTION_STAGE_2:
                        dialog.setOnClickListener(MyDialog3Button.Button.CENTER, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        showInstruction2();
                                        dialog.dismiss();
                                }
                        });
                        break;
                default:
                        throw new RuntimeException("错误的新手引导阶段：" + instructionStage);
                }

                return dialog;
        }

        /**
         * Runs one step of the first guide flow, chosen by instructionStep and always followed by
         * the increment. Text steps show a dialog whose button calls back here; highlight steps
         * circle one button and enable only it, and that button's click in onClick calls back
         * here. From STEP_1ST the order is text, missile highlight, text, acceleration highlight,
         * text, start highlight.
         */
        private void showInstruction() {
                ImageView missleCircle = (ImageView) findViewById(R.id.task_missle_circel);
                ImageView accCircle = (ImageView) findViewById(R.id.task_acc_circel);
                MyDialogItemGuide dialog = createDialog(INSTRUCTION_STAGE_1);

                if (instructionStep == STEP_NEG_2ND) {
                        dialog.setTextResource(R.string.task_guid0);
                        dialog.show();
                } else if (instructionStep == STEP_NEG_1ST) {
                        instruction();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                        showInstruction();
                                }
                        }, 500);
                } else if (instructionStep == STEP_1ST) {
                        dialog = createDialog(INSTRUCTION_STAGE_1);
                        dialog.setTextResource(R.string.task_guid1);
                        dialog.show();
                } else if (instructionStep == STEP_2ND) {
                        Animation aniCircle = AnimationUtils.loadAnimation(this, R.anim.task_instruction_circle);

                        missleCircle.setVisibility(View.VISIBLE);
                        missleCircle.setAnimation(aniCircle);
                        enableButton(R.id.task_missle_incl);
                } else if (instructionStep == STEP_3RD) {
                        missleCircle.setVisibility(View.INVISIBLE);
                        missleCircle.clearAnimation();
                        dialog.setTextResource(R.string.task_guid2);
                        dialog.show();
                        disableAllButtons();
                } else if (instructionStep == STEP_FOURTH) {
                        Animation aniCircle = AnimationUtils.loadAnimation(this, R.anim.task_instruction_circle);

                        accCircle.setVisibility(View.VISIBLE);
                        accCircle.setAnimation(aniCircle);
                        enableButton(R.id.task_acc_incl);
                } else if (instructionStep == STEP_FIFTH) {
                        accCircle.setVisibility(View.INVISIBLE);
                        accCircle.clearAnimation();
                        dialog.setTextResource(R.string.task_guid3);
                        dialog.show();
                        disableAllButtons();
                } else if (instructionStep == STEP_SIXTH) {
                        ImageView startView = (ImageView) findViewById(R.id.task_start_circle);
                        Animation aniCircle = AnimationUtils.loadAnimation(this, R.anim.task_instruction_circle);

                        startView.setVisibility(View.VISIBLE);
                        startView.setAnimation(aniCircle);
                        enableButton(R.id.task_start);

                }
                instructionStep++;
        }

        /**
         * Runs one step of the second guide flow, with the same stepping as showInstruction.
         * STEP_1ST shows text. STEP_2ND highlights and enables missile and acceleration together.
         * STEP_3RD shows text again and is reached once both are selected. STEP_FOURTH does
         * nothing but increment. Any other step circles and enables start.
         */
        private void showInstruction2() {
                ImageView missleCircle = (ImageView) findViewById(R.id.task_missle_circel);
                ImageView accCircle = (ImageView) findViewById(R.id.task_acc_circel);
                MyDialogItemGuide dialog = createDialog(INSTRUCTION_STAGE_2);

                if (instructionStep == STEP_1ST) {
                        dialog.setTextResource(R.string.enhance_guid0);
                        dialog.show();
                } else if (instructionStep == STEP_2ND) {
                        Animation aniCircle = AnimationUtils.loadAnimation(this, R.anim.task_instruction_circle);

                        missleCircle.setVisibility(View.VISIBLE);
                        missleCircle.setAnimation(aniCircle);
                        accCircle.setVisibility(View.VISIBLE);
                        // A single Animation instance drives both circles.
                        accCircle.setAnimation(aniCircle);
                        enableButton(R.id.task_acc_incl);
                        enableButton(R.id.task_missle_incl);
                } else if (instructionStep == STEP_3RD) {
                        dialog.setTextResource(R.string.enhance_guid1);
                        dialog.show();
                } else if (instructionStep != STEP_FOURTH) {
                        ImageView startView = (ImageView) findViewById(R.id.task_start_circle);
                        Animation aniCircle = AnimationUtils.loadAnimation(this, R.anim.task_instruction_circle);

                        startView.setVisibility(View.VISIBLE);
                        startView.setAnimation(aniCircle);
                        enableButton(R.id.task_start);
                }
                instructionStep++;
        }

        /**
         * Offers one more slot. On confirm, the cost follows the current slot count (1: 100000, 2:
         * 200000, 3: 300000, otherwise 500000), and money plus pending gold must exceed it
         * strictly. Pending gold is committed first so the deduction applies to the real balance;
         * any queued tick then finds mMoneyInc at 0 and stops. The purchase report titles the slot
         * with the new count plus one.
         */
        private void showToPayDialog(String str) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setMessage(str);
                builder.setPositiveButton(R.string.BUTTON_CONFIRM, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                com.galvivia.crazyspeed.view2d.init2d.PlayerInfo.Info info = PlayerInfo.getInstance();
                                int cost;

                                if (info.getAvailableSlot() == 1)
                                        cost = 100000;
                                else if (info.getAvailableSlot() == 2)
                                        cost = 200000;
                                else if (info.getAvailableSlot() == 3)
                                        cost = 300000;
                                else {
                                        cost = 500000;
                                }

                                if (info.getMoney() + mMoneyInc > cost) {
                                        info.setMoney(info.getMoney() + mMoneyInc);
                                        mMoneyInc = 0;
                                        info.setMoney(info.getMoney() - cost);
                                        info.setAvailableSlot(info.getAvailableSlot() + 1);
                                        reportSlot(info.getAvailableSlot());

                                        Report.item.onPurchaseItem(
                                                        String.format(getResources().getString(R.string.TITLE_ITEM_SLOT),
                                                                        info.getAvailableSlot() + 1), 1, cost);

                                        Toast.makeText(TasksAndTools.this, R.string.MESSAGE_BUY_SUCCESS,
                                                        Toast.LENGTH_SHORT).show();
                                        Init.save(TasksAndTools.this.getApplicationContext());
                                        updateMoney();
                                        updateItemCount();
                                } else {
                                        showGoldNotEnoughDialog(getResources().getString(R.string.MESSAGE_GOLD_LESS));
                                }
                        }
                });
                builder.setNegativeButton(R.string.BUTTON_CANCEL, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                        }
                });
                builder.create().show();
        }

        /**
         * Opens the gold store. A tag on the clicked view is cast to String and parsed as the
         * target page, so a non-numeric tag throws NumberFormatException.
         */
        public void store(View view) { // 商店
                if (view.getTag() != null) {
                        StoreBuyGold.setTargetPage(Integer.parseInt((String) view.getTag()));
                }
                Intent intent = new Intent(this.getApplicationContext(), StoreBuyGold.class);
                startActivity(intent);
        }

        /**
         * Draws the player's cup count into the task_cup layout.
         */
        private void updateCup() {
                ViewGroup layout = (LinearLayout) findViewById(R.id.task_cup);
                Util.showNum(layout, getApplicationContext(), PlayerInfo.getInstance().getCup(), 1, null);
        }

        /**
         * Draws the stored money, which excludes the pending mMoneyInc, so the display counts up
         * or down as each tick lands.
         */
        private void updateMoney() {
                LinearLayout layout_money = (LinearLayout) findViewById(R.id.task_moneyLayout);
                Util.showNum(layout_money, getApplicationContext(), PlayerInfo.getInstance().getMoney(), 1, null);
        }

        /**
         * Shows the owned count of each item type as "x" followed by the number.
         */
        private void updateItemCount() {
                TextView missleCount = (TextView) findViewById(R.id.task_missle_count);
                TextView mineCount = (TextView) findViewById(R.id.task_mine_count);
                TextView shieldCount = (TextView) findViewById(R.id.task_shield_count);
                TextView accCount = (TextView) findViewById(R.id.task_acc_count);
                TextView bigSkillCount = (TextView) findViewById(R.id.task_big_skill_count);

                missleCount.setText("x" + PlayerInfo.getInstance().getItemMissile());
                mineCount.setText("x" + PlayerInfo.getInstance().getItemMine());
                shieldCount.setText("x" + PlayerInfo.getInstance().getItemDefense());
                accCount.setText("x" + PlayerInfo.getInstance().getItemSpeedUp());
                bigSkillCount.setText("x" + PlayerInfo.getInstance().getItemBig());
        }

        /**
         * Finds the first map whose every model has a ranking from 1 to 3 and whose reward is
         * still unclaimed. It grants the rewards at once, marks the map claimed, saves, and shows
         * a one-button dialog. Only one reward is handled per call; the dialog's button calls this
         * method again, so several due rewards appear one after another. A map with no models
         * counts as completed.
         */
        private void updateMapReword() {
                for (int i = 0; i < PlayerInfo.getInstance().map.size(); ++i) {
                        MapSave mapSave = PlayerInfo.getInstance().map.get(i);
                        boolean isAllCompleted = true;

                        for (int j = 0; j < mapSave.getModelList().size(); ++j) {
                                ModelSave modelSave = mapSave.getModelList().get(j);

                                // A ranking of 0 or above 3 means the map is not complete.
                                if (modelSave.getRanking() > 3 || modelSave.getRanking() == 0) {
                                        isAllCompleted = false;
                                        break;
                                }
                        }

                        if (isAllCompleted && !mapSave.isRewordGained()) {
                                // Init.ALL_MAP and PlayerInfo's map list are matched by the same
                                // position i.
                                com.galvivia.crazyspeed.view2d.init2d.Map targetMap = Init.ALL_MAP.get(i);

                                if (targetMap != null) {
                                        int gold = targetMap.getRewordGold();
                                        int frag = targetMap.getRewordFrag();
                                        int missile = targetMap.getRewordMissile();
                                        int mine = targetMap.getRewordMine();
                                        int defense = targetMap.getRewordDefense();
                                        int speedup = targetMap.getRewordSpeedup();
                                        int big = targetMap.getRewordBigBomb();
                                        int oil = targetMap.getRewordOil();
                                        // Only non-zero rewards add a line to the message,
                                        // concatenated in this fixed order.
                                        String rewordItem = "";

                                        if (frag > 0)
                                                rewordItem += String.format(
                                                                getResources().getString(R.string.MESSAGE_REWARD_PIECE),
                                                                frag);
                                        if (missile > 0)
                                                rewordItem += String.format(
                                                                getResources().getString(R.string.MESSAGE_REWARD_MISSLE),
                                                                missile);
                                        if (mine > 0)
                                                rewordItem += String.format(
                                                                getResources().getString(R.string.MESSAGE_REWARD_MINE),
                                                                mine);
                                        if (defense > 0)
                                                rewordItem += String.format(
                                                                getResources().getString(R.string.MESSAGE_REWARD_DEFENCE),
                                                                defense);
                                        if (speedup > 0)
                                                rewordItem += String.format(
                                                                getResources().getString(R.string.MESSAGE_REWARD_SPEEDUP),
                                                                speedup);
                                        if (big > 0)
                                                rewordItem += String.format(
                                                                getResources().getString(R.string.MESSAGE_REWARD_BIG),
                                                                big);
                                        if (oil > 0)
                                                rewordItem += String.format(
                                                                getResources().getString(R.string.MESSAGE_REWARD_OIL), oil);
                                        mMapRewordDlg = new MyDialog3ButtonText(TasksAndTools.this);
                                        // The map number is shown 1-based, and gold is shown
                                        // divided by 10000 with integer division.
                                        mMapRewordDlg.setText(String.format(
                                                        getResources().getString(R.string.MESSAGE_RACE_SUCCESS), i + 1,
                                                        gold / 10000, rewordItem));

                                        ImageView rightButton = (ImageView) mMapRewordDlg
                                                        .findViewById(R.id.dialog_right_button);
                                        ImageView leftButton = (ImageView) mMapRewordDlg
                                                        .findViewById(R.id.dialog_left_button);
                                        ImageView centerButton = (ImageView) mMapRewordDlg
                                                        .findViewById(R.id.dialog_center_button);

                                        // Only the center button is left, so the dialog can only
                                        // be acknowledged.
                                        rightButton.setVisibility(View.INVISIBLE);
                                        leftButton.setVisibility(View.INVISIBLE);
                                        centerButton.setVisibility(View.VISIBLE);
                                        mMapRewordDlg.setOnClickListener(MyDialog3Button.Button.CENTER,
                                                        new android.view.View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                        mMapRewordDlg.dismiss();
                                                                        updateMapReword();
                                                                        updateMoney();
                                                                }
                                                        });
                                        mMapRewordDlg.show();

                                        // Rewards are granted as the dialog opens, not when it is
                                        // dismissed.
                                        com.galvivia.crazyspeed.view2d.init2d.PlayerInfo.Info info = PlayerInfo.getInstance();

                                        info.setMoney(info.getMoney() + gold);
                                        info.setFragment(frag, true);
                                        info.setItemMissile(info.getItemMissile() + missile);
                                        info.setItemMine(info.getItemMine() + mine);
                                        info.setItemDefense(info.getItemDefense() + defense);
                                        info.setItemSpeedUp(info.getItemSpeedUp() + speedup);
                                        info.setItemBig(info.getItemBig() + big);
                                        info.setOil(info.getOil() + oil);

                                        // Marking the map claimed before saving keeps the
                                        // follow-up call from the dialog button from paying it
                                        // again.
                                        mapSave.setRewordGained(true);

                                        Init.save(TasksAndTools.this);
                                        return;
                                }
                        }
                }
        }
}
