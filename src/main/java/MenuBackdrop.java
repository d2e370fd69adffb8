import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Background music track n (0 the title and opening, 1 to 5 the stages, 6 ship select): the MIDI
 * file /music/n.mid, looping.
 */
public final class MenuBackdrop {
    final int track;
    private Player player;

    public MenuBackdrop(int track) {
        this.track = track;
    }

    // Plays at volume (0..80), silent at 0. Where the machine has no sound device it stays silent.
    final void play(int volume) {
        if (volume == 0) {
            stop();
            return;
        }
        try {
            if (player == null) {
                player = Manager.createPlayer(getClass().getResourceAsStream("/music/" + track + ".mid"), "audio/midi");
                player.setLoopCount(-1);
                player.realize();
            }
            VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
            if (control != null)
                control.setLevel(volume);
            player.start();
        } catch (Exception e) {
            stop();
        }
    }

    final void stop() {
        if (player != null)
            player.close();
        player = null;
    }
}
