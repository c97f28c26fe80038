/*
 * Builds and parses protocol messages made of a text envelope followed by a JSON header. An
 * outgoing message starts from method, recipient and sender, and packetize() writes it out, asking
 * the subclass's makeContent() for the Contents array. An incoming message goes to the parsing
 * constructor, which reads the destination and header fields and passes the Contents array to the
 * subclass's parseContent().
 */
package com.brivanix.sdk.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ProtocolMessage {
    public static final String ENVELOP_PROTOCOL = "Protocol";
    public static final String ENVELOP_DESTINATION = "Destination";
    public static final String HEADER_FROM = "From";
    public static final String HEADER_SEQNO = "SeqNo";
    public static final String HEADER_TO = "To";
    public static final String HEADER_SUBJECT = "Subject";
    public static final String HEADER_CONTENT_LINES = "Content-lines";
    public static final String HEADER_CONTENTS = "Contents";
    public static final String HEADER_METHOD = "Method";
    private String protocolName = "UNP";
    private String protocolVersion = "0.1";
    private String protocolPrefix;
    protected boolean isValidMsg = false;
    private String destination;
    private String mMethod;
    private String mTo;
    private String mFrom;
    private String mSubject;

    /**
     * For an outgoing message, the envelope destination mirrors the recipient, and the message
     * counts as valid without any parsing.
     */
    public ProtocolMessage(String method, String to, String from) {
        this.mMethod = method;
        this.mTo = to;
        this.mFrom = from;
        this.destination = to;
        this.isValidMsg = true;
    }

    /**
     * The prefix is assigned before parse() runs, since parse() checks the start of the message
     * against it.
     */
    public ProtocolMessage(String msg, String protocol, String version,
                           String prefix) {
        this.protocolName = protocol;
        this.protocolVersion = version;
        this.protocolPrefix = prefix;
        parse(msg, protocol);
    }

    private boolean parse(String msg, String protocol) {
        this.isValidMsg = false;
        if (msg.length() > 0) {
            if (msg.startsWith(this.protocolPrefix)) {
                int sDest = msg.indexOf("Destination:");
                if (sDest >= 0) {
                    // This skips the 11-character key plus its colon: in "...;Destination:abc;{"
                    // the index lands on 'a', and the next ';' ends the value "abc".
                    sDest += ENVELOP_DESTINATION.length() + 1;
                    int eDest = msg.indexOf(';', sDest);
                    if (eDest > sDest) {
                        this.destination = msg.substring(sDest, eDest);
                        // The JSON header runs from the first '{' anywhere in the message to its
                        // end.
                        int jsonStart = msg.indexOf('{');
                        if (jsonStart >= 0) {
                            try {
                                JSONObject json = new JSONObject(
                                        msg.substring(jsonStart));
                                this.mFrom = json.optString(ProtocolMessage.HEADER_FROM);
                                this.mTo = json.optString(ProtocolMessage.HEADER_TO);
                                this.mMethod = json.optString(ProtocolMessage.HEADER_METHOD);
                                this.mSubject = json.optString(ProtocolMessage.HEADER_SUBJECT);
                                // Validity is set before the Contents lookup, so a header without
                                // a Contents array still counts as valid; getJSONArray then throws
                                // and parseContent is skipped.
                                this.isValidMsg = true;
                                parseContent(json.getJSONArray(HEADER_CONTENTS));
                            } catch (JSONException e) {
                            }
                        }
                    }
                }
            }
        }
        return this.isValidMsg;
    }

    public boolean isValidMessage() {
        return this.isValidMsg;
    }

    public void setProtocolName(String protocol) {
        this.protocolName = protocol;
    }

    public void setProtocolVersion(String version) {
        this.protocolVersion = version;
    }

    public String getEnvelopeDestination() {
        return this.destination;
    }

    public String getMethod() {
        return this.mMethod;
    }

    public String getSubject() {
        return this.mSubject;
    }

    public String getTo() {
        return this.mTo;
    }

    public String getFrom() {
        return this.mFrom;
    }

    public String packetize() {
        // SeqNo is always written as 0, and Content-lines is the array length, or 0 with no
        // Contents key when makeContent() returns null.
        JSONObject mMsgHdr = new JSONObject();
        try {
            mMsgHdr.put("Method", this.mMethod);
            mMsgHdr.put("To", this.mTo);
            mMsgHdr.put("From", this.mFrom);
            mMsgHdr.put("SeqNo", 0);
            mMsgHdr.put("Subject", this.mSubject);
            JSONArray contents = makeContent();
            if (contents != null) {
                mMsgHdr.put("Contents", contents);
                mMsgHdr.put("Content-lines", contents.length());
            } else {
                mMsgHdr.put("Content-lines", 0);
            }
        } catch (JSONException e) {
        }
        // With the default name and version this produces
        // "Protocol:UNP/0.1;Destination:<To>;{...}"; the envelope destination comes from the
        // recipient, not from the parsed destination field.
        return new StringBuilder("Protocol:").append(this.protocolName).append("/").append(this.protocolVersion).append(";Destination:").append(getTo()).append(";").append(mMsgHdr.toString()).toString();
    }

    /**
     * May return null to send a message without contents.
     */
    protected abstract JSONArray makeContent();

    /**
     * Called only while parsing, and only when the header holds a Contents array.
     */
    protected abstract void parseContent(JSONArray contents);

    public void setMethod(String method) {
        this.mMethod = method;
    }

    public void setSubject(String subject) {
        this.mSubject = subject;
    }
}
