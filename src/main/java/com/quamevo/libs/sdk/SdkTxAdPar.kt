/*
 * Single-id ad parameters for another ad SDK, with four app presets; unlike SdkTtAdPar, these
 * carry no display name.
 */
package com.quamevo.libs.sdk

data class SdkTxAdPar(val id: String) : SdkPar() {
    companion object {
        //一键换机
        val YJHJ = SdkTxAdPar("YOUR_TX_APP_ID_YJHJ")

        //每日清理
        val MRQL = SdkTxAdPar("YOUR_TX_APP_ID_MRQL")

        //清理大王
        val QLDW = SdkTxAdPar("YOUR_TX_APP_ID_QLDW")

        //河马Clean
        val HMQL = SdkTxAdPar("YOUR_TX_APP_ID_HMQL")
    }
}
