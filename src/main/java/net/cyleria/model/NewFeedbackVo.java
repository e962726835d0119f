/*
 * Holds one feedback entry: the message, bill number, user, submit time, reply state and content,
 * feedback type, theme and contact way. It extends ResBaseVo, so each entry also carries the
 * inherited response fields, and it is the element type of NewFeedbackListVo's list.
 */
package net.cyleria.model;

import java.util.Date;

/**
 * 意见反馈 实体类
 */
public class NewFeedbackVo extends ResBaseVo {
	String feedbackmsg;	//内容
	String waybill;		//运单号
	String username;	//用户名
	String userid;		//用户id
	Date submitdate;	//反馈提交时间
	/**
	 * Reply state and feedback type are plain ints with no checks here, and they default to 0 when
	 * never set.
	 */
	int replystate;		//回复状态
	Date replydate;		//回复时间
	String replymsg;	//回复内容
	int feedbacktype;	//反馈类型
	public int getFeedbacktype() {
		return feedbacktype;
	}
	public void setFeedbacktype(int feedbacktype) {
		this.feedbacktype = feedbacktype;
	}
	/**
	 * The theme accessors come before the field declaration; this still compiles because instance
	 * fields are visible throughout the class body.
	 */
	public String getTheme() {
		return theme;
	}
	public void setTheme(String theme) {
		this.theme = theme;
	}
	String theme;	//主题
	String contactway;	//联系方式
	public String getWaybill() {
		return waybill;
	}
	public void setWaybill(String waybill) {
		this.waybill = waybill;
	}
	public String getFeedbackmsg() {
		return feedbackmsg;
	}
	public void setFeedbackmsg(String feedbackmsg) {
		this.feedbackmsg = feedbackmsg;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getContactway() {
		return contactway;
	}
	public void setContactway(String contactway) {
		this.contactway = contactway;
	}
	/**
	 * The Date is stored and returned by reference, with no defensive copy.
	 */
	public Date getSubmitdate() {
		return submitdate;
	}
	public void setSubmitdate(Date submitdate) {
		this.submitdate = submitdate;
	}
	public int getReplystate() {
		return replystate;
	}
	public void setReplystate(int replystate) {
		this.replystate = replystate;
	}
	public Date getReplydate() {
		return replydate;
	}
	public void setReplydate(Date replydate) {
		this.replydate = replydate;
	}
	public String getReplymsg() {
		return replymsg;
	}
	public void setReplymsg(String replymsg) {
		this.replymsg = replymsg;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
}
