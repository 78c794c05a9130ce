package prirono;

/**
 * The codes of the client's problems: 3xx local errors, 6xx refused sessions, 24xx connection and
 * protocol problems, 25xx service problems and 26xx media player errors (see Problems).
 */
public interface ProblemCodes
{
}
