/*
 * Entity mapped to table assets_flow; each row records one movement of an asset. It holds the
 * asset and its description, the amount moved as text, a short flowTo value, the event id and
 * description behind the movement, and when it happened. Objects are filled through the
 * constructor or the setters, and toString prints the fields.
 */
package com.galvivia.crazyspeed.save.model;

import com.galvivia.crazyspeed.save.db.annotation.Column;
import com.galvivia.crazyspeed.save.db.annotation.Id;
import com.galvivia.crazyspeed.save.db.annotation.Table;

import java.util.Date;

@Table(name = "assets_flow")
public class AssetsFlow {

    /**
     * Integer, so it stays null; neither constructor assigns it.
     */
    @Id
    @Column(name = "id")
    private Integer id;
    @Column(name = "asset_id")
    private Integer assetId;
    @Column(name = "asset_desc", length = 64)
    private String assetDesc;
    /**
     * Held as text of up to 64 characters, so any sum over flows must parse it first.
     */
    @Column(name = "asset_num", length = 64)
    private String assetNum;//流动数量
    /**
     * Limited to 8 characters of text.
     */
    @Column(name = "flow_to", length = 8)
    private String flowTo;
    /**
     * Integer column kept beside the free-text eventDesc.
     */
    @Column(name = "event_id")
    private Integer eventId;
    @Column(name = "event_desc", length = 128)
    private String eventDesc;
    @Column(name = "event_time", length = 19)
    private Date eventTime;

    public AssetsFlow() {
    }

    /**
     * Assigns every field except id, in column order, with no checks.
     */
    public AssetsFlow(Integer assetId, String assetDesc, String assetNum,
                      String flowTo, Integer eventId, String eventDesc,
                      Date eventTime) {
        this.assetId = assetId;
        this.assetDesc = assetDesc;
        this.assetNum = assetNum;
        this.flowTo = flowTo;
        this.eventId = eventId;
        this.eventDesc = eventDesc;
        this.eventTime = eventTime;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getAssetId() {
        return assetId;
    }

    public void setAssetId(Integer assetId) {
        this.assetId = assetId;
    }

    public String getAssetDesc() {
        return assetDesc;
    }

    public void setAssetDesc(String assetDesc) {
        this.assetDesc = assetDesc;
    }

    public String getAssetNum() {
        return assetNum;
    }

    public void setAssetNum(String assetNum) {
        this.assetNum = assetNum;
    }

    public String getFlowTo() {
        return flowTo;
    }

    public void setFlowTo(String flowTo) {
        this.flowTo = flowTo;
    }

    public Integer getEventId() {
        return eventId;
    }

    public void setEventId(Integer eventId) {
        this.eventId = eventId;
    }

    public String getEventDesc() {
        return eventDesc;
    }

    public void setEventDesc(String eventDesc) {
        this.eventDesc = eventDesc;
    }

    public Date getEventTime() {
        return eventTime;
    }

    public void setEventTime(Date eventTime) {
        this.eventTime = eventTime;
    }

    @Override
    public String toString() {
        // Uses super.toString(), which here is Object's class name and hash code, in place of the
        // id, so the id value never appears in the output.
        return "AssetsFlow [" + super.toString() + ", assetId=" + assetId
                + ", assetDesc=" + assetDesc + ", assetNum=" + assetNum
                + ", flowTo=" + flowTo + ", eventId=" + eventId
                + ", eventDesc=" + eventDesc + ", eventTime=" + eventTime + "]";
    }

}
