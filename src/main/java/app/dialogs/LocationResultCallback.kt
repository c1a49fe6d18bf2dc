/*
 * Receives activity results for a LocationDialog and acts on them by kind. Kind 2 treats the
 * result as a permission map and any other kind as an ActivityResult carrying coordinates, and
 * both paths end in calls back into the fragment.
 */
package app.dialogs

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.selverel.moonwallpaper.R

@Suppress("UNCHECKED_CAST")
class LocationResultCallback(val fragment: LocationDialog, val kind: Int) :
    ActivityResultCallback<Any> {
    override fun onActivityResult(result: Any) {
        when (kind) {
            2 -> {
                // The cast assumes a request for several permissions; a single granted entry is
                // enough to go on to obtainLocation.
                val isGranted = result as Map<String, Boolean>
                if (isGranted.containsValue(true)) {
                    fragment.obtainLocation()
                } else {
                    Toast.makeText(
                        fragment.context,
                        R.string.dialog_location_permission_warning,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            else -> {
                val activityResult = result as ActivityResult
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    var extras: Bundle? = null
                    val data: Intent? = activityResult.data
                    if (null != data) extras = data.extras
                    if (null != extras) {
                        // 300 is returned for a missing key, so the check below rejects it. Any
                        // value under 200, negatives included, passes and is shown through a
                        // Location whose provider name is "no provider".
                        val lat = extras.getDouble("Lat", 300.0)
                        val lon = extras.getDouble("Lon", 300.0)
                        if (lat < 200 && lon < 200) {
                            val loc = Location("no provider")
                            loc.latitude = lat
                            loc.longitude = lon
                            fragment.showLocation(loc)
                        }
                    }
                }
            }
        }
    }
}
