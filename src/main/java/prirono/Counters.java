/*
 * Exposes a named, indexed set of counters, each with a name, a long value and a long time.
 */
package prirono;

public interface Counters
{
    public abstract String getName();

    public abstract String getNameAt(int i);

    public abstract int size();

    long getValueAt(int index);

    long getTimeAt(int index);

}
