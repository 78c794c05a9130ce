package prirono.platform.android.dalvik;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The local client: PrironoClientCreator starts the client process (the stand-in) in a data folder;
 * it reports its port, takes network status changes and ends when the client stops.
 */
public class DalvikClientTest {

    /**
     * A fresh folder per test, so each test may create the link once; a second dataDir call in one
     * test fails because the link exists.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The platform's network status, changed by the test. */
    static final class Network implements NetworkStatusService {
        private NetworkStatus status = new NetworkStatus("CONNECTED", "CONNECTED", "WIFI", "");
        /**
         * Only one listener is kept; a later addListener replaces it.
         */
        private NetworkEventListener listener;

        @Override
        public synchronized NetworkStatus getNetworkStatus() {
            return status;
        }

        @Override
        public synchronized void addListener(NetworkEventListener l) {
            listener = l;
        }

        /**
         * Needs addListener first; with no listener, the call fails.
         */
        void change(NetworkStatus s) {
            NetworkEventListener l;
            synchronized (this) {
                status = s;
                l = listener;
            }
            // Called outside the lock, so a listener that reads the status from another thread is
            // not blocked.
            l.newStatus(s);
        }
    }

    /** A data folder holding the client, and its AllFilesCopied marker if asked. */
    private File dataDir(boolean allFilesCopied) throws IOException {
        File dir = folder.getRoot();
        // A relative path, so the tests must run from the project folder.
        Files.createSymbolicLink(new File(dir, "PrironoClient").toPath(),
                new File("stubs/prirono-client/PrironoClient").getAbsoluteFile().toPath());
        if (allFilesCopied)
            assertTrue(new File(dir, "AllFilesCopied").createNewFile());
        return dir;
    }

    /** Waits for the client's log to hold the text. */
    private static boolean logged(File dir, String text) throws Exception {
        File log = new File(dir, "PrironoClient.log");
        // 200 tries 50 ms apart, about 10 s; returns false on timeout so the caller asserts.
        for (int i = 0; i < 200; i++) {
            // exists() lets the wait go on while the client has not yet created its log.
            if (log.exists() && Files.readString(log.toPath()).contains(text))
                return true;
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void startsTheClientWhichTakesNetworkChangesAndEndsWithIt() throws Exception {
        File dir = dataDir(true);
        Network network = new Network();
        CountDownLatch started = new CountDownLatch(1);
        PrironoClient client = PrironoClientCreator.get(dir.getPath(), started::countDown, network,
                (tag, message) -> { });
        assertTrue(started.await(30, SECONDS));
        assertEquals(0, client.status());
        assertTrue(client.getOsaPort() > 0);
        // The client logs the port it reports.
        assertTrue(logged(dir, "osaport " + client.getOsaPort()));
        // A connection proves the port is listening.
        new Socket(InetAddress.getLoopbackAddress(), client.getOsaPort()).close();

        // The first status comes from getNetworkStatus; the empty subtype leaves "subtype=" at the
        // end.
        assertTrue(logged(dir, "network status: state=CONNECTED detailedstate=CONNECTED type=WIFI subtype="));
        network.change(new NetworkStatus("DISCONNECTED", "DISCONNECTED", "MOBILE", "LTE"));
        assertTrue(logged(dir, "network status: state=DISCONNECTED detailedstate=DISCONNECTED type=MOBILE subtype=LTE"));

        CountDownLatch stopped = new CountDownLatch(1);
        client.registerCompletionHandler(stopped::countDown);
        client.signalAndStopMT("test");
        // The sessions are closed at once, the client 10 seconds later; its process ends with it.
        assertTrue(logged(dir, "session m1 closed by the library"));
        // 30 s covers the 10 s delay with room to spare.
        assertTrue(stopped.await(30, SECONDS));
        assertEquals(2, client.status());
        assertTrue(logged(dir, "dalvik channel closed; exiting"));
    }

    @Test
    public void stopsWithoutAllFilesCopied() throws Exception {
        File dir = dataDir(false);
        CountDownLatch started = new CountDownLatch(1);
        // The app's own form, which logs through the library's log.
        PrironoClient client = PrironoClientCreator.get(dir.getPath(), started::countDown, new Network());
        CountDownLatch stopped = new CountDownLatch(1);
        client.registerCompletionHandler(stopped::countDown);
        assertTrue(stopped.await(10, SECONDS));
        assertEquals(2, client.status());
        assertEquals(40039, ((DalvikClient) client).getStatus());
        // started was never called, because the client stopped before starting.
        assertEquals(1, started.getCount());
        // It stopped before writing any log.
        assertFalse(new File(dir, "PrironoClient.log").exists());
        // A null socket from the accept is only logged.
        new SocketConnectHandler(new ClientProcessLauncher((DalvikClient) client)).onSocket(null, null);
    }
}
