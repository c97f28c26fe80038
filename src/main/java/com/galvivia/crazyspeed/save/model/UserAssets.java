/*
 * Entity mapped to table user_assets. It holds an id key, currency, ticket, role and prop as text,
 * and a lastTime Date. The columns mirror Assets but with larger lengths (256 characters, and 512
 * for prop) and an int id.
 */
package com.galvivia.crazyspeed.save.model;

import com.galvivia.crazyspeed.save.db.annotation.Column;
import com.galvivia.crazyspeed.save.db.annotation.Id;
import com.galvivia.crazyspeed.save.db.annotation.Table;

import java.util.Date;

/**
 * 用户资产
 */
@Table(name = "user_assets")
public class UserAssets {

	/**
	 * A primitive int, so a new object has id 0 rather than null, unlike the Integer ids of the
	 * other entities here.
	 */
	@Id
	@Column(name = "id")
	private int id;
	@Column(name = "currency", length = 256)
	private String currency;
	@Column(name = "ticket", length = 256)
	private String ticket;
	@Column(name = "role", length = 256)
	private String role;
	@Column(name = "prop", length = 512)
	private String prop;
	@Column(name = "last_time", length = 19)
	private Date lastTime;

	public UserAssets() {

	}

	/**
	 * Sets every column except id, which keeps its default of 0.
	 */
	public UserAssets(String currency, String ticket, String role, String prop, Date lastTime) {
		this.currency = currency;
		this.ticket = ticket;
		this.role = role;
		this.prop = prop;
		this.lastTime = lastTime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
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

	public Date getLastTime() {
		return lastTime;
	}

	public void setLastTime(Date lastTime) {
		this.lastTime = lastTime;
	}
	
}
