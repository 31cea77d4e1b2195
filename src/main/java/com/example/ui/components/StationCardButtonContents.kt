/*
 * Defines five reusable composable button bodies, each a lambda with a RowScope receiver, so each
 * can be passed directly as the content of a Row-based slot such as a Material 3 Button. Each is a
 * val in an object, so it is created once and the same instance is reused by every caller.
 * @JvmField exposes each one as a static field with no getter. Icon-only bodies carry a
 * contentDescription for screen readers. Bodies that pair an icon with a label leave it null,
 * because the Text already supplies the label.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Directions
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.RateReview
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Shared button contents used by StationCard.
internal object StationCardButtonContents {
    /**
     * Icon only at 15dp, so the contentDescription is the button's only accessible label.
     */
    @JvmField
    val directionsButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Default.Directions,
            contentDescription = "Rotas no Mapa",
            modifier = Modifier.size(15.dp)
        )
    }

    /**
     * Icon, a 6dp gap, then a 12sp SemiBold label; the Spacer's width is the gap because RowScope
     * lays children out horizontally.
     */
    @JvmField
    val historyButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.History, contentDescription = null, modifier = Modifier.size(15.dp))
        Spacer(modifier = Modifier.width(6.dp))
        Text("Histórico", fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
    }

    /**
     * 14dp, one dp smaller than the directions icon.
     */
    @JvmField
    val visitButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Default.CheckCircle,
            contentDescription = "Registrar Visita",
            modifier = Modifier.size(14.dp)
        )
    }

    /**
     * Same 14dp icon-only pattern as visitButtonContent.
     */
    @JvmField
    val rateButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Default.RateReview,
            contentDescription = "Avaliar",
            modifier = Modifier.size(14.dp)
        )
    }

    /**
     * Same icon, 6dp gap and SemiBold label layout as historyButtonContent.
     */
    @JvmField
    val priceButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Edit, contentDescription = null, modifier = Modifier.size(14.dp))
        Spacer(modifier = Modifier.width(6.dp))
        Text("Preço", fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
    }
}
