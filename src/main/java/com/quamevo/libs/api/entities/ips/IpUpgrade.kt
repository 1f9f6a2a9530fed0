/*
 * Holds what IpService.getUpgrade returns, including an isForce flag and a url.
 */
package com.quamevo.libs.api.entities.ips

data class IpUpgrade(
        val vc: Int,
        val vn: String,
        val notice: String,
        val isForce: Boolean,
        val url: String)
