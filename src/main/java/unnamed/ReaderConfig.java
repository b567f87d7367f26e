/*
 * Holds the reader's spacing, size, color, font and alignment values exactly as passed to the
 * constructor, which is the only way to set them. The constructor also copies turnDuration into
 * the shared BookApplication.turnDuration. turnDuration is kept here but has no getter, so readers
 * of the duration use the shared field.
 */
package unnamed;

import android.graphics.Color;

/**
 * Reader display settings; the margin, header and footer getters return fixed values.
 */
public class ReaderConfig {
    private int backgroundColor;
    private int textColor;
    private int lineGap;
    private int fontStyle;
    private int textSize;
    private int textAlign;
    private int fontFamily;
    /**
     * Page-turn duration, also published to BookApplication.turnDuration by the constructor.
     */
    private int turnDuration;

    public int getTextAlign() {
        return textAlign;
    }

    public int getFontFamily() {
        return fontFamily;
    }

    public int getFontStyle() {
        return fontStyle;
    }

    public int getLineGap() {
        return lineGap;
    }

    public int getTextSize()
    {
        return textSize;
    }

    public int getTextColor()
    {
        return textColor;
    }

    public int getBackgroundColor()
    {
        return backgroundColor;
    }

    public int getLeftMargin()
    {
        return 3;
    }

    public int getRightMargin()
    {
        return 3;
    }

    public int getHeaderHeight()
    {
        return 26;
    }

    public int getFooterHeight()
    {
        return 26;
    }

    /**
     * Each field ends up holding the matching parameter.
     */
    public ReaderConfig(int lineGap, int textSize, int textColor, int backgroundColor, int fontStyle, int fontFamily, int textAlign, int turnDuration)
    {
        this.backgroundColor = BookApplication.resources.getColor(R.color.textcolor);
        this.textColor = Color.BLACK;
        this.lineGap = 0;
        this.textSize = 24;
        this.fontStyle = 0;
        this.fontFamily = 2;
        this.textAlign = 0;
        this.turnDuration = 2000;
        this.lineGap = lineGap;
        this.textSize = textSize;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.fontStyle = fontStyle;
        this.fontFamily = fontFamily;
        this.textAlign = textAlign;
        this.turnDuration = turnDuration;
        // Publishes the page-turn duration globally, so the most recently constructed ReaderConfig
        // decides the shared value.
        BookApplication.turnDuration = turnDuration;
    }
}
