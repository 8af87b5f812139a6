package com.syrozo.http.bean;

/**
 * status 0 means claimed and 1 unclaimed, so an unassigned status of 0 reads as claimed.
 */
public class ItemBean {
	/**
	 * 道具(礼品)id
	 */
	public int id;
	/**
	 * 道具(礼品)名称
	 */
	public String name;
	/**
	 * 道具(礼品)数量
	 */
	public int num;
	/**
	 * 头像
	 */
	public String icon;
	/**
	 * 抽奖次数
	 */
	public int source;
	/**
	 * 中奖时间
	 */
	public long create_time;
	/**
	 * 领取状态：0／已领，1／未领
	 */
	public int status;
	/**
	 * 赠送人的名称
	 */
	public String from_user_name;
	/**
	 * 赠送时间
	 */
	public long send_start_time;
	/**
	 * 赠送截止时间
	 */
	public long send_finish_time;
	/**
	 * 赠送次数
	 */
	public int source_id;
	/**
	 * 赠送人的id
	 */
	public int user_id;
	/**
	 * 赠送id
	 */
	public int type;
	/**
	 * 赠送数量
	 */
	public int send_num;

}
