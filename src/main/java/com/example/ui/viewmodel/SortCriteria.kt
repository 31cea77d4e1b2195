/*
 * Lists the station orderings, each with its Portuguese display label.
 */
package com.example.ui.viewmodel

enum class SortCriteria(val label: String) {
    DISTANCE("Mais Próximo"),
    GASOLINE_PRICE("Menor Gasolina"),
    ETHANOL_PRICE("Menor Etanol"),
    QUALITY("Melhor Avaliado")
}
