/*
 * Runs the map-selection screen. The player steps through maps with the arrow buttons or swipes,
 * picks one of up to three race models shown in left, center and right slots, and then starts the
 * race, buys access, or is told more cups are needed. onCreate loads map data, wires views and
 * listeners, starts an UpdateGoldTimeThread, then calls update, which redraws the title bar and
 * the model area. updateLockAndDoor then either shows a lock overlay or selects a model on its own
 * through simulate and clickHandler. The selection lives in selectMapId, selectModelIndex,
 * selectType and selectView, and next copies it into PlayerInfo and saves before leaving. Fee
 * payment callbacks change PlayerInfo, save with Init.save and post UI refreshes to the window's
 * decor view.
 */
package com.galvivia.crazyspeed.view2d.selectmap;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.constant.Constant;
import com.galvivia.crazyspeed.main.BaseActivity;
import com.galvivia.crazyspeed.pay.GivenForPay;
import com.galvivia.crazyspeed.play.data.GameData;
import com.galvivia.crazyspeed.play.data.RaceDescriptor;
import com.galvivia.crazyspeed.play.item.data.Item;
import com.galvivia.crazyspeed.util.Handler3D;
import com.galvivia.crazyspeed.view2d.dialog.MyDialog3Button;
import com.galvivia.crazyspeed.view2d.dialog.MyDialog3ButtonText;
import com.galvivia.crazyspeed.view2d.dialog.MyDialogMapNeedCup;
import com.galvivia.crazyspeed.view2d.init2d.Init;
import com.galvivia.crazyspeed.view2d.init2d.Map;
import com.galvivia.crazyspeed.view2d.init2d.MapModel;
import com.galvivia.crazyspeed.view2d.init2d.MapSave;
import com.galvivia.crazyspeed.view2d.init2d.ModelSave;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.selectcar.SelectCar;
import com.galvivia.crazyspeed.view2d.skill.TasksAndTools;
import com.galvivia.crazyspeed.view2d.store.StoreBuyGold;
import com.galvivia.crazyspeed.view2d.util.NavigatorUtil;
import com.galvivia.crazyspeed.view2d.util.ReportTools;
import com.galvivia.crazyspeed.view2d.util.Util;
import com.belletra.f3d.debug.ZLog;
import com.belletra.gui.customview.ViewMeasureUtils;
import com.belletra.thirdparty.pay.Fee;
import com.belletra.thirdparty.pay.ItemPayInfo;
import com.belletra.thirdparty.pay.PayResult;
import com.belletra.thirdparty.report.Report;

import java.util.List;

/**
 * Every view lookup assumes the select_map layout, and the three slots are fixed, so per-model
 * data is held in arrays of length three.
 */
public class SelectMap extends BaseActivity {
    /**
     * Model id for each model of the current map, in map list order; clickHandler's position 0..2
     * indexes into it.
     */
    private int[] mIndex;
	/**
	 * Holds two kinds of value: simulate passes it to clickHandler as a slot number 1..3, and
	 * recordSelectedState then overwrites it with the chosen model's id from mIndex. viewChange
	 * resets it to 1.
	 */
	private int selectModelIndex;
	/**
	 * Model type per list position, turned into drawables by type2Img and type2ImgEd.
	 */
	private int[] mType;
	/**
	 * Type of the highlighted model; 0 means nothing is selected, which updateImgBg relies on.
	 */
	private int selectType;
	/**
	 * Set by showImg during arrange when a model claims that column; columns left unset are hidden
	 * afterwards.
	 */
	private boolean leftShown;
	private boolean centerShown;
	private boolean rightShown;
	/**
	 * Overlay groups above each slot, each with children at 0 and 1 that showSelectedAnim animates
	 * and clearAnim stops.
	 */
	private ViewGroup one;
	private ViewGroup two;
	private ViewGroup three;

	/**
	 * Slot images that show the model drawables and receive the slot clicks.
	 */
	private View left;
	private View center;
	private View right;

	/**
	 * Wrappers that showImg positions by top margin and arrange hides when no model uses them.
	 */
	private View leftArea;
	private View centerArea;
	private View rightArea;

	/**
	 * Medal badges whose drawable and visibility updateRanking sets.
	 */
	private View leftRanking;
	private View centerRanking;
	private View rightRanking;

	private View topNameView;

	/**
	 * 1-based map number; Init.ALL_MAP and the bar children are indexed with selectMapId - 1.
	 */
	private int selectMapId;
	private LinearLayout bar;

	/**
	 * Model count of the current map, set by arrange; it decides the center slot's position in
	 * clickHandler and the clamping in simulate.
	 */
	private int num;
	/**
	 * Highlighted image view, or null when nothing is selected; next treats null as the cup
	 * requirement not being met.
	 */
	private View selectView;

	/**
	 * Map shown before the last viewChange, so updateTop can give its bar cell the normal
	 * background again.
	 */
	private int lastIndex;
	private UpdateGoldTimeThread mUpdateGoldTimeThread;
	private Dialog mDialog;
    /**
     * When false, onResume skips the map reward dialog; it is cleared while a gold-race ticket
     * payment is pending.
     */
    private boolean mShouldShowMapReword;
    /**
     * Latest reward dialog, kept in a field so its own center-button listener can dismiss it.
     */
    MyDialog3ButtonText mMapRewordDlg;

    /**
     * Gold added by openMap after a map purchase; the 1.5E06 reported in buyMap matches it.
     */
    private static final int GIVING_GOLD_WHEN_BUY_MAP = 1500000;

    /**
     * Payment callback for pay item 401; the number of cups granted is that item's buyNum, read
     * once when the callback is built.
     */
    public class BuyCupResult extends PayResult{
        private int giveCup = 0; //将要赠送的奖杯数

        public BuyCupResult(){
            ItemPayInfo.PayItem item = Item.getInstance().getPayItem(401);
            giveCup = item.buyNum;
        }

        @Override
        public void paySuccess(String paykey) {
            // Cups are added and persisted here, while the view refresh is posted to the decor
            // view so it runs from the UI thread's message queue after this callback.
            PlayerInfo.getInstance().setCup(PlayerInfo.getInstance().getCup() + giveCup);
            Init.save(getApplicationContext());
            getWindow().getDecorView().post(new Runnable(){
                @Override
                public void run(){
                    updateCup();
                    updateLockAndDoor();
                    Toast.makeText(SelectMap.this, R.string.MESSAGE_CHARGE_SUCCESS, Toast.LENGTH_SHORT).show();
                    // Fee.MAX_MAP_INDEX is refreshed from Util.getMaxMap once the new cup total is
                    // in place.
                    Fee.MAX_MAP_INDEX = Util.getMaxMap();
                }
            });
            GivenForPay.getSingleton().handlePaySuccess(paykey);
        }
    }

    /**
     * Stops the gold timer thread, returns to SelectCar and finishes; onBackPressed also lands
     * here with a null view.
     */
    public void back(View v) {
    	mUpdateGoldTimeThread.destroy();
        Intent intent = new Intent(getApplicationContext(), SelectCar.class);
        startActivity(intent);
        Init.DontPauseBGMusic = true;
        finish();
    }
    
    /**
     * Tapping the lock or cup badge starts the map purchase only when the map is locked; on a map
     * that lacks cups the tap does nothing.
     */
    public void clickLockOrCup(View v){
        if (Util.mapIsLock(selectMapId)){
            noticeDialogBuyMap();
        }
    }

    /**
     * Start button handler. Owning the map with no selectView means updateLockCupState found too
     * few cups and made no selection, so the need-cup dialog appears; a map that is not owned goes
     * straight to the purchase.
     */
    public void next(View v) {
    	
        if (Util.checkIsHasMap(selectMapId)) {
        	
            if (selectView == null) {
        
                noticeDialogNeedCup();
            } else {
            	int mMapId = selectMapId;
            	int mMapIdIndex = selectModelIndex;
            	int mMapIdType = selectType;
            	// The selection is written into PlayerInfo and persisted before leaving, so init
            	// restores the same map and model on the next visit.
            	PlayerInfo.getInstance().MAP_ID = mMapId;
            	PlayerInfo.getInstance().MAP_ID_INDEX = mMapIdIndex;
            	PlayerInfo.getInstance().MAP_ID_TYPE = mMapIdType;
            	Init.save(getApplicationContext());
                ReportTools.getInstance().resetUseItemNum();
                ReportTools.getInstance().saveMoney(PlayerInfo.getInstance().getMoney());
              // 判断是否为金币赛地图
                if (Util.isGoldRace(selectMapId)) {
                    // A nonzero model time means the gold race is counting down, so entry needs a
                    // ticket purchase; zero starts a single race at once.
                    long time = Util.getModelTime(selectMapId, selectModelIndex);
                    if (time != 0) {
                        noticeDialogGoldTimeDisEntry();
                    } else {
                        GameData gameData = GameData.create(RaceDescriptor.RaceMode.SINGLE);
                        entryGame(gameData);
                    }
                } else {
                    // Normal maps go through the TasksAndTools screen instead of straight into the
                    // race.
                    entryTaskAndTool();
                }
            }
        } else {
            noticeDialogBuyMap();
        }
        
    }

    /**
     * Stops the timer thread and finishes this activity before handing off to Handler3D; finish
     * only schedules teardown, so this is still a usable context for the call.
     */
    private void entryGame(GameData gameData) {
        mUpdateGoldTimeThread.destroy();
        finish();
        Handler3D.entryGame(this, gameData);
    }

    /**
     * Leaves for TasksAndTools, setting Init.DontPauseBGMusic first, as back and store do before
     * their screen changes.
     */
    private void entryTaskAndTool() {
        mUpdateGoldTimeThread.destroy();
        Init.DontPauseBGMusic = true;
        Intent intent = new Intent(getApplicationContext(), TasksAndTools.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        back(null);
    }
    
    /** 购买奖杯 */
    public void onObtainCupsClick(View view) {
        // Item 401 is also the item BuyCupResult reads its cup count from.
        Fee.getSingleton().pay(401, new BuyCupResult());
    }

    /**
     * Opens the gold store on top without finishing, so coming back runs onResume and refreshes
     * money and cups.
     */
    public void store(View v) {
        Init.DontPauseBGMusic = true;
        Intent intent = new Intent(getApplicationContext(), StoreBuyGold.class);
        startActivity(intent);
    }

    /**
     * way 1 moves to the next map and way 0 to the previous one; other values, or a move past the
     * first or last map, do nothing. For example, with 5 maps a way 1 at map 5 is ignored, while a
     * way 0 at map 3 sets lastIndex to 3 and selectMapId to 2. The slot resets to 1 before
     * redrawing.
     */
    public void viewChange(int way) {
        if (way == 1 && selectMapId < Init.ALL_MAP.size()) {
            lastIndex = selectMapId;
            selectMapId++;
            selectModelIndex = 1;
            update();
        }

        if (way == 0 && selectMapId != 1) {
            lastIndex = selectMapId;
            selectMapId--;
            selectModelIndex = 1;
            update();
        }
    }

    /**
     * Restores the last saved map and model, looks up the slot views and starts the gold timer
     * thread. It must run before initClick and update, which use the views found here.
     */
    private void init() {
        selectMapId = PlayerInfo.getInstance().MAP_ID;
        selectModelIndex = PlayerInfo.getInstance().MAP_ID_INDEX;
        // Equal to selectMapId at start, so the first updateTop resets and then highlights the
        // same bar cell, which ends up highlighted.
        lastIndex = selectMapId; // 记录上一个 地图id
        
        mType = new int[3];
        mIndex = new int[3];

        one = (ViewGroup) findViewById(R.id.one);
        two = (ViewGroup) findViewById(R.id.two);
        three = (ViewGroup) findViewById(R.id.three);

        left = findViewById(R.id.map_left_img);
        center = findViewById(R.id.map_center_img);
        right = findViewById(R.id.map_right_img);

        leftArea = findViewById(R.id.map_left_img_area);
        centerArea = findViewById(R.id.map_center_img_area);
        rightArea = findViewById(R.id.map_right_img_area);

        leftRanking = findViewById(R.id.map_left_ranking);
        centerRanking = findViewById(R.id.map_center_ranking);
        rightRanking = findViewById(R.id.map_right_ranking);

        // The thread is destroyed in back, entryGame, entryTaskAndTool and onDestroy.
        mUpdateGoldTimeThread = new UpdateGoldTimeThread(this);
        mUpdateGoldTimeThread.start();
    }

    /**
     * Order matters: map data must be loaded before update calls arrange, and the views used by
     * update and the click listeners are looked up first in initLeftOrRightBtn and init.
     * showWinDow runs after the screen is drawn so any purchase or dialog it opens sees current
     * state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Allows onResume to offer pending map rewards.
        mShouldShowMapReword = true;
        setContentView(R.layout.select_map);

        initListener();
        initDate();
        initLeftOrRightBtn();
        init();
        initClick();
        update();

        showWinDow();
        updateNewPlayerGift();
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	mUpdateGoldTimeThread.destroy();
    }
    /**
     * Refreshes the counters and the lock state each time the screen returns, which reruns
     * simulate and reselects a model when the map is open. It then shows any unclaimed map reward
     * unless a ticket payment is pending.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateMoney();
        updateCup();
        updateLockAndDoor();

        if (mShouldShowMapReword){
            updateMapReword();
        }
        updateNewPlayerGift();
    }


    /**
     * Loads the map definitions into Init.ALL_MAP and unlocks every map at startup.
     */
    private void initDate() {
        Init.ReadMap(getApplicationContext());
        Util.unLockAllMap(); // 刚开始解锁所有地图
    }

    /**
     * The slot images report slots 1, 2 and 3 to clickHandler.
     */
    private void initClick() {
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickHandler(1);
            }
        });

        center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickHandler(2);
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickHandler(3);
            }
        });

    }

    /**
     * Turns a slot number into a position in mType and mIndex: left is 0, right is 2, and center
     * is 1 unless the map has one model, when that model sits at position 0. For example, num 1
     * and slot 2 use mType[0]. Any slot outside 1..3 throws. The old selection is cleared first so
     * only one image is highlighted.
     */
    private void clickHandler(int index) {

        clearSelectedState();

        int imgoffsetY = 0;
		View img = null;
		ViewGroup suspensionLayer = null;

        switch (index) {
        case 1:
        	imgoffsetY = 0;
        	img = left;
        	suspensionLayer = one;
            break;
        case 2:
        	img = center;
        	suspensionLayer = two;
        	/** 只有一个关卡时，中间位置对应第0个关卡 */
            if (num == 1) {	
				imgoffsetY = 0;
            }else{
            	imgoffsetY = 1;
            }
            break;
        case 3:
            imgoffsetY = 2;
            img = right;
            suspensionLayer = three;
            break;
        default:
        	throw new RuntimeException("this is error!  index =="+index);
        }

//        改变选中图片
        img.setBackgroundResource(type2ImgEd(mType[imgoffsetY]));

        // selectView and selectType, recorded here, are what updateImgBg later uses to undo this
        // highlight.
        recordSelectedState(img, imgoffsetY);

        showSelectedAnim(suspensionLayer);
    }

    /**
     * Stores the model id and type found at the position, not the slot number.
     */
    private void recordSelectedState(View view, int imgoffsetY) {
        selectModelIndex = mIndex[imgoffsetY];
        selectType = mType[imgoffsetY];

        selectView = view;
    }

    /**
     * Gold-race maps get no selection overlay. Other maps show the slot's overlay, with child 0
     * playing the small animation and child 1 the big one.
     */
    private void showSelectedAnim(ViewGroup view) {
    	// 判断是否为金币赛地图
        if(!Util.isGoldRace(selectMapId)){
            view.setVisibility(View.VISIBLE);
            view.getChildAt(0).setAnimation(
                    AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.map_bottom_small));
            view.getChildAt(1).setAnimation(
                    AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.map_bottom_big));
        }else{
        	view.setVisibility(View.INVISIBLE);
        }
         
    }

    /**
     * updateImgBg must run while selectView is still set; after that every overlay is stopped and
     * hidden.
     */
    private void clearSelectedState() {
        updateImgBg();
        clearAnim();
    }

    private void clearAnim() {
        clearAnim(one);
        clearAnim(two);
        clearAnim(three);
    }

    /**
     * Clears both animated children and hides the overlay, whatever its previous visibility.
     */
    private void clearAnim(ViewGroup suspensionLayer) {
        View view1 = suspensionLayer.getChildAt(0);
        View view2 = suspensionLayer.getChildAt(1);
        view1.clearAnimation();
        view2.clearAnimation();
        suspensionLayer.setVisibility(View.INVISIBLE);
    }

    /**
     * Finds the title image and the map bar used by updateTop, and wires the arrows to viewChange
     * with 0 for left and 1 for right.
     */
    private void initLeftOrRightBtn() {
        topNameView = findViewById(R.id.map_top_name_img);

        findViewById(R.id.map_top_left_btn).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        viewChange(0);
                    }
                });

        findViewById(R.id.map_top_right_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewChange(1);
                    }
                });

        bar = (LinearLayout) findViewById(R.id.map_bar);
    }

    /**
     * The same listener is set on the map area and on the lock overlay, so a swipe changes maps
     * whether or not the lock covers the area.
     */
    private void initListener() {

        com.galvivia.crazyspeed.view2d.selectcar.OnViewChangeListener listener = new com.galvivia.crazyspeed.view2d.selectcar.OnViewChangeListener() {
            @Override
            public void OnViewChange(int way) {
                viewChange(way);
            }
        };

        MyRelativeLayout mRelativeLayout = (MyRelativeLayout) findViewById(R.id.map_center);
        mRelativeLayout.setCustomViewChangeListener(listener);

        MyRelativeLayout lock = (MyRelativeLayout) findViewById(R.id.map_lock);
        lock.setCustomViewChangeListener(listener);

    }

    /**
     * Redraws the title and bar first, then the model area and lock state for selectMapId.
     */
    private void update() {
        updateTop();
        updateCenter();
    }

    /**
     * Clearing before arrange matters: updateImgBg must restore the old selectView and reset
     * selectType before the new map's images replace the slot backgrounds.
     */
    private void updateCenter() {

    	clearSelectedState();

        arrange();

        updateMapCup();

        updateLockAndDoor();

    }

    /**
     * 摆放
     */
    private void arrange() {
        // Precondition: at most three models, since mType and mIndex have length three. Each
        // model's pos picks its column, and a column that no model claims has its area and overlay
        // hidden. Two models in one column leave only the later one drawn.
        leftShown = false;
        centerShown = false;
        rightShown = false;
        // selectMapId is 1-based, so map 1 is element 0.
        Map map = Init.ALL_MAP.get(selectMapId - 1);
        List<MapModel> modelList = map.getMapModels();
        num = modelList.size();

        for (int i = 0; i < num; i++) {
            int pos = modelList.get(i).getPos();
            int type = modelList.get(i).getType();
            int index = modelList.get(i).getId();
            
//            保存当前模型类型和模型号
            mType[i] = type;
            mIndex[i] = index;
            showImg(pos, type, index);
        }

        if (!leftShown) {
            leftArea.setVisibility(View.INVISIBLE);
            one.setVisibility(View.INVISIBLE);
        }
        if (!centerShown) {
            centerArea.setVisibility(View.INVISIBLE);
            two.setVisibility(View.INVISIBLE);
        }
        if (!rightShown) {
            rightArea.setVisibility(View.INVISIBLE);
            three.setVisibility(View.INVISIBLE);
        }
    }

    /** 根据位置显示img */
    private void showImg(int pos, int type, int index) {
    	// pos carries the column in its tens and the row in its units: 1x is left, 2x center, 3x
    	// right. The row picks the top margin in dp: left 10 or 100, center 10, 60 or 100, right
    	// 60 or 100. Any other pos throws.
    	int marginTop = 0;
    	View img = null;
    	View area = null;
    	View ranking = null;
    	switch(pos){
    	case 11:
    		marginTop = dip2px(10);
    		img = left;
    		area = leftArea;
    		ranking = leftRanking;
    		leftShown = true;
    		Log.i("map", "this is view=" +left);
    		break;
    	case 12:
    		marginTop = dip2px(100);
    		img = left;
    		area = leftArea;
    		ranking = leftRanking;
    		leftShown = true;
    	Log.i("map", "this is view=" +left);
    		break;
    	case 21:
    		marginTop = dip2px(10);
    		img = center;
    		area = centerArea;
    		ranking = centerRanking;
    		centerShown = true;
    		Log.i("map", "this is view=" +center);
    		break;
    	case 22:
    		marginTop = dip2px(60);
    		img = center;
    		area = centerArea;
    		ranking = centerRanking;
    		centerShown = true;
    		Log.i("map", "this is view=" +center);
    		break;
    	case 23:
    		marginTop = dip2px(100);
    		img = center;
    		area = centerArea;
    		ranking = centerRanking;
    		centerShown = true;
    		Log.i("map", "this is view=" +center);
    		break;
    	case 31:
    		marginTop = dip2px(60);
    		img = right;
    		area = rightArea;
    		ranking = rightRanking;
    		rightShown = true;
    		Log.i("map", "this is view=" +right);
    		break;
    	case 32:
    		marginTop = dip2px(100);
    		img = right;
    		area = rightArea;
    		ranking = rightRanking;
    		rightShown = true;
    			Log.i("map", "this is view=" +right);
    		break;
    	default:
    		throw new RuntimeException("this is error pos ="+pos);
    	}
    	// The pixel value from dip2px goes through ViewMeasureUtils.pxWithDpToPxWithScale_Y before
    	// it becomes the top margin.
    	marginTop = ViewMeasureUtils.pxWithDpToPxWithScale_Y(this, marginTop);
    	showImg(img, area, ranking, marginTop, type, index);
    }
    /**
     * Multiplies by Constant.screenDensity and adds 0.5 before truncating, which rounds to nearest
     * for positive input. Density 1.5 with 60 gives 90.5, so 90; density 2.0 with 10 gives 20.
     */
    private int dip2px(int input){
        float scale = Constant.screenDensity;
        return (int)(input * scale + 0.5f);
    }
    
    /**
     * Shows the gold-race panel; a zero map time picks the can-race text and any other value the
     * countdown text.
     */
    private void showGoldImg(){
        findViewById(R.id.map_gold_layout).setVisibility(View.VISIBLE);
        View showInfo = findViewById(R.id.map_gold_show);
        long time = Util.getMapTime(selectMapId, selectModelIndex);
        if(time == 0){
            showInfo.setBackgroundResource(R.drawable.select_map_can_gold_text);
        }else{
            showInfo.setBackgroundResource(R.drawable.select_map_gold_counddown_text);
        }
    }
    
    /**
     * 显示 单个 选中图片
     * 
     * @param view
     * @param marginTop
     * @param type
     */
    private void showImg(View view, View areaView, View ranking, int marginTop,
            int type, int modelindex) {

        // New params replace the area's existing ones, keeping only the wrap-content size and the
        // top margin.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, marginTop, 0, 0);
        areaView.setLayoutParams(lp);

        view.setBackgroundResource(type2Img(type));

        areaView.setVisibility(View.VISIBLE);

        areaView.setAnimation(AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.map_one));
        
        // Gold maps hide the ranking and cup counts; other maps hide the gold panel and show the
        // model's medal and cup count.
        if(Util.isGoldRace(selectMapId)){
            showGoldImg();
            hideRankingAndCup(ranking);
        }else{
            findViewById(R.id.map_gold_layout).setVisibility(View.GONE);
            updateRanking(ranking, modelindex);
            updateModelCup(areaView, modelindex);
        }
        
    }

    /** 将 type 转化为 实际图片 */
    private int type2Img(int type) {

        // Unselected drawable per type. It accepts 1, 2, 3 and 5, where 5 uses the same _ed
        // drawable as its selected form; other types throw.
        int imgRes = 0;

        switch (type) {
        case 1:
            imgRes = R.drawable.model_1;
            break;

        case 2:
            imgRes = R.drawable.model_2;
            break;

        case 3:
            imgRes = R.drawable.model_3;
            break;
        case 5:
        	imgRes = R.drawable.model_5_ed;
        	break;
        default:
        	throw new RuntimeException("this is error type="+type);
        }

        return imgRes;
    }
    
    /** 将 type 转化为 选中实际图片 */
    private int type2ImgEd(int type) {

        // Selected drawable per type; 4 and 5 share model_5_ed, and values outside 1..5 throw.
        int imgRes = 0;

        switch (type) {
        case 1:
            imgRes = R.drawable.model_1_ed;
            break;

        case 2:
            imgRes = R.drawable.model_2_ed;
            break;

        case 3:
            imgRes = R.drawable.model_3_ed;
            break;
        case 5:
        	imgRes = R.drawable.model_5_ed;
        	break;
        case 4:
        	imgRes = R.drawable.model_5_ed;
        	break;
    	default:
        	throw new RuntimeException("this is error type="+type);
        }

        return imgRes;
    }

    /**
     * selectType 0 marks no selection. Otherwise the highlighted view gets its plain drawable back
     * and both fields reset, and the null selectView is what next checks.
     */
    private void updateImgBg() {
        if (selectType != 0) {
            selectView.setBackgroundResource(type2Img(selectType));
            selectType = 0;
            selectView = null;
        }

    }

    /**
     * The bar needs one child per map. The previous map's cell is reset before the current one is
     * highlighted, so when lastIndex equals selectMapId the cell ends up highlighted.
     */
    private void updateTop() {
    	// 设置当前关卡的图片
        topNameView.setBackgroundResource(Init.ALL_MAP.get(selectMapId - 1)
                .getNameImg());


        int anim = R.anim.map_two;

        Animation animation = AnimationUtils.loadAnimation(this, anim);

        topNameView.setAnimation(animation);

        // hover
        bar.getChildAt(lastIndex - 1).setBackgroundResource(
                R.drawable.map_notice_bg);

        bar.getChildAt(selectMapId - 1).setBackgroundResource(
                R.drawable.map_notice_bg_ed);

    }

    private void updateLockAndDoor() {
        updateLockState();
    }

    /** 更新锁状态 */
    private void updateLockState() {
        // A locked map shows the lock overlay and lock image with the cup notice hidden. No model
        // is selected, so selectView stays null.
        if (Util.mapIsLock(selectMapId)) {
            
            findViewById(R.id.map_lock).setVisibility(View.VISIBLE);
            findViewById(R.id.map_yinying).setVisibility(View.VISIBLE);
            findViewById(R.id.map_lockorcup_img).setBackgroundResource(R.drawable.map_lock_img);
            findViewById(R.id.cup_notice).setVisibility(View.GONE);
            
        } else {
            updateLockCupState();
        }
    }

    /** 更新锁／奖杯状态 */
    private void updateLockCupState() {

        // With enough cups the overlay is hidden and a model is selected on its own, and for gold
        // maps the timer thread is pointed at this map. With too few, the overlay shows the cup
        // image and the required count, and the arrows on both sides flash.
        if (PlayerInfo.getInstance().getCup() >= Util.returnMapNeedCupNum(selectMapId)) {
            goneLockAndDoorUI();
            simulate();
            if (Util.isGoldRace(selectMapId)){
                mUpdateGoldTimeThread.setCurrentMapId(selectMapId);
            }
        } else {
            findViewById(R.id.map_lock).setVisibility(View.VISIBLE);
            findViewById(R.id.map_yinying).setVisibility(View.VISIBLE);
            findViewById(R.id.cup_notice).setVisibility(View.VISIBLE);
            findViewById(R.id.map_lockorcup_img).setBackgroundResource(R.drawable.map_lock_cup_img);
            ViewGroup layout = (ViewGroup) findViewById(R.id.cup_need);
            layout.setVisibility(View.VISIBLE);
            Util.showNum(layout, getApplicationContext(),Util.returnMapNeedCupNum(selectMapId), 1, null);
            
            // Start offsets of 200, 100 and 0 ms make arrow 2 flash first, then 1, then 0, on each
            // side.
            Animation flashAnim0 = AnimationUtils.loadAnimation(this, R.anim.task_instruction_flash_once);
            flashAnim0.setStartOffset(200);
            flashAnim0.setAnimationListener(new YellowArrowAnimListener(findViewById(R.id.map_arrow_left_0)));
            Animation flashAnim1 = AnimationUtils.loadAnimation(this, R.anim.task_instruction_flash_once);
            flashAnim1.setStartOffset(100);
            flashAnim1.setAnimationListener(new YellowArrowAnimListener(findViewById(R.id.map_arrow_left_1)));
            Animation flashAnim2 = AnimationUtils.loadAnimation(this, R.anim.task_instruction_flash_once);
            flashAnim2.setStartOffset(0);
            flashAnim2.setAnimationListener(new YellowArrowAnimListener(findViewById(R.id.map_arrow_left_2)));
            findViewById(R.id.map_arrow_left_0).setAnimation(flashAnim0);
            findViewById(R.id.map_arrow_left_1).setAnimation(flashAnim1);
            findViewById(R.id.map_arrow_left_2).setAnimation(flashAnim2);
            flashAnim0 = AnimationUtils.loadAnimation(this, R.anim.task_instruction_flash_once);
            flashAnim0.setStartOffset(200);
            flashAnim0.setAnimationListener(new YellowArrowAnimListener(findViewById(R.id.map_arrow_right_0)));
            flashAnim1 = AnimationUtils.loadAnimation(this, R.anim.task_instruction_flash_once);
            flashAnim1.setStartOffset(100);
            flashAnim1.setAnimationListener(new YellowArrowAnimListener(findViewById(R.id.map_arrow_right_1)));
            flashAnim2 = AnimationUtils.loadAnimation(this, R.anim.task_instruction_flash_once);
            flashAnim2.setStartOffset(0);
            flashAnim2.setAnimationListener(new YellowArrowAnimListener(findViewById(R.id.map_arrow_right_2)));
            findViewById(R.id.map_arrow_right_0).setAnimation(flashAnim0);
            findViewById(R.id.map_arrow_right_1).setAnimation(flashAnim1);
            findViewById(R.id.map_arrow_right_2).setAnimation(flashAnim2);
        }
    }
    /**
     * Once the single flash ends, it puts the task_instruction_flash animation on the same arrow;
     * start and repeat only log.
     */
    private class YellowArrowAnimListener implements Animation.AnimationListener {

        private View targetView;

        public YellowArrowAnimListener(View view) {
            targetView = view;
        }

        @Override
        public void onAnimationEnd(Animation animation){
            ZLog.d("mylog", "End");
            targetView.clearAnimation();
            Animation flashAnim = AnimationUtils.loadAnimation(SelectMap.this,
                    R.anim.task_instruction_flash);
            targetView.setAnimation(flashAnim);
        }

        @Override
        public void onAnimationRepeat(Animation animation){
            ZLog.d("mylog", "Repeat");
        }

        @Override
        public void onAnimationStart(Animation animation){
            ZLog.d("mylog", "Start");
        }
    }

    /**
     * Picks which slot to select on its own. With one model it uses slot 2, which clickHandler
     * maps to position 0. With two or three models a value outside 1..num falls back to 1 and any
     * other value is kept, so 3 with two models becomes 1. The value fed in may be a model id left
     * by recordSelectedState, and clickHandler throws for anything outside 1..3.
     */
    private void simulate() {
        if (num == 1) {
            // 三局版中只有一局时，设为2（中间位置）
            selectModelIndex = 2;
        } else if (num == 2) {
            // 三局版中有两局
            if (selectModelIndex < 1 || selectModelIndex > num) {
                selectModelIndex = 1;
            } else {
                // 保留用户最后一次选择的位置
            }
        } else if (num == 3) {
            // 三局版中有三局，越界时将index变为1；
            if (selectModelIndex < 1 || selectModelIndex > num) {
                selectModelIndex = 1;
            }
        }

        clickHandler(selectModelIndex);
    }

    /** 隐藏上锁、大门的 UI */
    private void goneLockAndDoorUI() {
        findViewById(R.id.map_lock).setVisibility(View.GONE);
        findViewById(R.id.map_yinying).setVisibility(View.GONE);
    }

    /**
     * Draws the player's gold into the money layout through Util.showNum.
     */
    private void updateMoney() {
        ViewGroup layout = (LinearLayout) findViewById(R.id.money);

        Util.showNum(layout, getApplicationContext(), PlayerInfo
                .getInstance().getMoney(), 1, null);
    
    }

    private void updateCup() {

        ViewGroup layout = (LinearLayout) findViewById(R.id.cup);

        Util.showNum(layout, getApplicationContext(), PlayerInfo
                .getInstance().getCup(), 1, null);

    }

    /** 购买地图 */
    private void buyMap(){
        // Pays item 402. On success it reports completion, unlocks through openMap and reports the
        // 1.5E06 gold reward that openMap adds.
        Report.mission.onBegin(getResources().getString(R.string.TITLE_BUY_MAP));
        Fee.getSingleton().pay(402, new PayResult(){
            @Override
            public void paySuccess(String paykey) {
                Report.mission.onCompleted(getResources().getString(R.string.TITLE_BUY_MAP));
                //解锁关卡
                openMap();
                Report.pay.onReward(1.5E06, getResources().getString(R.string.TITLE_BUY_MAP_REWARD));
                GivenForPay.getSingleton().handlePaySuccess(paykey);
            }
        });
    }
    
    /** 购买金币比赛入场券 */
    private void buyGoldRaceTicket(){
        // Blocks the reward dialog in onResume while the payment is in progress. Failure turns it
        // back on and checks rewards again, while success leaves it off because entryGame finishes
        // the activity.
        mShouldShowMapReword = false;
        Fee.getSingleton().pay(6, new PayResult(){
            @Override
            public void paySuccess(String paykey) {
                getWindow().getDecorView().post(new Runnable(){
                    @Override
                    public void run() {
                        GameData gameData = GameData.create(RaceDescriptor.RaceMode.SINGLE);
                        gameData.setGivingBigGold(true);
                        // Before entering, the race gets the big-gold flag and the map time is
                        // updated through Util.updateMapTime with 1 and 0.
                        Util.updateMapTime(selectMapId, 1 , 0);
                        entryGame(gameData);
                    }
                });
                GivenForPay.getSingleton().handlePaySuccess(paykey);
            }
            @Override
            public void payFail(Context context, PayResult.PayResultInfo result) {
                super.payFail(context, result);
                mShouldShowMapReword = true;
                updateMapReword();
            }
            
        });
    }

    /** 弹出NoticeDialog --- 需要奖杯 */
    private void noticeDialogNeedCup() {
        // Only the right button is wired here; it opens the gold store and dismisses the dialog.
        final MyDialogMapNeedCup dialog =  new MyDialogMapNeedCup(this);
        dialog.setOnClickListener(MyDialog3Button.Button.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), StoreBuyGold.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /** 需要购买地图 */
    private void noticeDialogBuyMap() {
        // Starts the purchase directly, without a dialog.
        buyMap();
    }
    
    /** 金币赛倒计时中，购买入场券 */
    private void noticeDialogGoldTimeDisEntry() {
    	// Skips the ticket purchase while mDialog is showing.
    	if (mDialog == null || !mDialog.isShowing()){
            buyGoldRaceTicket();
    	}
    }

    /** 解锁关卡 */
    private void openMap() {
    
        // Unlocks all maps, adds GIVING_GOLD_WHEN_BUY_MAP, unlocks car 2 if it is not owned, and
        // saves. The posted redraw then calls updateLockCupState directly, which selects a model
        // or shows the cup requirement.
        Util.unLockAllMap(); // 解锁所有地图
        PlayerInfo.getInstance().setMoney(PlayerInfo.getInstance().getMoney()+GIVING_GOLD_WHEN_BUY_MAP);
        // 买map时，如果还没有2号车则解锁它
        if (! Util.hasCar(2)) {
            Util.unLockTheCars(2);
        }
        Init.save(getApplicationContext());
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                updateLockCupState();
            }
        });
    
        
    }

    /** 隐藏排名和奖杯 */
    private void hideRankingAndCup(View ranking){
        // Hides only the given slot's ranking and the center cup counter.
        ranking.setVisibility(View.GONE);
        findViewById(R.id.center_model_cup).setVisibility(View.GONE);
    }

    /** 更新排名*/
    private void updateRanking(View ranking, int index) {
        // Rankings 1 to 3 show a medal; 0 or any other value hides the ranking view.
        switch (Util.returnMapRanking(selectMapId, index)) {
        case 1:
            ranking.setVisibility(View.VISIBLE);
            ranking.setBackgroundResource(R.drawable.map_ranking1);
            break;
        case 2:
            ranking.setVisibility(View.VISIBLE);
            ranking.setBackgroundResource(R.drawable.map_ranking2);
            break;
        case 3:
            ranking.setVisibility(View.VISIBLE);
            ranking.setBackgroundResource(R.drawable.map_ranking3);
            break;
        default:
            ranking.setVisibility(View.GONE);
            break;
        }
    }
    
    
    /**
     * areaView must be one of the three slot areas; any other view leaves cup null, and its first
     * use throws. When collected equals total, all three texts turn green (3 of 3, for example),
     * while 2 of 3 stays white.
     */
    private void updateModelCup(View areaView, int index){
        TextView self = null; 
        TextView total = null;
        TextView slash = null;
        View cup = null;
        if(areaView == leftArea){
            cup = findViewById(R.id.left_model_cup);
            self = (TextView)findViewById(R.id.left_model_cup_self);
            total = (TextView)findViewById(R.id.left_model_cup_total);
            slash = (TextView)findViewById(R.id.left_model_cup_slash);
        }else if(areaView == centerArea){
            cup = findViewById(R.id.center_model_cup);
            self = (TextView)findViewById(R.id.center_model_cup_self);
            total = (TextView)findViewById(R.id.center_model_cup_total); 
            slash = (TextView)findViewById(R.id.center_model_cup_slash);
        }else if(areaView == rightArea){
            cup = findViewById(R.id.right_model_cup);
            self = (TextView)findViewById(R.id.right_model_cup_self);
            total = (TextView)findViewById(R.id.right_model_cup_total);
            slash = (TextView)findViewById(R.id.right_model_cup_slash);
        }
        cup.setVisibility(View.VISIBLE);
       
        int me = Util.getPrizeCupInTheModel(selectMapId, index);
        self.setText(me + "");
        Log.i("msg", "this is getTotalPrizeCupInTheMap =="+Util.getTotalPrizeCupInTheModel(selectMapId, index));
        int t = Util.getTotalPrizeCupInTheModel(selectMapId, index);
        total.setText(t + "");
        if(me == t){
            self.setTextColor(0xff49f713);
            total.setTextColor(0xff49f713);
            slash.setTextColor(0xff49f713);
        }else{
            self.setTextColor(0xffffffff);
            total.setTextColor(0xffffffff);
            slash.setTextColor(0xffffffff);
        }
    }
    
    /**
     * Gold maps hide the map-wide cup counter; other maps show collected over total cups.
     */
    private void updateMapCup(){
        if(Util.isGoldRace(selectMapId)){
            findViewById(R.id.map_cup).setVisibility(View.GONE);
        }else{
            findViewById(R.id.map_cup).setVisibility(View.VISIBLE);
            ViewGroup me = (ViewGroup) findViewById(R.id.map_cup_now);
            ViewGroup total = (ViewGroup) findViewById(R.id.map_cup_total);

            int m = Util.getPrizeCupInTheMap(selectMapId);
            int t = Util.getTotalPrizeCupInTheMap(selectMapId);
            Util.showNum(me, getApplicationContext(), m, 1, null);
            Util.showNum(total, getApplicationContext(), t, 1, null);
        }
    }

    /**
     * Walks the saved maps in order, pairing PlayerInfo map i with Init.ALL_MAP element i. A map
     * counts as passed when every model has a ranking from 1 to 3; 0 or above 3 fails it, and a
     * map with no models passes. The first passed, unclaimed map gets one dialog, its rewards and
     * a save, then the method returns; the dialog's center button calls it again, so the next
     * pending map follows.
     */
    private void updateMapReword(){
        for (int i = 0; i < PlayerInfo.getInstance().map.size(); i++) {
            MapSave mapSave = PlayerInfo.getInstance().map.get(i);
            boolean passed = true;
            for (int j = 0; j < mapSave.getModelList().size(); j++) {
                ModelSave m = mapSave.getModelList().get(j);
                if (m.getRanking() > 3 || m.getRanking() == 0) {
                    passed = false;
                    break;
                }
            }
            if (passed && !mapSave.isRewordGained()) {
                Map currentMap = Init.ALL_MAP.get(i);
                if (currentMap != null){
                    int gold = currentMap.getRewordGold();
                    int frag = currentMap.getRewordFrag();
                    int reward = currentMap.getRewordMissile();
                    int mine = currentMap.getRewordMine();
                    int defense = currentMap.getRewordDefense();
                    int speedup = currentMap.getRewordSpeedup();
                    int big = currentMap.getRewordBigBomb();
                    int oil = currentMap.getRewordOil();
                    // Only nonzero reward kinds are added to the message, each with its own
                    // formatted string.
                    String str = "";
                    if (frag > 0) {
                        str = str + String.format(getResources().getString(R.string.MESSAGE_REWARD_PIECE), frag);
                    }
                    if (reward > 0) {
                        str = str + String.format(getResources().getString(R.string.MESSAGE_REWARD_MISSLE), reward);
                    }
                    if (mine > 0) {
                        str = str + String.format(getResources().getString(R.string.MESSAGE_REWARD_MINE), mine);
                    }
                    if (defense > 0) {
                        str = str + String.format(getResources().getString(R.string.MESSAGE_REWARD_DEFENCE), defense);
                    }
                    if (speedup > 0) {
                        str = str + String.format(getResources().getString(R.string.MESSAGE_REWARD_SPEEDUP), speedup);
                    }
                    if (big > 0) {
                        str = str + String.format(getResources().getString(R.string.MESSAGE_REWARD_BIG), big);
                    }
                    if (oil > 0) {
                        str = str + String.format(getResources().getString(R.string.MESSAGE_REWARD_OIL), oil);
                    }
                    mMapRewordDlg = new MyDialog3ButtonText(this);
                    // The map number shown is i + 1, and gold is divided by 10000 with integer
                    // division, so 1500000 shows as 150 and 15000 as 1.
                    mMapRewordDlg.setText(String.format(getResources().getString(R.string.MESSAGE_RACE_SUCCESS), i+1, gold / 10000, str));
                    ImageView rightBtuton = (ImageView) mMapRewordDlg.findViewById(R.id.dialog_right_button);
                    ImageView leftBtuton = (ImageView) mMapRewordDlg.findViewById(R.id.dialog_left_button);
                    ImageView centerButton = (ImageView) mMapRewordDlg.findViewById(R.id.dialog_center_button);
                    // Only the center button is shown, and it is the one given a listener.
                    rightBtuton.setVisibility(View.INVISIBLE);
                    leftBtuton.setVisibility(View.INVISIBLE);
                    centerButton.setVisibility(View.VISIBLE);
                    mMapRewordDlg.setOnClickListener(MyDialog3Button.Button.CENTER, new View.OnClickListener() {   
                        @Override
                        public void onClick(View v) {
                            mMapRewordDlg.dismiss();
                            updateMapReword();
                            updateMoney();
                        }
                    });
                    // Rewards are granted and the map is marked claimed right after show, not on
                    // the button click.
                    mMapRewordDlg.show();
                    // 奖励奖品
                    PlayerInfo.Info info = PlayerInfo.getInstance();
                    info.setMoney(info.getMoney() + gold);
                    if (frag > 0) {
                        // frag is passed minus one, so 1 becomes index 0.
                        info.setFragment(frag - 1, true);
                    }
                    info.setItemMissile(info.getItemMissile() + reward);
                    info.setItemMine(info.getItemMine() + mine);
                    info.setItemDefense(info.getItemDefense() + defense);
                    info.setItemSpeedUp(info.getItemSpeedUp() + speedup);
                    info.setItemBig(info.getItemBig() + big);
                    info.setOil(info.getOil() + oil);
                    // Marking and saving before the return keeps this map from being offered again
                    // on the next call.
                    mapSave.setRewordGained(true);
                    Init.save(this);
                    return ;
                }
            }
        }
    }

    /**
     * Shows obtain_gold when getBuyNewPlayerGift is above 0 and the new-player gift image
     * otherwise; both open the store.
     */
    private void updateNewPlayerGift(){

        View BuyNewPlayerGift = findViewById(R.id.obtain_gold);
        if (PlayerInfo.getInstance().getBuyNewPlayerGift() > 0){
            BuyNewPlayerGift.setBackgroundResource(R.drawable.obtain_gold);
        }else {
            BuyNewPlayerGift.setBackgroundResource(R.drawable.obtain_new_player_gift);
        }
        BuyNewPlayerGift.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v){
                NavigatorUtil.goToStore(SelectMap.this);
            }
        });
    }

    /** 根据启动参数弹出对应提示 */
    private void showWinDow() {

        // With launch extras, state -1 starts the map purchase, -2 shows the need-cup dialog and
        // -3 starts the ticket purchase. Any other value throws, including a missing key, since
        // Bundle.getInt returns 0 then. Without extras nothing happens.
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            int state = extras.getInt("state");

            switch (state) {
            case -1:

                noticeDialogBuyMap();

                break;

            case -2:

                noticeDialogNeedCup();

                break;
                
            case -3:
                noticeDialogGoldTimeDisEntry();

                break;
            default:
            	throw new RuntimeException("编号错误===="+state);
            }
        }
    }
}
