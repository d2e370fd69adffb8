/**
 * Stand-in for the portal SDK's request counter, which can't be had here. GameScreen clears it
 * before each portal request; the stand-in has no use for it.
 */
public final class SoundEffects {
    static int playCount;
}
