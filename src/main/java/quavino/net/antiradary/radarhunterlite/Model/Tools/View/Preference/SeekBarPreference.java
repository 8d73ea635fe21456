package quavino.net.antiradary.radarhunterlite.Model.Tools.View.Preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import quavino.net.antiradary.radarhunterlite.Model.Settings.SoundSettings;

/**
 * Preference with a seek bar under its title and the value beside the bar. Type 1 is the volume
 * (0-10), type 0 the hands-free delay (0-3000 ms). Moving the bar calls the change listener with
 * the int value, and the value is stored under the key only when the listener returns true.
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

    private static final int TYPE_VOLUME = 1;

    /**
     * Null until the preference's view exists.
     */
    public SeekBar mSeekBar;
    private TextView mTextValue;

    private int type = TYPE_VOLUME;
    private int max = 10;
    private int value = 0;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the range and reads the current value from SoundSettings.
     */
    public void setType(int type) {
        this.type = type;

        if (type == TYPE_VOLUME) {
            max = 10;
            value = SoundSettings.getVolume();
        } else {
            max = 3000;
            value = SoundSettings.getHandsFreeDelay();
        }
    }

    // The preference's own title and summary, with a row of the bar and the value text below
    @Override
    protected View onCreateView(ViewGroup parent) {
        View preference_view = super.onCreateView(parent);

        SeekBar seek_bar = new SeekBar(getContext());
        seek_bar.setId(android.R.id.progress);

        TextView text_value = new TextView(getContext());
        text_value.setId(android.R.id.text1);

        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPaddingRelative(preference_view.getPaddingStart(), 0, preference_view.getPaddingEnd(), preference_view.getPaddingBottom());
        row.addView(seek_bar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(text_value);

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(preference_view);
        layout.addView(row);

        return layout;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        mSeekBar = view.findViewById(android.R.id.progress);
        mTextValue = view.findViewById(android.R.id.text1);

        // The listener goes on after the range and value, so binding calls no change listener.
        mSeekBar.setOnSeekBarChangeListener(null);
        mSeekBar.setMax(max);
        mSeekBar.setProgress(value);
        mSeekBar.setOnSeekBarChangeListener(this);

        updateTextValue();
    }

    /**
     * Moves the bar to the given value. The change listener is not called.
     */
    public void setProgress(int progress) {
        value = progress;

        if (mSeekBar != null) {
            mSeekBar.setProgress(progress);
        }
    }

    /**
     * Shows the value beside the bar, e.g. "5" for the volume and "600 ms" for the delay.
     */
    public void updateTextValue() {
        if (mTextValue != null) {
            mTextValue.setText(type == TYPE_VOLUME ? String.valueOf(value) : value + " ms");
        }
    }

    /**
     * Only moves made by the user go to the change listener. When it refuses, the bar goes back to
     * the last value. Moves made in code, like the volume keys, are only shown and stored.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && !callChangeListener(progress)) {
            seekBar.setProgress(value);
            return;
        }

        value = progress;
        persistInt(value);
        updateTextValue();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
