/*
 * Declares Room access to the events table: an insert, deletes by row or of every row, and two
 * reads that return a Single, each ordered by id.
 */
package com.alsazo.datacollector.data.persistence

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import io.reactivex.Single

@Dao
interface EventDao {

    @Insert
    fun insert(event: EventEntity)

    @Query("SELECT * FROM events WHERE eventType = :type ORDER BY id")
    fun getEventsByType(type: String): Single<List<EventEntity>>

    @Query("SELECT * FROM events ORDER BY id")
    fun getAllEvents(): Single<List<EventEntity>>

    @Delete
    fun deleteEvents(events: List<EventEntity>)

    @Query("DELETE FROM events")
    fun deleteAll()
}
