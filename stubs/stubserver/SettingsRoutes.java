package stubserver;

/** Part of the stub server (see {@link StubServer}): the calls for device settings and the black and white lists of numbers. */
final class SettingsRoutes {
    private SettingsRoutes() {
    }

    static void register(StubServer server) {
    }
}
