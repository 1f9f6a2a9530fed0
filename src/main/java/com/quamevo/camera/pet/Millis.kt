package com.quamevo.camera.pet

/**
 * A span or point of time in milliseconds.
 */
typealias Millis = Long
