package belsarix.tools;

import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Watermark settings, bound from JSON by WaterMarkTool.embedWatermark; the fields after label are
 * filled in while the watermark is laid out.
 */
public class TextStyle {
    public int fontSize;
    public String fontName;
    public String color;
    public int alignment;
    public String text;
    public float spacing;
    public float scale;
    public int offsetX;
    public int offsetY;
    public int margin;
    public String label;

    public float[] widths;
    public FontMetrics metrics;
    public Rectangle bounds;
    public Rectangle clip;
    public BufferedImage image;
}
