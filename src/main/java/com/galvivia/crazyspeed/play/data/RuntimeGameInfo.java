/*
 * Holds per-race runtime state as one shared instance. createInstance builds it once from the
 * activity and GameData, and getInstance returns it, throwing until that has happened. The
 * constructor loads car, AI, camera and control settings through ConfigFile and wraps the race
 * descriptor in a RaceInfo. Only multiplayer races also keep opponent data and challenge info. The
 * config getters reload the whole file when their value is null, and clear drops the instance so
 * the next createInstance builds a new one.
 */
package com.galvivia.crazyspeed.play.data;

import android.app.Activity;

import com.galvivia.crazyspeed.view2d.challenge.ChallengeRaceInfo;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.ZLog;

public class RuntimeGameInfo {
    private static RuntimeGameInfo mInstance;
    /**
     * These config values are static, so they outlive clear(); a rebuilt instance still re-reads
     * them in its constructor.
     */
    private static CarData mCarData;
    private static CameraConfigManager mCameraConfigManager;
    private static ControlConfig mControlConfig;

    /**
     * While an instance exists, later calls are ignored even if they pass different data, so
     * clear() must run before a rebuild.
     */
    public static void createInstance(Activity gameActivity, GameData data) {
        if (mInstance == null) {
            mInstance = new RuntimeGameInfo(gameActivity, data);
        }
    }

    public static RuntimeGameInfo getInstance() {
        if (mInstance == null) {
            throw new RuntimeException("需要先调用RuntimGameInfo.createInstance()!");
        }
        return mInstance;
    }

    public static boolean isOK() {
        return mInstance != null;
    }

    public static void logMulitPlayerData(MulitPlayerData data) {
        ZLog.d("mulit", "-------------------");
        ZLog.d("mulit", "car index: " + data.getEquipCarInfo().getCarIndex());
        ZLog.d("mulit", "car enhanced: " + data.getEquipCarInfo().isEnhanced());
        data.getEquipItemInfo().log("mulit");
        data.getSkillTree().log("mulit");
    }

    private Activity activity;
    private MulitPlayerData mMulitPlayerData;
    private PlayerData mPlayerData;
    private AiData[] mAiData;
    private RaceInfo mRaceInfo;
    private ChallengeRaceInfo mChallengeRaceInfo;

    private RuntimeGameInfo(Activity gameActivity, GameData data) {
        activity = gameActivity;
        mPlayerData = data.getPlayerData();
        // This must come after the activity assignment, because readConfigFile takes the
        // application context from that activity.
        readConfigFile();
        mRaceInfo = new RaceInfo(data.getRaceDescriptor());
        // 联机赛，需要保存额外的对手数据
        if (mRaceInfo.getRaceDescriptor().mode == RaceDescriptor.RaceMode.MULIT) {
            // Outside MULIT mode these two fields stay null, so getcChallengeRaceInfo returns null
            // and getMulitPlayerData trips its not-null assertion.
            mMulitPlayerData = data.getMulitPlayerData();
            mChallengeRaceInfo = data.getcChallengeRaceInfo();
            Debug.assertNotNull(mMulitPlayerData);
            Debug.assertNotNull(mChallengeRaceInfo);
        }
    }

    private void readConfigFile() {
        // Each call builds a new ConfigFile and replaces all four values, so a lazy getter that
        // finds one of them null refreshes the others too.
        ConfigFile configFile = new ConfigFile(this.activity.getApplicationContext());
        mCarData = configFile.getCarData();
        mAiData = configFile.getAiData();
        mCameraConfigManager = configFile.getCameraConfigManager();
        mControlConfig = configFile.getControlConfig();
    }

    /**
     * The multiplayer data and config fields are left set; after this, isOK() is false and
     * getInstance throws until createInstance runs again.
     */
    public void clear() {
        activity = null;
        mPlayerData = null;
        mRaceInfo = null;
        mInstance = null;
    }

    public CameraConfigManager getCameraConfigManager() {
        if (mCameraConfigManager == null)
            readConfigFile();
        return mCameraConfigManager;
    }

    public CarData getCarData() {
        if (mCarData == null)
            readConfigFile();
        return mCarData;
    }

    public ChallengeRaceInfo getcChallengeRaceInfo() {
        return mChallengeRaceInfo;
    }

    public ControlConfig getControlConfig() {
        if (mControlConfig == null)
            readConfigFile();
        return mControlConfig;
    }

    public Activity getGameActivity() {
        Debug.assertNotNull(activity);
        return activity;
    }

    public MulitPlayerData getMulitPlayerData() {
        Debug.assertNotNull(mMulitPlayerData);
        return mMulitPlayerData;
    }

    public PlayerData getPlayerData() {
        Debug.assertNotNull(mPlayerData);
        return mPlayerData;
    }

    public AiData[] getAiData() {
        if (mAiData == null) {
            readConfigFile();
        }
        return this.mAiData;
    }

    public RaceInfo getRaceInfo() {
        return mRaceInfo;
    }
}
