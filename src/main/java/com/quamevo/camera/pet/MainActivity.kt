package com.quamevo.camera.pet

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.quamevo.camera.R

/**
 * The diary screen: TrendsFragment, UpcomingFragment and CenterFragment, one at a time, switched by
 * the three tabs at the bottom. It starts on the diary (TrendsFragment).
 */
open class MainActivity : AppCompatActivity() {

    companion object {
        private const val TAB = "tab"
    }

    /**
     * View id of the shown tab. It is 0 before the first selection, so the first onClick always
     * goes through.
     */
    private var mTab = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // A recreated screen gets its fragment back from the fragment manager, so only the tab mark
        // is restored.
        if (savedInstanceState == null) onClick(findViewById(R.id.pet_tab_trends))
        else select(savedInstanceState.getInt(TAB))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the view id, not an index; select takes it back unchanged.
        outState.putInt(TAB, mTab)
    }

    // Click handler of the three tabs; the tab already shown keeps its fragment.
    fun onClick(view: View) {
        // Compares view ids, so mTab must always hold a tab's view id.
        if (view.id == mTab) return
        val fragment = when (view.id) {
            R.id.pet_tab_trends -> TrendsFragment()
            R.id.pet_tab_upcoming -> UpcomingFragment()
            R.id.pet_tab_center -> CenterFragment()
            else -> return
        }
        // replace drops the previous tab's fragment, so switching back builds a fresh one.
        supportFragmentManager.beginTransaction().replace(R.id.pet_main_content, fragment).commit()
        select(view.id)
    }

    private fun select(tab: Int) {
        mTab = tab
        for (id in intArrayOf(R.id.pet_tab_trends, R.id.pet_tab_upcoming, R.id.pet_tab_center)) {
            findViewById<View>(id).isSelected = id == tab
        }
    }
}
