/*
 * Shows one station in a modal dialog built as a single LazyColumn: a header item with name,
 * brand, address, prices and four action buttons, then the price history rows, then the reviews.
 * History and reviews arrive already loaded from the caller; nothing is fetched or kept here, and
 * each button and the dismissal only call back. Since the header is itself a lazy item, it scrolls
 * away with a long history rather than staying fixed.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.example.data.model.FuelStation
import com.example.data.model.PriceHistoryEntry
import com.example.data.model.StationReview
import com.example.ui.theme.amberPrimary
import com.example.ui.theme.darkSurface
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun StationDetailDialog(
    station: FuelStation,
    history: List<PriceHistoryEntry>,
    reviews: List<StationReview>,
    onDismiss: () -> Unit,
    onRateClick: () -> Unit,
    onPriceClick: () -> Unit,
    onVisitClick: () -> Unit,
    onDirectionsClick: () -> Unit
) {
    // Built on each recomposition with a Brazilian Portuguese locale: day/month/year and 24-hour
    // time in the device's time zone.
    val dateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale("pt", "BR"))
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(20.dp), color = darkSurface) {
            // The list grows with its content up to 640dp and scrolls beyond that.
            LazyColumn(
                modifier = Modifier
                    .heightIn(max = 640.dp)
                    .padding(16.dp)
                    .testTag("station_detail_list"),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // Header, prices and buttons share one item, so they scroll as a block.
                item {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text(station.name, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                            Text("${station.brand.displayName} • ${station.address}", color = Color.Gray, fontSize = 12.sp)
                        }
                        // The shared close icon carries the only accessible label of this button.
                        IconButton(onClick = onDismiss, content = StationDetailDialogContents.closeIcon)
                    }
                    Text(
                        "Gasolina ${formatPrice(station.gasolinePrice)} • Etanol ${formatPrice(station.ethanolPrice)} • Diesel ${formatPrice(station.dieselPrice)}",
                        color = Color.LightGray,
                        fontSize = 13.sp
                    )
                    // The four buttons wrap when the dialog is too narrow; unlike the card, they
                    // keep the default content padding.
                    FlowRow(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        OutlinedButton(onClick = onRateClick, content = StationDetailDialogContents.rateButtonContent)
                        Button(
                            onClick = onPriceClick,
                            colors = ButtonDefaults.buttonColors(containerColor = amberPrimary),
                            content = StationDetailDialogContents.priceButtonContent
                        )
                        OutlinedButton(onClick = onVisitClick, content = StationDetailDialogContents.visitButtonContent)
                        OutlinedButton(onClick = onDirectionsClick, content = StationDetailDialogContents.directionsButtonContent)
                    }
                }
                item { Text("Histórico de Preços", color = amberPrimary, fontWeight = FontWeight.Bold) }
                // No key is given, so history rows are identified by position.
                items(history) { entry ->
                    Row(modifier = Modifier.fillMaxWidth().testTag("history_entry")) {
                        Text(entry.fuelType.shortName, color = Color.White, fontSize = 12.sp, modifier = Modifier.weight(1f))
                        // timestamp is taken as epoch milliseconds.
                        Text(dateFormat.format(Date(entry.timestamp)), color = Color.Gray, fontSize = 12.sp, modifier = Modifier.weight(1.5f))
                        Text(formatPrice(entry.price), color = Color.White, fontSize = 12.sp)
                    }
                }
                // The count comes from the station, not from reviews.size, so it can differ from
                // the rows listed below.
                item { Text("Avaliações (${station.totalReviews})", color = amberPrimary, fontWeight = FontWeight.Bold) }
                // items with an empty list emits nothing, so exactly one of the placeholder and
                // the review rows appears.
                if (reviews.isEmpty()) {
                    item(content = StationDetailDialogContents.noReviewsItem)
                }
                items(reviews) { review ->
                    Column(modifier = Modifier.testTag("review_entry")) {
                        Text(review.authorName, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                        // One star per rating point: 4 gives "★★★★", 0 gives nothing, and a
                        // negative rating makes repeat throw IllegalArgumentException.
                        Text(
                            "Qualidade ${"★".repeat(review.qualityRating)} • Preço ${"★".repeat(review.priceRating)}",
                            color = amberPrimary,
                            fontSize = 12.sp
                        )
                        Text(review.comment, color = Color.LightGray, fontSize = 12.sp)
                    }
                }
            }
        }
    }
}
