/*
 * Plain holder for one help-request record, with a string getter and setter for each field and no
 * checks, so any field may be null. Adapter_List reads the icon id and the seven tx_ fields to
 * fill a row.
 */
package com.evletor.Model;

public class Model_list {

	/**
	 * Adapter_List builds the avatar URL from this value as prefix + id + ".jpg".
	 */
	private String icon_userid;// 用户头像；
	/**
	 * id, helpername and helper are not read by Adapter_List.
	 */
	private String id;
	private String helpername;
	private String helper;

	private String tx_username;// 用户名字
	private String tx_time;// 求助时间
	private String tx_helpiformation;// 求助信息
	private String tx_moneyl;// 金钱
	/**
	 * Shown next to tx_moneyl in its own text view, findhelper_moneyr.
	 */
	private String tx_moneyr;
	private String tx_waitcount;
	/**
	 * Displayed in the findhelper_km view.
	 */
	private String tx_howlong;// 求助位置

	public String getHelper() {
		return helper;
	}

	public void setHelper(String helper) {
		this.helper = helper;
	}

	public String getHelpername() {
		return helpername;
	}

	public void setHelpername(String helpername) {
		this.helpername = helpername;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIcon_userid() {
		return icon_userid;
	}

	public void setIcon_userid(String icon_userid) {
		this.icon_userid = icon_userid;
	}

	public String getTx_username() {
		return tx_username;
	}

	public void setTx_username(String tx_username) {
		this.tx_username = tx_username;
	}

	public String getTx_time() {
		return tx_time;
	}

	public void setTx_time(String tx_time) {
		this.tx_time = tx_time;
	}

	public String getTx_helpiformation() {
		return tx_helpiformation;
	}

	public void setTx_helpiformation(String tx_helpiformation) {
		this.tx_helpiformation = tx_helpiformation;
	}

	public String getTx_moneyl() {
		return tx_moneyl;
	}

	public void setTx_moneyl(String tx_moneyl) {
		this.tx_moneyl = tx_moneyl;
	}

	public String getTx_moneyr() {
		return tx_moneyr;
	}

	public void setTx_moneyr(String tx_moneyr) {
		this.tx_moneyr = tx_moneyr;
	}

	public String getTx_waitcount() {
		return tx_waitcount;
	}

	public void setTx_waitcount(String tx_waitcount) {
		this.tx_waitcount = tx_waitcount;
	}

	public String getTx_howlong() {
		return tx_howlong;
	}

	public void setTx_howlong(String tx_howlong) {
		this.tx_howlong = tx_howlong;
	}
}
