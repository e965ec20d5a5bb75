package stubserver;

/** Part of the stub server (see {@link StubServer}): the calls for filtering, keeping and deleting the account's recordings and playbacks. */
final class RecordingRoutes {
    private RecordingRoutes() {
    }

    static void register(StubServer server) {
    }
}
