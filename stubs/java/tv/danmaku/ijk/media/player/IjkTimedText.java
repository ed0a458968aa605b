// Stand-in for ijkplayer's IjkTimedText (not served on Maven Central): one subtitle text.
package tv.danmaku.ijk.media.player;

public class IjkTimedText {
    private final String text;

    public IjkTimedText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
