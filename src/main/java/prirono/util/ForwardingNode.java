package prirono.util;

/** A decoder node that hands the detected inner decoder to its SourceReader. */
public class ForwardingNode extends AutoDetectDecoder {

    final SourceReader owner;

    /** Passes the detected decoder to the SourceReader.
     * @param d The inner decoder for further decoding.
     */
    @Override
    protected void initDelegate(CharDecoder d) {
        // Setting the owner's input swaps the SourceReader over to the detected decoder for all
        // later reads.
        owner.input = d;
    }

    /** Creates a new ForwardingNode for the specified parent decoder.
     */
    ForwardingNode(SourceReader o, AutoDetectDecoder sdec) {
        super(sdec);
        owner = o;
    }
}
