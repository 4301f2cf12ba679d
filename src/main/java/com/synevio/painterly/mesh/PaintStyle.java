/*
 * Lists the painting styles, each carrying a lowercase label. fromLabel maps a label back to its
 * constant, falling back to OIL for any unknown string, and getLabel supplies the text that
 * BasePainter.finish sends to analytics.
 */
package com.synevio.painterly.mesh;

/**
 * Painting styles, each with the label used by {@link #fromLabel(String)}
 * and in analytics.
 */
public enum PaintStyle {

    OIL("oil"),
    DOT("dot"),

    TRIANGLE("triangle"),
    TILE("tile"),
    CRAYON("crayon"),
    INK("ink"),
    SAND("sand"),
    STRING("string"),
    SKETCH("sketch"),
    LEGO("lego");

    private String label;

    PaintStyle(String label)
    {
        this.label = label;
    }

    public static PaintStyle fromLabel(String label)
    {
        PaintStyle paintStyle = null;

        // A switch on a String throws NullPointerException when label is null.
        switch (label)
        {
            case "oil":
                paintStyle = OIL;
                break;
            case "dot":
                paintStyle = DOT;
                break;
            case "triangle":
                paintStyle = TRIANGLE;
                break;
            case "tile":
                paintStyle = TILE;
                break;
            case "crayon":
                paintStyle = CRAYON;
                break;
            case "ink":
                paintStyle = INK;
                break;
            case "sand":
                paintStyle = SAND;
                break;
            case "string":
                paintStyle = STRING;
                break;
            case "lego":
                paintStyle = LEGO;
                break;
            case "sketch":
                paintStyle = SKETCH;
                break;
            default:
                paintStyle = OIL;
        }

        return paintStyle;
    }

    public String getLabel(){
        return this.label;
    }
}
