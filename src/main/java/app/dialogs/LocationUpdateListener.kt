/*
 * Takes the first location fix, stops further updates, shows the fix and stores it as
 * lastKnownLocation, which the source dialog reads for its last-known row. Both kind branches do
 * the same, and provider events are ignored.
 */
package app.dialogs

import android.location.Location
import android.location.LocationListener

class LocationUpdateListener(val fragment: LocationDialog, val kind: Int) :
    LocationListener {
    override fun onLocationChanged(location: Location) {
        when (kind) {
            0 -> {
                fragment.stopLocationUpdates()
                fragment.showLocation(location)
                fragment.lastKnownLocation = location
            }

            else -> {
                fragment.stopLocationUpdates()
                fragment.showLocation(location)
                fragment.lastKnownLocation = location
            }
        }
    }

    override fun onProviderDisabled(provider: String) {
    }

    override fun onProviderEnabled(provider: String) {
    }
}
