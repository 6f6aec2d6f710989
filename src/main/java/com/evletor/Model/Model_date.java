/*
 * Wraps the private "date" SharedPreferences file with typed string, int and boolean getters and
 * setters; each setter commits synchronously, so the value is written when the call returns.
 * setTitle stores a set of title-bar values chosen by a style code. Static fields hold an ID list
 * and a socket host and port shared across the process.
 */
package com.evletor.Model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class Model_date {

	SharedPreferences shapreferences;
	SharedPreferences.Editor editor;

	/**
	 * Static, so every Model_date instance and caller sees the same list.
	 */
	public static ArrayList<Integer> ID = new ArrayList<Integer>();

	public static String SocketIp = null;
	public static int SocketP = 0;

	public Model_date(Context context) {
		shapreferences = context.getSharedPreferences("date",
				Context.MODE_PRIVATE);
		editor = shapreferences.edit();
	}

	public void My_setvalue(String title, String value) {
		editor.putString(title, value);
		editor.commit();

	}

	/**
	 * nullvalue is returned when the key has never been stored.
	 */
	public String My_getvalue(String title, String nullvalue) {
		return shapreferences.getString(title, nullvalue);
	}

	public void My_setintvalue(String title, int value) {
		editor.putInt(title, value);
		editor.commit();

	}

	public int My_getintvalue(String title, int nullvalue) {
		return shapreferences.getInt(title, nullvalue);
	}

	public void My_setBvalue(String title, boolean bvalue) {
		editor.putBoolean(title, bvalue);
		editor.commit();

	}

	public Boolean My_getBvalue(String title, Boolean bvalue) {
		return shapreferences.getBoolean(title, bvalue);
	}

	/**
	 * Codes 1, 11 and 12 store the given title with "返回" as left text and title_back 0, 1 or 2;
	 * codes 0 and 2 ignore title, store a fixed one with empty left text and set title_style to
	 * the code; any other code writes nothing.
	 */
	public void setTitle(int style, String title) {
		if (style == 0) {
			editor.putString("title", "帮忙宝");
			editor.commit();
			editor.putString("title_left", "");
			editor.commit();
			editor.putInt("title_style", 0);
			editor.commit();
			editor.putInt("title_back", 0);
			editor.commit();
		}
		if (style == 1) {
			editor.putString("title", title);
			editor.commit();
			editor.putString("title_left", "返回");
			editor.commit();
			editor.putInt("title_style", 1);
			editor.commit();
			editor.putInt("title_back", 0);
			editor.commit();
		}
		if (style == 11) {
			editor.putString("title", title);
			editor.commit();
			editor.putString("title_left", "返回");
			editor.commit();
			editor.putInt("title_style", 1);
			editor.commit();
			editor.putInt("title_back", 1);
			editor.commit();
		}

		if (style == 12) {
			editor.putString("title", title);
			editor.commit();
			editor.putString("title_left", "返回");
			editor.commit();
			editor.putInt("title_style", 1);
			editor.commit();
			editor.putInt("title_back", 2);
			editor.commit();
		}

		if (style == 2) {
			editor.putString("title", "帮忙宝");
			editor.commit();
			editor.putString("title_left", "");
			editor.commit();
			editor.putInt("title_style", 2);
			editor.commit();
			editor.putInt("title_back", 0);
			editor.commit();
		}
	}

}
