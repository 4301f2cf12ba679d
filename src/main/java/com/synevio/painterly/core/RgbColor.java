/*
 * Holds an RGB triple with value equality. Static helpers compare two colors, either as the mean
 * of the channel differences or as the Euclidean distance divided by three, and alpha-blend a
 * brush color onto a destination color. Channels are plain ints with no range check.
 */
package com.synevio.painterly.core;

import android.graphics.Color;

/**
 * @noinspection unused
 */
public class RgbColor {
    public int red, green, blue;

    /**
     * 返回两个颜色各通道差值的平均值
     * @param c1 比对的颜色1
     * @param c2 对比的颜色2
     * @return 两种颜色的通道平均差值
     */
    public static int averageDifference(RgbColor c1, RgbColor c2) {
        // Integer division truncates: differences 10, 20 and 31 give 61 / 3 = 20.
        return (Math.abs(c1.red - c2.red) + Math.abs(c1.green - c2.green) + Math.abs(c1.blue - c2.blue)) / 3;
    }

    public RgbColor(int r, int g, int b) {
        red = r;
        green = g;
        blue = b;
    }

    /**
     * 获取给定颜色的RGB值
     * @return 对应的RgbColor
     */
    public static RgbColor fromColorInt(int color) {
        // Color.red, green and blue extract the 8-bit channels of a packed color int; its alpha is
        // dropped.
        int red = Color.red(color);
        int blue = Color.blue(color);
        int green = Color.green(color);
        return new RgbColor(red, green, blue);
    }

    /**
     * 混合两种颜色
     */
    public static RgbColor blend(RgbColor destination, RgbColor brushColor, int alpha) { //blend策略
        // 混合两种颜色
        int red = (brushColor.red * alpha + destination.red * (255 - alpha)) / 255;
        // Alpha 255 yields the brush color and alpha 0 yields the destination. For example, brush
        // 200, destination 100 and alpha 128 give (25600 + 12700) / 255 = 150 for that channel,
        // truncated.
        int green = (brushColor.green * alpha + destination.green * (255 - alpha)) / 255;
        int blue = (brushColor.blue * alpha + destination.blue * (255 - alpha)) / 255;

        return new RgbColor(red, green, blue);
    }

    /**
     * 计算两种颜色之间的色差
     * @return 色差除以三
     */
    public static double distance(RgbColor color1, RgbColor color2) {
        int redDiff = Math.abs(color1.red - color2.red);
        int greenDiff = Math.abs(color1.green - color2.green);
        int blueDiff = Math.abs(color1.blue - color2.blue);

        // Squared channel differences are summed, then the root is divided by 3; differences 3, 4
        // and 0 give 5 / 3 ≈ 1.67.
        double br = (redDiff * redDiff + greenDiff * greenDiff + blueDiff * blueDiff);

        double distance = Math.sqrt(br);
        return distance / 3.0;
    }

    public boolean isWhite() {
        return (red == 255 && green == 255 && blue == 255);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof RgbColor)) {
            return false;
        }


        RgbColor rhs = (RgbColor) obj;
        return rhs.red == red && rhs.green == green && rhs.blue == blue;
    }

    @Override
    public int hashCode() {
        // Packs the channels as one 24-bit value when each lies in 0..255, so equal colors get
        // equal codes.
        return red * 256 * 256 + green * 256 + blue;
    }

    @Override
    public String toString() {
        return "R:" + red + " G:" + green + " B:" + blue;
    }
}
