/*
 * Adds nothing to MeizuPushReceiver; it only gives that receiver a class in this app's package.
 */
package com.synevio.painterly;

import org.android.agoo.mezu.MeizuPushReceiver;

public class MeizuPainterlyReceiver extends MeizuPushReceiver {
}
