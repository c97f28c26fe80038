package com.belletra.own.report.db.model;

import com.belletra.db.annotation.Column;
import com.belletra.db.annotation.Id;
import com.belletra.db.annotation.Table;

import java.io.Serializable;

/**
 * 游戏相关配置
 * */
@Table(name = "game_config")
public class GameConfig implements Serializable
{
	private static final long serialVersionUID = 1L;

	@Column(name = "id")
	@Id
	private Integer id;

	@Column(name = "identifier", length = 64)
	private String identifier;

	public Integer getId()
	{
		return id;
	}

	public String getIdentifier()
	{
		return identifier;
	}
}
