/*
 * Stand-in for the restaurant's network printers (ESC/POS over TCP), used by the tests and the start command
 * beside StandInServer. Not a printer: a listener on 127.0.0.1 at the port Sam4sPrint opens for Ethernet (6001)
 * that keeps the bytes of each connection, so a test can read what was printed. Like a printer it answers a
 * status query (DLE EOT n) with one byte, 0x12: ready. The stand-in's printer rows (standin.sql) name it.
 */
package in.evnedex.ecapkot.standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PrinterStandIn {
    /** Sam4sPrint's Ethernet port. */
    public static final int PORT = 6001;

    private final ServerSocket listener;
    private final List<Job> jobs = new CopyOnWriteArrayList<Job>();

    private static final class Job {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        volatile boolean done;
    }

    private PrinterStandIn(int port) throws IOException {
        listener = new ServerSocket();
        listener.setReuseAddress(true);
        listener.bind(new InetSocketAddress("127.0.0.1", port));
        Thread accept = new Thread(this::acceptLoop, "printer-stand-in");
        accept.setDaemon(true);
        accept.start();
    }

    public static PrinterStandIn start() {
        try {
            return new PrinterStandIn(PORT);
        } catch (IOException e) {
            throw new IllegalStateException("printer stand-in: port " + PORT, e);
        }
    }

    public String address() {
        return "127.0.0.1:" + listener.getLocalPort();
    }

    /** The text of each connection that has ended (bytes as ISO-8859-1), in the order they were opened. */
    public List<String> printed() {
        List<String> out = new ArrayList<String>();
        for (Job j : jobs) {
            if (j.done) {
                synchronized (j) {
                    out.add(new String(j.bytes.toByteArray(), StandardCharsets.ISO_8859_1));
                }
            }
        }
        return out;
    }

    public void stop() {
        try {
            listener.close();
        } catch (IOException ignored) {
        }
    }

    private void acceptLoop() {
        while (!listener.isClosed()) {
            try {
                final Socket s = listener.accept();
                final Job job = new Job();
                jobs.add(job);
                Thread t = new Thread(() -> keep(s, job), "printer-stand-in-job");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void keep(Socket s, Job job) {
        try (Socket sock = s; InputStream in = new BufferedInputStream(sock.getInputStream());
             OutputStream out = sock.getOutputStream()) {
            int prev2 = -1;
            int prev = -1;
            int b;
            while ((b = in.read()) >= 0) {
                synchronized (job) {
                    job.bytes.write(b);
                }
                if (prev2 == 0x10 && prev == 0x04) {
                    out.write(0x12);
                    out.flush();
                }
                prev2 = prev;
                prev = b;
            }
        } catch (IOException ignored) {
            // The client went away: what came so far is kept.
        } finally {
            job.done = true;
        }
    }
}
