package stubserver;

/** Part of the stub server (see {@link StubServer}): the calls for dub points and the trial opt-in of the meeting recorder. */
final class RecorderRoutes {
    private RecorderRoutes() {
    }

    static void register(StubServer server) {
    }
}
