/*
 * Defines the app's fixed ARGB color constants, grouped into brand and fuel accents, dark and
 * light surfaces, and text shades. Theme.kt maps them into the Material dark and light color
 * schemes.
 */
package com.example.ui.theme

import androidx.compose.ui.graphics.Color

// Brand Colors
val amberPrimary = Color(0xFFFF9100)
val amberSecondary = Color(0xFFFFAB40)

// Fuel Themed Brand Colors
val ethanolGreen = Color(0xFF00E676)
/**
 * The light scheme uses the darker fuel variants, such as this one, for its secondary and tertiary
 * roles.
 */
val ethanolGreenDark = Color(0xFF00B248)

val gasolineBlue = Color(0xFF00B0FF)
val gasolineBlueDark = Color(0xFF0081CB)

val dieselGold = Color(0xFFFFD600)

val emeraldAccent = Color(0xFF10B981)

// Dark Theme Palette
val darkBackground = Color(0xFF0E1116)
val darkSurface = Color(0xFF181C23)
val darkSurfaceVariant = Color(0xFF222832)
val darkSurfaceElevated = Color(0xFF2A313E)
val darkOutline = Color(0xFF353E4D)

// Light Theme Palette
val lightBackground = Color(0xFFF4F6F9)
val lightSurface = Color(0xFFFFFFFF)
val lightSurfaceVariant = Color(0xFFE8ECF2)
val lightOutline = Color(0xFFD0D7E2)

// Text Colors
val textPrimaryDark = Color(0xFFF5F7FA)
val textSecondaryDark = Color(0xFF9EAAB7)
val textPrimaryLight = Color(0xFF111418)
val textSecondaryLight = Color(0xFF5F6B7A)
