/*
 * Base activity giving subclasses a lazily opened pet database handle.
 */
package com.quamevo.camera.pet

import androidx.appcompat.app.AppCompatActivity

abstract class DatabaseActivity : AppCompatActivity() {
    val db by lazy { PetDatabase.obtain(application) }
}
