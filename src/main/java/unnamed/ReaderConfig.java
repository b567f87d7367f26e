package unnamed;

/**
 * Reader display settings; the icon and tap-zone getters return fixed values.
 */
public class ReaderConfig {
    private int textColor;
    private int backgroundColor;
    private int mode;
    private int paddingH;
    private int textSize;
    private int paddingV;
    private int lineSpacing;
    private int turnDuration;

    public int getPaddingV() {
        return paddingV;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public int getPaddingH() {
        return paddingH;
    }

    public int getMode() {
        return mode;
    }

    public int getTextSize()
    {
        return textSize;
    }

    public int getBackgroundColor()
    {
        return backgroundColor;
    }

    public int getTextColor()
    {
        return textColor;
    }

    public int getTapZoneWidth()
    {
        return 3;
    }

    public int getTapZoneHeight()
    {
        return 3;
    }

    public int getIconSize()
    {
        return 26;
    }

    public int getIconMargin()
    {
        return 26;
    }

    /**
     * Every argument overwrites the default set just before it, so the defaults never remain.
     */
    public ReaderConfig(int _mode, int _textSize, int _backgroundColor, int _textColor, int paddingH, int lineSpacing, int paddingV, int _turnDuration)
    {
        textColor = BookApplication.resources.getColor(R.color.textcolor);
        // -16777216 is 0xFF000000, which is opaque black.
        backgroundColor = -16777216;
        mode = 0;
        textSize = 24;
        this.paddingH = 0;
        this.lineSpacing = 2;
        this.paddingV = 0;
        turnDuration = 2000;
        mode = _mode;
        textSize = _textSize;
        backgroundColor = _backgroundColor;
        textColor = _textColor;
        this.paddingH = paddingH;
        this.lineSpacing = lineSpacing;
        this.paddingV = paddingV;
        turnDuration = _turnDuration;
        // The page-turn duration is also copied to a global static, so the last config built wins.
        BookApplication.turnDuration = turnDuration;
    }
}
