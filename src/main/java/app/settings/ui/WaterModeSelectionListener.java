/*
 * Stores the water placement mode picked in a spinner, both in a static setting and in
 * preferences.
 */
package app.settings.ui;

import android.view.View;
import android.widget.AdapterView;

import app.moon.util.AppUtils;

public final class WaterModeSelectionListener implements AdapterView.OnItemSelectedListener {
    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions map with a shift of one: 0, 1 and 2 store 1, 2 and 3, and any other position
        // stores 0. For example, position 1 saves 2.
        switch (position) {
            case 0:
                AppUtils.putMoonOntoWaterMode = 1;
                AppUtils.putIntPref(1, "putMoonOntoWaterMode");
                break;

            case 1:
                AppUtils.putMoonOntoWaterMode = 2;
                AppUtils.putIntPref(2, "putMoonOntoWaterMode");
                break;

            case 2:
                AppUtils.putMoonOntoWaterMode = 3;
                AppUtils.putIntPref(3, "putMoonOntoWaterMode");
                break;

            default:
                AppUtils.putMoonOntoWaterMode = 0;
                AppUtils.putIntPref(0, "putMoonOntoWaterMode");
                break;
        }
    }

    /**
     * Clearing the selection keeps the last stored mode.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
