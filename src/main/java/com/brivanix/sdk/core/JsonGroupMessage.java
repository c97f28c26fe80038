package com.brivanix.sdk.core;

import com.brivanix.sdk.api.DmUserHandle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host's notice to the group that a user came (op 1) or left (op 2):
 * "Protocol:GRP/0.1;Destination:ALL;{headers, Contents:[{op, user}]}".
 */
public class JsonGroupMessage extends ProtocolMessage {

    private int op;
    private DmUserHandle user;

    public JsonGroupMessage(int op) {
        super("NOTIFY", "ALL", "");
        setProtocolName("GRP");
        this.op = op;
    }

    public JsonGroupMessage(String raw) {
        super(raw, "GRP", "0.1", "Protocol:GRP/");
    }

    public void setUser(DmUserHandle user) {
        this.user = user;
    }

    public DmUserHandle getUser() {
        return user;
    }

    public int getOp() {
        return op;
    }

    /**
     * whether the user this notice is about sent it
     */
    public boolean isSentBy(String ip) {
        return user != null && ip != null && ip.equals(user.getIpAddr());
    }

    @Override
    protected JSONArray makeContent() {
        JSONArray contents = new JSONArray();
        JSONObject content = new JSONObject();
        try {
            content.put("op", op);
            content.put("user", user == null ? null : user.toJson());
        } catch (JSONException e) {
        }
        contents.put(content);
        return contents;
    }

    @Override
    protected void parseContent(JSONArray contents) {
        JSONObject content = contents.optJSONObject(0);
        try {
            op = content.getInt("op");
            user = new DmUserHandle(content.getJSONObject("user"));
        } catch (Exception e) {
            isValidMsg = false;
        }
    }

    @Override
    public String toString() {
        return packetize();
    }
}
