package com.example.ui.theme

import androidx.compose.ui.graphics.Color

// Brand Colors
val amberPrimary = Color(0xFFFF9100)
val AmberSecondary = Color(0xFFFFAB40)

// Fuel Themed Brand Colors
val ethanolGreen = Color(0xFF00E676)
/**
 * The darker ethanol and gasoline shades serve the light scheme. The brighter ones serve the dark
 * scheme.
 */
val EthanolGreenDark = Color(0xFF00B248)

val gasolineBlue = Color(0xFF00B0FF)
val GasolineBlueDark = Color(0xFF0081CB)

val DieselGold = Color(0xFFFFD600)

val EmeraldAccent = Color(0xFF10B981)

// Dark Theme Palette
val darkBackground = Color(0xFF0E1116)
/**
 * Dark surfaces step lighter from background to surface, variant and elevated. Keep that order
 * when retuning.
 */
val darkSurface = Color(0xFF181C23)
val DarkSurfaceVariant = Color(0xFF222832)
val darkSurfaceElevated = Color(0xFF2A313E)
val darkOutline = Color(0xFF353E4D)

// Light Theme Palette
val LightBackground = Color(0xFFF4F6F9)
val LightSurface = Color(0xFFFFFFFF)
val LightSurfaceVariant = Color(0xFFE8ECF2)
val LightOutline = Color(0xFFD0D7E2)

// Text Colors
val TextPrimaryDark = Color(0xFFF5F7FA)
val TextSecondaryDark = Color(0xFF9EAAB7)
val TextPrimaryLight = Color(0xFF111418)
val TextSecondaryLight = Color(0xFF5F6B7A)
