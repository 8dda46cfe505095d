/*
 * Draws a status strip with a battery icon, a signal icon and the network operator name. While
 * attached, it registers a battery broadcast receiver and a phone signal listener, and removes
 * both on detach. Neither source touches the views directly: each posts a message, and the handler
 * applies the icons on the thread that built the view. Each source removes its own pending message
 * before posting, so only the latest reading waits in the queue.
 */
package com.calsania.fingerprint.locker.simulated;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class StatusBar extends RelativeLayout {
    private static final int msgUpdateBattery = 100;
    private static final int msgUpdateSignal = 101;

    /**
     * Indexed by SignalStrength.getLevel(), which ranges from 0 to 4, so the five entries cover
     * every level.
     */
    private static final int[] signalIcons = new int[] {
            R.drawable.signal1, R.drawable.signal2,
            R.drawable.signal3, R.drawable.signal4, R.drawable.signal5
    };
    private TelephonyManager telephonyManager;
    private ImageView batteryIcon;
    private ImageView signalIcon;
    private TextView operatorText;

    /**
     * These guard flags keep register and unregister calls paired, so attaching twice does not
     * register twice and detaching does not unregister something absent.
     */
    private boolean receiverRegistered = false;
    /**
     * Last battery reading, -1 until the first broadcast arrives.
     */
    private int batteryStatus = -1;
    private int batteryLevel = -1;
    private int batteryScale = -1;
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @SuppressWarnings("deprecation")
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // A missing extra reads as 0, which maps to the lowest battery icon unless the
                // status is charging.
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                int level = intent
                        .getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                batteryStatus = status;
                batteryLevel = level;
                batteryScale = scale;
                updateBattery(status, level);
            }
        }
    };
    private boolean listening = false;
    @SuppressWarnings("deprecation")
    private PhoneStateListener signalListener = new PhoneStateListener() {

        @Override
        public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
            if (signalStrength != null) {
                // Dropping the pending update first collapses a burst of strength changes into the
                // newest one.
                handler.removeMessages(msgUpdateSignal);
                handler.obtainMessage(msgUpdateSignal, signalStrength).sendToTarget();
            }
        }
    };
    private Context context;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressWarnings("deprecation")
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case msgUpdateBattery: {
                    int status = msg.arg1;
                    int level = msg.arg2;
                    int resId;
                    // Charging wins over level. Otherwise the cutoffs apply to the raw EXTRA_LEVEL
                    // value: 80 gives bat4, 60 gives bat3, 30 gives bat2, and 25 or less gives
                    // bat1.
                    if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                        resId = R.drawable.bat_charging;
                    } else if (level > 75) {
                        resId = R.drawable.bat4;
                    } else if (level > 50) {
                        resId = R.drawable.bat3;
                    } else if (level > 25) {
                        resId = R.drawable.bat2;
                    } else {
                        resId = R.drawable.bat1;
                    }
                    batteryIcon.setImageResource(resId);
                }
                    break;
                case msgUpdateSignal:
                    updateSignal((SignalStrength) msg.obj);
                    break;
            }
        }
    };

    public StatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Only queues the change through the handler, passing status and level as arg1 and arg2; the
     * icon changes when the handler runs.
     */
    public final void updateBattery(int status, int level) {
        handler.removeMessages(msgUpdateBattery);
        handler.obtainMessage(msgUpdateBattery, status, level).sendToTarget();
    }

    @SuppressWarnings("deprecation")
    private void updateSignal(SignalStrength strength) {
        int level = strength.getLevel();
        signalIcon.setImageResource(signalIcons[level]);
        if (telephonyManager != null) {
            // The operator name is refreshed along with each signal update, not on its own.
            operatorText.setText(telephonyManager.getNetworkOperatorName());
        } else {
            operatorText.setText("");
        }
    }

    private void startListenSignal(Context context) {
        if (!listening) {
            // The manager is kept so that stopListenSignal can unregister the same listener and
            // updateSignal can read the operator name.
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            listening = true;
        }
    }

    private void stopListenSignal(Context context) {
        if (listening) {
            telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
            listening = false;
        }
    }

    private void registerBatteryReceiver(Context context) {
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
            // state at once and the icon fills in right after attach.
            context.registerReceiver(batteryReceiver, filter);
            receiverRegistered = true;
        }
    }

    private void removeBatteryReceiver(Context context) {
        if (receiverRegistered) {
            context.unregisterReceiver(batteryReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startListenSignal(context);
        registerBatteryReceiver(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The registered receiver and listener reference this view, so removing them here stops
        // updates to a detached view.
        removeBatteryReceiver(context);
        stopListenSignal(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These lookups must run before attach, because the first battery and signal messages set
        // these views.
        batteryIcon = (ImageView) findViewById(R.id.batteryvol);
        signalIcon = (ImageView) findViewById(R.id.wifisignal);
        operatorText = (TextView) findViewById(R.id.operator);
    }
}
