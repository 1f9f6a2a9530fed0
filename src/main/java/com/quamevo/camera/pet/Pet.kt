/*
 * Describes one pet as a Room row in table pet keyed by name, and lets it pass between Android
 * components as a Parcelable. Sex and type are stored as short digit strings, limited at compile
 * time by the Sex and Type annotations, and icon() maps the type string to a drawable. Identity
 * rests only on name. writeToParcel and Creator.createFromParcel must keep the same field order,
 * because the parcel carries no field names.
 */
package com.quamevo.camera.pet

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StringDef
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.quamevo.camera.R
import kotlin.annotation.AnnotationRetention

/**
 * Pet 基本信息
 * @param name String 姓名 primaryKey
 * @param avatar String 头像本地文件绝对路径
 * @param sex String 性别
 * @param born Date 出生日期
 * @param weight String 体重
 * @param home Date 到家日期
 * @param vaccine Boolean 是否打疫苗
 * @param sterilization Boolean 是否绝育
 * @param type String 宠物类型
 */
@Entity(tableName = "pet")
data class Pet(
        @PrimaryKey val name: String,
        var avatar: String?,
        @Sex var sex: String,
        var born: Date,
        var weight: String,
        val home: Date,
        var vaccine: Boolean = true,//疫苗是否是必要项
        var sterilization: Boolean = true,//绝育
        @Type val type: String,
        var isChecked: Boolean
) : Parcelable {

    /**
     * Sex and type codes overlap: UNKNOWN and OTHER are both "0", and MALE/DOG and FEMALE/TIGER
     * share "1" and "2". A code only has meaning alongside the field it sits in.
     */
    companion object {
        const val UNKNOWN = "0" //未知
        const val MALE = "1" //雄
        const val FEMALE = "2" //雌
        const val DOG = "1" //狗
        const val TIGER = "2"
        const val RABBIT = "3" //兔子
        const val MOUSE = "4" //仓鼠
        const val CAT = "5"//猫
        const val TORTOISE = "6"
        const val FISH = "7"
        const val OTHER = "0" //其他

        /**
         * Exposed as a static CREATOR field so the Android parcel machinery can rebuild Pet
         * objects.
         */
        @JvmField
        val CREATOR = Creator()
    }

    @StringDef(UNKNOWN, MALE, FEMALE)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Sex

    @StringDef(DOG, TIGER, RABBIT, MOUSE, CAT, TORTOISE, FISH, OTHER)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Type

    /**
     * Any type outside the listed codes falls to the else branch and gets the default drawable,
     * and that includes OTHER ("0").
     */
    fun icon() = when (type) {
        DOG -> R.drawable.img_dog22
        TIGER -> R.drawable.img_cat32
        RABBIT -> R.drawable.img_tuzi2s2
        MOUSE -> R.drawable.img_cangshu2sio
        CAT -> R.drawable.img_longmao92
        TORTOISE -> R.drawable.img_wugui3w
        FISH -> R.drawable.img_fish9087d
        else -> R.drawable.img_addi9d
    }

    override fun hashCode() = name.hashCode()

    /**
     * Two pets with the same name are equal even if every other field differs. This matches the
     * name primary key and keeps equals consistent with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        val pet = other as? Pet
        return pet?.name == name
    }

    class Creator : Parcelable.Creator<Pet> {
        override fun createFromParcel(parcel: Parcel): Pet {
            // Reads fields in exactly the order writeToParcel wrote them. Only avatar may be null;
            // a null in any other string field makes !! throw.
            return Pet(
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString()!!,
                    Date.CREATOR.createFromParcel(parcel),
                    parcel.readString()!!,
                    Date.CREATOR.createFromParcel(parcel),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readString()!!,
                    parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<Pet?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Booleans are written as 1 or 0 ints and read back as != 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(avatar)
        parcel.writeString(sex)
        born.writeToParcel(parcel, 0)
        parcel.writeString(weight)
        home.writeToParcel(parcel, 0)
        parcel.writeInt(if (vaccine) 1 else 0)
        parcel.writeInt(if (sterilization) 1 else 0)
        parcel.writeString(type)
        // isChecked travels through the parcel too.
        parcel.writeInt(if (isChecked) 1 else 0)
    }

    override fun describeContents() = 0
}
