package com.valnovel.notebook.settings

import android.os.Bundle
import com.valnovel.notebook.BaseActivity
import com.valnovel.notebook.R

/**
 * Hosts SettingsFragment. The fragment finds the toolbar in this layout and sets it up itself.
 */
class SetPreferenceActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_preference)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.settingsContainer, SettingsFragment())
                .commit()
        }
    }
}
