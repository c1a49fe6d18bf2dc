/*
 * Saves a settings seek bar's value once the user releases it, mapping progress into the stored
 * range for wave strength, moon size or birds frequency as chosen by mode. Only
 * onStopTrackingTouch acts, so dragging does not write preferences at each step.
 */
package app.settings.ui;

import android.widget.SeekBar;

import app.moon.util.AppUtils;

public final class SettingsSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final int mode;

    public SettingsSeekBarListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (mode) {
            case 0:
                break;

            case 1:
                break;

            default:
                break;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        switch (mode) {
            case 0: // wave strength
                break;

            case 1: // moon size
                break;

            default: // birds frequency
                break;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (mode) {
            case 0: // wave strength
                // Linear mapping: progress 0 gives 0.02, 50 gives about 0.07, and 100 gives about
                // 0.12.
                float newWaveStrength = (float) seekBar.getProgress() / 100.0f * 0.099999994f + 0.02f;
                AppUtils.putFloatPref("waveStrength", newWaveStrength);
                AppUtils.waveStrength = newWaveStrength;
                break;

            case 1: // moon size
                // Maps 0..100 onto 12..32 and truncates; progress 50 gives 22, and 37 gives 19.4,
                // stored as 19.
                int newSize = (int) ((float) seekBar.getProgress() / 100.0f * 20.0f + 12.0f);
                AppUtils.putIntPref(newSize, "moonSize");
                AppUtils.moonSize = newSize;
                break;

            default: // birds frequency
                // Raw progress is stored with no scaling.
                AppUtils.putIntPref(seekBar.getProgress(), "birdsFreq");
                AppUtils.birdsFrequency = seekBar.getProgress();
                break;
        }
    }
}
