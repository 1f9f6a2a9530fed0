/*
 * Lets the hosting activity pass a new address to its fragment.
 */
package com.quamevo.browser

interface OnUrlLoadListener {

  fun onUrlLoad(url: String)
}
