/*
 * Holds just a channel id and title, with no Parcelable support.
 */
package com.quamevo.libs.api.entities.news

data class QiHuNewsChannel(
    val id: String,
    val title: String,
)
