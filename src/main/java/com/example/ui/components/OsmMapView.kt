/*
 * Embeds an osmdroid map in Compose, marking the user's position and each fuel station, with
 * floating buttons to recenter and zoom. The osmdroid configuration and the MapView are each built
 * once with remember and then reused across recompositions. Two DisposableEffects link the view to
 * the lifecycle and to leaving the composition. The AndroidView update block clears every overlay
 * and rebuilds the markers from the current parameters, so the overlays always match the latest
 * station list and selection. Marker images come from the two private helpers, which paint them
 * into bitmaps on each rebuild.
 */
package com.example.ui.components

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.SmallFloatingActionButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.example.data.model.FuelStation
import com.example.ui.theme.amberPrimary
import com.example.ui.theme.darkSurface
import com.example.ui.theme.ethanolGreen
import java.util.Locale
import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

@Composable
fun OsmMapView(
    userLatitude: Double,
    userLongitude: Double,
    stations: List<FuelStation>,
    selectedStation: FuelStation?,
    onStationClick: (FuelStation) -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current

    // Initialize Configuration singleton once per composition
    remember {
        // This block sits before the MapView remember below, so the stored settings and user agent
        // are applied before the map is built.
        val preferences = context.getSharedPreferences("osmdroid_cfg", Context.MODE_PRIVATE)
        val config = Configuration.getInstance()
        config.load(context, preferences)
        // Set custom User Agent
        config.userAgentValue = "TanqueCheioApp/1.0 (Android; fuel-finder)"
    }

    // Create MapView instance and hold it in memory
    val mapView = remember {
        MapView(context).apply {
            setTileSource(TileSourceFactory.MAPNIK)
            setMultiTouchControls(true)
            setTilesScaledToDpi(true)
            controller.setZoom(15.0)
            // The camera starts at the first coordinates received. Because remember has no keys,
            // later coordinate changes move the user marker but not the camera; only the recenter
            // button follows them.
            controller.setCenter(GeoPoint(userLatitude, userLongitude))
        }
    }

    // Leaving the composition detaches the map even without ON_DESTROY; a new lifecycle owner
    // does not, as the same map stays in use.
    DisposableEffect(mapView) {
        onDispose { mapView.onDetach() }
    }

    // Keying on the owner re-registers the observer if the lifecycle owner changes.
    DisposableEffect(lifecycleOwner) {
        // Only resume, pause and destroy are forwarded; all other events are ignored.
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> mapView.onResume()
                Lifecycle.Event.ON_PAUSE -> mapView.onPause()
                Lifecycle.Event.ON_DESTROY -> mapView.onDetach()
                else -> {}
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .testTag("osm_map_container")
    ) {
        // The factory returns the remembered view instead of creating one, so the same map, with
        // its zoom and scroll position, survives recomposition.
        AndroidView(
            factory = { mapView },
            modifier = Modifier.fillMaxSize(),
            update = { map ->
                // Clear overlays to redraw fresh markers on state updates
                map.overlays.clear()

                // 1. Draw User Position Marker
                val userGeo = GeoPoint(userLatitude, userLongitude)
                val userMarker = Marker(map).apply {
                    position = userGeo
                    title = "Sua Posição"
                    snippet = "Você está aqui"
                    setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER)
                    icon = createUserLocationIcon(context)
                }
                map.overlays.add(userMarker)

                // 2. Draw Programmatic Fuel Station Markers with custom colored icons
                stations.forEach { station ->
                    val geo = GeoPoint(station.latitude, station.longitude)
                    // Selection is matched by id, not by instance, so an equal-id copy still
                    // counts as selected. A null selectedStation selects nothing.
                    val isSelected = selectedStation?.id == station.id

                    val marker = Marker(map).apply {
                        position = geo
                        title = station.name
                        // Locale.US fixes the decimal separator to a dot whatever the device
                        // locale, so 5.899 becomes "5.90".
                        val gasText = String.format(Locale.US, "%.2f", station.gasolinePrice)
                        val ethText = String.format(Locale.US, "%.2f", station.ethanolPrice)
                        snippet = "Gas: R$ $gasText | Eta: R$ $ethText"
                        // Bottom anchoring puts the pin's tip on the station coordinate, while the
                        // round user icon is centred on its point.
                        setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
                        icon = createStationMarkerIcon(context, station, isSelected)
                        // Returning true consumes the tap, so osmdroid's default marker click
                        // handling does not run. The callback runs first, then the info window
                        // opens.
                        setOnMarkerClickListener { _, _ ->
                            onStationClick(station)
                            showInfoWindow()
                            true
                        }
                    }
                    map.overlays.add(marker)

                    // Rebuilding the overlays discards any open info window, so the selected
                    // station's window is reopened on every update.
                    if (isSelected) {
                        marker.showInfoWindow()
                    }
                }

                map.invalidate()
            }
        )

        // Floating overlays for Custom Controls and Zoom
        Column(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(bottom = 24.dp, end = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            SmallFloatingActionButton(
                onClick = {
                    mapView.controller.animateTo(GeoPoint(userLatitude, userLongitude), 15.5, 800L)
                },
                containerColor = amberPrimary,
                contentColor = Color(0xFF0F1216),
                modifier = Modifier.testTag("map_recenter_fab")
            ) {
                Icon(Icons.Default.MyLocation, contentDescription = "Minha Localização")
            }
            
            Spacer(modifier = Modifier.height(10.dp))

            SmallFloatingActionButton(
                onClick = {
                    mapView.controller.zoomIn()
                },
                containerColor = darkSurface,
                contentColor = Color.White,
                modifier = Modifier.testTag("map_zoom_in_btn")
            ) {
                Icon(Icons.Default.Add, contentDescription = "Aproximar Mapa")
            }
            Spacer(modifier = Modifier.height(8.dp))
            SmallFloatingActionButton(
                onClick = {
                    mapView.controller.zoomOut()
                },
                containerColor = darkSurface,
                contentColor = Color.White,
                modifier = Modifier.testTag("map_zoom_out_btn")
            ) {
                Icon(Icons.Default.Remove, contentDescription = "Afastar Mapa")
            }
        }
    }
}

/**
 * Draws a 56 px bitmap in three layers: a translucent glow of radius 28, a solid core of radius
 * 14, and a 4 px white stroke centred on the core's edge.
 */
private fun createUserLocationIcon(context: Context): Drawable {
    val size = 56
    val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    
    // Draw outer glow (green)
    val glowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = android.graphics.Color.argb(70, 0, 230, 118) // Transparent neon green
        style = Paint.Style.FILL
    }
    canvas.drawCircle(size / 2f, size / 2f, size / 2f, glowPaint)
    
    // Draw solid green core circle
    val corePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ethanolGreen.toArgb() // Solid neon green
        style = Paint.Style.FILL
    }
    canvas.drawCircle(size / 2f, size / 2f, size / 4f, corePaint)
    
    // Draw solid white border ring
    val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = android.graphics.Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 4f
    }
    canvas.drawCircle(size / 2f, size / 2f, size / 4f, borderPaint)
    
    return BitmapDrawable(context.resources, bitmap)
}

/**
 * Draws a round pin with a pointed tip, 68×80 px or 84×96 px when selected. With circleRadius =
 * width/2 − 4, the disk has radius 30 centred at (34, 34), or radius 38 at (42, 42) when selected.
 */
private fun createStationMarkerIcon(context: Context, station: FuelStation, isSelected: Boolean): Drawable {
    val width = if (isSelected) 84 else 68
    val height = if (isSelected) 96 else 80
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    
    // Extract color dynamically from Brand entity
    val androidColor = station.brand.primaryColorHex.toInt() // Converts Long color value to Int color representation in Android
    
    // Draw circular outer pin disk
    val pinPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // A selected pin is always amber, whatever the brand colour, so it stands out from the
        // other pins.
        color = if (isSelected) amberPrimary.toArgb() else androidColor
        style = Paint.Style.FILL
    }
    val circleRadius = (width / 2f) - 4f
    canvas.drawCircle(width / 2f, circleRadius + 4f, circleRadius, pinPaint)
    
    // Draw pin stroke/border
    val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = android.graphics.Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = if (isSelected) 5f else 3f
    }
    canvas.drawCircle(width / 2f, circleRadius + 4f, circleRadius, borderPaint)
    
    // Draw the small pointed tip of the pin
    val trianglePath = Path().apply {
        // The tip's top edge is at 2·radius − 4 (56, or 72 when selected), inside the lower part
        // of the disk, and it runs down to height − 2 (78, or 94).
        moveTo((width / 2f) - 12f, (circleRadius * 2f) - 4f)
        lineTo((width / 2f) + 12f, (circleRadius * 2f) - 4f)
        lineTo(width / 2f, height - 2f)
        close()
    }
    // The tip reuses the fill paint, so it matches the disk. Because it is drawn after the white
    // ring, it covers the ring where the two overlap, which joins the tip to the disk without a
    // seam.
    canvas.drawPath(trianglePath, pinPaint)
    
    // Draw first letter of brand name inside the marker
    val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = android.graphics.Color.BLACK
        textSize = if (isSelected) 22f else 18f
        typeface = Typeface.DEFAULT_BOLD
        textAlign = Paint.Align.CENTER
    }
    // take(1) returns an empty string for an empty display name, and then no letter is drawn.
    val brandInitial = station.brand.displayName.take(1)
    // With centre alignment, x is the midpoint. The baseline at circleRadius + 11 (41 for a 34
    // centre) sits below the disk centre, so the glyph body appears vertically centred.
    canvas.drawText(brandInitial, width / 2f, circleRadius + 11f, textPaint)
    
    return BitmapDrawable(context.resources, bitmap)
}
