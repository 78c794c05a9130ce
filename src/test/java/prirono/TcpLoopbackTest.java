package prirono;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import prirono.util.OctoBuffer;

/**
 * Data goes both ways between a listening socket and a client socket on 127.0.0.1, through the
 * component's TCP selector.
 */
public class TcpLoopbackTest {

    private SyncTSComponent component;
    /**
     * Set on the component thread once the listener is bound, and read when a client connects.
     */
    private volatile int port;
    /** What the server side has read, by the end of its input */
    private final OctoBuffer received = new OctoBuffer();
    private final CountDownLatch serverDone = new CountDownLatch(1);

    @Before
    public void listen() throws Exception {
        component = SyncTSComponent.create(ConfigFactory.getCurrent(), "loopback-test", 128);
        component.attachTo(new EventOperation(component) {});
        final CountDownLatch listening = new CountDownLatch(1);
        component.scheduleFromAnyThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ListeningSocket listener = TcpService.selectorFor(component)
                            .listen(new Endpoint(OctoIP.LOOPBACK, 0), true);
                    listener.setAcceptHandler(new SocketAcceptHandler() {
                        @Override
                        public void onSocket(OctoBuffer buf, final OctoSocket socket) {
                            socket.setReadHandler(new ReadHandler() {
                                @Override
                                public void onReadable() {
                                    // Keeps what arrives; "ping" is answered with "pong".
                                    if (socket.readInto(received) < 0) {
                                        // A negative count from readInto marks end of input: the
                                        // client has closed, so received now holds everything it
                                        // sent.
                                        socket.close();
                                        serverDone.countDown();
                                    } else if (received.available() == 4 && received.toText().equals("ping")) {
                                        // Answered only when exactly the four bytes of "ping" are
                                        // present; with fewer bytes nothing is sent yet.
                                        OctoBuffer answer = new OctoBuffer();
                                        answer.writeString("pong");
                                        socket.readAvailable(answer);
                                    }
                                }
                            });
                        }
                    });
                    port = listener.getLocalAddress().getPort();
                } catch (Exception e) {
                    // A failure is rethrown before the countdown, so listen() then fails after its
                    // 5 s wait.
                    throw new RuntimeException(e);
                }
                listening.countDown();
            }
        });
        assertTrue(listening.await(5, TimeUnit.SECONDS));
    }

    @After
    public void stopComponent() {
        component.handleStop(new Events(40001, "test over"));
    }

    /** Connects a library client socket to the server and runs the task with it. */
    private void connect(final ConnectedTask task) {
        component.scheduleFromAnyThread(new Runnable() {
            @Override
            public void run() {
                // The task gets the socket only in the connector's stop callback, not right after
                // connect().
                final SocketConnector connector = new TcpAddress(new HostPort("127.0.0.1", port)).connect(component);
                connector.onStop(new Runnable() {
                    @Override
                    public void run() {
                        task.run(connector.getSocket());
                    }
                });
            }
        });
    }

    private interface ConnectedTask {
        void run(OctoSocket socket);
    }

    @Test(timeout = 10000)
    public void messageAndAnswerCrossTheLoopback() throws Exception {
        final OctoBuffer answer = new OctoBuffer();
        final CountDownLatch answered = new CountDownLatch(1);
        connect(new ConnectedTask() {
            @Override
            public void run(final OctoSocket socket) {
                socket.setReadHandler(new ReadHandler() {
                    @Override
                    public void onReadable() {
                        socket.readInto(answer);
                        if (answer.available() >= 4) {
                            // Closing after the four-byte answer ends the server's input, which is
                            // what counts down serverDone.
                            socket.close();
                            answered.countDown();
                        }
                    }
                });
                OctoBuffer ping = new OctoBuffer();
                ping.writeString("ping");
                socket.readAvailable(ping);
            }
        });

        assertTrue(answered.await(5, TimeUnit.SECONDS));
        assertEquals("pong", answer.toText());
        assertTrue(serverDone.await(5, TimeUnit.SECONDS));
        assertEquals("ping", received.toText());
    }

    @Test
    public void handlersThatDidNothingAreDroppedWithTheirInterest() {
        // A bare operation whose interest change and stop do nothing, so only its own record of
        // interest ops is checked.
        SocketOperation op = new SocketOperation(component) {
            @Override
            protected void onInterestChanged(int newInterest) {
            }

            @Override
            public void handleStop(StopCause cause) {
            }
        };
        op.setReadHandler(() -> {});
        op.setWriteHandler(() -> {});
        // Marks bits 4 and 8 ready, with a read and a write handler set; after the handlers run,
        // the interest ops must be 0.
        op.setReadyOps(4 | 8);
        op.runReadyHandlers();
        assertEquals(0, op.getInterestOps());
    }

    @Test(timeout = 30000)
    public void copyLargerThanTheSocketBuffersArrivesWhole() throws Exception {
        // 16 MiB, which by the test's name is more than the socket buffers hold, so the copy must
        // wait for the socket to drain.
        final byte[] data = new byte[16 * 1024 * 1024];
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) (i * 31 + (i >> 12));
        final CopyOperation[] copy = new CopyOperation[1];
        connect(new ConnectedTask() {
            @Override
            public void run(OctoSocket socket) {
                // The copy writes as the socket drains and closes it when all is written.
                copy[0] = new CopyOperation(socket, new OctoBuffer(data), true);
                copy[0].start();
            }
        });

        assertTrue(serverDone.await(20, TimeUnit.SECONDS));
        assertArrayEquals(data, received.toByteArray());
        assertTrue(copy[0].isSucceeded());
        // The copy's own count must equal the array length, 16777216.
        assertEquals(data.length, copy[0].getBytesTransferred());
    }
}
