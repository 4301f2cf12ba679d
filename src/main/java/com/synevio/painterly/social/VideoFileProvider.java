/*
 * Empty FileProvider subclass that inherits all its behaviour for serving files by content URI.
 */
package com.synevio.painterly.social;

import android.support.v4.content.FileProvider;

public class VideoFileProvider extends FileProvider {
}
