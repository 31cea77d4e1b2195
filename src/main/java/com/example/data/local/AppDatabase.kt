/*
 * Declares the Room database over four entity tables and keeps one process-wide instance, built
 * lazily by getDatabase, from which callers get FuelStationDao.
 */
package com.example.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [
        FuelStationEntity::class, 
        PriceHistoryEntity::class, 
        StationReviewEntity::class,
        VisitedStationPriceHistoryEntity::class
    ], 
    version = 3, 
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun fuelStationDao(): FuelStationDao

    companion object {
        /**
         * Volatile so a thread that skips the lock still sees the fully built instance another
         * thread published.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                // Another thread may have built the instance while this one waited for the lock.
                INSTANCE?.let { return it }
                // No migrations are registered, so opening a file of another version drops and
                // recreates every table, losing stored rows.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "tanque_cheio.db"
                )
                .fallbackToDestructiveMigration()
                .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
