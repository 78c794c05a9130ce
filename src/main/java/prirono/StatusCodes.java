package prirono;

/**
 * Status codes of components and operations. Codes 10000 to 19999 are running states, codes 40000
 * to 49999 are final (shutdown) statuses; 40001 is the normal end.
 */
public final class StatusCodes
{
	public static boolean isRunningStatus(int code)
	{
		// The upper bound is exclusive: 19999 is running, 20000 is not.
		return code >= 10000 && code < 20000;
	}

	public static boolean isShutdownStatus(int code)
	{
		return code >= 40000 && code < 50000;
	}

	/**
	 * Every final status other than the normal end 40001 is a failure.
	 */
	public static boolean isFailureCode(int code)
	{
		// For example, 40001 gives false, 40029 gives true, and 10000 gives false because it is
		// not final.
		return isShutdownStatus(code) && code != 40001;
	}

	public static String nameOf(int code)
	{
		switch (code)
		{
		case 10000: return "RUNNING";
		case 10003: return "NOT_STARTED";
		case 10006: return "PAUSED";
		case 10007: return "STOPPING";
		case 40001: return "DONE";
		case 40003: return "BAD_PORT";
		case 40004: return "STOPPED";
		case 40017: return "NOT_FOUND";
		case 40025: return "SHUTDOWN";
		case 40027: return "NO_LOCAL_HOST";
		case 40029: return "IO_ERROR";
		case 40036: return "ABORTED";
		case 40039: return "MISSING_FILES";
		case 40099: return "ERROR";
		case 40102: return "SOCKET_ERROR";
		case 40103: return "EOF";
		case 40104: return "PROTOCOL_ERROR";
		case 40106: return "NO_PORT";
		// Unlisted codes get a generated name, for example 40050 becomes "STATUS_40050".
		default: return "STATUS_" + code;
		}
	}

	/**
	 * For example "DONE(40001)".
	 */
	public static String describe(int code)
	{
		return nameOf(code) + "(" + code + ")";
	}
}
