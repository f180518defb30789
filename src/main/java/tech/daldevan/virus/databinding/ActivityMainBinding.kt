// Written by hand in place of the class that view binding would generate from activity_main.xml.
package tech.daldevan.virus.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import tech.daldevan.virus.R

/**
 * Each field looks up its view once, at construction, so a layout without any of these ids fails
 * at once in inflate rather than on later use.
 */
class ActivityMainBinding private constructor(val root: View) {

    val tvSkull: TextView = root.requireViewById(R.id.tvSkull)
    val tvTitle: TextView = root.requireViewById(R.id.tvTitle)
    val tvFake: TextView = root.requireViewById(R.id.tvFake)
    val tvBy: TextView = root.requireViewById(R.id.tvBy)
    val tvLogoI: TextView = root.requireViewById(R.id.tvLogoI)
    val tvLogoN: TextView = root.requireViewById(R.id.tvLogoN)

    companion object {
        // Inflates with no parent and without attaching, so the caller must pass root to
        // setContentView itself.
        fun inflate(inflater: LayoutInflater) =
            ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false))
    }
}
