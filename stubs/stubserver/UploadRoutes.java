package stubserver;

/** Part of the stub server (see {@link StubServer}): the calls for the multipart upload of a new recording. */
final class UploadRoutes {
    private UploadRoutes() {
    }

    static void register(StubServer server) {
    }
}
