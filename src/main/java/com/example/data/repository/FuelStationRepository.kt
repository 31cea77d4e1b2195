/*
 * Keeps the local fuel-station database filled and current, and turns its rows into the models the
 * app shows. Stations arrive from four sources: sample data written once when the table is empty,
 * OpenStreetMap elements fetched through the Overpass client, records from the remote station
 * database client, and stations the user adds by hand. Each new station also gets starting
 * price-history rows. Reads go either through Flows handed out by the DAO, or through
 * getStationsWithDistances, which measures each station with the companion's haversine function.
 * Every public suspend method runs its work on Dispatchers.IO, and only refreshFromDatabase also
 * serializes itself on refreshMutex.
 */
package com.example.data.repository

import android.content.Context
import com.example.data.local.AppDatabase
import com.example.data.local.FuelStationEntity
import com.example.data.local.PriceHistoryEntity
import com.example.data.local.StationReviewEntity
import com.example.data.local.VisitedStationPriceHistoryEntity
import com.example.data.model.FuelBrand
import com.example.data.model.FuelStation
import com.example.data.model.PriceHistoryEntry
import com.example.data.model.StationReview
import com.example.data.model.VisitedStationRecord
import com.example.data.remote.OverpassClient
import com.example.data.remote.TanqueCheioDatabaseClient
import java.util.Locale
import java.util.UUID
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.round
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

/**
 * Builds its database access and both network clients itself from the given Context, so callers
 * only pass a Context.
 */
class FuelStationRepository(context: Context) {
    
    private val db = AppDatabase.getDatabase(context)
    /**
     * Internal rather than private, so it is reachable from the same module; recordStationVisit
     * hands the whole repository to RecordStationVisit.
     */
    internal val dao = db.fuelStationDao()
    private val overpassClient = OverpassClient()
    private val tanqueCheioDbClient = TanqueCheioDatabaseClient()
    /**
     * Only refreshFromDatabase takes this lock, so it orders database refreshes against each other
     * and not against the other writers.
     */
    private val refreshMutex = Mutex()

    /**
     * Emits the station table as raw entities with no distance; getStationsWithDistances is the
     * one-shot path that adds distances.
     */
    fun getAllStationsFlow(): Flow<List<FuelStationEntity>> = dao.getAllStationsFlow()

    // Inicializa a base de dados com postos de exemplo ao redor do centro informado se estiver vazia
    suspend fun ensureInitialDataSeeded(centerLat: Double = -23.5615, centerLon: Double = -46.6560) {
        // The count and the seeding run in one IO block. Seeding happens only when the count is
        // exactly zero, so once any station exists, from any source, the sample data is never
        // written; the center only positions the sample stations.
        withContext(Dispatchers.IO) {
            val count = dao.getStationCount()
            if (count == 0) {
                seedInitialStations(centerLat, centerLon)
            }
        }
    }

    /**
     * The precondition is an empty table. Station ids are fixed as seed_1 to seed_5, and the
     * history, review and visit rows written below refer to those ids.
     */
    private suspend fun seedInitialStations(baseLat: Double, baseLon: Double) {
        // One timestamp serves the whole batch, so every offset and every 'today' history row
        // share one origin; times are in milliseconds, and 3600000L is one hour.
        val now = System.currentTimeMillis()
        
        // Cria uma variedade de postos ao redor do centro atual
        val stations = listOf(
            FuelStationEntity(
                id = "seed_1",
                name = "Posto Shell Select Bela Vista",
                brandName = "Shell",
                address = "Av. Paulista, 1200 - Bela Vista",
                latitude = baseLat + 0.0035,
                longitude = baseLon - 0.0022,
                gasolinePrice = 5.89,
                ethanolPrice = 3.99,
                dieselPrice = 6.09,
                lastUpdated = now - 3 * 3600000L, // Há 3 horas
                totalReviews = 18,
                avgQuality = 4.8f,
                avgPriceRating = 4.1f
            ),
            FuelStationEntity(
                id = "seed_2",
                name = "Posto Ipiranga Km de Vantagens",
                brandName = "Ipiranga",
                address = "R. Augusta, 850 - Consolação",
                latitude = baseLat - 0.0042,
                longitude = baseLon + 0.0038,
                gasolinePrice = 5.79,
                ethanolPrice = 3.85,
                dieselPrice = 5.95,
                lastUpdated = now - 1 * 3600000L, // Há 1 hora
                totalReviews = 27,
                avgQuality = 4.6f,
                avgPriceRating = 4.5f
            ),
            FuelStationEntity(
                id = "seed_3",
                name = "Posto Petrobras Premmia",
                brandName = "Petrobras (BR)",
                address = "R. da Consolação, 1600 - Cerqueira César",
                latitude = baseLat + 0.0075,
                longitude = baseLon + 0.0051,
                gasolinePrice = 5.95,
                ethanolPrice = 4.39,
                dieselPrice = 6.15,
                lastUpdated = now - 5 * 3600000L, // Há 5 horas
                totalReviews = 14,
                avgQuality = 4.9f,
                avgPriceRating = 3.8f
            ),
            FuelStationEntity(
                id = "seed_4",
                name = "Posto Ale Express Jardins",
                brandName = "Ale",
                address = "Al. Santos, 410 - Paraíso",
                latitude = baseLat - 0.0068,
                longitude = baseLon - 0.0055,
                gasolinePrice = 5.69,
                ethanolPrice = 3.79,
                dieselPrice = 5.89,
                lastUpdated = now - 2 * 3600000L, // Há 2 horas
                totalReviews = 9,
                avgQuality = 4.2f,
                avgPriceRating = 4.7f
            ),
            FuelStationEntity(
                id = "seed_5",
                name = "Auto Posto Bandeira Branca Central",
                brandName = "Bandeira Branca",
                address = "Av. Brigadeiro Luís Antônio, 2100",
                latitude = baseLat + 0.0112,
                longitude = baseLon - 0.0078,
                gasolinePrice = 5.59,
                ethanolPrice = 3.75,
                dieselPrice = 5.79,
                lastUpdated = now - 8 * 3600000L, // Há 8 horas
                totalReviews = 22,
                avgQuality = 4.0f,
                avgPriceRating = 4.9f
            )
        )

        // The stations are stored before any history, review or visit row that names them. Offsets
        // of a few thousandths of a degree place them a few hundred metres from the center; 0.0035
        // degrees of latitude is about 389 m by calculateDistanceMeters.
        dao.insertOrUpdateStations(stations)

        // Injeta um histórico de preços para as últimas 4 semanas de cada posto
        val historyList = mutableListOf<PriceHistoryEntity>()
        val reviewsList = mutableListOf<StationReviewEntity>()

        // Each station gets ten history rows, for gasoline and ethanol at 28, 21, 14, 7 and 0 days
        // back, plus two reviews. The five stations therefore yield 50 history rows and 10
        // reviews, and diesel gets no history here.
        stations.forEach { station ->
            // Criar histórico com variações oscilantes em relação ao preço base
            val basePrice = station.gasolinePrice
            val baseEthanol = station.ethanolPrice

            // The day offsets stay Long because the last factor is 3600000L; computed as Int, 28
            // days would be 2,419,200,000 ms, which exceeds Int.MAX_VALUE (2,147,483,647).
            historyList.add(PriceHistoryEntity(stationId = station.id, fuelType = "GASOLINA", price = basePrice - 0.25, timestamp = now - 28 * 24 * 3600000L)) // 4 semanas atrás
            historyList.add(PriceHistoryEntity(stationId = station.id, fuelType = "ETANOL", price = baseEthanol - 0.20, timestamp = now - 28 * 24 * 3600000L))

            historyList.add(PriceHistoryEntity(stationId = station.id, fuelType = "GASOLINA", price = basePrice - 0.15, timestamp = now - 21 * 24 * 3600000L)) // 3 semanas atrás
            historyList.add(PriceHistoryEntity(stationId = station.id, fuelType = "ETANOL", price = baseEthanol - 0.10, timestamp = now - 21 * 24 * 3600000L))

            // The two-weeks-back point sits above today's price (gasoline +0.10), so the series
            // rises, peaks and falls back rather than climbing steadily.
            historyList.add(PriceHistoryEntity(stationId = station.id, fuelType = "GASOLINA", price = basePrice + 0.10, timestamp = now - 14 * 24 * 3600000L)) // 2 semanas atrás
            historyList.add(PriceHistoryEntity(stationId = station.id, fuelType = "ETANOL", price = baseEthanol + 0.05, timestamp = now - 14 * 24 * 3600000L))

            historyList.add(PriceHistoryEntity(stationId = station.id, fuelType = "GASOLINA", price = basePrice - 0.05, timestamp = now - 7 * 24 * 3600000L)) // 1 semana atrás
            historyList.add(PriceHistoryEntity(stationId = station.id, fuelType = "ETANOL", price = baseEthanol - 0.08, timestamp = now - 7 * 24 * 3600000L))

            // The newest pair uses the station's current prices, so the last history point matches
            // the station row.
            historyList.add(PriceHistoryEntity(stationId = station.id, fuelType = "GASOLINA", price = basePrice, timestamp = now)) // Hoje
            historyList.add(PriceHistoryEntity(stationId = station.id, fuelType = "ETANOL", price = baseEthanol, timestamp = now))

            // Adicionar comentários de motoristas
            reviewsList.add(
                StationReviewEntity(
                    stationId = station.id,
                    authorName = "Carlos Mendes",
                    qualityRating = 5,
                    priceRating = 4,
                    comment = "Combustível de excelente procedência, meu motor desenvolveu super bem na estrada.",
                    timestamp = now - 2 * 24 * 3600000L
                )
            )
            // The second review's ratings follow the station's averages. seed_1 (quality 4.8) gets
            // 5 and seed_4 (4.2) gets 4; a price rating of 4.1 gives 3 and 4.5 gives 5. These
            // reviews leave totalReviews and the averages on the station rows unchanged.
            reviewsList.add(
                StationReviewEntity(
                    stationId = station.id,
                    authorName = "Juliana Rossi",
                    qualityRating = if (station.avgQuality > 4.5f) 5 else 4,
                    priceRating = if (station.avgPriceRating > 4.3f) 5 else 3,
                    comment = "Atendimento ágil na pista e preço do etanol bem competitivo hoje.",
                    timestamp = now - 5 * 24 * 3600000L
                )
            )
        }

        // Each list is written in one call, after the stations they refer to exist.
        dao.insertPriceHistory(historyList)
        dao.insertReviews(reviewsList)

        // Adiciona histórico passado de postos visitados
        val visitedLogs = listOf(
            VisitedStationPriceHistoryEntity(
                stationId = "seed_2",
                stationName = "Posto Ipiranga Km de Vantagens",
                brandName = "Ipiranga",
                address = "R. Augusta, 850 - Consolação",
                gasolinePrice = 5.75,
                ethanolPrice = 3.79,
                dieselPrice = 5.95,
                visitedTimestamp = now - 3 * 24 * 3600000L, // Visitado há 3 dias
                notes = "Abastecimento completo com etanol. Ótima economia!",
                fuelFilled = "ETANOL",
                litersFilled = 44.5,
                totalPaid = 168.65
            ),
            VisitedStationPriceHistoryEntity(
                stationId = "seed_1",
                stationName = "Posto Shell Select Bela Vista",
                brandName = "Shell",
                address = "Av. Paulista, 1200 - Bela Vista",
                gasolinePrice = 5.85,
                ethanolPrice = 3.95,
                dieselPrice = 6.05,
                visitedTimestamp = now - 9 * 24 * 3600000L, // Há 9 dias
                notes = "Abastecido antes de viagem para o interior.",
                fuelFilled = "GASOLINA",
                litersFilled = 38.0,
                totalPaid = 222.30
            ),
            VisitedStationPriceHistoryEntity(
                stationId = "seed_3",
                stationName = "Posto Petrobras Grid Jardins",
                brandName = "Petrobras (BR)",
                address = "Al. Santos, 1400 - Jardins",
                gasolinePrice = 5.95,
                ethanolPrice = 4.15,
                dieselPrice = 6.19,
                visitedTimestamp = now - 15 * 24 * 3600000L, // Há 15 dias
                notes = "Parada para calibragem de pneus e registro de preços.",
                fuelFilled = null,
                litersFilled = null,
                totalPaid = null
            )
        )
        // Visit logs keep their own copies of name, brand, address and prices at visit time. The
        // fill amounts match those prices: 44.5 L at 3.79 is 168.655, stored as 168.65, and 38.0 L
        // at 5.85 is 222.30. The third log leaves fuel, liters and total null, which is a visit
        // without refueling.
        dao.insertVisitedStationHistories(visitedLogs)
    }

    // Busca postos na API do Overpass e salva localmente os que ainda não existem
    suspend fun refreshFromOpenStreetMap(userLat: Double, userLon: Double, radiusMeters: Int) {
        // Only adds stations not yet stored; existing rows, with any prices or ratings changed
        // since, are left as they are. Prices for new stations do not come from OpenStreetMap but
        // are derived from the element id.
        withContext(Dispatchers.IO) {
            val nodes = overpassClient.fetchFuelStations(userLat, userLon, radiusMeters)
            // An empty result ends the refresh without touching the database.
            if (nodes.isEmpty()) return@withContext

            val now = System.currentTimeMillis()
            // mapNotNull drops elements without coordinates and elements already stored, so the
            // list holds only new stations.
            val formattedStations = nodes.mapNotNull { node ->
                val nodeLat = node.lat ?: node.center?.lat ?: return@mapNotNull null
                // Coordinates come from the element itself or else from its center; if neither
                // gives a value, the element is skipped.
                val nodeLon = node.lon ?: node.center?.lon ?: return@mapNotNull null
                val tags = node.tags ?: emptyMap()

                // The name falls back through the name, brand and operator tags to a generic
                // label. The brand lookup gets both the name and the raw brand or operator tag,
                // which may be null.
                val name = tags["name"] ?: tags["brand"] ?: tags["operator"] ?: "Posto de Combustível"
                val brandRaw = tags["brand"] ?: tags["operator"]
                val brand = FuelBrand.fromName(name, brandRaw)
                val street = tags["addr:street"] ?: ""
                val housenumber = tags["addr:housenumber"] ?: ""
                
                // With a street but no house number, trim drops the trailing space. Without a
                // street, the address becomes the coordinates to four decimals, and Locale.US
                // keeps a decimal point whatever the device locale, e.g. "Coordenadas: -23.5615,
                // -46.6560".
                val address = if (street.isNotBlank()) {
                    "$street $housenumber".trim()
                } else {
                    "Coordenadas: ${String.format(Locale.US, "%.4f, %.4f", nodeLat, nodeLon)}"
                }

                // The element type is part of the id, so two elements of different types sharing a
                // numeric id stay distinct. The same element maps to the same row on every
                // refresh, which is what the lookup below relies on.
                val stationId = "osm_${node.type}_${node.id}"
                
                // Verifica se o posto já está cadastrado localmente
                val existing = dao.getStationById(stationId)
                // The DAO lookup runs once per element inside the mapping.
                if (existing == null) {
                    // Gera preços de referência fixos derivados do id para postos novos
                    val hash = node.id % 20 / 100.0
                    // node.id % 20 gives 0..19 for non-negative ids, scaled to 0.00..0.19. For id
                    // 1234 it is 14, or 0.14: gasoline 5.93, ethanol 3.89 + 0.112 = 4.002, diesel
                    // 6.13, and totalReviews 1234 % 15 + 1 = 5.
                    val baseGasolina = 5.79 + hash
                    val baseEtanol = 3.89 + 0.8 * hash
                    val baseDiesel = 5.99 + hash
                    
                    // round(x * 100) / 100 keeps cents, turning 4.002 into 4.00. Quality and price
                    // ratings start at the fixed 4.4 and 4.1.
                    val newStation = FuelStationEntity(
                        id = stationId,
                        name = name,
                        brandName = brand.displayName,
                        address = address,
                        latitude = nodeLat,
                        longitude = nodeLon,
                        gasolinePrice = round(baseGasolina * 100.0) / 100.0,
                        ethanolPrice = round(baseEtanol * 100.0) / 100.0,
                        dieselPrice = round(baseDiesel * 100.0) / 100.0,
                        lastUpdated = now,
                        totalReviews = (node.id % 15).toInt() + 1,
                        avgQuality = 4.4f,
                        avgPriceRating = 4.1f
                    )

                    // Insere um histórico de preços de base para o novo posto
                    dao.insertSinglePriceHistory(
                        PriceHistoryEntity(
                            stationId = stationId,
                            fuelType = "GASOLINA",
                            price = newStation.gasolinePrice,
                            timestamp = now
                        )
                    )
                    // History rows are written per element right away, while the station rows are
                    // written later in one batch. No diesel history is recorded for these
                    // stations.
                    dao.insertSinglePriceHistory(
                        PriceHistoryEntity(
                            stationId = stationId,
                            fuelType = "ETANOL",
                            price = newStation.ethanolPrice,
                            timestamp = now
                        )
                    )
                    newStation
                } else {
                    null // Mantém o registro local
                }
            }

            // The DAO call is skipped when every element was already stored or lacked coordinates.
            if (formattedStations.isNotEmpty()) {
                dao.insertOrUpdateStations(formattedStations)
            }
        }
    }

    /**
     * Loads every stored station, converts each to the display model with its distance from the
     * user, and keeps those within maxDistanceMeters, boundary included. Results keep the DAO's
     * order, since nothing here sorts them.
     */
    suspend fun getStationsWithDistances(
        userLat: Double,
        userLon: Double,
        maxDistanceMeters: Double
    ): List<FuelStation> = withContext(Dispatchers.IO) {
        val entities = dao.getAllStationsOnce()
        entities.map { entity ->
            val dist = calculateDistanceMeters(userLat, userLon, entity.latitude, entity.longitude)
            // The brand is recomputed from name and stored brand name on each read. isOfficialAnp
            // is true when either ANP field is set or the id starts with "anp_"; ids made in this
            // class use the seed_, osm_, tc_ and custom_ prefixes, so those stations need one of
            // the fields.
            FuelStation(
                id = entity.id,
                name = entity.name,
                brand = FuelBrand.fromName(entity.name, entity.brandName),
                address = entity.address,
                latitude = entity.latitude,
                longitude = entity.longitude,
                gasolinePrice = entity.gasolinePrice,
                ethanolPrice = entity.ethanolPrice,
                dieselPrice = entity.dieselPrice,
                distanceMeters = dist,
                lastUpdatedTimestamp = entity.lastUpdated,
                averageQualityRating = entity.avgQuality,
                averagePriceRating = entity.avgPriceRating,
                totalReviews = entity.totalReviews,
                cnpj = entity.cnpj,
                autorizacaoAnp = entity.autorizacaoAnp,
                distribuidoraAnp = entity.distribuidoraAnp,
                isOfficialAnp = entity.cnpj != null || entity.autorizacaoAnp != null || entity.id.startsWith("anp_")
            )
        }.filter { it.distanceMeters <= maxDistanceMeters }
    }

    /**
     * Unlike the OpenStreetMap refresh, this updates stations already stored as well as adding new
     * ones. It returns the number of records the client sent, including any skipped for
     * coordinates: 10 records with 2 lacking coordinates still return 10, and an empty result
     * returns 0.
     */
    suspend fun refreshFromDatabase(municipio: String, uf: String, userLat: Double, userLon: Double, radiusKm: Double = 15.0): Int {
        // One refresh at a time, so two of them can't both insert the same new station's history.
        return refreshMutex.withLock { withContext(Dispatchers.IO) {
            // radiusKm is passed through to the client; no distance filtering happens in this
            // method.
            val postos = tanqueCheioDbClient.fetchStationsFromDatabase(municipio, uf, userLat, userLon, radiusKm)
            if (postos.isEmpty()) return@withContext 0

            val now = System.currentTimeMillis()
            val stationEntities = mutableListOf<FuelStationEntity>()

            for (posto in postos) {
                val latitude = posto.latitude ?: continue
                val longitude = posto.longitude ?: continue
                // (0.0, 0.0) counts as missing coordinates; a zero on only one axis is kept.
                if (latitude == 0.0 && longitude == 0.0) continue

                // Gera ID a partir do id bruto, do CNPJ (só dígitos) ou de um UUID das coordenadas
                val stableId = posto.rawId 
                    ?: posto.cnpj?.replace(Regex("[^0-9]"), "") 
                    ?: UUID.nameUUIDFromBytes("$latitude,$longitude".toByteArray()).toString()
                
                // Each fallback gives an id that repeats across refreshes, so a station already
                // stored matches its row again instead of being added once more.
                val stationId = "tc_$stableId"

                // Verifica se o posto já existe localmente
                val existing = dao.getStationById(stationId)

                // A blank nome falls back to razaoSocial, which is used even if blank. A missing
                // address becomes "municipio/uf", taken from the record or else from the
                // arguments.
                val name = posto.nome?.takeIf { it.isNotBlank() } ?: posto.razaoSocial ?: "Posto de Combustível"
                // brandName always gets a value, while distribuidoraAnp below keeps the raw
                // bandeira, which may be null.
                val brand = posto.bandeira ?: "Bandeira Branca"
                val address = posto.endereco?.takeIf { it.isNotBlank() } ?: "${posto.municipio ?: municipio}/${posto.uf ?: uf}"

                // Preços base devolvidos do DB
                val serverGasolina = posto.precoGasolina ?: 5.79
                // Missing prices fall back to fixed values, so the > 0 checks below reject only
                // zero or negative prices sent by the server, not absent ones.
                val serverEtanol = posto.precoEtanol ?: 3.89
                val serverDiesel = posto.precoDiesel ?: 5.95

                if (existing == null) {
                    stationEntities.add(
                        FuelStationEntity(
                            id = stationId,
                            name = name,
                            brandName = brand,
                            address = address,
                            latitude = latitude,
                            longitude = longitude,
                            gasolinePrice = serverGasolina,
                            ethanolPrice = serverEtanol,
                            dieselPrice = serverDiesel,
                            lastUpdated = now,
                            totalReviews = posto.totalAvaliacoes ?: 12,
                            avgQuality = posto.avaliacaoQualidade ?: 4.5f,
                            avgPriceRating = 4.3f,
                            cnpj = posto.cnpj,
                            autorizacaoAnp = posto.autorizacao,
                            distribuidoraAnp = posto.bandeira
                        )
                    )
                    
                    // Adiciona no histórico se a cotação for válida
                    if (serverGasolina > 0) {
                        // These history rows are written before the new stations themselves, which
                        // are inserted in one batch after the loop. Diesel is stored on the
                        // station but gets no history row.
                        dao.insertSinglePriceHistory(PriceHistoryEntity(stationId = stationId, fuelType = "GASOLINA", price = serverGasolina, timestamp = now))
                    }
                    if (serverEtanol > 0) {
                        dao.insertSinglePriceHistory(PriceHistoryEntity(stationId = stationId, fuelType = "ETANOL", price = serverEtanol, timestamp = now))
                    }
                } else {
                    // Atualiza os dados do posto, mantendo os valores locais quando o servidor não os informa
                    val updated = existing.copy(
                        name = name,
                        brandName = brand,
                        address = address,
                        latitude = latitude,
                        longitude = longitude,
                        gasolinePrice = if (serverGasolina > 0) serverGasolina else existing.gasolinePrice,
                        ethanolPrice = if (serverEtanol > 0) serverEtanol else existing.ethanolPrice,
                        dieselPrice = if (serverDiesel > 0) serverDiesel else existing.dieselPrice,
                        cnpj = posto.cnpj ?: existing.cnpj,
                        autorizacaoAnp = posto.autorizacao ?: existing.autorizacaoAnp,
                        distribuidoraAnp = posto.bandeira ?: existing.distribuidoraAnp
                    )
                    // Name, brand and address are always overwritten, with their fallbacks when
                    // the server sent none. lastUpdated, totalReviews and the rating averages keep
                    // their stored values, and changed prices add no history row.
                    dao.updateStation(updated)
                }
            }

            if (stationEntities.isNotEmpty()) {
                // New stations go in one batch, after all per-record updates.
                dao.insertOrUpdateStations(stationEntities)
            }
            
            postos.size
        } }
    }

    /**
     * When the id is not stored, nothing happens, not even the remote push. The local row and
     * history are written before the remote call, so if that call throws, the local change stays
     * and the exception reaches the caller.
     */
    suspend fun updateFuelPrices(
        stationId: String,
        newGasolinePrice: Double,
        newEthanolPrice: Double,
        newDieselPrice: Double? = null
    ) {
        withContext(Dispatchers.IO) {
            val station = dao.getStationById(stationId) ?: return@withContext
            val now = System.currentTimeMillis()

            // A null diesel keeps the stored diesel price and skips the DIESEL history row;
            // lastUpdated moves to now either way.
            val updatedStation = station.copy(
                gasolinePrice = newGasolinePrice,
                ethanolPrice = newEthanolPrice,
                dieselPrice = newDieselPrice ?: station.dieselPrice,
                lastUpdated = now
            )

            dao.updateStation(updatedStation)

            // Registra histórico
            dao.insertSinglePriceHistory(PriceHistoryEntity(stationId = stationId, fuelType = "GASOLINA", price = newGasolinePrice, timestamp = now))
            dao.insertSinglePriceHistory(PriceHistoryEntity(stationId = stationId, fuelType = "ETANOL", price = newEthanolPrice, timestamp = now))
            if (newDieselPrice != null) {
                // The remote database then receives only the gasoline and ethanol prices, keyed by
                // the local station id whatever its prefix.
                dao.insertSinglePriceHistory(PriceHistoryEntity(stationId = stationId, fuelType = "DIESEL", price = newDieselPrice, timestamp = now))
            }

            // Envia o preço atualizado para o banco de dados central de postos
            tanqueCheioDbClient.updatePriceInDatabase(stationId, newGasolinePrice, newEthanolPrice)
        }
    }

    /**
     * Stores the review, then folds it into the running averages on the station row. Ratings are
     * stored as given, since nothing here limits their range.
     */
    suspend fun addReview(
        stationId: String,
        author: String,
        qualityRating: Int,
        priceRating: Int,
        comment: String
    ) {
        withContext(Dispatchers.IO) {
            val now = System.currentTimeMillis()
            // A blank or whitespace-only author is stored under a default label.
            val reviewAuthor = if (author.isBlank()) "Motorista Anônimo" else author

            // The review is inserted before the station lookup, so it is kept even when no station
            // has that id; only the averages update is skipped then.
            dao.insertReview(
                StationReviewEntity(
                    stationId = stationId,
                    authorName = reviewAuthor,
                    qualityRating = qualityRating,
                    priceRating = priceRating,
                    comment = comment,
                    timestamp = now
                )
            )

            // Atualiza a média de reputação do posto cadastrado
            val station = dao.getStationById(stationId) ?: return@withContext
            val newTotalReviews = station.totalReviews + 1
            // Incremental mean: old average times old count, plus the new rating, over the new
            // count. With 4.8 over 18 reviews and a new 3: (86.4 + 3) / 19 = 4.705. A custom
            // station starts at count 0, so its placeholder 5.0 drops out and the first rating
            // becomes the average.
            val updatedAvgQuality = ((station.avgQuality * station.totalReviews) + qualityRating) / newTotalReviews
            val updatedAvgPriceRating = ((station.avgPriceRating * station.totalReviews) + priceRating) / newTotalReviews

            // round(x * 10) / 10 keeps one decimal, so 4.705 is stored as 4.7. The next review
            // then builds on that rounded value.
            dao.updateStation(
                station.copy(
                    totalReviews = newTotalReviews,
                    avgQuality = round(updatedAvgQuality * 10f) / 10f,
                    avgPriceRating = round(updatedAvgPriceRating * 10f) / 10f
                )
            )
        }
    }

    /**
     * Returns the generated id so the caller can refer to the new station.
     */
    suspend fun addCustomStation(
        name: String,
        brand: FuelBrand,
        address: String,
        latitude: Double,
        longitude: Double,
        gasolinePrice: Double,
        ethanolPrice: Double,
        dieselPrice: Double
    ): String = withContext(Dispatchers.IO) {
        // A random UUID behind the custom_ prefix keeps manual entries apart from each other and
        // from the other sources' ids.
        val stationId = "custom_${UUID.randomUUID()}"
        val now = System.currentTimeMillis()

        // Zero reviews with 5.0 placeholders; addReview replaces both averages on the first
        // review.
        val entity = FuelStationEntity(
            id = stationId,
            name = name,
            brandName = brand.displayName,
            address = address,
            latitude = latitude,
            longitude = longitude,
            gasolinePrice = gasolinePrice,
            ethanolPrice = ethanolPrice,
            dieselPrice = dieselPrice,
            lastUpdated = now,
            totalReviews = 0,
            avgQuality = 5.0f,
            avgPriceRating = 5.0f
        )

        // The station row goes in first, then one history row for each of its three fuels.
        dao.insertOrUpdateStations(listOf(entity))
        // Each of the three fuels gets an initial history row.
        dao.insertSinglePriceHistory(PriceHistoryEntity(stationId = stationId, fuelType = "GASOLINA", price = gasolinePrice, timestamp = now))
        dao.insertSinglePriceHistory(PriceHistoryEntity(stationId = stationId, fuelType = "ETANOL", price = ethanolPrice, timestamp = now))
        dao.insertSinglePriceHistory(PriceHistoryEntity(stationId = stationId, fuelType = "DIESEL", price = dieselPrice, timestamp = now))

        stationId
    }

    /**
     * The DAO's entity Flow is passed to PriceHistoryFlow, and its result is returned as the model
     * Flow.
     */
    fun getPriceHistoryFlow(stationId: String): Flow<List<PriceHistoryEntry>> = 
        PriceHistoryFlow(dao.getPriceHistoryForStationFlow(stationId))

    fun getReviewsFlow(stationId: String): Flow<List<StationReview>> =
        ReviewFlow(dao.getReviewsForStationFlow(stationId))

    fun getVisitedStationsHistoryFlow(): Flow<List<VisitedStationRecord>> =
        VisitedStationHistoryFlow(dao.getAllVisitedStationHistoryFlow())

    /**
     * Builds a RecordStationVisit from the station, the fill details and this repository, then
     * invokes it on the IO dispatcher. Notes comes second in that constructor, ahead of the fill
     * details, unlike in this method's parameters. The nulls and empty notes defaults describe a
     * visit without refueling.
     */
    suspend fun recordStationVisit(
        station: FuelStation, 
        fuelFilled: String? = null, 
        litersFilled: Double? = null, 
        totalPaid: Double? = null, 
        notes: String = ""
    ) {
        withContext(Dispatchers.IO) {
            RecordStationVisit(station, notes, fuelFilled, litersFilled, totalPaid, this@FuelStationRepository)()
        }
    }

    suspend fun deleteStationVisit(id: Long) {
        withContext(Dispatchers.IO) {
            // Removes one visit log by its row id; the station itself is not affected.
            dao.deleteVisitedStationHistory(id)
        }
    }

    /**
     * Kept on the companion so distances can be computed without a repository instance.
     */
    companion object {
        /**
         * Haversine formula
         */
        fun calculateDistanceMeters(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
            val earthRadius = 6371000.0 // raio da Terra em metros
            val dLat = Math.toRadians(lat2 - lat1)
            val dLon = Math.toRadians(lon2 - lon1)
            // a is the squared half-chord between the two points, built from the latitude
            // difference and the longitude difference, the latter scaled by both latitudes'
            // cosines.
            val a = sin(dLat / 2) * sin(dLat / 2) +
                    cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) *
                    sin(dLon / 2) * sin(dLon / 2)
            // c is the central angle in radians; the atan2 form stays defined for coincident
            // points, where a is 0 and c is 0.
            val c = 2 * atan2(sqrt(a), sqrt(1 - a))
            // Arc length is radius times angle. For a pure latitude offset of 0.0035 degrees, c is
            // about 6.109e-5 rad, and times 6,371,000 that gives about 389 m.
            return earthRadius * c
        }
    }
}
