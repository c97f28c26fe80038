/*
 * Plays short overlay animations on the race screen for hits, warnings, item pick-ups, skill
 * notices, the final-lap banner and the success banner. Each public method finds its views in the
 * activity layout by id, sets an image or text, makes the view visible and starts an animation
 * whose end listener or a delayed task hides it again. Several methods share one view:
 * game_be_aim_img, game_hit_img, notice_img and item_notice, so a later call overwrites the image
 * of an earlier one still playing. Skill notices read a level from the player's skill tree, do
 * nothing at level 0, and pass through getLevelImg and showItemNotice. All view work must run on
 * the UI thread, which is why background timers post their hide step back to the view.
 */
package com.galvivia.crazyspeed.view2d.game;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.constant.Constant;
import com.galvivia.crazyspeed.play.normalrace.SkillTree;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.skill.Skill;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.util.ThreadUtils;

/**
 * 触发技能/受击动画
 * 
 */
public class CustomAnimation {
    /**
     * 所在activity
     */
    private Activity mActivity;

    /**
     * 自己技能树
     */
    private SkillTree mPlayerSkillTree;
    /**
     * 地雷受击闪屏重复显示次数
     */
    private int mMineHitEffectRepeatTime = 0;

    /**
     * Keeps the activity for view lookups and resources, and reads the player's skill tree
     * reference once, so later skill notices use whatever object PlayerInfo held at construction
     * time.
     */
    public CustomAnimation(Activity act) {
        mActivity = act;
        mPlayerSkillTree = PlayerInfo.getInstance().skillTree;
    }

    /**
     * Shows the mine warning on the shared game_be_aim_img view, centred horizontally; the missile
     * and big-hit warnings reuse the same view and animation, so only the most recent one is
     * visible.
     */
    public void showAimedByMine() {
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        final ImageView viewHit = (ImageView) mActivity.findViewById(R.id.game_be_aim_img);
        viewHit.setBackgroundResource(R.drawable.game_mine_got_hit);
        // Integer division places the image a seventh of the way down the screen, e.g. 1920 px
        // high gives a top margin of 274 px.
        rl.topMargin = Constant.screenHeightPx / 7;
        rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
        viewHit.setLayoutParams(rl);
        viewHit.setVisibility(View.VISIBLE);
        // When the animation finishes, the end listener clears it and sets the view to GONE, so
        // the warning takes no space between alerts.
        Animation animMine = AnimationUtils.loadAnimation(mActivity, R.anim.game_warning_attack);
        animMine.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewHit.clearAnimation();
                viewHit.setVisibility(View.GONE);
            }
        });
        viewHit.startAnimation(animMine);
    }

    /**
     * Same layout and warning animation as the mine warning, with the missile image on the shared
     * view.
     */
    public void showAimedByMissile() {
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        final ImageView viewHit = (ImageView) mActivity.findViewById(R.id.game_be_aim_img);
        viewHit.setBackgroundResource(R.drawable.game_missle_got_hit);
        rl.topMargin = Constant.screenHeightPx / 7;
        rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
        viewHit.setLayoutParams(rl);
        viewHit.setVisibility(View.VISIBLE);
        Animation animAim = AnimationUtils.loadAnimation(mActivity, R.anim.game_warning_attack);
        animAim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewHit.clearAnimation();
                viewHit.setVisibility(View.GONE);
            }
        });
        viewHit.startAnimation(animAim);
    }

    /**
     * Shows the defense notice on game_hit_img aligned to the right edge, using the game_missile
     * animation; the view is hidden again when the animation ends.
     */
    public void showDefenseHit() {
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        final ImageView viewHit = (ImageView) mActivity.findViewById(R.id.game_hit_img);
        viewHit.setBackgroundResource(R.drawable.item_notice_defense_img);
        rl.topMargin = Constant.screenHeightPx / 7;
        // ALIGN_PARENT_RIGHT pins this notice to the right side, unlike the centred warnings on
        // game_be_aim_img.
        rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        viewHit.setLayoutParams(rl);
        viewHit.setVisibility(View.VISIBLE);
        Animation animDefense = AnimationUtils.loadAnimation(mActivity, R.anim.game_missile);
        animDefense.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewHit.clearAnimation();
                viewHit.setVisibility(View.GONE);
            }
        });
        viewHit.startAnimation(animDefense);
    }

    /**
     * Warning for a big hit; same flow and shared view as the mine and missile warnings, only the
     * background image differs.
     */
    public void showGotHitByBig() {
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        final ImageView viewHit = (ImageView) mActivity.findViewById(R.id.game_be_aim_img);
        viewHit.setBackgroundResource(R.drawable.game_big_got_hit);
        rl.topMargin = Constant.screenHeightPx / 7;
        rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
        viewHit.setLayoutParams(rl);
        viewHit.setVisibility(View.VISIBLE);
        Animation animBig = AnimationUtils.loadAnimation(mActivity, R.anim.game_warning_attack);
        animBig.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewHit.clearAnimation();
                viewHit.setVisibility(View.GONE);
            }
        });
        viewHit.startAnimation(animBig);
    }

    /**
     * Resets the frame counter before the first frame, so a new call replays all eight flashes
     * instead of going straight to the hiding branch.
     */
    public void showGotHitByBigAni() {
        mMineHitEffectRepeatTime = 0;
        doShowGotHitByBigAni();
    }

    /**
     * Shows the missile/mine hit overlay for 800 ms and then hides it; there is no animation, only
     * a delayed visibility change.
     */
    public void showGotHitByMissileMine() {
        final ImageView img1 = (ImageView) mActivity.findViewById(R.id.game_got_hit_view_missle_mine1);
        img1.setVisibility(View.VISIBLE);
        // postDelayed runs the hide on the UI thread through the view's message queue, so no extra
        // thread is needed.
        img1.postDelayed(new Runnable() {
            @Override
            public void run() {
                img1.setVisibility(View.GONE);
            }
        }, 800);
    }

    /**
     * Uses the shared item notice with level image id 0, which shows no level badge, and the flag
     * true, so the title image is made visible.
     */
    public void showItemNoticeBigAllStop() {
        showItemNotice(R.drawable.cha_item_bomb, 0, mActivity.getResources().getString(R.string.MESSAGE_ALLSTOP_5s), true);
    }

    /**
     * Big-item pick-up notice on game_hit_img at the right edge; the layout and animation are the
     * same as the defense notice.
     */
    public void showItemNoticeBigItem() {
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        final ImageView viewHit = (ImageView) mActivity.findViewById(R.id.game_hit_img);
        viewHit.setBackgroundResource(R.drawable.item_notice_big_img);
        rl.topMargin = Constant.screenHeightPx / 7;
        rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        viewHit.setLayoutParams(rl);
        viewHit.setVisibility(View.VISIBLE);
        Animation animBig = AnimationUtils.loadAnimation(mActivity, R.anim.game_missile);
        animBig.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewHit.clearAnimation();
                viewHit.setVisibility(View.GONE);
            }
        });
        viewHit.startAnimation(animBig);
    }

    /**
     * targetName is put into the MESSAGE_GET_ITEM format string; nothing is shown when skill 32
     * has level 0.
     */
    public void showItemNoticeDefenseAbsor(String targetName) {
        // Any level other than 0 goes to getLevelImg, which accepts only 1 to 5 and throws for any
        // other value.
        int lv = mPlayerSkillTree.getSkillLV(32);
        if (lv != 0) {
            String msg = String.format(mActivity.getResources().getString(R.string.MESSAGE_GET_ITEM), targetName);
            showItemNotice(R.drawable.shield_absorb_enable, getLevelImg(lv), msg, true);
        }
    }

    /**
     * For a nonzero level of skill 22, shows two notices: the gold panel with the prize amount and
     * the item notice with the formatted message.
     */
    public void showItemNoticeMinePrize() {
        int lv = mPlayerSkillTree.getSkillLV(22);
        if (lv != 0) {
            // The prize amount comes from the mine hit skill's prize table for this level; the
            // same value feeds both the gold panel and the message.
            int prize = Skill.mineHit.getPrizeInfo(lv).mHidedPrize;
            showItemNoticeMinePrize2(prize);
            String msg = String.format(mActivity.getResources().getString(R.string.MESSAGE_GETGOLD_FROM), prize);
            showItemNotice(R.drawable.mine_earn_enable, getLevelImg(lv), msg, true);
        }
    }

    /**
     * Shows the wait time from the mine power skill, in seconds, in the MESSAGE_ENEMY_STOP
     * message, only when skill 21 has a level.
     */
    public void showItemNoticeMineWait() {
        int lv = mPlayerSkillTree.getSkillLV(21);
        if (lv != 0) {
            float waitTime = (float) (Skill.minePower.getWait(lv) / 1000);
            String msg = String.format(mActivity.getResources().getString(R.string.MESSAGE_ENEMY_STOP), waitTime);
            showItemNotice(R.drawable.mine_stop_enable, getLevelImg(lv), msg, true);
        }
    }

    /**
     * Message without a format argument, and flag false: the title and level images are not made
     * visible by this call.
     */
    public void showItemNoticeMissileRange() {
        int lv = mPlayerSkillTree.getSkillLV(13);
        if (lv != 0) {
            String msg = mActivity.getResources().getString(R.string.MESSAGE_OUTOF_RANGE);
            showItemNotice(R.drawable.missle_acc_enable, getLevelImg(lv), msg, false);
        }
    }

    /**
     * Shows the speed-up time of the missile hit skill in whole seconds, only when skill 11 has a
     * level.
     */
    public void showItemNoticeMissileSpeed() {
        int lv = mPlayerSkillTree.getSkillLV(11);
        if (lv != 0) {
            // The cast to int drops the fraction before widening to float, e.g. 2500 ms gives 2.5,
            // then 2, then 2.0.
            float time = (int) (Skill.missileHit.getSpeedUpInfo(lv).mHidedSpeedTime / 1000);
            String msg = String.format(mActivity.getResources().getString(R.string.MESSAGE_TRIGGER_SPEEDUP), time);
            showItemNotice(R.drawable.missle_acc_enable, getLevelImg(lv), msg, true);
        }
    }

    /**
     * Shows the hidden wait of the missile power skill in seconds in MESSAGE_ENEMY_STOP, only when
     * skill 12 has a level.
     */
    public void showItemNoticeMissileWait() {
        int lv = mPlayerSkillTree.getSkillLV(12);
        if (lv != 0) {
            float time = (float) (Skill.missilePower.getHidWait(lv) / 1000);
            String msg = String.format(mActivity.getResources().getString(R.string.MESSAGE_ENEMY_STOP), time);
            showItemNotice(R.drawable.missle_double_enable, getLevelImg(lv), msg, true);
        }
    }

    /**
     * 显示最后冲刺的动画
     */
    public void showLastNotice() {
        // The sound starts at once; the banner then slides in, rests and slides out over about two
        // seconds.
        SoundPlayer.getSingleton().playSound(R.raw.last_group);
        // The drawable's intrinsic width is used for the slide distances so the banner starts and
        // ends off its resting place by the right amount.
        int img_width = mActivity.getResources().getDrawable(R.drawable.game_last).getIntrinsicWidth();
        final ImageView viewNotice = (ImageView) mActivity.findViewById(R.id.notice_img);
        viewNotice.setBackgroundResource(R.drawable.game_last);
        viewNotice.setVisibility(View.VISIBLE);
        AnimationSet anim = new AnimationSet(true);
        // Translation deltas are in pixels relative to the view's laid-out position; e.g. a 1080
        // px screen and 400 px image start the slide at -880 px and end at 0 after 500 ms.
        TranslateAnimation tanim = new TranslateAnimation(-Constant.screenWidthPx + img_width / 2,
                0, 0, 0);
        tanim.setDuration(500);
        // Slide-out distance; with the same example numbers it moves from 0 to 740 px.
        TranslateAnimation tanim2 = new TranslateAnimation(0,
                Constant.screenWidthPx / 2 + img_width / 2,
                0, 0);
        // The offset of 1500 ms keeps the banner resting at its position from 500 ms to 1500 ms,
        // so the whole set lasts 2000 ms.
        tanim2.setStartOffset(1500);
        tanim2.setDuration(500);
        anim.addAnimation(tanim);
        anim.addAnimation(tanim2);
        // The set's end listener hides the banner after the slide-out; without it the image would
        // return to its resting place once the animation ends.
        anim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewNotice.setVisibility(View.GONE);
            }
        });
        viewNotice.startAnimation(anim);
    }

    /**
     * Shows the mine hit image at the right edge with a shake animation, and also hides it after
     * two seconds from a background timer.
     */
    public void showMineHit() {
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        final ImageView viewHit = (ImageView) mActivity.findViewById(R.id.game_hit_img);
        viewHit.setBackgroundResource(R.drawable.game_mine);
        rl.topMargin = Constant.screenHeightPx / 7;
        rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        viewHit.setLayoutParams(rl);
        viewHit.setVisibility(View.VISIBLE);
        Animation animMine = AnimationUtils.loadAnimation(mActivity, R.anim.game_shake);
        animMine.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewHit.clearAnimation();
                viewHit.setVisibility(View.GONE);
            }
        });
        viewHit.startAnimation(animMine);
        // Whichever comes first, the animation end or the 2000 ms timer, clears the animation and
        // sets the view GONE; the second one repeats the same steps.
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                ThreadUtils.sleep(2000);
                viewHit.post(new Runnable() {
                    @Override
                    public void run() {
                        viewHit.clearAnimation();
                        viewHit.setVisibility(View.GONE);
                    }
                });
            }
        });
        th.start();
    }

    /**
     * Missile hit notice on game_hit_img with the game_missile animation; same flow as the defense
     * and big-item notices.
     */
    public void showMissileHit() {
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        final ImageView viewHit = (ImageView) mActivity.findViewById(R.id.game_hit_img);
        viewHit.setBackgroundResource(R.drawable.game_missile_hit);
        rl.topMargin = Constant.screenHeightPx / 7;
        rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        viewHit.setLayoutParams(rl);
        viewHit.setVisibility(View.VISIBLE);
        Animation animMissle = AnimationUtils.loadAnimation(mActivity, R.anim.game_missile);
        animMissle.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewHit.clearAnimation();
                viewHit.setVisibility(View.GONE);
            }
        });
        viewHit.startAnimation(animMissle);
    }

    /**
     * Shows a scaling attribute panel with the given icon over a spinning background, and for each
     * true flag plays a plus-one rise and an icon flash on that item's views.
     */
    public void showAttribute(int imgId, boolean missile, boolean defense, boolean speed, boolean mine,
            boolean big) {
        // An image id of 0 means there is nothing to show, so the method returns before touching
        // any view.
        if (imgId == 0) {
            return;
        }

        final View viewAttribute = mActivity.findViewById(R.id.game_attribute);
        ImageView viewAttributeIcon = (ImageView) mActivity.findViewById(R.id.game_attribute_icon);
        ImageView viewAttributeBg = (ImageView) mActivity.findViewById(R.id.game_attribute_bg);
        // Returns without any animation if either child image is missing from the current layout;
        // viewAttribute itself is not checked.
        if (viewAttributeIcon == null || viewAttributeBg == null) {
            return;
        }
        viewAttributeIcon.setBackgroundResource(imgId);
        viewAttribute.setVisibility(View.VISIBLE);
        // The panel's end listener sets it GONE when the scale animation finishes.
        Animation animScale = AnimationUtils.loadAnimation(mActivity, R.anim.game_task);
        animScale.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewAttribute.setVisibility(View.GONE);
            }
        });
        // setAnimation only attaches the animation; it starts when the view is next drawn, which
        // the visibility change just above triggers.
        viewAttribute.setAnimation(animScale);

        // The rotating background animation is attached to the background image only and has no
        // end listener.
        Animation animRotate = AnimationUtils.loadAnimation(mActivity, R.anim.finish_foguang);
        viewAttributeBg.setAnimation(animRotate);

        // The two id arrays and the flag array are parallel: index 0 to 4 is missile, defense,
        // speed, mine, big in all three, so their order must stay the same.
        int[] itemIds_plus = new int[] { R.id.missile_plus_one, R.id.defense_plus_one, R.id.speed_plus_one, R.id.mine_plus_one,
                R.id.big_plus_one };
        int[] itemIds_iconflash = new int[] { R.id.missile_icon_flash, R.id.defense_icon_flash, R.id.speed_icon_flash,
                R.id.mine_icon_flash, R.id.big_icon_flash };
        boolean[] upgrade = new boolean[] { missile, defense, speed, mine, big };

        // Loops over all five flags; an item with a false flag keeps its views unchanged.
        for (int i = 0; i < upgrade.length; i++) {
            if (upgrade[i]) {
                // plus one动画
                final View viewPlusOne = mActivity.findViewById(itemIds_plus[i]);
                viewPlusOne.setVisibility(View.VISIBLE);
                // The plus-one label rises 30 px and fades from fully opaque to invisible over 500
                // ms at the same time.
                AnimationSet animPlusExit = new AnimationSet(true);
                AlphaAnimation animAlpha = new AlphaAnimation(1.0f, 0.0f);
                animAlpha.setDuration(500);
                TranslateAnimation animTrans = new TranslateAnimation(0, 0, 0, -30);
                animTrans.setDuration(500);
                // The listener is on the translation part, which ends together with the fade, and
                // leaves the label INVISIBLE so its space in the layout is kept.
                animTrans.setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        viewPlusOne.setVisibility(View.INVISIBLE);
                    }
                });
                animPlusExit.addAnimation(animTrans);
                animPlusExit.addAnimation(animAlpha);
                viewPlusOne.startAnimation(animPlusExit);
                // icon flash动画
                final View viewIconFlash = mActivity.findViewById(itemIds_iconflash[i]);
                // The flash view is not made visible here; it scales, fades to 0.3 and shifts, and
                // ends INVISIBLE.
                AnimationSet animIcon = new AnimationSet(true);
                AlphaAnimation animAlphaIcon = new AlphaAnimation(1.0f, 0.3f);
                animAlphaIcon.setDuration(500);
                // This constructor scales about the view's top-left corner, so the icon grows to
                // 1.8 times its size toward the right and bottom; the -9 px shift below moves it
                // back up and left.
                ScaleAnimation animScaleIcon = new ScaleAnimation(1.0f, 1.8f, 1.0f, 1.8f);
                animScaleIcon.setDuration(500);
                TranslateAnimation animTransIcon = new TranslateAnimation(0, -9, 0, -9);
                animTransIcon.setDuration(500);
                // Ends together with the scale and fade, since all three last 500 ms.
                animTransIcon.setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        viewIconFlash.setVisibility(View.INVISIBLE);
                    }
                });
                animIcon.addAnimation(animScaleIcon);
                animIcon.addAnimation(animAlphaIcon);
                animIcon.addAnimation(animTransIcon);
                viewIconFlash.startAnimation(animIcon);
            }
        }
    }

    /**
     * Shows the given image on the shared notice_img view for four seconds; it reuses the view of
     * the final-lap banner.
     */
    public void showSuccessNotice(int img_id) {
        final ImageView viewNotice = (ImageView) mActivity.findViewById(R.id.notice_img);
        viewNotice.setBackgroundResource(img_id);
        viewNotice.setVisibility(View.VISIBLE);
        // The timer thread only sleeps; the hide step is posted to the view so it runs on the UI
        // thread.
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                ThreadUtils.sleep(4000);
                viewNotice.post(new Runnable() {
                    @Override
                    public void run() {
                        viewNotice.setVisibility(View.GONE);
                    }
                });
            }
        });
        th.start();
    }

    /**
     * Flashes two hit images in turn, one frame every 100 ms, by reposting itself until the frame
     * counter reaches 8.
     */
    private void doShowGotHitByBigAni() {
        final ImageView img1 = (ImageView) mActivity.findViewById(R.id.game_got_hit_view_big1);
        final ImageView img2 = (ImageView) mActivity.findViewById(R.id.game_got_hit_view_big2);
        // If either image is not in the layout, the chain stops and the counter is not advanced.
        if (img1 == null || img2 == null) {
            return;
        }
        // Frames 0 to 7 alternate: even frames show img1 and odd frames show img2, so each image
        // appears four times over about 800 ms.
        if (mMineHitEffectRepeatTime < 8) {
            if (mMineHitEffectRepeatTime % 2 == 0) {
                img1.setVisibility(View.VISIBLE);
                img2.setVisibility(View.INVISIBLE);
            } else {
                img1.setVisibility(View.INVISIBLE);
                img2.setVisibility(View.VISIBLE);
            }
            // The repost runs after the increment below, so the next call sees the next frame
            // number.
            img1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doShowGotHitByBigAni();
                }
            }, 100);
        } else {
            // On the call with counter 8 both images are hidden and no further repost happens,
            // which ends the chain.
            img1.setVisibility(View.GONE);
            img2.setVisibility(View.GONE);
        }
        // Incremented on every call, including the final one, so further calls go on hiding until
        // the next reset.
        mMineHitEffectRepeatTime++;
    }

    /**
     * Maps a skill level to its badge drawable; only 1 to 5 are valid, e.g. level 3 gives
     * item_notice_lv3.
     */
    private int getLevelImg(int lv) {
        int imgId = 0;
        switch (lv) {
        case 1:
            imgId = R.drawable.item_notice_lv1;
            break;
        case 2:
            imgId = R.drawable.item_notice_lv2;
            break;
        case 3:
            imgId = R.drawable.item_notice_lv3;
            break;
        case 4:
            imgId = R.drawable.item_notice_lv4;
            break;
        case 5:
            imgId = R.drawable.item_notice_lv5;
            break;
        // A level of 0 or above 5 throws, so callers check for 0 before calling.
        default:
            throw new RuntimeException("the level is error");
        }
        return imgId;
    }

    /**
     * Fills the shared item notice with title image, level badge and text, shows it, and hides the
     * notice and both images when its animation ends.
     */
    private void showItemNotice(int img_id, int img_lv, String msg_content, boolean flag) {
        final View view = mActivity.findViewById(R.id.item_notice);
        final View titleImg = mActivity.findViewById(R.id.item_notice_img);
        titleImg.setBackgroundResource(img_id);
        final View levelImg = mActivity.findViewById(R.id.item_notice_level);
        levelImg.setBackgroundResource(img_lv);
        TextView tv = (TextView) mActivity.findViewById(R.id.item_notice_text);
        tv.setText(msg_content);
        // With flag false the title and level images keep their current visibility; after any
        // earlier notice has ended they are GONE, so only the text panel shows.
        if (flag) {
            titleImg.setVisibility(View.VISIBLE);
            levelImg.setVisibility(View.VISIBLE);
        }
        view.setVisibility(View.VISIBLE);
        // The animation comes from the item_notice resource; its length sets how long the notice
        // stays on screen.
        Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.item_notice);
        anim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                titleImg.setVisibility(View.GONE);
                levelImg.setVisibility(View.GONE);
                view.clearAnimation();
            }
        });
        // Attached with setAnimation, so it starts when the just-shown view is next drawn.
        view.setAnimation(anim);
    }

    /**
     * Shows the gold amount panel, fading it in from transparent to opaque over one second and
     * hiding it right after.
     */
    private void showItemNoticeMinePrize2(int prize) {
        TextView tv = (TextView) mActivity.findViewById(R.id.gold_show);
        tv.setText(prize + "");
        final View view = mActivity.findViewById(R.id.notice_prize);
        view.setVisibility(View.VISIBLE);
        // Fade-in from alpha 0 to 1; the panel is fully opaque only at the moment the end listener
        // hides it.
        AlphaAnimation anim = new AlphaAnimation(0, 1);
        anim.setDuration(1000);
        anim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }
        });
        view.setAnimation(anim);
    }

}
