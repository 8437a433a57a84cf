package stubserver;

/** The one server of the test JVM, shared with the sandboxes (the package is not instrumented). */
public class TestServer {
	public static StubServer server;
}
