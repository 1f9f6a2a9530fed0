/*
 * Lets a fragment take a back press; true means handled.
 */
package com.quamevo.browser

interface OnBackPressListener {
  fun onBackPressed(): Boolean
}
