package prirono;

/**
 * A simple reason. It wraps a text and a status code.
 */
public class SimpleReason implements Reason
{
    private final int status;
    private final String msg;

    /**
     * Holds a fixed status code and the message returned by toString.
     */
    SimpleReason(int status, String msg)
    {
        this.status = status;
        this.msg = msg;
    }

    @Override
    public int getCode()
    {
        return status;
    }

    @Override
    public Object asObject()
    {
        return this;
    }

    @Override
    public Object getDescription()
    {
        return msg;
    }

    @Override
    public String toString()
    {
        return msg;
    }


}
