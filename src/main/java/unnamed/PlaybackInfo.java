package unnamed;

/** The audio played along a presentation: its track, progress in percent and whether it plays. */
public final class PlaybackInfo {
    public Object track;
    public float progress;
    public boolean playing;

    public boolean isPlaying() {
        return playing;
    }
}
