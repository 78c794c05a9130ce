/*
 * Takes log messages with a level mask, flushes them, and receives setup and logging
 * configuration.
 */
package prirono;

public interface ConfigSink
{

    void logMessage(Object source, String moduleName, int loglevelMask, String message);

    void flush();

    void applyConfig(Setup setup);

    void applyLogConfig(LogConfig logConf);
}
