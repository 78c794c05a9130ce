package prirono.osa2;

import prirono.util.BaseNCodec;

public class SetId3TagTask implements Runnable {
    final StreamPlayer player;
    /**
     * The array is kept as given and encoded only when run, so changes made before then show in
     * the tag.
     */
    private final byte[] tag;

    @Override
    public void run() {
        // The tag goes on the play messages, Base64 encoded.
        StreamPlayer.getCore(player).setAttribute("id3", BaseNCodec.STANDARD.encode(tag));
    }

    SetId3TagTask(StreamPlayer player, byte[] tag) {
        this.player = player;
        this.tag = tag;
    }
}
