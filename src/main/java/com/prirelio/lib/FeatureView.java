/*
 * Shows a rotating banner for one app entry at a time: its icon, title and description, plus a
 * click that opens the market page for that package. The constructor inflates a layout chosen by
 * resource name, registers the view with AdProvider and takes a sequential index. A delayed
 * message on refreshHandler drives the rotation: when enough time has passed, each tick flips the
 * view out, asks AdProvider for the next entry, binds it and flips back in, then queues the next
 * tick. refresh() binds the current entry at once, and window visibility and layout changes start,
 * restart or cancel the ticks.
 */
package com.prirelio.lib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class FeatureView extends RelativeLayout {
    /**
     * Shared by all instances; each new view takes the current value as its instanceIndex, so
     * views get 0, 1, 2 and so on in construction order.
     */
    private static int instanceCount = 0;
    /**
     * Package of the most recently bound entry across all instances.
     */
    private static String adPackage = null;
    private final String admobType = "admob";
    private final String defaultType = "default";
    private final String iconType = "icon";
    private AdInfo adInfo = null;
    public int instanceIndex = 0;

    /**
     * Uptime in milliseconds of the last tick that passed the throttle.
     */
    private long lastRefresh = 0;
    private Context context = null;
    private TextView descriptionText = null;
    private TextView titleText = null;
    private ImageView bannerImage = null;
    private Intent marketIntent = null;
    private RelativeLayout bannerView = null;
    private int refreshSeconds = 10;
    private String style = null;
    private String layoutName = null;
    /**
     * The what code of the refresh message; removing by this code cancels only refresh ticks.
     */
    private int refreshMessageWhat = 10001;

    public FeatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // These values fix the style to icon, so inflateBanner takes the icon branch and ticks
        // come every 8 s.
        style = iconType;
        layoutName = "ad_banner_layout_iconstyle";
        refreshSeconds = 8;
        bannerView = inflateBanner(layoutName);
        AdProvider.getInstance().register(this);
        instanceIndex = FeatureView.instanceCount;
        FeatureView.instanceCount++;
    }

    private RelativeLayout inflateBanner(String name) {
        RelativeLayout view = null;
        try {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            String packageName = context.getPackageName();
            // Inflating with this view as root attaches the layout to it and returns the root, so
            // bannerView is this FeatureView itself. Layout and ids are resolved by name at run
            // time; a missing layout name makes inflation throw, and the catch below then returns
            // null.
            bannerView = (RelativeLayout) inflater.inflate(context.getResources()
                    .getIdentifier(name, "layout", packageName), this);
            int appNameId = context.getResources().getIdentifier("banner_appname", "id",
                    packageName);
            int descriptionId = context.getResources().getIdentifier("banner_description", "id",
                    packageName);
            final int bannerId = context.getResources().getIdentifier("banner", "id",
                    packageName);
            titleText = (TextView) bannerView.findViewById(appNameId);
            descriptionText = (TextView) bannerView.findViewById(descriptionId);
            bannerImage = (ImageView) bannerView.findViewById(context.getResources()
                    .getIdentifier("banner_image", "id",
                            packageName));

            // The default style puts the click on the inner banner child, while every other style
            // puts it on the whole view. All four listeners open marketIntent only after an entry
            // is bound, and show a centred toast if starting the activity throws.
            if (style == null || style.equals(defaultType)) {
                RelativeLayout bv = (RelativeLayout) bannerView.findViewById(bannerId);
                OnClickListener listener = new OnClickListener() {
                    public void onClick(View v) {
                        try {
                            if (marketIntent != null && adInfo != null) {
                                context.startActivity(marketIntent);
                            }
                        } catch (Exception e) {
                            Toast toast = Toast.makeText(context, "Market Not Work", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                            toast.show();

                        }
                    }
                };
                bv.setOnClickListener(listener);
            } else if (style.equals(iconType)) {
                titleText = (TextView) bannerView.findViewById(appNameId);
                descriptionText = (TextView) bannerView.findViewById(descriptionId);
                OnClickListener listener = new OnClickListener() {
                    public void onClick(View v) {
                        try {
                            if (marketIntent != null && adInfo != null) {
                                context.startActivity(marketIntent);
                            }
                        } catch (Exception e) {
                            Toast toast = Toast.makeText(context, "Market Not Work", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                            toast.show();

                        }
                    }
                };
                bannerView.setOnClickListener(listener);
            } else if (style.equals(admobType)) {
                titleText = (TextView) bannerView.findViewById(appNameId);
                descriptionText = (TextView) bannerView.findViewById(descriptionId);
                OnClickListener listener = new OnClickListener() {
                    public void onClick(View v) {
                        try {
                            if (marketIntent != null && adInfo != null) {
                                context.startActivity(marketIntent);
                            }
                        } catch (Exception e) {
                            Toast toast = Toast.makeText(context, "Market Not Work", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                            toast.show();

                        }
                    }
                };
                bannerView.setOnClickListener(listener);
            } else if (style != null) {
                titleText = (TextView) bannerView.findViewById(appNameId);
                descriptionText = (TextView) bannerView.findViewById(descriptionId);
                OnClickListener listener = new OnClickListener() {
                    public void onClick(View v) {
                        try {
                            if (marketIntent != null && adInfo != null) {
                                context.startActivity(marketIntent);
                            }
                        } catch (Exception e) {
                            Toast toast = Toast.makeText(context, "Market Not Work", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                            toast.show();

                        }
                    }
                };
                bannerView.setOnClickListener(listener);
            }
            view = bannerView;
        } catch (Exception e) {
            view = null;
            e.printStackTrace();
        }
        return view;
    }

    private boolean bindAd(AdInfo ai) {
        boolean ret = false;
        // A null entry returns false without touching the views; false also comes back if setting
        // any view throws.
        if (ai != null) {
            try {
                bannerImage.setImageBitmap(ai.icon);
                titleText.setText(ai.title);
                descriptionText.setText(ai.description);
                marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(Uri.parse("market://details?id=" + ai.packageName));
                FeatureView.adPackage = ai.packageName;
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    Handler refreshHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                long now = SystemClock.uptimeMillis();
                // Throttle: a tick does work only if more than refreshSeconds*1000 ms of uptime
                // have passed since the last one. With 8 s, a tick arriving 5000 ms after the last
                // only reschedules.
                if (now - lastRefresh > refreshSeconds * 1000) {
                    lastRefresh = now;
                    if (bannerView.getVisibility() == VISIBLE) {
                        if (style == null && !style.equals(admobType)) {
                            if (bannerView.getVisibility() == VISIBLE && bannerView.isShown()) {
                                adInfo = AdProvider.nextAd(FeatureView.this);
                                if (adInfo != null && bindAd(adInfo)) {
                                    bannerImage.setVisibility(VISIBLE);
                                } else {
                                    bannerView.setVisibility(GONE);
                                }
                                scheduleRefresh();
                            }
                        }
                        float cx = getWidth() / 2.0f;
                        float cy = getHeight() / 2.0f;
                        // Rotates out from 0 to -90 degrees around the centre over 500 ms; at -90
                        // the view is edge-on, so the next entry is bound at that moment and then
                        // rotated in from 90 to 0, which hides the swap.
                        final Rotate3dAnimation flipOutAnimation = new Rotate3dAnimation(0f,
                                -90f, cx, cy);
                        flipOutAnimation.setDuration(500);
                        // Fill-after holds the edge-on pose between the two animations, so the old
                        // content does not flash back.
                        flipOutAnimation.setFillAfter(true);
                        flipOutAnimation.setInterpolator(new DecelerateInterpolator());
                        flipOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                            public void onAnimationEnd(Animation animation) {
                                // The next entry is fetched only while the view is on screen. If
                                // none binds, the view is hidden and stays gone until refresh()
                                // shows it again.
                                if (bannerView.getVisibility() == VISIBLE && bannerView.isShown()) {
                                    adInfo = AdProvider.nextAd(FeatureView.this);
                                    if (adInfo != null && bindAd(adInfo)) {
                                        bannerImage.setVisibility(VISIBLE);
                                    } else {
                                        bannerView.setVisibility(GONE);
                                    }
                                    scheduleRefresh();
                                }
                                float cx = getWidth() / 2.0f;
                                float cy = getHeight() / 2.0f;
                                Rotate3dAnimation flipInAnimation = new Rotate3dAnimation(90f,
                                        0f, cx, cy);
                                flipInAnimation.setDuration(500);
                                flipInAnimation.setFillAfter(true);
                                flipInAnimation
                                        .setInterpolator(new DecelerateInterpolator());
                                startAnimation(flipInAnimation);
                            }

                            public void onAnimationRepeat(Animation animation) {
                            }

                            public void onAnimationStart(Animation animation) {
                            }
                        });
                        startAnimation(flipOutAnimation);
                    }
                }
                // Each tick queues the next one, which keeps the cycle running.
                scheduleRefresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void scheduleRefresh() {
        // Removing first keeps at most one tick queued; 1000L makes the delay a long, so 8 * 1000L
        // gives 8000 ms here.
        refreshHandler.removeMessages(refreshMessageWhat);
        refreshHandler.sendEmptyMessageDelayed(refreshMessageWhat, refreshSeconds * 1000L);
    }

    public final void refresh() {
        try {
            refreshHandler.removeMessages(refreshMessageWhat);
            // When ads may not be shown, the view is hidden and any queued tick has already been
            // cancelled above.
            if (!AdHelper.canShowAd(context)) {
                bannerView.setVisibility(View.GONE);
                return;
            }
            // Binds AdProvider's current entry for this view and shows it only while the window is
            // visible; a null entry or a failed bind hides the view.
            adInfo = AdProvider.currentAd(this);
            if (adInfo != null && bindAd(adInfo)) {
                if (getWindowVisibility() == VISIBLE) {
                    bannerView.setVisibility(VISIBLE);
                    bannerImage.setVisibility(VISIBLE);
                }
            } else {
                bannerView.setVisibility(GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Every layout pass while visible pushes the next tick a full refreshSeconds out, because
        // scheduleRefresh drops the tick already queued.
        if (bannerView.getVisibility() == VISIBLE && isShown()) {
            scheduleRefresh();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == GONE) {
            // A gone window stops rotation by dropping the queued tick.
            refreshHandler.removeMessages(refreshMessageWhat);
        } else if (visibility == VISIBLE) {
            // Becoming visible rebinds at once instead of waiting for the next tick.
            refresh();
            Log.i("onWindowVisibleChanged",
                    "here:" + bannerView.getVisibility() + isShown());
        }
        // A shown banner ends with a tick queued unless its window has gone.
        if (visibility != GONE && isShown()) {
            scheduleRefresh();
        }
    }
}
