/*
 * A dialog fragment where the user sets a latitude and longitude from a device location fix, from
 * a map screen or by hand with degree/minute/second pickers, then saves them to AppUtils
 * preferences on OK. The working values and their two valid flags belong to the fragment.
 * onCreateDialog seeds them from AppUtils or from saved state, showLocation and the
 * LocationResultCallback instances change them, and only the OK button writes them back.
 * startLocationUpdates registers the provider listeners and arms a timeout. stopLocationUpdates
 * undoes this and is reached from the timeout, onResume and onDismiss.
 */
package app.dialogs

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import app.moon.util.AppUtils
import app.settings.ui.DialogDismissListener
import app.settings.ui.SettingsDialogClickListener
import astro.DmsConverter
import geo.CoordinateFormatter
import com.google.android.gms.common.GoogleApiAvailabilityLight
import com.selverel.moonwallpaper.R
import com.selverel.moonwallpaper.activities.LocationGoogleMapActivity
import com.selverel.moonwallpaper.activities.SettingsActivity
import kotlin.math.abs

class LocationDialog : DialogFragment(), View.OnClickListener {
    /**
     * Set only in onCreateDialog, and only when a context is present.
     */
    lateinit var mLocationManager: LocationManager
    lateinit var tvLatitude: TextView
    lateinit var tvLongitude: TextView
    lateinit var ibLat: ImageButton
    lateinit var ibLon: ImageButton
    lateinit var bCancel: Button
    lateinit var bOk: Button
    lateinit var bObtain: Button
    lateinit var bMap: Button
    lateinit var pbProgress: ProgressBar

    /**
     * Created on the main looper in onCreateDialog; the null-safe calls skip the timeout work
     * until then.
     */
    var handler: Handler? = null

    /**
     * Unsaved working coordinates in decimal degrees, shown in the text views and stored only when
     * OK is pressed.
     */
    var latitudeVal: Float = 0f
    var longitudeVal: Float = 0f
    /**
     * Each coordinate has its own flag. OK stores "locValid" as true only when both are set, and
     * writes each coordinate only when its own flag is set.
     */
    var latitudeValid: Boolean = false
    var longitudeValid: Boolean = false
    var lastKnownLocation: Location? = null
    /**
     * In seconds; startLocationUpdates turns it into 15 * 1000L = 15000 ms.
     */
    val TIMEOUT: Int = 15
    val ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION
    val ACCESS_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION

    // Gives up waiting for a location fix after TIMEOUT seconds
    val timeoutRunnable = Runnable {
        stopLocationUpdates()
    }

    /**
     * Kept as fields so that stopLocationUpdates passes the same instances to removeUpdates that
     * startLocationUpdates registered.
     */
    val gpsListener = LocationUpdateListener(this, 0)
    val networkListener = LocationUpdateListener(this, 1)

    /**
     * Both launchers are registered in field initializers, while the fragment is being
     * constructed, which the Activity Result API requires before the fragment starts. Callback
     * codes 2 and 3 tell the shared callback class that a permission result or a map result is
     * arriving.
     */
    val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(), LocationResultCallback(this, 2) as ActivityResultCallback<Map<String, Boolean>>
    )
    val mapLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(), LocationResultCallback(this, 3) as ActivityResultCallback<ActivityResult>
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.location_dialog, container)
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            // requestFeature must come before the dialog's content is set; this removes the title
            // bar.
            window?.requestFeature(Window.FEATURE_NO_TITLE)
        }

        tvLatitude = view.findViewById(R.id.textViewLatitude)
        tvLongitude = view.findViewById(R.id.textViewLongitude)
        ibLat = view.findViewById(R.id.imageButtonLat)
        ibLon = view.findViewById(R.id.imageButtonLon)
        pbProgress = view.findViewById(R.id.progressBar)
        // Stays hidden until startLocationUpdates shows it.
        pbProgress.setVisibility(ProgressBar.INVISIBLE)
        bObtain = view.findViewById(R.id.buttonObtain)
        bMap = view.findViewById(R.id.buttonMap)
        bOk = view.findViewById(R.id.buttonOk)
        bCancel = view.findViewById(R.id.buttonCancel)
        val textView = view.findViewById<TextView>(R.id.textViewLocationSource)
        bOk.setOnClickListener(this)
        bCancel.setOnClickListener(this)
        ibLat.setOnClickListener(this)
        ibLon.setOnClickListener(this)
        bObtain.setOnClickListener(this)
        bMap.setOnClickListener(this)

        // Shows the values seeded in onCreateDialog: a formatted coordinate in cyan when valid,
        // otherwise a gray "undefined" placeholder.
        if (latitudeValid) {
            tvLatitude.setTextColor(Color.CYAN)
            tvLatitude.text = CoordinateFormatter.format(context, latitudeVal.toDouble(), true)
        } else {
            tvLatitude.setTextColor(Color.GRAY)
            tvLatitude.setText(R.string.location_undefined)
        }
        if (longitudeValid) {
            tvLongitude.setTextColor(Color.CYAN)
            tvLongitude.text = CoordinateFormatter.format(context, longitudeVal.toDouble(), false)
        } else {
            tvLongitude.setTextColor(Color.GRAY)
            tvLongitude.setText(R.string.location_undefined)
        }

        textView.setText(R.string.gps_text)

        return view
    }

    override fun onResume() {
        super.onResume()
        // Cancels any location request still pending when the dialog comes back to the foreground,
        // for example after the permission prompt or the map screen, and resets the progress bar
        // and the Obtain button.
        stopLocationUpdates()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the unsaved edits so they survive recreation; the keys match the ones read back in
        // onCreateDialog.
        outState.putFloat("latitude", latitudeVal)
        outState.putFloat("longitude", longitudeVal)
        outState.putBoolean("latValid", latitudeValid)
        outState.putBoolean("lonValid", longitudeValid)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val ctx = context
        if (ctx != null) {
            // Loads preferences first so that the AppUtils fields read below hold stored values.
            AppUtils.loadPreferences(ctx)
            mLocationManager = ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        }

        handler = Handler(Looper.getMainLooper())

        latitudeVal = AppUtils.latitude
        longitudeVal = AppUtils.longitude
        // A single stored flag seeds both per-coordinate flags.
        latitudeValid = AppUtils.locationValid
        longitudeValid = AppUtils.locationValid

        if (savedInstanceState != null) {
            // Each default is the value just taken from AppUtils, so a missing key keeps that
            // value.
            latitudeVal = savedInstanceState.getFloat("latitude", latitudeVal)
            longitudeVal = savedInstanceState.getFloat("longitude", longitudeVal)
            latitudeValid = savedInstanceState.getBoolean("latValid", latitudeValid)
            longitudeValid = savedInstanceState.getBoolean("lonValid", longitudeValid)
        }

        return super.onCreateDialog(savedInstanceState)
    }

    fun isProviderEnabled(provider: String): Boolean {
        // Any exception gives false, including the one thrown when mLocationManager was never
        // initialised.
        return try {
            mLocationManager.isProviderEnabled(provider)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Works out which providers can be used from the granted permission: fine checks GPS and
     * network, coarse checks only network, and with neither both stay false. With no usable
     * provider it offers a dialog whose listener has code 3 when a last known location exists, or
     * code 2 when none does. With a provider and a last known location it offers a choice dialog
     * with code 0. With a provider and no last known location it starts live updates directly.
     */
    fun obtainLocation() {
        var isGpsEnabled = false
        var isNetworkEnabled = false

        when {
            ContextCompat.checkSelfPermission(requireContext(), ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED -> {
                isGpsEnabled = isProviderEnabled(LocationManager.GPS_PROVIDER)
                isNetworkEnabled = isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            }
            ContextCompat.checkSelfPermission(requireContext(), ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED -> {
                isNetworkEnabled = isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            }
        }

        // Read before branching because the choice of dialog depends on whether this is null.
        lastKnownLocation = AppUtils.getLastKnownLocation(requireContext())

        if (!isGpsEnabled && !isNetworkEnabled) {
            if (lastKnownLocation == null) {

                AlertDialog.Builder(context).setMessage(getString(R.string.found_real_dialog_text))
                    .setTitle(getString(R.string.found_real_dialog_title)).setCancelable(false)
                    .setPositiveButton(getString(android.R.string.ok), LocationSourceClickListener(this, 2))
                    .setNegativeButton(getString(android.R.string.cancel), null).show()

                return
            }

            // Item 0 of the choice list starts out selected.
            AlertDialog.Builder(context).setSingleChoiceItems(R.array.outside_app, 0, null)
                .setTitle(getString(R.string.last_location_dialog_title))
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(getString(android.R.string.ok), LocationSourceClickListener(this, 3)).setCancelable(false)
                .create().show()

        } else if (lastKnownLocation != null) {
            if (AppUtils.hasLocationPermission(requireContext())) {
                AlertDialog.Builder(context).setSingleChoiceItems(R.array.inside_app, 0, null)
                    .setTitle(getString(R.string.gps_dialog_title)).setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(getString(android.R.string.ok), LocationSourceClickListener(this, 0)).setCancelable(false)
                    .create().show()
            }
        } else {
            startLocationUpdates(isGpsEnabled, isNetworkEnabled)
        }
    }

    /**
     * Updates only the display and the working values. Nothing is persisted until OK, and the
     * double coordinates are narrowed to Float.
     */
    fun showLocation(location: Location) {
        tvLatitude.setTextColor(Color.CYAN)
        tvLongitude.setTextColor(Color.CYAN)
        tvLatitude.text = CoordinateFormatter.format(context, location.latitude, true)
        tvLongitude.text = CoordinateFormatter.format(context, location.longitude, false)
        latitudeVal = location.latitude.toFloat()
        longitudeVal = location.longitude.toFloat()
        latitudeValid = true
        longitudeValid = true
    }

    /**
     * Does nothing when both providers are off. Minimum time 0 and minimum distance 0 ask for
     * every fix the providers deliver.
     */
    fun startLocationUpdates(isGpsEnabled: Boolean, isNetworkEnabled: Boolean) {
        if (isGpsEnabled || isNetworkEnabled) {
            if (isNetworkEnabled) {
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0f, networkListener)
            }
            if (isGpsEnabled) {
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0f, gpsListener)
            }
            pbProgress.setVisibility(ProgressBar.VISIBLE)
            // Disabled while waiting so that a second tap cannot register the listeners again.
            bObtain.setEnabled(false)
            // Cancelling before posting keeps at most one pending timeout, so a restart gets a
            // full fresh 15 seconds.
            handler?.removeCallbacks(timeoutRunnable)
            handler?.postDelayed(timeoutRunnable, TIMEOUT * 1000L)
        }
    }

    fun stopLocationUpdates() {
        handler?.removeCallbacks(timeoutRunnable)
        pbProgress.setVisibility(ProgressBar.INVISIBLE)
        bObtain.setEnabled(true)

        // Uses the same permission split as obtainLocation: with fine access both listeners are
        // removed, with only coarse access just the network one.
        if (ContextCompat.checkSelfPermission(requireContext(), ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mLocationManager.removeUpdates(networkListener)
            mLocationManager.removeUpdates(gpsListener)
        } else if (ContextCompat.checkSelfPermission(requireContext(), ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mLocationManager.removeUpdates(networkListener)
        }
    }

    override fun onClick(view: View?) {
        val ctx = context
        when (view?.getId()) {
            R.id.buttonObtain -> {
                if (ctx != null) {
                    // With permission already granted, tapping goes straight to obtaining a
                    // location.
                    if (AppUtils.hasLocationPermission(ctx)) {
                        obtainLocation()
                        return
                    }

                    // Assumes the fragment's context is an Activity; any other context makes this
                    // cast throw.
                    val activity = ctx as Activity
                    val shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, ACCESS_FINE_LOCATION)

                    // A true rationale means the user denied the permission earlier but can still
                    // be asked, so the system prompt is shown again.
                    if (shouldShowRationale || ActivityCompat.shouldShowRequestPermissionRationale(activity, ACCESS_COARSE_LOCATION)) {
                        permissionLauncher.launch(arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION))
                        return
                    }

                    // The system prompt is shown only once; later the user is pointed to the system settings
                    val sharedPref = ctx.getSharedPreferences("my_preferences", Context.MODE_PRIVATE)
                    // The flag defaults to true, so the first tap without a rationale launches the
                    // prompt. It is committed as false before launching, so later taps show the
                    // settings dialog instead.
                    if (sharedPref.getBoolean(ACCESS_FINE_LOCATION, true)) {
                        val editor = sharedPref.edit()
                        editor.putBoolean(ACCESS_FINE_LOCATION, false)
                        editor.commit()
                        permissionLauncher.launch(arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION))
                    } else {

                        AlertDialog.Builder(ctx).setTitle(getString(R.string.permission_dialog_title))
                            .setMessage(getString(R.string.go_to_system_settings)).setCancelable(false)
                            .setNegativeButton(getString(R.string.cancel), DialogDismissListener(2))
                            .setPositiveButton(getString(R.string.settings_text), SettingsDialogClickListener(2, ctx)).show()
                    }
                }
            }
            R.id.buttonOk -> {
                // For example, a valid latitude with an invalid longitude stores the new latitude,
                // keeps the old stored longitude, and saves "locValid" as false.
                val bothValid = latitudeValid && longitudeValid
                AppUtils.locationValid = bothValid
                AppUtils.putBooleanPref("locValid", bothValid)
                if (latitudeValid) {
                    AppUtils.latitude = latitudeVal
                    AppUtils.putFloatPref("latitude", AppUtils.latitude)
                }
                if (longitudeValid) {
                    AppUtils.longitude = longitudeVal
                    AppUtils.putFloatPref("longitude", AppUtils.longitude)
                }
                dismiss()
            }
            R.id.buttonCancel -> dismiss()
            R.id.buttonMap -> {
                // A result of 0 is ConnectionResult.SUCCESS; any other status shows the
                // no-connection toast instead of opening the map.
                if (GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(requireContext(), GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE) == 0) {
                    val intent = Intent(ctx, LocationGoogleMapActivity::class.java)
                    // The map's result comes back through mapLauncher, which passes it to the
                    // callback with code 3.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    mapLauncher.launch(intent)
                } else {
                    Toast.makeText(ctx, R.string.no_internet_connection, Toast.LENGTH_SHORT).show()
                }
            }
            R.id.imageButtonLat -> {
                // Split into degrees, minutes and seconds; the sign goes on the first non-zero part
                val latDouble = DmsConverter.roundTo(2, latitudeVal.toDouble())
                // Worked example: -12.5 gives an absolute value of 12.5, degrees 12, minutesAll
                // 30.0, minutes 30 and seconds 0. Seconds are truncated, not rounded.
                val absLatitude = Math.abs(latDouble)
                var degrees = absLatitude.toInt()
                val minutesAll = (absLatitude - degrees.toDouble()) * 60.0
                var minutes = minutesAll.toInt()
                var seconds = ((minutesAll - minutes) * 60.0).toInt().toDouble()
                if (latDouble < 0.0) {
                    if (degrees != 0) {
                        degrees = -degrees
                    } else if (minutes != 0) {
                        minutes = -minutes
                    } else {
                        seconds = -seconds
                    }
                }
                // The sign applied above is dropped again here; the picker receives the hemisphere
                // separately through isNorth.
                val absDeg = abs(degrees)
                val absMin = abs(minutes)
                val absSec = abs(seconds.toInt())
                // Taken from the unrounded value, so a latitude of exactly 0 counts as north.
                val isNorth = latitudeVal >= 0
                // Code 0 routes the picker's result to the latitude; the longitude picker uses
                // code 1 and passes false as the latitude flag.
                val resultListener = LocationResultCallback(this, 0)
                val context = context
                val latLonPickerDialog: Dialog? = if (context != null) {
                    LatLonPickerDialog(context, resultListener, absDeg, absMin, absSec, true, isNorth)
                } else {
                    null
                }
                if (latLonPickerDialog != null) {
                    latLonPickerDialog.show()
                }
            }
            R.id.imageButtonLon -> {
                // Same split as for latitude, for example -122.25 gives degrees 122, minutesAll
                // 15.0, minutes 15 and seconds 0.
                val lonDouble = DmsConverter.roundTo(2, longitudeVal.toDouble())
                val absLongitude = Math.abs(lonDouble)
                var degrees2 = absLongitude.toInt()
                val minutesAll2 = (absLongitude - degrees2.toDouble()) * 60.0
                var minutes2 = minutesAll2.toInt()
                var seconds2 = ((minutesAll2 - minutes2) * 60.0).toInt().toDouble()
                if (lonDouble < 0.0) {
                    if (degrees2 != 0) {
                        degrees2 = -degrees2
                    } else if (minutes2 != 0) {
                        minutes2 = -minutes2
                    } else {
                        seconds2 = -seconds2
                    }
                }
                val absDeg2 = abs(degrees2)
                val absMin2 = abs(minutes2)
                val absSec2 = abs(seconds2.toInt())
                // As with latitude, a longitude of exactly 0 counts as east.
                val isEast = longitudeVal >= 0
                val resultListener2 = LocationResultCallback(this, 1)
                val context = context
                val latLonPickerDialog2: Dialog? = if (context != null) {
                    LatLonPickerDialog(context, resultListener2, absDeg2, absMin2, absSec2, false, isEast)
                } else {
                    null
                }
                if (latLonPickerDialog2 != null) {
                    latLonPickerDialog2.show()
                }
            }
        }
    }

    override fun onDismiss(dialogInterface: DialogInterface) {
        super.onDismiss(dialogInterface)
        (getActivity() as SettingsActivity).restoreThemeSelection()
        // Removes the location listeners and the timeout when the dialog closes, so no updates
        // reach the dismissed fragment.
        stopLocationUpdates()
    }
}
