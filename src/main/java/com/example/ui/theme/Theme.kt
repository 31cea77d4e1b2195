/*
 * Builds fixed dark and light Material 3 color schemes from the palette constants and applies one
 * of them to the Compose tree. TanqueCheioTheme chooses the scheme from its darkTheme flag, which
 * defaults to dark whatever the system setting is. After each successful composition it tints the
 * host Activity's status and navigation bars to the scheme background, then wraps content in
 * MaterialTheme with the shared Typography. MyApplicationTheme forwards to it and uses the system
 * dark-mode setting as its default.
 */
package com.example.ui.theme

import android.app.Activity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

private val DarkColorScheme = darkColorScheme(
    primary = amberPrimary,
    onPrimary = darkBackground,
    primaryContainer = darkSurfaceVariant,
    onPrimaryContainer = amberSecondary,
    secondary = ethanolGreen,
    onSecondary = darkBackground,
    secondaryContainer = darkSurfaceVariant,
    onSecondaryContainer = ethanolGreen,
    tertiary = gasolineBlue,
    onTertiary = darkBackground,
    surface = darkSurface,
    onSurface = textPrimaryDark,
    surfaceVariant = darkSurfaceVariant,
    onSurfaceVariant = textSecondaryDark,
    outline = darkOutline,
    background = darkBackground,
    onBackground = textPrimaryDark
)

private val LightColorScheme = lightColorScheme(
    primary = amberPrimary,
    onPrimary = darkBackground,
    primaryContainer = lightSurfaceVariant,
    onPrimaryContainer = darkBackground,
    secondary = ethanolGreenDark,
    onSecondary = lightSurface,
    secondaryContainer = lightSurfaceVariant,
    onSecondaryContainer = ethanolGreenDark,
    tertiary = gasolineBlueDark,
    onTertiary = lightSurface,
    surface = lightSurface,
    onSurface = textPrimaryLight,
    surfaceVariant = lightSurfaceVariant,
    onSurfaceVariant = textSecondaryLight,
    outline = lightOutline,
    background = lightBackground,
    onBackground = textPrimaryLight
)

@Composable
fun TanqueCheioTheme(
    darkTheme: Boolean = true,
    content: @Composable () -> Unit
) {
    val colorScheme = when {
        darkTheme -> DarkColorScheme
        else -> LightColorScheme
    }
    val view = LocalView.current
    // This block is skipped in edit mode, as in layout previews, so the Activity cast and window
    // calls run only in the running app. There, the view's context must be an Activity.
    if (!view.isInEditMode) {
        SideEffect {
            val window = (view.context as Activity).window
            window.statusBarColor = colorScheme.background.toArgb()
            window.navigationBarColor = colorScheme.background.toArgb()
            WindowCompat.getInsetsController(window, view).apply {
                // Light bar appearance draws dark icons, so it is turned on only for the light
                // scheme, which keeps the icons readable against the background-colored bars.
                isAppearanceLightStatusBars = !darkTheme
                isAppearanceLightNavigationBars = !darkTheme
            }
        }
    }

    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content
    )
}

// Alias for TanqueCheioTheme; dynamicColor is ignored
@Composable
fun MyApplicationTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {
    TanqueCheioTheme(darkTheme = darkTheme, content = content)
}
