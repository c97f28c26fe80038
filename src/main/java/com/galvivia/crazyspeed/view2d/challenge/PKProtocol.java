/*
 * Holds the constants the challenge code uses to talk to the PK server and to save results
 * locally. These are a MessageTag enum mapping each request kind to an integer code, status codes
 * for replies, field-name keys for reply messages, command values and local file names. Nothing
 * here holds state or does anything beyond returning those fixed values.
 */
package com.galvivia.crazyspeed.view2d.challenge;

public class PKProtocol
{
    /**
     * Codes are set explicitly, so reordering entries does not change getCode(); the values 7 to 9
     * are not assigned.
     */
    public enum MessageTag
    {
        MSG_CONNECT_SERVER(1), MSG_GET_CHALLENGE_LIST(2), MSG_CHECK_CAN_PK(3), MSG_CHANGE_NAME(4), MSG_SEND_PK_RESULT(5), MSG_REVENGE(6), MSG_GET_TASKS(10), MSG_GET_TASKS_RANKING(
                11), MSG_GET_NEW_TASKS_NUM(12);
        private int code;

        private MessageTag(int code)
        {
            this.code = code;
        }

        public int getCode()
        {
            return code;
        }
    }

    /**返回的消息状态码 -1到19*/
    public static final int ERR_ConnectServerFail = -1;//连接服务器失败,网络异常等
    /**
     * Connection success is 1, distinct from ERR_NO_ERROR (0), which marks a successful exchange
     * with no error.
     */
    public static final int ERR_ConnectServerSuccessful = 1;//连接服务器成功
    public static final int ERR_NO_ERROR = 0;//服务器交互成功,无返回错误
    public static final int ERR_NO_SUCH_PLAYER = 12;//查询某玩家时玩家id不存在
    public static final int ERR_NO_TARGET = 13;//发起挑战的目标不存在
    public static final int ERR_TARGT_IN_RACING = 14;//发起挑战的目标正在竞速中
    public static final int ERR_SERVER_ERROR = 19;//服务器错误

    /**返回的消息内的键字段*/
    public static final String KEY_CMD = "cmd";//操作命令
    /**
     * Holds the same value "type" as KEY_AWARDS_TYPE, so the two cannot be told apart by key
     * alone.
     */
    public static final String KEY_PK_TYPE = "type";//PK类型
    public static final String KEY_RETURN_CODE = "code";//返回的错误码
    public static final String KEY_CAN_PK = "state"; // 检测自己是否能PK
    /**
     * Same value as FILE_TOP; this one names a reply field, while FILE_TOP names a local file.
     */
    public static final String KEY_TOP_LIST = "top";
    public static final String KEY_BEFORE_LIST = "before";
    public static final String KEY_RANK_DOWN = "rankdown"; // 掉出排行榜
    public static final String KEY_PK_RESULT = "win";
    public static final String KEY_WHO = "who";
    public static final String KEY_PK_ID = "pkid";
    public static final String KEY_FAULT_TP = "faultTP";
    public static final String KEY_PRE_RANK = "prank";
    public static final String KEY_RANK = "rank";
    public static final String KEY_TARGET_RANK = "targetrank";
    public static final String KEY_ID = "id";
    public static final String KEY_USER_NAME = "username";
    public static final String KEY_NAME = "name";
    public static final String KEY_CAR_ENHANCED = "grade";
    public static final String KEY_CAR_INDEX = "car";
    public static final String KEY_ACC_NUM = "accNum";
    public static final String KEY_BE_CHALLENGED_AND_LOST = "lastwin";
    public static final String KEY_IS_PLAYER = "me"; // 查询排行榜时是否为自己的标志
    public static final String KEY_REVENGE = "revenge";
    public static final String KEY_ITEMS = "equipItems";
    public static final String KEY_POWER = "power";
    public static final String KEY_SKILL = "skills";
    public static final String KEY_SPECIAL_ATTR = "specialattr";
    public static final String KEY_TASKS_LIST = "tskLst";
    public static final String KEY_AWARDS = "awards";
    public static final String KEY_AWARDS_TYPE = "type";
    public static final String KEY_AWARDS_NUM = "num";
    public static final String KEY_LAST_TASKS_TIME = "tskTim";
    public static final String KEY_TASK_RESULT = "tskRst";
    public static final String KEY_TASK_NUM = "tskNum";
    public static final String KEY_IS_PKING = "ispk"; // 当前玩家是否在pk中

    // 操作命令
    public static final String CMD_GET_CHALLENGE_LIST = "0";
    public static final String CMD_CHECK_CAN_PK = "2";
    public static final String CMD_UPLOAD_RESULT = "3";
    public static final String CMD_CHANGE_NAME = "4";

    public static final int CMD_REVENGE = 6;
    public static final String REVENGE_ID = "revenge_id";

    // 本地保存
    public static final String FILE_TOP = "top";
    public static final String FILE_BEFORE = "before";
    public static final String FILE_PK_RESULT = "pkresult";
    public static final String FILE_REVENGE = "revenge";
}
