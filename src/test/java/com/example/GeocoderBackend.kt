package com.example

import android.location.Address
import android.location.Geocoder
import android.os.Looper
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The device's geocoding backend for tests: every Geocoder answers [addresses] (Robolectric's own
 * Geocoder keeps them per instance, and the app makes a new one for each lookup).
 */
@Implements(Geocoder::class)
class GeocoderBackend {
    @Implementation
    protected fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> {
        if (Looper.getMainLooper().isCurrentThread) calledOnMainThread = true
        return addresses.take(maxResults)
    }

    companion object {
        var addresses: List<Address> = emptyList()
        var calledOnMainThread = false
    }
}
