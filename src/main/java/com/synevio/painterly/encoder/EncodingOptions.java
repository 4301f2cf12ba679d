package com.synevio.painterly.encoder;

/**
 * Encoding options for the frame encoder.
 */
public class EncodingOptions {
    /**
     * Compression level; set to 0 on creation.
     */
    public int compLevel;

    /**
     * Gives e.g. "EncodingOptions : compLevel = 0".
     */
    @Override
    public String toString() {
        return "EncodingOptions : " + "compLevel = " + compLevel;
    }

}
