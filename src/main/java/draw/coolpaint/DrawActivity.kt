package draw.coolpaint

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.valnovel.notebook.BaseActivity
import com.valnovel.notebook.R

/**
 * The paint screen: a toolbar with back and a DrawView filling the rest.
 */
class DrawActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_draw)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // Titled before it becomes the action bar: a title set later gives way to the app label.
        toolbar.title = getString(R.string.lbl_paint)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.mipmap.abc_ic_action_back)
        toolbar.setNavigationOnClickListener { finish() }
    }
}
