/*
 * Holds one row of the behavior_report table, with annotations mapping each field to a column name
 * and declared length and marking id as the key. Objects are made either empty and filled by
 * setters, or by the constructor that takes every field but id. All values other than id are text,
 * so numbers such as the count and price travel as strings.
 */
package com.belletra.own.report.db.model;

import com.belletra.db.annotation.Column;
import com.belletra.db.annotation.Id;
import com.belletra.db.annotation.Table;

import java.io.Serializable;

/**
 * 行为统计数据
 * */
@Table(name = "behavior_report")
public class BehaviorReport implements Serializable
{
	/**
	 * Kept constant so that serialized objects still read back after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Key column; stays null on new objects until setId assigns it.
	 */
	@Column(name = "id")
	@Id
	private Integer id;

	@Column(name = "user_id", length = 64)
	private String userId;

	@Column(name = "rep_type", length = 16)
	private String repType;

	/**
	 * Widest of the type fields at 128 characters; the three parameter fields that follow take 64
	 * each.
	 */
	@Column(name = "type_id", length = 128)
	private String typeId;

	@Column(name = "type_fpara", length = 64)
	private String typeFpara;

	@Column(name = "type_spara", length = 64)
	private String typeSpara;

	@Column(name = "type_tpara", length = 64)
	private String typeTpara;

	@Column(name = "rep_desc", length = 128)
	private String repDesc;

	/**
	 * Count and price are text columns (32 and 16 characters), so callers must format numbers
	 * before storing them and parse them after reading.
	 */
	@Column(name = "num", length = 32)
	private String num;

	@Column(name = "price", length = 16)
	private String price;

	@Column(name = "net_type", length = 16)
	private String netType;
	
	/**
	 * Same 19-character width as a yyyy-MM-dd HH:mm:ss timestamp.
	 */
	@Column(name = "rep_time", length = 19)
	private String repTime;

	public BehaviorReport()
	{

	}
	
	/**
	 * 行为统计数据
	 * 
	 * @param userId 用户帐号
	 * @param repType 上报类型
	 * @param type_id 类型
	 * @param type_fpara 首参
	 * @param type_spara 次参
	 * @param type_tpara 第三参数
	 * @param repdesc 描述
	 * @param num 数量
	 * @param price 价格
	 * @param net_type 网络类型 
	 * @param rep_time 上报时间
	 * */
	public BehaviorReport(String userId, String repType, String type_id,
			String type_fpara, String type_spara, String type_tpara,
			String repdesc, String num, String price, String net_type,
			String rep_time)
	{
		// Eleven String parameters map to fields in order; since all share one type, a swapped
		// pair compiles and is stored under the wrong column.
		super();
		this.userId = userId;
		this.repType = repType;
		this.typeId = type_id;
		this.typeFpara = type_fpara;
		this.typeSpara = type_spara;
		this.typeTpara = type_tpara;
		this.repDesc = repdesc;
		this.num = num;
		this.price = price;
		this.netType = net_type;
		this.repTime = rep_time;
	}

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public String getRepType()
	{
		return repType;
	}

	public void setRepType(String repType)
	{
		this.repType = repType;
	}

	public String getTypeId()
	{
		return typeId;
	}

	public void setTypeId(String typeId)
	{
		this.typeId = typeId;
	}

	public String getTypeFpara()
	{
		return typeFpara;
	}

	public void setTypeFpara(String typeFpara)
	{
		this.typeFpara = typeFpara;
	}

	public String getTypeSpara()
	{
		return typeSpara;
	}

	public void setTypeSpara(String typeSpara)
	{
		this.typeSpara = typeSpara;
	}

	public String getTypeTpara()
	{
		return typeTpara;
	}

	public void setTypeTpara(String typeTpara)
	{
		this.typeTpara = typeTpara;
	}

	public String getRepDesc()
	{
		return repDesc;
	}

	public void setRepDesc(String repdesc)
	{
		this.repDesc = repdesc;
	}

	public String getNum()
	{
		return num;
	}

	public void setNum(String num)
	{
		this.num = num;
	}

	public String getPrice()
	{
		return price;
	}

	public void setPrice(String price)
	{
		this.price = price;
	}

	public String getNetType()
	{
		return netType;
	}

	public void setNetType(String netType)
	{
		this.netType = netType;
	}

	public String getRepTime()
	{
		return repTime;
	}

	public void setRepTime(String repTime)
	{
		this.repTime = repTime;
	}

}
