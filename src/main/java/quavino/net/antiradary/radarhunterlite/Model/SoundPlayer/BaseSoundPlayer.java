/*
 * Shared base of the app's sound player: it holds the system services it needs, the two sound
 * pools and the hands-free helper that the subclass fills, and the flags saying whether resources
 * are loaded and which category of clip is playing. SoundPlayer sets these flags as it starts
 * clips and SoundExecutor clears them when a clip's time runs out. isPlaying is what the executor
 * checks before it restores volume or ends the hands-free call.
 */
package quavino.net.antiradary.radarhunterlite.Model.SoundPlayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.telephony.TelephonyManager;

import quavino.net.antiradary.radarhunterlite.Model.SoundPlayer.HandsFree.HandsFree;

public abstract class BaseSoundPlayer {

    /**
     * Category codes passed to SoundPlayer.play(int, int); each picks a different rule for
     * playing, queueing or dropping a clip.
     */
    public static final int SOUND_VOICE = 1;
    public static final int SOUND_BEEP = 2;
    public static final int SOUND_EFFECT = 3;

    private boolean resources_loaded = false;
    private boolean voice_playing = false;
    private boolean beep_playing = false;
    private boolean effect_playing = false;

    private Context context;
    private AudioManager audio;
    private TelephonyManager phone;

    HandsFree hands_free;
    SoundPool sound_pool;
    SoundPool sound_pool_hands_free;

    BaseSoundPlayer(Context context) {
        this.context = context;
        hands_free = new HandsFree(this);
        phone = (TelephonyManager) (context.getSystemService(Context.TELEPHONY_SERVICE));
        audio = (AudioManager) (context.getSystemService(Context.AUDIO_SERVICE));
    }

    /**
     * Each setter returns the value it stored, so a caller can set a flag and test it in one
     * expression.
     */
    boolean setResLoaded(boolean loaded) {
        resources_loaded = loaded;
        return resources_loaded;
    }

    boolean isResLoaded() {
        return resources_loaded;
    }

    boolean setVoicePlaying(boolean playing) {
        voice_playing = playing;
        return voice_playing;
    }

    boolean setBeepPlaying(boolean playing) {
        beep_playing = playing;
        return beep_playing;
    }

    boolean setEffectPlaying(boolean playing) {
        effect_playing = playing;
        return effect_playing;
    }

    boolean isVoicePlaying() {
        return voice_playing;
    }

    boolean isBeepPlaying() {
        return beep_playing;
    }

    boolean isEffectPlaying() {
        return effect_playing;
    }

    /**
     * True while any of the three category flags is set.
     */
    boolean isPlaying() {
        return (isVoicePlaying() || isBeepPlaying() || isEffectPlaying());
    }

    /**
     * Any state other than idle, so a ringing phone counts as well as a call in progress.
     */
    boolean isPhoneCallActive() {
        return (phone.getCallState() != TelephonyManager.CALL_STATE_IDLE);
    }

    public Context getContext() {
        return context;
    }

    public AudioManager getAudio() {
        return audio;
    }

}
