/*
 * Mutable pair of a sound-start type and its countdown, held in public fields.
 */
package ad.settings.sound;

public class SoundStart {
    public String type;
    public int countdown;

    public SoundStart(String type, int countdown) {
        this.type = type;
        this.countdown = countdown;
    }
}
