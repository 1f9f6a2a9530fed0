/*
 * Models the entries of a news feed as a sealed hierarchy, so a when over NewsItem can cover every
 * case without an else. Normal entries share title, url, time and media, and come as text-only,
 * single-image or multi-image shapes. Advert entries wrap an ad object from one of the two
 * imported ad SDKs.
 */
package com.quamevo.libs.api.entities.news

import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.qq.e.ads.nativ.NativeUnifiedADData

sealed class NewsItem {

    sealed class Normal : NewsItem() {

        abstract val title: String
        abstract val url: String
        abstract val time: String
        abstract val media: String

        data class Text(
            override val title: String,
            override val url: String,
            override val time: String,
            override val media: String,
        ) : Normal()

        data class ImageSingle(
            val image: String,
            override val title: String,
            override val url: String,
            override val time: String,
            override val media: String,
        ) : Normal()

        data class ImageMultiple(
            val images: Array<String>,
            override val title: String,
            override val url: String,
            override val time: String,
            override val media: String,
        ) : Normal() {

            /**
             * A data class would compare the images array by reference, so equals is overridden to
             * compare the array's contents, then each shared field.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other == null || javaClass != other::class.java) return false

                other as ImageMultiple

                if (!images.contentEquals(other.images)) return false
                if (title != other.title) return false
                if (url != other.url) return false
                if (time != other.time) return false
                if (media != other.media) return false

                return true
            }

            override fun hashCode(): Int {
                // hashCode folds the same five fields as equals, using contentHashCode for the
                // array and multiplying by 31 at each step. This keeps equal items hashing equal.
                var result = images.contentHashCode()
                result = 31 * result + title.hashCode()
                result = 31 * result + url.hashCode()
                result = 31 * result + time.hashCode()
                result = 31 * result + media.hashCode()
                return result
            }

        }

    }

    sealed class Advert : NewsItem() {
        /**
         * Generated equality for the advert wrappers uses the wrapped ad object's own equals.
         */
        data class TtNativeExpress(
            val ad: TTNativeExpressAd,
        ) : Advert()

        data class GdtNative(
            val ad: NativeUnifiedADData,
        ) : Advert()
    }

}
