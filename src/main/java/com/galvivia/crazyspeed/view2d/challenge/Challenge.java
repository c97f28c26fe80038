/*
 * Drives the challenge screen. It asks a game server for either a ranked challenge list or a
 * revenge list, caches the returned arrays in private files, and hands the parsed entries to
 * ChallengeListShower and the task notices to ActivitiesListShower. Each request goes out through
 * NetworkHelper with a numeric tag. Replies come back to networkCallback, or to processMessage
 * through mHandler, and both dispatch on that tag to proccessData, processPK or the task-merging
 * code. Static fields carry the chosen list type (pkType), the PK spinner and the two challenger
 * records between calls, and finish() clears the instance-bound ones. Reward code grants a random
 * car fragment after a first-place race and tops up items after a purchase or a returned share.
 */
package com.galvivia.crazyspeed.view2d.challenge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.config.Console;
import com.galvivia.crazyspeed.constant.Constant;
import com.galvivia.crazyspeed.main.BaseActivity;
import com.galvivia.crazyspeed.main.MainActivity;
import com.galvivia.crazyspeed.pay.GivenForPay;
import com.galvivia.crazyspeed.play.item.data.Item;
import com.galvivia.crazyspeed.play.normalrace.SkillTree;
import com.galvivia.crazyspeed.report.MyEvent;
import com.galvivia.crazyspeed.save.PersisitenceHelper;
import com.galvivia.crazyspeed.save.model.Tasks;
import com.galvivia.crazyspeed.save.util.JsonUtil;
import com.galvivia.crazyspeed.view2d.dialog.MyDialog3Button;
import com.galvivia.crazyspeed.view2d.dialog.MyDialog3ButtonEditText;
import com.galvivia.crazyspeed.view2d.dialog.MyDialog3ButtonText;
import com.galvivia.crazyspeed.view2d.dialog.MyDialogItemNotice;
import com.galvivia.crazyspeed.view2d.dialog.MydialogNoticeRevenge;
import com.galvivia.crazyspeed.view2d.init2d.Init;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.luck.LuckDrawActivity;
import com.galvivia.crazyspeed.view2d.selectcar.SelectCar;
import com.galvivia.crazyspeed.view2d.skill.Skill;
import com.galvivia.crazyspeed.view2d.skill.ToolsEnhance;
import com.galvivia.crazyspeed.view2d.store.StoreBuyGold;
import com.galvivia.crazyspeed.view2d.util.NavigatorUtil;
import com.galvivia.crazyspeed.view2d.util.Util;
import com.brivanix.zapyasdkserverlitedemo.KuaiyaShareGameActivity;
import com.belletra.base.util.StringUtil;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.ZLog;
import com.belletra.gui.customview.ImageButton2;
import com.belletra.gui.customview.ListView2;
import com.belletra.net.NetworkCallback;
import com.belletra.net.NetworkHelper;
import com.belletra.own.report.db.model.AppAccount;
import com.belletra.own.report.http.OwnReportHelper;
import com.belletra.thirdparty.pay.Fee;
import com.belletra.thirdparty.pay.PayResult;
import com.belletra.thirdparty.report.Report;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 挑战页面
 * 
 */
public class Challenge extends BaseActivity {
    /**
     * Selects which list the screen loads: 0 for the challenge list, 1 for the revenge list.
     * loadData, proccessData, createAnimationData and updateTopView all branch on it. Because it
     * is static, the last choice carries over into the next instance of this screen.
     */
    public static int pkType = 0; 
    /**
     * Oil threshold used by clearOliTime: once the player holds at least this much, the stored oil
     * date is reset to 0.
     */
    public static final int MAX_CHARGE = 5;
    private static final String LOG_TAG = "Challenge";
    /**
     * The only action mReceiver reacts to; registerDateTransReceiver registers for it.
     */
    private static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * SharedPreferences key whose presence in "client_preferences" marks that the automatic rename
     * prompt has already been shown once.
     */
    private static final String CHANGE_NAME = "change_name";
    /** 列表控件  */
    private ListView2 mPkRevLV; 
    /** 当前是否等待服务器的消息*/
    private boolean isWaitingServer = false;
    /** 是否打开了公告 */
    private boolean isNoticeShow = false;
    /** 新竞技，复仇，公告的数量 */
    private int mNewNoticeNum = 0;
    /** 我要挑战左侧按钮 */
    private ImageButton2 imgBtnPk;   
    /** 我要复仇*/
    private ImageButton2 imgBtnRevenge;  
    /** 活动 */
    private ImageButton2 imgBtnNotice;
    /** 动图的父布局 */
    private RelativeLayout linearLayoutTop;
    /** 公告布局*/
    private View mNoticeRL;
    /** 新任务数量提示 */
    private View noticeNumRL, noticeNumTV;
    /**
     * Draws the task and notice list; its stored-task count also feeds the tag 12 request.
     */
    private ActivitiesListShower mActivitiesListShower;
    /**
     * Started in initYouTong and ended in onDestroy; its fail tag is enabled only for the revenge
     * list.
     */
    private MyProgressBar mMyProgressBar;
    /**
     * Static so the static helpers showPKLoading and cancelPKLoading can reach it. It is replaced
     * on each PK request and set to null once dismissed.
     */
    private static ProgressDialog mPkLoadingDialog;
    private View.OnClickListener clickListener;
    /*Handler*/
    private static Handler mHandler;
    /**
     * Click guard. A list button sets it so further taps are ignored until a reply, a connection
     * failure, no-network handling or onResume clears it again.
     */
    private boolean isProcessing = false;
    private ScreenBroadcastReceiver mScreenReceiver;
    private AdapterView.OnItemClickListener mItemClickListener;
    /**
     * Set when the network-settings dialog opens. mReceiver reloads the list only while it is
     * true, and clears it after the first reload with a usable network.
     */
    private static boolean netWorkEnabledRefreshFlag = false;
    /**
     * Hold both sides of a pending PK from getPkInfo until the tag 3 reply, where entrySelectCar
     * passes them on to SelectCar.
     */
    private static ChallengerInfo mPlayerChallengerInfo,mNpcChallengerInfo;
    private ChallengeListParser mChallengeListParser;
    private ChallengeListShower mChallengeListShower;
    /**  PK 礼包是否可领取 */
    private boolean mPkGiftAvailable = false;
    /**
     * Rank-to-fragment odds for the PK gift. Each row starts with a minimum ranking; rows are
     * scanned top to bottom, and the first row whose value the ranking reaches is used. Columns 1
     * to 6 are weights out of 1,000,000 for fragments 1 to 6, and the remainder means no fragment.
     * The first row's weights sum to 200001, so a ranking of 100000 or more yields a fragment
     * about 20% of the time.
     */
    private final int[][] mFragmentChance = {
            {100000, 100000, 50000,30000,10000,10000,1}, // 100000rank 有效
            {10000, 50000, 100000,70000,40000,20000,10}, // 10000rank 有效
            {1000, 100000, 50000,100000,70000,20000,100}, // 1000rank 有效
            {100, 100000, 50000,50000,100000,100000,1000}, // 100rank 有效
            {5, 100000, 150000,150000,150000,100000,10000}, // 5rank 有效
            {1, 20000, 20000,20000,20000,20000,800000} // 1rank 有效
    };
    /**
     * Used instead of mFragmentChance when Console reports the high-rate setting. Its single row
     * covers any ranking of 1 or more, and its six weights of 160000 sum to 960000, so a fragment
     * drops 96% of the time.
     */
    private final int[][] mFragmentChanceHigh = { 
            {1, 160000, 160000,160000,160000,160000,160000} // 1rank 有效
    };
    /**  如果已获得6，就不显示领取全部部件的对话了 */
    private boolean mWasCar6Got = false;
    /**
     * Kept in fields so their own button listeners can dismiss them.
     */
    private MyDialog3ButtonText mPkGiftDialog;
    private MyDialog3ButtonText mAllPartsGotDialog;
    /**
     * Views that flash for attention, indexed like newPlayerNotice: index 0 is the enhance circle
     * and index 1 the luck-draw circle.
     */
    private static final int[] flashId = new int[]{
        R.id.challenge_enhance_circel, 
        R.id.challenge_luck_draw_circel};
    /**
     * Pending flash requests, set through setNewPlayerNotice and consumed by updateFlash on the
     * next resume. It must keep the same length as flashId.
     */
    private static boolean[] newPlayerNotice = new boolean[2];
    /**
     * Acts only while netWorkEnabledRefreshFlag is set. Other broadcasts, or a change that leaves
     * no usable network, only produce a log line.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (netWorkEnabledRefreshFlag
                    && intent.getAction().equals(CONNECTIVITY_CHANGE_ACTION)) {
                ZLog.d(LOG_TAG, "网络状态已经改变");
                ConnectivityManager connectivityManager = (ConnectivityManager) Challenge.this
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivityManager
                        .getActiveNetworkInfo();
                // With an active, available network, the header returns to its loading state and
                // the current list is requested again. The flag is then dropped, so later
                // connectivity changes do not reload.
                if (info != null && info.isAvailable()) {
                    String name = info.getTypeName();
                    ZLog.d(LOG_TAG, "当前网络名称：" + name);
                    updateTopView();
                    connServer();
                    netWorkEnabledRefreshFlag = false;
                } else {
                    ZLog.d(LOG_TAG, "没有可用网络");

                }
            }
        }
    };
    /**
     * Receives every tagged reply this screen requests; each tag matches the one passed to
     * requestByGet and dynamicRegisterBroadcast. A reply that fails isServerOK only dismisses the
     * PK spinner; otherwise the switch routes it. Paths that reach the end refresh the revenge
     * badge and clear isWaitingServer, but the early returns in cases 1302, 10 and 12 skip that
     * tail.
     */
    @SuppressLint("SimpleDateFormat")
    private NetworkCallback networkCallback = new NetworkCallback() {
        
        public void onCallback(int tag, JSONObject data) {
            boolean isServerOK = false;
            try {
                // A parse error leaves isServerOK false, so a malformed reply takes the failure
                // path.
                isServerOK = isServerOK(data);
            } catch (NumberFormatException e2) {
                e2.printStackTrace();
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            if(isServerOK){
                switch (tag) {
                    // Activity notice reply. It shows the server's "content" in a notice dialog
                    // with an empty title and a placeholder time text. Nothing happens if a notice
                    // dialog is already on screen or the reply is empty.
                    case 1302:
                        if (mMyDialogItemNotice != null && mMyDialogItemNotice.isShowing()) {
                            return;
                        }
                        String title = "";
                        String content = "";
                        String time = "20xx-xx-xx~20xx-xx-xx";
                        if (data != null && data.length() > 0) {
                            content = data.optString("content");
                            MyDialogItemNotice.Builder buidler = new MyDialogItemNotice.Builder(Challenge.this);
                            buidler.setNegativeButton(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mMyDialogItemNotice.dismiss();
                                }
                            });
                            mMyDialogItemNotice = buidler.create(title, content, time);
                            mMyDialogItemNotice.show();
                        }
                        break;

                    // Challenge list reply. It releases the click guard, shows the list, records
                    // the end of loading and may prompt a rename. If no tasks are stored locally,
                    // it also requests the task list under tag 10.
                    case 2:
                        isProcessing = false;
                        boolean reciveData = false;
                        try {
                            reciveData = proccessData(data);
                        } catch (NumberFormatException e1) {
                            e1.printStackTrace();
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                        ChallengeEventRecord.endLoadData(getApplicationContext());
                        if (reciveData) {
                            letPlayerChangeName();
                        }
                        List<Tasks> list = PersisitenceHelper.getSingleton().findTasks();
                        if (list == null || list.size() == 0) {
                            sendGetTasksMsg();
                        }
                        break;
                    // PK check reply: the spinner from getPkInfo is removed before processPK
                    // decides whether to go on to car selection.
                    case 3:
                        cancelPKLoading();
                        try {
                            processPK(data);
                        } catch (NumberFormatException e1) {
                            e1.printStackTrace();
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        break;
                    // Rename reply: it carries list data, so the list is parsed and shown again to
                    // reflect the new name.
                    case 4:
                        try {
                            proccessData(data);
                        } catch (NumberFormatException e1) {
                            e1.printStackTrace();
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                        break;
                    // Revenge list reply; proccessData uses the revenge cache and display because
                    // pkType is 1.
                    case 6:
                        isProcessing = false;
                        try {
                            proccessData(data);
                        } catch (NumberFormatException e1) {
                            e1.printStackTrace();
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                        break;

                    // Task list reply. The server date in "tskTim" is parsed with the pattern from
                    // TITLE_DATE_FORMAT. If parsing throws, mServerTodayDate keeps its earlier
                    // value, and mMarkTodayDate is overwritten only with a non-null date.
                    case 10:
                        isProcessing = false;
                        SimpleDateFormat formatDate = null;
                        formatDate = new SimpleDateFormat(getResources().getString(
                                R.string.TITLE_DATE_FORMAT));
                        JSONObject obj = null;
                        try {
                            obj = getJson(data);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        if (obj != null) {
                            String serverTime = obj.optString("tskTim");
                            try {
                                PersisitenceHelper.mServerTodayDate = formatDate.parse(serverTime);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (PersisitenceHelper.mServerTodayDate != null) {
                                PersisitenceHelper.mMarkTodayDate = PersisitenceHelper.mServerTodayDate;
                            }
                            JSONArray array = obj.optJSONArray("tskLst");
                            if (array != null && array.length() > 0) {
                                List<Tasks> list_1 = PersisitenceHelper.getSingleton().findTasks();
                                for (int i = 0; i < array.length(); i++) {
                                    try {
                                        ZLog.d(LOG_TAG, "processMessage array = " + array.get(i).toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Merges each server task with the stored one whose taskId
                                    // equals the server id. On a match, the server id moves to
                                    // taskId and the record takes the stored row id and status, so
                                    // progress survives a refresh. For example, server id 7
                                    // against a stored row with id 3, taskId 7 and status done
                                    // becomes id 3, taskId 7, status done, and is updated. Without
                                    // a match, taskId is set to the server id and the task is
                                    // saved as new.
                                    boolean isExist = false;
                                    JsonUtil<Tasks> jsonUtil = null;
                                    try {
                                        jsonUtil = new JsonUtil<Tasks>(Tasks.class, array.get(i).toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    Tasks tasks = jsonUtil.parseJsontoT();
                                    if (list_1 != null && list_1.size() > 0) {
                                        for (int j = 0; j < list_1.size(); j++) {
                                            if (tasks.getId() == list_1.get(j).getTaskId()) {
                                                tasks.setTaskId(tasks.getId());
                                                tasks.setId(list_1.get(j).getId());
                                                tasks.setStatus(list_1.get(j).getStatus());
                                                isExist = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (isExist) {
                                        PersisitenceHelper.getSingleton().updateTasks(tasks);
                                    } else {
                                        tasks.setTaskId(tasks.getId());
                                        PersisitenceHelper.getSingleton().saveTasks(tasks);
                                    }

                                }
                            } else {
                                ZLog.d(LOG_TAG, "processMessage, emptyTasks()");
                            }
                            // After merging, the activity list is redrawn from storage and the
                            // task badge is recounted.
                            mActivitiesListShower.cancleLoading();
                            mActivitiesListShower.showNoticeList();
                            updateNoticeTips();
                        }else{
                            return;
                        }
                        break;

                    // Task-count reply. Its content is not read: any non-null reply just recounts
                    // the badge from local storage.
                    case 12:
                        if (data != null) {
                            updateNoticeTips();
                        } else {
                            return;
                        }
                        break;

                    default:
                        break;
                }

            }else{
                // Failure path. When the reply was empty, isServerOK has already shown the server
                // error view and released the click guard.
                cancelPKLoading();
            }
            showNeededRevenge();
            isWaitingServer = false;
            ZLog.d(LOG_TAG, "processMessage," + "isWaitingServer:" + isWaitingServer);
        }
    };
    
    /**
     * Called after oil is added. Example: oil 4 plus a purchase of 3 gives 7, which reaches
     * MAX_CHARGE of 5, so the oil date is set to 0 and the player record is saved. Below 5,
     * nothing changes.
     */
    public static void clearOliTime(Context act) {
        if (PlayerInfo.getInstance().getOil() >= MAX_CHARGE) {
            PlayerInfo.getInstance().setOilDate(0L);
            Init.save(act);
        }
    }

    /**
     * Starts a PK. Without a connection it shows the network-settings dialog. Otherwise it shows
     * the spinner, keeps player and npc in the static fields for entrySelectCar, and sends the tag
     * 3 check with both ids, the target's ranking and the current pkType. As with every request
     * here, the callback is registered for the tag right after the request is sent.
     */
    public void getPkInfo(final Activity act, final ChallengerInfo player, final ChallengerInfo npc)
            throws JSONException {
        ZLog.d(LOG_TAG, "get pk info...");
        boolean flag = Util.checkConnState(act);
        if (!flag) {
            showNewWorkSetup(act);
        } else {
            showPKLoading(act);
            mPlayerChallengerInfo = player;
            mNpcChallengerInfo = npc;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", PKProtocol.CMD_CHECK_CAN_PK);
            jsonObject.put("who", player.mId);
            jsonObject.put("target", npc.mId);
            jsonObject.put("targetrank", npc.mRanking);
            jsonObject.put("type", pkType);
            NetworkHelper.getSingleton().requestByGet(jsonObject, 3);
            NetworkHelper.getSingleton().dynamicRegisterBroadcast(3, networkCallback);
        }

    }

    /**
     * Static and null-tolerant, so replies and failures can call it whether or not a spinner is
     * showing.
     */
    private static void cancelPKLoading() {
        if (mPkLoadingDialog != null) {
            mPkLoadingDialog.dismiss();
            mPkLoadingDialog = null;
        }
    }

    /**
     * Adds the server's revenge count to neededrevenge and saves it before the dialog appears, so
     * the badge keeps the count even if the player dismisses the dialog. rankdown is only passed
     * to the dialog for display.
     */
    private void showRevenge(Activity act,int revenge,int rankdown) {
        ZLog.d(LOG_TAG, "showRevenge.....");
        PlayerInfo.getInstance().neededrevenge += revenge;
        Init.save(this);
        MydialogNoticeRevenge.Builder builder = new MydialogNoticeRevenge.Builder(act);
        builder.setContinueButton(new DialogInterface.OnClickListener() {

            // The continue button's listener does nothing.
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        // Choosing revenge repeats the revenge button's steps: set pkType to 1, reset the header,
        // reload.
        builder.setRevengeButton(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                pkType = 1;
                updateTopView();
                connServer();
            }
        });
        builder.create(revenge,rankdown).show();
    }
    
    /**
     * Badge on the revenge button: it shows neededrevenge when above 0 and is hidden otherwise.
     * revenge() resets the count to 0 when the revenge list is requested.
     */
    private void showNeededRevenge() {
        View layout_red_notice = findViewById(R.id.layout_red_notice);
        TextView txtRevengeNumNotice = (TextView) findViewById(R.id.txtRevengeNumNotice);
        if (PlayerInfo.getInstance().neededrevenge > 0) {
            layout_red_notice.setVisibility(View.VISIBLE);
            txtRevengeNumNotice.setText(PlayerInfo.getInstance().neededrevenge+"");
        }else{
            layout_red_notice.setVisibility(View.INVISIBLE);
        }
    }
    

    /**
     * Sets netWorkEnabledRefreshFlag before showing the dialog, so mReceiver reloads the list once
     * connectivity returns, whichever button the player picks.
     */
    private static void showNewWorkSetup(final Activity act) {
        netWorkEnabledRefreshFlag = true;
        new AlertDialog.Builder(act)
                .setTitle(R.string.TITLE_NETWORK_SET)
                .setMessage(R.string.MESSAGE_NETWORK_INVALID)
                .setPositiveButton(R.string.BUTTON_SETTING,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                    int which) {
                                Intent intent = null;
                                // API levels above 10 use the public wireless-settings action;
                                // older ones open the settings component by its explicit class
                                // name.
                                if (Build.VERSION.SDK_INT > 10) {
                                    intent = new Intent(
                                            android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                                } else {
                                    intent = new Intent();
                                    ComponentName component = new ComponentName(
                                            "com.android.settings",
                                            "com.android.settings.WirelessSettings");
                                    intent.setComponent(component);
                                    intent.setAction("android.intent.action.VIEW");
                                }
                                act.startActivity(intent);
                            }
                        }).setNegativeButton(R.string.BUTTON_CANCEL,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    /**
     * The spinner is cancelable. If the player dismisses it, the tag 3 reply is still handled when
     * it arrives.
     */
    private static void showPKLoading(Activity act) {
        mPkLoadingDialog = new ProgressDialog(act);
        mPkLoadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mPkLoadingDialog.setMessage(act.getString(R.string.MESSAGE_GET_PKINFO));
        mPkLoadingDialog.setIndeterminate(false);
        mPkLoadingDialog.setCancelable(true);
        mPkLoadingDialog.show();
    }

    /**
     * 返回键
     * 
     * @param view
     */
    public void back(View view) {
        // Always returns to MainActivity and closes this screen. onBackPressed routes here too, so
        // Back never just pops to the previous screen.
        Init.DontPauseBGMusic = true;
        Intent intent = new Intent(Challenge.this, MainActivity.class);
        startActivity(intent);
        Challenge.this.finish();
    }
    
    /**
     * Drops the static references tied to this instance (spinner, PK challengers, handler) so they
     * do not outlive the screen. pkType and newPlayerNotice are kept.
     */
    @Override
    public void finish() {
        super.finish();
        mPkLoadingDialog = null;
        mPlayerChallengerInfo = null;
        mNpcChallengerInfo = null;
        mHandler = null;
    }

    /**
     * 幸运大转盘
     * @param view
     */
    public void onLuckDrawPressed(View view){
        Intent intent = new Intent(getApplicationContext(),LuckDrawActivity.class);
        intent.putExtra("from", "challenge page");
        startActivity(intent);
        Init.DontPauseBGMusic = true;
        finish();
    }

    /**
     * Opens the gold store without finishing this screen, unlike the luck-draw and car-selection
     * paths.
     */
    private void goToStore(){
        SoundPlayer.getSingleton().playSound(R.raw.btn_voice);
        Init.DontPauseBGMusic = true;
        Intent  intent = new Intent(getApplicationContext(), StoreBuyGold.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        back(null);
    }

    /**
     * 下一步,进入单游 
     * 
     * @param view
     */
    public void singleGame(View view) {
        // Finishes before starting SelectCar and passes no extras, so SelectCar gets no "from"
        // value or challenger data on this path.
        finish();
        Intent intent = new Intent(Challenge.this, SelectCar.class);
        startActivity(intent);
    }
    /**
     *   进入升级机械界面    
     * */
    public void startEnhanceAni(View v) {
        // The enhance screen opens only when the button animation ends, so the press animation
        // plays in full first.
        Animation anim = Util.getBtnAnimation(this);
        View layout_enhance_png = findViewById(R.id.layout_enhance_png);
        layout_enhance_png.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }
            @Override
            public void onAnimationRepeat(Animation arg0) {
            }
            @Override
            public void onAnimationEnd(Animation arg0) {
                enhance();
            }
        });
    }

    /**
     * 为动态变换的油量赋值
     */
    public void updateOil() {
        // Redraws the oil digits from PlayerInfo; called on create, on resume and after an oil
        // purchase.
        LinearLayout layout = (LinearLayout)findViewById(R.id.youtongLayout);
        int num = PlayerInfo.getInstance().getOil();
        Util.showNum(layout, getApplicationContext(), num, 1, null);
    }

    /**
     * 显示有米视频按钮
     * 
     * @param v
     */
    public void showYouMiVedio(View v) {
        super.showYouMiVedio(this, R.string.youmi_wifi, v);
    }

    public void shareKuaiYa(View v) {
        doShare();
    }
    
    private void doShare() {
        toShare();
    }

    /**
     * Saves the player record before leaving. The result comes back to onActivityResult with
     * request code 1000.
     */
    private void toShare() {
        Init.save(getApplicationContext());
        Intent intent = new Intent(this, KuaiyaShareGameActivity.class);
        startActivityForResult(intent, 1000);
    }

    /**
     * Pays for item 404; on success the oil count grows by that item's buyNum. The toast and oil
     * redraw are posted through mHandler so they run on the thread that created it. GivenForPay
     * then handles the payment id.
     */
    void buyOil() {
        Fee.getSingleton().pay(404, new PayResult() {

            @Override
            public void paySuccess(String payId) {
                int oil = PlayerInfo.getInstance().getOil();
                oil = oil + Item.getInstance().getPayItem(404).buyNum;
                PlayerInfo.getInstance().setOil(oil);
                clearOliTime(Challenge.this);
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(Challenge.this,
                                getResources().getString(R.string.MESSAGE_BUY_SUCCESS), 0).show();
                        updateOil();
                    }
                });
                GivenForPay.getSingleton().handlePaySuccess(payId);
            }
        });
    }
    
    // lifecycle method
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. screenMatching sets the layout before any findViewById. The
        // listeners and handler exist before the list showers receive them. The progress bar is
        // set up before updateOil and onResume use it.
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        screenMatching();
        initClickListener();
        initMsgHandler();
        mChallengeListParser = new ChallengeListParser();
        mChallengeListShower = new ChallengeListShower(this, clickListener, mItemClickListener);
        mActivitiesListShower = new ActivitiesListShower(this, clickListener, null);
        initYouTong();
        updateOil();
        adjustCarId();
        updateCarImg();
        registerDateTransReceiver();
        ChallengeEventRecord.beginLoadData();
        imgBtnPk = (ImageButton2) findViewById(R.id.imgBtnPk);
        imgBtnRevenge = (ImageButton2) findViewById(R.id.imgBtnRevenge);
        imgBtnNotice = (ImageButton2) findViewById(R.id.imgBtnNotice);
        imgBtnPk.setOnClickListener(clickListener);
        imgBtnRevenge.setOnClickListener(clickListener);
        imgBtnNotice.setOnClickListener(clickListener);
        mPkRevLV = (ListView2) findViewById(R.id.challenge_list);
        mNoticeRL = findViewById(R.id.activity_rl);
        linearLayoutTop = (RelativeLayout) findViewById(R.id.linearLayoutTop);
        noticeNumRL = findViewById(R.id.tips_rl);
        noticeNumTV = findViewById(R.id.tips_txt);
        // Set so that the first onResume requests the list.
        isWaitingServer = true;
        mNewNoticeNum = 0;
        initNewPlayerGift();
        IntentFilter filter = new IntentFilter();  
        filter.addAction(Intent.ACTION_USER_PRESENT);  
        mScreenReceiver = new ScreenBroadcastReceiver(this);  
        this.registerReceiver(mScreenReceiver, filter);  
        super.showYouMiVedioButton(this);
        // Returning from a race finished in first place (extra "ranking" equal to 1) arms the PK
        // gift. proccessData grants it once, with the next parsed list.
        if(getIntent().getBooleanExtra("backFromRace", false) && getIntent().getIntExtra("ranking", 0)==1){
            mPkGiftAvailable = true;
        }
    }


    // lifecycle method
    @Override
    protected void onDestroy() {
        // Undoes the registrations made in onCreate: both broadcast receivers, the progress bar
        // started in initYouTong, and the network callbacks for the request tags.
        super.onDestroy();
        unregisterReceiver(mReceiver);
        unregisterReceiver(mScreenReceiver); 
        mMyProgressBar.end();
        clearAllBroadcastReceiver();
        if(mActivitiesListShower != null){
            mActivitiesListShower.destroy();
        }
    }

    // lifecycle method
    @Override
    protected void onResume() {
        super.onResume();
        updateOil();
        updateMoney();
        updateFlash();
        showEnhanceAni();
        showPower();
        // The list is requested only while isWaitingServer is true: on the first resume, or when
        // an earlier request has not been answered yet.
        if(isWaitingServer){
            updateTopView();
            connServer();
        }
        if (mChallengeListShower != null) {
            mChallengeListShower.setSelectedPos(-1);
        }
        updateMoney();
        updateNewPlayerGift();
        updateLuckDrawEntry();
        // Resuming releases the click guard even if a reply is still pending.
        isProcessing = false;
        // On the revenge list, the progress bar may show its fail tag.
        if(pkType == 1){
            mMyProgressBar.setCanShowFailTag(true);
        }
        if(mMyProgressBar != null){
            mMyProgressBar.updateRevengeTag();
        }
    }

    /**
     * Picks the gift button image by whether getBuyNewPlayerGift is above 0. The click handler set
     * in initNewPlayerGift opens the store either way.
     */
    private void updateNewPlayerGift() {
        View BuyNewPlayerGift = findViewById(R.id.obtain_gold);
        if (PlayerInfo.getInstance().getBuyNewPlayerGift() > 0) {
            BuyNewPlayerGift.setBackgroundResource(R.drawable.obtain_gold);
        } else {
            BuyNewPlayerGift.setBackgroundResource(R.drawable.obtain_new_player_gift);
        }
    }

    private void initNewPlayerGift() {
        updateNewPlayerGift();
        View BuyNewPlayerGift = findViewById(R.id.obtain_gold);
        BuyNewPlayerGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigatorUtil.goToStore(Challenge.this);
            }
        });
    }
    /**
     * 设置在 几个动画与数字上
     * @param idx
     */
    public static void setNewPlayerNotice(int idx) {
        // Out-of-range indexes are ignored. A valid index makes the matching view in flashId flash
        // on the next onResume.
        if (idx >= 0 && idx < newPlayerNotice.length) {
            newPlayerNotice[idx] = true;
        }
    }

    /**
     * Flashes are one-shot: the flags are applied and then all cleared, so a later resume hides
     * the views again unless setNewPlayerNotice was called anew.
     */
    private void updateFlash(){
        setItemFlash(newPlayerNotice);
        for (int i = 0; i < newPlayerNotice.length; i++) {
            newPlayerNotice[i] = false;
        }
        return;
    }

    private void setItemFlash(boolean[] bFlash) {
        // Each flag must pair with exactly one view id.
        Debug.assertTrue(bFlash.length == flashId.length);
        for(int i=0;i<flashId.length;i++){
            ImageView item = (ImageView) findViewById(flashId[i]);
            if(bFlash[i]){
                item.setVisibility(View.VISIBLE);
                Animation flashAnim = AnimationUtils.loadAnimation(this,
                        R.anim.task_instruction_circle);
                item.setAnimation(flashAnim);
            }else{
                item.clearAnimation();
                item.setVisibility(View.INVISIBLE);
            }
        }
        return;
    }
    /**
     * 根据File中的缓存数据而定
     * @param json
     * @return
     * @throws JSONException
     * @throws IOException
     */
    private JSONObject cache(JSONObject json) throws JSONException, IOException {
        // Merges the server reply with the file cache. When the server sends an empty "top" or
        // "before" array, the array read earlier by getDataFromCache is put back, so the parser
        // still gets a full list. A non-empty array is written to its file for next time. If
        // nothing was read, the cached field is null, and org.json's put with a null value removes
        // that key. The mCached fields are not updated here, so createAnimationData still sees the
        // list from before the reply.
        JSONArray topArray;
        JSONArray beforeArray;
        topArray = new JSONArray(json.optString("top"));
        beforeArray = new JSONArray(json.optString("before"));
        if (topArray.length() == 0) {
            if (mCachedTopArray != null) {
                ZLog.d(LOG_TAG, "put old  topArray size:" + mCachedTopArray.length());
            }
            json.put("top", mCachedTopArray);
        } else {
            writeFile("top",json.optString("top"));
        }
        if (beforeArray.length() == 0) {
            if (mCachedBeforeArray != null) {
                ZLog.d(LOG_TAG, "put old  beforeArray size:" + mCachedBeforeArray.length());
            }
            json.put("before", mCachedBeforeArray);

        } else {
            writeFile("before",json.optString("before"));
        }
        return json;
    }
    /**
     * 处理复仇之列
     * @param json
     * @return
     * @throws JSONException
     * @throws IOException
     */
    private JSONObject cacheRevenge(JSONObject json) throws JSONException, IOException {
        // Revenge counterpart of cache(). Only "top" is handled and it is saved to the "revenge"
        // file. The fallback uses mCachedTopArray, which getRevengeDataFromCache fills on the
        // revenge path.
        JSONArray topArray;
        topArray = new JSONArray(json.optString("top"));
        if (topArray.length() == 0) {
            if (mCachedTopArray != null) {
                ZLog.d(LOG_TAG, "put old  topArray size:" + mCachedTopArray.length());
            }
            json.put("top", mCachedTopArray);
        } else {
            writeFile("revenge",json.optString("top"));
        }
        return json;
    }
    /**
     * 计算总战力
     * @return
     */
    @SuppressWarnings("unused")
    private int calcPower() {
        // Total power is the current car's base power, or its enhanced power when Util.checkStreng
        // accepts the car index. The mPower of every skill in the skill tree, at its current
        // level, is added to that.
        int power = 0;
        int carIndex = PlayerInfo.getInstance().CAR_ID;
        if (Util.checkStreng(carIndex)) {
            power = Init.ALL_CAR.get(carIndex).getPowerEnchanced();
        } else {
            power = Init.ALL_CAR.get(carIndex).getPower();
        }
        SkillTree tree = PlayerInfo.getInstance().skillTree;
        int skills[] = tree.getAllSkillIndex();
        for(int i=0; i<skills.length; i++) {
            int index = skills[i];
            power += Skill.getSkillInfo(index, tree.getSkillLV(index)).mPower;
        }
        return power;
    }
    /**
     * change the name
     * @param name
     * @return
     * @throws JSONException
     */
    private boolean changeName(String name) throws JSONException{
        // Returns true as soon as the rename request is sent, not when the server accepts it.
        // Names longer than 32 characters are refused with a toast and return false without any
        // request.
        boolean result = false;
        ZLog.d(LOG_TAG, "change name...");
        if (name.length() > 32) {
            Toast.makeText(this, getResources().getString(R.string.MESSAGE_NAME_TOOLONG), 0).show();
        } else {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", PKProtocol.CMD_CHANGE_NAME);
            jsonObject.put("username", Constant.getUserName());
            jsonObject.put("name", name);
            jsonObject.put("usr", OwnReportHelper.getSingleton().getAccount().getUserId());
            isWaitingServer = true;
            ZLog.d(LOG_TAG, "change name," + "isWaitingServer:" + isWaitingServer);
            NetworkHelper.getSingleton().requestByGet(jsonObject, 4);
            NetworkHelper.getSingleton().dynamicRegisterBroadcast(4, networkCallback);
            result = true;
        }
        return result;
    }

    private void updateLuckDrawEntry(){
        // The view's background must be an AnimationDrawable; its frames start one second later
        // through mHandler.
        View view = findViewById(R.id.challenge_luck_draw_entry);
        final AnimationDrawable anim = (AnimationDrawable) view.getBackground();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                anim.start();
            }
        }, 1000);
    }

    /**
     * 第一次弹框　点击事件
     */
    private void clickChangeName (String hint, final boolean bFirstTime){
        // Shared by the automatic prompt and by list taps. A name that is blank after trimming
        // keeps the dialog open with a hint toast. Otherwise the request is sent and the dialog
        // closes.
        final MyDialog3ButtonEditText dialog = new MyDialog3ButtonEditText(this);
        EditText editText = (EditText) dialog.findViewById(R.id.challenge_name);
        editText.setHint(hint);
        dialog.setOnClickListener(MyDialog3Button.Button.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = dialog.getName().trim();
                if (name.equals("")) {
                    Toast.makeText(Challenge.this,
                            getResources().getString(R.string.MESSAGE_NAME_INPUT), 0).show();
                } else {
                    try {
                        // With bFirstTime, 5 missiles are added and saved once the request has
                        // gone out, before any server reply.
                        if (changeName(name) && bFirstTime) {
                            PlayerInfo.getInstance().setItemMissile(
                                    PlayerInfo.getInstance().getItemMissile() + 5);
                            Init.save(Challenge.this);
                            Toast.makeText(Challenge.this,
                                    getResources().getString(R.string.MESSAGE_GET_MISSLE), 0)
                                    .show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(Challenge.this,
                                getResources().getString(R.string.MESSAGE_NAME_CHANGE_FAILED), 0)
                                .show();
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Without a connection, the list shows its no-network state and the click guard is released.
     * With one, loadData sends the request for the current view; IO and JSON errors are only
     * printed.
     */
    private void connServer() {
        boolean hasNetwork = Util.checkConnState(this);
        if (!hasNetwork) {
            mChallengeListShower.cancleLoading();
            mChallengeListShower.showNoNetwork();
            isProcessing = false;
        } else {
            try {
                loadData();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 创建动画数据
     * @return
     * @throws JSONException
     * @throws IOException
     */
    private AnimationData createAnimationData() throws JSONException, IOException {
        // Builds the data for the list's rank-change animation from the "pkresult" file. On the
        // challenge list, the old ranking is rebuilt from the cached arrays and the npc id is
        // taken from "target"; the revenge list gets no animation. The file is then overwritten
        // with an empty object, so each result animates only once. A blank or empty file gives an
        // AnimationData with nothing set.
        ZLog.d(LOG_TAG, "createAnimationData...");
        AnimationData animationData = new AnimationData();
        String pkDataBuffer = readFile("pkresult");
        ZLog.d(LOG_TAG, "pkDataBuffer:" + pkDataBuffer);
        if(!StringUtil.isBlank(pkDataBuffer)){
            JSONObject pkData = new JSONObject(pkDataBuffer);
            if (pkData.length() > 0) {
                if(pkType == 0){//复仇之路无动画
                    ZLog.d(LOG_TAG, "pkresult:" + pkDataBuffer);
                    ArrayList<ChallengerInfo> oldListData = new ArrayList<ChallengerInfo>();
                    ZLog.d(LOG_TAG, " analysisJson old json topArray:" + mCachedTopArray);
                    ZLog.d(LOG_TAG, " analysisJson old json beforeArray:" + mCachedBeforeArray);
                    mChallengeListParser.parseArray(mCachedTopArray, oldListData, true);
                    mChallengeListParser.parseArray(mCachedBeforeArray, oldListData, false);
                    animationData.setOldListData(oldListData);
                    animationData.setNpcId(pkData.getInt("target"));
                }
                writeFile("pkresult",new JSONObject().toString());
            }
        }
        return animationData;
    }

    private void enhance() {
        // Reports the skill-enhance event before opening the enhance screen.
        reportSkillEnhance();
        // 使用游戏内声效
        SoundPlayer.getSingleton().playSound(R.raw.btn_voice);
        Init.DontPauseBGMusic = true;
        Intent intent = new Intent(this, ToolsEnhance.class);
        startActivity(intent);
    }

    private void entrySelectCar(JSONObject json) throws JSONException {
        ZLog.d(LOG_TAG, "entrySelectCar...:json:" + json);
        // The PK data lives in the statics set by getPkInfo. Without it, the reply is only logged
        // and the screen stays put.
        if(mPlayerChallengerInfo == null){
            ZLog.e(LOG_TAG, "mPlayerChallengerInfo is null...");
            return;
        }
        long pkId = json.getLong("pkid");
        // Fills the npc record with AI data from the reply before it is bundled.
        mChallengeListParser.parseAIData(mNpcChallengerInfo, json);
        Intent intent = new Intent(this, SelectCar.class);
        Bundle bundle = new Bundle();
        bundle.putLong("pkid", pkId);
        bundle.putString("from", "challenge");
        bundle.putSerializable("npc", mNpcChallengerInfo);
        bundle.putSerializable("player", mPlayerChallengerInfo);
        intent.putExtras(bundle);
        // The challenger objects are already in the bundle, so finish() nulling the static fields
        // does not change what SelectCar receives.
        finish();
        startActivity(intent);
    }
    /**
     * 获得比赛数据
     */
    private void getData() throws JSONException, IOException {
        ZLog.d(LOG_TAG, "get data...");
        // Requests the challenge list under tag 2. "check" is 1 when both cached arrays are
        // present and non-empty, and 0 otherwise, which tells the server whether the client holds
        // a list.
        JSONObject jsonObject = new JSONObject();
        AppAccount account = OwnReportHelper.getSingleton().getAccount();
        jsonObject.put("cmd", PKProtocol.CMD_GET_CHALLENGE_LIST);
        jsonObject.put("username", Constant.getUserName());
        jsonObject.put("usr", account.getUserId());
        if (!getDataFromCache(jsonObject)) {
            ZLog.d(LOG_TAG, "客户端没有缓存，从服务器上获取! " + jsonObject.toString());
            jsonObject.put("check", 0);
        }
        isWaitingServer = true;
        ZLog.d(LOG_TAG, "getData," + "isWaitingServer:" + isWaitingServer);
        NetworkHelper.getSingleton().requestByGet(jsonObject, 2);
        NetworkHelper.getSingleton().dynamicRegisterBroadcast(2, networkCallback);
    }

    private void loadData() throws JSONException, IOException {
         // The notice view takes precedence; otherwise pkType picks challenge or revenge. Either
         // list request also asks for the task count.
         if(isNoticeShow){
            notice();
        }else{
            if(pkType == 0){
                loadChallenge();
            }else{
                loadRevenge();
            }
        }
    }
    
    /**   加载复仇*/
    private void loadRevenge() {
        // Any failure is rethrown unchecked, unlike loadChallenge, which passes its checked
        // exceptions back to the caller.
        try {
            revenge();
            getTasksNum();
        } catch (Exception e) {
            e.printStackTrace();
            ZLog.e(LOG_TAG, "loadRevenge failed:" + e);
            throw new RuntimeException(e);
        }
    }

    private void loadChallenge() throws JSONException, IOException {
        getData();
        getTasksNum();
    }

    private void revenge() throws JSONException, IOException {
        ZLog.d(LOG_TAG, "revenge..");
        // Viewing the revenge list clears the pending revenge count; the badge updates when the
        // reply is handled.
        PlayerInfo.getInstance().neededrevenge = 0;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", PKProtocol.CMD_REVENGE);
        jsonObject.put("username", Constant.getUserName());
        jsonObject.put("usr", OwnReportHelper.getSingleton().getAccount().getUserId());
        // Same "check" rule as getData, based only on the revenge cache.
        if (!getRevengeDataFromCache(jsonObject)) {
            ZLog.d(LOG_TAG, "客户端没有缓存，从服务器上获取!");
            jsonObject.put("check", 0);
        }
        isWaitingServer = true;
        ZLog.d(LOG_TAG, "getData," + "isWaitingServer:" + isWaitingServer);
        NetworkHelper.getSingleton().requestByGet(jsonObject, 6);
        NetworkHelper.getSingleton().dynamicRegisterBroadcast(6, networkCallback);
    }

    private void notice() throws JSONException, IOException {
        ZLog.d(LOG_TAG, "notice..");
        // Hides the challenge list's loading and error views and shows the activity list from
        // storage. Offline, the activity layout is hidden. Online, tasks are requested under tag
        // 10 with the last stored task date, or an empty date when none is stored; in that case a
        // loading indicator is shown first.
        mChallengeListShower.cancleLoading();
        findViewById(R.id.challenge_text_error).setVisibility(View.GONE);
        mActivitiesListShower.showNoticeList();
        boolean flag = Util.checkConnState(this);
        if (!flag) {
            findViewById(R.id.activity_rl).setVisibility(View.INVISIBLE);
        } else {
            // 获取活动内容
            String last_task_date = PersisitenceHelper.getSingleton().getLastTaskDate();
            ZLog.d(LOG_TAG, "getTasksInfo last_task_date = " + last_task_date);
            if (StringUtil.isBlank(last_task_date)) {
                mActivitiesListShower.showLoading();
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", 10);
            if (StringUtil.isBlank(last_task_date)) {
                jsonObject.put("tskTim", "");
            } else {
                jsonObject.put("tskTim", last_task_date);
            }
            ZLog.d(LOG_TAG, "getTasksInfo..." + jsonObject);
            NetworkHelper.getSingleton().requestByGet(jsonObject, 10);
            NetworkHelper.getSingleton().dynamicRegisterBroadcast(10, networkCallback);
        }
    }
    
    private void getTasksNum() throws JSONException, IOException {
        ZLog.d(LOG_TAG, "getTasksNum..");
        boolean flag = Util.checkConnState(this);
        // Tells the server, under tag 12, how many tasks ActivitiesListShower counts; skipped when
        // offline.
        if (flag) {
            // 向服务器发送多少条未领取的任务信息
            int tasks_num = mActivitiesListShower.findTasksNum();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", 12);
            jsonObject.put("tskNum", tasks_num);
            ZLog.d(LOG_TAG, "getTasksNum..." + jsonObject.toString());
            NetworkHelper.getSingleton().requestByGet(jsonObject, 12);
            NetworkHelper.getSingleton().dynamicRegisterBroadcast(12, networkCallback);
        }
    }
    /**
     * 从file上下载缓存数据
     * @param jsonObject
     * @return
     * @throws IOException
     * @throws JSONException
     */
    private boolean getDataFromCache(JSONObject jsonObject) throws IOException, JSONException {
        // Reports whether a usable challenge cache exists. Both files must be non-blank and parse
        // to non-empty arrays; then "check" is set to 1 and true is returned. Otherwise false is
        // returned and the caller sets "check" to 0. Arrays that parse are kept in the mCached
        // fields even if one is empty, and blank files leave the fields unchanged.
        boolean result = true;
        String topBuffer = readFile("top");
        String beforeBuffer = readFile("before");
        ZLog.d(LOG_TAG, "beforeBuffer:" + beforeBuffer);
        ZLog.d(LOG_TAG, "topBuffer:" + topBuffer);
        if (StringUtil.isBlank(topBuffer) || StringUtil.isBlank(beforeBuffer)) {
            result = false;
        } else {
            mCachedTopArray = new JSONArray(topBuffer);
            mCachedBeforeArray = new JSONArray(beforeBuffer);
            if (mCachedTopArray.length() > 0 && mCachedBeforeArray.length() > 0) {
                ZLog.d(LOG_TAG, "客户端有缓存!");
                jsonObject.put("check", 1);
            } else {
                result = false;
            }
        }
        return result;
    }
    /**
     * 从file上下载复仇列表 数据信息
     * @param jsonObject
     * @return
     * @throws IOException
     * @throws JSONException
     */
    private boolean getRevengeDataFromCache(JSONObject jsonObject) throws IOException, JSONException {
        // Same check for the revenge cache, using only the "revenge" file and mCachedTopArray.
        boolean result = true;
        String topBuffer = readFile("revenge");
        ZLog.d(LOG_TAG, "topBuffer:" + topBuffer);
        if (StringUtil.isBlank(topBuffer)) {
            result = false;
        } else {
            mCachedTopArray = new JSONArray(topBuffer);
            if (mCachedTopArray.length() > 0) {
                ZLog.d(LOG_TAG, "客户端有缓存!");
                jsonObject.put("check", 1);
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * 转成JSON
     * @param obj
     * @return
     * @throws JSONException
     */
    private JSONObject getJson(Object obj) throws JSONException {
        // Parses the object's string form, so it accepts either a JSONObject or a JSON string;
        // null in gives null out.
        if (obj == null) {
            return null;
        } else {
            return new JSONObject(obj.toString());
        }
    }
    /** 获得玩家列表*/
    private ArrayList<ChallengerInfo> mListData;

    /**
     * 获得玩家,不是ai,而是玩家
     * @param list
     * @return
     */
    private ChallengerInfo getPlayerInfo(List<ChallengerInfo> list) {
        // Returns the first entry with mType 1 (the player's own row), or null when there is none.
        // The list must not be null.
        ChallengerInfo playChallengerInfo = null;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).mType == 1) {
                playChallengerInfo = list.get(i);
                ZLog.d(LOG_TAG, "获取到玩家.... name:" + playChallengerInfo.mName);
                break;
            }
        }
        if (playChallengerInfo == null) {
            ZLog.e(LOG_TAG, "获取不到玩家...");
        }
        return playChallengerInfo;
    }
    
    private void updateTopView(){
        // Resets the list area to loading and swaps the header background by pkType. Any other
        // pkType value leaves the background as it is.
        mChallengeListShower.showLoading();
        mPkRevLV.setVisibility(View.VISIBLE);
        mNoticeRL.setVisibility(View.GONE);
        switch (pkType) {
            case 0:
                linearLayoutTop.setBackgroundResource(R.drawable.pk);
                break;
            case 1:
                linearLayoutTop.setBackgroundResource(R.drawable.revenge_bg);
                break;
            default:
                break;
        }
    }
    /** 放旧的排名列表情况*/ 
    private JSONArray mCachedTopArray;
    /** 放旧的排名列表情况*/ 
    private JSONArray mCachedBeforeArray;

    private void initClickListener() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each accepted press leaves the notice view, stops the list animation and shows
                // the task badge again before handling the button.
                if (!isProcessing) {
                    isProcessing = true;
                    isNoticeShow = false;
                    mChallengeListShower.cancelAnimation();
                    setNoticeTips(true);
                    try {
                        switch (view.getId()) {
                            case R.id.imgBtnPk:
                                // The PK and revenge buttons keep the guard set until the reply
                                // arrives, so repeated taps do not send more requests.
                                pkType = 0;
                                updateTopView();
                                mChallengeListShower.setSelectedPos(-1);
                                mMyProgressBar.setCanShowFailTag(false);
                                connServer();
                                break;

                            case R.id.imgBtnRevenge:
                                pkType = 1;
                                updateTopView();
                                mChallengeListShower.setSelectedPos(-1);
                                mMyProgressBar.setCanShowFailTag(true);
                                connServer();
                                break;
                                
                            case R.id.imgBtnNotice:
                                    // The notice request is not guarded, so the flag is released
                                    // at once.
                                    isProcessing = false;
                                    getNoticeContent();
                                break;

                            // The click_challenge_no_net view opens the settings dialog and
                            // releases the guard.
                            case R.id.click_challenge_no_net:
                                showNewWorkSetup(Challenge.this);
                                isProcessing = false;
                                break;

                            default:
                                break;
                        }
                    } catch (Exception e) {
                        // Any failure escapes as an unchecked exception.
                        e.printStackTrace();
                        throw new RuntimeException(e);
                    }
                }
            }
        };

        mItemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only the player's own row opens the rename dialog. If the name still equals
                    // Constant.getUserName(), the tip hint is used and the first-time missile
                    // reward applies; otherwise it is a plain rename with no reward.
                    ChallengerInfo info = mListData.get(position);
                    if(info.mType == 1){
                        if(info.mName.equals(Constant.getUserName())){
                            clickChangeName(getResources().getString(
                                    R.string.MESSAGE_NAME_INPUT_TIP),true);
                        }else{
                            clickChangeName(getResources().getString(
                                    R.string.MESSAGE_NAME_INPUT),false);
                        }
                    }
                }
        };
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                singleGame(v);
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(v);
            }
        });
        // Tapping the money area opens the gold store.
        findViewById(R.id.money_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToStore();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private void initMsgHandler() {
        // Created on the UI thread in onCreate. Its messages go to processMessage, and runnables
        // posted to it run on that thread.
        mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                processMessage(msg);
            }
        };
    }

    private void initYouTong() {
        // Sizes the progress bar to the intrinsic size of its background drawable, starts it
        // (onDestroy ends it) and draws the oil digits.
        mMyProgressBar = (MyProgressBar) findViewById(R.id.youtong);
        ViewGroup.LayoutParams lp = mMyProgressBar.getLayoutParams();
        Drawable bg = getResources().getDrawable(R.drawable.challenge_youtong_bg);
        int width = bg.getIntrinsicWidth();
        int height = bg.getIntrinsicHeight();
        lp.width = width;
        lp.height = height;
        mMyProgressBar.setLayoutParams(lp);
        mMyProgressBar.start();
        LinearLayout layout = (LinearLayout)findViewById(R.id.youtongLayout);
        Util.showNum(layout, getApplicationContext(), PlayerInfo.getInstance().getOil(), 1,null);
        View bgImg = findViewById(R.id.challenge_bg);
        // Tapping the screen background opens the gold store.
        bgImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent  intent = new Intent(getApplicationContext(), StoreBuyGold.class);
                startActivity(intent);
            }
        });

    }
    
    /**
     * Returns false when the reply is null or empty; that case also shows the server error view
     * and releases the click guard. Also false when "code" equals ERR_SERVER_ERROR. Any other code
     * counts as OK, including PK refusals.
     */
    private boolean isServerOK(JSONObject json) throws NumberFormatException, JSONException{
        boolean result = false;
        if (json == null || json.length() == 0) {
            ZLog.d(LOG_TAG, "无法从服务器获取数据");
            processConnectionFail();
        } else {
            int code = StringUtil.stringToInt(json.optString("code"));
            if (code == PKProtocol.ERR_SERVER_ERROR) {
                ZLog.d(LOG_TAG, "服务器处理数据失败");
            }else{
                result = true;
            }
        }
        return result;
    }
    
    /**
     * 是否显示change name的对话框
     */
    private void letPlayerChangeName() {
        // Prompts a rename at most once. This happens only when the player's row still carries the
        // default user name, the screen was opened after a race, and the preference key is not
        // stored yet. The key is written right after the prompt is shown.
        ChallengerInfo playerInfo = getPlayerInfo(mListData);
        if (playerInfo != null) {
            if(playerInfo.mName.equals(Constant.getUserName()) && 
                    getIntent().getBooleanExtra("backFromRace", false)){
                SharedPreferences sharedPreferences = getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
                if(sharedPreferences != null && !sharedPreferences.contains(CHANGE_NAME)){
                    clickChangeName(getResources().getString(R.string.MESSAGE_NAME_INPUT_TIP),true);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(CHANGE_NAME, "1");
                    ZLog.d(LOG_TAG, "user have change name...");
                    editor.commit();
                }
            }
        }
    }
    /**
     * @throws IOException 
     * @throws JSONException 
     * @throws NumberFormatException 
      */
    private boolean proccessData(JSONObject json) throws NumberFormatException, JSONException, IOException{
        // Returns true only when the reply passed isServerOK and the list was shown.
        boolean result = false;
        ZLog.d(LOG_TAG, "proccess data...pkType:"+pkType);
        if (!isServerOK(json)) {
            mChallengeListShower.showServerError(this);
        } else {
            JSONObject object;
            // Both the cache merge and the display follow pkType as it is when the reply is
            // handled.
            if(pkType == 0){
                 object = cache(json);
            }else{
                 object = cacheRevenge(json);
            }
            mListData = mChallengeListParser.parseList(object);
            // The armed PK gift is consumed on the first list parse, whether or not a list came
            // back.
            if(mPkGiftAvailable && mListData!=null){
                givePkGift();
            }
            mPkGiftAvailable = false;
            if(pkType == 0){
                mChallengeListShower.showChallengeList(mListData, createAnimationData());
            }else{
                mChallengeListShower.showRenvengeList(mListData, createAnimationData());
            }
            mChallengeListShower.cancleLoading();
            // A "revenge" key in the reply also requires "rankdown"; a missing one throws
            // JSONException to the caller.
            if(object.has("revenge")) {
                showRevenge(this, object.getInt("revenge"),object.getInt("rankdown"));
            }
            result = true;
        }
        return result;
    }

    private void processConnection(Message msg) throws JSONException, IOException{
        // Handles the connection status in arg1. Any other code throws, and processMessage catches
        // it and shows the server error view.
        switch (msg.arg1) {
            case PKProtocol.ERR_ConnectServerFail:
                isProcessing = false;
                if(isNoticeShow){
                    mActivitiesListShower.showServerError();
                }else{
                    mChallengeListShower.showServerError(this);
                }
                break;
            case PKProtocol.ERR_ConnectServerSuccessful:
                loadData();
                break;
            default:
                throw new java.lang.RuntimeException("错误的联网状态码：" + msg.arg1);
        }
    }
    
    private void processConnectionFail(){
        isProcessing = false;
        if(isNoticeShow){
            mActivitiesListShower.showServerError();
        }else{
            mChallengeListShower.showServerError(this);
        }
    }
    
    @SuppressLint("SimpleDateFormat")
    private void processMessage(Message msg) {
        // Handler-side counterpart of networkCallback. Messages carry the reply in obj, except
        // what 1, which carries a connection status in arg1. Any exception, including an unknown
        // what, shows the server error view. The tail refreshes the revenge badge and clears
        // isWaitingServer, except where case 10 or 12 returns early on a null reply.
        JSONObject json = null;
        ZLog.d(LOG_TAG, "processMessage msg.what = " + msg.what);
        try {
            switch (msg.what) {
                case 1:
                    processConnection(msg);
                    break;
                
                // Same handling as tag 2 in networkCallback.
                case 2:
                    isProcessing = false;
                    json = getJson(msg.obj);
                    boolean reciveData = proccessData(json);
                    ChallengeEventRecord.endLoadData(getApplicationContext());
                    if(reciveData){
                        letPlayerChangeName();
                    }
                    List<Tasks> list = PersisitenceHelper.getSingleton().findTasks();
                    if (list == null || list.size() == 0) {
                        sendGetTasksMsg();
                    }
                    break;
                    
                case 4:
                    json = getJson(msg.obj);
                    proccessData(json);
                    break;

                case 3:
                    cancelPKLoading();
                    json = getJson(msg.obj);
                    processPK(json);
                    break;

                case 6:
                    isProcessing = false;
                    json = getJson(msg.obj);
                    proccessData(json);
                    break;  
                    
                // Same date parsing and task merge as tag 10 in networkCallback.
                case 10:
                    isProcessing = false;
                    SimpleDateFormat formatDate = null;
                    formatDate = new SimpleDateFormat(
                            getResources().getString(R.string.TITLE_DATE_FORMAT));
                    json = getJson(msg.obj);
                    if (json != null) {
                        String serverTime = json.optString("tskTim");
                        try {
                            PersisitenceHelper.mServerTodayDate = formatDate.parse(serverTime);
                        } catch (Exception e) { 
                            e.printStackTrace();
                        }
                        if (PersisitenceHelper.mServerTodayDate != null) {
                            PersisitenceHelper.mMarkTodayDate = PersisitenceHelper.mServerTodayDate;
                        }
                        JSONArray array = json.optJSONArray("tskLst");
                        if (array != null && array.length() > 0) {
                            List<Tasks> list_1 = PersisitenceHelper.getSingleton().findTasks();
                            for (int i = 0; i < array.length(); i++) {
                                ZLog.d(LOG_TAG, "processMessage array = " + array.get(i).toString());
                                boolean isExist = false;
                                JsonUtil<Tasks> jsonUtil = new JsonUtil<Tasks>(
                                        Tasks.class, array.get(i).toString());
                                Tasks tasks = jsonUtil.parseJsontoT();
                                if (list_1 != null && list_1.size() > 0) {
                                    for (int j = 0; j < list_1.size(); j++) {
                                        if (tasks.getId() == list_1.get(j).getTaskId()) {
                                            tasks.setTaskId(tasks.getId());
                                            tasks.setId(list_1.get(j).getId());
                                            tasks.setStatus(list_1.get(j).getStatus());
                                            isExist = true;
                                            break;
                                        } 
                                    }
                                }
                                if (isExist) {
                                    PersisitenceHelper.getSingleton().updateTasks(tasks);
                                } else {
                                    tasks.setTaskId(tasks.getId());
                                    PersisitenceHelper.getSingleton().saveTasks(tasks);
                                } 

                            }
                        } else {
                            ZLog.d(LOG_TAG, "processMessage, emptyTasks()");
                        }
                        mActivitiesListShower.cancleLoading();
                        mActivitiesListShower.showNoticeList();
                        updateNoticeTips();
                    } else {
                        return;
                    }
                    break;

                // Accepted and ignored.
                case 11:
                    break;

                case 12:
                    json = getJson(msg.obj);
                    if (json != null) {
                        updateNoticeTips();
                    } else {
                        return;
                    }
                    break;

                default:
                    throw new java.lang.RuntimeException("错误的消息ID：" + msg.what);
            }
        } catch (Exception e) {
           mChallengeListShower.showServerError(this);
           e.printStackTrace();
       }
        showNeededRevenge();
        isWaitingServer = false;
        ZLog.d(LOG_TAG, "processMessage," + "isWaitingServer:" + isWaitingServer);
    }

    private void processPK(JSONObject json) throws NumberFormatException, JSONException {
        ZLog.d(LOG_TAG, "processPK...");
        // Reached only with a reply that passed isServerOK. Integer.parseInt throws
        // NumberFormatException on a missing or non-numeric code, which the callers catch and
        // print.
        if (!isServerOK(json)) {
            mChallengeListShower.showServerError(this);
        } else {
            int code = Integer.parseInt(json.optString("code"));
            switch (code) {
                case PKProtocol.ERR_NO_ERROR:
                    entrySelectCar(json);
                    ChallengeEventRecord.endPK(getApplicationContext());
                    break;
                // These refusals show a can't-PK message and then reload the current list.
                case PKProtocol.ERR_NO_SUCH_PLAYER:
                case PKProtocol.ERR_NO_TARGET:
                case PKProtocol.ERR_TARGT_IN_RACING:
                    ZLog.d(LOG_TAG, "pk 中");
                    mChallengeListShower.showCantPk(ChallengeListShower.RefusePK.CANT_PK);
                    updateTopView();
                    connServer();
                    break;
                default:
                    ZLog.e(LOG_TAG, "错误的返回码： " + code);
                    mChallengeListShower.showServerError(this);
                    break;
            }
        }
    }
    /**
     * 读文件
     * 
     * @param fileName
     * @return
     * @throws IOException
     */
    private String readFile(String fileName) throws IOException {
         // Reads a whole private file as UTF-8, sizing the buffer from available() and reading
         // once. A missing or unreadable file is logged and yields "", which the callers test with
         // StringUtil.isBlank.
         String res = "";
         try {
             FileInputStream fin = openFileInput(fileName);
             int length = fin.available();
             byte[] buffer = new byte[length];
             fin.read(buffer);
             res = EncodingUtils.getString(buffer, "UTF-8");
             fin.close();
         } catch (Exception e) {
             ZLog.d(LOG_TAG, "读取文件失败： "+fileName);
         }
         return res;
    }

    private void registerDateTransReceiver() {
        ZLog.d(LOG_TAG, "register receiver " + CONNECTIVITY_CHANGE_ACTION);
        IntentFilter filter = new IntentFilter();
        filter.addAction(CONNECTIVITY_CHANGE_ACTION);
        // Registered with priority 1000.
        filter.setPriority(1000);
        registerReceiver(mReceiver, filter);
    }

    private void reportSkillEnhance() {
        String eventId = MyEvent.SkillEnhance.id;
        Report.event.onEvent(this, eventId, null);
    }

    private void screenMatching() {
        // Must run first in onCreate, because it sets the content view that every later lookup
        // depends on.
        setContentView(R.layout.challenge);
        findViewById(R.id.next).setBackgroundResource(R.drawable.challenge_begin);
        findViewById(R.id.cup_bg).setVisibility(View.GONE);
    }

    private void showEnhanceAni() {
        // Clears any running animation before loading it again, so repeated calls from onResume
        // and onUserPresent restart it.
        View v = findViewById(R.id.img_enhance_romate);
        v.clearAnimation();
        Animation ani = AnimationUtils.loadAnimation(this, R.anim.challenge_enhance);
        v.startAnimation(ani);
    }

    private void showPower() {
        TextView powerView = (TextView) findViewById(R.id.power);
        int powerValue = calcPower();
        powerView.setText("" + powerValue);
    }

    /**
     * 更新图片显示
     */
    private void updateCarImg() {
        // Display only: it shows CAR_ID if that car is owned, otherwise the best owned car found
        // the same way as in adjustCarId, without storing it.
        int carIndex = PlayerInfo.getInstance().CAR_ID;
        if (!Util.hasCar(carIndex)) {
            carIndex = 0;
            for (int i = 1; i < PlayerInfo.getInstance().car.size(); i++) {
                int index = PlayerInfo.getInstance().car.get(i);
                if (Util.isBetterCar(index, carIndex)) {
                    carIndex = index;
                }
            }
        }
        ImageView img = (ImageView) findViewById(R.id.challenge_car_img);
        int imgResId = Util.challengeIndexToResImgId(carIndex);
        img.setBackgroundResource(imgResId);
    }

    private void adjustCarId() {
        // Fallback when CAR_ID is not an owned car. It starts from index 0 and walks the owned
        // list from position 1, keeping a car whenever Util.isBetterCar prefers it. With owned
        // list [0, 2, 5] and CAR_ID 4 unowned, it starts at 0, compares 2 and then 5 against the
        // current best, and writes the winner back to CAR_ID.
        int carIndex = PlayerInfo.getInstance().CAR_ID;
        if (!Util.hasCar(carIndex)) {
            carIndex = 0;
            for (int i = 1; i < PlayerInfo.getInstance().car.size(); i++) {
                int index = PlayerInfo.getInstance().car.get(i);
                if (Util.isBetterCar(index, carIndex)) {
                    carIndex = index;
                }
            }
        }
        PlayerInfo.getInstance().CAR_ID = carIndex;
    }

    public void updateMoney() {
        LinearLayout layout_money = (LinearLayout) findViewById(R.id.money);
        Util.showNum(layout_money,
                getApplicationContext(), PlayerInfo.getInstance().getMoney(), 1, null);
    }

    private void writeFile(String fileName, String writestr) throws IOException {
        try {
            // Overwrites the private file. Failures are printed and not rethrown, despite the
            // declared IOException.
            FileOutputStream fout = openFileOutput(fileName, Context.MODE_PRIVATE);
            byte[] bytes = writestr.getBytes();
            fout.write(bytes);
            fout.close();
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    /**
     * Forwards unlock broadcasts (ACTION_USER_PRESENT) to the screen's onUserPresent.
     */
    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        private Challenge mListener;
        public ScreenBroadcastReceiver(Challenge listener){
            mListener = listener;
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())){
                mListener.onUserPresent();
            }
        }
    }
    /**
     * 发送请求 服务器
     */
    private void sendGetTasksMsg() {
        // Same tag 10 request as notice(), with no view changes beyond the loading indicator. It
        // is skipped offline, and any exception is swallowed.
        try {
            boolean flag = Util.checkConnState(this);
            if (flag) {
                String last_task_date = PersisitenceHelper.getSingleton().getLastTaskDate();
                ZLog.d(LOG_TAG, "getTasksInfo last_task_date = " + last_task_date);
                if (StringUtil.isBlank(last_task_date)) {
                    mActivitiesListShower.showLoading();
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cmd", 10);
                if (StringUtil.isBlank(last_task_date)) {
                    jsonObject.put("tskTim", "");
                } else {
                    jsonObject.put("tskTim", last_task_date);
                }
                ZLog.d(LOG_TAG, "getTasksInfo..." + jsonObject);
                NetworkHelper.getSingleton().requestByGet(jsonObject, 10);
                NetworkHelper.getSingleton().dynamicRegisterBroadcast(10, networkCallback);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 任务按钮显示未完成的任务数量
     */
    private void updateNoticeTips() {
        // Badge count = stored tasks whose status equals NEW_STATUS, plus the completed tasks from
        // findCompleteTasks. With 2 new tasks and 1 completed task the badge shows 3; with 0 it is
        // hidden.
        mNewNoticeNum = 0;
        int numNewTasks =0;
        List<Tasks> allTasks = PersisitenceHelper.getSingleton().findTasks();
        if (allTasks != null && allTasks.size() > 0) {
            for (int i = 0; i < allTasks.size(); i++) {
                if (StringUtil.stringToInt(allTasks.get(i).getStatus()) == PersisitenceHelper.NEW_STATUS) {
                    numNewTasks++;
                }
            }
        }
        mNewNoticeNum += numNewTasks;
        List<Tasks> list = PersisitenceHelper.getSingleton().findCompleteTasks();
        if (list != null && list.size() > 0) {
           mNewNoticeNum += list.size();
        }
        setNoticeTips(true);
        ZLog.d(LOG_TAG, "processMessage, new_num:" + numNewTasks);
    }
    
    private void setNoticeTips(boolean isShow) {
        // false always hides the badge. true shows mNewNoticeNum, or hides the badge when the
        // count is 0.
        if (isShow) {
            if (mNewNoticeNum == 0) {
                noticeNumRL.setVisibility(View.INVISIBLE);
                noticeNumTV.setVisibility(View.INVISIBLE);
            } else {
                noticeNumRL.setVisibility(View.VISIBLE);
                noticeNumTV.setVisibility(View.VISIBLE);
                ((TextView) noticeNumTV).setText("" + mNewNoticeNum);
            }
        } else {
            noticeNumRL.setVisibility(View.INVISIBLE);
            noticeNumTV.setVisibility(View.INVISIBLE);
        }
    }

    private void givePkGift() {
        if (mListData != null) {
            {
                int playerRanking = 0;
                int i;
                // The player's ranking comes from the first mType 1 row. With no such row, or a
                // ranking of 0, nothing is granted.
                for (i = 0; i < mListData.size(); i++) {
                    if (mListData.get(i).mType == 1) {
                        playerRanking = mListData.get(i).mRanking;
                        break;
                    }
                }
                if (playerRanking > 0) {
                    int fragment = getRandomFragment(playerRanking);
                    // Pity rule: a miss only increments pkGiftLostCount until it reaches 3. From
                    // then on, a miss is turned into fragment 1.
                    if(fragment==0){
                        // 没中奖
                        if(PlayerInfo.getInstance().pkGiftLostCount>=3){
                            fragment=1;
                        }else{
                            PlayerInfo.getInstance().pkGiftLostCount++;
                        }
                    }
                    if (fragment > 0) {
                        // Records whether every fragment car 6 needs was already held before this
                        // grant, so the completion dialog appears only when this grant completes
                        // the set. needFragments must be at least as long as haveFragments.
                        mWasCar6Got = true;
                        boolean[] haveFragments = PlayerInfo.getInstance().getFragments();
                        boolean[] needFragments = Init.ALL_CAR.get(6).getFragments();
                        for (i = 0; i < haveFragments.length; i++) {
                            if (needFragments[i] && !haveFragments[i]) {
                                mWasCar6Got = false;
                                break;
                            }
                        }
                        // Maps fragments 1 to 6 to the item ids granted through
                        // setPlayerInfoByItemId; index 0 is unused.
                        int[] itemId = { 0, 309, 310, 311, 312, 313, 314 };
                        PlayerInfo.setPlayerInfoByItemId(this, itemId[fragment],1);
                        showPkGiftDialog(fragment);
                    }
                }
            }
        }
    }

    private int getRandomFragment(int ranking) {
        int[] targetChance = null;
        int targetFragment = 0;
        int i;
        // Picks the first row whose minimum ranking the player reaches. For ranking 500, the rows
        // for 100000, 10000 and 1000 are not reached but 100 is, so that row is used.
        if(!Console.getInstance().isPkGiftHighRate()){
           for (i = 0; i < mFragmentChance.length; i++) {
               if (ranking >= mFragmentChance[i][0]) {
                   targetChance = mFragmentChance[i];
                   break;
               }
           } 
       }else{
           for (i = 0; i < mFragmentChanceHigh.length; i++) {
               if (ranking >= mFragmentChanceHigh[i][0]) {
                   targetChance = mFragmentChanceHigh[i];
                   break;
               }
           } 
        }
        if (targetChance != null) {
            // Draws a number from 0 to 999999 and walks the weights, subtracting each one that is
            // missed. In the row for 100, a draw of 120000 misses 100000, leaving 20000, which
            // falls under 50000 and gives fragment 2. A draw of 401000 or more exhausts all six
            // weights (sum 401000) and returns 0.
            int chance = new Random().nextInt(1000000);
            for (i = 1; i < targetChance.length; i++) {
                if (chance < targetChance[i]) {
                    targetFragment = i;
                    break;
                }
                chance -= targetChance[i];
            }
        }
        return targetFragment;
    }

    /**
     * 弹出pk礼包对话框
     * @param fragId
     */
    private void showPkGiftDialog(int fragId) {
        
        // Only fragments 1 to 6 show a dialog, with the matching fragment image and only the
        // center button visible.
        if (fragId > 0 && fragId <= 6) {
            int[] fragImg = { 0, R.drawable.fragment_1, R.drawable.fragment_2, R.drawable.fragment_3,
                    R.drawable.fragment_4, R.drawable.fragment_5, R.drawable.fragment_6 };
            mPkGiftDialog = new MyDialog3ButtonText(this);
            mPkGiftDialog.setText(getResources().getString(R.string.MESSAGE_COLLECT_FERRARI_TIP));
            final ImageView rightButton = (ImageView) mPkGiftDialog.findViewById(R.id.dialog_right_button);//按钮
            final ImageView leftButton = (ImageView) mPkGiftDialog.findViewById(R.id.dialog_left_button);//按钮
            final ImageView centerButton = (ImageView) mPkGiftDialog.findViewById(R.id.dialog_center_button);//按钮
            ImageView centerImg = (ImageView) mPkGiftDialog.findViewById(R.id.image);//图片
            rightButton.setVisibility(View.INVISIBLE);
            leftButton.setVisibility(View.INVISIBLE);
            centerButton.setVisibility(View.VISIBLE);
            centerImg.setBackgroundResource(fragImg[fragId]);
            mPkGiftDialog.setOnClickListener(MyDialog3Button.Button.CENTER, new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // After dismissal, car 6's fragments are checked again. The completion dialog
                    // appears only when the set is now complete and was not complete before this
                    // grant.
                    mPkGiftDialog.dismiss();
                    // 如果所有部件收集完，则提示
                    boolean allPartsGot = true;
                    boolean[] haveFragments = PlayerInfo.getInstance().getFragments();
                    boolean[] needFragments = Init.ALL_CAR.get(6).getFragments();
                    for (int i = 0; i < haveFragments.length; i++) {
                        if (needFragments[i] && !haveFragments[i]) {
                            allPartsGot = false;
                            break;
                        }
                    }
                    if (allPartsGot && !mWasCar6Got) {
                        showAllPartsGotDialog();
                    }
                }
            });
            mPkGiftDialog.show();
        }
    }

    private void showAllPartsGotDialog(){
        mAllPartsGotDialog = new MyDialog3ButtonText(this);
        mAllPartsGotDialog.setText(getResources().getString(R.string.MESSAGE_COLLECT_FERRARI_SUCCESS));
        mAllPartsGotDialog.setOnClickListener(MyDialog3Button.Button.RIGHT, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mAllPartsGotDialog.dismiss();
                // Accepting selects car 6 and goes to car selection, closing this screen.
                PlayerInfo.getInstance().CAR_ID = 6;
                finish();
                Intent intent = new Intent(Challenge.this, SelectCar.class);
                startActivity(intent);
            }
        });
        mAllPartsGotDialog.setOnClickListener(MyDialog3Button.Button.LEFT, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mAllPartsGotDialog.dismiss();
            }
        });
        mAllPartsGotDialog.show();
    }

    
    public void onUserPresent() {
        View v = findViewById(R.id.img_enhance_romate);
        v.clearAnimation();
        // On unlock, the enhance animation is stopped, then it and the luck-draw frames restart
        // half a second later.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                showEnhanceAni();
                updateLuckDrawEntry();
            }
        },500);
    }

    private void clearAllBroadcastReceiver(){
        // Unregisters the callbacks for the request tags this screen uses.
        NetworkHelper.getSingleton().dynamicUnregisterBroadcast(4);
        NetworkHelper.getSingleton().dynamicUnregisterBroadcast(2);
        NetworkHelper.getSingleton().dynamicUnregisterBroadcast(3);
        NetworkHelper.getSingleton().dynamicUnregisterBroadcast(6);
        NetworkHelper.getSingleton().dynamicUnregisterBroadcast(10);
        NetworkHelper.getSingleton().dynamicUnregisterBroadcast(11);
        NetworkHelper.getSingleton().dynamicUnregisterBroadcast(12);
        NetworkHelper.getSingleton().dynamicUnregisterBroadcast(1302);
    }
    /**
     * The notice dialog built most recently; checked so that only one is open at a time.
     */
    private MyDialogItemNotice mMyDialogItemNotice;
    
    private void getNoticeContent() {
        // Ignored while a notice dialog is showing. Offline, an empty notice dialog opens
        // directly. Online, the account details are sent under tag 1302 and the dialog is built in
        // networkCallback; a null account sends an empty object.
        if (mMyDialogItemNotice == null || (!mMyDialogItemNotice.isShowing())) {
            boolean hasNetwork = Util.checkConnState(this);
            if (!hasNetwork) {
                String title = "";
                String content = "";
                String time = "20xx-xx-xx~20xx-xx-xx";
                MyDialogItemNotice.Builder buidler = new MyDialogItemNotice.Builder(this);
                buidler.setNegativeButton(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mMyDialogItemNotice.dismiss();
                    }
                });
                mMyDialogItemNotice = buidler.create(title, content, time);
                mMyDialogItemNotice.show();
            } else {
                AppAccount account = OwnReportHelper.getSingleton().getAccount();
                JSONObject jsonObject = new JSONObject();
                if (account != null) {
                    try {
                        jsonObject.put("app", account.getAppId());
                        jsonObject.put("mkt", account.getMarketId());
                        jsonObject.put("usr", account.getUserId());
                        jsonObject.put("lv", account.getUserLv());
                        jsonObject.put("yys", account.getYys());
                        jsonObject.put("net", account.getNetType());
                        jsonObject.put("tim", account.getRegTime());
                        jsonObject.put("flg", "1");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                NetworkHelper.getSingleton().requestByGet(jsonObject, 1302);
                NetworkHelper.getSingleton().dynamicRegisterBroadcast(1302, networkCallback);
            }
        }
    } 
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("===googlePay===", "==googlePay==支付回调==Challenge==onActivityResult== ==requestCode=="+requestCode+" ==resultCode==" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1000 is the share screen started by toShare. On RESULT_OK the player gains
        // 10000000 money, 2 speed-up items and 2 missiles, and the money display is refreshed.
        if (resultCode == RESULT_OK) {
            if (1000 == requestCode) {
                int giveGold = 10000000;
                PlayerInfo.getInstance().setMoney(PlayerInfo.getInstance().getMoney() + giveGold);
                PlayerInfo.getInstance().setItemSpeedUp(PlayerInfo.getInstance().getItemSpeedUp() + 2);
                PlayerInfo.getInstance().setItemMissile(PlayerInfo.getInstance().getItemMissile() + 2);
                updateMoney();
            }
        }
    }
}
