/*
 * Runs the screen shown before a one-on-one race, either a timed challenge (when Challenge.pkType
 * is 0) or a revenge race, showing both cars, their levels, the opponent's items and the player's
 * item slots. getData must run first, because every UI setup step reads the two ChallengerInfo
 * objects taken from the Intent extras. In challenge mode a countdown thread and an NPC-readiness
 * thread post numbered messages to mHandler on the UI thread: these redraw the countdown digit,
 * refresh the opponent's items and deduct one oil unit. Once both sides are ready the remaining
 * time drops to 4 seconds, and at zero the race starts. entryGame packs the opponent data, the
 * player's chosen items, prize info and a random track into GameData, then hands it to Handler3D.
 */
package com.galvivia.crazyspeed.view2d.challenge;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.math.MathUtils;
import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.config.Console;
import com.galvivia.crazyspeed.main.BaseActivity;
import com.galvivia.crazyspeed.play.ai.PKSettingData;
import com.galvivia.crazyspeed.play.data.EquipItemInfo;
import com.galvivia.crazyspeed.play.data.GameData;
import com.galvivia.crazyspeed.play.data.MulitPlayerData;
import com.galvivia.crazyspeed.play.data.RaceDescriptor;
import com.galvivia.crazyspeed.report.MyEvent;
import com.galvivia.crazyspeed.util.Handler3D;
import com.galvivia.crazyspeed.view2d.init2d.Init;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.store.StoreBuyGold;
import com.galvivia.crazyspeed.view2d.util.Util;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.debug.ZLog;
import com.belletra.gui.customview.RelativeLayout2;
import com.belletra.gui.customview.TextView2;
import com.belletra.gui.customview.ViewMeasureUtils;
import com.belletra.thirdparty.report.Event;
import com.belletra.thirdparty.report.Report;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class RenvengeSelectItem extends BaseActivity {
	private static final String LOG_TAG = "RenvengeSelectItem";
	private ImageView djs, next;
	private TextView2 tvRevengeEnemy, tvRevengeMyself;
	private TextView txtAwardDescripe;
	private RelativeLayout revengeAwardLayout, rlAwardDescripe;
	private LinearLayout prepare_layout, awardsLayout;
	private ImageView cha_read_img,revenge_specialattr;
	private Thread mThread;
	/**
	 * mTimeFlag keeps the countdown loop alive and is cleared when the count hits zero or by
	 * back(). The two ready flags are set from different threads and checked by each other's code.
	 * mYetCutYouTong makes the oil deduction happen at most once.
	 */
	private boolean mTimeFlag = true, mNpcIsRead, mPlayerIsRead,
			mYetCutYouTong;
	private Handler mHandler, mAniHandle,mHideHandler;
	private Thread mNpcThread;
	private ChallengerInfo mChallengerInfo, mPlayerChallengeInfo;
	/**
	 * mSelectCounts is how many entries of mSelectIndex are non-zero, and it never exceeds
	 * mCanSelecCounts.
	 */
	private int mSelectCounts;
	/**
	 * Capacity is available slots minus one, because createPlayerSelfMsg always adds a type-5 item
	 * in the last position on top of the chosen ones.
	 */
	private int mCanSelecCounts;
	/**
	 * Each entry holds a chosen item id from 1 to 4, and 0 marks a free entry, so deselecting can
	 * leave gaps anywhere in the array.
	 */
	private int[] mSelectIndex;
	/**
	 * Item ids whose icons grayViewToNormal restores; 0 entries are skipped.
	 */
	private int[] mGrayViewIndex;
	/**
	 * Parallel with mRightGouImg: index i is item id i+1, in the order missile, mine, defense,
	 * speed.
	 */
	private ImageView[] mRightItemImg;
	private View[] mRightGouImg;
	private long pkid;
	private DisplayMetrics mDisplayMetrics;
	/**
	 * Static, so it is built once per process and reused by later instances; keys 0 to 13 map to
	 * "cup,race" strings.
	 */
	private static SparseArray<String> mPKMaps;
	
	/**
	 * Written on the UI thread by onPause/onResume and read by the countdown thread so that time
	 * spent in the background is not counted.
	 */
	private boolean mPauseCountdown = false;
	/**
	 * Seconds left in challenge mode. The countdown thread decrements it, and both begin() and the
	 * NPC thread can lower it to 4.
	 */
	private int mDJSTime = 20;
	/**
	 * Both values are in unscaled pixels and onCreate multiplies them by the horizontal screen
	 * scale once.
	 */
	private int mAwardDescripeOffset = 80;
	private int mAwardDescripWidth = 430;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.revenge_select_item);
		mAniHandle = new Handler();
		// The scaled result is stored back as an int, e.g. a scale of 1.5 turns 80 into 120 and
		// 430 into 645.
		mAwardDescripeOffset *= ViewMeasureUtils.getScaleX(getApplicationContext());
		mAwardDescripWidth *= ViewMeasureUtils.getScaleX(getApplicationContext());
		mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		djs = (ImageView) findViewById(R.id.djs);
		next = (ImageView) findViewById(R.id.next);
		prepare_layout = (LinearLayout) findViewById(R.id.prepare_layout);
		cha_read_img = (ImageView) findViewById(R.id.cha_read_img);
		awardsLayout = (LinearLayout) findViewById(R.id.awardsLayout);
		revenge_specialattr=(ImageView) findViewById(R.id.revenge_specialattr);
		// Hidden until startAnimation's delayed runnable shows it and slides it in, so the
		// player's car does not sit in place before its entrance.
		findViewById(R.id.revenge_item_right_img).setVisibility(View.INVISIBLE);
		ImageView ivRevengeAward = (ImageView) findViewById(R.id.ivRevengeAward);
		ImageView ivNpcEquipment = (ImageView) findViewById(R.id.ivNpcEquipment);
		ImageView ivRevengEnemy = (ImageView) findViewById(R.id.ivRevengEnemy);
		// Order matters: getData fills mChallengerInfo and mPlayerChallengeInfo, which the
		// following calls read. initActivity sets revengeAwardLayout, which startLightAnimation
		// needs later, and updateItemRight builds mRightItemImg, which begin() iterates.
		getData();
		initYouTong();
		initActivity();
		updateCarImg();
		updateCarLevel();
		updateItemLeft();
		updateItemRight();
		
		// Challenge mode shows the prepare button and a countdown. Revenge mode shows the awards
		// and a next button and has no timer, so mHandler stays null there.
		if (Challenge.pkType == 0) {
			next.setVisibility(View.INVISIBLE);
			prepare_layout.setVisibility(View.VISIBLE);
			cha_read_img.setVisibility(View.VISIBLE);
			awardsLayout.setVisibility(View.INVISIBLE);
			revenge_specialattr.setVisibility(View.INVISIBLE);
			ivRevengeAward.setImageResource(R.drawable.revenge_award_transparent);
			ivNpcEquipment.setImageResource(R.drawable.challenge_anemy_equipment);
			ivRevengEnemy.setImageResource(R.drawable.challenge_enemy);
			
			updateTime();
		} else {
			next.setVisibility(View.VISIBLE);
			prepare_layout.setVisibility(View.INVISIBLE);
			cha_read_img.setVisibility(View.INVISIBLE);
			awardsLayout.setVisibility(View.VISIBLE);
			ivNpcEquipment.setImageResource(R.drawable.revenge_anemy_equipment);
			ivRevengEnemy.setImageResource(R.drawable.revenge_enemy);
            
		}
		// A value of 0 means no special attribute. Otherwise the small badge is shown, replacing
		// the INVISIBLE state set above for challenge mode.
		if(PlayerInfo.getInstance().spacialattr==0){
			revenge_specialattr.setVisibility(View.INVISIBLE);
		}else{
			revenge_specialattr.setVisibility(View.VISIBLE);
			revenge_specialattr.setBackgroundResource(Util.specialAttrToSmallResImgId(PlayerInfo.getInstance().spacialattr));
			revenge_specialattr.bringToFront();
		}
		View playerChooseEquipmentLayout = findViewById(R.id.playerChooseEquipmentLayout);
		View npcChooseEquipmentLayout = findViewById(R.id.npcChooseEquipmentLayout);
		// Called after the other setup so both equipment panels sit above the car and light views.
		playerChooseEquipmentLayout.bringToFront();
		npcChooseEquipmentLayout.bringToFront();
		startAnimation();
	}
	
	@Override
	protected void onPause() {
		// The countdown thread keeps sleeping while this flag is set but stops decrementing, so a
		// trip to the store does not use up the timer.
		mPauseCountdown = true;
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		mPauseCountdown = false;
		super.onResume();
	}

	private void initYouTong() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.youtongLayout);
		// Draws the player's current oil count as digit images into youtongLayout.
		Util.showNum(layout, getApplicationContext(),
				PlayerInfo.getInstance().getOil(),
				1, null);

	}

	private void updateTime() {
		// Created in onCreate on the UI thread, so its callbacks can touch views. Message 1 shows
		// the digit in arg1, message 2 marks the NPC ready and refreshes its items, and message 3
		// deducts oil. It must exist before the two threads below start, since both send to it.
		mHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {

				if (msg.what == 1) {
					updateTimeNum(msg.arg1);
				}
				if (msg.what == 2) {
					cha_read_img
							.setImageResource(R.drawable.cha_item_readed);
					updateItemLeft();

				}
				if (msg.what == 3) {
					cutYouTong();
				}
				return false;
			}
		});
		updateNPCDJS();
		updateUltimateDJS();
	}

	/**
	 * Called from begin() and from message 3 at one second left, so the oil is taken even if the
	 * player never presses prepare. The flag limits it to once. For example, oil 5 becomes 4, and
	 * if no oil date is stored (0) the current time is recorded. The oil is then saved, the
	 * counter is redrawn, the prepare button is locked, and a floating image rises and fades.
	 */
	private void cutYouTong() {
		if (!mYetCutYouTong) {
			mYetCutYouTong = true;
			PlayerInfo.getInstance().setOil(
					PlayerInfo.getInstance().getOil() - 1);
			if (PlayerInfo.getInstance().getOil() < 5
					&& PlayerInfo.getInstance().getOilDate() == 0)
				PlayerInfo.getInstance()
						.setOilDate(new Date().getTime());
			Init.save(this);
			LinearLayout layout = (LinearLayout) findViewById(R.id.youtongLayout);
			Util.showNum(layout, getApplicationContext(),
					PlayerInfo.getInstance().getOil(),
					1, null);
			View layoutPrepare = findViewById(R.id.prepare_layout);
			layoutPrepare.setBackgroundResource(R.drawable.prepare_img2);
			layoutPrepare.setEnabled(false);
			layoutPrepare.setClickable(false);
			ImageView img = (ImageView) findViewById(R.id.prepare_text);
			img.setImageResource(R.drawable.prepare_img_ed);
			SoundPlayer.getSingleton().playSound(R.raw.btn_voice);

			final View img2 = findViewById(R.id.anim_img);
			img2.setVisibility(View.VISIBLE);

			// true makes both animations share one interpolator. Over 500 ms the image rises 100
			// px while fading from opaque to clear, and the listener hides it at the end so it
			// does not snap back.
			AnimationSet set = new AnimationSet(true);
			AlphaAnimation anim1 = new AlphaAnimation(1, 0);
			anim1.setDuration(500);
			TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -100);
			anim.setDuration(500);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					img2.setVisibility(View.INVISIBLE);
				}
			});
			set.addAnimation(anim);
			set.addAnimation(anim1);
			img2.startAnimation(set);
		}
	}

	private void updateUltimateDJS() {
		// Ticks about once a second. Messages are only sent once the count reaches 9 or below, so
		// from the initial 20 the first digit appears after 11 unpaused seconds. At 1 the oil
		// message is queued before the digit. At 0 the loop flag is cleared, but the 0 digit is
		// still posted, and updateTimeNum turns that into entryGame.
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (mTimeFlag) {
						Thread.sleep(1000);
						if(!mPauseCountdown) {
							mDJSTime--;
							if (mDJSTime <= 9) {
								if (mDJSTime == 1) {
	
									{
										Message msg = new Message();
										msg.what = 3;
										mHandler.sendMessage(msg);
									}
								}
								if (mDJSTime == 0) {
									mTimeFlag = false;
								}
								{
									Message msg = new Message();
									msg.what = 1;
									msg.arg1 = mDJSTime;
									mHandler.sendMessage(msg);
								}
							}
						}
					}
				} catch (Exception e) {
					// Any failure, including an interrupted sleep, is rethrown unchecked and ends
					// this thread.
					throw new RuntimeException(e.getMessage());
				}

			}
		});
		mThread.start();

	}

	private void updateTimeNum(int arg1) {
		djs.setVisibility(View.VISIBLE);
		djs.bringToFront();
		// Maps the seconds value to its digit image, and a value of 0 also starts the race.
		int resImgId = Util.numToImgGold(arg1);
		djs.setImageResource(resImgId);
		if (arg1 == 0) {
			entryGame();
		}

	}

	/**
	 * The NPC car slides in at once, and the player's car follows 200 ms later. When the player's
	 * car lands, challenge mode shows the versus image and then a light flash 300 ms after it.
	 * Revenge mode instead starts the frame-by-frame light and shows the revenge banner after 200
	 * ms.
	 */
	private void startAnimation() {
		Animation npcCarAnimation = AnimationUtils.loadAnimation(this,
				R.anim.npc_car_coming);
		View revenge_item_left_img = findViewById(R.id.revenge_item_left_img);
		revenge_item_left_img.startAnimation(npcCarAnimation);

		final View revenge_item_right_img = findViewById(R.id.revenge_item_right_img);
		final Animation playerCarAnimation = AnimationUtils.loadAnimation(this,
				R.anim.play_car_coming);
		playerCarAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				final ImageView light_descripe_bg = (ImageView) findViewById(R.id.light_descripe_bg);
				if (Challenge.pkType == 0) {
					Animation animation = AnimationUtils.loadAnimation(
							RenvengeSelectItem.this, R.anim.challenge_light);
					light_descripe_bg.setBackgroundResource(R.drawable.pk_vs);
					light_descripe_bg.setVisibility(View.VISIBLE);
					light_descripe_bg.bringToFront();
					light_descripe_bg.startAnimation(animation);
					
					
					final ImageView light_bg = (ImageView) findViewById(R.id.light_bg);
					final Animation lightAnimation = AnimationUtils.loadAnimation(RenvengeSelectItem.this, R.anim.challenge_light);
					lightAnimation.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation arg0) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation arg0) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation arg0) {
							// Hides the flash once its single run ends so it does not stay on
							// screen.
							light_bg.setVisibility(View.INVISIBLE);
						}
					});
					
					mAniHandle.postDelayed(
							new Runnable() {
								@Override
								public void run() {
									light_bg.setBackgroundResource(R.drawable.pk_vs_light);
									light_bg.setVisibility(View.VISIBLE);
									light_bg.startAnimation(lightAnimation);
								}
							}, 300);
					
				} else {
					startLightAnimation();
					final Animation animation = AnimationUtils.loadAnimation(
							RenvengeSelectItem.this, R.anim.to_revenge);
					mAniHandle.postDelayed(
							new Runnable() {
								@Override
								public void run() {
									light_descripe_bg.setBackgroundResource(R.drawable.fuchou);
									light_descripe_bg.setVisibility(View.VISIBLE);
									light_descripe_bg.bringToFront();
									light_descripe_bg.startAnimation(animation);
								}
							}, 200);
				}
			}
		});
		mAniHandle.postDelayed(new Runnable() {
			@Override
			public void run() {
				revenge_item_right_img.setVisibility(View.VISIBLE);
				revenge_item_right_img.startAnimation(playerCarAnimation);
			}
		}, 200);

	}

	private void startLightAnimation() {
		// The background is set to an animation-list drawable, which is why getBackground can be
		// cast to AnimationDrawable and started. revengeAwardLayout is brought forward after the
		// light so the awards stay on top, which needs initActivity to have run.
		final ImageView light_bg = (ImageView) findViewById(R.id.light_bg);
		light_bg.setVisibility(View.VISIBLE);
		light_bg.bringToFront();
		revengeAwardLayout.bringToFront();
		light_bg.setBackgroundResource(R.drawable.revenge_light_anmlist);
		AnimationDrawable animationDrawable = (AnimationDrawable) light_bg
				.getBackground();
		animationDrawable.start();
	}

	private void updateNPCDJS() {
		// nextInt(5) yields 0 to 4, so the NPC becomes ready after 1 to 5 seconds.
		Random random = new Random();
		final int npcTime = random.nextInt(5) + 1;
		mNpcThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(npcTime * 1000);
					mNpcIsRead = true;
					mHandler.sendEmptyMessage(2);

					// Mirrors the check in begin(), so whichever side becomes ready second lowers
					// the timer. For example, if the player pressed prepare at 15 seconds left and
					// the NPC becomes ready 3 seconds later at 12, the count drops to 4, while
					// values already below 4 are left alone.
					if (mPlayerIsRead) {
						if (mDJSTime >= 4)
							mDJSTime = 4;
					}
				} catch (Exception e) {
					throw new RuntimeException(e.getMessage());
				}

			}
		});
		mNpcThread.start();

	}

	private void updateCarLevel() {
		ImageView npcLevel = (ImageView) findViewById(R.id.cha_item_left_level);
		ImageView playerLevel = (ImageView) findViewById(R.id.cha_item_right_level);
		// The NPC level image uses its own car index, and the player's uses the global CAR_ID,
		// each paired with the level from the Intent data.
		npcLevel.setImageResource(Util.getCarLevelImg(mChallengerInfo.mUseCarIndex,mChallengerInfo.mCarLevel));
		playerLevel.setImageResource(Util.getCarLevelImg(PlayerInfo.getInstance().CAR_ID, mPlayerChallengeInfo.mCarLevel));
	}

	private void initActivity() {
		// mHideHandler is created here because showAwardDescripe posts hideAwardRunnable to it.
		mHideHandler = new Handler();
		tvRevengeEnemy = (TextView2) findViewById(R.id.tvRevengeEnemy);
		tvRevengeMyself = (TextView2) findViewById(R.id.tvRevengeMyself);
		revengeAwardLayout = (RelativeLayout) findViewById(R.id.revengeAwardLayout);
		revengeAwardLayout.bringToFront();


		tvRevengeEnemy.setText(mChallengerInfo.mName);
		tvRevengeMyself.setText(mPlayerChallengeInfo.mName);
        
        rlAwardDescripe = (RelativeLayout)findViewById(R.id.rlAwardDescripe);
        // The tooltip starts hidden and only appears when an award button is clicked.
        rlAwardDescripe.setVisibility(View.INVISIBLE);
        txtAwardDescripe = (TextView)findViewById(R.id.txtAwardDescripe);
        addAwardImageButtonClickLister();
	}
	
	/**
	 * Places the tooltip below the clicked award button. Its left edge starts at click x minus the
	 * offset and is pushed right to at least the equipment panel's width. If the room on the right
	 * falls below that width, it is moved left instead. With screen 1280, offset 80, width 430,
	 * panel 200 and click x 700: left is 620, right room is 1280-80-430-700=70, so left becomes
	 * 1280-430-200-80=570.
	 */
	private void showAwardDescripe(View view) {
	    int[] clicklocation = new int[2];
        view.getLocationOnScreen(clicklocation);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)rlAwardDescripe.getLayoutParams();
        int chooseEqipentWidth = findViewById(R.id.playerChooseEquipmentLayout).getWidth();
        int leftMargin = clicklocation[0] - mAwardDescripeOffset;
        if (leftMargin < chooseEqipentWidth) {
            leftMargin = chooseEqipentWidth;
        }
        int rightMargin = mDisplayMetrics.widthPixels - mAwardDescripeOffset - mAwardDescripWidth - clicklocation[0];
        if (rightMargin < chooseEqipentWidth) {
                leftMargin = (mDisplayMetrics.widthPixels - mAwardDescripWidth - chooseEqipentWidth - mAwardDescripeOffset);
        }
        params.leftMargin = leftMargin;
        params.topMargin = clicklocation[1] + view.getHeight();
        rlAwardDescripe.setLayoutParams(params);
        
        View imageAwardDescrpeArrow = findViewById(R.id.imageAwardDescrpeArrow);
        // Measured from the tooltip's left edge, this centres the arrow under the clicked button,
        // e.g. click 700, left 570, button 60, arrow 20 gives 130+20=150.
        int arrowOffet = clicklocation[0] - leftMargin + (view.getWidth() - imageAwardDescrpeArrow.getWidth()) / 2;
        
        RelativeLayout.LayoutParams arrowParams = (RelativeLayout.LayoutParams)imageAwardDescrpeArrow.getLayoutParams();
        arrowParams.leftMargin = arrowOffet;
        imageAwardDescrpeArrow.setLayoutParams(arrowParams);
        
        rlAwardDescripe.setVisibility(View.VISIBLE);
        // Removing the pending hide first restarts the 2-second timer on every click, so a quick
        // second tap is not hidden early.
        mHideHandler.removeCallbacks(hideAwardRunnable);
        mHideHandler.postDelayed(hideAwardRunnable, 2000);
        
	}
	
   private void addAwardImageButtonClickLister() {
       // All seven award buttons share one listener, which tells them apart by view id.
       ImageButton ibFair = (ImageButton)findViewById(R.id.ibFair);
       ibFair.setOnClickListener(imageButtonListener);
       ImageButton ibCrazy = (ImageButton)findViewById(R.id.ibCrazy);
       ibCrazy.setOnClickListener(imageButtonListener);
       ImageButton ibAngry = (ImageButton)findViewById(R.id.ibAngry);
       ibAngry.setOnClickListener(imageButtonListener);
       ImageButton ibCool = (ImageButton)findViewById(R.id.ibCool);
       ibCool.setOnClickListener(imageButtonListener);
       ImageButton ibGreed = (ImageButton)findViewById(R.id.ibGreed);
       ibGreed.setOnClickListener(imageButtonListener);
       ImageButton ibBigBomb = (ImageButton)findViewById(R.id.ibBigbomb);
       ibBigBomb.setOnClickListener(imageButtonListener);
       ImageButton ibOilBox = (ImageButton)findViewById(R.id.ibOilbox);
       ibOilBox.setOnClickListener(imageButtonListener);
   }
   
	@SuppressLint("NewApi")
	private void updateCarImg() {
		// The NPC car is drawn mirrored so the two cars face each other, while the player's image
		// is used as is.
		ImageView npc = (ImageView) findViewById(R.id.revenge_item_left_img);
		ImageView player = (ImageView) findViewById(R.id.revenge_item_right_img);
		
		int imgNpcResId = Util
				.challengeIndexToResImgId(mChallengerInfo.mUseCarIndex);
		
		Bitmap bitmap = reflectImg(imgNpcResId);
		npc.setImageBitmap(bitmap);

		int imgPlayerResId = Util
				.challengeIndexToResImgId(PlayerInfo.getInstance().CAR_ID);
		player.setImageResource(imgPlayerResId);

	}
	
	/**
	 * Decodes the resource, mirrors it with a -1 horizontal scale and copies the result 1:1 onto a
	 * new ARGB_8888 bitmap of the same width and height.
	 */
	private Bitmap reflectImg(int imgId) {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imgId);// 获取原始图片资源
		int width = bitmap.getWidth();// 原始图片的宽高
		int height = bitmap.getHeight();
		Bitmap resBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);// 创造背影画布
		Canvas canvas = new Canvas(resBitmap);// 将要生成的反转图片

		Matrix matrix = new Matrix();
		matrix.preScale(-1, 1);// 水平翻转
		Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0,// 生成适合matrix变换的图片
				resBitmap.getWidth(), resBitmap.getHeight(), matrix, true);

		canvas.drawBitmap(newBitmap,// 画图片
				new Rect(0, 0, newBitmap.getWidth(), newBitmap.getHeight()),
				new Rect(0, 0, newBitmap.getWidth(), newBitmap.getHeight()),
				null);

		return resBitmap;
	}

	/**
	 * Button handler from the layout; it and the system back key both go through back().
	 */
	public void back(View view) {
		back();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	/**
	 * Prepare button handler. It marks the player ready, takes the oil, and locks all four item
	 * icons so the selection fixed here is what createPlayerSelfMsg later reads. If the NPC is
	 * already ready, the timer drops to 4.
	 */
	public void begin(View view) {
		mPlayerIsRead = true;
		cutYouTong();
		for (int i = 0; i < mRightItemImg.length; i++) {
			mRightItemImg[i].setEnabled(false);
			mRightItemImg[i].setClickable(false);
		}
		if (mNpcIsRead) {
			if (mDJSTime >= 4)
				mDJSTime = 4;
		}
	}

	private void back() {
		// Clearing mTimeFlag ends the countdown loop after its current sleep, so it does not later
		// start a race from a finished screen.
		Init.DontPauseBGMusic = true;
		mTimeFlag = false;
		Intent intent = new Intent(this, Challenge.class);
		startActivity(intent);
		finish();
	}

	private void getData() {
		// The extras "npc", "player" and "pkid" must be present; npc's AIData is read for the
		// opponent's items and race data.
		Bundle bundle = getIntent().getExtras();
		mChallengerInfo = (ChallengerInfo) bundle.getSerializable("npc");
		mPlayerChallengeInfo = (ChallengerInfo) bundle.getSerializable("player");
		pkid = bundle.getLong("pkid");
	}

	public void next(View view) {
		entryGame();
	}

	/**
	 * Reached from the next button in revenge mode or from the countdown hitting 0 in challenge
	 * mode. The second argument to GameData.create is 0 for challenge and 1 for revenge. Debug PK
	 * mode swaps in PKSettingData's opponent. This activity finishes before the 3D race is
	 * launched.
	 */
	private void entryGame() {
		ZLog.d(LOG_TAG, "revenge entry game...");
		GameData gameData;
		if (Challenge.pkType == 0) {
			gameData = GameData.create(RaceDescriptor.RaceMode.MULIT, 0);
		} else {
			gameData = GameData.create(RaceDescriptor.RaceMode.MULIT, 1);
		}
		MulitPlayerData info;
		if (Console.getInstance().isDebugPK()) {
			info = PKSettingData.getPKInfo();
		} else {
			info = createOpponentMsg();
		}
		gameData.setMulitPlayerData(info);
		logMulitPlayerData(info);
		EquipItemInfo infoPlayerSelf = createPlayerSelfMsg();
		gameData.getPlayerData().setEquipItemInfo(infoPlayerSelf);
		ChallengeRaceInfo cInfo=createChallenRaceInfo();
		gameData.setcChallengeRaceInfo(cInfo);
		createRaceMapInfo(gameData);		
		finish();
		Handler3D.entryGame(this, gameData);
	}

	private MulitPlayerData createOpponentMsg() {
		// Returns the NPC's own AIData object, the same one updateItemLeft reads, with no copy
		// made here.
		MulitPlayerData info = mChallengerInfo.AIData;
		return info;
	}

	private void logMulitPlayerData(MulitPlayerData info) {
		ZLog.d("mulit", "-------------------");
		ZLog.d("mulit", "car index: " + info.getEquipCarInfo().getCarIndex());
		ZLog.d("mulit", "car enhanced: "
				+ info.getEquipCarInfo().isEnhanced());
		info.getEquipItemInfo().log("mulit");
		info.getSkillTree().log("mulit");
	}

	/**
	 * Hides all four opponent item panels, then shows the panel for each enabled item of type 1 to
	 * 4. Type 5 has no panel, and any other type throws. It runs at setup and again when the NPC
	 * becomes ready.
	 */
	private void updateItemLeft() {
		RelativeLayout2 rl_item_defense = (RelativeLayout2) findViewById(R.id.rl_item_defense);
		RelativeLayout2 rl_item_mine = (RelativeLayout2) findViewById(R.id.rl_item_mine);
		RelativeLayout2 rl_item_missile = (RelativeLayout2) findViewById(R.id.rl_item_missile);
		RelativeLayout2 rl_item_speed = (RelativeLayout2) findViewById(R.id.rl_item_speed);
		EquipItemInfo.EquipItem[] items = mChallengerInfo.AIData.getEquipItemInfo().getEquipItems();
		rl_item_defense.setVisibility(View.INVISIBLE);
		rl_item_mine.setVisibility(View.INVISIBLE);
		rl_item_missile.setVisibility(View.INVISIBLE);
		rl_item_speed.setVisibility(View.INVISIBLE);
		Log.i("item","items size="+items.length);
		for (int i = 0; i < items.length; i++) {
			if (items[i].enable) {
				int type =items[i].type;
				switch (type) {
				case 1:
					rl_item_missile.setVisibility(View.VISIBLE);
					break;
				case 2:
					rl_item_mine.setVisibility(View.VISIBLE);
					break;
				case 3:
					rl_item_defense.setVisibility(View.VISIBLE);
					break;
				case 4:
					rl_item_speed.setVisibility(View.VISIBLE);

					break;
				case 5:

					break;
				default:
					throw new RuntimeException("not find type==" + type);
				}
			}
		}

	}
	
	/**
	 * Rebuilt after every slot purchase. Existing choices are copied into the larger array, so
	 * with 2 slots the capacity is 1 and [3] is kept as [3,0] once a third slot is bought.
	 */
	private void updateItemRight() {
		mRightItemImg = new ImageView[] {
				(ImageView) findViewById(R.id.revenge_item_right_missile), //
				(ImageView) findViewById(R.id.revenge_item_right_mine), //
				(ImageView) findViewById(R.id.revenge_item_right_defense), //
		        (ImageView) findViewById(R.id.revenge_item_right_speed)};
		
		mRightGouImg = new View[] {
				findViewById(R.id.revenge_item_right_missile_gou), //
				findViewById(R.id.revenge_item_right_mine_gou), //
				findViewById(R.id.revenge_item_right_defense_gou), //
		        findViewById(R.id.revenge_item_right_speed_gou)};
		
		mCanSelecCounts = PlayerInfo.getInstance().getAvailableSlot() - 1;
		int[] nextSelections = new int[mCanSelecCounts];
		if (mSelectIndex != null) {
			for (int i = 0; i < mSelectIndex.length; i++) {
				nextSelections[i] = mSelectIndex[i];
			}
		}
		mSelectIndex = nextSelections;

		// With all four slots, 4 - (4-1) leaves one entry.
		mGrayViewIndex = new int[4 - mCanSelecCounts];

		for (int i = 0; i < mRightItemImg.length; i++) {
			// iret is the item id of this icon, captured per icon so each listener knows which
			// item it toggles.
			final int iret = i + 1;
			mRightItemImg[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// A tap on a chosen item clears its tick and its entry, restoring grayed icons
					// first if the selection was full. A tap on a new item fills the first 0
					// entry. When the selection is full, the price of another slot is shown
					// instead.
					boolean isHas = false;
					int arg = 0;
					for (int i = 0; i < mSelectIndex.length; i++) {
						if (mSelectIndex[i] == iret) {
							isHas = true;
							arg = i;
							break;
						}
					}
					if (isHas) {
						if (mSelectCounts == mCanSelecCounts) {
							grayViewToNormal();
						}
						mSelectCounts--;
						mRightGouImg[iret-1].setVisibility(View.INVISIBLE);
						mSelectIndex[arg] = 0;
					} else {

						if (mSelectCounts < mCanSelecCounts) {
							mRightGouImg[iret-1].setVisibility(View.VISIBLE);
							boolean addSuccessful = false;
							for (int i = 0; i < mSelectIndex.length; i++) {
								if (mSelectIndex[i] == 0) {
									mSelectIndex[i] = iret;
									addSuccessful = true;
									break;
								}
							}
							if (!addSuccessful) // 添加失败
								throw new RuntimeException("error! 无法将现在的索引压入到已选中的数组中!");
							else
								mSelectCounts++;
						} else {
							// The price is in units of ten thousand and depends on the slots
							// already owned: 1 to 10, 2 to 20, 3 to 30, 4 to 50, matching the
							// amounts charged in showToPayDialog.
							int costWan = 0;

							if (PlayerInfo.getInstance().getAvailableSlot() == 1) {
								costWan = 10;
							} else if (PlayerInfo.getInstance().getAvailableSlot() == 2) {
								costWan = 20;
							} else if (PlayerInfo.getInstance().getAvailableSlot() == 3) {
								costWan = 30;
							} else if (PlayerInfo.getInstance().getAvailableSlot() == 4) {
								costWan = 50;
							}
							showToPayDialog(String
									.format(getResources()
											.getString(
													R.string.MESSAGE_SLOT_FULL_NEW_CONFIRM),
											costWan));
						}
					}
				}
			});
		}
		

	}

	private void showToPayDialog(String str) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(str);
		builder.setPositiveButton(R.string.BUTTON_CONFIRM,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						PlayerInfo.Info info = PlayerInfo.getInstance();
						// The cost follows the current slot count: 1 costs 100000, 2 costs 200000,
						// 3 costs 300000, and anything else 500000.
						int cost;
						if (info.getAvailableSlot() == 1)
							cost = 100000;
						else if (info.getAvailableSlot() == 2)
							cost = 200000;
						else if (info.getAvailableSlot() == 3)
							cost = 300000;
						else
							cost = 500000;
						// On success the money is deducted, the slot count rises by one, the
						// purchase is reported and saved, and updateItemRight rebuilds the
						// capacity while keeping the current choices.
						if (info.getMoney() >= cost) {
							info.setMoney(info.getMoney() - cost);
							info.setAvailableSlot(info.getAvailableSlot() + 1);
							reportSlot(info.getAvailableSlot());
							Report.item.onPurchaseItem(
									String.format(
											getResources().getString(
													R.string.TITLE_ITEM_SLOT),
											info.getAvailableSlot() + 1), 1,
									cost);
							Toast.makeText(
									RenvengeSelectItem.this,
									getResources().getString(
											R.string.MESSAGE_BUY_SUCCESS),
									Toast.LENGTH_SHORT).show();
							Init.save(getApplicationContext());
							updateItemRight();
						} else {
							showGoldNotEnoughDialog(getResources().getString(
									R.string.MESSAGE_GOLD_LESS));
						}
					}
				});
		builder.setNegativeButton(R.string.BUTTON_CANCEL,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

	private void showGoldNotEnoughDialog(String str) {
		// Offers the store when gold is short, and confirming opens StoreBuyGold.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(str);
		builder.setPositiveButton(R.string.BUTTON_CONFIRM,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						goToStore();
					}
				});
		builder.setNegativeButton(R.string.BUTTON_CANCEL,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	private void goToStore() {
		// This activity is not finished, so the player returns here, and onPause stops the
		// countdown while the store is in front.
		Init.DontPauseBGMusic = true;
		Intent intent = new Intent(getApplicationContext(),
				StoreBuyGold.class);
		startActivity(intent);
	}

	/**
	 * Sends the new slot count as a string value under the slot event.
	 */
	private void reportSlot(int num) {
		Map<String, Object> desc = Event.create(MyEvent.Slot.key,
				num + "");
		Report.event.onEvent(getApplicationContext(), MyEvent.Slot.id, desc);
	}

	/**
	 * Restores the normal icon for each non-zero id, with ids 1 to 4 picking the drawables as
	 * listed, and zeroes each entry once handled.
	 */
	private void grayViewToNormal() {
		for (int k = 0; k < mGrayViewIndex.length; k++) {
			int index = mGrayViewIndex[k];
			if (index != 0) {
				int imgResId = 0;
				switch (index) {
				case 1:
					imgResId = R.drawable.game_normal_missile;
					break;
				case 2:
					imgResId = R.drawable.game_normal_mine;
					break;
				case 3:
					imgResId = R.drawable.game_normal_speed;
					break;
				case 4:
					imgResId = R.drawable.game_normal_defense;
					break;
				default:
					throw new RuntimeException("not find index==" + index);
				}
				mRightItemImg[index - 1].setImageResource(imgResId);
				mGrayViewIndex[k] = 0;
			}
		}
	}
	
	/**
	 * The result holds the selected items in array order with gaps skipped, each carrying the
	 * player's stock of that item, plus one type-5 item in the last position. For example, [0,3,1]
	 * with two selected gives defense, missile, then the type-5 item.
	 */
	private EquipItemInfo createPlayerSelfMsg() {
		EquipItemInfo.EquipItem[] playerItems = new EquipItemInfo.EquipItem[mSelectCounts + 1];
		// 已选道具依次放入，选中数组中可能有空位
		int slot = 0;
		for (int i = 0; i < mSelectIndex.length; i++) {
			if (mSelectIndex[i] >= 1 && mSelectIndex[i] <= 5) {
				switch (mSelectIndex[i]) {
				case 1:
					playerItems[slot++] = new EquipItemInfo.EquipItem(1, PlayerInfo.getInstance()
							.getItemMissile(), true);
					break;
				case 2:
					playerItems[slot++] = new EquipItemInfo.EquipItem(2, PlayerInfo.getInstance()
							.getItemMine(), true);
					break;
				case 3:
					playerItems[slot++] = new EquipItemInfo.EquipItem(3, PlayerInfo.getInstance()
							.getItemDefense(), true);
					break;
				case 4:
					playerItems[slot++] = new EquipItemInfo.EquipItem(4, PlayerInfo.getInstance()
							.getItemSpeedUp(), true);
					break;
				default:
					throw new RuntimeException("not find index=" + mSelectIndex[i]);
				}
			}
		}
		playerItems[playerItems.length - 1] = new EquipItemInfo.EquipItem(5,
				PlayerInfo.getInstance().getItemBig(), true);
		EquipItemInfo info = new EquipItemInfo(playerItems);
		return info;
	}
	
    /**
     * Sets the description for the clicked award, then positions and shows the tooltip. An
     * unlisted id keeps the previous text.
     */
    private View.OnClickListener imageButtonListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ibAngry:
                    txtAwardDescripe.setText(R.string.award_angry_desc);
                    break;
                case R.id.ibCool:
                    txtAwardDescripe.setText(R.string.award_cool_desc);
                    break;
                case R.id.ibFair:
                    txtAwardDescripe.setText(R.string.award_fair_desc);
                    break;
                case R.id.ibCrazy:
                    txtAwardDescripe.setText(R.string.award_crazy_desc);
                    break;
                case R.id.ibGreed:
                    txtAwardDescripe.setText(R.string.award_greed_desc);
                    break;
                case R.id.ibBigbomb:
                    txtAwardDescripe.setText(R.string.award_bigbomb_desc);
                    break;
                case R.id.ibOilbox:
                    txtAwardDescripe.setText(R.string.award_oilbox_desc);
                    break;
            }
            showAwardDescripe(v);
        }
    };
    
    /**
     * Posted with a 2-second delay by showAwardDescripe; hides the tooltip again.
     */
    private Runnable hideAwardRunnable = new Runnable() {
        
        @Override
        public void run() {
            rlAwardDescripe.setVisibility(View.INVISIBLE);
        }
    };
	
	/**
	 * Links the two player ids with this match's pkid. Challenge mode passes the NPC's prizes
	 * through unchanged, while revenge mode adds random extra entries.
	 */
	private ChallengeRaceInfo createChallenRaceInfo(){
		ChallengeRaceInfo cInfo=new ChallengeRaceInfo();
		cInfo.mulitPlayerId=mChallengerInfo.mId;
		cInfo.playerId=mPlayerChallengeInfo.mId;
		if(Challenge.pkType == 0){
			cInfo.prize=mChallengerInfo.mPrize;
		}else{
			cInfo.prize = addSpecialAttr(mChallengerInfo.mPrize);
		}
		cInfo.pkid=pkid;
		return cInfo;
	}
	
	/**
	 * Copies the given prizes, then draws one number from 1 to 100 inclusive that decides both
	 * extras. Below 20 adds the first kind, 20 to 59 the second, and 60 or more adds none. A
	 * second extra is always added according to the bands 1-29, 30-59, 60-79, 80-89 and 90-100.
	 * For example, 25 adds (0x194,1) and (34,1). The originals keep their order at the front.
	 */
	private ChallengePrize[] addSpecialAttr(ChallengePrize[] prizes){
		ChallengePrize prize = null;
		ChallengePrize prize1 = null;
		List<ChallengePrize> prizeList = new ArrayList<ChallengePrize>();
		for (int i = 0; i < prizes.length; i++) {
			prizeList.add(prizes[i]);
		}
		
		int random = MathUtils.random(1, 100);
		
		
		if(random < 20 && random >= 1){
			prize = new ChallengePrize (0x05, 1);
		}else if (random >= 20 && random < 60) {
			prize = new ChallengePrize (0x194, 1);
		}
		if (prize != null) {
			prizeList.add(prize);
		}
		
		// 按同一随机数追加一个特殊属性奖励
		if (random >= 1 && random  < 30) {
			prize1 = new ChallengePrize(34, 1);
		} else if (random >= 30 && random  < 60) {
			prize1 = new ChallengePrize(30, 1);
		} else if (random >= 60 && random  < 80) {
			prize1 = new ChallengePrize(32, 1);
		} else if (random >= 80 && random  < 90) {
			prize1 = new ChallengePrize(31, 1);
		} else if (random >= 90) {
			prize1 = new ChallengePrize(33, 1);
		}
		if (prize1 != null) {
			prizeList.add(prize1);
		}
		
		ChallengePrize[] newPrizes = new ChallengePrize[prizeList.size()];
		for (int i = 0; i < prizeList.size(); i++) {
			newPrizes[i] = prizeList.get(i);
		}
		
		return newPrizes;
	}

    private void createRaceMapInfo(GameData gameData) {
        // Filled only on the first call in the process; later calls reuse the static table.
        if (mPKMaps == null) {
            mPKMaps = new SparseArray<String>(16);
            gameData.getRaceDescriptor().mode = RaceDescriptor.RaceMode.MULIT;
            mPKMaps.put(0, "1,1");
            mPKMaps.put(1, "3,2");
            mPKMaps.put(2, "4,1");
            mPKMaps.put(3, "4,2");
            mPKMaps.put(4, "5,1");
            mPKMaps.put(5, "7,1");
            mPKMaps.put(6, "8,2");
            mPKMaps.put(7, "8,3");
            mPKMaps.put(8, "9,1");
            mPKMaps.put(9, "11,1");
            mPKMaps.put(10, "12,1");
            mPKMaps.put(11, "13,1");
            mPKMaps.put(12, "13,3");
            mPKMaps.put(13, "14,3");
        }
        
        // nextInt(14) gives 0 to 13, matching the 14 keys, so get always finds a string. For
        // example, 6 gives "8,2", which sets cupIndex 8 and raceIndex 2.
        int num = MathUtils.random.nextInt(14);
        String[] strArray = mPKMaps.get(num).split(",");
        gameData.getRaceDescriptor().cupIndex = Integer.parseInt(strArray[0]);
        gameData.getRaceDescriptor().raceIndex = Integer.parseInt(strArray[1]);
        
        // In debug PK mode the random pick is overwritten with the track from PKSettingData.
        if (Console.getInstance().isDebugPK()) {
            gameData.getRaceDescriptor().cupIndex = PKSettingData.raceDescriptor.cupIndex;
            gameData.getRaceDescriptor().raceIndex = PKSettingData.raceDescriptor.raceIndex;
        }
    }
}
