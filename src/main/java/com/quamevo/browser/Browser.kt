/*
 * Defines the shared key that carries the page address in intent extras and fragment arguments.
 */
package com.quamevo.browser

const val STURL = "8758FD50C87D6C9C"
