/*
 * Entity mapped by its annotations to table assets. It has an id key, four text columns of up to
 * 128 characters (currency, ticket, role and prop) and a time Date. Values are set through the
 * constructor or the setters; the class holds no logic of its own.
 */
package com.galvivia.crazyspeed.save.model;

import com.galvivia.crazyspeed.save.db.annotation.Column;
import com.galvivia.crazyspeed.save.db.annotation.Id;
import com.galvivia.crazyspeed.save.db.annotation.Table;

import java.util.Date;

@Table(name = "assets")
public class Assets {

    /**
     * Integer rather than int, so an object built by either constructor starts with a null id
     * instead of 0.
     */
    @Id
    @Column(name = "id")
    private Integer id;
    /**
     * 游戏币
     */
    @Column(name = "currency", length = 128)
    private String currency;
    @Column(name = "ticket", length = 128)
    private String ticket;
    /**
     * 角色
     */
    @Column(name = "role", length = 128)
    private String role;
    /**
     * 道具
     */
    @Column(name = "prop", length = 128)
    private String prop;
    @Column(name = "time", length = 19)
    private Date time;

    public Assets() {

    }

    /**
     * Takes every column except id, which stays null.
     */
    public Assets(String currency, String ticket, String role, String prop, Date time) {
        this.currency = currency;
        this.ticket = ticket;
        this.role = role;
        this.prop = prop;
        this.time = time;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getProp() {
        return prop;
    }

    public void setProp(String prop) {
        this.prop = prop;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

}
