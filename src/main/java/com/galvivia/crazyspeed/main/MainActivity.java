/*
 * Drives the game's main menu screen. Each public method taking a View is a button handler: it
 * plays the click sound, sets Init.DontPauseBGMusic so background music keeps going across the
 * switch, and opens another screen. onCreate runs process-wide setup once, guarded by the static
 * mHasInited, then builds the layout, shows gifts and starts update checks. onResume refreshes the
 * voice icon, gift button and exchange button from PlayerInfo and online config. Leaving goes
 * either through Fee's exit or through a confirm dialog, then exitNotice, then doExit, which ends
 * the process.
 */
package com.galvivia.crazyspeed.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.galvivia.crazyspeed.DebugMenu;
import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.config.AppConfig;
import com.galvivia.crazyspeed.config.UmengOnlineConfig;
import com.galvivia.crazyspeed.exchange.Exchange;
import com.galvivia.crazyspeed.exchange.GHExchange;
import com.galvivia.crazyspeed.report.ReportHelper;
import com.galvivia.crazyspeed.save.PersisitenceHelper;
import com.galvivia.crazyspeed.view2d.about.About;
import com.galvivia.crazyspeed.view2d.challenge.Challenge;
import com.galvivia.crazyspeed.view2d.help.Help;
import com.galvivia.crazyspeed.view2d.init2d.Init;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.set.Set;
import com.galvivia.crazyspeed.view2d.skill.ToolsEnhance;
import com.galvivia.crazyspeed.view2d.store.StoreBuyGold;
import com.galvivia.crazyspeed.view2d.util.NavigatorUtil;
import com.galvivia.crazyspeed.view2d.util.ReportTools;
import com.galvivia.crazyspeed.view2d.util.Util;
import com.galvivia.util.kuaiya.KuaiyaUtil;
import com.belletra.base.info.debug.ZLog;
import com.belletra.base.util.DateUtil;
import com.belletra.base.util.StringUtil;
import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.config.Config3D;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.belletra.gui.customview.ImageButton2;
import com.belletra.own.report.http.OwnReportHelper;
import com.belletra.thirdparty.pay.Fee;
import com.belletra.thirdparty.pay.PaySdkFactory;
import com.belletra.thirdparty.report.Report;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity
{
    /**
     * Static, so it outlives this activity instance within the process; once true, initOnlyOnce,
     * the login update and the open-game reports are skipped when the menu is recreated.
     */
    private static boolean mHasInited = false;
    private ImageButton2 exchang_btn;// 兑换按钮
    /**
     * Created in onCreate and released in onDestroy.
     */
    private Gift mGift;

    /**
     * Built lazily on the first exchange click and reused for later clicks.
     */
    private Exchange mExchange = null;

    public void about(View view)
    {
        SoundPlayer.getSingleton().playSound(R.raw.btn_voice);
        Init.DontPauseBGMusic = true;
        Util.startActivity(this, About.class);
    }

    public void beginGame(View view)
    {
        SoundPlayer.getSingleton().playSound(R.raw.btn_voice);
        Init.DontPauseBGMusic = true;
        // Disabling the button before finishing keeps a second tap from starting another Challenge
        // while this screen closes.
        view.setEnabled(false);
        // Finishing before starting Challenge removes this instance from the back stack, so
        // leaving the game does not return to it.
        finish();
        Intent intent = new Intent(getApplicationContext(), Challenge.class);
        startActivity(intent);

    }

    public void showYouMiVedio(View v) {
        super.showYouMiVedio(this, R.string.youmi_wifi, v);
    }

    public void exchange(View v) {
        if (mExchange == null) {
            mExchange = new GHExchange(this);
        }
        mExchange.show();
    }

    /**
     * Does nothing until onCreate has looked up the button; GONE also frees the button's layout
     * space.
     */
    public void refreshExchange(boolean bShow) {
        if (exchang_btn != null) {
            int visibility = View.GONE;
            if (bShow) {
                visibility = View.VISIBLE;
            }
            exchang_btn.setVisibility(visibility);
        }
    }



    public void exit(View view)
    {
        SoundPlayer.getSingleton().playSound(R.raw.btn_voice);
        // With this flag set, Fee handles the whole exit; otherwise the confirm dialog in exit()
        // is shown.
        if (AppConfig.DianXi_AiYouXi_Exit) {
            Fee.getSingleton().exit(this);
        } else {
            this.exit();
        }
    }

    public void help(View view)
    {
        SoundPlayer.getSingleton().playSound(R.raw.btn_voice);
        Init.DontPauseBGMusic = true;
        Util.startActivity(this, Help.class);
    }

    /**
     * Turning sound off stops and disables both music and effects. Turning it on re-enables them
     * and restarts the 2D background music. Init.save stores the new state either way.
     */
    public void mainVoice(View view)
    {
        ImageView btn = (ImageView) view;
        if (PlayerInfo.getInstance().isVoiceEnable)
        {
            PlayerInfo.getInstance().isVoiceEnable = false;
            AudioPlayer.getSingleton().stop();
            AudioPlayer.getSingleton().disable();
            SoundPlayer.getSingleton().stopAllSound();
            SoundPlayer.getSingleton().disableSound();
            btn.setImageResource(R.drawable.main_voice_off);
        }
        else
        {
            PlayerInfo.getInstance().isVoiceEnable = true;
            AudioPlayer.getSingleton().enable();
            ActivityShare.playBGMusic2D();
            SoundPlayer.getSingleton().enableSound();
            btn.setImageResource(R.drawable.main_voice_on);
        }
        Init.save(this);
    }

    public void mainMore(View view)
    {
        // The platform's more-games view is always opened; Fee's own view is opened as well only
        // when the flag is set.
        Fee.getSingleton().getPlatform().viewMoreGames(this);
        if (AppConfig.DianXi_AiYouXi_Show_More_Game) {
            Fee.getSingleton().viewMoreGames(this);
        }
    }

    /**
     * The back key follows the same path as the exit button, minus the click sound.
     */
    @Override
    public void onBackPressed()
    {
        this.exit();
    }

    private DebugMenu mDebugMenu;

    /**
     * Returning false keeps the options menu from being shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return false;
    }

    /**
     * Returning false leaves every item unhandled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return false;
    }

    @Override
    public void openOptionsMenu()
    {
        super.openOptionsMenu();
    }

    /**
     * Unlike about and help, this closes the menu after opening Set.
     */
    public void set(View view)
    {
        SoundPlayer.getSingleton().playSound(R.raw.btn_voice);
        Init.DontPauseBGMusic = true;
        Util.startActivity(this, Set.class);
        finish();
    }

    public void skill(View view)
    {
        SoundPlayer.getSingleton().playSound(R.raw.btn_voice);
        Init.DontPauseBGMusic = true;
        Intent intent = new Intent(getApplicationContext(), ToolsEnhance.class);
        startActivity(intent);
    }

    public void store(View view)
    {
        SoundPlayer.getSingleton().playSound(R.raw.btn_voice);
        Init.DontPauseBGMusic = true;
        Intent intent = new Intent(getApplicationContext(), StoreBuyGold.class);
        startActivity(intent);
    }

    /**
     * Only request code 1 is handled, and it is treated as an exit request; results for other
     * codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.e("==支付==", "==支付==Pay==支付pay===MainActivity ==onActivityResult==" + " ==requestCode==" + requestCode + " ==resultCode==" + resultCode);
        if (requestCode == 1) {
            if (AppConfig.DianXi_AiYouXi_Exit) {
                Fee.getSingleton().exit(this);
            } else {
                doExit();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Free_To_Date is copied into StringUtil here because isExpire reads it later in this same
        // method.
        Config3D.debug = false;

        Debug.startProfiling("MainActivity onCreate");
        StringUtil.Free_To_Date = AppConfig.Free_To_Date;

        super.onCreate(savedInstanceState);
        if (!mHasInited)
        {
            initOnlyOnce();
            mHasInited = true;

            {
                PersisitenceHelper persisitenceHelper = PersisitenceHelper.getSingleton();
                // Records a login under today's behaviour id, narrowed to int by the cast.
                persisitenceHelper.updateLogin((int) persisitenceHelper.getUserBehaviorTodayId());
            }
            // The credentials are assigned before Fee.initYouMi is called.
            StringUtil.YOUMI_ID = AppConfig.YOUMI_ID;
            StringUtil.YOUMI_SECRECT = AppConfig.YOUMI_SECRECT;
            Fee.getSingleton().initYouMi(this);

            StringUtil.PayMethod = AppConfig.PayMethod;

            String umeng_channel = getResources().getString(R.string.umeng_channel);
            String channel_id = getResources().getString(R.string.plugin_id);
            ReportTools.getInstance().doOpenGame(getApplicationContext());
            ReportTools.getInstance().setStartGameTime();
        }

        // Keeps the screen from dimming while the menu is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.main_activity);

        exchang_btn = (ImageButton2) findViewById(R.id.exchang_btn);

        View more = findViewById(R.id.main_more);
        // Hidden by default and shown only when the flag is set; INVISIBLE keeps its place in the
        // layout.
        more.setVisibility(View.INVISIBLE);
        if (AppConfig.DianXi_AiYouXi_Show_More_Game)
            more.setVisibility(View.VISIBLE);

        mGift = new Gift(this);
        mGift.showNewPlayerGift();
        mGift.showNromalGift();
        ZLog.d("ledou", "give7DayGift onCreate");
        // The 7-day gift is skipped only when the pay type is FREE and the free period has ended.
        // For example, FREE with a Free_To_Date already passed skips it, while any other pay type
        // always shows it, whatever the date.
        if (!(Fee.getSingleton().getType().compareTo(PaySdkFactory.PaySdkType.FREE) == 0 && isExpire())) {
            mGift.show7DaysGift();
        }

        Debug.endProfiling("MainActivity onCreate");

        // Also called from onResume. Calling it here sets the click listener as soon as the layout
        // exists.
        updateNewPlayerGift();

        // 友盟不统计Activity页面
        MobclickAgent.openActivityDurationTrack(false);

        // The device JSON is only logged here.
        String device = getDeviceInfo(this);
        Log.d("device", String.valueOf(device));

        com.umeng.update.UmengUpdateAgent.setDefault();
        // Update prompts are also shown on mobile data, not only on Wi-Fi.
        com.umeng.update.UmengUpdateAgent.setUpdateOnlyWifi(false); // 非Wi-Fi网络下也进行更新提醒
        com.umeng.update.UmengUpdateAgent.update(this);

        super.showYouMiVedioButton(this);

        // Runs on every onCreate, not only the first one, so the counters it resets start again at
        // zero each time the menu is created.
        initYouMiData();
        KuaiyaUtil.doAction(getApplicationContext(), "3dCrazySpeed", 6);
    }

    /**
     * Builds a JSON object holding the Wi-Fi MAC and a device_id. The id falls back from the
     * telephony device id to the MAC, then to ANDROID_ID, whenever the previous one is empty. Any
     * exception is printed and null is returned.
     */
    public static String getDeviceInfo(Context context) {
        try{
            org.json.JSONObject json = new org.json.JSONObject();
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);

            String device_id = tm.getDeviceId();

            android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);

            if( TextUtils.isEmpty(device_id) ){
                device_id = mac;
            }

            if( TextUtils.isEmpty(device_id) ){
                device_id = android.provider.Settings.Secure.getString(context.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);
            }

            json.put("device_id", device_id);

            return json.toString();
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (mGift != null)
        {
            mGift.destroy();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The memory-limit report is sent only while the new-player flag is set.
        if(isNewPlayer())
            ReportHelper.reportMemoryLimit(this);

        updateMainVoice();
        updateNewPlayerGift();

        // The button shows only when the online value is exactly "open"; null or any other value
        // hides it.
        String exchange_toggle = UmengOnlineConfig.getExchangeConfig(this);
        refreshExchange(exchange_toggle != null && exchange_toggle.compareTo("open") == 0);
    }

    /**
     * System.exit ends the process after finish, so static state such as mHasInited starts fresh
     * on the next launch.
     */
    private void doExit()
    {
        AudioPlayer.getSingleton().destory();
        finish();
        System.exit(0);
    }

    /**
     * Confirm goes on to exitNotice and the exit report; cancel only dismisses the dialog.
     */
    private void exit()
    {
        if (AppConfig.DianXi_AiYouXi_Exit) {
            Fee.getSingleton().exit(this);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setNegativeButton(getResources().getString(R.string.BUTTON_CANCEL),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setMessage(getResources().getString(R.string.MESSAGE_GAME_EXIT));
            builder.setNeutralButton(getResources().getString(R.string.BUTTON_CONFIRM),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            exitNotice();
                            ReportTools tools = ReportTools.getInstance();
                            tools.doExitGame(MainActivity.this, "4");
                        }
                    });

            builder.create().show();
        }
    }

    /**
     * Shows the minutes left until a 60-minute re-login gift. For example, a last login 25 minutes
     * ago gives iret 25, and 35 is shown. If no login is recorded (start 0), iret is forced to 0
     * and 60 is shown. Integer division truncates, so 89 seconds count as 1 minute. The dialog
     * cannot be cancelled, so its button is the only way out: it pauses reporting, saves, then
     * calls doExit.
     */
    private void exitNotice()
    {
        long start = PlayerInfo.getInstance().mLastLoginDate;
        long end = new Date().getTime();
        long iret = (end - start) / 1000 / 60;
        if (start == 0)
            iret = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(String.format(
                getResources().getString(R.string.MESSAGE_GIFT_BYRELOGIN), 60 - iret));
        builder.setPositiveButton(getResources().getString(R.string.BUTTON_CONFIRM),
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        Report.base.onPause(MainActivity.this);
                        Init.save(getApplicationContext());
                        doExit();
                    }
                });

        Dialog d = builder.create();
        d.setCancelable(false);
        d.show();
    }

    private void initOnlyOnce()
    {
        if (isNewPlayer())
        {
            WLog.d("new player");
        }
    }

    /**
     * New-player status is read from the mNewPlayerGift flag.
     */
    private boolean isNewPlayer()
    {
        return PlayerInfo.getInstance().mNewPlayerGift;
    }

    private void showDebugButton()
    {
        Button btnDebug = (Button) findViewById(R.id.btnDebug);
        btnDebug.setVisibility(View.VISIBLE);
        btnDebug.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                openOptionsMenu();
            }
        });
    }

    private void updateMainVoice()
    {
        ImageView btn = (ImageView) findViewById(R.id.main_voice);
        if (PlayerInfo.getInstance().isVoiceEnable)
        {
            btn.setImageResource(R.drawable.main_voice_on);
        }
        else
        {
            btn.setImageResource(R.drawable.main_voice_off);
        }
    }

    /**
     * Once getBuyNewPlayerGift is above 0, the first-recharge button switches to the store image
     * and background. Its click opens the store in both cases.
     */
    private void updateNewPlayerGift()
    {
        ImageButton BuyNewPlayerGift = (ImageButton) findViewById(R.id.btnFirstRecharge);
        if (PlayerInfo.getInstance().getBuyNewPlayerGift() > 0)
        {
            BuyNewPlayerGift.setImageResource(R.drawable.main_shangcheng);
            BuyNewPlayerGift.setBackgroundResource(R.drawable.main_btn_bg);
        }

        BuyNewPlayerGift.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                NavigatorUtil.goToStore(MainActivity.this);
            }
        });

    }

    /**
     * Resets the play and video counters to zero, checks network info, then runs KeyThread's run
     * on a new wrapping Thread instead of starting KeyThread itself.
     */
    public void initYouMiData(){
        StringUtil.setPlayTimes(0);
        StringUtil.setYouMiVedioTimes(0);
        OwnReportHelper.getSingleton().checkNetworkInfo(this);
        KeyThread keythread = new KeyThread(this);
        Thread thread = new Thread(keythread);
        thread.start();
    }

    /**
     * Applies a daily cap of 2 video views. reset stays true only when a login date is stored and
     * DateUtil.daysOfToday returns 0 or less for it; only then is the stored count restored. For
     * example, a stored count of "2" on a same-day login sets the counter to 2 and turns the video
     * off, while a positive day value ignores the stored count and keeps isTrue. The result is
     * pushed to StringUtil and the video button is refreshed.
     */
    private void initYouMiShiPing(boolean isTrue){
        AppConfig.SHOW_YOUMI_VEDIO = isTrue; // 是否显示 视频
        //视频接口 开始 -- 每天允许显示2次。
        SharedPreferences sp = this.getSharedPreferences(
                "reward7day", Context.MODE_PRIVATE);
        String youmi_times = sp.getString(StringUtil.YOUMI_VIDEO_TIMES_STRING, null);// 有米显示次数
        String login_date = sp.getString("login", null); // 获得 上次登录 时间
        boolean reset = true;
        if (login_date == null) {
            reset = false;
        } else {
            int days = DateUtil.daysOfToday(login_date);
            if (days > 0) {
                reset = false;
            }
        }
        // 如果 上次登录 时间 没有超过1天，并且 有米显示次数 已记录
        if (youmi_times != null && reset) {
            StringUtil.setYouMiVedioTimes(StringUtil.stringToInt(youmi_times));
            if ((StringUtil.stringToInt(youmi_times) >= 2)) {
                AppConfig.SHOW_YOUMI_VEDIO = false;
            }
        }
        StringUtil.setYouMiVedio(AppConfig.SHOW_YOUMI_VEDIO);
        super.showYouMiVedioButton(this);
        //视频接口 结束
    }

    /**
     * Copies the flag into AppConfig and StringUtil.
     */
    private void initYouMiChaPing(boolean isTrue){
        AppConfig.SHOW_YOUMI_CHAPING = isTrue; // 是否显示 插屏
        StringUtil.setYouMiShowSpot(AppConfig.SHOW_YOUMI_CHAPING);
    }

    /**
     * Copies the flag into AppConfig and StringUtil.
     */
    private void initYouMiJiFen(boolean isTrue){
        AppConfig.SHOW_YOUMI_JIFEN = isTrue; // 是否显示 积分墙
        StringUtil.setYouMiJiFen(AppConfig.SHOW_YOUMI_JIFEN);
    }

    /**
     * Holds the activity passed from initYouMiData. run prints a line and builds a local array of
     * the keys chaping, shiping and jifen.
     */
    public class KeyThread extends Thread{
        private Activity mActivity;
        public KeyThread(Activity activity){
            mActivity = activity;
        }

        public void run(){
            System.out.println("hello ");
            Activity activity = this.mActivity;
            String[] keys = {"chaping", "shiping", "jifen"};
        }
    }

    /**
     * Returns true when the "all" entry or this channel's entry is either "all" or equal to the
     * installed versionName, and the "all" entry is checked first. For example, {"all":"1.2"} with
     * versionName 1.2 returns true. Parse or package lookup errors are printed and false is
     * returned.
     */
    boolean parseJson(String values){
        boolean result = false;
        String channel = getResources().getString(R.string.umeng_channel);
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = pi.versionName;
            try {
                JSONObject json = new JSONObject(values);
                if (json.has("all")) {
                    String str = json.getString("all");
                    if (str.compareTo("all") == 0 || versionName.compareTo(str) == 0)
                        return true;
                }
                if (json.has(channel)) {
                    String str = json.getString(channel);
                    if (str.compareTo("all") == 0 || versionName.compareTo(str) == 0)
                        return true;
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The yyyy-MM-dd date parses to midnight at the start of that day, so the free period counts
     * as expired for the whole of that day and afterwards.
     */
    private boolean isExpire(){
        Date expireDate = null;
        try {
            expireDate = new SimpleDateFormat("yyyy-MM-dd").parse(StringUtil.Free_To_Date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date now = new Date();
        if(now.after(expireDate)) return true;
        return false;
    }

}
