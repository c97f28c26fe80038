/*
 * Builds PacketHeader messages with JSON or plain-text bodies and parses received ones back into
 * user handles, grant results, commands, group messages and text. Every builder goes through
 * buildPacket, which encodes the text with the platform default charset and stamps it from one
 * shared sequence counter. The integer type set there is what a receiver uses to pick the matching
 * parse method. Each parser rejects a null body and wraps JSON failures in MessageException, so
 * callers handle a single checked exception type. Grant packets also record, through setLastCmd,
 * the type of the request they answer.
 */
package com.brivanix.sdk.core;

import android.text.TextUtils;

import com.brivanix.sdk.api.DmFspMsg;
import com.brivanix.sdk.api.DmUserHandle;
import com.brivanix.sdk.api.DmWlanUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageCodec {

    /**
     * Shared by every builder, so sequence numbers rise across all packet types together; the
     * first packet built gets 0.
     */
    private static int messageSeq = 0;

    private static PacketHeader buildPacket(int msgType, String content, String to) {
        byte[] body = null;
        if (content != null) {
            // Uses the default charset, and the parsers decode with new String(data), so both ends
            // need the same default charset to read each other's bodies.
            body = content.getBytes();
        }
        return new PacketHeader(msgType, messageSeq ++, body, to);
    }

    public static PacketHeader loginPacket(DmUserHandle user) {
        return buildPacket(5, user.toString(), null);
    }

    /**
     * userList is read only when isGranted is true, so it may be null for a denial.
     */
    public static PacketHeader grantPacket(boolean isGranted,
                                                  int reason, List<DmUserHandle> userList) throws JSONException {
        JSONObject content = new JSONObject();
        if (isGranted) {
            JSONArray jsons = new JSONArray();
            for (DmUserHandle tmpUser : userList) {
                // Each user is stored as its JSON text, a string inside the array, which is why
                // parseGrantResponse parses each element again with new JSONObject.
                jsons.put(tmpUser.toString());
            }
            content.put("userList", jsons);
        }
        content.put("isGranted", isGranted);
        content.put("reason", reason);
        PacketHeader msgPacket;
        // A granted reply uses type 2 and a denied one type 1. buildWlanGrantPacket uses the same
        // pair and is told apart by lastCmd 12 instead of 5.
        if (isGranted) {
            msgPacket = buildPacket(2, content.toString(), null);
        } else {
            msgPacket = buildPacket(1, content.toString(), null);
        }
        // Marks this reply as the answer to type 5, the type loginPacket uses.
        msgPacket.setLastCmd(5);
        return msgPacket;
    }

    public static PacketHeader confirmLoginPacket() throws JSONException {
        JSONObject content = new JSONObject();
        content.put("command", "ConfirmLogin");
        return buildPacket(10, content.toString(), null);
    }

    public static PacketHeader logoutPacket(DmUserHandle user) throws JSONException {
        JSONObject content = new JSONObject();
        content.put("command", "Logout");
        content.put("commandContent", user.toJson());
        return buildPacket(10, content.toString(), null);
    }

    /**
     * Both heartbeat packets carry maxMissHeartBeat 4, but parseCommand reads that field only for
     * ClientHeartBeat.
     */
    public static PacketHeader hostHeartbeatPacket(DmUserHandle user) throws JSONException {
        JSONObject content = new JSONObject();
        content.put("command", "HostHeartBeat");
        content.put("maxMissHeartBeat", 4);
        content.put("commandContent", user.toJson());
        return buildPacket(10, content.toString(), null);
    }

    public static PacketHeader clientHeartbeatPacket(DmUserHandle user) throws JSONException {
        JSONObject content = new JSONObject();
        content.put("command", "ClientHeartBeat");
        content.put("maxMissHeartBeat", 4);
        content.put("commandContent", user.toJson());
        return buildPacket(10, content.toString(), null);
    }

    public static PacketHeader notifyPacket(String message) {
        // A null argument throws NullPointerException here, before buildPacket's null check can
        // let an empty body through.
        return buildPacket(4, message.toString(), null);
    }

    public static PacketHeader messagePacket(String notification) {
        return buildPacket(7, notification.toString(), null);
    }

    public static PacketHeader textPacket(String content) {
        return buildPacket(11, content.toString(), null);
    }

    public static PacketHeader buildWlanUserPacket(DmWlanUser user) {
        return buildPacket(12, user.toString(), null);
    }

    public static PacketHeader buildWlanGrantPacket(DmWlanUser user, boolean isGranted, int reason) throws JSONException {
        JSONObject content = new JSONObject();
        content.put("user", user.toString());
        content.put("isGranted", isGranted);
        content.put("reason", reason);
        PacketHeader msgPacket;
        if (isGranted) {
            msgPacket = buildPacket(2, content.toString(), null);
        } else {
            msgPacket = buildPacket(1, content.toString(), null);
        }
        msgPacket.setLastCmd(12);
        return msgPacket;
    }

    public static class MessageException extends Exception {

        MessageException(String message) {
            super(message);
        }
    }
    public static class WlanGrantResponse {
        public boolean isGranted;
        public int reason;
        public DmWlanUser user;
    }

    public static class GrantResponse {
        public boolean isGranted;
        public int reason;
        public List<DmUserHandle> userList;
    }

    public static class CommandMessage {
        public String command;
        public DmUserHandle user;
        public int maxMissHeartBeat;
    }

    /**
     * Expects the body to be the user JSON text that loginPacket wrote with toString.
     */
    public static DmUserHandle parseUser(PacketHeader packet) throws MessageException {
        byte[] data = packet.getBody();
        if (data == null) {
            throw new MessageException("body is empty");
        }
        String content = new String(data);
        JSONObject jsonObject = null;
        DmUserHandle user;
        try {
            jsonObject = new JSONObject(content);
            user = new DmUserHandle(jsonObject);
        } catch (JSONException e) {
            throw new MessageException(e.getMessage());
        }
        return user;
    }

    public static GrantResponse parseGrantResponse(PacketHeader packet) throws MessageException {
        byte[] data = packet.getBody();
        if (data == null) {
            throw new MessageException("body is empty");
        }
        GrantResponse result = new GrantResponse();
        String content = new String(data);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(content);
            result.isGranted = jsonObject.optBoolean("isGranted");
            result.reason = jsonObject.optInt("reason");
            if (result.isGranted) {
                // getString returns the stored array as text, which is then parsed again. A
                // granted reply without userList throws JSONException, which becomes
                // MessageException.
                JSONArray jsonArray = new JSONArray(jsonObject.getString("userList"));
                result.userList = new ArrayList<DmUserHandle>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    result.userList.add(new DmUserHandle(new JSONObject(jsonArray.getString(i))));
                }
            }
        } catch (JSONException e) {
            throw new MessageException(e.getMessage());
        }
        return result;
    }

    /**
     * An unknown command returns with only command set. maxMissHeartBeat stays 0 for every command
     * except ClientHeartBeat, and also when that field is absent.
     */
    public static CommandMessage parseCommand(PacketHeader packet) throws MessageException {
        byte[] data = packet.getBody();
        if (data == null) {
            throw new MessageException("body is empty");
        }
        CommandMessage command = new CommandMessage();
        String content = new String(data);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(content);
            command.command = jsonObject.getString("command");
            if ("Logout".equals(command.command)) {
                command.user = new DmUserHandle(jsonObject.getJSONObject("commandContent"));
            } else if ("HostHeartBeat".equals(command.command)) {
                command.user = new DmUserHandle(jsonObject.getJSONObject("commandContent"));
            } else if ("ClientHeartBeat".equals(command.command)) {
                command.user = new DmUserHandle(jsonObject.getJSONObject("commandContent"));
                command.maxMissHeartBeat = jsonObject.optInt("maxMissHeartBeat");
            }
        } catch (Exception e) {
            throw new MessageException(e.getMessage());
        }
        return command;
    }

    public static ProtocolMessage parseMessage(PacketHeader packet) throws MessageException {
        byte[] data = packet.getBody();
        if (data == null) {
            throw new MessageException("body is empty");
        }
        String content = new String(data);
        // The same text is tried as a JsonGroupMessage first and as a DmFspMsg second. The first
        // type that reports isValidMessage is returned.
        ProtocolMessage msg = new JsonGroupMessage(content);
        if (!msg.isValidMessage()) {
            // fall back to the FSP message format
            msg = new DmFspMsg(content);
            if (!msg.isValidMessage()) {
                throw new MessageException("invalid group notification");
            }
        }
        return msg;
    }

    public static DmWlanUser parseWlanUser(PacketHeader packet) throws MessageException {
        byte[] data = packet.getBody();
        if (data == null) {
            throw new MessageException("body is empty");
        }
        DmWlanUser user = null;
        try {
            user = DmWlanUser.fromJson(new String(data));
        } catch (JSONException e) {
            throw new MessageException(e.getMessage());
        }
        return user;
    }

    public static WlanGrantResponse parseWlanGrant(PacketHeader packet) throws MessageException {
        byte[] data = packet.getBody();
        if (data == null) {
            throw new MessageException("body is empty");
        }
        WlanGrantResponse result = new WlanGrantResponse();
        String content = new String(data);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(content);
            result.isGranted = jsonObject.optBoolean("isGranted");
            result.reason = jsonObject.optInt("reason");
            // optString gives an empty string when user is missing, so result.user stays null in
            // that case.
            String userJson = jsonObject.optString("user");
            if (!TextUtils.isEmpty(userJson)) {
                result.user = DmWlanUser.fromJson(userJson);
            }
        } catch (JSONException e) {
            throw new MessageException(e.getMessage());
        }
        return result;
    }

    /**
     * The raw body is returned as a string, the counterpart of textPacket; no JSON parsing is
     * done.
     */
    public static String parseText(PacketHeader packet) throws MessageException {
        byte[] data = packet.getBody();
        if (data == null) {
            throw new MessageException("body is empty");
        }
        return new String(data);
    }
}
