/*
 * Models ad configurations as a sealed hierarchy whose variants share title, desc, url, icon, an
 * optional duration and a map from report keys to URL arrays. Of these variants, Sdk alone
 * implements Parcelable: writeToParcel emits its fields in a fixed order, and CREATOR reads them
 * back in that same order. The nested Type enum crosses a parcel as its constant name and is
 * looked up from its string field through from.
 */
package com.quamevo.libs.api.entities.ips

import android.os.Parcel
import android.os.Parcelable

sealed class IpAdConf(
    open val title: String?,
    open val desc: String?,
    open val url: String?,
    open val icon: String?,
    open val duration: Long?,
    /**
     * 上报节点
     * url array
     */
    open val reports: Map<String, Array<String>>?
) {
    /**
     * The base class allows reports to be null, but this override requires a non-null map, so
     * writeToParcel can read its size directly.
     */
    data class Sdk(
        val type: Type,
        val key: String,
        override val title: String?,
        override val desc: String?,
        override val url: String?,
        override val icon: String?,
        override val duration: Long?,
        override val reports: Map<String, Array<String>>
    ) : IpAdConf(title, desc, url, icon, duration, reports), Parcelable {
        enum class Type(val type: String) : Parcelable {
            TMP_TTT("jrt-xx3"),
            NTV_GDT("gdt-xx_native"),
            ISV_TTT("jrt-video"),
            ISV_GDT("gdt-video"),

            SPL_TTT("jrt-kp3"),  // 开屏
            SPL_GDT("gdt-splash"),  // 开屏

            VID_GDT("gdt-insert"),
            VID_TTT("jrt-fs video");

            companion object {

                /**
                 * Matches on the string field rather than the constant name: from("gdt-splash")
                 * gives SPL_GDT, and a string that matches no constant throws
                 * NoSuchElementException.
                 */
                fun from(findValue: String): Type = values().first { it.type == findValue }

                @JvmField
                val CREATOR = object : Parcelable.Creator<Type> {
                    // valueOf expects the constant name that writeToParcel stores, not the type
                    // string, and it throws on an unknown name.
                    override fun createFromParcel(parcel: Parcel) = valueOf(parcel.readString())
                    override fun newArray(size: Int): Array<Type?> = arrayOfNulls(size)
                }
            }

            override fun describeContents(): Int = 0

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(name)
            }
        }

        override fun describeContents(): Int = 0

        /**
         * Every write here has a matching read in CREATOR.createFromParcel, so reordering, adding
         * or removing a write means changing that read sequence too.
         */
        override fun writeToParcel(out: Parcel, flags: Int) = out.run {
            // Stores the enum name rather than type.type, so the reader must decode it with
            // valueOf and not with from.
            writeString(type.name)
            writeString(key)
            writeString(title)
            writeString(desc)
            writeString(url)
            writeString(icon)
            // A nullable Long is encoded as a presence flag. A duration of 5000 writes 1 and then
            // 5000, while null writes only 0.
            duration?.apply {
                writeInt(1)
                writeLong(this)
            } ?: writeInt(0)
            // Writes the entry count first so the reader knows how many key and array pairs
            // follow.
            writeInt(reports.size)
            for (item in reports) {
                writeString(item.key)
                writeStringArray(item.value)
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Sdk> {
                override fun createFromParcel(parcel: Parcel): Sdk = parcel.run {
                    // Reads must follow the exact order used in writeToParcel, because a Parcel
                    // carries no field names.
                    val type = Type.valueOf(readString())
                    val key: String = readString()
                    val title: String? = readString()
                    val desc = readString()
                    val url = readString()
                    val icon = readString()
                    // Any nonzero flag means a long follows, which mirrors the 1 or 0 written for
                    // duration.
                    val duration = if (readInt() != 0)
                        readLong()
                    else null
                    val size = readInt()
                    val reports = mutableMapOf<String, Array<String>>()
                    // Counts down from the stored size. A size of 0 skips the loop and produces an
                    // empty map.
                    var index = size
                    while (index != 0) {
                        val reportKey = readString()
                        val value = createStringArray()
                        reports[reportKey] = value
                        index--
                    }
                    Sdk(
                        type,
                        key = key,
                        title = title,
                        desc = desc,
                        url = url,
                        icon = icon,
                        duration = duration,
                        reports = reports
                    )
                }

                override fun newArray(size: Int): Array<out Sdk?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Link, like Apk and both Reward variants, does not implement Parcelable.
     */
    data class Link(
        override val title: String?,
        override val desc: String?,
        override val url: String?,
        override val icon: String?,
        override val duration: Long?,
        override val reports: Map<String, Array<String>>
    ) : IpAdConf(title, desc, url, icon, duration, reports)

    data class Apk(
        override val title: String?,
        override val desc: String?,
        override val url: String?,
        override val icon: String?,
        override val duration: Long?,
        override val reports: Map<String, Array<String>>
    ) : IpAdConf(title, desc, url, icon, duration, reports)

    /**
     * Groups the reward variants. Because it is sealed, a when over Reward needs to handle only
     * Obtain and Extract.
     */
    sealed class Reward(
        override val title: String?,
        override val desc: String?,
        override val url: String?,
        override val icon: String?,
        override val duration: Long?,
        override val reports: Map<String, Array<String>>
    ) : IpAdConf(title, desc, url, icon, duration, reports) {
        data class Obtain(
            val price: Float,
            val amount: Float,
            val threshold: Float,
            override val title: String?,
            override val desc: String?,
            override val url: String?,
            override val icon: String?,
            override val duration: Long?,
            override val reports: Map<String, Array<String>>
        ) : Reward(title, desc, url, icon, duration, reports)

        /**
         * Unlike Obtain, amount here is nullable, and there is an extra help string.
         */
        data class Extract(
            val help: String?,
            val amount: Float?,
            override val title: String?,
            override val desc: String?,
            override val url: String?,
            override val icon: String?,
            override val duration: Long?,
            override val reports: Map<String, Array<String>>
        ) : Reward(title, desc, url, icon, duration, reports)
    }

    companion object {

        /**
         * These are compile-time constants, so their values are inlined wherever they are used.
         */
        const val RS: String = "s_rpt"
        const val RD: String = "d_rpt" // 下载
        const val RI: String = "i_rpt" // 安装
        const val RA: String = "a_rpt" // 活化
        const val RU: String = "succ_rpt"
        const val RC: String = "c_rpt" // 点击
        const val RF: String = "dc_rpt"
    }
}
