/*
 * Debug screen that shows a bitmap handed over in its starting intent under the "IMG" extra, with
 * a toolbar as the action bar and a floating button wired to DebugSnackbarListener.
 */
package com.synevio.painterly;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

public class DebugActivity extends android.support.v7.app.AppCompatActivity {

    public ImageView previewImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_debug);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new DebugSnackbarListener(this));

        previewImage = (ImageView) findViewById(R.id.image_view);

        Intent intent = getIntent();
        // The bitmap travels as a Parcelable extra; when the extra is absent this is null, and
        // that null is passed straight to the image view.
        Bitmap resultImg = intent.getParcelableExtra("IMG");
        previewImage.setImageBitmap(resultImg);
    }
}
