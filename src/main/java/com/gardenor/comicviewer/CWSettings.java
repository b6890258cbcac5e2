/*
 * Shows the app's preference screen, whose entries are built from the settings XML resource each
 * time the activity is created.
 */
package com.gardenor.comicviewer;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Preferences activity.
 */
public class CWSettings extends PreferenceActivity {

	/* Activity Lifecycle Overrides */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}

};
