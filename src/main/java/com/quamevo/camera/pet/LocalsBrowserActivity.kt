/*
 * Displays an HTML raw resource in a full-screen WebView. load() starts the activity with the
 * resource id as an extra. onCreate reads that resource line by line into one string and hands it
 * to the WebView; because nextLine drops line endings, the lines are joined without separators.
 */
package com.quamevo.camera.pet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import java.util.Scanner

class LocalsBrowserActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = WebView(this)
        setContentView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        with(StringBuilder()) {
            with(Scanner(resources.openRawResource(intent.getIntExtra(ID, 0)))) {
                while (hasNextLine()) {
                    append(nextLine())
                }
                close()
            }
            view.loadData(this.toString(), "text/html", "UTF-8")
        }
    }

    companion object {

        private const val ID = "ID"

        /**
         * With a null context nothing is started and the call returns null.
         */
        fun load(context: Context?, id: Int) =
            context?.startActivity(
                    Intent(context, LocalsBrowserActivity::class.java).putExtra(
                            ID,
                            id
                    )
            )
    }
}
