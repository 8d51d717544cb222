/*
 * Keeps a static list of listeners and one shared broadcast receiver that relays USB device attach
 * and detach broadcasts to them. register adds a listener and registers the receiver with the
 * application context on first use; unregister removes it and unregisters the receiver once no
 * listeners remain. Both return at once when DeviceUtil reports the feature unsupported, so
 * listeners are then never called.
 */
package usb;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.os.Build;

import util.AppContext;
import util.DeviceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class UsbMonitor {
    private static UsbReceiver receiver;
    /**
     * Listeners are called in registration order; the list is iterated directly, so a listener
     * must not register or unregister from inside its callback.
     */
    private static List<UsbListener> listeners = new ArrayList<>();

    public static void register(UsbListener listener) {
        if (!DeviceUtil.isUsbMonitorSupported())
            return;
        // Duplicate registrations are ignored, so one unregister call removes a listener
        // completely.
        if (!listeners.contains(listener))
            listeners.add(listener);
        // Only the first registration creates and registers the receiver; later calls reuse it.
        if (receiver == null) {
            Application application = AppContext.getInstance().getApplication();
            receiver = new UsbReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                application.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
            else
                application.registerReceiver(receiver, intentFilter);
        }
    }

    public static void unregister(UsbListener listener) {
        if (!DeviceUtil.isUsbMonitorSupported())
            return;
        // Unregistering an unknown listener changes nothing; the receiver stays registered while
        // any listener remains, and also when the application context is null.
        if (listeners.remove(listener)) {
            if (listeners.size() == 0 && receiver != null) {
                Context context = AppContext.getInstance().getApplication();
                if (context != null) {
                    context.unregisterReceiver(receiver);
                    receiver = null;
                }
            }
        }
    }


    public interface UsbListener {
        void onUsbAttached();

        void onUsbDetached();
    }

    static class UsbReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents without an action are ignored, as are any actions other than attach and
            // detach.
            if (action == null)
                return;
            Iterator<UsbListener> iterator = listeners.iterator();
            switch (action) {
                case UsbManager.ACTION_USB_DEVICE_ATTACHED:
                    while (iterator.hasNext()) {
                        iterator.next().onUsbAttached();
                    }
                    break;
                case UsbManager.ACTION_USB_DEVICE_DETACHED:
                    while (iterator.hasNext()) {
                        iterator.next().onUsbDetached();
                    }
                    break;
            }
        }
    }
}
