package com.quamevo.libs.sdk

/**
 * @description 广告播放异常
 */
internal class AdvertLaunchException(message: String) : Exception(message)
