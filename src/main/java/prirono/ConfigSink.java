package prirono;

/**
 * Receives log messages and configuration updates.
 */
public interface ConfigSink
{

    void logMessage(Object sender, String message, int status, String component);

    void flush();

    void applyConfig(Setup setup);

    void applyLogConfig(LogConfig logConf);
}
