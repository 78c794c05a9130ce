/*
 * Holds logging settings as nullable fields, where null means unset, so configs can be layered.
 * defaults sets every field, merge copies each set field of another config over this one, and
 * toXml writes the set fields as a log node with server, console and file children. The setters
 * return this for chaining, and setLogPath also turns file logging on or off depending on whether
 * a path is given.
 */
package prirono;

import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeRef;

public final class LogConfig implements XmlNodeRef
{
    public static LogConfig defaults()
    {
        // Every field is set here, so on a defaults instance merge only changes the fields the
        // other config sets; the mask starts at 0.
        LogConfig reference = new LogConfig();
        reference.consoleEnabled = toBoolean(true);
        reference.consoleNoStdout = toBoolean(false);
        reference.fileEnabled = toBoolean(true);
        reference.logPath = ".";
        reference.serverEnabled = toBoolean(false);
        reference.rateLimit = 2000;
        reference.mask = 0L;

        return reference;
    }

    /**
     * Setter for logPath, which also sets fileEnabled.
     */
    public LogConfig setLogPath(String p)
    {
        if (p == null) {
            fileEnabled = toBoolean(false);
            logPath = null;
        } else {
            fileEnabled = toBoolean(true);
            logPath = p;
        }
        return this;
    }

    private static Boolean toBoolean(boolean b)
    {
        return b;
    }

    @Override
    public XmlNode toXml()
    {
        XmlNode logNode = new XmlNode("log");

        logNode.setAttribute("type", "NORMAL");
        if (rateLimit != null) {
            logNode.setAttribute("ratelimit", "" + rateLimit);
        }
        if (mask != null) {
            logNode.setAttribute("mask", "" + mask);
        }

        // When isEnabled is false, the node carries only type, ratelimit and mask, with no output
        // children.
        if (isEnabled()) {
            if (serverEnabled != null) {
                XmlNode tmp = new XmlNode("server");
                tmp.setAttribute("useold", "true");
                tmp.setAttribute("enabled", "" + serverEnabled);
                logNode.addChild(tmp);
            }

            if (consoleEnabled != null) {
                XmlNode tmp = new XmlNode("console");
                tmp.setAttribute("enabled", "" + consoleEnabled);
                if (consoleNoStdout != null) {
                    tmp.setAttribute("nostdout", "" + consoleNoStdout);
                }
                logNode.addChild(tmp);
            }

            // A file child is written even when only the path is set; enabled then becomes the
            // text "null", because string concatenation renders a null Boolean that way.
            if (fileEnabled != null || logPath != null) {
                XmlNode tmp = new XmlNode("file");
                tmp.setAttribute("enabled", "" + fileEnabled);
                if (logPath != null) {
                    tmp.setAttribute("logpath", logPath);
                }
                logNode.addChild(tmp);
            }
        }

        return logNode;
    }

    public boolean isEnabled()
    {
        // An unset console or file counts as enabled, so logging is off only when console and file
        // are both explicitly false and server is not true. For example console=false, file=false,
        // server=null gives false.
        return consoleEnabled == null || consoleEnabled || fileEnabled == null || fileEnabled || (serverEnabled != null && serverEnabled);
    }

    public void merge(LogConfig c2)
    {
        // Only non-null fields of c2 overwrite this one, and c2 itself is left unchanged.
        if (c2.consoleEnabled != null) {
            consoleEnabled = c2.consoleEnabled;
        }
        if (c2.consoleNoStdout != null) {
            consoleNoStdout = c2.consoleNoStdout;
        }
        if (c2.fileEnabled != null) {
            fileEnabled = c2.fileEnabled;
        }
        if (c2.logPath != null) {
            logPath = c2.logPath;
        }
        if (c2.serverEnabled != null) {
            serverEnabled = c2.serverEnabled;
        }

        if (c2.rateLimit != null) {
            rateLimit = c2.rateLimit;
        }
        if (c2.mask != null) {
            mask = c2.mask;
        }
    }

    public LogConfig setConsoleEnabled(boolean enabled)
    {
        consoleEnabled = toBoolean(enabled);
        return this;
    }

    public LogConfig setServerEnabled(boolean enabled)
    {
        serverEnabled = toBoolean(enabled);
        return this;
    }
    public Long mask;
    public Integer rateLimit;
    public String logPath;
    public Boolean consoleEnabled;
    public Boolean consoleNoStdout;
    public Boolean serverEnabled;
    public Boolean fileEnabled;
}
