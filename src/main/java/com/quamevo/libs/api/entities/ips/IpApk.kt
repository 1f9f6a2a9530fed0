/*
 * Holds one item of the array that IpService.getApkList returns; comparing two instances checks
 * the reports arrays by reference, since Kotlin arrays do not override equals.
 */
package com.quamevo.libs.api.entities.ips

data class IpApk(
    val id: String,
    val icon: String,
    val pkg: String,
    val name: String,
    val vc: Int,
    val vn: String,
    val url: String,
    val desc: String,
    val target: Int,
    val size: Long,
    val count: Int,
    val md5: String,
    val reports: Map<String, Array<String>>
) {
    companion object {
        const val RA = "rpt_ac"
        const val RS = "rpt_ss"
        const val RI = "rpt_ic"
        const val RF = "rpt_dc"
        const val RD = "rpt_cd"
    }
}
