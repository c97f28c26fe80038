package com.galvivia.crazyspeed.save.model;

import com.galvivia.crazyspeed.save.db.annotation.Column;
import com.galvivia.crazyspeed.save.db.annotation.Id;
import com.galvivia.crazyspeed.save.db.annotation.Table;

import java.util.Date;

/**
 * 充值记录
 */
@Table(name = "recharge")
public class Recharge {

    @Id
    @Column(name = "id")
    private Integer id;
    @Column(name = "money_amount", length = 32)
    private String moneyAmount;
    @Column(name = "asset_id")
    private Integer assetId;
    @Column(name = "asset_num", length = 64)
    private String assetNum;
    @Column(name = "asset_desc", length = 64)
    private String assetDesc;
    @Column(name = "time", length = 19)
    private Date time;

    public Recharge() {
    }

    public Recharge(String moneyAmount, Integer assetId, String assetNum, String assetDesc, Date time) {
        this.moneyAmount = moneyAmount;
        this.assetId = assetId;
        this.assetNum = assetNum;
        this.assetDesc = assetDesc;
        this.time = time;
    }

    public String getMoneyAmount() {
        return moneyAmount;
    }

    public Date getTime() {
        return time;
    }
}
