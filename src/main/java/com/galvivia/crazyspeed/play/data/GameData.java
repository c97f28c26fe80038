/*
 * Bundles what a race needs: the equipped car and skill tree, the race descriptor, the big-gold
 * flag and the console. It is passed between Android components as a Parcelable. create fills it
 * from the PlayerInfo singleton. writeToParcel and CREATOR must handle the fields in exactly the
 * same order, and both include the multiplayer and challenge data only when the race mode is
 * MULIT.
 */
package com.galvivia.crazyspeed.play.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvivia.crazyspeed.config.Console;
import com.galvivia.crazyspeed.view2d.challenge.ChallengeRaceInfo;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.util.Util;
import com.belletra.f3d.debug.Debug;

public class GameData implements Parcelable {
    public static final String NAME = "gameData";

    /**
     * mulitType is optional: only its first value is stored, and with no argument the descriptor's
     * mulitType keeps its initial value.
     */
    public static GameData create(RaceDescriptor.RaceMode mode, int... mulitType) {
        GameData gameData = new GameData();
        PlayerData playerData = new PlayerData();
        EquipCarInfo carInfo = new EquipCarInfo(PlayerInfo.getInstance().CAR_ID,
                Util.checkStreng(PlayerInfo.getInstance().CAR_ID));
        playerData.setEquipCarInfo(carInfo);
        playerData.setSkillTree(PlayerInfo.getInstance().skillTree);
        gameData.setPlayerData(playerData);

        // 创建赛程信息
        int cupIndex = PlayerInfo.getInstance().MAP_ID;
        int raceIndex = PlayerInfo.getInstance().MAP_ID_INDEX;
        RaceDescriptor d = new RaceDescriptor();
        d.cupIndex = cupIndex;
        d.raceIndex = raceIndex;
        d.mode = mode;
        if (mulitType != null && mulitType.length > 0) {
            d.mulitType = mulitType[0];
        }
        gameData.setRaceDescriptor(d);

        // 是否赠送金币
        gameData.setGivingBigGold(PlayerInfo.getInstance().mGoldGuide);
        // 设置命令行
        gameData.setConsole(Console.getInstance());
        return gameData;
    }
    
    
    public static final Parcelable.Creator<GameData> CREATOR = new Creator<GameData>() {
        @Override
        public GameData createFromParcel(Parcel source) {
            // CREATOR is nested in GameData, so it can reach the private constructor. Each read
            // below mirrors a write in writeToParcel, one for one.
            GameData p = new GameData();
            // A one-element array is read because writeToParcel writes the flag as a one-element
            // boolean array, and the two lengths must match.
            boolean[] b = new boolean[1];
            source.readBooleanArray(b);
            p.mGiveBigGold = b[0];
            p.mPlayerData = (PlayerData) source.readSerializable();
            p.mRaceDescriptor = (RaceDescriptor) source.readSerializable();
            p.mConsole = (Console) source.readSerializable();
            
            // mRaceDescriptor must be read first to decide whether the two MULIT-only entries
            // follow; reading them in any other mode would consume data that was never written.
            if (p.mRaceDescriptor.mode == RaceDescriptor.RaceMode.MULIT) {
                p.mMulitPlayerData = (MulitPlayerData) source.readSerializable();
                p.mChallengeRaceInfo = (ChallengeRaceInfo) source.readSerializable();
            }
            
            return p;
        }

        @Override
        public GameData[] newArray(int size) {
            return new GameData[size];
        }
    };
    
    private boolean mGiveBigGold = true; // 是否赠送大金币
    private PlayerData mPlayerData; // 玩家信息
    private RaceDescriptor mRaceDescriptor; // 比赛信息
    private Console mConsole; // 命令行
    
    /** 联机比赛数据 */
    private MulitPlayerData mMulitPlayerData;
    
    /** 挑战赛数据 */
    private ChallengeRaceInfo mChallengeRaceInfo;
    
    /**
     * Private, so instances come only from create or CREATOR.
     */
    private GameData() {
        
    }
    
    @Override
    public int describeContents() {
        // 0 reports that no file descriptors are among the parcelled contents.
        return 0;
    }

    public ChallengeRaceInfo getcChallengeRaceInfo() {
        return mChallengeRaceInfo;
    }

    public Console getConsole() {
        return mConsole;
    }

    public MulitPlayerData getMulitPlayerData() {
        return mMulitPlayerData;
    }
    
    public PlayerData getPlayerData() {
        return mPlayerData;
    }

    public RaceDescriptor getRaceDescriptor() {
        return mRaceDescriptor;
    }


    public boolean isGivingBigGold() {
        return mGiveBigGold;
    }
    public void setcChallengeRaceInfo(ChallengeRaceInfo mChallengeRaceInfo) {
        this.mChallengeRaceInfo = mChallengeRaceInfo;
    }
    
    public void setConsole(Console console) {
        mConsole = console;
    }

    public void setGivingBigGold(boolean isGiving) {
        mGiveBigGold = isGiving;
    }

    public void setMulitPlayerData(MulitPlayerData mulitPlayerData) {
        this.mMulitPlayerData = mulitPlayerData;
    }
    
    public void setPlayerData(PlayerData data) {
        mPlayerData = data;
    }

    public void setRaceDescriptor(RaceDescriptor raceDescriptor) {
        mRaceDescriptor = raceDescriptor;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes defines the parcel layout that createFromParcel reads back.
        dest.writeBooleanArray(new boolean[]{mGiveBigGold});
        dest.writeSerializable(mPlayerData);
        dest.writeSerializable(mRaceDescriptor);
        dest.writeSerializable(mConsole);
        
        // A null mRaceDescriptor makes this throw NullPointerException, so the descriptor must be
        // set before parcelling; create always sets it.
        if (mRaceDescriptor.mode == RaceDescriptor.RaceMode.MULIT) {
            Debug.assertNotNull(mMulitPlayerData);
            dest.writeSerializable(mMulitPlayerData);
            dest.writeSerializable(mChallengeRaceInfo);
        }
    }
}
