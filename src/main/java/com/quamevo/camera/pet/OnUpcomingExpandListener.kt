/*
 * Callback notified with an Upcoming when it is expanded.
 */
package com.quamevo.camera.pet

interface OnUpcomingExpandListener {
    fun onUpcomingExpanded(upcoming: Upcoming)
}
