/*
 * Shows the stored sound volume on a SeekBar for two seconds at a time and writes changes back.
 * update shows the bar and starts a hide timer, and each progress change saves the volume and
 * restarts that timer. hide removes the bar at once and keeps update from showing it again for two
 * seconds. init must run first, since the other methods use its bar.
 */
package quavino.net.antiradary.radarhunterlite.Model.Tools.View;

import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;

import quavino.net.antiradary.radarhunterlite.Activity.Main.MainActivity;
import quavino.net.antiradary.radarhunterlite.Model.Application.Application;
import quavino.net.antiradary.radarhunterlite.Model.Settings.SoundSettings;

public class CustomVolumeView {

    private long last_hide_time = 0;
    private Handler handler = new Handler();
    private SeekBar bar;

    public void init(SeekBar sb) {
        bar = sb;
        bar.setProgress(SoundSettings.getVolume());
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Also fires for the setProgress calls in init and update, so those save the volume
            // and restart the timer too.
            public void onProgressChanged(SeekBar seekBar,
                                          int progress, boolean fromUser) {
                SoundSettings.setVolume(seekBar.getProgress());
                startTimer();
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
                SoundSettings.setVolume(seekBar.getProgress());
            }
        });
    }


    public void update() {
        // After hide at time 10000, an update at 11500 is ignored and one at 12001 shows the bar.
        if (last_hide_time + 2000 < System.currentTimeMillis()) {
            bar.setProgress(SoundSettings.getVolume());
            bar.setVisibility(View.VISIBLE);
            startTimer();
        }
    }

    public void hide() {
        last_hide_time = System.currentTimeMillis();
        handler.removeCallbacksAndMessages(null);
        bar.setVisibility(View.GONE);
    }

    private void startTimer() {
        handler.removeCallbacksAndMessages(null);
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (Application.isRunning()) {

                        MainActivity.getContext().runOnUiThread(new Runnable() {
                            public void run() {
                                bar.setVisibility(View.GONE);
                            }
                        });

                }
            }
        }, 2000);
    }
}
