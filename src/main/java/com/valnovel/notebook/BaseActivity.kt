/*
 * Base activity that applies the stored theme through ThemeUtil in onCreate, but only when
 * DayNightTools reports night mode as inactive, so in night mode no custom theme is applied.
 */
package com.valnovel.notebook

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.valnovel.notebook.util.ThemeUtil
import com.valnovel.notebook.utilskotlin.DayNightTools

@Suppress("Deprecation")
open class BaseActivity : AppCompatActivity() {

    private lateinit var dayNightTools: DayNightTools


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dayNightTools = DayNightTools(this)
        // If not night mode, then set current theme on activity
        if (dayNightTools.NightModeActive() == false) {
            ThemeUtil.setCurrThemeOnActivity(this)
        }
    }


}
