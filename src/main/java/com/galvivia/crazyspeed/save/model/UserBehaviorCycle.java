/*
 * Entity mapped to table user_behavior_cycle, recording a user's activity over one period. It has
 * login, race, victory, useProp, highestRanking and victoryAll as text, a time stamp, and the
 * period's start and end Dates. Objects are filled by the constructor or the setters; nothing ties
 * the three times together.
 */
package com.galvivia.crazyspeed.save.model;

import com.galvivia.crazyspeed.save.db.annotation.Column;
import com.galvivia.crazyspeed.save.db.annotation.Id;
import com.galvivia.crazyspeed.save.db.annotation.Table;

import java.util.Date;

@Table(name = "user_behavior_cycle")
public class UserBehaviorCycle {

	/**
	 * Integer, so it stays null after either constructor.
	 */
	@Id
	@Column(name = "id")
	private Integer id;
	/**
	 * These behaviour values are text: login takes up to 32 characters and the next three up to
	 * 256, so any numeric use needs parsing.
	 */
	@Column(name = "login", length = 32)
	private String login;
	@Column(name = "race", length = 256)
	private String race;
	@Column(name = "victory", length = 256)
	private String victory;
	@Column(name = "use_prop", length = 256)
	private String useProp;
	@Column(name = "highest_ranking", length = 32)
	private String highestRanking;
	@Column(name = "victory_all", length = 256)
	private String victoryAll;
	/**
	 * Kept separate from startTime and endTime, which bound the period.
	 */
	@Column(name = "time", length = 19)
	private Date time;
	
	/*周期起止时间*/
	@Column(name = "start_time", length = 19)
	private Date startTime;
	@Column(name = "end_time", length = 19)
	private Date endTime;
	
	/**
	 * super() calls Object's constructor and adds nothing, so every field stays null.
	 */
	public UserBehaviorCycle() {
		super();
	}

	/**
	 * Assigns every field except id, in column order. startTime and endTime are stored as given,
	 * with no check that start comes before end.
	 */
	public UserBehaviorCycle(String login, String race, String victory, String useProp, String highestRanking,
			String victoryAll, Date time, Date startTime, Date endTime) {
		super();
		this.login = login;
		this.race = race;
		this.victory = victory;
		this.useProp = useProp;
		this.highestRanking = highestRanking;
		this.victoryAll = victoryAll;
		this.time = time;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getRace() {
		return race;
	}

	public void setRace(String race) {
		this.race = race;
	}

	public String getVictory() {
		return victory;
	}

	public void setVictory(String victory) {
		this.victory = victory;
	}

	public String getUseProp() {
		return useProp;
	}

	public void setUseProp(String useProp) {
		this.useProp = useProp;
	}

	public String getHighestRanking() {
		return highestRanking;
	}

	public void setHighestRanking(String highestRanking) {
		this.highestRanking = highestRanking;
	}

	public String getVictoryAll() {
		return victoryAll;
	}

	public void setVictoryAll(String victoryAll) {
		this.victoryAll = victoryAll;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

}
