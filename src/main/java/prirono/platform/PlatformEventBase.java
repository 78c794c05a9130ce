package prirono.platform;

import prirono.AbstractEvent;

/**
 * Base for platform specific events.
 */
public abstract class PlatformEventBase extends AbstractEvent {}
