/*
 * Exercises Sam4sPrint with Sam4sBuilder output over two transports. The Ethernet test opens the
 * shared printer that escpos_print_config uses against a local PrinterStandIn, prints through
 * escpos_print_config and checks the job it received. The Bluetooth test plays the printer itself,
 * on a thread that reads the shadow socket's output and answers status queries. Both tests check
 * that the status reads "Printer Ready".
 */
package com.zenvavia.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import in.evnedex.ecapkot.AppTestBase;
import in.evnedex.ecapkot.escpos_mob_print.escpos_print_config;
import in.evnedex.ecapkot.standin.PrinterStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** The printer library: Sam4sBuilder's commands through Sam4sPrint, as escpos_print_config drives it. */
@RunWith(RobolectricTestRunner.class)
public class Sam4sPrintTest {

    /**
     * Only the leading bytes of a cut, which is enough to find where the cut begins whatever its
     * mode.
     */
    private static final byte[] CUT = {0x1d, 0x56};
    private static final byte[] STATUS_QUERY = {0x10, 0x04, 0x02};

    /**
     * ISO-8859-1 maps every byte to one char, so a substring search works as a byte-sequence
     * search.
     */
    private static boolean contains(byte[] all, byte[] part) {
        return new String(all, StandardCharsets.ISO_8859_1).contains(new String(part, StandardCharsets.ISO_8859_1));
    }

    /** Over Ethernet (port 6001) to the printer stand-in: text and cut, then the status query, then close. */
    @Test
    public void ethernetPrintsTextAndCutAndReadsTheStatus() throws Exception {
        PrinterStandIn printer = PrinterStandIn.start();
        try {
            // The static printer that escpos_print_config prints through; opening it here sends
            // printText's output to PrinterStandIn.
            Sam4sPrint p = escpos_print_config.mPrinter;
            assertTrue(p.openPrinter(Sam4sPrint.DEVTYPE_ETHERNET, "127.0.0.1"));
            new escpos_print_config(RuntimeEnvironment.getApplication()).printText("Hello printer");
            assertEquals("Printer Ready", p.getPrinterStatus());
            p.closePrinter();

            // PrinterStandIn receives asynchronously, so the test waits until it holds one job
            // after the close.
            AppTestBase.waitUntil(() -> printer.printed().size() == 1);
            byte[] job = printer.printed().get(0).getBytes(StandardCharsets.ISO_8859_1);
            String text = new String(job, StandardCharsets.ISO_8859_1);
            // The text must come before the cut.
            assertTrue(text.indexOf("Hello printer") < text.indexOf(new String(CUT, StandardCharsets.ISO_8859_1)));
            assertTrue(contains(job, STATUS_QUERY));
        } finally {
            printer.stop();
        }
    }

    /** Over Bluetooth (SPP) through Robolectric's shadow socket, which answers the status query as a printer does. */
    @Test
    public void bluetoothSendsTheBuilderToTheSocketAndReadsTheStatus() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Connect and scan permissions are granted first, because the Bluetooth calls need them.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        String mac = "00:11:22:AA:BB:CC";
        Sam4sPrint p = new Sam4sPrint();
        assertTrue(p.openPrinter(Sam4sPrint.DEVTYPE_BLUETOOTH, mac));

        // Looked up with the same address and service UUID, so its shadow's streams are the ones
        // Sam4sPrint writes to and reads from.
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        ShadowBluetoothSocket shadow = shadowOf(socket);
        final ByteArrayOutputStream got = new ByteArrayOutputStream();
        Thread device = new Thread(() -> {
            try {
                InputStream in = shadow.getOutputStreamSink();
                int b;
                // Marks the end of the bytes already answered, so each search covers only later
                // bytes and one query gets one answer: after a query that ends at byte 40,
                // answered is 40.
                int answered = 0;
                // The loop ends when read reports end of stream, and any exception also ends the
                // thread quietly.
                while ((b = in.read()) >= 0) {
                    synchronized (got) {
                        got.write(b);
                        byte[] all = got.toByteArray();
                        // Each status query is answered once, as a printer does.
                        if (contains(java.util.Arrays.copyOfRange(all, answered, all.length), STATUS_QUERY)) {
                            answered = all.length;
                            shadow.getInputStreamFeeder().write(0x12);
                            shadow.getInputStreamFeeder().flush();
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        });
        device.start();

        Sam4sBuilder b = new Sam4sBuilder("ESCPOS", Sam4sBuilder.LANG_EN);
        b.addText("Bluetooth ticket");
        b.addCut(Sam4sBuilder.CUT_FEED);
        p.sendData(b);
        // The app's status call waits half a second for the answer; a busy machine may answer later, so ask again.
        String status = null;
        // Up to five tries, and the loop stops at the first non-null status.
        for (int i = 0; i < 5 && status == null; i++) {
            status = p.getPrinterStatus();
        }
        assertEquals("Printer Ready", status);
        p.closePrinter();
        // Waits at most five seconds for the device thread to end.
        device.join(5000);

        String text = new String(got.toByteArray(), StandardCharsets.ISO_8859_1);
        // The builder's bytes must arrive first and unchanged, with the status queries after them.
        assertTrue(text, text.startsWith(new String(b.mCommandData.toByteArray(), StandardCharsets.ISO_8859_1)));
    }
}
