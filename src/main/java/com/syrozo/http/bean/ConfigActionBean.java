package com.syrozo.http.bean;

/**
 * type selects the display group; action_type, described below, selects the action.
 */
public class ConfigActionBean {
	public int id;
	public int sort;
	public String name;
	public String img;
	public String action;
	// 动作描述:查看 直接查看直播：long uid，int type（0：视频直播，2：第三方流1：电台直播，3：缓存 视频播放 5:频道详情:int
	// channel_id 6:全民明星发布号详情long:uid 7：以uid为参数的全民明星详情页:long uid 8：话题页 9：明星页:long uid
	// 11：周一、周五直播答题入口
	public int action_type;

	/* 显示类型 0-搞笑明星组 1-热门兴趣组 */
	public int type;

}
