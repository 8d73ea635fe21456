/*
 * Background timer for one started clip. It sleeps for the clip's length, then, holding the
 * player's lock, clears the category flags and starts the next queued sound. If no newer executor
 * has taken over, it waits two more seconds and then restores the saved volume and ends the
 * hands-free call once nothing is playing. SoundPlayer drops the previous executor each time it
 * starts a new one, which skips that second stage for the older one.
 */
package quavino.net.antiradary.radarhunterlite.Model.SoundPlayer;

import quavino.net.antiradary.radarhunterlite.Model.Application.Application;
import quavino.net.antiradary.radarhunterlite.Model.SoundPlayer.HandsFree.HandsFree;

@SuppressWarnings({"ArrayListRemoveInLoop", "WeakerAccess"}) class SoundExecutor extends Thread implements Runnable {

    // Extra wait in milliseconds after the clip ends before volume and the hands-free call are
    // restored.
    private static final int VOLUME_EXECUTOR_TIMEOUT = 2000;

    private Sound sound;
    private SoundPlayer player;
    private HandsFree hands_free;

    // Volatile because drop() is called from the player's thread while run() reads the flag on
    // this one.
    private volatile boolean stopped = false;

    SoundExecutor(SoundPlayer player, Sound sound) {
        this.player = player;
        this.sound = sound;
        this.hands_free = player.getHandsFree();
    }

    @Override public void run() {

        try {
            // An interrupt is only logged, and the executor goes on as if the wait had ended.
            Thread.sleep(sound.getDuration());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (Application.isRunning()) {

            // The player's lock keeps callers from changing the queue and flags meanwhile.
            synchronized (player) {
                // Resource -1 marks the hands-free delay entry, which had set all three flags. Its
                // id of -1 also sends it to the else branch below, where the sound queued behind
                // it is played.
                if (sound.getResource() == -1) {
                    player.setVoicePlaying(false);
                    player.setBeepPlaying(false);
                    player.setEffectPlaying(false);
                }

                if (sound.isEffect()) {
                    player.setEffectPlaying(false);
                } else {
                    // With an empty queue only a voice clip clears the voice flag, since a beep
                    // never set it.
                    if (player.getQueue().size() == 0) {
                        if (sound.isVoice()) {
                            player.setVoicePlaying(false);
                        }
                    } else {
                        // The head is taken off before it plays, as a call makes play() clear
                        // the queue.
                        player.play(player.getQueue().remove(0));
                        // The play() above has already started a newer executor, so this one stops
                        // short of the volume and call stage.
                        drop();
                    }
                    // The beep flag is cleared whether or not another sound was queued.
                    if (sound.isBeep()) {
                        player.setBeepPlaying(false);
                    }
                }
            }

            if (!stopped && Application.isRunning()) {

                try {
                    Thread.sleep(VOLUME_EXECUTOR_TIMEOUT);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (( ! stopped ) && Application.isRunning()) {

                    if ( ! player.isPlaying()) {
                        player.resetVolume(false);
                    }

                    // Evaluated as "not connected, or (idle and the call is on)": the call is
                    // always ended when the headset is gone, and otherwise only when nothing is
                    // playing.
                    if ( ! hands_free.isConnected() || ! player.isPlaying() && hands_free.getCall().isEnabled()) {
                        hands_free.getCall().disable();
                    }

                }

            }

        }

    }

    boolean drop() {
        stopped = true;
        return true;
    }

}
