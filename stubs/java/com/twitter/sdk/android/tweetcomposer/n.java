// Stand-in for Twitter's tweet composer, which no registry here serves. The Twitter app is a
// host: the builder hands the text and image to it by intent, or opens the web composer when it
// is not installed.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class n {

    public static final String TWITTER_PACKAGE = "com.twitter.android";

    /** The composer's builder. */
    public static class a_2 {
        private final Context context;
        private String text = "";
        private Uri image;

        public a_2(Context context) {
            this.context = context;
        }

        /** The text. */
        public a_2 a(String text) {
            this.text = text;
            return this;
        }

        /** The image. */
        public a_2 a(Uri image) {
            this.image = image;
            return this;
        }

        /** Shows the composer. */
        public void d() {
            Intent intent;
            try {
                context.getPackageManager().getPackageInfo(TWITTER_PACKAGE, 0);
                intent = new Intent(Intent.ACTION_SEND);
                intent.setPackage(TWITTER_PACKAGE);
                intent.putExtra(Intent.EXTRA_TEXT, text);
                if (image != null) {
                    intent.putExtra(Intent.EXTRA_STREAM, image);
                    intent.setType("image/*");
                } else {
                    intent.setType("text/plain");
                }
            } catch (PackageManager.NameNotFoundException e) {
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(text)));
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
