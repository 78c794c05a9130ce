package prirono.osa2;

import prirono.EventOperation;
import prirono.Lifecycle;
import prirono.LookupRequest;
import prirono.SyncTSComponent;
import prirono.osa2.listeners.PrironoLauncher;
import prirono.osa2.listeners.PrironoSystemListener;
import prirono.osa2.listeners.ProblemListener;
import prirono.osa2.listeners.ProgressListener;
import prirono.platform.PlatformInfoWriter;
import prirono.util.BaseNCodec;
import prirono.util.OctoBuffer;

/**
 * The PrironoSystem represents a connection to the Prirono backend infrastructure.
 */
public final class PrironoSystem extends EventOperation {
    /**
     * Handler set by setHandler; it is also added as a child, so it must implement Lifecycle or
     * the cast fails.
     */
    private LookupRequest handler;

    protected final PrironoSystemCore core;

    /**
     * Sets the handler and attaches it to this system.
     */
    public void setHandler(LookupRequest handler) {
        this.handler = handler;
        addChild((Lifecycle) handler);
    }

    /**
     * Returns an encoded id built from the platform information.
     */
    public static String getSystemId() {
        // Encodes the platform information as Base64; the same platform gives the same id.
        final OctoBuffer bw = new OctoBuffer();
        PlatformInfoWriter.populateInfo(bw);
        return BaseNCodec.encodeSource(bw);
    }

    public PrironoSystem(SyncTSComponent env, String sysId) {
        super(env);
        // The core is bound and started before any task can be queued on its scheduler.
        core = new PrironoSystemCore(env, sysId);
        addChildAndRegister(core);
        core.start();
    }

    /**
     * Opens the connection through the given launcher. A null launcher is reported as a problem.
     */
    public void open(final PrironoLauncher launcher) {
        // The open itself runs on the system thread; a null launcher fails the system with a
        // problem.
        core.component.scheduleFromAnyThread(new OpenTask(this, launcher));
    }

    /**
     * Can be used to add problem handlers to work with the problems that the Prirono platform encounters
     * during operation.
     */
    public void setProblemListener(final ProblemListener problemHandler) {
        core.component.scheduleFromAnyThread(new SetSystemProblemListenerTask(this, problemHandler));
    }

    /**
     * The listener which will handle events relating to the system connection.
     */
    public void setSystemListener(final PrironoSystemListener sl) {
        core.component.scheduleFromAnyThread(new SetSystemListenerTask(this, sl));
    }

    /**
     * Sets the progress listener for the whole system.
     */
    public void setProgressListener(ProgressListener progressListener) {
        core.component.scheduleFromAnyThread(new SetSystemProgressListenerTask(this, progressListener));
    }

    public void prepare(final String host, final int port, final long stamp, final String credential) {
        core.component.scheduleFromAnyThread(new PrepareTask(this, host, port, stamp, credential));
    }

    /**
     * Returns the handler set with setHandler.
     */
    public LookupRequest getHandler() {
        return handler;
    }

    /**
     * Make a java runnable execute on the PrironoSystem thread
     */
    public void invokeLater(final Runnable task) {
        core.component.scheduleFromAnyThread(new InvokeLaterTask(this, task));
    }

    /**
     * Creates an object that pushes a stream.
     */
    public StreamPusher createStreamPusher(final String stream, final String publishPassword, final String ses) {
        // Creating a pusher or player only builds the object; nothing is queued until its own
        // methods are called.
        return new StreamPusher(stream, publishPassword, ses, this);
    }

    /**
     * Creates an object that is able to play and interact with a pull stream that the client wants to render
     */
    public StreamPlayer createStreamPlayer(final String stream) {
        return new StreamPlayer(stream, this);
    }

    public void addPlayer(String prid, String ip, String proId, String rprId, boolean socks5, boolean forWeb) {
        core.component.scheduleFromAnyThread(new AddPlayerTask(this, prid, ip, proId, rprId, socks5, forWeb));
    }
}
