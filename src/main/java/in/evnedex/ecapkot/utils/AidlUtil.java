/*
 * Wraps a device printer service, reached over AIDL, in one shared instance. connectPrinterService
 * binds the service and the ServiceConnection sets or clears printerService. Every print method
 * checks that field first, returns quietly while it is null and logs any RemoteException.
 */
package in.evnedex.ecapkot.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import device.printer.IDevicePrinterService;

/**
 * Drives the built-in printer of the device the app runs on, through that device's printer
 * service. While no such service is bound, isConnect() is false and every print call does nothing,
 * so the callers print to the network printers instead.
 */
public class AidlUtil {

    private static final String SERVICE_PACKAGE = "device.printer";
    private static final String SERVICE_ACTION = "device.printer.IDevicePrinterService";

    private static final byte[] BOLD_ON = {0x1B, 0x45, 0x01};
    private static final byte[] BOLD_OFF = {0x1B, 0x45, 0x00};
    private static final byte[] UNDERLINE_ON = {0x1B, 0x2D, 0x01};
    private static final byte[] UNDERLINE_OFF = {0x1B, 0x2D, 0x00};

    /**
     * Created at class load, and the private constructor keeps it the only instance.
     */
    private static AidlUtil mAidlUtil = new AidlUtil();

    private IDevicePrinterService printerService;

    /**
     * Binding is asynchronous: printerService is set only when onServiceConnected runs later, so
     * isConnect can still be false right after connectPrinterService returns.
     */
    private ServiceConnection connService = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            printerService = IDevicePrinterService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            printerService = null;
        }
    };

    private AidlUtil() {
    }

    public static AidlUtil getInstance() {
        return mAidlUtil;
    }

    /**
     * Binds the device's printer service; on a device without one nothing connects.
     */
    public void connectPrinterService(Context context) {
        // Already bound, so no second binding is made.
        if (printerService != null) {
            return;
        }
        Intent intent = new Intent(SERVICE_ACTION);
        intent.setPackage(SERVICE_PACKAGE);
        // The application context is used, so the binding is not tied to the calling activity's
        // lifetime.
        context.getApplicationContext().bindService(intent, connService, Context.BIND_AUTO_CREATE);
    }

    public boolean isConnect() {
        return printerService != null;
    }

    public void printText(String content, float size, boolean isBold, boolean isUnderLine) {
        if (printerService == null) {
            return;
        }
        try {
            // Both the bold and the underline setting are sent before every text, so each call
            // sets both states itself rather than keeping the previous call's.
            printerService.sendRAWData(isBold ? BOLD_ON : BOLD_OFF);
            printerService.sendRAWData(isUnderLine ? UNDERLINE_ON : UNDERLINE_OFF);
            printerService.printTextWithFont(content, size);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 0 left, 1 centre, 2 right.
     */
    public void printAlignment(int alignment) {
        if (printerService == null) {
            return;
        }
        try {
            printerService.setAlignment(alignment);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void print1Line() {
        lineWrap(1);
    }

    public void print2Line() {
        lineWrap(2);
    }

    public void print3Line() {
        lineWrap(3);
    }

    /**
     * All three line helpers end here, so they share the null check and the logging of remote
     * errors.
     */
    private void lineWrap(int lines) {
        if (printerService == null) {
            return;
        }
        try {
            printerService.lineWrap(lines);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
