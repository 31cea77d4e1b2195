/*
 * Collects composable bodies for a detail dialog: one lazy-list item, one bare icon and four
 * RowScope button bodies. noReviewsItem takes a LazyItemScope receiver, so it fits the item slot
 * of a LazyColumn or LazyRow. closeIcon has no receiver, so it fits any plain composable slot,
 * such as an icon button's content. As with the card buttons, every value is a val in an object,
 * created once and exposed as a static field through @JvmField.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Directions
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.RateReview
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Shared contents used by StationDetailDialog.
internal object StationDetailDialogContents {
    /**
     * Gray 12sp placeholder text. The LazyItemScope receiver is unused but lets the lambda be
     * passed where an item body is expected.
     */
    @JvmField
    val noReviewsItem: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Nenhuma avaliação detalhada ainda. Seja o primeiro a avaliar este posto!",
            color = Color.Gray,
            fontSize = 12.sp
        )
    }

    /**
     * Sizes differ from StationCardButtonContents: a 15dp icon, a 4dp gap and bold text instead of
     * 14dp, 6dp and SemiBold. Changing one object does not restyle the other.
     */
    @JvmField
    val rateButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.RateReview, contentDescription = null, modifier = Modifier.size(15.dp))
        Spacer(modifier = Modifier.width(4.dp))
        Text("Avaliar", fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }

    /**
     * The icon is tinted LightGray instead of inheriting the content color. Its contentDescription
     * is the only label, so an enclosing clickable is announced by it.
     */
    @JvmField
    val closeIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Close, contentDescription = "Fechar", tint = Color.LightGray)
    }

    /**
     * The icon is 16dp, larger than the 15dp used by the card object's directions body.
     */
    @JvmField
    val directionsButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Default.Directions,
            contentDescription = "Rotas no Mapa",
            modifier = Modifier.size(16.dp)
        )
    }

    /**
     * Same 15dp icon, 4dp gap and Bold label pattern as rateButtonContent in this object.
     */
    @JvmField
    val visitButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.CheckCircle, contentDescription = null, modifier = Modifier.size(15.dp))
        Spacer(modifier = Modifier.width(4.dp))
        Text("Visita", fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }

    /**
     * The other bodies take LocalContentColor from their enclosing button. This one sets the icon
     * tint and the text color to the same ARGB constant, so both must be edited together to keep
     * them one color.
     */
    @JvmField
    val priceButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Default.Edit,
            contentDescription = null,
            modifier = Modifier.size(15.dp),
            tint = Color(0xFF0F1216)
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text("Preço", color = Color(0xFF0F1216), fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
}
