package com.quamevo.camera

import com.quamevo.camera.pet.MainActivity

/**
 * The camera app's entry to the pet diary: the same screen as the diary's MainActivity.
 */
class ContentActivity : MainActivity()
