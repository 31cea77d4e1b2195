/*
 * Implements FuelStationDao on a RoomDatabase, turning each call into SQL over four tables:
 * fuel_stations, price_history, station_reviews and visited_station_price_history. Writes go
 * through insert or update adapters built once in init; each adapter pairs a fixed statement with
 * a bind function that copies entity fields into 1-based positional parameters, and every write
 * runs through performSuspending as a non-read-only transaction. Reads prepare a SELECT, look up
 * column positions by name once, step through the rows into entity objects and close the statement
 * in a finally block. Flow-returning reads are wrapped in createFlow with the table they read, so
 * the query runs again and a fresh list is emitted after that table is written; suspend reads run
 * once, read-only.
 */
package com.example.data.local

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * The only state is the database reference and five adapters fixed at construction. Each method
 * gets its connection from performSuspending or createFlow rather than holding one, so no
 * connection or statement outlives a call.
 */
@Suppress("UNCHECKED_CAST")
public class FuelStationDao_Impl(
  __db: RoomDatabase,
) : FuelStationDao {
  /**
   * Passed to every performSuspending and createFlow call, which supply the connection each block
   * runs on and, for flows, watch the named tables for writes.
   */
  private val __db: RoomDatabase

  /**
   * Shared by insertStation and insertOrUpdateStations, so single and batch station writes use the
   * same statement and conflict rule.
   */
  private val __insertAdapterOfFuelStationEntity: EntityInsertAdapter<FuelStationEntity>

  /**
   * Shared by insertPriceHistory and insertSinglePriceHistory.
   */
  private val __insertAdapterOfPriceHistoryEntity: EntityInsertAdapter<PriceHistoryEntity>

  /**
   * Shared by insertReview and insertReviews.
   */
  private val __insertAdapterOfStationReviewEntity: EntityInsertAdapter<StationReviewEntity>

  /**
   * Shared by insertVisitedStationHistory and insertVisitedStationHistories.
   */
  private val __insertAdapterOfVisitedStationPriceHistoryEntity:
      EntityInsertAdapter<VisitedStationPriceHistoryEntity>

  /**
   * Used only by updateStation. Unlike the insert adapters, it changes an existing row and never
   * adds one.
   */
  private val __updateAdapterOfFuelStationEntity: EntityDeleteOrUpdateAdapter<FuelStationEntity>
  /**
   * Every adapter is created here once per instance, so each later call reuses the same SQL text
   * and bind logic instead of rebuilding them.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfFuelStationEntity = object : EntityInsertAdapter<FuelStationEntity>() {
      // OR REPLACE deletes any row that clashes on a key or unique column and writes the incoming
      // row in full, so inserting a station that is already stored acts as an overwrite rather
      // than an error. The sixteen columns listed here must stay in the same order as the bind
      // calls below, because the parameters are positional.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `fuel_stations` (`id`,`name`,`brandName`,`address`,`latitude`,`longitude`,`gasolinePrice`,`ethanolPrice`,`dieselPrice`,`lastUpdated`,`totalReviews`,`avgQuality`,`avgPriceRating`,`cnpj`,`autorizacaoAnp`,`distribuidoraAnp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Parameters are 1-based and follow the column list: 1 to 4 are text, 5 to 9 are doubles, 10
      // is the lastUpdated long, 11 to 13 are the review count and averages, and 14 to 16 are the
      // nullable strings.
      protected override fun bind(statement: SQLiteStatement, entity: FuelStationEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.brandName)
        statement.bindText(4, entity.address)
        statement.bindDouble(5, entity.latitude)
        statement.bindDouble(6, entity.longitude)
        statement.bindDouble(7, entity.gasolinePrice)
        statement.bindDouble(8, entity.ethanolPrice)
        statement.bindDouble(9, entity.dieselPrice)
        statement.bindLong(10, entity.lastUpdated)
        // The Int review count is widened to Long for bindLong, and the read paths narrow it again
        // with toInt, so a count of 12 is stored as 12L and comes back as 12.
        statement.bindLong(11, entity.totalReviews.toLong())
        // The Float averages are widened to Double for storage. For example, 4.7f is stored as
        // 4.699999809265137, and the read paths call toFloat on it, which gives back exactly 4.7f,
        // so the value survives the round trip unchanged.
        statement.bindDouble(12, entity.avgQuality.toDouble())
        statement.bindDouble(13, entity.avgPriceRating.toDouble())
        // The last three fields are nullable, so each is copied to a local and bound as SQL NULL
        // when absent instead of as text. The read paths mirror this with isNull checks on the
        // same columns.
        val _tmpCnpj: String? = entity.cnpj
        if (_tmpCnpj == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpCnpj)
        }
        val _tmpAutorizacaoAnp: String? = entity.autorizacaoAnp
        if (_tmpAutorizacaoAnp == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpAutorizacaoAnp)
        }
        val _tmpDistribuidoraAnp: String? = entity.distribuidoraAnp
        if (_tmpDistribuidoraAnp == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpDistribuidoraAnp)
        }
      }
    }
    this.__insertAdapterOfPriceHistoryEntity = object : EntityInsertAdapter<PriceHistoryEntity>() {
      // nullif(?, 0) turns a bound id of 0 into NULL before it reaches the id column. An entry
      // with id 0 is therefore never stored with key 0 and never replaces a row keyed 0. Any other
      // id, such as 42, is written as given, and under OR REPLACE it overwrites a row that already
      // has id 42.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `price_history` (`id`,`stationId`,`fuelType`,`price`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?)"

      // The id always goes to parameter 1, where nullif applies; the other four fields bind in
      // column order.
      protected override fun bind(statement: SQLiteStatement, entity: PriceHistoryEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.stationId)
        statement.bindText(3, entity.fuelType)
        statement.bindDouble(4, entity.price)
        statement.bindLong(5, entity.timestamp)
      }
    }
    this.__insertAdapterOfStationReviewEntity = object : EntityInsertAdapter<StationReviewEntity>() {
      // Uses the same nullif(?, 0) rule on id as price_history: a review with id 0 is sent as
      // NULL, and a nonzero id overwrites the stored review with that id.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `station_reviews` (`id`,`stationId`,`authorName`,`qualityRating`,`priceRating`,`comment`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      // The seven bind positions match the column list above one to one.
      protected override fun bind(statement: SQLiteStatement, entity: StationReviewEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.stationId)
        statement.bindText(3, entity.authorName)
        // Both ratings are Ints widened to Long. The review read path narrows them with toInt, so
        // a rating of 4 is stored as 4L and read back as 4.
        statement.bindLong(4, entity.qualityRating.toLong())
        statement.bindLong(5, entity.priceRating.toLong())
        statement.bindText(6, entity.comment)
        statement.bindLong(7, entity.timestamp)
      }
    }
    this.__insertAdapterOfVisitedStationPriceHistoryEntity =
        object : EntityInsertAdapter<VisitedStationPriceHistoryEntity>() {
      // Uses the nullif(?, 0) id rule again, so a visit record with id 0 is sent as NULL and can
      // never replace another stored visit, while a nonzero id overwrites the visit with that id.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `visited_station_price_history` (`id`,`stationId`,`stationName`,`brandName`,`address`,`gasolinePrice`,`ethanolPrice`,`dieselPrice`,`visitedTimestamp`,`notes`,`fuelFilled`,`litersFilled`,`totalPaid`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)"

      // Parameters 1 to 10 are non-null and bound directly. Parameters 11 to 13 are optional
      // details of the fill-up and may be NULL.
      protected override fun bind(statement: SQLiteStatement, entity: VisitedStationPriceHistoryEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.stationId)
        statement.bindText(3, entity.stationName)
        statement.bindText(4, entity.brandName)
        statement.bindText(5, entity.address)
        statement.bindDouble(6, entity.gasolinePrice)
        statement.bindDouble(7, entity.ethanolPrice)
        statement.bindDouble(8, entity.dieselPrice)
        statement.bindLong(9, entity.visitedTimestamp)
        // notes is bound as non-null text, so it is always a string; only fuelFilled, litersFilled
        // and totalPaid may be stored as NULL.
        statement.bindText(10, entity.notes)
        // Each optional value is copied to a local before the null check, so the value that is
        // tested is also the one that gets bound.
        val _tmpFuelFilled: String? = entity.fuelFilled
        if (_tmpFuelFilled == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpFuelFilled)
        }
        // litersFilled and totalPaid are nullable Doubles; a present value binds as a double and a
        // missing one as NULL, which the read paths turn back into null.
        val _tmpLitersFilled: Double? = entity.litersFilled
        if (_tmpLitersFilled == null) {
          statement.bindNull(12)
        } else {
          statement.bindDouble(12, _tmpLitersFilled)
        }
        val _tmpTotalPaid: Double? = entity.totalPaid
        if (_tmpTotalPaid == null) {
          statement.bindNull(13)
        } else {
          statement.bindDouble(13, _tmpTotalPaid)
        }
      }
    }
    this.__updateAdapterOfFuelStationEntity = object : EntityDeleteOrUpdateAdapter<FuelStationEntity>() {
      // Matches the stored row by id and overwrites all sixteen columns. If no row has that id,
      // nothing changes and no error is raised. OR ABORT means a constraint violation ends this
      // statement with an error and undoes only its own changes; the enclosing transaction in
      // updateStation then fails as well.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `fuel_stations` SET `id` = ?,`name` = ?,`brandName` = ?,`address` = ?,`latitude` = ?,`longitude` = ?,`gasolinePrice` = ?,`ethanolPrice` = ?,`dieselPrice` = ?,`lastUpdated` = ?,`totalReviews` = ?,`avgQuality` = ?,`avgPriceRating` = ?,`cnpj` = ?,`autorizacaoAnp` = ?,`distribuidoraAnp` = ? WHERE `id` = ?"

      // Positions 1 to 16 repeat the insert adapter's order exactly, so the two bind functions
      // must be changed together when a column is added or moved.
      protected override fun bind(statement: SQLiteStatement, entity: FuelStationEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.brandName)
        statement.bindText(4, entity.address)
        statement.bindDouble(5, entity.latitude)
        statement.bindDouble(6, entity.longitude)
        statement.bindDouble(7, entity.gasolinePrice)
        statement.bindDouble(8, entity.ethanolPrice)
        statement.bindDouble(9, entity.dieselPrice)
        statement.bindLong(10, entity.lastUpdated)
        statement.bindLong(11, entity.totalReviews.toLong())
        statement.bindDouble(12, entity.avgQuality.toDouble())
        statement.bindDouble(13, entity.avgPriceRating.toDouble())
        val _tmpCnpj: String? = entity.cnpj
        if (_tmpCnpj == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpCnpj)
        }
        val _tmpAutorizacaoAnp: String? = entity.autorizacaoAnp
        if (_tmpAutorizacaoAnp == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpAutorizacaoAnp)
        }
        val _tmpDistribuidoraAnp: String? = entity.distribuidoraAnp
        if (_tmpDistribuidoraAnp == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpDistribuidoraAnp)
        }
        // Parameter 17 feeds the WHERE clause. It carries the same id as parameter 1, so the key
        // column is rewritten with its own value; a station with id "abc" binds "abc" at both 1
        // and 17.
        statement.bindText(17, entity.id)
      }
    }
  }

  /**
   * All stations are written in one write transaction (not read-only, in a transaction), so an
   * exception on any row rolls back the whole batch and an empty list writes nothing. After the
   * commit, flows that watch fuel_stations run their query again.
   */
  public override suspend fun insertOrUpdateStations(stations: List<FuelStationEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFuelStationEntity.insert(_connection, stations)
  }

  /**
   * Uses the same OR REPLACE statement as the batch call, so a station that is already stored is
   * overwritten in full, including its review totals and averages.
   */
  public override suspend fun insertStation(station: FuelStationEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFuelStationEntity.insert(_connection, station)
  }

  /**
   * The whole list is written in one transaction. Entries with id 0 each become a new row through
   * nullif, while entries with a nonzero id overwrite the matching stored entry.
   */
  public override suspend fun insertPriceHistory(entries: List<PriceHistoryEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPriceHistoryEntity.insert(_connection, entries)
  }

  /**
   * Writes one entry, with the same id 0 rule and the same replace-on-conflict rule as the batch
   * method.
   */
  public override suspend fun insertSinglePriceHistory(entry: PriceHistoryEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPriceHistoryEntity.insert(_connection, entry)
  }

  /**
   * Writing a review does not touch the totalReviews or average columns of fuel_stations; keeping
   * those in step is left to whatever calls insertReview or updateStation.
   */
  public override suspend fun insertReview(review: StationReviewEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfStationReviewEntity.insert(_connection, review)
  }

  /**
   * Batch form of insertReview in one transaction: either all reviews are stored or, on an
   * exception, none are.
   */
  public override suspend fun insertReviews(reviews: List<StationReviewEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfStationReviewEntity.insert(_connection, reviews)
  }

  /**
   * Stores one visit snapshot. Its station name, address and prices are copied into this table, so
   * the record stays as it was even if the fuel_stations row changes later.
   */
  public override suspend fun insertVisitedStationHistory(entry: VisitedStationPriceHistoryEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfVisitedStationPriceHistoryEntity.insert(_connection, entry)
  }

  /**
   * Batch form of insertVisitedStationHistory, written in one transaction.
   */
  public override suspend fun insertVisitedStationHistories(entries: List<VisitedStationPriceHistoryEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfVisitedStationPriceHistoryEntity.insert(_connection, entries)
  }

  /**
   * handle returns how many rows it changed, but that count is not passed back, so an update for
   * an id that is not stored finishes as Unit without any sign that nothing changed.
   */
  public override suspend fun updateStation(station: FuelStationEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfFuelStationEntity.handle(_connection, station)
  }

  /**
   * Emits every stored station. There is no ORDER BY, so the list comes back in whatever order
   * SQLite scans the table.
   */
  public override fun getAllStationsFlow(): Flow<List<FuelStationEntity>> {
    val _sql: String = "SELECT * FROM fuel_stations"
    // The block runs on the first collection and again after each committed write to
    // fuel_stations, and each run builds a new list from the current table.
    return createFlow(__db, false, arrayOf("fuel_stations")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are looked up by name once per run, before the row loop, so the order
        // of SELECT * does not matter. getColumnIndexOrThrow makes the query fail if the table
        // lacks a column this mapping expects.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfBrandName: Int = getColumnIndexOrThrow(_stmt, "brandName")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
        val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
        val _columnIndexOfGasolinePrice: Int = getColumnIndexOrThrow(_stmt, "gasolinePrice")
        val _columnIndexOfEthanolPrice: Int = getColumnIndexOrThrow(_stmt, "ethanolPrice")
        val _columnIndexOfDieselPrice: Int = getColumnIndexOrThrow(_stmt, "dieselPrice")
        val _columnIndexOfLastUpdated: Int = getColumnIndexOrThrow(_stmt, "lastUpdated")
        val _columnIndexOfTotalReviews: Int = getColumnIndexOrThrow(_stmt, "totalReviews")
        val _columnIndexOfAvgQuality: Int = getColumnIndexOrThrow(_stmt, "avgQuality")
        val _columnIndexOfAvgPriceRating: Int = getColumnIndexOrThrow(_stmt, "avgPriceRating")
        val _columnIndexOfCnpj: Int = getColumnIndexOrThrow(_stmt, "cnpj")
        val _columnIndexOfAutorizacaoAnp: Int = getColumnIndexOrThrow(_stmt, "autorizacaoAnp")
        val _columnIndexOfDistribuidoraAnp: Int = getColumnIndexOrThrow(_stmt, "distribuidoraAnp")
        val _result: MutableList<FuelStationEntity> = mutableListOf()
        // step returns true while a row is available; an empty table gives an empty list, not
        // null.
        while (_stmt.step()) {
          val _item: FuelStationEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpBrandName: String
          _tmpBrandName = _stmt.getText(_columnIndexOfBrandName)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpLatitude: Double
          _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
          val _tmpLongitude: Double
          _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
          val _tmpGasolinePrice: Double
          _tmpGasolinePrice = _stmt.getDouble(_columnIndexOfGasolinePrice)
          val _tmpEthanolPrice: Double
          _tmpEthanolPrice = _stmt.getDouble(_columnIndexOfEthanolPrice)
          val _tmpDieselPrice: Double
          _tmpDieselPrice = _stmt.getDouble(_columnIndexOfDieselPrice)
          val _tmpLastUpdated: Long
          _tmpLastUpdated = _stmt.getLong(_columnIndexOfLastUpdated)
          val _tmpTotalReviews: Int
          // Narrowed back to Int, matching the toLong widening in the bind functions.
          _tmpTotalReviews = _stmt.getLong(_columnIndexOfTotalReviews).toInt()
          val _tmpAvgQuality: Float
          _tmpAvgQuality = _stmt.getDouble(_columnIndexOfAvgQuality).toFloat()
          val _tmpAvgPriceRating: Float
          _tmpAvgPriceRating = _stmt.getDouble(_columnIndexOfAvgPriceRating).toFloat()
          // The nullable columns are checked with isNull first, so a stored NULL becomes Kotlin
          // null instead of being read as text.
          val _tmpCnpj: String?
          if (_stmt.isNull(_columnIndexOfCnpj)) {
            _tmpCnpj = null
          } else {
            _tmpCnpj = _stmt.getText(_columnIndexOfCnpj)
          }
          val _tmpAutorizacaoAnp: String?
          if (_stmt.isNull(_columnIndexOfAutorizacaoAnp)) {
            _tmpAutorizacaoAnp = null
          } else {
            _tmpAutorizacaoAnp = _stmt.getText(_columnIndexOfAutorizacaoAnp)
          }
          val _tmpDistribuidoraAnp: String?
          if (_stmt.isNull(_columnIndexOfDistribuidoraAnp)) {
            _tmpDistribuidoraAnp = null
          } else {
            _tmpDistribuidoraAnp = _stmt.getText(_columnIndexOfDistribuidoraAnp)
          }
          // The constructor arguments are positional and must stay in FuelStationEntity's
          // parameter order; swapping two String or Double arguments would still compile but would
          // put values in the wrong fields.
          _item =
              FuelStationEntity(_tmpId,_tmpName,_tmpBrandName,_tmpAddress,_tmpLatitude,_tmpLongitude,_tmpGasolinePrice,_tmpEthanolPrice,_tmpDieselPrice,_tmpLastUpdated,_tmpTotalReviews,_tmpAvgQuality,_tmpAvgPriceRating,_tmpCnpj,_tmpAutorizacaoAnp,_tmpDistribuidoraAnp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Uses the same query and row mapping as getAllStationsFlow, but runs once on a read-only
   * connection and returns a single snapshot. A change to the column mapping has to be made here
   * as well as in the flow and in getStationById.
   */
  public override suspend fun getAllStationsOnce(): List<FuelStationEntity> {
    val _sql: String = "SELECT * FROM fuel_stations"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfBrandName: Int = getColumnIndexOrThrow(_stmt, "brandName")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
        val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
        val _columnIndexOfGasolinePrice: Int = getColumnIndexOrThrow(_stmt, "gasolinePrice")
        val _columnIndexOfEthanolPrice: Int = getColumnIndexOrThrow(_stmt, "ethanolPrice")
        val _columnIndexOfDieselPrice: Int = getColumnIndexOrThrow(_stmt, "dieselPrice")
        val _columnIndexOfLastUpdated: Int = getColumnIndexOrThrow(_stmt, "lastUpdated")
        val _columnIndexOfTotalReviews: Int = getColumnIndexOrThrow(_stmt, "totalReviews")
        val _columnIndexOfAvgQuality: Int = getColumnIndexOrThrow(_stmt, "avgQuality")
        val _columnIndexOfAvgPriceRating: Int = getColumnIndexOrThrow(_stmt, "avgPriceRating")
        val _columnIndexOfCnpj: Int = getColumnIndexOrThrow(_stmt, "cnpj")
        val _columnIndexOfAutorizacaoAnp: Int = getColumnIndexOrThrow(_stmt, "autorizacaoAnp")
        val _columnIndexOfDistribuidoraAnp: Int = getColumnIndexOrThrow(_stmt, "distribuidoraAnp")
        val _result: MutableList<FuelStationEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: FuelStationEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpBrandName: String
          _tmpBrandName = _stmt.getText(_columnIndexOfBrandName)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpLatitude: Double
          _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
          val _tmpLongitude: Double
          _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
          val _tmpGasolinePrice: Double
          _tmpGasolinePrice = _stmt.getDouble(_columnIndexOfGasolinePrice)
          val _tmpEthanolPrice: Double
          _tmpEthanolPrice = _stmt.getDouble(_columnIndexOfEthanolPrice)
          val _tmpDieselPrice: Double
          _tmpDieselPrice = _stmt.getDouble(_columnIndexOfDieselPrice)
          val _tmpLastUpdated: Long
          _tmpLastUpdated = _stmt.getLong(_columnIndexOfLastUpdated)
          val _tmpTotalReviews: Int
          _tmpTotalReviews = _stmt.getLong(_columnIndexOfTotalReviews).toInt()
          val _tmpAvgQuality: Float
          _tmpAvgQuality = _stmt.getDouble(_columnIndexOfAvgQuality).toFloat()
          val _tmpAvgPriceRating: Float
          _tmpAvgPriceRating = _stmt.getDouble(_columnIndexOfAvgPriceRating).toFloat()
          val _tmpCnpj: String?
          if (_stmt.isNull(_columnIndexOfCnpj)) {
            _tmpCnpj = null
          } else {
            _tmpCnpj = _stmt.getText(_columnIndexOfCnpj)
          }
          val _tmpAutorizacaoAnp: String?
          if (_stmt.isNull(_columnIndexOfAutorizacaoAnp)) {
            _tmpAutorizacaoAnp = null
          } else {
            _tmpAutorizacaoAnp = _stmt.getText(_columnIndexOfAutorizacaoAnp)
          }
          val _tmpDistribuidoraAnp: String?
          if (_stmt.isNull(_columnIndexOfDistribuidoraAnp)) {
            _tmpDistribuidoraAnp = null
          } else {
            _tmpDistribuidoraAnp = _stmt.getText(_columnIndexOfDistribuidoraAnp)
          }
          _item =
              FuelStationEntity(_tmpId,_tmpName,_tmpBrandName,_tmpAddress,_tmpLatitude,_tmpLongitude,_tmpGasolinePrice,_tmpEthanolPrice,_tmpDieselPrice,_tmpLastUpdated,_tmpTotalReviews,_tmpAvgQuality,_tmpAvgPriceRating,_tmpCnpj,_tmpAutorizacaoAnp,_tmpDistribuidoraAnp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * LIMIT 1 stops the scan at the first match, and the method returns null when no station has the
   * given id.
   */
  public override suspend fun getStationById(id: String): FuelStationEntity? {
    val _sql: String = "SELECT * FROM fuel_stations WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The query has a single placeholder, so the id is bound at index 1.
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfBrandName: Int = getColumnIndexOrThrow(_stmt, "brandName")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
        val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
        val _columnIndexOfGasolinePrice: Int = getColumnIndexOrThrow(_stmt, "gasolinePrice")
        val _columnIndexOfEthanolPrice: Int = getColumnIndexOrThrow(_stmt, "ethanolPrice")
        val _columnIndexOfDieselPrice: Int = getColumnIndexOrThrow(_stmt, "dieselPrice")
        val _columnIndexOfLastUpdated: Int = getColumnIndexOrThrow(_stmt, "lastUpdated")
        val _columnIndexOfTotalReviews: Int = getColumnIndexOrThrow(_stmt, "totalReviews")
        val _columnIndexOfAvgQuality: Int = getColumnIndexOrThrow(_stmt, "avgQuality")
        val _columnIndexOfAvgPriceRating: Int = getColumnIndexOrThrow(_stmt, "avgPriceRating")
        val _columnIndexOfCnpj: Int = getColumnIndexOrThrow(_stmt, "cnpj")
        val _columnIndexOfAutorizacaoAnp: Int = getColumnIndexOrThrow(_stmt, "autorizacaoAnp")
        val _columnIndexOfDistribuidoraAnp: Int = getColumnIndexOrThrow(_stmt, "distribuidoraAnp")
        val _result: FuelStationEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpBrandName: String
          _tmpBrandName = _stmt.getText(_columnIndexOfBrandName)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpLatitude: Double
          _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
          val _tmpLongitude: Double
          _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
          val _tmpGasolinePrice: Double
          _tmpGasolinePrice = _stmt.getDouble(_columnIndexOfGasolinePrice)
          val _tmpEthanolPrice: Double
          _tmpEthanolPrice = _stmt.getDouble(_columnIndexOfEthanolPrice)
          val _tmpDieselPrice: Double
          _tmpDieselPrice = _stmt.getDouble(_columnIndexOfDieselPrice)
          val _tmpLastUpdated: Long
          _tmpLastUpdated = _stmt.getLong(_columnIndexOfLastUpdated)
          val _tmpTotalReviews: Int
          _tmpTotalReviews = _stmt.getLong(_columnIndexOfTotalReviews).toInt()
          val _tmpAvgQuality: Float
          _tmpAvgQuality = _stmt.getDouble(_columnIndexOfAvgQuality).toFloat()
          val _tmpAvgPriceRating: Float
          _tmpAvgPriceRating = _stmt.getDouble(_columnIndexOfAvgPriceRating).toFloat()
          val _tmpCnpj: String?
          if (_stmt.isNull(_columnIndexOfCnpj)) {
            _tmpCnpj = null
          } else {
            _tmpCnpj = _stmt.getText(_columnIndexOfCnpj)
          }
          val _tmpAutorizacaoAnp: String?
          if (_stmt.isNull(_columnIndexOfAutorizacaoAnp)) {
            _tmpAutorizacaoAnp = null
          } else {
            _tmpAutorizacaoAnp = _stmt.getText(_columnIndexOfAutorizacaoAnp)
          }
          val _tmpDistribuidoraAnp: String?
          if (_stmt.isNull(_columnIndexOfDistribuidoraAnp)) {
            _tmpDistribuidoraAnp = null
          } else {
            _tmpDistribuidoraAnp = _stmt.getText(_columnIndexOfDistribuidoraAnp)
          }
          _result =
              FuelStationEntity(_tmpId,_tmpName,_tmpBrandName,_tmpAddress,_tmpLatitude,_tmpLongitude,_tmpGasolinePrice,_tmpEthanolPrice,_tmpDieselPrice,_tmpLastUpdated,_tmpTotalReviews,_tmpAvgQuality,_tmpAvgPriceRating,_tmpCnpj,_tmpAutorizacaoAnp,_tmpDistribuidoraAnp)
        } else {
          // No row matched, so the caller gets null rather than an exception.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns a station's price entries oldest first. The flow watches the whole price_history
   * table, so a write for any station re-runs this query, and it can emit a list equal to the
   * previous one.
   */
  public override fun getPriceHistoryForStationFlow(stationId: String): Flow<List<PriceHistoryEntity>> {
    val _sql: String = "SELECT * FROM price_history WHERE stationId = ? ORDER BY timestamp ASC"
    return createFlow(__db, false, arrayOf("price_history")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Binding inside the try block means the statement is closed even if binding fails.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, stationId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStationId: Int = getColumnIndexOrThrow(_stmt, "stationId")
        val _columnIndexOfFuelType: Int = getColumnIndexOrThrow(_stmt, "fuelType")
        val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _result: MutableList<PriceHistoryEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PriceHistoryEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpStationId: String
          _tmpStationId = _stmt.getText(_columnIndexOfStationId)
          val _tmpFuelType: String
          _tmpFuelType = _stmt.getText(_columnIndexOfFuelType)
          val _tmpPrice: Double
          _tmpPrice = _stmt.getDouble(_columnIndexOfPrice)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          _item = PriceHistoryEntity(_tmpId,_tmpStationId,_tmpFuelType,_tmpPrice,_tmpTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot form of getPriceHistoryForStationFlow with the same filter and ascending timestamp
   * order, run once on a read-only connection.
   */
  public override suspend fun getPriceHistoryForStation(stationId: String): List<PriceHistoryEntity> {
    val _sql: String = "SELECT * FROM price_history WHERE stationId = ? ORDER BY timestamp ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, stationId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStationId: Int = getColumnIndexOrThrow(_stmt, "stationId")
        val _columnIndexOfFuelType: Int = getColumnIndexOrThrow(_stmt, "fuelType")
        val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "price")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _result: MutableList<PriceHistoryEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PriceHistoryEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpStationId: String
          _tmpStationId = _stmt.getText(_columnIndexOfStationId)
          val _tmpFuelType: String
          _tmpFuelType = _stmt.getText(_columnIndexOfFuelType)
          val _tmpPrice: Double
          _tmpPrice = _stmt.getDouble(_columnIndexOfPrice)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          _item = PriceHistoryEntity(_tmpId,_tmpStationId,_tmpFuelType,_tmpPrice,_tmpTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns a station's reviews newest first. Like the price history flow, it watches the whole
   * station_reviews table, so a review written for another station also re-runs this query.
   */
  public override fun getReviewsForStationFlow(stationId: String): Flow<List<StationReviewEntity>> {
    val _sql: String = "SELECT * FROM station_reviews WHERE stationId = ? ORDER BY timestamp DESC"
    return createFlow(__db, false, arrayOf("station_reviews")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, stationId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStationId: Int = getColumnIndexOrThrow(_stmt, "stationId")
        val _columnIndexOfAuthorName: Int = getColumnIndexOrThrow(_stmt, "authorName")
        val _columnIndexOfQualityRating: Int = getColumnIndexOrThrow(_stmt, "qualityRating")
        val _columnIndexOfPriceRating: Int = getColumnIndexOrThrow(_stmt, "priceRating")
        val _columnIndexOfComment: Int = getColumnIndexOrThrow(_stmt, "comment")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _result: MutableList<StationReviewEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: StationReviewEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpStationId: String
          _tmpStationId = _stmt.getText(_columnIndexOfStationId)
          val _tmpAuthorName: String
          _tmpAuthorName = _stmt.getText(_columnIndexOfAuthorName)
          val _tmpQualityRating: Int
          // Both ratings are read as Long and narrowed to Int, reversing the toLong in the review
          // bind function.
          _tmpQualityRating = _stmt.getLong(_columnIndexOfQualityRating).toInt()
          val _tmpPriceRating: Int
          _tmpPriceRating = _stmt.getLong(_columnIndexOfPriceRating).toInt()
          val _tmpComment: String
          _tmpComment = _stmt.getText(_columnIndexOfComment)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          _item =
              StationReviewEntity(_tmpId,_tmpStationId,_tmpAuthorName,_tmpQualityRating,_tmpPriceRating,_tmpComment,_tmpTimestamp)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every visit across all stations, newest visitedTimestamp first, and emits again after
   * each committed write or delete on visited_station_price_history.
   */
  public override fun getAllVisitedStationHistoryFlow(): Flow<List<VisitedStationPriceHistoryEntity>> {
    val _sql: String = "SELECT * FROM visited_station_price_history ORDER BY visitedTimestamp DESC"
    return createFlow(__db, false, arrayOf("visited_station_price_history")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStationId: Int = getColumnIndexOrThrow(_stmt, "stationId")
        val _columnIndexOfStationName: Int = getColumnIndexOrThrow(_stmt, "stationName")
        val _columnIndexOfBrandName: Int = getColumnIndexOrThrow(_stmt, "brandName")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfGasolinePrice: Int = getColumnIndexOrThrow(_stmt, "gasolinePrice")
        val _columnIndexOfEthanolPrice: Int = getColumnIndexOrThrow(_stmt, "ethanolPrice")
        val _columnIndexOfDieselPrice: Int = getColumnIndexOrThrow(_stmt, "dieselPrice")
        val _columnIndexOfVisitedTimestamp: Int = getColumnIndexOrThrow(_stmt, "visitedTimestamp")
        // notes is read with getText and no null check, because the bind function always stores it
        // as text.
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfFuelFilled: Int = getColumnIndexOrThrow(_stmt, "fuelFilled")
        val _columnIndexOfLitersFilled: Int = getColumnIndexOrThrow(_stmt, "litersFilled")
        val _columnIndexOfTotalPaid: Int = getColumnIndexOrThrow(_stmt, "totalPaid")
        val _result: MutableList<VisitedStationPriceHistoryEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: VisitedStationPriceHistoryEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpStationId: String
          _tmpStationId = _stmt.getText(_columnIndexOfStationId)
          val _tmpStationName: String
          _tmpStationName = _stmt.getText(_columnIndexOfStationName)
          val _tmpBrandName: String
          _tmpBrandName = _stmt.getText(_columnIndexOfBrandName)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpGasolinePrice: Double
          _tmpGasolinePrice = _stmt.getDouble(_columnIndexOfGasolinePrice)
          val _tmpEthanolPrice: Double
          _tmpEthanolPrice = _stmt.getDouble(_columnIndexOfEthanolPrice)
          val _tmpDieselPrice: Double
          _tmpDieselPrice = _stmt.getDouble(_columnIndexOfDieselPrice)
          val _tmpVisitedTimestamp: Long
          _tmpVisitedTimestamp = _stmt.getLong(_columnIndexOfVisitedTimestamp)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          // The three optional fill-up fields are checked with isNull, so a visit saved without
          // them comes back with null values and not empty or zero ones.
          val _tmpFuelFilled: String?
          if (_stmt.isNull(_columnIndexOfFuelFilled)) {
            _tmpFuelFilled = null
          } else {
            _tmpFuelFilled = _stmt.getText(_columnIndexOfFuelFilled)
          }
          val _tmpLitersFilled: Double?
          if (_stmt.isNull(_columnIndexOfLitersFilled)) {
            _tmpLitersFilled = null
          } else {
            _tmpLitersFilled = _stmt.getDouble(_columnIndexOfLitersFilled)
          }
          val _tmpTotalPaid: Double?
          if (_stmt.isNull(_columnIndexOfTotalPaid)) {
            _tmpTotalPaid = null
          } else {
            _tmpTotalPaid = _stmt.getDouble(_columnIndexOfTotalPaid)
          }
          // The thirteen arguments follow VisitedStationPriceHistoryEntity's parameter order,
          // which is the same order as the insert column list.
          _item =
              VisitedStationPriceHistoryEntity(_tmpId,_tmpStationId,_tmpStationName,_tmpBrandName,_tmpAddress,_tmpGasolinePrice,_tmpEthanolPrice,_tmpDieselPrice,_tmpVisitedTimestamp,_tmpNotes,_tmpFuelFilled,_tmpLitersFilled,_tmpTotalPaid)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same mapping as getAllVisitedStationHistoryFlow, limited to one stationId and still newest
   * first. It re-runs after any write to the visits table, not only after writes for this station.
   */
  public override fun getVisitedHistoryForStationFlow(stationId: String): Flow<List<VisitedStationPriceHistoryEntity>> {
    val _sql: String = "SELECT * FROM visited_station_price_history WHERE stationId = ? ORDER BY visitedTimestamp DESC"
    return createFlow(__db, false, arrayOf("visited_station_price_history")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, stationId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfStationId: Int = getColumnIndexOrThrow(_stmt, "stationId")
        val _columnIndexOfStationName: Int = getColumnIndexOrThrow(_stmt, "stationName")
        val _columnIndexOfBrandName: Int = getColumnIndexOrThrow(_stmt, "brandName")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfGasolinePrice: Int = getColumnIndexOrThrow(_stmt, "gasolinePrice")
        val _columnIndexOfEthanolPrice: Int = getColumnIndexOrThrow(_stmt, "ethanolPrice")
        val _columnIndexOfDieselPrice: Int = getColumnIndexOrThrow(_stmt, "dieselPrice")
        val _columnIndexOfVisitedTimestamp: Int = getColumnIndexOrThrow(_stmt, "visitedTimestamp")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfFuelFilled: Int = getColumnIndexOrThrow(_stmt, "fuelFilled")
        val _columnIndexOfLitersFilled: Int = getColumnIndexOrThrow(_stmt, "litersFilled")
        val _columnIndexOfTotalPaid: Int = getColumnIndexOrThrow(_stmt, "totalPaid")
        val _result: MutableList<VisitedStationPriceHistoryEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: VisitedStationPriceHistoryEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpStationId: String
          _tmpStationId = _stmt.getText(_columnIndexOfStationId)
          val _tmpStationName: String
          _tmpStationName = _stmt.getText(_columnIndexOfStationName)
          val _tmpBrandName: String
          _tmpBrandName = _stmt.getText(_columnIndexOfBrandName)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpGasolinePrice: Double
          _tmpGasolinePrice = _stmt.getDouble(_columnIndexOfGasolinePrice)
          val _tmpEthanolPrice: Double
          _tmpEthanolPrice = _stmt.getDouble(_columnIndexOfEthanolPrice)
          val _tmpDieselPrice: Double
          _tmpDieselPrice = _stmt.getDouble(_columnIndexOfDieselPrice)
          val _tmpVisitedTimestamp: Long
          _tmpVisitedTimestamp = _stmt.getLong(_columnIndexOfVisitedTimestamp)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpFuelFilled: String?
          if (_stmt.isNull(_columnIndexOfFuelFilled)) {
            _tmpFuelFilled = null
          } else {
            _tmpFuelFilled = _stmt.getText(_columnIndexOfFuelFilled)
          }
          val _tmpLitersFilled: Double?
          if (_stmt.isNull(_columnIndexOfLitersFilled)) {
            _tmpLitersFilled = null
          } else {
            _tmpLitersFilled = _stmt.getDouble(_columnIndexOfLitersFilled)
          }
          val _tmpTotalPaid: Double?
          if (_stmt.isNull(_columnIndexOfTotalPaid)) {
            _tmpTotalPaid = null
          } else {
            _tmpTotalPaid = _stmt.getDouble(_columnIndexOfTotalPaid)
          }
          _item =
              VisitedStationPriceHistoryEntity(_tmpId,_tmpStationId,_tmpStationName,_tmpBrandName,_tmpAddress,_tmpGasolinePrice,_tmpEthanolPrice,_tmpDieselPrice,_tmpVisitedTimestamp,_tmpNotes,_tmpFuelFilled,_tmpLitersFilled,_tmpTotalPaid)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * COUNT(*) with no GROUP BY yields exactly one row, so the count is read from column 0 by
   * position; with 3 stored stations the first step reads 3L, which becomes 3.
   */
  public override suspend fun getStationCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM fuel_stations"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // If step finds no row, the result falls back to 0, which is the same value an empty table
        // gives through COUNT(*).
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the visit with the given id inside a write transaction. An id that matches no row
   * deletes nothing and raises no error. Flows over visited_station_price_history run their query
   * again after the commit.
   */
  public override suspend fun deleteVisitedStationHistory(id: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM visited_station_price_history WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      // A single step runs the DELETE. The statement returns no rows, so its boolean result is not
      // used.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Reports that no type converters are needed. Every field bound or read in this class maps
   * directly to text, a long or a double, or to their nullable forms.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
