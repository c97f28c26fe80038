/*
 * Defines the integer message codes used for race control. They cover pause, resume and restart,
 * returning to menu screens, buying and using items, starting and finishing a race, camera pause
 * and resume, item cooldown, the pause of the player car, task success and gold pickups. Each code
 * is distinct, so a handler can switch on it.
 */
package com.galvivia.crazyspeed.constant;

public class MessageHead {

    public static final int MSG_PAUSE_GAME = 3400;
    public static final int MSG_RESUME_GAME = 3401;
    public static final int MSG_RESTART_GAME = 3402;
    public static final int MSG_RETURN_TO_SECLECT_MAP = 3403;
    public static final int MSG_RETURN_TO_ENCHANCE_CAR = 3404;
    public static final int MSG_RETURN_TO_SECLECT_CAR = 3405;

    public static final int MSG_ENTRY_RACE = 3406;
    public static final int MSG_RETURN_TO_ENCHANCE_SKILL = 3407;
    public static final int MSG_RETURN_TO_CHALLENGE = 3408;
    public static final int MSG_RETURN_TO_RENVENGE = 3409;

    public static final int MSG_BUY_ITEM_IN_RACE = 4200;

    // 使用道具
    public static final int MSG_USE_ITEM = 4000;

    // 开始比赛
    public static final int MSG_START_RACE = 3501;

    // 结束比赛
    public static final int MSG_FINISHING_RACE = 3502;

    // 真正的结束比赛
    public static final int MSG_FINISH_RACE = 3503;
    // 比赛操作方式改变
    public static final int MSG_SWITCH_OPERATION_MODE = 3500;

    // 暂停三维摄象机
    public static final int MSG_PAUSE_CAMERA = 4300;
    // 恢复三维摄象机
    public static final int MSG_RESUME_CAMERA = 4301;

    // 是否显示暂停菜单的参数
    public static final int MSG_ARG_SHOW_PAUSE_MENU = 1;
    /**
     * Pairs with MSG_ARG_SHOW_PAUSE_MENU as the 0 or 1 argument that says whether a pause shows
     * its menu.
     */
    public static final int MSG_ARG_DONT_SHOW_PAUSE_MENU = 0;

    // 填充道具CD时间
    public static final int MSG_FILL_ITEM_CD = 3600;

    // 暂停玩家车(赛车轨迹时间系统)
    public static final int MSG_PAUSE_PLAYER_CAR = 3801;

    // 完成任务
    public static final int MSG_TASK_SUCCESS = 3700;
    public static final int MSG_COLLISION_GOLD = 4104;

    public static final int MSG_GOLD_ADD_RACE_TIME = 4105;

}
