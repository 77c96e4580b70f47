/*
 * Stand-in for the AIDL interface of the device printer service (the built-in printer of the
 * handheld the app may run on). The real interface comes with that device and can't be had here;
 * this holds only the calls that in.evnedex.ecapkot.utils.AidlUtil makes. Without such a device
 * nothing binds to it, so AidlUtil reports no connection and the app prints to network printers.
 */
package device.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IDevicePrinterService extends IInterface {

    void setAlignment(int alignment) throws RemoteException;

    void printTextWithFont(String text, float fontSize) throws RemoteException;

    void sendRAWData(byte[] data) throws RemoteException;

    void lineWrap(int lines) throws RemoteException;

    abstract class Stub extends Binder implements IDevicePrinterService {
        private static final String DESCRIPTOR = "device.printer.IDevicePrinterService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** The service object behind a binder of this process; null for any other binder. */
        public static IDevicePrinterService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IDevicePrinterService ? (IDevicePrinterService) iin : null;
        }
    }
}
