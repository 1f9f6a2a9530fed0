/*
 * Pairs an app's display name with its app id for one ad SDK, and the companion holds one preset
 * per app.
 */
package com.quamevo.libs.sdk

data class SdkTtAdPar(val name: String, val id: String) : SdkPar() {
    /**
     * Because this is a data class, presets compare by name and id, so two instances with the same
     * fields count as equal.
     */
    companion object {
        //每日清理
        val MRQL = SdkTtAdPar("每日清理", "YOUR_TT_APP_ID_MRQL")

        //一键换机
        val YJHJ = SdkTtAdPar("一键换机", "YOUR_TT_APP_ID_YJHJ")

        //全视野
        val QSY = SdkTtAdPar("全视野", "YOUR_TT_APP_ID_QSY")

        //河马Clean
        val HMQL = SdkTtAdPar("河马Clean", "YOUR_TT_APP_ID_HMQL")

        //点传极客版
        val DCJKB = SdkTtAdPar("点传极客版", "YOUR_TT_APP_ID_DCJKB")

        //折多点
        val ZDD = SdkTtAdPar("折多点", "YOUR_TT_APP_ID_ZDD")

        //清理大王
        val QLDW = SdkTtAdPar("清理大王", "YOUR_TT_APP_ID_QLDW")

        //美美万年历
        val MMRL = SdkTtAdPar("美美万年历", "YOUR_TT_APP_ID_MMRL")
    }
}
