/*
 * Plays app clips on the device speaker or through a hands-free headset. The constructor builds
 * one pool for media output and one for voice-call output and loads every catalogue clip into
 * both; play(int, int) does nothing until the load listener has counted all of them. Requests then
 * go through per-category rules that play, queue or drop a clip. play(Sound) picks the pool and
 * stream, raises the volume, sets the category flags and starts a SoundExecutor, which later
 * clears the flags, plays the next queued sound and restores the volume. The queue and flags are
 * shared with that executor under this object's lock.
 */
package quavino.net.antiradary.radarhunterlite.Model.SoundPlayer;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import java.util.ArrayList;

import quavino.net.antiradary.radarhunterlite.Activity.Main.MainActivity;
import quavino.net.antiradary.radarhunterlite.Model.Application.Application;
import quavino.net.antiradary.radarhunterlite.Model.Settings.ApplicationSettings;
import quavino.net.antiradary.radarhunterlite.Model.Settings.SoundSettings;
import quavino.net.antiradary.radarhunterlite.Model.SoundPlayer.HandsFree.HandsFree;

@SuppressWarnings("unused")
public class SoundPlayer extends BaseSoundPlayer {

    /**
     * Voice clips waiting their turn; SoundExecutor removes the head when the current clip
     * finishes.
     */
    private ArrayList<Sound> queue = new ArrayList<>();

    @SuppressWarnings("FieldCanBeLocal") private SoundExecutor sound_executor;

    /**
     * -1 means no level is saved; setVolume stores the user's level once and resetVolume puts it
     * back.
     */
    private int regular_music_volume = -1;
    private int regular_voice_volume = -1;
    /**
     * Once resetVolume(true) is called, setVolume changes no stream.
     */
    private boolean quiting = false;
    private int loaded_clips = 0;

    /**
     * The listener is attached before the clips load so that every load callback is counted.
     */
    public SoundPlayer(Context context) {
        super(context);
        sound_pool = getSoundPool(false);
        sound_pool_hands_free = getSoundPool(true);
        sound_pool.setOnLoadCompleteListener(getOnLoadCompleteListener());
        loadSoundPoolCache(context);
    }

    public synchronized int play(int sound_id, int sound_type) {
        // Returned when nothing plays, for example before loading finishes.
        int duration = 90;
        if (isResLoaded()) {
            if (Application.isRunning()) {
                Sound sound = Sound.getSound(sound_id, ApplicationSettings.getLanguage());
                // noinspection Duplicates
                switch (sound_type) {
                    case BaseSoundPlayer.SOUND_EFFECT:
                        if (!isEffectPlaying()) {
                            play(sound);
                            duration = sound.getDuration();
                        }
                        break;
                    case BaseSoundPlayer.SOUND_VOICE:
                        // A voice plays only when no voice or beep is playing and nothing is
                        // waiting; otherwise it is queued and so keeps its order.
                        if (!isBeepPlaying() && !isVoicePlaying() && queue.size() == 0) {
                            play(sound);
                            duration = sound.getDuration();
                        } else {
                            queue.add(sound);
                        }
                        break;
                    // Beeps and any other type are dropped, not queued, while a voice plays or
                    // waits.
                    default:
                        if (!isVoicePlaying() && queue.size() == 0) {
                            play(sound);
                            duration = sound.getDuration();
                        }
                        break;
                }
                // For example a Czech ALERT_MOBILE_LASER voice started at once returns 1440 + 50 =
                // 1490, while a queued one returns 90 + 50 = 140.
                duration += 50;
            }
        }
        return duration;
    }

    synchronized int play(Sound sound) {
        int duration = 100;
        if (Application.isRunning()) {
            // With sound during calls disabled, a call discards the whole queue and nothing plays,
            // so no voice is left playing or waiting.
            if (SoundSettings.isSoundDuringCallDisabled() && isPhoneCallActive()) {
                queue.clear();
                setVoicePlaying(false);
            } else {
                SoundPool pool = sound_pool;
                // The headset is used only when it is connected and the setting does not limit
                // output to the speaker.
                if (hands_free.isConnected() && !SoundSettings.isFromSpeakerOnlyAllowed()) {
                    pool = sound_pool_hands_free;
                    setVolume(AudioManager.STREAM_VOICE_CALL);
                    // On the first sound with the call off, the call is enabled and a delay entry
                    // of the configured length stands in for the sound. That entry sets all three
                    // flags, and the real sound is queued and played by the executor once the
                    // delay ends.
                    if (!hands_free.getCall().isEnabled()) {
                        hands_free.getCall().enable();
                        startPlayingDelay(
                                new Sound(-1, SoundSettings.getHandsFreeDelay(), -1,
                                        ApplicationSettings.getLanguage())
                        );
                        queue.add(sound);
                        return duration;
                    } else {
                        hands_free.getCall().enable();
                    }
                } else {
                    setVolume(AudioManager.STREAM_MUSIC);
                }
                // Full left and right volume, priority 1, no loop, normal rate.
                pool.play(sound.getPoolID(), 1, 1, 1, 0, 1f);
                startPlayingDelay(sound);
                duration = sound.getDuration();
            }
        }
        return duration;
    }

    /**
     * Before a stream's level is first changed, the current level is saved, and the stream is then
     * set to the configured volume in tenths of its maximum. For example a maximum of 15 and a
     * setting of 7 gives 1.5 × 7 = 10.5, which rounds to 11.
     */
    private void setVolume(int stream) {
        if (!quiting) {
            if (stream == AudioManager.STREAM_MUSIC) {
                AudioManager audio = (AudioManager) MainActivity.getContext().getSystemService(Context.AUDIO_SERVICE);
                int volume_level = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (regular_music_volume == -1) {
                    regular_music_volume = volume_level;
                }
                double volume_step = (double) getAudio().getStreamMaxVolume(stream) / 10;
                int stream_volume = (int) Math.round(volume_step * SoundSettings.getVolume());
                getAudio().setStreamVolume(stream, stream_volume, 0);
            }
            if (stream == AudioManager.STREAM_VOICE_CALL) {
                // stream 6 is the Bluetooth SCO stream
                if (regular_voice_volume == -1) {
                    //noinspection ResourceType
                    regular_voice_volume = getAudio().getStreamVolume(6);
                }
                //noinspection ResourceType
                double volume_step = (double) getAudio()
                        .getStreamMaxVolume(6) / 10;
                int stream_volume = (int) Math.round(volume_step * SoundSettings.getVolume());
                //noinspection ResourceType
                getAudio().setStreamVolume(6, stream_volume, 0);
            }
        }
    }

    /**
     * Puts back any saved levels and clears the sentinels so the next setVolume saves a fresh
     * level. Passing true also blocks further volume changes.
     */
    @SuppressWarnings("all") public void resetVolume(boolean quiting) {
        if (regular_music_volume != -1) {
            getAudio().setStreamVolume(AudioManager.STREAM_MUSIC, regular_music_volume, 0);
            regular_music_volume = -1;
        }
        if (regular_voice_volume != -1) {
            getAudio().setStreamVolume(6, regular_voice_volume, 0);
            regular_voice_volume = -1;
        }
        this.quiting = quiting;
    }

    /**
     * Sets the flags for the clip's category before the executor starts, so requests that arrive
     * meanwhile are queued or dropped.
     */
    private void startPlayingDelay(Sound sound) {
        // noinspection Duplicates
        if (sound.getResource() == -1) {
            setVoicePlaying(true);
            setBeepPlaying(true);
            setEffectPlaying(true);
        } else {
            if (sound.isVoice()) {
                setVoicePlaying(true);
            }
            if (sound.isBeep()) {
                setBeepPlaying(true);
            }
            if (sound.isEffect()) {
                setEffectPlaying(true);
            }
        }
        startSoundExecutor(sound);
    }

    /**
     * On the first call an executor is made only so that drop() below has a target; after that the
     * running executor is dropped and replaced.
     */
    private void startSoundExecutor(Sound sound) {
        if (sound_executor == null) {
            sound_executor = new SoundExecutor(this, sound);
        }
        sound_executor.drop();
        sound_executor = new SoundExecutor(this, sound);
        sound_executor.start();
    }

    private SoundPool.OnLoadCompleteListener getOnLoadCompleteListener() {
        return new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Only sound_pool has this listener. The flag is set once every clip has loaded.
                if (++loaded_clips == Sound.getSounds().size()) {
                    setResLoaded(true);
                }
            }
        };
    }

    private void loadSoundPoolCache(Context context) {
        for (Sound sound : Sound.getSounds()) {
            sound.setPoolID(sound_pool.load(context, sound.getResource(), 1)).setPoolID(sound_pool_hands_free.load(context, sound.getResource(), 1));
        }
    }

    /**
     * Lollipop and later build pools from audio attributes, and older versions use the constructor
     * that takes a stream type.
     */
    private SoundPool getSoundPool(boolean hands_free) {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? getActualSoundPool(hands_free) : getRetroSoundPool(hands_free);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP) private SoundPool getActualSoundPool(
            boolean hands_free) {
        AudioAttributes attributes;
        if (hands_free) {
            // Voice-communication usage with the voice-call stream as the legacy type sends this
            // pool's output the way call audio goes.
            attributes = new AudioAttributes.Builder().setUsage(
                    AudioAttributes.USAGE_VOICE_COMMUNICATION).setContentType(
                    AudioAttributes.CONTENT_TYPE_SONIFICATION).setLegacyStreamType(
                    AudioManager.STREAM_VOICE_CALL).build();
        } else {
            attributes = new AudioAttributes.Builder().setUsage(
                    AudioAttributes.USAGE_MEDIA).setContentType(
                    AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
        }
        // Up to 10 clips can sound at once in each pool.
        return new SoundPool.Builder().setAudioAttributes(attributes).setMaxStreams(10).build();
    }

    @SuppressWarnings("deprecation") private SoundPool getRetroSoundPool(boolean hands_free) {
        return (hands_free) ?
                new SoundPool(10, AudioManager.STREAM_VOICE_CALL, 0) :
                new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
    }

    /**
     * Returns the live list, which SoundExecutor changes while holding this player's lock.
     */
    ArrayList<Sound> getQueue() {
        return queue;
    }

    public HandsFree getHandsFree() {
        return hands_free;
    }

}
