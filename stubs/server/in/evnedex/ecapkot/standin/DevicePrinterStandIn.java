/*
 * Stand-in for the printer service of a handheld with a built-in printer (the service behind
 * device.printer.IDevicePrinterService in stubs/device, which utils.AidlUtil binds). No such device is here:
 * the tests bind this in its place through Robolectric, and it keeps the text it is given (a line wrap as
 * new lines; alignment and raw style bytes are not kept), so a test can read what was printed.
 */
package in.evnedex.ecapkot.standin;

import device.printer.IDevicePrinterService;

public class DevicePrinterStandIn extends IDevicePrinterService.Stub {
    private final StringBuilder text = new StringBuilder();

    public synchronized String printed() {
        return text.toString();
    }

    @Override
    public void setAlignment(int alignment) {
    }

    @Override
    public synchronized void printTextWithFont(String t, float fontSize) {
        text.append(t);
    }

    @Override
    public void sendRAWData(byte[] data) {
    }

    @Override
    public synchronized void lineWrap(int lines) {
        for (int i = 0; i < lines; i++) {
            text.append('\n');
        }
    }
}
