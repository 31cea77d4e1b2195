/*
 * Names the screen's three view modes, each with its label text.
 */
package com.example.ui.screens

enum class ViewMode(val label: String) {
    LIST("Lista"),
    MAP("Mapa OSM"),
    VISITED("Visitas (Room)")
}
