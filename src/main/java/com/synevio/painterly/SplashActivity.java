/*
 * Launch screen: shows the logo fullscreen, initialises AppUtils with the application, then runs
 * SplashRedirect after two seconds.
 */
package com.synevio.painterly;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.synevio.painterly.utils.AppUtils;

public class SplashActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the activity is not the root of its task, it finishes at once, so relaunching a
        // running app skips the splash.
        if(!isTaskRoot()){
            finish();
            return;
        }

        final Window window = getWindow();
        // The fullscreen flag is set before setContentView, so the layout is shown without the
        // status bar from the start.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);
        final ImageView spinnerImage = (ImageView)findViewById(R.id.spinner_imageview);
        final ImageView logoImage = (ImageView)findViewById(R.id.splash_logo_view);
        logoImage.setImageResource(R.drawable.splash_logo);
        final Application application = getApplication();
        AppUtils.init(application);

        // The Handler binds to this thread's looper, so SplashRedirect runs on the UI thread after
        // 2000 ms.
        Handler handler = new Handler();
        Runnable runnable = new SplashRedirect(this);
        handler.postDelayed(runnable, 2000);
    }
}
