/*
 * Renders a card that tells the driver whether ethanol or gasoline pays off at the best nearby
 * station, given the vehicle's threshold and tank size. ParityBanner asks the station for a parity
 * result, derives one accent colour from its recommendation, and reuses that colour for the
 * border, gradient, badge and slider marker. When the station or its parity result is missing,
 * only the header and a searching message are shown. The settings chip forwards taps to the caller
 * through onOpenSettingsClick and shows the current threshold.
 */
package com.example.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Eco
import androidx.compose.material.icons.filled.LocalGasStation
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.FuelStation
import com.example.data.model.VehiclePreference
import com.example.ui.theme.darkSurface
import com.example.ui.theme.darkSurfaceElevated
import com.example.ui.theme.ethanolGreen
import com.example.ui.theme.gasolineBlue
import java.util.Locale

/**
 * The caller supplies the station and preference; the banner computes everything else from them on
 * each recomposition and holds no state of its own.
 */
@Composable
fun ParityBanner(
    bestStation: FuelStation?,
    vehiclePreference: VehiclePreference,
    onOpenSettingsClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The safe call makes parity null whenever bestStation is null, so the rest of the function
    // must handle a missing result.
    val parity = bestStation?.calculateParity(
        threshold = vehiclePreference.threshold,
        tankCapacityLiters = vehiclePreference.tankCapacityLiters
    )

    // Comparing with true turns a null parity into false, so while loading the accent is gasoline
    // blue and the badge reads the gasoline label.
    val isRecommendedEthanol = parity?.recommendsEthanol == true
    val accentColor = if (isRecommendedEthanol) ethanolGreen else gasolineBlue

    // The border uses the accent at half alpha, so the card's outline changes colour with the
    // recommendation.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .testTag("parity_decision_banner"),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(
            containerColor = darkSurface
        ),
        border = BorderStroke(1.dp, accentColor.copy(alpha = 0.5f))
    ) {
        // The background is applied before the padding, so the accent-to-transparent gradient
        // fills the whole card, including its padded edges.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            accentColor.copy(alpha = 0.12f),
                            Color.Transparent
                        )
                    )
                )
                .padding(18.dp)
        ) {
            // Header with Badge and Settings button
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Recommendation badge
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(30.dp))
                        .background(accentColor)
                        .padding(horizontal = 12.dp, vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The icon is decorative, so contentDescription is null and accessibility
                    // relies on the badge text next to it.
                    Icon(
                        if (isRecommendedEthanol) Icons.Default.Eco else Icons.Default.LocalGasStation,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = Color(0xFF0F1216)
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    // Both badge texts are fixed strings chosen only by isRecommendedEthanol, so
                    // they change together with the icon and accent.
                    Text(
                        text = if (isRecommendedEthanol) "COMPENSA ETANOL" else "COMPENSA GASOLINA",
                        color = Color(0xFF0F1216),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Black,
                        letterSpacing = 0.5.sp
                    )
                }

                // Engine Settings Tuner Button
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(12.dp))
                        .background(darkSurfaceElevated)
                        .clickable { onOpenSettingsClick() }
                        .padding(horizontal = 10.dp, vertical = 6.dp)
                        .testTag("vehicle_settings_button"),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Clipping and background come before clickable, so the press indication stays
                    // inside the rounded chip; clickable comes before padding, so the padded area
                    // also takes taps.
                    Icon(
                        Icons.Default.Tune,
                        contentDescription = "Ajustar Regra Flex",
                        modifier = Modifier.size(14.dp),
                        tint = MaterialTheme.colorScheme.primary
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    // Threshold is a fraction, so it is multiplied by 100 and printed with no
                    // decimals. For example, 0.7 becomes "70% ref." Locale.US keeps the formatting
                    // independent of the device locale.
                    Text(
                        text = "${String.format(Locale.US, "%.0f", vehiclePreference.threshold * 100)}% ref.",
                        color = Color.White,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }

            // This spacing sits outside the if, so it appears in both the loaded and the
            // placeholder layouts.
            Spacer(modifier = Modifier.height(14.dp))

            // Checking both values lets the compiler smart-cast them to non-null inside the block.
            // If either is null, only the searching message is drawn.
            if (bestStation != null && parity != null) {
                // Main Decision Indicator
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Bottom
                ) {
                    // weight(1f) gives the text column all width left over after the savings
                    // column, which keeps its natural size at the end.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = if (isRecommendedEthanol) "Mais vantajoso para o seu bolso" else "Maior autonomia por quilômetro",
                            color = Color.LightGray,
                            fontSize = 13.sp
                        )
                        Spacer(modifier = Modifier.height(2.dp))
                        // In the gasoline case the threshold is formatted again the same way as in
                        // the chip, so the sentence shows both the parity and the limit it
                        // exceeded.
                        Text(
                            text = if (isRecommendedEthanol) {
                                "Etanol custa ${parity.getParityPercentFormatted()} da gasolina"
                            } else {
                                "Etanol está em ${parity.getParityPercentFormatted()} (acima de ${String.format(Locale.US, "%.0f", vehiclePreference.threshold * 100)}%)"
                            },
                            color = Color.White,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }

                    // Savings indicator (if recommending ethanol)
                    if (isRecommendedEthanol && parity.estimatedSavingsFullTank > 0) {
                        // This column is composed only when ethanol is recommended and the
                        // estimated full-tank saving is positive, so a zero or negative estimate
                        // hides it.
                        Column(horizontalAlignment = Alignment.End) {
                            Text(
                                text = "Economia est.",
                                color = ethanolGreen,
                                fontSize = 11.sp
                            )
                            // The saving is printed with two decimals after "R$", for example 12.5
                            // becomes "R$ 12.50".
                            Text(
                                text = "R$ ${String.format(Locale.US, "%.2f", parity.estimatedSavingsFullTank)}",
                                color = ethanolGreen,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Black
                            )
                        }
                    }
                }

                // The next block turns the ratio and the threshold into fractions of the slider
                // width.
                Spacer(modifier = Modifier.height(14.dp))

                // The Flex Slider showing exactly where the threshold point is
                // Parity spectrum mapped between 55% (ethanol shines) and 85% (gasoline shines)
                val parityProgress = ((parity.ratio - 0.55) / 0.3).coerceIn(0.0, 1.0).toFloat()
                // Both values go through the same linear map from the range 0.55–0.85 onto 0–1. A
                // ratio of 0.70 gives 0.5, and a threshold of 0.73 gives 0.6. Values outside the
                // range, such as 0.50 or 0.90, are clamped to 0 or 1. The 0.55 and 0.3 constants
                // must stay in step with the 55% and 85% labels below.
                val thresholdProgress = ((vehiclePreference.threshold - 0.55) / 0.3).coerceIn(0.0, 1.0).toFloat()

                // The track is drawn as stacked layers in one Box, so later children paint over
                // earlier ones. The regions come first, then the marker.
                Column(modifier = Modifier.fillMaxWidth()) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(10.dp)
                            .clip(RoundedCornerShape(5.dp))
                            .background(darkSurfaceElevated)
                    ) {
                        // Regions
                        Box(
                            modifier = Modifier
                                .fillMaxWidth(thresholdProgress)
                                .height(10.dp)
                                .background(ethanolGreen.copy(alpha = 0.35f))
                        )
                        // This box is aligned to the end and takes the remaining fraction of the
                        // width. Together with the green region it always covers the full track,
                        // and the two meet exactly at the threshold point.
                        Box(
                            modifier = Modifier
                                .align(Alignment.CenterEnd)
                                .fillMaxWidth(1f - thresholdProgress)
                                .height(10.dp)
                                .background(gasolineBlue.copy(alpha = 0.35f))
                        )

                        // Actual current ratio indicator drop
                        Box(
                            modifier = Modifier
                                .align(Alignment.CenterStart)
                                .fillMaxWidth(parityProgress)
                        ) {
                            // The dot is aligned to the end of a start-aligned wrapper that is
                            // parityProgress wide, so the dot's right edge sits at the ratio's
                            // position on the track.
                            Box(
                                modifier = Modifier
                                    .align(Alignment.CenterEnd)
                                    .size(12.dp)
                                    .background(
                                        if (isRecommendedEthanol) ethanolGreen else gasolineBlue,
                                        CircleShape
                                    )
                                    .border(1.5.dp, Color.White, CircleShape)
                            )
                        }
                    }

                    // The legend row below reads the same parity text that the headline uses.
                    Spacer(modifier = Modifier.height(6.dp))

                    // SpaceBetween pins the two range labels to the track ends and floats the
                    // parity label between them. The parity label is not placed at the marker's
                    // position.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The 55% and 85% labels state the bounds of the slider mapping and are
                        // not computed from it.
                        Text(
                            text = "← Mais Etanol (55%)",
                            color = ethanolGreen,
                            fontSize = 10.sp
                        )
                        Text(
                            text = "Paridade ${parity.getParityPercentFormatted()}",
                            color = Color.White,
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Text(
                            text = "Mais Gasolina (85%) →",
                            color = gasolineBlue,
                            fontSize = 10.sp
                        )
                    }
                }

                // The reference line repeats the station's name, its distance text and both prices
                // with two decimals in Locale.US, so the user can see which prices produced the
                // parity above.
                Spacer(modifier = Modifier.height(10.dp))

                // Specific station reference
                Text(
                    text = "Referência no posto ${bestStation.name} (${bestStation.getDistanceFormatted()}): Gasolina R$ ${String.format(Locale.US, "%.2f", bestStation.gasolinePrice)} • Etanol R$ ${String.format(Locale.US, "%.2f", bestStation.ethanolPrice)}",
                    color = Color.Gray,
                    fontSize = 11.sp
                )
            } else {
                // Not loaded / no comparative prices yet
                Text(
                    text = "Buscando postos próximos com preços informados...",
                    color = Color.Gray,
                    fontSize = 13.sp
                )
            }
        }
    }
}
