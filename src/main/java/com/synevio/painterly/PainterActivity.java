/*
 * Runs the painting flow, one screen for all of it. The user picks a photo from the camera or the
 * gallery, after a permission request. onActivityResult turns the photo into a square
 * originalBitmap, blurs it and queues theme selection on the MenuManager queue. startPainting
 * builds a painter from painterStyle, and local broadcasts handled by NotifReceiver push frames
 * and progress to frameView and end with the signature step. applySignature composes the signed
 * frame, and saveImage exports it as a JPEG and starts video encoding. Menu items reach this
 * activity through the static weak MenuManager.activityRef, and they share the public bitmaps,
 * paths and phase.
 */
package com.synevio.painterly;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.desmond.squarecamera.CameraActivity;
import com.rodolfonavalon.shaperipplelibrary.ShapeRipple;
import com.synevio.painterly.a.ClickEvent;
import com.synevio.painterly.a.ExitQuestionItem;
import com.synevio.painterly.a.FeedbackItem;
import com.synevio.painterly.a.ImageSourceItem;
import com.synevio.painterly.a.MenuItem;
import com.synevio.painterly.a.MenuManager;
import com.synevio.painterly.a.MusicItem;
import com.synevio.painterly.a.PickImageItem;
import com.synevio.painterly.a.PlaceholderItem;
import com.synevio.painterly.a.ProcessingAction;
import com.synevio.painterly.a.ShareMenuItem;
import com.synevio.painterly.a.SignatureItem;
import com.synevio.painterly.a.ThemeSelectItem;
import com.synevio.painterly.a.TimeGreetingItem;
import com.synevio.painterly.mesh.BasePainter;
import com.synevio.painterly.mesh.PaintStyle;
import com.synevio.painterly.network.PrefsStore;
import com.synevio.painterly.utils.AnalyticsUtils;
import com.synevio.painterly.utils.AppUtils;
import com.synevio.painterly.utils.BitmapUtils;
import com.synevio.painterly.utils.ImageExporter;
import com.synevio.painterly.utils.MusicPlayer;
import com.synevio.painterly.utils.SocialUtils;
import com.synevio.painterly.views.ActionButton;
import com.synevio.painterly.views.ChatBubbleView;
import com.synevio.painterly.views.DrippingView;
import com.synevio.painterly.views.RoundButton;
import com.synevio.painterly.views.SelectableRoundedImageView;
import com.synevio.painterly.views.ShareTargetButton;
import com.synevio.painterly.views.SignatureView;
import com.zhihu.matisse.Matisse;

import de.hdodenhof.circleimageview.CircleImageView;
import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PainterActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    //REQUEST TOKENS
    static int REQUEST_CAMERA = 1;
    /**
     * onActivityResult branches on these codes. Camera and gallery both lead to decoding a bitmap,
     * and payment only refreshes the pending step, so the three values must stay distinct.
     */
    static int REQUEST_GALLERY = 2;
    static int REQUEST_PAYMENT = 3;

    //common controls
    public ViewGroup resultContainer;
    /**
     * Overlay stack over the photo. Blur, signature, loader and frame views are added to it and
     * removed from it as the flow moves on.
     */
    FrameLayout canvasContainer;
    ScrollView actionScroll;

    /**
     * Created by addSignatureView. applySignature, clearSignature and animateSignatureOut all need
     * it to exist first.
     */
    SignatureView signatureView;
    /**
     * Each addBlurView call replaces this field, so removeBlurView takes out only the most
     * recently added blur.
     */
    BlurView blurView;
    RoundCornerProgressBar loadingBar;
    private DrippingView loaderView;
    private RoundCornerProgressBar progressBar; //painting progress
    private ShapeRipple ripple;

    /**
     * Null until beginPainting, and set back to null in releaseAndFinish.
     */
    public BasePainter painting;
    //common states
    public Bitmap originalBitmap = null;
    /**
     * Null until applySignature. saveImage falls back to a thumbnail of the last frame while it is
     * null, and startPainting resets it and exportBitmap for each new painting.
     */
    public Bitmap composedBitmap = null;
    public Bitmap exportBitmap = null;
    public String videoPath;
    public Uri videoUri;
    /**
     * Set by saveImage only when the JPEG write returns a result.
     */
    public String imagePath;
    public Uri imageUri;
    public boolean backPending = false;



    /**
     * Must be set before startPainting, which builds the painter from it and reads its label for
     * analytics.
     */
    public PaintStyle painterStyle;

    /**
     * Sets up the window, caches the screen size, looks up views, registers the broadcast
     * receiver, then starts the menu queue with a greeting followed by the image-source step.
     * setContentView must run before any findViewById here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.init(this.getApplication());
        setContentView(R.layout.activity_painter);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // keep screen on
        // ORs the light status bar flag into the current flags instead of replacing them, so dark
        // status icons are drawn over a light bar.
        int visibility = getWindow().getDecorView().getSystemUiVisibility();
        visibility|= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        getWindow().getDecorView().setSystemUiVisibility(visibility);


        //cache screen Size
        WindowManager wm = getWindowManager();
        Display screen = wm.getDefaultDisplay();
        // Only screenSize.x is used later, as both target sides when the camera photo is decoded,
        // which gives a screen-wide square.
        screenSize = new Point();
        screen.getSize(screenSize);

        //init views
        resultContainer = (ViewGroup) findViewById(R.id.result_container);
        canvasContainer = (FrameLayout) findViewById(R.id.canvas_container);
        actionScroll = (ScrollView) findViewById(R.id.action_scroll);
        this.progressBar = (RoundCornerProgressBar) findViewById(R.id.progress_bar);
        this.loadingBar = (RoundCornerProgressBar) findViewById(R.id.loading_bar);
        photoView = (ImageView) findViewById(R.id.photo_view);
        ripple = (ShapeRipple) findViewById(R.id.ripple_view);
        // The ripple picks at random from these four colours and positions, with three ripples of
        // 3000 ms each.
        List<Integer> rippleColors = new ArrayList<>();
        rippleColors.add(Color.parseColor("#26547C"));
        rippleColors.add(Color.parseColor("#EF476F"));
        rippleColors.add(Color.parseColor("#FED766"));
        rippleColors.add(Color.parseColor("#06D6A0"));
        ripple.setRippleShape(new com.rodolfonavalon.shaperipplelibrary.b.b_2());
        ripple.setEnableRandomColor(true);
        ripple.setEnableRandomPosition(true);
        ripple.setRippleCount(3);
        ripple.setRippleDuration(3000);
        ripple.setRippleRandomColors(rippleColors);

        //bind notification receiver
        IntentFilter intentFilter = new IntentFilter("notification_channel");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // Receives local broadcasts with the notification_channel action and default category. The
        // type extra selects frame, prepareDone or finished handling.
        notifReceiver = new NotifReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(notifReceiver, intentFilter);


        // add menu actions
        MenuManager.activityRef = new WeakReference<>(this);
        // activityRef is set just above, before the queue is created and started. The reference is
        // weak, so the static field does not keep a finished activity alive.
        actionQueue = new MenuManager();
        actionQueue.start();

        // The first two steps, in this order: the time greeting, then the choice of image source.
        TimeGreetingItem actionItem = new TimeGreetingItem(actionQueue);
        actionQueue.enqueue(actionItem);
        ImageSourceItem sourceItem = new ImageSourceItem(actionQueue);
        actionQueue.enqueue(sourceItem);
        //hide group 2
        resultContainer.setVisibility(View.GONE);
    }

    /**
     * Covers the canvas with a fast blur (radius 10) and a screen-wide square signature pad. The
     * stroke colour is the dominant colour of the painter's last frame. A result of 0 falls back
     * to a contrast colour picked from the colour grid. painting must be non-null.
     */
    public void addSignatureView(){
        addBlurView(false);
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        signatureView = new SignatureView(this, null, metrics.widthPixels);
        int dominantColor = BitmapUtils.getDominantColor(painting.getLastFrame());
        if (dominantColor == 0){
            Log.d("SIGNATURECOLOR", "IN METHOD 2");
            dominantColor = BitmapUtils.pickContrastColor(painting.colorGrid);
        }
        signatureView.setStrokeColor(dominantColor);
        signatureView.setLayoutParams(new FrameLayout.LayoutParams(metrics.widthPixels, metrics.widthPixels));
        canvasContainer.addView(signatureView);
    }

    /**
     * Adds a screen-wide square BlurView on top of the container's children and blurs the
     * container with RenderScript. The window background is used to clear each frame. slowBlur
     * true gives radius 5, false gives 10. The new view is also kept in blurView and returned.
     */
    public BlurView addBlurView(boolean slowBlur){
        final Drawable windowBackground = this.getWindow().getDecorView().getBackground();
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        blurView = new BlurView(this);
        blurView.setLayoutParams(new FrameLayout.LayoutParams(metrics.widthPixels, metrics.widthPixels));
        canvasContainer.addView(blurView);
        int blurRadius = slowBlur ? 5 : 10;
        blurView.setupWith(canvasContainer).setFrameClearDrawable(windowBackground).setBlurAlgorithm(new RenderScriptBlur(this)).setBlurRadius(blurRadius).setHasFixedTransformationMatrix(true);
        return blurView;
    }

    /**
     * The captured photo comes back through onActivityResult under REQUEST_CAMERA.
     */
    public void startCameraCapture(){
        Intent intent = new Intent(this, CameraActivity.class);
        startActivityForResult(intent, REQUEST_CAMERA);
    }



    private Point screenSize;

    /**
     * Builds the painter for the current painterStyle from the bitmap and gives it this activity
     * before starting it. The frame broadcasts handled by NotifReceiver then read frames from this
     * painter.
     */
    public void beginPainting(Bitmap bitmap) {
        this.painting = BasePainter.createPainter(painterStyle, bitmap);
        painting.setContext(this);
        painting.start();
    }

    private ImageView photoView;

    /**
     * Shows the sound toggle in the given checked state. onPause and the finished broadcast later
     * uncheck it.
     */
    public void showRoundButton(boolean isMusicOn){
        RoundButton rb = (RoundButton) findViewById(R.id.sound_switch_btn);
        rb.setVisibility(View.VISIBLE);
        rb.setChecked(isMusicOn);
        rb.setOnClickListener(new RoundButtonClickListener(this,rb));
    }

    /**
     * Rebuilds the action row for one menu step. The item's subclass picks the widget: theme
     * thumbnails, share buttons, or plain buttons. Feedback items also get a text field, and
     * processing items show a progress bar. actionIds and actions are read by the same index, so
     * they must be the same length.
     */
    public void renderActions(MenuItem action) {
        // Old views are removed first, so the row shows only this step's actions.
        LinearLayout buttonContainer = (LinearLayout) findViewById(R.id.group1_container);
        buttonContainer.removeAllViews();
        int displayWidth = getResources().getDisplayMetrics().widthPixels;

        boolean isShareMenu = action instanceof ShareMenuItem;
        boolean isEditText = action instanceof FeedbackItem;
        boolean showProgress = action instanceof ProcessingAction;
        boolean isPackSelector = action instanceof ThemeSelectItem;
        // actionIds drives the loop, and actions is read at the same index for label and click
        // event.
        for (int i = 0; i < action.actionIds.length; i++) {
            int resId = action.actionIds[i];
            String btNameCurrent = action.actions.get(i).label;

            View view;
            final ClickEvent btn = action.actions.get(i);
            if (isPackSelector){
                view = LayoutInflater.from(this).inflate(R.layout.listview_theme_item, null);
                // A fifth of the screen per thumbnail: a 1080 px screen gives 216 px each, plus 6
                // px side margins.
                int itemWidth = displayWidth / 5;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(6,4,6,4);
                view.setLayoutParams(lp);
                SelectableRoundedImageView themeView = (SelectableRoundedImageView) view.findViewById(R.id.thumbnail);
                // resId maps to a label, and the thumbnail and the unlocked state are both looked
                // up by that label.
                String mappedLabel = AppConstants.filterLabelNames.get(resId);
                int thumbRes = AppConstants.filterNameToThumbnailRes.get(mappedLabel);
                themeView.setImageResource(thumbRes);
                TextView themeName = (TextView) view.findViewById(R.id.theme_name);
                themeName.setText(btNameCurrent);
                themeName.setSelected(true);
                ImageView padlock = (ImageView) view.findViewById(R.id.lock_view);
                boolean isUnlocked = PrefsStore.isPackUnlocked(mappedLabel);
                // The padlock shows only for packs PrefsStore does not report as unlocked.
                if (isUnlocked){
                    padlock.setVisibility(View.GONE);

                }else{
                    padlock.setVisibility(View.VISIBLE);
                }


            }else if (isShareMenu){
                // Each share button is 2/11 of the screen width. With 1080 px that is 196 px, so
                // about five and a half buttons show at once.
                int buttonWidth = displayWidth * 2 / 11;

                // Share buttons are built from resId alone. The label read above is not used in
                // this branch.
                ShareTargetButton shareButton = new ShareTargetButton(this, resId);
                shareButton.setWidth(buttonWidth);
                view = shareButton;
            }else{
                final ActionButton button = new ActionButton(this);
                view = button;
                button.setText(btNameCurrent);
            }
            // The listener gets both the whole step and the chosen click event.
            view.setOnClickListener(new ActionClickListener(this,action,btn));

            buttonContainer.addView(view);
            // Each new view grows from zero to full size about its own centre over 300 ms.
            ScaleAnimation anim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            anim.setDuration(300);
            view.startAnimation(anim);

        }



        // The text field takes the width the buttons leave, less 32 px. Example: 1080 px and two
        // 200 px buttons leave 648 px. Each child is measured unconstrained because none has been
        // laid out yet. The Button cast requires every child here to be a Button.
        if (isEditText){
            int consumedBtnWidth = 0;
            for (int j = 0; j < buttonContainer.getChildCount(); j++) {
                Button childNow = (Button) buttonContainer.getChildAt(j);
                childNow.measure(0, 0);
                consumedBtnWidth += childNow.getMeasuredWidth();
            }
            EditText editText = new EditText(this);
            editText.setHint(R.string.prompt_text_feedback);
            editText.setTextSize(12);
            // saveEditorText finds the field by this tag.
            editText.setTag("editor");
            editText.setHintTextColor(getResources().getColor(R.color.text_grey));
            editText.setTextColor(getResources().getColor(R.color.text_color));

            // Feedback text is capped at 100 characters.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
            editText.setBackground(null);
            editText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            editText.setWidth(displayWidth - consumedBtnWidth - 32);
            editText.setTextDirection(View.TEXT_DIRECTION_LTR);
            buttonContainer.addView(editText);
        }

        if (showProgress){
            // Processing steps reset the loading bar and start a timer that runs
            // ProgressUpdateTimerTask on the Timer's own background thread every 100 ms, starting
            // at once.
            loadingBar.setVisibility(View.VISIBLE);
            loadingBar.setProgress(0f);
            Timer timer = new Timer();
            timer.scheduleAtFixedRate(new ProgressUpdateTimerTask(this), 0, 100);
        }
    }

    /**
     * Opens payment for one paint type with packonly false. On return, onActivityResult refreshes
     * the pending menu step whatever the result code.
     */
    public void openPayment(String paintType){
        Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra("packonly", false);
        intent.putExtra("painter", paintType);
        startActivityForResult(intent, REQUEST_PAYMENT);
    }

    /**
     * Appends a chat row to the author panel: a 56 px round avatar aligned to the bottom, and a
     * bubble with the step's title capped at two thirds of the screen width (720 px on 1080 px).
     * ScrollDownRunnable is posted to actionScroll, so it runs on the UI thread after the row has
     * been added.
     */
    public void showAuthorInfo(MenuItem item){
        LinearLayout parent = (LinearLayout) findViewById(R.id.author_panel);
        LinearLayout childLayout = new LinearLayout(this);
        childLayout.setOrientation(LinearLayout.HORIZONTAL);

        CircleImageView avatar = new CircleImageView(this);
        avatar.setImageResource(R.drawable.ic_account_circle_black_48dp);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(56, 56);
        params.gravity = Gravity.BOTTOM;
        params.setMargins(4,4,4,10);
        avatar.setLayoutParams(params);
        avatar.setBorderWidth(1);
        childLayout.addView(avatar);

        TextView txtView = new ChatBubbleView(this, true);
        txtView.setText(item.title);
        int displayWidth = getResources().getDisplayMetrics().widthPixels;
        txtView.setMaxWidth(displayWidth * 2/3);
        childLayout.addView(txtView);
        // View elevation exists only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            txtView.setElevation(20);
        }
        parent.addView(childLayout);
        actionScroll.post(new ScrollDownRunnable(this));
    }

    /**
     * CameraPermissionObserver receives the outcome of the camera permission request.
     */
    public void pickFromCamera(View v){
        new c.g.a.e_2(this)
                .b(new String[]{Manifest.permission.CAMERA})
                .a(new CameraPermissionObserver(this));
    }

    /**
     * PhotoPickerPermissionObserver receives the outcome of the storage write permission request.
     */
    public void pickFromPhotos(View v){
        new c.g.a.e_2(this)
                .b(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .a(new PhotoPickerPermissionObserver(this));
    }



    /**
     * A successful camera or gallery result becomes a square originalBitmap, is shown in
     * photoView, gets a slow blur (radius 5) and is followed by theme selection. A cancelled pick,
     * or a gallery image that cannot be read, queues the pick-image step again. A payment result
     * only refreshes the pending step.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_CAMERA || requestCode == REQUEST_GALLERY) {
            if (resultCode == RESULT_OK) {
                Bitmap originBitmap = null;
                if (requestCode == REQUEST_CAMERA) {
                    // The file path of the returned Uri is decoded with screenSize.x as both
                    // target sides.
                    Uri uri = intent.getData();
                    Log.i("CAMERA RESULT", uri.toString());
                    String path = uri.getPath();
                    originBitmap = com.desmond.squarecamera.k.a(path, screenSize.x, screenSize.x);
                } else if (requestCode == REQUEST_GALLERY) {
                    // [0]: the first selected photo
                    Uri photoUri = Matisse.obtainResult(intent).get(0);
                    try {
                        // Any exception from reading or cropping sends the user back to the pick
                        // step and skips everything after it.
                        originBitmap = BitmapUtils.cropToSquare(MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri));
                    } catch (Exception e) {
                        PickImageItem pickImageItem = new PickImageItem(actionQueue);
                        actionQueue.enqueue(pickImageItem);
                        return;
                    }
                }
                this.originalBitmap = originBitmap;
                photoView.setImageBitmap(originBitmap);
                resultContainer.setVisibility(View.VISIBLE);

                // Drops a frame view left from an earlier painting before the new photo is
                // blurred.
                removeFrameView();
                addBlurView(true);

                ThemeSelectItem item = new ThemeSelectItem(actionQueue);
                actionQueue.enqueue(item);

            }else{
                PickImageItem pickImageItem = new PickImageItem(actionQueue);
                actionQueue.enqueue(pickImageItem);
            }
        } else if (requestCode == REQUEST_PAYMENT){
            actionQueue.refreshPending();
        }

    }

    private NotifReceiver notifReceiver;
    /**
     * Adds a fresh ImageView sized to the container's current width and height, so the container
     * must already be laid out. It shows painted frames and gets the swipe listener.
     */
    public void addFrameView(){
        frameView = new ImageView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(canvasContainer.getWidth(), canvasContainer.getHeight());
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        frameView.setLayoutParams(params);
        frameView.setScaleType(ImageView.ScaleType.FIT_END);
        canvasContainer.addView(frameView);
    }

    /**
     * Enters PAINTING, swaps the blur for the frame and loader views, resets progress, and queues
     * the next step. That step is PlaceholderItem with a hint timer when music is off, otherwise
     * MusicItem with an answer timer. The old composed and export bitmaps are cleared before the
     * painter starts.
     */
    public void startPainting(){

        phase = Phase.PAINTING;
        ripple.d();
        removeBlurView();
        addFrameView();
        addLoaderView();
        progressBar.setProgress(0);
        progressBar.animate();

        MenuItem nextAction;
        Timer timer;
        TimerTask timerTask;
        if (PrefsStore.isFlagSet(PrefsStore.musicOffKey)){
            nextAction = new PlaceholderItem(actionQueue);
            timer = new Timer();
            timerTask = new HintTimerTask(this);
        }else {
            nextAction = new MusicItem(actionQueue);
            timer = new Timer();
            timerTask = new MusicAnswerTimerTask(this, nextAction);

        }
        // Runs once, 10000 ms later, on the Timer's own thread.
        timer.schedule(timerTask, 10000);

        actionQueue.enqueue(nextAction);
        composedBitmap = null;
        exportBitmap = null;
        // Reads originalBitmap and painterStyle, so both must be set by now.
        beginPainting(this.originalBitmap);
        // frameView was just created by addFrameView, so the listener attaches to the current
        // view.
        frameView.setOnTouchListener(new GestureTouchListener(this));

        //report
        HashMap<String, String> map = new HashMap<>();
        map.put("type",this.painterStyle.getLabel());
        AnalyticsUtils.onEventWithParams("StartPainting",map);
    }



    /**
     * On finger up, when startScroll is above 0, animates the frame view's clip edge from
     * startScroll back to 0 over 600 ms. Every event is then forwarded to the gesture detector.
     * The swipe listener is given this object and the activity. startScroll is read here but never
     * written in this class.
     */
    public class GestureTouchListener implements View.OnTouchListener {
        public final GestureDetector gestureDetector;
        final PainterActivity activity = PainterActivity.this;


        public GestureTouchListener(Context ctx) {
            gestureDetector = new GestureDetector(ctx, new SwipeGestureListener(this,PainterActivity.this));
        }
        boolean moved  = false;
        /**
         * Clip offset in pixels that the release animation starts from. 0 means there is no reveal
         * to undo.
         */
        int startScroll = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_UP){
                if (startScroll > 0) {
                    // slide the clip edge back to the left
                    Animation anim = new RevealAnimation(frameView, startScroll, 0);
                    anim.setDuration(600);
                    anim.setInterpolator(new DecelerateInterpolator());
                    anim.setFillAfter(true);
                    anim.setAnimationListener(new ClipAnimationListener(this));
                    frameView.startAnimation(anim);
                }


            }
            // Returning true consumes the event, so the rest of the touch stream keeps coming to
            // this listener.
            gestureDetector.onTouchEvent(event);
            return true;
        }
    }

    /**
     * Dispatches on the type extra. frame shows the given index, defaulting to 0. prepareDone
     * removes the loader and whitens the frame background. finished fills the bar, fades the
     * music, unchecks the toggle and queues the signature step. Other types are ignored, and a
     * missing type makes the switch on a null String throw.
     */
    public class NotifReceiver extends BroadcastReceiver {



        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("type");
            switch (type) {
                case "frame":// if painting engine has a frame is ready, push to ui
                    int frameIndex = intent.getIntExtra("index",0);
                    onFrameReady(frameIndex);
                    break;
                case ("prepareDone"):// painter prepared
                    removeLoaderView();
                    frameView.setBackgroundColor(Color.WHITE);
                    break;
                case ("finished")://if painter is done
                    progressBar.setProgress(100);
                    progressBar.animate();
                    MusicPlayer.pauseWithFade();
                    RoundButton rb = (RoundButton) findViewById(R.id.sound_switch_btn);
                    rb.setChecked(false);

                    SignatureItem item = new SignatureItem(actionQueue);
                    actionQueue.enqueue(item);
                    break;
            }

        }
    }

    /**
     * Shows frame seqId, preferring a thumbnail-scaled copy and falling back to the full frame
     * when scaling returns null, then advances the bar. While painting, the bar creeps up and
     * stops creeping at 90. Once the painter is finished, it jumps to the frame's share of the
     * total, but never moves backwards.
     */
    public void onFrameReady(int seqId){
        Bitmap frameBitmap = painting.getFrame(seqId); //get the frame bitmap for this index
        //if there is one
        if (frameBitmap != null) {
            Bitmap scaledBitmap = BitmapUtils.scaleToThumbnail(frameBitmap);
            if (scaledBitmap != null){
                frameView.setImageBitmap(scaledBitmap);
            }else{
                frameView.setImageBitmap(frameBitmap);
                Log.e("OOM","FAIL TO SHOW NEW FRAME");
            }

        }

        //increment progress
        float currentProgress = progressBar.getProgress();
        if (painting.finished) // if painting process done, jump to this frame's share of the total
        {
            // Example: frame 49 of 200 gives (49 + 1) * 100 / 200 = 25, applied only if the bar is
            // below 25.
            float drillToProgress = (seqId + 1) * 100.0F / painting.frameStore.getFrameCount();
            if (drillToProgress > currentProgress){
                progressBar.setProgress(drillToProgress);
            }
        }else { //if not done, increment in smaller steps for later frames
            if (currentProgress < 90){
                // Frames 0 to 99 add 0.5, frames 100 to 199 add 0.25, later frames add 0.1. Frame
                // 150 adds 0.25.
                float appendTo = seqId < 100 ? 0.5f : (seqId < 200 ? 0.25f : 0.1f);
                progressBar.setProgress(currentProgress + appendTo);
            }

        }
        progressBar.animate();
    }

    /**
     * A square as wide as the laid-out container. It stays until the prepareDone broadcast removes
     * it.
     */
    public void addLoaderView() {
        loaderView = new DrippingView(this);
        loaderView.setLayoutParams(new FrameLayout.LayoutParams(canvasContainer.getWidth(),canvasContainer.getWidth()));
        canvasContainer.addView(loaderView);
        loaderView.startLoading();
    }


    /**
     * The View parameter matches what a layout onClick handler needs.
     */
    public void goToSettings(View v){

        Intent intent = new Intent(this, ProfileActivity.class);
        startActivity(intent);
    }

    /**
     * Composes the result: the last frame scaled to thumbnail size, or the full frame if scaling
     * returns null. When the pad yields an image, the signature is overlaid at the bottom right. A
     * null image leaves composedBitmap as the plain frame, which saveImage then exports.
     */
    public void applySignature(){
        Bitmap signBitmap = signatureView.getImage();
        Bitmap frameBitmap = BitmapUtils.scaleToThumbnail(painting.getLastFrame());
        if (frameBitmap == null) {
            frameBitmap = painting.getLastFrame();
            Log.e("OOM", "Signature not applied");
        }
        if (signBitmap == null){
            composedBitmap = frameBitmap;
        }else {
            composedBitmap = BitmapUtils.overlayBottomRight(frameBitmap, signBitmap);
        }
        //set the signed result to the view temperalrily
        frameView.setImageBitmap(composedBitmap);


    }

    /**
     * Created in onCreate, then stopped and set to null in releaseAndFinish.
     */
    MenuManager actionQueue;

    /**
     * Stops the painter and the queue, skipping either one when it is null. Then it stops music,
     * unregisters the receiver and finishes the activity.
     */
    public void releaseAndFinish() {
        if (this.painting != null){
            this.painting.stop();
        }
        this.painting = null;
        if (actionQueue != null) {
            actionQueue.stop();
        }
        actionQueue = null;
        MusicPlayer.stop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notifReceiver);
        finish();
    }

    /**
     * Two-press exit. The first press pushes the exit question ahead of the queued steps and sets
     * exitPending. A second press while it is still set releases and finishes.
     * ClearExitPendingRunnable is posted to run 2000 ms after the first press.
     */
    @Override
    public void onBackPressed() {
        if (this.exitPending){
            this.releaseAndFinish();
        }else{
            actionQueue.pushFront(new ExitQuestionItem(actionQueue));
            this.exitPending = true;
            new Handler().postDelayed(new ClearExitPendingRunnable(this), 2000);
        }

    }

    /**
     * Returns false when the current row has no feedback field. Otherwise it sends the field's
     * text, which may be empty, and returns true.
     */
    public boolean saveEditorText (){
        LinearLayout ll = (LinearLayout) findViewById(R.id.group1_container);
        EditText editText = (EditText) ll.findViewWithTag("editor");
        if (editText == null){
            return false;
        }else {
            String content = editText.getText().toString();
            PrefsStore.sendFeedback(content);
            return true;
        }
    }

    public void resetPreview(){
    }

    /** The share step is over; it may be called from a timer thread. */
    public void onShareFinished() {
        phase = Phase.SHARED;
    }

    /**
     * Queues the processing step, then exports composedBitmap, or a thumbnail of the last frame
     * when unsigned. With no bitmap it only toasts. Otherwise it writes the JPEG, records it in
     * PrefsStore on success, and starts video encoding on a new thread on API 18 and up. Below 18
     * it goes straight to the share menu. phase becomes SAVED in every case.
     */
    public void saveImage(){


        ProcessingAction action = new ProcessingAction(actionQueue);
        actionQueue.enqueue(action);

        if (composedBitmap == null){
            exportBitmap = BitmapUtils.scaleToThumbnail(painting.getLastFrame()); //no signature: export the last frame
        }else {
            exportBitmap = composedBitmap;
        }

        if (exportBitmap == null){
            Toast.makeText(this, R.string.failed_to_save,Toast.LENGTH_LONG).show();
        }else {
            // Image and video share one timestamp, so their names differ only in the extension.
            String timeString = new SimpleDateFormat("ddMMyyyyhhmmss").format(new Date());
            String imageFileName = painting.getPaintType().getLabel() + "-" + timeString + ".jpg";
            String videoFileName = painting.getPaintType().getLabel() + "-" + timeString + ".mp4";


            // The same light-background flag from the colour grid goes to both the JPEG export and
            // the video thread.
            boolean lightBg = BitmapUtils.isBottomRegionLight(painting.colorGrid);
            ImageExporter.SavedImage savedImage = ImageExporter.saveJpegImage(exportBitmap, imageFileName,lightBg);
            if (savedImage == null){
                Toast.makeText(this, R.string.failed_to_save,Toast.LENGTH_SHORT).show();
            }else {
                imagePath = savedImage.filePath;
                imageUri = savedImage.contentUri;
                PrefsStore.addPainting(imagePath, painterStyle.getLabel());
            }
            if (Build.VERSION.SDK_INT >= 18) {
                new Thread(new EncodeVideoRunnable(this, videoFileName, lightBg)).start();
            }else{
                actionQueue.enqueue(new ShareMenuItem(actionQueue));
            }
        }
        phase = Phase.SAVED;

    }

    //activity phases
    public enum Phase{INIT,PAINTING,SAVED,SHARED,DONE}

    //if should exit
    public boolean exitPending = false;



    /**
     * Disables every Button child so its listener gets no more clicks, starts a 100 ms fade-out on
     * each child, then removes all children in the same call.
     */
    public void clearActions(){

        LinearLayout layout = (LinearLayout) findViewById(R.id.group1_container);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof Button) {
                ((Button) child).setEnabled(false);
            }
            AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
            animation.setDuration(100);
            animation.setFillAfter(true);
            child.startAnimation(animation);
        }
        layout.removeAllViews();
    }

    /**
     * Over 1000 ms, shrinks the signature pad to a quarter about its top-left corner and moves it
     * to three quarters of the blur view's width and height. A 1080 px square lands at (810, 810)
     * at 270 px wide, exactly filling the bottom-right corner. The blur fades out alongside, and
     * each animation ends in its own listener.
     */
    public void animateSignatureOut(){
        final int displayWidth = blurView.getWidth();
        final int displayHeight = blurView.getHeight();

        // A pivot of 0, 0 keeps the top-left corner fixed while scaling, so the X and Y targets
        // place that corner.
        signatureView.setPivotX(0);
        signatureView.setPivotY(0);

        AnimatorSet animator = new AnimatorSet();
        animator.play(ObjectAnimator.ofFloat(signatureView, View.X, displayWidth * 3F / 4F))
                .with(ObjectAnimator.ofFloat(signatureView, View.Y, displayHeight * 3F / 4F))
                .with(ObjectAnimator.ofFloat(signatureView, View.SCALE_X, 0.25F))
                .with(ObjectAnimator.ofFloat(signatureView, View.SCALE_Y, 0.25F));
        animator.setDuration(1000);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new RemoveOverlayAnimatorListener(this));
        animator.start();

        final ObjectAnimator hide = ObjectAnimator.ofFloat(blurView, View.ALPHA, 0F);
        hide.setDuration(1000);
        hide.setInterpolator(new AccelerateDecelerateInterpolator());
        hide.addListener(new RemoveBlurViewListener(PainterActivity.this));
        hide.start();



    }

    public void removeBlurView() {
        canvasContainer.removeView(blurView);
    }

    /**
     * The null check makes repeated calls harmless, and clearing the field means the next
     * addFrameView builds a new view.
     */
    public void removeFrameView() {
        if (frameView != null){
            canvasContainer.removeView(frameView);
            frameView = null;
        }
    }

    public void removeLoaderView() {
        canvasContainer.removeView(loaderView);
    }

    /**
     * Requires signatureView, which exists only after addSignatureView.
     */
    public void clearSignature() {
        signatureView.clear();
    }

    /**
     * Clips the target to a band from currentX to the container's right edge. Moving currentX from
     * startX toward 0 reveals the view from the left again. Example: startX 400, endX 0 and
     * interpolatedTime 0.5 give 400 + (0 - 400) * 0.5 = 200.
     */
    public class RevealAnimation extends Animation {
        private View target;
        private int startX;
        private int endX;

        public RevealAnimation(View v, int startX, int endX) {
            target = v;
            this.startX = startX;
            this.endX = endX;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            int currentX = startX + (int) ((endX - startX) * interpolatedTime);
            ViewCompat.setClipBounds(this.target, new Rect(currentX, 0, canvasContainer.getWidth(), canvasContainer.getHeight()));
            target.requestLayout();
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

    /**
     * Music is faded and the toggle unchecked only when music has not been switched off in
     * PrefsStore.
     */
    @Override
    public void onPause(){
        super.onPause();
        ripple.d();
        if (!PrefsStore.isFlagSet(PrefsStore.musicOffKey)){
            MusicPlayer.pauseWithFade();
            RoundButton rb = (RoundButton) findViewById(R.id.sound_switch_btn);
            rb.setChecked(false);
        }


    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notifReceiver);
        super.onDestroy();
    }

    @Override
    public void onTrimMemory(int level) {
        Log.d("MEMORY", "TRIMMEMORY CALLED");
        super.onTrimMemory(level);
    }

    /**
     * The ripple call is skipped only while phase is PAINTING. The share check runs on every
     * start.
     */
    @Override
    public void onStart(){
        super.onStart();
        if (phase != Phase.PAINTING)
            ripple.b();

        SocialUtils.checkShareResult();
    }

    //other properties
    ImageView frameView;
    /**
     * startPainting sets PAINTING, saveImage sets SAVED and onShareFinished sets SHARED. onStart
     * reads it.
     */
    public Phase phase = Phase.INIT;

}
