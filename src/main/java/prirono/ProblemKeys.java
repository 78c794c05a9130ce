package prirono;

/**
 * The keys the client's problems are tagged and hinted with, e.g. "localerr", "protoerr" and
 * "StreamNotAvailable" (see Problems).
 */
public interface ProblemKeys
{
}
