/*
 * Joins a pet name to an upcoming title, each pair stored once.
 */
package com.quamevo.camera.pet

import androidx.room.Entity

@Entity(tableName = "pet_up", primaryKeys = ["name", "title"])
data class PetUpcomingRef(val name: String, val title: String)
