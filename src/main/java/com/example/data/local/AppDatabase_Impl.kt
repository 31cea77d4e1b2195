package com.example.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class AppDatabase_Impl : AppDatabase() {
  private val _fuelStationDao: Lazy<FuelStationDao> = lazy {
    FuelStationDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(3, "ca667e4accb03310f0fd0a6cdd324e13", "8707b19114a9424f74d73d6c92920768") {
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `fuel_stations` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `brandName` TEXT NOT NULL, `address` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `gasolinePrice` REAL NOT NULL, `ethanolPrice` REAL NOT NULL, `dieselPrice` REAL NOT NULL, `lastUpdated` INTEGER NOT NULL, `totalReviews` INTEGER NOT NULL, `avgQuality` REAL NOT NULL, `avgPriceRating` REAL NOT NULL, `cnpj` TEXT, `autorizacaoAnp` TEXT, `distribuidoraAnp` TEXT, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `price_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `stationId` TEXT NOT NULL, `fuelType` TEXT NOT NULL, `price` REAL NOT NULL, `timestamp` INTEGER NOT NULL)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_price_history_stationId` ON `price_history` (`stationId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_price_history_timestamp` ON `price_history` (`timestamp`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `station_reviews` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `stationId` TEXT NOT NULL, `authorName` TEXT NOT NULL, `qualityRating` INTEGER NOT NULL, `priceRating` INTEGER NOT NULL, `comment` TEXT NOT NULL, `timestamp` INTEGER NOT NULL)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_station_reviews_stationId` ON `station_reviews` (`stationId`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `visited_station_price_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `stationId` TEXT NOT NULL, `stationName` TEXT NOT NULL, `brandName` TEXT NOT NULL, `address` TEXT NOT NULL, `gasolinePrice` REAL NOT NULL, `ethanolPrice` REAL NOT NULL, `dieselPrice` REAL NOT NULL, `visitedTimestamp` INTEGER NOT NULL, `notes` TEXT NOT NULL, `fuelFilled` TEXT, `litersFilled` REAL, `totalPaid` REAL)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_visited_station_price_history_stationId` ON `visited_station_price_history` (`stationId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_visited_station_price_history_visitedTimestamp` ON `visited_station_price_history` (`visitedTimestamp`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ca667e4accb03310f0fd0a6cdd324e13')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `fuel_stations`")
        connection.execSQL("DROP TABLE IF EXISTS `price_history`")
        connection.execSQL("DROP TABLE IF EXISTS `station_reviews`")
        connection.execSQL("DROP TABLE IF EXISTS `visited_station_price_history`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsFuelStations: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFuelStations.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFuelStations.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFuelStations.put("brandName", TableInfo.Column("brandName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFuelStations.put("address", TableInfo.Column("address", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFuelStations.put("latitude", TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFuelStations.put("longitude", TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFuelStations.put("gasolinePrice", TableInfo.Column("gasolinePrice", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFuelStations.put("ethanolPrice", TableInfo.Column("ethanolPrice", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFuelStations.put("dieselPrice", TableInfo.Column("dieselPrice", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFuelStations.put("lastUpdated", TableInfo.Column("lastUpdated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFuelStations.put("totalReviews", TableInfo.Column("totalReviews", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFuelStations.put("avgQuality", TableInfo.Column("avgQuality", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFuelStations.put("avgPriceRating", TableInfo.Column("avgPriceRating", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFuelStations.put("cnpj", TableInfo.Column("cnpj", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFuelStations.put("autorizacaoAnp", TableInfo.Column("autorizacaoAnp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFuelStations.put("distribuidoraAnp", TableInfo.Column("distribuidoraAnp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFuelStations: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFuelStations: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFuelStations: TableInfo = TableInfo("fuel_stations", _columnsFuelStations, _foreignKeysFuelStations, _indicesFuelStations)
        val _existingFuelStations: TableInfo = read(connection, "fuel_stations")
        if (!_infoFuelStations.equals(_existingFuelStations)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |fuel_stations(com.example.data.local.FuelStationEntity).
              | Expected:
              |""".trimMargin() + _infoFuelStations + """
              |
              | Found:
              |""".trimMargin() + _existingFuelStations)
        }
        val _columnsPriceHistory: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPriceHistory.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPriceHistory.put("stationId", TableInfo.Column("stationId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPriceHistory.put("fuelType", TableInfo.Column("fuelType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPriceHistory.put("price", TableInfo.Column("price", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPriceHistory.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPriceHistory: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPriceHistory: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesPriceHistory.add(TableInfo.Index("index_price_history_stationId", false, listOf("stationId"), listOf("ASC")))
        _indicesPriceHistory.add(TableInfo.Index("index_price_history_timestamp", false, listOf("timestamp"), listOf("ASC")))
        val _infoPriceHistory: TableInfo = TableInfo("price_history", _columnsPriceHistory, _foreignKeysPriceHistory, _indicesPriceHistory)
        val _existingPriceHistory: TableInfo = read(connection, "price_history")
        if (!_infoPriceHistory.equals(_existingPriceHistory)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |price_history(com.example.data.local.PriceHistoryEntity).
              | Expected:
              |""".trimMargin() + _infoPriceHistory + """
              |
              | Found:
              |""".trimMargin() + _existingPriceHistory)
        }
        val _columnsStationReviews: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsStationReviews.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStationReviews.put("stationId", TableInfo.Column("stationId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStationReviews.put("authorName", TableInfo.Column("authorName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStationReviews.put("qualityRating", TableInfo.Column("qualityRating", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStationReviews.put("priceRating", TableInfo.Column("priceRating", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStationReviews.put("comment", TableInfo.Column("comment", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStationReviews.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysStationReviews: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesStationReviews: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesStationReviews.add(TableInfo.Index("index_station_reviews_stationId", false, listOf("stationId"), listOf("ASC")))
        val _infoStationReviews: TableInfo = TableInfo("station_reviews", _columnsStationReviews, _foreignKeysStationReviews, _indicesStationReviews)
        val _existingStationReviews: TableInfo = read(connection, "station_reviews")
        if (!_infoStationReviews.equals(_existingStationReviews)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |station_reviews(com.example.data.local.StationReviewEntity).
              | Expected:
              |""".trimMargin() + _infoStationReviews + """
              |
              | Found:
              |""".trimMargin() + _existingStationReviews)
        }
        val _columnsVisitedStationPriceHistory: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsVisitedStationPriceHistory.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVisitedStationPriceHistory.put("stationId", TableInfo.Column("stationId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVisitedStationPriceHistory.put("stationName", TableInfo.Column("stationName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVisitedStationPriceHistory.put("brandName", TableInfo.Column("brandName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVisitedStationPriceHistory.put("address", TableInfo.Column("address", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVisitedStationPriceHistory.put("gasolinePrice", TableInfo.Column("gasolinePrice", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVisitedStationPriceHistory.put("ethanolPrice", TableInfo.Column("ethanolPrice", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVisitedStationPriceHistory.put("dieselPrice", TableInfo.Column("dieselPrice", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVisitedStationPriceHistory.put("visitedTimestamp", TableInfo.Column("visitedTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVisitedStationPriceHistory.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVisitedStationPriceHistory.put("fuelFilled", TableInfo.Column("fuelFilled", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVisitedStationPriceHistory.put("litersFilled", TableInfo.Column("litersFilled", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsVisitedStationPriceHistory.put("totalPaid", TableInfo.Column("totalPaid", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysVisitedStationPriceHistory: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesVisitedStationPriceHistory: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesVisitedStationPriceHistory.add(TableInfo.Index("index_visited_station_price_history_stationId", false, listOf("stationId"), listOf("ASC")))
        _indicesVisitedStationPriceHistory.add(TableInfo.Index("index_visited_station_price_history_visitedTimestamp", false, listOf("visitedTimestamp"), listOf("ASC")))
        val _infoVisitedStationPriceHistory: TableInfo = TableInfo("visited_station_price_history", _columnsVisitedStationPriceHistory, _foreignKeysVisitedStationPriceHistory, _indicesVisitedStationPriceHistory)
        val _existingVisitedStationPriceHistory: TableInfo = read(connection, "visited_station_price_history")
        if (!_infoVisitedStationPriceHistory.equals(_existingVisitedStationPriceHistory)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |visited_station_price_history(com.example.data.local.VisitedStationPriceHistoryEntity).
              | Expected:
              |""".trimMargin() + _infoVisitedStationPriceHistory + """
              |
              | Found:
              |""".trimMargin() + _existingVisitedStationPriceHistory)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "fuel_stations", "price_history", "station_reviews", "visited_station_price_history")
  }

  public override fun clearAllTables() {
    super.performClear(false, "fuel_stations", "price_history", "station_reviews",
        "visited_station_price_history")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(FuelStationDao::class, FuelStationDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun fuelStationDao(): FuelStationDao = _fuelStationDao.value
}
