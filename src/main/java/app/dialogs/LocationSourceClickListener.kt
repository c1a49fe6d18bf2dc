/*
 * Handles a click in a location-source choice dialog for a LocationDialog, with kind fixing what
 * each list row means. Depending on the checked row, it opens the system location settings, shows
 * the fragment's lastKnownLocation, or starts updates through startLocation.
 */
package app.dialogs

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.provider.Settings
import androidx.core.content.ContextCompat

class LocationSourceClickListener(val fragment: LocationDialog, val kind: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            1 -> {
                // Kind 1: row 0 opens settings, row 1 starts updates and row 2 shows the last
                // known location. If no row is checked, the position is -1 and nothing happens.
                when ((dialog as AlertDialog).listView.checkedItemPosition) {
                    0 -> fragment.startActivity(
                        Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS
                        )
                    )

                    1 -> startLocation(fragment)

                    2 -> {
                        if (null != fragment.lastKnownLocation) fragment.showLocation(fragment.lastKnownLocation!!)
                    }
                }
            }

            0 -> {
                // Kind 0 has no settings row: row 0 shows the last known location and row 1 starts
                // updates.
                when ((dialog as AlertDialog).listView.checkedItemPosition) {
                    0 -> {
                        if (null != fragment.lastKnownLocation) fragment.showLocation(fragment.lastKnownLocation!!)
                    }

                    1 -> startLocation(fragment)
                }
            }

            // Kind 2 ignores the list and opens settings directly, so the dialog is not cast here.
            2 ->
                fragment.requireContext().startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))

            else -> {
                // The remaining kinds swap the order: row 0 opens settings and row 1 shows the
                // last known location.
                when ((dialog as AlertDialog).listView.checkedItemPosition) {
                    1 -> {
                        if (null != fragment.lastKnownLocation) fragment.showLocation(fragment.lastKnownLocation!!)
                    }

                    0 -> fragment.startActivity(
                        Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS
                        )
                    )
                }
            }
        }
    }

    /**
     * Fine permission allows checking both the GPS and network providers, coarse permission only
     * network. With neither, both flags stay false and startLocationUpdates is still called.
     */
    private fun startLocation(fragment: LocationDialog) {
        var isGPS = false
        var isNetwork = false
        if (ContextCompat.checkSelfPermission(fragment.requireContext(), fragment.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            isGPS = fragment.isProviderEnabled( LocationManager.GPS_PROVIDER)
            isNetwork = fragment.isProviderEnabled( LocationManager.NETWORK_PROVIDER)
        } else if (ContextCompat.checkSelfPermission(fragment.requireContext(), fragment.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            isNetwork = fragment.isProviderEnabled( LocationManager.NETWORK_PROVIDER)
        }
            fragment.startLocationUpdates(isGPS, isNetwork)
    }
}
