/*
 * Room database holding only the events table at schema version 1. Callers reach it through one
 * process-wide instance, which getDatabase builds on first use and hands out afterwards.
 */
package com.alsazo.datacollector.data.persistence

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * The events waiting for upload, kept until the collector has accepted them.
 */
@Database(entities = [EventEntity::class], version = 1, exportSchema = false)
abstract class EventsDatabase : RoomDatabase() {

    abstract fun eventDao(): EventDao

    companion object {
        private const val NAME = "data_collector_events.db"

        @Volatile private var instance: EventsDatabase? = null

        @JvmStatic
        fun getDatabase(context: Context): EventsDatabase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(context.applicationContext, EventsDatabase::class.java, NAME)
                    .build()
                    .also { instance = it }
            }
    }
}
