/*
 * Builds and animates the results screen for a normal race, and credits its gold reward. The
 * constructor decides win or loss from the ranking, computes the gold, inflates the layout,
 * records the ranking, adds the gold to the player and saves it, then wires the bottom buttons.
 * Calling showFinish starts a chain of animation callbacks: title, then ranking and gold digits on
 * a win, then the task rows, then the bottom bar. On a win, a background thread then counts the
 * shown gold up in lock-step with the main thread. mIsOver is shared by that thread and every
 * button, and stops the count.
 */
package com.galvivia.crazyspeed.view2d.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.constant.MessageHead;
import com.galvivia.crazyspeed.pay.GivenForPay;
import com.galvivia.crazyspeed.play.CarSpecialAttrbuteSystem;
import com.galvivia.crazyspeed.play.item.data.Item;
import com.galvivia.crazyspeed.util.Handler2D;
import com.galvivia.crazyspeed.view2d.challenge.Challenge;
import com.galvivia.crazyspeed.view2d.init2d.Init;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.store.StoreBuyGold;
import com.galvivia.crazyspeed.view2d.util.ReportTools;
import com.galvivia.crazyspeed.view2d.util.Util;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.util.WooUtils;
import com.belletra.thirdparty.pay.Fee;
import com.belletra.thirdparty.pay.ItemPayInfo;
import com.belletra.thirdparty.pay.PayConfig;
import com.belletra.thirdparty.pay.PayResult;
import com.belletra.thirdparty.report.Report;

import java.lang.reflect.Field;

public class FinishNormal 
{
	/**
	 * Item counts that handlePayNewGift adds to the player after pay item 405 succeeds.
	 */
	private static class NewPlayerGift {
		static int money = 2000000;
		static int missle = 5;
		static int mine = 5;
		static int speedup = 5;
		static int defence = 5;
	}

	/**
	 * Kept so feeDialog can skip opening a second copy while one is still showing.
	 */
	private AlertDialog mFeeDialog;
	private ViewGroup 	mFinishLayout;
	private Activity 	mActivity;
	/**
	 * 1 to 3 counts as a win; 0 or anything above 3 is a loss.
	 */
	private int			mRanking;
	/**
	 * Ids of the tasks completed in this race; returnTaskState searches it.
	 */
	private int[] 		mSuccessFulTaskId;
	/**
	 * Number of digit images in the gold display. finishGoldNum adds to it rather than setting it,
	 * so resetResult must zero it before the digits are rebuilt.
	 */
	private int 		mNum;
	/**
	 * Gold value currently shown. -1 means counting has not started, so the first calcGoldToShow
	 * call shows 0.
	 */
	private int 		mGold = -1;
	/**
	 * Ends the gold-counting thread. The thread sets it when the count reaches the total, and the
	 * buttons and the gift purchase set it to cut the count short.
	 */
	private boolean		mIsOver;
	/**
	 * Divisor applied to the counted gold before its digits are drawn, so the digits show the
	 * reward before doubling. updateGoldMultiplier shows the multiplier separately.
	 */
	int goldRate = 1; // 金币多倍系数
	/**
	 * Total gold for this race, after the map reward, the car adjustment and the gift doubling. It
	 * is credited at construction; the counting animation only displays it.
	 */
	private int mGoldNum;//单局获得总金币数
	/** 是否胜出 */
	private boolean mIsWin;
	private View menu;


	private View again;


	private View third;
	
	/**
	 * The whole setup runs here, so the gold is credited and saved as soon as the object exists,
	 * even if showFinish is never called.
	 */
	public FinishNormal( Activity activity , int ranking , int[] successfulTaskId)
	{
		mActivity = activity;
		mRanking = ranking;
		mSuccessFulTaskId = successfulTaskId;
		baseHandler();
		Challenge.setNewPlayerNotice(0);
	}
	// 完成普通模式的结算
	public void normalFinish()
	{
		// Report action code: "7" on a win, replaced by "2" on a loss.
		String actionType = "7";

		if ( mIsWin )
		{
			mFinishLayout.findViewById(R.id.finish_top_content_win).setVisibility(View.VISIBLE);
			showWinAnim();
		}
		else
		{
			mFinishLayout.findViewById(R.id.finish_top_content_lost).setVisibility(View.VISIBLE);
			showLostAnim();
			actionType = "2";
		}

		// The task states are 0, 1 or 2 from returnTaskState, sent as strings for tasks 2 and 3
		// only.
		String result2 = "" + returnTaskState(2);
		String result3 = "" + returnTaskState(3);
		// 上报
		ReportTools.getInstance().doRaceResult(mActivity, actionType, mRanking, 3, result2, result3);

	}
	//重置结算结果
	public void resetResult()
	{
		// Zeroing mNum matters because finishGoldNum adds to it. Without this, a second display
		// would double the digit count.
		mNum = 0;
		mIsOver = false;
		mGold = -1;
		
	}
	
	
	/**
	 * Starts the animation chain and returns the inflated layout, which the caller attaches. The
	 * layout already exists, so it can be attached before the animations run.
	 */
	public View showFinish()
	{
		finishShowWinOrLost();
		Fee.getSingleton().showYouMiShowSpot(mActivity);
		return mFinishLayout;
	}
	
	private void addGold()
	{
		// Adds the full total, doubled amounts included, straight to the saved money. This does
		// not wait for the counting animation.
		PlayerInfo.getInstance().setMoney(PlayerInfo.getInstance().getMoney() + mGoldNum);//增加对应的金币数
		Init.save(mActivity);
		Report.pay.onReward(mGoldNum, String.format(mActivity.getResources().getString(R.string.MESSAGE_REWARD_NORMALRACE), PlayerInfo.getInstance().MAP_ID));
	}
	
	//处理用户通过普通模式得到的奖励 , 包含获取对应的金币数
	private void baseHandler() 
	{
		// Negative rankings fall into the win branch here. finishRankingAnim later accepts only 1
		// to 3.
		if ( mRanking == 0 || mRanking > 3 )
		{
			mIsWin = false;
		}
		else
		{
			mIsWin = true;
		}

		// Must run before initLayout and addGold: it sets mGoldNum, which addGold credits and the
		// digit display sizes itself from.
		handlerPrize();
		
		// The layout must exist before initClick, because initClick looks up the buttons in it.
		initLayout();
		
		PlayerInfo.recordRacking(mRanking);//记录名次
		addGold();//增加对应的金币数
		initClick();//初始化点击图片效果
	}
	// 每次增加显示的金币数，到达总数后结束
	private void calcGoldToShow(int mGoldNum)
	{
		// On the first tick the display shows 0. Each later tick adds 888, and the last tick is
		// clamped to the total. Example: a total of 2000 shows 0, 888, 1776, then 2000 (2664
		// clamped), and mIsOver is set.
		if( mGold == -1 )
		{
			mGold = 0;
		}
		else
		{
			mGold += 888;
		}
		if( mGold >= mGoldNum )
		{
			mGold = mGoldNum;
			mIsOver = true;
		}
	}	
	private void finishBottomAnim()
	{
		// The third button's image is set just before the bar slides in, so it matches the branch
		// its click will take.
		finishInitBottomButton() ;
		final View view = mFinishLayout.findViewById(R.id.finish_bottom);
		view.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.finish_bottom);
		view.startAnimation(anim);
		anim.setAnimationListener(new AnimationListener(){
			@Override
			public void onAnimationEnd(Animation animation) 
			{
				// The gold count starts only after the bottom bar has finished animating, and only
				// on a win.
				if( mIsWin)
				{
					goldNumUpdateAnim();
				}
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}
		});
	}
	//改变下面第三个按钮的背景
	private void finishChangeBottomThirdBG()
	{
		if( mIsWin )
		{
			// The three images follow the first three branches of the third button's click
			// handler: win, enhance page, otherwise.
			mFinishLayout.findViewById(R.id.finish_third).setBackgroundResource(R.drawable.finish_next);
		}
		else if( shouldGoToEnhancePage() )
		{
			mFinishLayout.findViewById(R.id.finish_third).setBackgroundResource(R.drawable.finish_streng);		
		}
		else
		{
			mFinishLayout.findViewById(R.id.finish_third).setBackgroundResource(R.drawable.finish_buy);
		}
	}
	//结算中出现奖励数字
	//Y轴的动画
	private void finishGoldAnim1()
	{
		Log.i("finish", "finishGoldAnim1()");
		final View prize = mFinishLayout.findViewById(R.id.finish_top_prize);
		// The digit placeholders are built before the scale animation starts, so the prize area
		// grows in with its digits already in place.
		finishGoldNum();
		final Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.finish_y_scale);
		prize.startAnimation(anim);
		anim.setAnimationListener(new AnimationListener(){
			
			@Override
			public void onAnimationEnd(Animation animation) 
			{
				// When the prize area finishes, the task rows follow. This is how the win chain
				// joins the loss chain.
				showCenter();
			}
			
			@Override
			public void onAnimationRepeat(Animation animation){}
			@Override
			public void onAnimationStart(Animation animation) 
			{
				prize.setVisibility(View.VISIBLE);
			}
		});
	}
	//结算资金大体现 ：获得多少金币  便是下方的面板
	private void finishGoldNum()
	{
		ViewGroup view = (ViewGroup) mFinishLayout.findViewById(R.id.finish_gold_layout);
		view.removeAllViews();
		
		// Counts decimal digits by repeated division. Example: 2000 becomes 200, 20, 2, 0, so 4
		// digits. A total of 0 or less adds no digits and leaves the display empty.
		int tmp = mGoldNum;
		while( tmp > 0 )
		{
			tmp /= 10;
			mNum += 1;
		}
		for( int i = 0; i<mNum; i++)
		{
			ImageView iv = new ImageView( mActivity );
			iv.setBackgroundResource(R.drawable.gold_num_0);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT );
			// The negative left margin makes the digits overlap a little. The first digit keeps
			// default params so the row's left edge stays put.
			lp.setMargins(-10, 0, 0, 0);
			if( i != 0 )
			{
				iv.setLayoutParams(lp);
			}
			view.addView(iv);
		}
	}
	
	private void finishInitBottomButton()
	{
		finishChangeBottomThirdBG();
	}
	//资金与星星效果的调处函数代码
	private void finishLightAndStar()
	{
		// Light and star effects are win-only. They run after the gold count reaches its total.
		if( mIsWin )
		{
			mFinishLayout.findViewById(R.id.finish_light_star_layout).setVisibility(View.VISIBLE);
			finishLightAnim();
			finishStarAnim();
		}
	}
	//胜利 ： 结束 LightAnim 效果 。
	private void finishLightAnim()
	{
		final View view = mFinishLayout.findViewById(R.id.finish_foguang);
		Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.scale_zero_to_one);
		view.startAnimation(anim);
		anim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) 
			{
				view.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationEnd(Animation animation) 
			{
				// The second animation is started on the same view as soon as the scale-in ends.
				final Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.challenge_enhance);
				view.startAnimation( anim );
				// 动画结束以后，弹出计费提示对话框
				if (!Fee.hasBug6YuanGift) {
					feeDialog();
				}
			}
		});
	}
	//结算名次效果  设置名词动画 。
	private void finishRankingAnim()
	{
		final ImageView view = (ImageView) mFinishLayout.findViewById(R.id.ranking);
		// Only rankings 1 to 3 have images; any other value throws. This method is reached only
		// from the win path.
		switch (mRanking)
		{
		case 1:
			view.setBackgroundResource(R.drawable.finish_no1);
			break;
		case 2:
			view.setBackgroundResource(R.drawable.finish_no2);
			break;
		case 3:
			view.setBackgroundResource(R.drawable.finish_no3);
			break;
		default:
			throw new RuntimeException("名次错误: " + mRanking);
		}
		Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.finish_ranking);
		anim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) 
			{
				view.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationEnd(Animation animation) 
			{
				// When the ranking animation ends, the top text appears and the gold animation
				// starts, continuing the chain.
				SoundPlayer.getSingleton().playSound(R.raw.finish_ranking_anim_voice);
				finishTopText();
				finishGoldAnim1();
			}
		});
		view.startAnimation(anim);
	}
	//结算标题 ： 根据胜负显示对应图片，并选取对应的音效，然后播放动画
	private void finishShowWinOrLost() 
	{
		ImageView view = (ImageView) mFinishLayout.findViewById(R.id.win_lost_img);
		if( mIsWin )
		{
			view.setBackgroundResource(R.drawable.finish_win);
			SoundPlayer.getSingleton().playSound(R.raw.win);
			// The double-reward purchase button is offered only on a win, and only while the
			// player's gift counter is 0.
			if (PlayerInfo.getInstance().getBuyNewPlayerGift() == 0)
				initStartDouble();
		}
		else
		{
			view.setBackgroundResource(R.drawable.finish_lost);
			SoundPlayer.getSingleton().playSound(R.raw.lost);
		}
		finishWinOrLostAnimation(view);
		
	}
	
	/**购买双倍启动 点击响应函数*/
	private void initStartDouble()
	{
		ImageButton ibtnStartDouble = (ImageButton) mFinishLayout.findViewById(R.id.ibtnStartDouble);
		ibtnStartDouble.setVisibility(View.VISIBLE);
		ibtnStartDouble.setOnClickListener(new OnClickListener()
		{	
			@Override
			public void onClick(final View view)
			{
				// 显示礼包item详细信息，确定后购买
				// 购买成功后提示。
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setMessage(R.string.MESSAGE_BUY_NEWGIFT_TIP);
				builder.setPositiveButton(R.string.BUTTON_CONFIRM, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						// Setting this stops the gold-counting thread before payment, so the count
						// does not keep running behind the purchase.
						mIsOver = true;
						Fee.getSingleton().pay(405, new PayResult()
						{
							@Override
							public void paySuccess(String data)
							{
							    // The store's own success handler runs first. Then the button and
							    // toast changes are posted to the view, because the pay callback
							    // may arrive off the main thread.
							    new StoreBuyGold.NewPlayerGiftPayResult(mActivity).paySuccess(data);
								view.post(new Runnable(){
									@Override
									public void run()
									{
										view.setVisibility(View.GONE);
										Toast.makeText(mActivity, mActivity.getResources().getString(R.string.MESSAGE_BUYITEM_SUCCESS), Toast.LENGTH_SHORT).show();
										ItemPayInfo.PayItem info = Item.getInstance().getPayItem(405);
										int giveGold = info.giveGold;                            
										// giveGold from pay item 405 is added here.
										// handlePayNewGift adds the item counts and saves.
										PlayerInfo.getInstance().setMoney(PlayerInfo.getInstance().getMoney() + giveGold);
										handlePayNewGift("405");
									}
								});
							}
						});
					}
				});
				
				builder.setNegativeButton(R.string.BUTTON_CANCEL, new DialogInterface.OnClickListener()
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
				builder.show();
			}
		});
	}
	
	public void handlePayNewGift(String payId)
	{
	    // The gift counter grows by the item's buyNum, not by one. Any positive value turns on
	    // doubling in handlerPrize and updateGoldMultiplier in later races.
	    int money = Item.getInstance().getPayItem(405).buyNum;
		PlayerInfo.getInstance().setBuyNewPlayerGift(PlayerInfo.getInstance().getBuyNewPlayerGift() + money);
		PlayerInfo.getInstance().setItemMissile(PlayerInfo.getInstance().getItemMissile() + NewPlayerGift.missle);
		PlayerInfo.getInstance().setItemMine(PlayerInfo.getInstance().getItemMine() + NewPlayerGift.mine);
		PlayerInfo.getInstance().setItemDefense(PlayerInfo.getInstance().getItemDefense() + NewPlayerGift.defence);
		PlayerInfo.getInstance().setItemSpeedUp(PlayerInfo.getInstance().getItemSpeedUp() + NewPlayerGift.speedup);
		
		// Uses the application context so the save does not depend on the activity still being
		// alive.
		Init.save(mActivity.getApplicationContext());
	}

	// 星形 特效
	private void finishStarAnim()
	{
		SoundPlayer.getSingleton().playSound(R.raw.finish_star_anim_voice);
		final View view = mFinishLayout.findViewById(R.id.finish_star);
		view.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.finish_star);
		// The star starts 500 ms after the light effect and is hidden again when it ends.
		anim.setStartOffset(500);
		view.startAnimation(anim);
		anim.setAnimationListener(new AnimationListener(){
			@Override
			public void onAnimationEnd(Animation animation) 
			{
				view.setVisibility(View.INVISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}
		});
	}
	//结算动画文本框
	private void finishTopText()
	{
		ImageView iv = (ImageView) mFinishLayout.findViewById(R.id.finish_top_text);
		if( mIsWin )
		{
			iv.setBackgroundResource(R.drawable.finish_top_text_win);
		}
		else
		{
			iv.setBackgroundResource(R.drawable.finish_top_text_lost2);
		}
		iv.setVisibility(View.VISIBLE);
		Log.i("finish", "出现了topText");
	}

	// 胜负标题动画，结束后进入结算
	private void finishWinOrLostAnimation(final View view)
	{
		Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.win_lost);
		anim.setAnimationListener(new AnimationListener()
		{
			@Override
			public void onAnimationRepeat(Animation animation) {	}
			@Override
			public void onAnimationStart(Animation animation) 
			{
				view.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationEnd(Animation animation)
			{
				// The title hides as it finishes; normalFinish then picks the win or loss path and
				// sends the race report.
				view.setVisibility(View.GONE);
				normalFinish();
			}
		});
		view.startAnimation(anim);
	}
	
	//取数字的第index位（个位为第0位）
	private int getValue(int index , int mGoldNum)
	{
		// The quotient is truncated to int before % 10. Example: 1776 with index 2 gives 17.76,
		// then 17, then 7.
		return (int) (mGoldNum / Math.pow(10 ,index)) % 10;
	}
	//算了比赛奖励之后，在这里对奖励内容进行动画显示
	//金币奖励大小数字文字显示
	private void goldNumUpdateAnim()
	{
		SoundPlayer.getSingleton().playSound(R.raw.finish_prize_anim_voice, true);
		// Captured once so the thread compares against a fixed total.
		final int gold = mGoldNum;
		new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					// Lock-step loop: the worker advances mGold, posts a redraw, then waits on
					// GameViewManager.class. The main-thread runnable redraws and calls notifyAll
					// under the same lock, so each tick waits for its redraw. Holding the lock
					// while posting makes sure the worker is already waiting when the notify
					// arrives.
					while(true)
					{
						if( isOver() )
							break;
						
						calcGoldToShow(gold);
						
						synchronized (GameViewManager.class)
						{
							WooUtils.mainThreadHandler.post(new Runnable(){
								@Override
								public void run() 
								{
									synchronized (GameViewManager.class)
									{
										showGold(mNum);
										GameViewManager.class.notifyAll();
										// The clamp in calcGoldToShow makes the last tick equal
										// the total exactly. The end effects then run once, and
										// the next loop check sees mIsOver and exits.
										if( mGold == gold )
										{
											mIsOver = true;
											finishLightAndStar();
											updateGoldMultiplier();
										}
										SoundPlayer.getSingleton().stopSound(R.raw.finish_prize_anim_voice);
									}
								}
							});
							try {
								GameViewManager.class.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}	
					}
				}
			}
		).start();
		
	}
	//结算奖励 ： 对赛车特效进行对应的效果操作  ， 并取得胜利奖励的数量值。
	private void handlerPrize()
	{
		PlayerInfo.Info player = PlayerInfo.getInstance();
		// The map reward depends on map, map index and ranking, then
		// CarSpecialAttrbuteSystem.bless adjusts it.
		mGoldNum = Util.getMapReward(player.MAP_ID , player.MAP_ID_INDEX, mRanking); //对于自己关卡得到产出对应奖励的金钱衡量值
		mGoldNum = CarSpecialAttrbuteSystem.bless(mGoldNum);	//根据赛车特性修正金币数
		goldRate = 1;
		// 购买新手礼包后，金币奖励翻倍
		if (PlayerInfo.getInstance().getBuyNewPlayerGift() > 0) {
			// With the gift bought, the total doubles and goldRate doubles with it, so the digits
			// still show the undoubled value.
			mGoldNum *= 2;
			goldRate *= 2;
		}
		// This doubles only the display divisor; mGoldNum is left as bless returned it.
		// updateGoldMultiplier checks the same two conditions, so the shown multiplier matches
		// goldRate.
		if (CarSpecialAttrbuteSystem.getCurrentCarSpicalAttribute() == 1) {
			goldRate *= 2;
		}
	}
	//结算点击事件：比赛结算结束显示,对应的点击处理panel内容的函数
	private void initClick()
	{
		menu = mFinishLayout.findViewById(R.id.finish_menu);
		again = mFinishLayout.findViewById(R.id.finish_again);
		third = mFinishLayout.findViewById(R.id.finish_third);
		menu.setOnClickListener( new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Each button sets mIsOver to stop any running gold count, and clears the car
				// attribute before leaving the screen.
				mIsOver = true;
				CarSpecialAttrbuteSystem.ClearMiracle();//清除赛车的特性
				
				// Without the current car, the player is sent to car selection instead of map
				// selection.
				if( Util.hasCar(PlayerInfo.getInstance().CAR_ID) )
				{
					WooUtils.mainThreadHandler.sendEmptyMessage(MessageHead.MSG_RETURN_TO_SECLECT_MAP);
				}
				else
				{
					WooUtils.mainThreadHandler.sendEmptyMessage(MessageHead.MSG_RETURN_TO_SECLECT_CAR);
				}
			}
		});
		
		again.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				mIsOver = true;
				CarSpecialAttrbuteSystem.ClearMiracle();//清除赛车的特性
				
				// Item count is reset through Handler2D before the finish view is cleared and the
				// race restarts.
				Handler2D.updateItemNum(5);
				GameViewManager.getInstance().clearFinishView();
				GameViewManager.getInstance().show();
				WooUtils.mainThreadHandler.sendEmptyMessage(MessageHead.MSG_RESTART_GAME);
			}
		});
		third.setOnClickListener( new OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				mIsOver = true;
				CarSpecialAttrbuteSystem.ClearMiracle();//清除赛车的特性
				
				boolean hasCar = Util.hasCar(PlayerInfo.getInstance().CAR_ID);
				// Order matters: a win with the car goes to the next race; a missing car always
				// goes to car selection; otherwise the enhance check decides.
				if( mIsWin && hasCar )
				{
					GameViewManager.getInstance().clearFinishView();
					WooUtils.mainThreadHandler.sendEmptyMessage(MessageHead.MSG_ENTRY_RACE);
				}
				else if( !hasCar )
				{
					WooUtils.mainThreadHandler.sendEmptyMessage(MessageHead.MSG_RETURN_TO_SECLECT_CAR);
				}
				else if( shouldGoToEnhancePage() )
				{
					WooUtils.mainThreadHandler.sendEmptyMessage(MessageHead.MSG_RETURN_TO_ENCHANCE_CAR);
				}
				else
				{
					WooUtils.mainThreadHandler.sendEmptyMessage(MessageHead.MSG_RETURN_TO_SECLECT_CAR);
				}
			}
		});
	}
	
	private void initLayout()
	{
		LayoutInflater inflater = ( LayoutInflater ) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent; the caller of showFinish attaches the returned view.
		mFinishLayout = (ViewGroup) inflater.inflate(
					R.layout.finish_normal,
					null
				);
	}

	private boolean isOver()
	{
		return mIsOver;	
	}
	
	// 任务状态：1 本局完成，2 之前已完成，0 未完成
	private int returnTaskState( int taskId )
	{
		// 1 if the task is in this race's list, otherwise 2 if Util reports it done before,
		// otherwise 0. An empty list leaves only the Util check.
		int state;
		for( int i = 0; i<mSuccessFulTaskId.length; i++)
		{
			if( mSuccessFulTaskId[i] == taskId )
			{
				state = 1;
				return state;
			}
		}
		state = Util.checkTheTaskIsSuccess(
				PlayerInfo.getInstance().MAP_ID ,
				PlayerInfo.getInstance().MAP_ID_INDEX , taskId) ? 2 : 0;
		return state;
	}
	
	private void showCenter()
	{
		// Both the win and loss paths end here before the task rows appear.
		mFinishLayout.findViewById(R.id.finish_center).setVisibility(View.VISIBLE);
		
		showTaskAnim();
	}
		
	private void showGold(int mNum)
	{
		ViewGroup view = (ViewGroup) mFinishLayout.findViewById(R.id.finish_gold_layout);
		for( int i =0; i<mNum ; i++)
		{
			// Children are filled from the right: digit i (ones first) goes to child mNum-1-i.
			// Example: with 4 slots and 1000 shown, child 3 gets 0 and child 0 gets 1. Slots
			// beyond the value's length show 0.
			View v = view.getChildAt(mNum - 1 - i);
			int value = getValue( i , mGold / goldRate);
			v.setBackgroundResource(Util.numToImgGold(value));
		}
		
		
	}
	
	private void showLostAnim()
	{
		mFinishLayout.findViewById(R.id.finish_top_content_lost).setVisibility(View.VISIBLE);
		showCenter();
	}
	
	
	private void showTaskAnim()
	{
		// All three rows are filled before animating, so they hold their final content when they
		// appear.
		updateTaskDate(1);
		updateTaskDate(2);
		updateTaskDate(3);
		final View[] taskLayout = new View[]{

				mFinishLayout.findViewById(R.id.finish_task1_layout),
				mFinishLayout.findViewById(R.id.finish_task2_layout),
				mFinishLayout.findViewById(R.id.finish_task3_layout)
		};
		
		for( int i = 0; i<taskLayout.length ; i++)
		{
			Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.finish_y_scale);
			// Rows start 250 ms apart; only the last row's end starts the bottom bar.
			anim.setStartOffset( i *250 );
			final int flag = i;
			anim.setAnimationListener(new AnimationListener() 
			{
				
				@Override
				public void onAnimationStart(Animation animation)
				{
					taskLayout[flag].setVisibility(View.VISIBLE);	
					SoundPlayer.getSingleton().playSound(R.raw.finish_task_anim);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) 
				{
					if( flag == taskLayout.length - 1)
					{
						finishBottomAnim();
					}	
				}
			});
			taskLayout[i].startAnimation(anim);		
		}
	}
		
	private void showWinAnim()
	{
		finishRankingAnim();
	}
	
	// 根据任务状态刷新对应任务栏的显示
	@SuppressLint("ResourceAsColor")
	private void updateTaskDate( int taskId)
	{
		TextView des;
		TextView num;
		View img;
		View cup;
		ViewGroup cupLayout;
		View lineBg;
		int state = -1;
		
		switch ( taskId )
		{
		case 1:
			des = (TextView) mFinishLayout.findViewById(R.id.finish_task1_des);
			num = (TextView) mFinishLayout.findViewById(R.id.finish_task1_num);
			img = mFinishLayout.findViewById(R.id.finish_task1_flag);
			cup = mFinishLayout.findViewById(R.id.finish_task1_cup);
			cupLayout = (ViewGroup) mFinishLayout.findViewById(R.id.finish_task1_cup_layout);
			lineBg = mFinishLayout.findViewById(R.id.finish_task1_line_bg);
			state = returnTaskState(1);
			break;
		case 2:
			des = (TextView) mFinishLayout.findViewById(R.id.finish_task2_des);
			num = (TextView) mFinishLayout.findViewById(R.id.finish_task2_num);
			img = mFinishLayout.findViewById(R.id.finish_task2_flag);
			cup = mFinishLayout.findViewById(R.id.finish_task2_cup);
			cupLayout = (ViewGroup) mFinishLayout.findViewById(R.id.finish_task2_cup_layout);
			lineBg = mFinishLayout.findViewById(R.id.finish_task2_line_bg);
			state = returnTaskState(2);
			break;
		case 3:
			des = (TextView) mFinishLayout.findViewById(R.id.finish_task3_des);
			num = (TextView) mFinishLayout.findViewById(R.id.finish_task3_num);
			img = mFinishLayout.findViewById(R.id.finish_task3_flag);
			cup = mFinishLayout.findViewById(R.id.finish_task3_cup);
			cupLayout = (ViewGroup) mFinishLayout.findViewById(R.id.finish_task3_cup_layout);
			lineBg = mFinishLayout.findViewById(R.id.finish_task3_line_bg);
			state = returnTaskState(3);
			break;
		
		default:
			// state is still -1 at this point, so the message always shows -1 rather than the bad
			// taskId.
			throw new RuntimeException("this is error state=" + state);
		
		}
		
		switch ( state )
		{
		case 0://task not completed
			des.setText( Util.getTaskDes(
					PlayerInfo.getInstance().MAP_ID , 
					PlayerInfo.getInstance().MAP_ID_INDEX,
					taskId,
					mActivity
					)
			);
			
			img.setBackgroundResource(R.drawable.task_finish_sign0);
			cup.setBackgroundResource(R.drawable.cup_small_gral);
			num.setText( ""+Util.getTaskPrize(
					PlayerInfo.getInstance().MAP_ID , 
					PlayerInfo.getInstance().MAP_ID_INDEX,
					taskId
					)
				);
			
			lineBg.setBackgroundResource(R.drawable.finish_center_line_bg2);
			break;
			
		case 1://task completed in this race
			des.setText( Util.getTaskDes(
					PlayerInfo.getInstance().MAP_ID , 
					PlayerInfo.getInstance().MAP_ID_INDEX,
					taskId,
					mActivity
					)
			);
			
			img.setBackgroundResource(R.drawable.task_finish_sign);
			cup.setBackgroundResource(R.drawable.cup_small);
			num.setText( ""+Util.getTaskPrize(
					PlayerInfo.getInstance().MAP_ID , 
					PlayerInfo.getInstance().MAP_ID_INDEX,
					taskId
					)
				);
			break;
		case 2://task already completed before
			des.setText( Util.getTaskDes(
					PlayerInfo.getInstance().MAP_ID , 
					PlayerInfo.getInstance().MAP_ID_INDEX,
					taskId,
					mActivity
					)
			);
			// setTextColor here receives the resource id itself, not a color resolved from it.
			des.setTextColor(R.color.gray);
			
			img.setBackgroundResource(R.drawable.task_finish_sign2);
			// A task done before shows no cup and no prize number, and keeps the gray line
			// background from the layout.
			cupLayout.setVisibility(View.INVISIBLE);
			break;

			
		default:
			throw new RuntimeException("this is error state=" + state);
		
		}	
	}
	/**
	 * 显示金币倍数
	 */
	private void updateGoldMultiplier()
	{
		// Gives 1, 2 or 4, using the same checks as goldRate. A value of 1 hides the multiplier
		// views.
		int multiplier = 1;
		if (CarSpecialAttrbuteSystem.getCurrentCarSpicalAttribute() == 1) {
			multiplier *= 2;
		}
		
		if (PlayerInfo.getInstance().getBuyNewPlayerGift() > 0)
			multiplier *= 2;
		
		View imageX = mFinishLayout.findViewById(R.id.finish_gold_x_text);
		View layout = mFinishLayout.findViewById(R.id.finish_gold_beishu);
		View imageNum = mFinishLayout.findViewById(R.id.finish_multiplier);
		
		if (multiplier<=1)
		{
			imageX.setVisibility(View.GONE);
			layout.setVisibility(View.GONE);
			imageNum.setVisibility(View.GONE);
			return;
		}
		
		int[] gold_num_img = new int[]{
				R.drawable.gold_finish_0,
				R.drawable.gold_finish_1,
				R.drawable.gold_finish_2,
				R.drawable.gold_finish_3,
				R.drawable.gold_finish_4,
				R.drawable.gold_finish_5,
				R.drawable.gold_finish_6,
				R.drawable.gold_finish_7,
				R.drawable.gold_finish_8,
				R.drawable.gold_finish_9,
		};
		
		// The multiplier indexes a table of ten digit images, so only values 0 to 9 are valid.
		imageNum.setBackgroundResource(gold_num_img[multiplier]);
		
		//动画与 《 X 》 同步  延迟 1000毫秒
		Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.scale_zero_to_one);
		// One animation is shared by the X and its layout, so both scale in together after 1000
		// ms. The number image appears without an animation.
		anim.setStartOffset(1000);
		imageX.setVisibility(View.VISIBLE);
		imageX.startAnimation(anim);
		layout.setVisibility(View.VISIBLE);
		layout.startAnimation(anim);
		imageNum.setVisibility(View.VISIBLE);
		
	}
	/**
	 * 接下来是否应去升级页面
	 */
	private boolean shouldGoToEnhancePage()
	{
		// True only when the current car id is 2 and Util.checkStreng(2) returns false.
		return PlayerInfo.getInstance().CAR_ID == 2 &&
				!Util.checkStreng(2);
	}
	
	@SuppressLint("NewApi")
	private void feeDialog()
	{
		// Returns early if a dialog is already showing, so repeated light-animation ends do not
		// stack dialogs.
		if (mFeeDialog != null && mFeeDialog.isShowing())
		{
			return;
		}
		
		Builder builder = new AlertDialog.Builder(mActivity,
				R.style.fullscreen_dialog);
		mFeeDialog = builder.create();
		mFeeDialog.setCanceledOnTouchOutside(false);
		// The dialog cannot be closed by touching outside or by the back key; only its two buttons
		// close it.
		mFeeDialog.setCancelable(false);
		mFeeDialog.show();
		Window window = mFeeDialog.getWindow();
		// Content is set after show(), because AlertDialog puts its own layout in place when it is
		// first shown and would replace content set earlier.
		window.setContentView(R.layout.dialog_pay_pop);

		ImageButton positiveButton = (ImageButton) window
				.findViewById(R.id.store_positiveButton);
		ImageButton negativeButton = (ImageButton) window
				.findViewById(R.id.store_negativeButton);

		negativeButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setFeeDialogCanClose(true);
			}
		});
		positiveButton.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setFeeDialogCanClose(true);
				buyItem(305);
			}
		});
	}
	
	private void setFeeDialogCanClose(boolean can)
	{
		if (mFeeDialog != null)
		{
			try {
	            // Writes the private mShowing field declared in the dialog's superclass. Any
	            // reflection failure is printed and ignored, and dismiss still runs.
	            Field field = mFeeDialog.getClass().getSuperclass().getDeclaredField("mShowing");
	            field.setAccessible(true);
	            field.set(mFeeDialog,can);
	        }
	        catch (Exception e) {
	            e.printStackTrace();
	        }
	        mFeeDialog.dismiss();
		}
	}
	
	/**
	 * 购买商品
	 * @param type
	 * 			商品id
	 */
	public void buyItem(final int type)
	{
		// A fresh default PayConfig is used for each purchase.
		PayConfig config = new PayConfig();
		Fee.getSingleton().pay(config, type, new PayResult()
		{
			@Override
			public void paySuccess(String orderId)
			{
				ItemPayInfo.PayItem info = Item.getInstance().getPayItem(type);
				// Adds the item's giveGold to money. GivenForPay then handles the order id.
				PlayerInfo.getInstance().setMoney(PlayerInfo.getInstance().getMoney() + info.giveGold);

				mActivity.getWindow().getDecorView().post(new Runnable()
				{
					@Override
					public void run() 
					{
					}
				});

				GivenForPay.getSingleton().handlePaySuccess(orderId);

			}
		});
	}


}
