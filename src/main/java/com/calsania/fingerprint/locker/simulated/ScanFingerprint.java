/*
 * Simulates a fingerprint scan on a lock screen. Pressing the view starts a scan line sweeping
 * down and back over the finger image, and lifting the finger stops it. Each full sweep can play a
 * sound and vibrate. When the animation ends, resultRunnable shows granted or denied by comparing
 * the number of repeats with the preferred scan count, and resetRunnable follows two seconds later
 * to either finish through LockActivity or restore the idle display. The animation and MediaPlayer
 * are built on the first window focus change, once layout has given the finger and the line real
 * heights, and the result texts are looked up in the grandparent when the view is attached.
 */
package com.calsania.fingerprint.locker.simulated;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ScanFingerprint extends RelativeLayout implements Animation.AnimationListener {
    /**
     * Fraction of half the finger height where the sweep begins; the line then travels half the
     * finger height minus its own height.
     */
    private float scanRatio = 0.45f;
    private TranslateAnimation scanAnimation;
    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;
    /**
     * Number of full sweeps the user must hold for, read from preferences with a default of 3.
     */
    private int scanCount;
    /**
     * Animation repeats since the last touch down; one sweep down and back counts as two repeats.
     */
    private int repeatCount;
    private ImageView scanLine;
    private ImageView fingerImage;
    private TextView infoText;
    private TextView accessText;
    private TextView deniedText;
    private boolean soundEnabled;
    private boolean vibrateEnabled;
    private Context context;

    public ScanFingerprint(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private void playSound(int rawId) {
        try {
            // One player is reused for every sound, so it is reset before a new data source is
            // set.
            mediaPlayer.reset();
            Resources res = getResources();
            AssetFileDescriptor afd = res.openRawResourceFd(rawId);
            if (afd != null) {
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd
                        .getLength());
                afd.close();
            }

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception ex) {
            // Any failure is printed and the sound is skipped, such as a resource that cannot be
            // opened or a player that does not exist yet.
            ex.printStackTrace();
        }
    }

    private Runnable resultRunnable = new Runnable() {

        public final void run() {
            // Success needs repeatCount strictly between 2*(scanCount-1) and 2*(scanCount+1). With
            // the default of 3 that means 5, 6 or 7 repeats, so lifting after about three sweeps
            // passes, while lifting earlier or holding longer is denied.
            if (repeatCount > (scanCount - 1) * 2
                    && repeatCount < (scanCount + 1) * 2) { // 扫描成功
                fingerImage.setImageResource(R.drawable.access);
                infoText.setVisibility(View.INVISIBLE);
                accessText.setVisibility(View.VISIBLE);
                deniedText.setVisibility(View.INVISIBLE);
                if (soundEnabled)
                    playSound(R.raw.access_granted);
            } else {
                fingerImage.setImageResource(R.drawable.denied);
                infoText.setVisibility(View.INVISIBLE);
                accessText.setVisibility(View.INVISIBLE);
                deniedText.setVisibility(View.VISIBLE);
                if (soundEnabled)
                    playSound(R.raw.access_denied);
            }
            // The result stays on screen for 2000 ms before resetRunnable runs.
            postDelayed(resetRunnable, 2000);
        }
    };
    private Runnable resetRunnable = new Runnable() {
        public final void run() {
            // The same window is checked again against the live repeatCount; a new touch within
            // the two seconds resets the count to 0, which sends this into the restore branch.
            if (repeatCount > (scanCount - 1) * 2
                    && repeatCount < (scanCount + 1) * 2) {
                // 成功
                ((LockActivity) context).finishIfNotVerified();
            } else {
                // 还原
                fingerImage.setImageResource(R.drawable.finger);
                infoText.setVisibility(View.VISIBLE);
                accessText.setVisibility(View.INVISIBLE);
                deniedText.setVisibility(View.INVISIBLE);
            }
        }
    };

    @Override
    public void onAnimationEnd(Animation animation) {
        // The animation repeats forever, so it only ends when onTouchEvent clears it on lift or
        // cancel; the result is posted to run after the current event.
        post(resultRunnable);
    }

    public void onAnimationRepeat(Animation animation) {
        repeatCount++;
        // Even counts mark a completed down-and-back sweep, so the sound and the 60 ms vibration
        // come once per sweep.
        if (repeatCount % 2 == 0) {
            if (soundEnabled) {
                playSound(R.raw.scanningfinger);
            }
            if (vibrateEnabled)
                vibrator.vibrate(60L);
        }
    }

    public void onAnimationStart(Animation animation) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The result texts live outside this view, so the grandparent must be a LinearLayout that
        // contains them, or the cast fails.
        LinearLayout parent = (LinearLayout) getParent().getParent();
        this.infoText = (TextView) parent.findViewById(R.id.result_info);
        this.accessText = (TextView) parent.findViewById(R.id.result_access);
        this.deniedText = (TextView) parent.findViewById(R.id.result_denined);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The player goes with the lock screen that holds this view.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Being long-clickable makes super.onTouchEvent return true on ACTION_DOWN, so this view
        // keeps receiving the later UP and CANCEL events that stop the scan.
        setLongClickable(true);
        scanLine = (ImageView) findViewById(R.id.scanline);
        fingerImage = (ImageView) findViewById(R.id.finger);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Settings are read once per inflation from the file named after the package plus
        // "_preferences", so a changed setting applies the next time the view is inflated.
        SharedPreferences preferences = context.getSharedPreferences(
                context.getPackageName() + "_preferences",
                Context.MODE_PRIVATE);
        this.scanCount = preferences.getInt("key_scan_count", 3);
        this.soundEnabled = preferences.getBoolean("key_enable_lock_sound", true);
        this.vibrateEnabled = preferences.getBoolean("key_enable_vibtate", true);
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touches that arrive before the scan line has been found are ignored.
                if (scanLine == null) {
                    break;
                }
                // Restarts the count for this press so that repeats from an earlier press do not
                // count.
                repeatCount = 0;
                scanLine.setVisibility(View.VISIBLE);
                scanLine.startAnimation(scanAnimation);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (scanLine != null) {
                    scanLine.setVisibility(View.INVISIBLE);
                    scanLine.clearAnimation();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Built only once, on the first focus change, because the heights used below are known
        // only after layout.
        if (this.scanAnimation == null) {
            // Example: a 400 px finger and a 10 px line give a sweep from 90 px (400/2*0.45) to
            // 280 px (400/2*1.45-10).
            this.scanAnimation = new TranslateAnimation(0f, 0f, findViewById(R.id.finger)
                    .getHeight()
                    / 2f * scanRatio,
                    findViewById(R.id.finger).getHeight()
                            / 2f * (1f + scanRatio) - scanLine.getHeight());
            // Each pass lasts 250 ms with a 300 ms start offset; REVERSE with INFINITE repeats
            // moves the line down and back until the animation is cleared.
            scanAnimation.setDuration(250);

            scanAnimation.setStartOffset(300);
            scanAnimation.setRepeatMode(Animation.REVERSE);
            scanAnimation.setRepeatCount(Animation.INFINITE);
            scanAnimation.setAnimationListener(this);

            this.mediaPlayer = new MediaPlayer();
        }
    }
}
