package com.brivanix.sdk.api;

import com.brivanix.sdk.core.ProtocolMessage;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A message between two users ("MESSAGE" with one JSON object, "INVITE" with a list of files),
 * sent as "Protocol:UNP/0.1;Destination:ip;{headers, Contents}".
 */
public class DmFspMsg extends ProtocolMessage {

    private JSONArray contents;

    public DmFspMsg(String method, String to, String from) {
        super(method, to, from);
        contents = new JSONArray();
    }

    public DmFspMsg(String raw) {
        super(raw, "UNP", "0.1", "Protocol:UNP/");
    }

    public void appendBody(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            contents.put(array.opt(i));
        }
    }

    public void appendBody(JSONObject object) {
        contents.put(object);
    }

    public JSONArray getContents() {
        return contents;
    }

    public JSONObject getContent() {
        return contents == null ? null : contents.optJSONObject(0);
    }

    @Override
    protected JSONArray makeContent() {
        return contents;
    }

    @Override
    protected void parseContent(JSONArray contents) {
        this.contents = contents;
    }
}
