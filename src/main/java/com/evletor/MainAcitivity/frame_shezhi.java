/*
 * Shows a settings screen built from the R.xml.shezhi preference resource and keeps the summary of
 * the "edit" entry showing the text stored for it. onCreate fills the summary once from shared
 * preferences, and the change listener this fragment registers on those same preferences refreshes
 * it afterwards.
 */
package com.evletor.MainAcitivity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.evletor.R;

public class frame_shezhi extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
	PreferenceManager manger;
	EditTextPreference editpreference;
	CheckBoxPreference checkboxpreference;
	ListPreference listpreference;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.shezhi);
		android.content.SharedPreferences sp=getPreferenceScreen().getSharedPreferences();
		// If nothing is stored under "edit" yet, the summary shows the fixed prompt given as the
		// default.
		findPreference("edit").setSummary(sp.getString("edit", "点击输入紧急发布内容"));
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// The key argument is ignored, so every preference change re-reads the "edit" entry and
		// its summary is refreshed even when a different entry changed.
		Preference pref = findPreference("edit");
		if (pref instanceof EditTextPreference) {
			EditTextPreference etp = (EditTextPreference) pref;
			pref.setSummary(etp.getText());
		}
	}
}
