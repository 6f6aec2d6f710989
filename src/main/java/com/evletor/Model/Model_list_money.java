/*
 * Keeps title, amount, time and status as text with plain getters and setters and no checks, so
 * any formatting or parsing of the amount or time is left to the caller.
 */
package com.evletor.Model;

/**
 * Plain holder for one row shown by Adapter_List_money. Every field is a string and stays null
 * until set.
 */
public class Model_list_money {

	private String name;// 标题
	private String moeny;// 金额
	private String datetime;// 时间
	private String zt;// 状态

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMoeny() {
		return moeny;
	}

	public void setMoeny(String moeny) {
		this.moeny = moeny;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getZt() {
		return zt;
	}

	public void setZt(String zt) {
		this.zt = zt;
	}
}
