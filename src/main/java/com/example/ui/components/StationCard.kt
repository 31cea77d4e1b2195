/*
 * Draws one station as a card: brand and distance, name, address, the three fuel prices, the
 * rating, and a wrapping row of five action buttons. The card holds no state; each button only
 * calls the callback it was given, so the screen decides what a click does. formatPrice is
 * internal and is also called by the detail dialog and the visit list, so changing it changes
 * prices in all three. Button contents come from the shared lambdas in StationCardButtonContents.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.FuelStation
import com.example.ui.theme.amberPrimary
import com.example.ui.theme.darkSurface
import com.example.ui.theme.ethanolGreen
import com.example.ui.theme.gasolineBlue
import java.util.Locale

/**
 * Locale.US keeps a dot as the decimal separator on any device, with two places: 5.899 gives "R$
 * 5.90" and 4.0 gives "R$ 4.00".
 */
internal fun formatPrice(price: Double): String = "R$ ${String.format(Locale.US, "%.2f", price)}"

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun StationCard(
    station: FuelStation,
    onHistoryClick: () -> Unit,
    onPriceClick: () -> Unit,
    onRateClick: () -> Unit,
    onVisitClick: () -> Unit,
    onDirectionsClick: () -> Unit
) {
    // One padding for all five buttons, smaller than the Material default so more of them fit on a
    // line.
    val buttonPadding = PaddingValues(horizontal = 10.dp, vertical = 4.dp)
    // The station id in the test tag lets tests find one particular card.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp)
            .testTag("station_card_${station.id}"),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = darkSurface)
    ) {
        Column(modifier = Modifier.padding(14.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the brand all spare width, pushing the distance to the end of
                // the row.
                Text(
                    text = station.brand.displayName,
                    color = Color(station.brand.primaryColorHex),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.weight(1f)
                )
                Text(station.getDistanceFormatted(), color = Color.LightGray, fontSize = 12.sp)
            }
            Text(station.name, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Text(station.address, color = Color.Gray, fontSize = 12.sp)
            Spacer(modifier = Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                Text("Gasolina ${formatPrice(station.gasolinePrice)}", color = gasolineBlue, fontSize = 13.sp)
                Text("Etanol ${formatPrice(station.ethanolPrice)}", color = ethanolGreen, fontSize = 13.sp)
                Text("Diesel ${formatPrice(station.dieselPrice)}", color = Color.LightGray, fontSize = 13.sp)
            }
            // One decimal in Locale.US: an average of 4.666 shows as "★ 4.7"; the count is
            // totalReviews from the station.
            Text(
                text = "★ ${String.format(Locale.US, "%.1f", station.averageQualityRating)} (${station.totalReviews} avaliações)",
                color = amberPrimary,
                fontSize = 12.sp
            )
            Spacer(modifier = Modifier.height(8.dp))
            // FlowRow moves buttons that don't fit onto a new line instead of squeezing them; it
            // is why the function opts into ExperimentalLayoutApi.
            FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                OutlinedButton(onClick = onHistoryClick, contentPadding = buttonPadding, content = StationCardButtonContents.historyButtonContent)
                // The price button is the only filled one, in the accent colour.
                Button(
                    onClick = onPriceClick,
                    contentPadding = buttonPadding,
                    colors = ButtonDefaults.buttonColors(containerColor = amberPrimary, contentColor = Color(0xFF0F1216)),
                    content = StationCardButtonContents.priceButtonContent
                )
                OutlinedButton(onClick = onRateClick, contentPadding = buttonPadding, content = StationCardButtonContents.rateButtonContent)
                OutlinedButton(onClick = onVisitClick, contentPadding = buttonPadding, content = StationCardButtonContents.visitButtonContent)
                OutlinedButton(onClick = onDirectionsClick, contentPadding = buttonPadding, content = StationCardButtonContents.directionsButtonContent)
            }
        }
    }
}
