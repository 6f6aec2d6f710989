/*
 * Carries one suggestion's place text and its city and district from whoever fills it to the
 * adapter, with plain getters and setters and no checks.
 */
package com.evletor.Model;

/**
 * Plain holder for one suggestion shown by Adapter_List_serch. Both fields stay null until set.
 */
public class Model_list_mapserch {

	private String body;// 建议的地点
	private String city;// 城市和区

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
