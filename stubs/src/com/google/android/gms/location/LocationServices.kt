// Stand-in for Google Play services' fused location provider (its client never completes on this
// host, which has no Play services): only the members MainActivity calls, answering from Android's
// LocationManager. The current fix is the GPS provider's last one; the last location is the newest
// of any provider's; each is null when there is none.
package com.google.android.gms.location

import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.google.android.gms.tasks.CancellationToken
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object Priority {
    const val PRIORITY_HIGH_ACCURACY = 100
}

class FusedLocationProviderClient internal constructor(context: Context) {
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    @Throws(SecurityException::class)
    fun getCurrentLocation(priority: Int, cancellationToken: CancellationToken?): Task<Location> =
        Tasks.forResult(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER))

    @get:Throws(SecurityException::class)
    val lastLocation: Task<Location>
        get() = Tasks.forResult(
            locationManager.allProviders
                .mapNotNull { locationManager.getLastKnownLocation(it) }
                .maxByOrNull { it.time }
        )
}

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient =
        FusedLocationProviderClient(context)
}
