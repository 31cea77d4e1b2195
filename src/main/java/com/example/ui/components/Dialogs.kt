/*
 * Builds three Material 3 alert dialogs for a fuel-station screen: one to submit pump prices for a
 * station, one to rate a station on two five-star scales with a name and comment, and one to edit
 * vehicle fuel-efficiency settings. Each dialog keeps its inputs in remembered Compose state that
 * is seeded once from the model passed in, so if that argument changes while the dialog is
 * showing, the fields are not reset. No dialog closes itself. Cancel and dismiss requests call
 * onDismiss, and the confirm button passes parsed values to a caller callback, which decides
 * whether to hide the dialog. The price and Km/L fields turn commas into dots so that
 * Portuguese-style decimals parse.
 */
package com.example.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.StarBorder
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.FuelStation
import com.example.data.model.VehiclePreference
import com.example.ui.theme.amberPrimary
import com.example.ui.theme.darkOutline
import com.example.ui.theme.darkSurface
import com.example.ui.theme.ethanolGreen
import java.util.Locale

/**
 * Shows the station's current prices as editable text. It calls onConfirm only when gasoline and
 * ethanol both parse to numbers above zero, and diesel may be left unreadable.
 */
@Composable
fun UpdatePriceDialog(
    station: FuelStation,
    onDismiss: () -> Unit,
    onConfirm: (Double, Double, Double?) -> Unit
) {
    var gasText by remember { mutableStateOf(String.format(Locale.US, "%.2f", station.gasolinePrice)) }
    var ethText by remember { mutableStateOf(String.format(Locale.US, "%.2f", station.ethanolPrice)) }
    var dieselText by remember { mutableStateOf(String.format(Locale.US, "%.2f", station.dieselPrice)) }
    // Null hides the red message line. The message is set on a failed save, and later edits do not
    // clear it; it goes away only when the dialog leaves composition and this state is dropped.
    var errorMsg by remember { mutableStateOf<String?>(null) }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Atualizar Preços") },
        text = {
            Column(modifier = Modifier.fillMaxWidth()) {
                // The embedded newline puts the station name on its own line above the prompt, in
                // the same small grey text.
                Text(
                    text = "${station.name}\nAjude outros motoristas informando os valores das bombas hoje.",
                    color = Color.LightGray,
                    fontSize = 12.sp
                )

                Spacer(modifier = Modifier.height(16.dp))

                // Each edit swaps commas for dots, so typing "5,79" stores "5.79", which parses as
                // 5.79 on save. Other characters are kept as typed and simply make the value
                // unparseable.
                OutlinedTextField(
                    value = gasText,
                    onValueChange = { gasText = it.replace(',', '.') },
                    label = { Text("Gasolina (R$/L)", fontSize = 12.sp) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("gasoline_input"),
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal)
                )

                Spacer(modifier = Modifier.height(10.dp))

                OutlinedTextField(
                    value = ethText,
                    onValueChange = { ethText = it.replace(',', '.') },
                    label = { Text("Etanol (R$/L)", fontSize = 12.sp) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("ethanol_input"),
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal)
                )

                Spacer(modifier = Modifier.height(10.dp))

                // Diesel is forwarded exactly as parsed. An empty or unreadable entry reaches
                // onConfirm as null instead of blocking the save, and no positivity check is
                // applied to it.
                OutlinedTextField(
                    value = dieselText,
                    onValueChange = { dieselText = it.replace(',', '.') },
                    label = { Text("Diesel Comum (R$/L)", fontSize = 12.sp) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("diesel_input"),
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal)
                )

                if (errorMsg != null) {
                    Spacer(modifier = Modifier.height(8.dp))
                    // errorMsg is a delegated var, so Kotlin cannot smart-cast it after the null
                    // check above. The elvis supplies the non-null String that Text requires.
                    Text(
                        text = errorMsg ?: "",
                        color = Color(0xFFFF5252),
                        fontSize = 12.sp
                    )
                }
            }
        },
        confirmButton = {
            Button(
                onClick = {
                    val gas = gasText.toDoubleOrNull()
                    val eth = ethText.toDoubleOrNull()
                    val diesel = dieselText.toDoubleOrNull()
                    if (gas != null && gas > 0 && eth != null && eth > 0) {
                        // A successful save only forwards the three values. The dialog stays on
                        // screen until the caller stops composing it.
                        onConfirm(gas, eth, diesel)
                    } else {
                        errorMsg = "Preencha valores válidos para Gasolina e Etanol."
                    }
                },
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = amberPrimary),
                modifier = Modifier.testTag("save_price_button"),
                content = { Text("Salvar") }
            )
        },
        dismissButton = {
            TextButton(onClick = onDismiss, content = { Text("Cancelar") })
        },
        shape = RoundedCornerShape(20.dp),
        containerColor = darkSurface
    )
}

/**
 * Collects a review made of two 1–5 star ratings, an author name and a comment, and forwards all
 * four to onSubmit without validation. An empty name or comment is passed through as an empty
 * string.
 */
@Composable
fun AddReviewDialog(
    station: FuelStation,
    onDismiss: () -> Unit,
    onSubmit: (String, Int, Int, String) -> Unit
) {
    var author by remember { mutableStateOf("") }
    // Quality starts at 5 and price at 4, so submitting without touching the stars sends 5 and 4.
    var qualityRating by remember { mutableIntStateOf(5) }
    var priceRating by remember { mutableIntStateOf(4) }
    var comment by remember { mutableStateOf("") }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Avaliar Posto") },
        text = {
            Column(modifier = Modifier.fillMaxWidth()) {
                Text(
                    text = station.name,
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold
                )

                Spacer(modifier = Modifier.height(14.dp))

                // Stars Selector for Quality
                Text(text = "Qualidade do Combustível:", color = Color.LightGray, fontSize = 12.sp)
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp),
                    horizontalArrangement = Arrangement.Center
                ) {
                    // Star i is filled when i is at or below the current rating. A rating of 3
                    // therefore fills stars 1–3 and outlines stars 4–5. Tapping star i sets the
                    // rating to exactly i, so 1 is the lowest rating the user can pick and 0 is
                    // never produced.
                    for (i in 1..5) {
                        // The modifier order matters here. size comes first and clickable comes
                        // before padding, so the whole 34dp box responds to taps while the star is
                        // drawn 2dp inside it.
                        Icon(
                            imageVector = if (i <= qualityRating) Icons.Default.Star else Icons.Outlined.StarBorder,
                            contentDescription = "Nota $i",
                            tint = if (i <= qualityRating) amberPrimary else Color.Gray,
                            modifier = Modifier
                                .size(34.dp)
                                .clickable { qualityRating = i }
                                .padding(2.dp)
                        )
                    }
                }

                Spacer(modifier = Modifier.height(10.dp))
                Text(text = "Preço Justo:", color = Color.LightGray, fontSize = 12.sp)
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp),
                    horizontalArrangement = Arrangement.Center
                ) {
                    // Uses the same fill-up-to-i scheme as the quality row, but tints filled stars
                    // with ethanolGreen and writes priceRating.
                    for (i in 1..5) {
                        Icon(
                            imageVector = if (i <= priceRating) Icons.Default.Star else Icons.Outlined.StarBorder,
                            contentDescription = "Preço $i",
                            tint = if (i <= priceRating) ethanolGreen else Color.Gray,
                            modifier = Modifier
                                .size(34.dp)
                                .clickable { priceRating = i }
                                .padding(2.dp)
                        )
                    }
                }

                Spacer(modifier = Modifier.height(12.dp))

                // The author text is stored as typed, with no trimming, so surrounding spaces
                // reach onSubmit unchanged.
                OutlinedTextField(
                    value = author,
                    onValueChange = { author = it },
                    label = { Text("Seu nome (ex: Motorista Flex)", fontSize = 12.sp) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("review_author_input"),
                    singleLine = true
                )

                Spacer(modifier = Modifier.height(10.dp))

                // maxLines = 3 limits how tall the field grows. It does not limit how much text
                // can be entered.
                OutlinedTextField(
                    value = comment,
                    onValueChange = { comment = it },
                    label = { Text("Comentário", fontSize = 12.sp) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("review_comment_input"),
                    maxLines = 3
                )
            }
        },
        confirmButton = {
            Button(
                onClick = {
                    onSubmit(author, qualityRating, priceRating, comment)
                },
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = amberPrimary),
                modifier = Modifier.testTag("submit_review_button"),
                content = { Text("Enviar") }
            )
        },
        dismissButton = {
            TextButton(onClick = onDismiss, content = { Text("Cancelar") })
        },
        shape = RoundedCornerShape(20.dp),
        containerColor = darkSurface
    )
}

/**
 * Edits the ethanol-to-gasoline parity threshold, the tank capacity and both Km/L figures. It
 * returns them through onSave in the order threshold fraction, capacity, ethanol Km/L, gasoline
 * Km/L.
 */
@Composable
fun VehicleSettingsDialog(
    currentPreference: VehiclePreference,
    onDismiss: () -> Unit,
    onSave: (Double, Double, Double, Double) -> Unit
) {
    // The preference stores the threshold as a fraction, while the dialog works in percent. For
    // example, 0.70 becomes 70f here and is divided by 100 again on save.
    var thresholdPercent by remember { mutableFloatStateOf((currentPreference.threshold * 100.0).toFloat()) }
    // toInt truncates, so a stored 50.7 L shows as "50" and is saved as 50.0 unless the user edits
    // it.
    var tankCapacityText by remember { mutableStateOf(currentPreference.tankCapacityLiters.toInt().toString()) }
    // Locale.US with one decimal keeps a dot separator, so 8.5 shows as "8.5" and parses back to
    // the same value.
    var ethKmLText by remember { mutableStateOf(String.format(Locale.US, "%.1f", currentPreference.ethanolKmL)) }
    var gasKmLText by remember { mutableStateOf(String.format(Locale.US, "%.1f", currentPreference.gasolineKmL)) }

    // False shows the slider; true shows the two Km/L fields, which set the threshold themselves.
    // Toggling leaves thresholdPercent and both Km/L texts as they are. In slider mode the Km/L
    // texts are still saved as shown, independent of the slider position.
    var modeByKmL by remember { mutableStateOf(false) }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Configurações do Veículo") },
        text = {
            Column(modifier = Modifier.fillMaxWidth()) {
                Text(
                    text = "Ajuste a paridade entre Etanol e Gasolina para calcular a recomendação com a exata eficiência do seu motor.",
                    color = Color.LightGray,
                    fontSize = 12.sp
                )
                Spacer(modifier = Modifier.height(16.dp))

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // %.1f%% prints one decimal followed by a literal percent sign, so 70.833
                    // shows as "70.8%".
                    Text(
                        text = "Paridade Alvo: ${String.format(Locale.US, "%.1f%%", thresholdPercent)}",
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                    TextButton(
                        onClick = { modeByKmL = !modeByKmL },
                        content = {
                            Text(
                                text = if (modeByKmL) "Usar Slider %" else "Calcular por Km/L",
                                color = amberPrimary,
                                fontSize = 12.sp
                            )
                        }
                    )
                }

                if (!modeByKmL) {
                    // With steps = 10, the slider has twelve stops from 65 to 76, one percent
                    // apart, because (76 − 65) / (10 + 1) = 1.
                    Slider(
                        value = thresholdPercent,
                        onValueChange = { thresholdPercent = it },
                        valueRange = 65f..76f,
                        steps = 10, // Steps every 1%
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("threshold_slider"),
                        colors = SliderDefaults.colors(
                            thumbColor = amberPrimary,
                            activeTrackColor = amberPrimary,
                            inactiveTrackColor = darkOutline
                        )
                    )
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        // These three labels only describe the ends and middle of the range; they
                        // are not tied to the slider's stops.
                        Text("65% (Econômico)", color = Color.Gray, fontSize = 10.sp)
                        Text("70% (Padrão BR)", color = amberPrimary, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                        Text("76% (Alta Eficiência)", color = Color.Gray, fontSize = 10.sp)
                    }
                } else {
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Each Km/L field first stores its own normalised text, then reads both
                        // texts back from state, so the ratio already uses the value just typed.
                        // The threshold is eth / gas × 100, so 8.5 and 12.0 give 70.83%.
                        // Unreadable ethanol counts as 0 and gives 0%. The result is not limited
                        // to the slider's 65–76 range.
                        OutlinedTextField(
                            value = ethKmLText,
                            onValueChange = {
                                ethKmLText = it.replace(',', '.')
                                val eth = ethKmLText.toDoubleOrNull() ?: 0.0
                                val gas = gasKmLText.toDoubleOrNull() ?: 0.0
                                if (gas > 0) {
                                    // The assignment is skipped when gasoline is zero, negative or
                                    // unreadable. The threshold then keeps its previous value and
                                    // no division by zero happens.
                                    thresholdPercent = ((eth / gas) * 100.0).toFloat()
                                }
                            },
                            label = { Text("Etanol (Km/L)", fontSize = 10.sp) },
                            modifier = Modifier.weight(1f)
                        )
                        // Mirrors the ethanol field with the roles swapped. Both fields use the
                        // same formula, so an edit to either one keeps the shown threshold in step
                        // with the two texts.
                        OutlinedTextField(
                            value = gasKmLText,
                            onValueChange = {
                                gasKmLText = it.replace(',', '.')
                                val eth = ethKmLText.toDoubleOrNull() ?: 0.0
                                val gas = gasKmLText.toDoubleOrNull() ?: 0.0
                                if (gas > 0) {
                                    thresholdPercent = ((eth / gas) * 100.0).toFloat()
                                }
                            },
                            label = { Text("Gasolina (Km/L)", fontSize = 10.sp) },
                            modifier = Modifier.weight(1f)
                        )
                    }
                }

                Spacer(modifier = Modifier.height(14.dp))

                // Unlike the Km/L fields, this text is stored unchanged, so only dot decimals
                // parse. On save, an unreadable capacity becomes 50.0, and unreadable Km/L texts
                // become 8.5 for ethanol and 12.0 for gasoline.
                OutlinedTextField(
                    value = tankCapacityText,
                    onValueChange = { tankCapacityText = it },
                    label = { Text("Capacidade do Tanque (L)", fontSize = 12.sp) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("tank_capacity_input"),
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                )
            }
        },
        confirmButton = {
            Button(
                onClick = {
                    val cap = tankCapacityText.toDoubleOrNull() ?: 50.0
                    val ethKmL = ethKmLText.toDoubleOrNull() ?: 8.5
                    val gasKmL = gasKmLText.toDoubleOrNull() ?: 12.0
                    onSave(thresholdPercent / 100.0, cap, ethKmL, gasKmL)
                },
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = amberPrimary),
                modifier = Modifier.testTag("save_vehicle_settings_button"),
                content = { Text("Salvar") }
            )
        },
        dismissButton = {
            TextButton(onClick = onDismiss, content = { Text("Cancelar") })
        },
        shape = RoundedCornerShape(20.dp),
        containerColor = darkSurface
    )
}
