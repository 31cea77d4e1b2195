/*
 * Builds a Compose dialog that collects a new fuel station's name, optional address, brand and
 * three fuel prices, and passes them to onConfirm once validation passes. Every form value is held
 * in remembered state local to this composable, so it survives recomposition but resets when the
 * dialog leaves composition. Price fields swap commas for dots as the user types. The confirm
 * button parses the prices, shows the first failed check through errorMsg, and calls onConfirm
 * only when the name and the gasoline and ethanol prices are valid. Neither callback hides the
 * dialog itself, so the caller must remove it after confirm or dismiss.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.FuelBrand
import com.example.ui.theme.amberPrimary
import com.example.ui.theme.darkSurface
import com.example.ui.theme.darkSurfaceElevated

/**
 * onConfirm is invoked only from the button's click handler, never during composition, with the
 * name exactly as typed, the chosen brand, the address or a placeholder, and three parsed prices.
 */
@Composable
fun AddStationDialog(
    onDismiss: () -> Unit,
    onConfirm: (
        name: String,
        brand: FuelBrand,
        address: String,
        gasPrice: Double,
        ethPrice: Double,
        dieselPrice: Double
    ) -> Unit
) {
    var name by remember { mutableStateOf("") }
    var address by remember { mutableStateOf("") }
    var selectedBrand by remember { mutableStateOf(FuelBrand.IPIRANGA) }
    // Prices are kept as text so partial input such as "5." can sit in the field; they start
    // prefilled, so confirming untouched fields sends 5.89, 3.95 and 5.99.
    var gasText by remember { mutableStateOf("5.89") }
    var ethText by remember { mutableStateOf("3.95") }
    var dieselText by remember { mutableStateOf("5.99") }
    // Null means no message is shown; nothing here sets it back to null, so a message stays
    // visible while the user edits.
    var errorMsg by remember { mutableStateOf<String?>(null) }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                onClick = {
                    val gas = gasText.toDoubleOrNull()
                    val eth = ethText.toDoubleOrNull()
                    val diesel = dieselText.toDoubleOrNull() ?: 5.99
                    if (name.isBlank()) {
                        // Checks run in order, so a blank or whitespace-only name is reported even
                        // when the prices are also bad.
                        errorMsg = "Informe o nome do posto."
                    } else if (gas == null || gas <= 0 || eth == null || eth <= 0) {
                        // Gasoline and ethanol must parse and be above zero, so "0" or "abc" lands
                        // here; diesel is not checked because unparsable diesel text, such as "",
                        // already became 5.99 above.
                        errorMsg = "Valores de combustível inválidos."
                    } else {
                        // A blank address is replaced by fixed placeholder text, while the name is
                        // passed untrimmed, so surrounding spaces reach the caller.
                        onConfirm(name, selectedBrand, address.ifBlank { "Próximo à sua localização" }, gas, eth, diesel)
                    }
                },
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = amberPrimary),
            ) { Text("Adicionar") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancelar") } },
        title = { Text("Novo Posto", fontWeight = FontWeight.Bold, color = Color.White) },
        text = {
            Column(modifier = Modifier.fillMaxWidth()) {
                OutlinedTextField(
                    value = name,
                    onValueChange = { name = it },
                    modifier = Modifier.fillMaxWidth().testTag("new_station_name"),
                    label = { Text("Nome do Posto") },
                    singleLine = true,
                )
                Spacer(Modifier.height(8.dp))
                OutlinedTextField(
                    value = address,
                    onValueChange = { address = it },
                    modifier = Modifier.fillMaxWidth().testTag("new_station_address"),
                    label = { Text("Endereço (opcional)") },
                    singleLine = true,
                )
                Spacer(Modifier.height(10.dp))
                Text("Bandeira:", color = Color.LightGray, fontSize = 12.sp)
                Row(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Only the first four FuelBrand constants in declaration order get a chip; if
                    // the enum has fewer, all of them are shown.
                    FuelBrand.values().take(4).forEach { brand ->
                        val selected = brand == selectedBrand
                        // The brand's hex value tints the selected chip twice: at 25% alpha for
                        // the background and at full strength for the label.
                        val brandColor = Color(brand.primaryColorHex)
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(8.dp))
                                .background(if (selected) brandColor.copy(alpha = 0.25f) else darkSurfaceElevated)
                                .clickable { selectedBrand = brand }
                                .padding(horizontal = 8.dp, vertical = 6.dp),
                        ) {
                            // Only the first space-separated word of displayName is shown, so
                            // "Alpha Beta" appears as "Alpha".
                            Text(
                                text = brand.displayName.split(" ").first(),
                                fontSize = 11.sp,
                                fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                                color = if (selected) brandColor else Color.White,
                            )
                        }
                    }
                }
                Spacer(Modifier.height(10.dp))
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                    OutlinedTextField(
                        value = gasText,
                        onValueChange = { gasText = it.replace(',', '.') },
                        modifier = Modifier.weight(1f),
                        label = { Text("Gasolina") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    )
                    OutlinedTextField(
                        value = ethText,
                        onValueChange = { ethText = it.replace(',', '.') },
                        modifier = Modifier.weight(1f),
                        label = { Text("Etanol") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    )
                    OutlinedTextField(
                        value = dieselText,
                        onValueChange = { dieselText = it.replace(',', '.') },
                        modifier = Modifier.weight(1f),
                        label = { Text("Diesel") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    )
                }
                // This block appears only after a failed confirm, because errorMsg starts null.
                if (errorMsg != null) {
                    Spacer(Modifier.height(6.dp))
                    // Kotlin cannot smart-cast a delegated var, so the elvis is needed even though
                    // the check above rules out null.
                    Text(errorMsg ?: "", color = Color(0xFFFF5252), fontSize = 11.sp)
                }
            }
        },
        shape = RoundedCornerShape(20.dp),
        containerColor = darkSurface,
    )
}
