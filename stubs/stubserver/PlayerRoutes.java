package stubserver;

/** Part of the stub server (see {@link StubServer}): the calls for a recording's detail, media, waveform, comments, tags, transcription, sentiment and share links. */
final class PlayerRoutes {
    private PlayerRoutes() {
    }

    static void register(StubServer server) {
    }
}
