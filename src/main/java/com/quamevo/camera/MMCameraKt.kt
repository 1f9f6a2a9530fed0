package com.quamevo.camera

/**
 * SharedPreferences file name used by PetPre; renaming it loses the stored upgrade marker.
 */
const val SP = "CAMERA"
