package prirono.platform;

import prirono.AbstractSession;

/**
 * Base for platform specific sessions.
 */
public abstract class PlatformSessionBase extends AbstractSession {}
