/*
 * Drives the streaming API end to end against a PrironoClient process. startClient links the
 * executable into a temporary folder, starts it once for the class through PrironoClientCreator
 * and keeps its osaport. Before each test, a new component and PrironoSystem connect to that port.
 * Listeners turn what they receive into text lines on the events queue, which await() reads in
 * order. What the client received is checked by polling its log file with logged().
 */
package prirono.osa2;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import prirono.ConfigFactory;
import prirono.SyncTSComponent;
import prirono.osa2.android.listeners.MediaPlayerListener;
import prirono.osa2.android.listeners.StreamPlayerListener;
import prirono.platform.android.dalvik.PrironoClientCreator;
import prirono.platform.android.dalvik.PrironoClient;

/**
 * The streaming API against the client stand-in, used as an app uses it: PrironoClientCreator
 * starts the client, and each test connects a PrironoSystem to its osaport. What the listeners
 * get is queued as text; what the client got is in its log.
 */
public class PrironoSystemTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /**
     * Static because the client and its folder are shared by all the tests of the class.
     */
    private static File dir;
    private static int osaPort;

    /**
     * Listener callbacks in the tests add one text line here, such as "connect <key>" or "problem
     * <text>".
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private PrironoSystem system;

    @BeforeClass
    public static void startClient() throws Exception {
        dir = folder.getRoot();
        // The link points at the executable by absolute path, so it still resolves from the
        // temporary folder.
        Files.createSymbolicLink(new File(dir, "PrironoClient").toPath(),
                new File("stubs/prirono-client/PrironoClient").getAbsoluteFile().toPath());
        // createNewFile returns false if the file already exists, so this also checks that the
        // file is new.
        assertTrue(new File(dir, "AllFilesCopied").createNewFile());
        CountDownLatch started = new CountDownLatch(1);
        PrironoClient client = PrironoClientCreator.get(dir.getPath(), started::countDown, null,
                (tag, message) -> { });
        // Allows up to 30 s for the client to start and run the callback.
        assertTrue(started.await(30, SECONDS));
        osaPort = client.getOsaPort();
    }

    @Before
    public void connect() throws Exception {
        SyncTSComponent env = SyncTSComponent.create(ConfigFactory.getCurrent(), "osa-test", 128);
        system = new PrironoSystem(env, "test");
        env.attachTo(system);
        system.setSystemListener(key -> events.add("connect " + key));
        // open hands a connector to the lambda, which points it at the client's osaport on
        // 127.0.0.1.
        system.open(connector -> connector.connect("127.0.0.1", osaPort));
    }

    @After
    public void close() {
        // The stop is passed to invokeLater instead of being called from the test thread.
        system.invokeLater(system::stop);
    }

    /** The next event that starts with the prefix; the events before it are passed over. */
    private String await(String prefix) throws Exception {
        // One deadline 20 s away covers the whole search, not each poll: after 19.5 s of skipped
        // events, the next poll waits only 0.5 s.
        for (long end = System.currentTimeMillis() + 20000;;) {
            String event = events.poll(end - System.currentTimeMillis(), MILLISECONDS);
            // poll returns null once the time runs out, which fails the test with the prefix in
            // the message.
            assertNotNull("no event " + prefix, event);
            if (event.startsWith(prefix))
                return event;
        }
    }

    /** Waits for the client's log to hold the text. */
    private static void logged(String text) throws Exception {
        File log = new File(dir, "PrironoClient.log");
        // 200 reads 50 ms apart give the client about 10 s to write the text. The log is read
        // whole each time, and Files.readString throws if the file does not exist yet.
        for (int i = 0; i < 200; i++) {
            if (Files.readString(log.toPath()).contains(text))
                return;
            Thread.sleep(50);
        }
        throw new AssertionError("not in the client's log: " + text);
    }

    private StreamPlayer player(String stream) {
        StreamPlayer player = system.createStreamPlayer(stream);
        player.setProblemListener(problem -> events.add("problem " + problem));
        return player;
    }

    @Test
    public void connectsToTheClient() throws Exception {
        // The key after "connect " must not be empty.
        assertTrue(await("connect ").length() > "connect ".length());
    }

    @Test
    public void playsAPullStream() throws Exception {
        StreamPlayerListener listener = new StreamPlayerListener() {
            @Override
            public void gotUrl(String url, long allocation, MediaPlayerListener player) {
                events.add("url " + url);
                // Each URL is answered by reporting data and then the start of the stream to the
                // player listener that came with it.
                player.setReportedData(true, true);
                player.reportStreamStart();
            }

            @Override
            public void gotNewOnDemandStreamDuration(long duration) {
            }

            @Override
            public void resolvedNativeSeek(boolean changed, String reason) {
            }

            @Override
            public void resolvedOsaSeek(boolean wasClientsideSeek, long offset, String reason) {
                events.add("seek " + offset);
            }

            @Override
            public void resolvedNoSeek(boolean wasClientsideSeek, String reason) {
            }
        };
        StreamPlayer player = new prirono.osa2.android.StreamPlayer(system, "live1", listener).player;
        player.setProblemListener(problem -> events.add("problem " + problem));
        player.setTimeInfoListener(info -> events.add("timeinfo " + info));
        player.setAttribute("user", "secret");
        // Starts only once the system is connected; the await also takes the connect event off the
        // queue.
        await("connect ");
        player.start();
        CountDownLatch probed = new CountDownLatch(1);
        player.probeStatus(true, status -> probed.countDown());

        // substring(4) strips the "url " prefix.
        String url = await("url ").substring(4);
        assertTrue(probed.await(20, SECONDS));
        try (InputStream in = new URL(url).openStream()) {
            // The first byte read from the URL must be 0x47.
            assertEquals(0x47, in.read());
        }
        assertTrue(await("timeinfo ").startsWith("timeinfo live"));
        logged("pid=\"live1\"");
        // Option 1 of the player is its link with quality=1.
        assertEquals("prirono://live1?quality=1", player.getOption(1));
        logged("setoptions of session");
        logged("osa: qosimage");
        logged("osa: qosupdate2");

        // A seek to 5000 is answered first with the offset and then with a new URL carrying
        // position=5000.
        player.seekTo(5000);
        assertEquals("seek 5000", await("seek "));
        assertTrue(await("url ").endsWith("/stream/live1?position=5000"));

        player.probeStatus(true, status -> events.add("status " + status.getLevel()));
        assertEquals("status 4", await("status "));

        player.pause();
        logged("<e cmd=\"pause\"");
    }

    @Test
    public void pushesAStream() throws Exception {
        StreamPusher pusher = system.createStreamPusher("push1", "secret", "local1");
        // Progress is reported in permille, so 1000 means the whole.
        pusher.setProgressListener(permille -> events.add("progress " + permille));
        pusher.start();
        await("progress 1000");
        logged("ppsw=\"secret\" type=\"push\" unexpandedoctolink=\"prirono://push1\"");
        pusher.probeStatus(true, status -> events.add("status " + status.getUserDescription()));
        assertEquals("status Src:Ok Push:Ok Backend:Ok", await("status "));
    }

    @Test
    public void sendsThePrepareRequest() throws Exception {
        // A plain server socket on a free loopback port with a backlog of 1 takes the single
        // connection that prepare opens.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            system.prepare("127.0.0.1", server.getLocalPort(), 1234, "abc");
            try (Socket socket = server.accept()) {
                byte[] request = new byte[200];
                int n = socket.getInputStream().read(request);
                // Only the start of the request is checked: the method, the path built from 1234
                // and abc, the prepareonly query and HTTP/1.1.
                assertTrue(new String(request, 0, n, StandardCharsets.US_ASCII)
                        .startsWith("GET /ms2/1234/abc?prepareonly=true HTTP/1.1\r\n"));
            }
        }
    }

    @Test
    public void refusedOpenReachesTheProblemListener() throws Exception {
        player("missing1").start();
        // The client refuses the stream missing1, and the problem text names it.
        assertEquals("problem 2404 unknownstream{missing1}", await("problem "));
    }

    @Test
    public void closedChannelReachesTheProblemListener() throws Exception {
        player("drop1").start();
        // The drop1 stream ends in a broken connection, reported as problem 2400.
        assertEquals("problem 2400 connect,ioerr: socket connection broke down.", await("problem "));
    }
}
