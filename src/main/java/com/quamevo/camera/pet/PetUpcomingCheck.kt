package com.quamevo.camera.pet

import androidx.room.Entity

/**
 * 宠物待办事项的勾选记录
 * @property name String
 * @property title String
 * @property date String
 */
@Entity(tableName = "upCheck", primaryKeys = ["name", "title", "date"])
data class PetUpcomingCheck(val name: String, val title: String, val date: String)
