/*
 * Pairs a pet with the Upcoming rows linked through pet_up: pet.name matches pet_up.name, and
 * pet_up.title matches Upcoming.title. For example, links (Bo, Walk) and (Bo, Bath) give pet Bo
 * the items titled Walk and Bath.
 */
package com.quamevo.camera.pet

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation

data class PetWithUpcomings(
        @Embedded
        val pet: Pet,
        @Relation(
                parentColumn = "name",
                entity = Upcoming::class,
                entityColumn = "title",
                associateBy = Junction(
                        PetUpcomingRef::class,
                        parentColumn = "name", entityColumn = "title"
                )
        )
        val upcomings: List<Upcoming>
)
