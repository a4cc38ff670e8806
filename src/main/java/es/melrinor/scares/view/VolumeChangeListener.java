/*
 * Seek bar handler that sets the music stream volume to the bar's progress on every change,
 * whether from the user or not; touch start and stop do nothing.
 */
package es.melrinor.scares.view;

import android.media.AudioManager;
import android.widget.SeekBar;

// la barra fija el volumen de la música
class VolumeChangeListener implements SeekBar.OnSeekBarChangeListener {
    final CreateScene activity;

    VolumeChangeListener(CreateScene createscene) {
        activity = createscene;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The progress is passed as the raw volume index with no scaling; flags 0 shows no system
        // volume panel.
        activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
