/*
 * Hosts the app's settings. isValidFragment accepts only Header1, and Header1 loads the preference
 * screen that holds "show_hidden", which MainFragment.load() reads.
 */
package com.torbedex.computer_filemanager_imanager;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

/**
 * The settings, shown as the Header1 screen alone.
 */
public class PrefsActivity extends PreferenceActivity {

    @Override
    protected boolean isValidFragment(String fragmentName) {
        // Any other fragment name passed in the intent is refused.
        return Header1.class.getName().equals(fragmentName);
    }

    public static class Header1 extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The values go to the default shared preferences, which is where MainFragment reads
            // them.
            addPreferencesFromResource(R.xml.preferences);
        }
    }
}
