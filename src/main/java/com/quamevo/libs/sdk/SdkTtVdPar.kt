/*
 * Video SDK parameters for each app, made of a partner name, a secure value and an id, with two
 * presets.
 */
package com.quamevo.libs.sdk

data class SdkTtVdPar(val partner: String, val secure: String, val id: String) : SdkPar() {
    companion object {
        val MRQL = SdkTtVdPar("video_mrql_sdk", "YOUR_TT_VIDEO_SECURE_KEY_MRQL", "YOUR_TT_VIDEO_ID_MRQL")

        val YJHJ = SdkTtVdPar("video_yjhj_sdk", "YOUR_TT_VIDEO_SECURE_KEY_YJHJ", "YOUR_TT_VIDEO_ID_YJHJ")
    }
}
