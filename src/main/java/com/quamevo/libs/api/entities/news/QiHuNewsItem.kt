/*
 * Holds one feed entry with a Long timestamp and nullable images, largeImages and type.
 */
package com.quamevo.libs.api.entities.news

data class QiHuNewsItem(
    val title: String,
    val url: String,
    val timestamp: Long,
    val source: String,
    val images: String?,
    val largeImages: String?,
    val type: String?
)
