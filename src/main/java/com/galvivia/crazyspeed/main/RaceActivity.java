/*
 * Runs one race screen. onCreate shows a loading screen, loads the GameData from the launching
 * intent into the RuntimeGameInfo singleton and starts the 3D game. Once the first frame is drawn,
 * the 2D overlay is built on the UI thread and mHasFinishedLoading is set, which lets back presses
 * and game pauses show the pause dialog. Commands arrive as messages in handleMessage, which
 * pauses, resumes or restarts the race, or leaves for another screen through prepareRetrun. Resume
 * and restart coordinate with other threads through the Start.class and Race.class monitors.
 */
package com.galvivia.crazyspeed.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galvivia.crazyspeed.DebugWindow;
import com.galvivia.crazyspeed.PerformanceProfilingWindow;
import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.config.Console;
import com.galvivia.crazyspeed.config.Game3DConfig;
import com.galvivia.crazyspeed.constant.MessageHead;
import com.galvivia.crazyspeed.play.Race;
import com.galvivia.crazyspeed.play.data.ControlConfig;
import com.galvivia.crazyspeed.play.data.GameData;
import com.galvivia.crazyspeed.play.data.RaceDescriptor;
import com.galvivia.crazyspeed.play.data.RaceInfo;
import com.galvivia.crazyspeed.play.data.RuntimeGameInfo;
import com.galvivia.crazyspeed.play.goldrace.GoldRace;
import com.galvivia.crazyspeed.report.ReportHelper;
import com.galvivia.crazyspeed.scene.AppSceneFactory;
import com.galvivia.crazyspeed.scene.Loading;
import com.galvivia.crazyspeed.util.Handler3D;
import com.galvivia.crazyspeed.view2d.challenge.Challenge;
import com.galvivia.crazyspeed.view2d.game.GameViewManager;
import com.galvivia.crazyspeed.view2d.game.Start;
import com.galvivia.crazyspeed.view2d.init2d.Init;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.selectcar.SelectCar;
import com.galvivia.crazyspeed.view2d.selectmap.SelectMap;
import com.galvivia.crazyspeed.view2d.skill.TasksAndTools;
import com.galvivia.crazyspeed.view2d.skill.ToolsEnhance;
import com.galvivia.crazyspeed.view2d.streng.CarStreng;
import com.galvivia.crazyspeed.view2d.util.ReportTools;
import com.galvivia.crazyspeed.view2d.util.Util;
import com.sg.android.google.PayGoogle;
import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.components.SceneFactory;
import com.belletra.f3d.config.GameConfig;
import com.belletra.f3d.context.GameController;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.debug.ZLog;
import com.belletra.f3d.framework.GameActivity;
import com.belletra.f3d.framework.GameFactory;
import com.belletra.f3d.util.WooUtils;
import com.belletra.thirdparty.pay.Fee;
import com.belletra.thirdparty.pay.PaySdkFactory;

import java.util.Date;

/**
 * Each route out of the race goes through prepareRetrun, which sets mIsFinishing, saves player
 * state and finishes the activity, so messages that arrive afterwards are dropped.
 */
public class RaceActivity extends GameActivity {
	
    public static final String GAME_NAME = "CAR_V24";
    
    /**
     * Static, so it is shared by every instance. It is set in onPause and cleared when focus
     * returns, in resumeGame and in onGameDestroy.
     */
    public static boolean mActivityPause = false;             //是否暂停
    
	private boolean mHasDestroyed;
	/**
	 * Once true, handleMessage ignores every message, including unknown ones that would otherwise
	 * throw.
	 */
	private boolean mIsFinishing = false;
	
	/**
	 * Set only after GameViewManager has been created in onDrawFirstFrame. It keeps onBackPressed,
	 * onGamePause and onGameResume from using the 2D overlay or render control before then.
	 */
	private boolean mHasFinishedLoading = false;
    private RaceInfo mRaceInfo;       
    /**
     * 20 seconds in nanoseconds (20 × 1,000,000,000 = 20,000,000,000). This exceeds the int range,
     * so the L suffix is required. It is compared against System.nanoTime differences.
     */
    private static final long DROP_LINE_TIME = 20 * 1000000000L;
    /**
     * -1 means no pending multiplayer absence check; otherwise it holds the nanoTime at which
     * onPause started the check.
     */
    private long mPauseTime = -1;             //暂停时间
	
    @Override
    public void onBackPressed() {
        // Before loading finishes, back presses are swallowed entirely, because super is not
        // called and the activity is not closed.
        if (mHasFinishedLoading) {
            pauseGame();
            GameViewManager.getInstance().showPauseDialog();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Returning false suppresses the options menu.
    	return false;
    }
    
    /**
     * Lets the six control tuning values be edited in a dialog built from dialog_control_info.
     */
    private void showControlInfo(){
        AlertDialog.Builder builder= new AlertDialog.Builder(this);
        LayoutInflater factory = LayoutInflater.from(this);
        final View textEntryView = factory.inflate(R.layout.dialog_control_info, null);
        builder.setView(textEntryView);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {   //为builder addbutton.  第二个参数是DialogInterface.OnClickListener.
                     public void onClick(DialogInterface dialog, int whichButton) {
                    	 editControlInfo(textEntryView);
                     }
                 });

            // The negative button also applies the entered values, so either button commits the
            // edits.
            builder.setNegativeButton("取消",  
                    new DialogInterface.OnClickListener() { //设置取消事件,注意用的NegativeButton,Positive是确定的意思.不能多用.  
                         public void onClick(DialogInterface dialog, int whichButton) {  
                        	 editControlInfo(textEntryView);
                         }  
                    }); 
        builder.create().show();
    }
    
    private void editControlInfo(View textEntryView){
    	 ControlConfig ctlConfig = RuntimeGameInfo.getInstance().getControlConfig();
    	 EditText edit1 = (EditText) textEntryView.findViewById(R.id.edit1);
    	 EditText edit2 = (EditText) textEntryView.findViewById(R.id.edit2);
    	 EditText edit3 = (EditText) textEntryView.findViewById(R.id.edit3);
    	 EditText edit4 = (EditText) textEntryView.findViewById(R.id.edit4);
    	 EditText edit5 = (EditText) textEntryView.findViewById(R.id.edit5);
    	 EditText edit6 = (EditText) textEntryView.findViewById(R.id.edit6);
    	 // All six fields are parsed before any setter runs. If one field is empty or not a
    	 // number, parseFloat throws NumberFormatException and none of the values is applied.
    	 float num1 = Float.parseFloat(edit1.getText().toString().trim());
    	 float num2 = Float.parseFloat(edit2.getText().toString().trim());
    	 float num3 = Float.parseFloat(edit3.getText().toString().trim());
    	 float num4 = Float.parseFloat(edit4.getText().toString().trim());
    	 float num5 = Float.parseFloat(edit5.getText().toString().trim());
    	 float num6 = Float.parseFloat(edit6.getText().toString().trim());
    	 ctlConfig.setMaxRotateDegree(num1);
    	 ctlConfig.setMoveDamping(num2);
    	 ctlConfig.setRotateMulit(num3);
    	 ctlConfig.setStartRotateDegree(num4);
    	 ctlConfig.setAssistDrivePower(num5);
    	 ctlConfig.setAssistDriveAngle(num6);
    	 
    	 // After applying the values, the start view is shown again and a toast displays the
    	 // resulting ControlConfig.
    	 showStartView();
    	 String text = RuntimeGameInfo.getInstance().getControlConfig().toString();
    	 Toast.makeText(this, text,Toast.LENGTH_LONG).show();
    }
   
	@Override
    public void onDrawFirstFrame() {
		WLog.d("on draw first frame");
		// View.post queues this on the UI thread, so the loading screen and 2D overlay are touched
		// from there regardless of which thread reports the first frame.
		getGame().getView().post(new Runnable() {
			
			@Override
			public void run() {
				Loading.getSingleton().exit();
		       	  GameViewManager.createSingleton(RaceActivity.this,RuntimeGameInfo.getInstance().getRaceInfo());
		       	  show2DView();
		       	  showStartView();
		           // Set last, so the guarded handlers only act once the overlay exists.
		           mHasFinishedLoading = true;
				
			}
		});
        
        // When enabled in the Console, the performance window gets the world and game controller
        // before it is shown.
        if(Console.getInstance().isPerformanceDebugWindowEnable()){
	        PerformanceProfilingWindow.world = getGameContext().getWorld();
			Debug.assertNotNull(PerformanceProfilingWindow.world);
			PerformanceProfilingWindow.gameController = getGameContext().getGameController();
			DebugWindow.enable(getApplicationContext(), PerformanceProfilingWindow.class);
		}  
    }
	
    
    
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Only a resume that follows an activity pause releases the lock. Anything waiting on
		// Start.class is woken through releaseStartViewLock.
		if(RaceActivity.mActivityPause&&hasFocus){
			releaseStartViewLock();//释放计时器的锁
			mActivityPause=false;
		}
		super.onWindowFocusChanged(hasFocus);
	}

	protected void aftereSwitchingToOtherActivity() {
		WLog.d("after switching to other activity");
	}
	
	protected void beforeSwitchingToOtherActivity() {
		WLog.d("before switching to other activity");
	}
	
	@Override
	protected GameConfig getGameConfig() {
		return new Game3DConfig();
	}

	@Override
	protected String getGameName() {
		return GAME_NAME;
	}
	
	@Override
	protected SceneFactory getSceneFactory() {
		return new AppSceneFactory();
	}
	
	@Override
	protected void handleMessage(Message msg) {
		// After prepareRetrun has set mIsFinishing, all messages are dropped.
		if (!mIsFinishing) {
			switch (msg.what) {
			case MessageHead.MSG_PAUSE_GAME:
				WLog.d("pause game 1");
				pauseGame();
				// arg1 decides whether the pause dialog is shown or the game is only paused
				// silently.
				if(msg.arg1 == MessageHead.MSG_ARG_SHOW_PAUSE_MENU){
					GameViewManager.getInstance().showPauseDialog();
					WLog.d("show pause game menu");
				}
				break;
			case MessageHead.MSG_RESUME_GAME:
				AudioPlayer.getSingleton().start();
				resumeGame();
				break;
			case MessageHead.MSG_RESTART_GAME:
				// A restart marks the next race as not the first for reporting.
				ReportHelper.isFirstRace = false;
				WLog.d("restart game 1");
				resumeGame();
				
				// The restart message is sent while holding the Race.class monitor. Any notify
				// issued under that monitor can only run after wait() has released it, so the
				// wakeup cannot be missed.
				synchronized (Race.class) {
					GameFactory.getGameHandler(GAME_NAME).sendMessage(MessageHead.MSG_RESTART_GAME, null);
					
					// The UI thread blocks here until notified. An interrupt only logs and waits
					// again, and the loop exits after the first normal wakeup.
					while (true) {
						try {
							Race.class.wait();
							break;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				
				// The 2D overlay is reset only after the restart has been acknowledged.
				GameViewManager.getInstance().restart();
				showStartView();
				break;
			case MessageHead.MSG_RETURN_TO_SECLECT_MAP:
				retunToSeclectMap();
				break;
			case MessageHead.MSG_RETURN_TO_ENCHANCE_CAR:
				retunToEnchanceCar();
				break;
			case MessageHead.MSG_RETURN_TO_SECLECT_CAR:
				retunToSeclectCar();
				break;
			case MessageHead.MSG_ENTRY_RACE:
				next();
				break;
			case MessageHead.MSG_RETURN_TO_ENCHANCE_SKILL:
				retunToEnchanceSkill();
				break;
			case MessageHead.MSG_RETURN_TO_CHALLENGE:
				// 挑战房间
				returnToChallenge(0); 
				break;
			case MessageHead.MSG_RETURN_TO_RENVENGE:
				// VS房间
				returnToChallenge(1);
				break;
			default:
				// Any message code not listed crashes with a RuntimeException.
				throw new RuntimeException("undefined msg: "+msg.what);
			}
		}
	}

	
	@Override
	protected boolean isFullScreen() {
		return true;
	}
	
	@Override
	protected void onAttachGameView(GLSurfaceView gameView) {
		((RelativeLayout) findViewById(R.id.view_3d)).addView(gameView);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActivityShare.onCreate(this);
		
		ReportTools.getInstance().resetUseItemNum();
		ReportTools.getInstance().saveMoney(PlayerInfo.getInstance().getMoney());
		
		// The loading screen is started before the layout is set and before the game starts.
		showLoading();
		mIsFinishing = false;
		setContentView(R.layout.match_activity);

		PayGoogle.getInstance().init(getBaseContext(), this);
		
		// 从绑定参数中获取数据并初始化游戏信息实例
		GameData gameData = getIntent().getParcelableExtra("gameData");
		
		// This must run before mRaceInfo is read and before startGame. If the "gameData" extra is
		// missing, gameData is null and initRuntimeGameInfo throws a NullPointerException.
		initRuntimeGameInfo(gameData);		
		mRaceInfo = RuntimeGameInfo.getInstance().getRaceInfo();
       
		startGame();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// onGameDestroy may be reached more than once. mHasDestroyed makes the teardown run a
		// single time.
		onGameDestroy();
	}
	
	@Override
	protected void onGameDestroy() {
		if(!mHasDestroyed){
            mHasDestroyed = true;
			ActivityShare.onDestroy(this);
			releaseAll();
			RaceActivity.mActivityPause=false;
			if (Console.getInstance().isPerformanceDebugWindowEnable()) {
				DebugWindow.disable(getApplicationContext(), PerformanceProfilingWindow.class);
			}
			AudioPlayer.getSingleton().destory();
		}
	}

	@Override
	protected void onGamePause() {
		WLog.d("on game pause");
		// It skips an already paused game so the pause dialog is not shown twice. Before loading
		// finishes, it does nothing.
		if(getGameContext().getGameController().getGameState() != GameController.GameState.PAUSE && mHasFinishedLoading){
			ZLog.d("gold", "pause 3d game ");
		    pauseGame();
			GameViewManager.getInstance().showPauseDialog();
		}
	}
	
	@Override
	protected void onGameResume() {
		if (mHasFinishedLoading) {
			// Only the render loop is resumed here. Game logic stays paused until a
			// MSG_RESUME_GAME message arrives.
			getGameContext().getGameController().resumeGameRender();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		RaceActivity.mActivityPause = true;
		ActivityShare.onPause(this);
		// Starts timing an absence that endPKOnlineCheck evaluates on the next onResume.
		startPKOnlineCheck();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ActivityShare.onResume(this);
		endPKOnlineCheck();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		ActivityShare.onStop(this);
	}
	
	private void destroy2DView(){
		GameViewManager.getInstance().release();
	}
	
	private void endPKOnlineCheck() {
		if(mPauseTime!=-1){
			// For example, resuming 25 s after pausing gives 25,000,000,000 > 20,000,000,000, so
			// the disconnect dialog appears. After 15 s it does not. Either way, the check is
			// cleared.
			if(System.nanoTime()-mPauseTime>DROP_LINE_TIME){
				showDropLine();
			}
			mPauseTime=-1;
	    }
	}
	
	private void entryNextRace() {
		WLog.d("进入下一关："+PlayerInfo.getInstance().MAP_ID+"/"+PlayerInfo.getInstance().MAP_ID_INDEX);
		prepareRetrun();
		beforeSwitchingToOtherActivity();
		// A new single-mode GameData is created to launch the next race, and this activity is
		// finished first.
		GameData gameData = GameData.create(RaceDescriptor.RaceMode.SINGLE);
		Handler3D.entryGame(this, gameData);
		aftereSwitchingToOtherActivity();
	}
	
	private void showDropLine(){
		ZLog.d("gold", "dismiss pause dialog");
		// In multiplayer with mulitType 1, revengedate is set to now plus 120000 ms (two minutes).
		if(mRaceInfo.getRaceDescriptor().mode==RaceDescriptor.RaceMode.MULIT&&mRaceInfo.getRaceDescriptor().mulitType==1){
			PlayerInfo.getInstance().revengedate=new Date().getTime()+120000L;   //设置为复仇
		}
		GameViewManager.getInstance().dismissPauseDialog();
		AlertDialog.Builder builder = new AlertDialog.Builder(RuntimeGameInfo.getInstance()
	            .getGameActivity()).setNeutralButton(
                getResources().getString(R.string.BUTTON_CONFIRM),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Message msg = Message.obtain();
                        msg.what = MessageHead.MSG_RETURN_TO_CHALLENGE;
                        // The button does not switch screens directly. It posts
                        // MSG_RETURN_TO_CHALLENGE to the main thread handler.
                        WooUtils.mainThreadHandler.sendMessage(msg);
                    }
                });
		AlertDialog alertDialog = builder.create();
        // The dialog cannot be cancelled, so the confirm button is the only way out.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setMessage(getResources().getString(
                R.string.MESSAGE_NETWORK_BREAK));
        alertDialog.show();
	}

	
    private void initRuntimeGameInfo(GameData gameData) {
        // The static big-gold flag is set from the intent data before RuntimeGameInfo is created.
        GoldRace.GIVE_BIG_GOLD = gameData.isGivingBigGold();
        ZLog.d("gold", "gen big gold: " + GoldRace.GIVE_BIG_GOLD);
		RuntimeGameInfo.createInstance(this, gameData);
	}

	private void next() {
		// Results -3, -2 and -1 all return to map selection, passing the value in the "state"
		// extra. A result of 0 enters the next race on gold-race maps and otherwise goes to tool
		// selection. Any other value does nothing, and the race screen stays open.
		int flag=Util.canGoNextMap();
        switch (flag) {
        case -3:
        	retunToSeclectMap(flag);
            break;
        case -2:
        	retunToSeclectMap(flag);
            break;
        case -1:
        	retunToSeclectMap(flag);
            break;
        case 0:
            if (Util.isGoldRace(PlayerInfo.getInstance().MAP_ID)) {
                entryNextRace();
            } else{
            	retunToSeclectTool();
            }
            break;
        }
	}
	
	private void pauseGame() {
		getGameContext().getGameController().pauseGameInMainThread();
		AudioPlayer.getSingleton().pause();
	}

	private void prepareRetrun() {
		// The flag is set first so that messages handled during the switch are ignored.
		mIsFinishing = true;
		// The equipped-item time counter is started only for single-mode races.
		if(mRaceInfo.getRaceDescriptor().mode==RaceDescriptor.RaceMode.SINGLE){
			TasksAndTools.startTimeCounter(
					RuntimeGameInfo.getInstance().getPlayerData()
					.getEquipItemInfo().getEquipItems());
		}
		Init.save(this);
		ReportHelper.isFirstRace = false;
        finish();
	}
	
	private void releaseAll() {
		     WLog.d("release all!");
	         // The 3D game is destroyed before the 2D overlay and the shared RuntimeGameInfo are
	         // cleared.
	         getGameContext().getGameController().destroyInMainThread(null);
	         WLog.d("destroy 2d view!");
	         destroy2DView();
	         RuntimeGameInfo.getInstance().clear();
	     }
	
	private void releaseStartViewLock(){
		synchronized (Start.class) {
			WLog.d("notify RaceActivity");
			// notifyAll wakes every thread waiting on the Start.class monitor, not just one.
			Start.class.notifyAll();	
        }
	}
	
	private void resumeGame() {
		// Audio restarts and the game controller resumes before waiting threads are released, and
		// the pause flag is then cleared.
		AudioPlayer.getSingleton().start();
		WLog.d("resume game 1");
		getGameContext().getGameController().resumeGameInMainThread();
		releaseStartViewLock();
		RaceActivity.mActivityPause=false;
	}

	private void retunToEnchanceCar() {
		WLog.d("return to enchance car");
		prepareRetrun();
		beforeSwitchingToOtherActivity();
		Intent intent = new Intent(getApplicationContext(), CarStreng.class);
		// The "type" extra tells the upgrade screen whether the race was single mode ("normal") or
		// anything else ("challenge").
		intent.putExtra("index", PlayerInfo.getInstance().CAR_ID);
		// 判断从哪进入
		if (mRaceInfo.getRaceDescriptor().mode == RaceDescriptor.RaceMode.SINGLE) {
			intent.putExtra("type", "normal");
		} else {
			intent.putExtra("type", "challenge");
		}
		
		startActivity(intent);
		aftereSwitchingToOtherActivity();
	}
	
	private void retunToEnchanceSkill() {
		WLog.d("return to enchance skill");
		prepareRetrun();
		beforeSwitchingToOtherActivity();
		Intent intent = new Intent(getApplicationContext(), ToolsEnhance.class);
		intent.putExtra("flag", true);
		startActivity(intent);
		aftereSwitchingToOtherActivity();
	}
	
	private void retunToSeclectCar() {
		WLog.d("return to select car");
		prepareRetrun();
		beforeSwitchingToOtherActivity();
		Intent intent = new Intent(getApplicationContext(), SelectCar.class);
		intent.putExtra("from", "race");
		// 单人赛还是挑战
		if (mRaceInfo.getRaceDescriptor().mode == RaceDescriptor.RaceMode.SINGLE) {
			intent.putExtra("type", "normal");
		} else {
			intent.putExtra("type", "challenge");
		}
		// The suggested car is derived from the current one: car 0 → "2"; cars 1 to 4 → "5"; car 5
		// → "6"; cars 6, 7 and any other id, including negatives → "7".
		switch (PlayerInfo.getInstance().CAR_ID) {
		case 0:
			intent.putExtra("suggest", "2");
			break;
		case 1:
			intent.putExtra("suggest", "5");
			break;
		case 2:
			intent.putExtra("suggest", "5");
			break;
		case 3:
			intent.putExtra("suggest", "5");
			break;
		case 4:
			intent.putExtra("suggest", "5");
			break;
		case 5:
			intent.putExtra("suggest", "6");
			break;
		case 6:
			intent.putExtra("suggest", "7");
			break;
		case 7:
			intent.putExtra("suggest", "7");
			break;
		default:
			intent.putExtra("suggest", "7");
			break;
		}
		startActivity(intent);
		aftereSwitchingToOtherActivity();
	}
	
	private void retunToSeclectMap() {
		WLog.d("return to seclect map");
		prepareRetrun();
		beforeSwitchingToOtherActivity();
		Intent intent = new Intent(getApplicationContext(), SelectMap.class);
		startActivity(intent);
		aftereSwitchingToOtherActivity();
	}
	
	private void retunToSeclectMap(int state) {
		prepareRetrun();
		beforeSwitchingToOtherActivity();
		Intent intent = new Intent(getApplicationContext(), SelectMap.class);
		intent.putExtra("state", state);
		startActivity(intent);
		aftereSwitchingToOtherActivity();
	}
	
	private void retunToSeclectTool() {
		WLog.d("return to select tool");
		prepareRetrun();
		beforeSwitchingToOtherActivity();
		final Intent intent = new Intent(getApplicationContext(),
				TasksAndTools.class);
		// Here "from" carries the current car id as a string, whereas the car selection screen
		// receives the literal "race".
		intent.putExtra("from", ""+PlayerInfo.getInstance().CAR_ID);
		WLog.d("from 1 "+PlayerInfo.getInstance().CAR_ID);
		startActivity(intent);
		aftereSwitchingToOtherActivity();
	}

	private void returnToChallenge(int mulitType) {
		WLog.d("return to challenge");
		// The ranking is read before prepareRetrun, while GameViewManager still holds this race's
		// result.
		int playerRank = GameViewManager.getInstance().getRanking();
		prepareRetrun();
		beforeSwitchingToOtherActivity();
		// pkType is static on Challenge. It is set to 0 for the challenge room and 1 for the VS
		// room before the screen is opened.
		Challenge.pkType = mulitType;
		Intent intent = new Intent(getApplicationContext(), Challenge.class);
		intent.putExtra("backFromRace", true);
		intent.putExtra("ranking", playerRank);
		startActivity(intent);
		aftereSwitchingToOtherActivity();
	}
	
	private void show2DView(){
		ZLog.i("msg","show2DView");
			  GameViewManager.getInstance().show();
		}

	private void showLoading(){
		Loading.createSingleton(this); 
       	Loading.getSingleton().start();
	}
	
	private void showStartView() {
		GameViewManager.getInstance().showStartView();
	}
	
	private void startPKOnlineCheck() {
		// Absence is timed only in multiplayer, and not while a payment is in progress, so leaving
		// for a payment screen does not count as a disconnect.
		if(mRaceInfo.getRaceDescriptor().mode==RaceDescriptor.RaceMode.MULIT&&!Fee.getSingleton().isPaying()){
			ZLog.d("gold", "start pk online check");
			mPauseTime = System.nanoTime();
		}
	}
	

	
	
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			
			Log.e("===Pay===", "==Pay==支付回调==RaceActivity==onActivityResult==" 
					+ " ==requestCode==" 
					+ requestCode
					+ " ==resultCode=="
					+ resultCode);
			
			// The pay SDK type held by Fee decides which platform receives the result. Otherwise,
			// the result reaches the platform only when the PayGoogle helper reports that it
			// handled the request.
			if(Fee.getSingleton().getType().compareTo(PaySdkFactory.PaySdkType.CHANG_YOU)==0){
				Fee.getSingleton().getPlatform().onCyPayResult(resultCode, resultCode, data);
				
			} else
			{
				Log.e("===googlePay===", "==googlePay==支付回调==RaceActivity==handleActivityResult==");
				if (PayGoogle.getInstance().getHelper().handleActivityResult(requestCode, resultCode, data)) {
					Log.e("===googlePay===", "==googlePay==支付回调==RaceActivity==handleActivityResult==" + "enter the handleActivityResult===");
					// 处理计费返回结果
					Fee.getSingleton().getPlatform().onGooglePayResults(resultCode, resultCode, data);
				}
		    }
		}
	
}
