package molo.chatserver;

/**
 * Handles one request type of the chat protocol (protocol.md §2). Registered with
 * {@link ChatServer#on(String, RequestHandler)} under the request's leading category bytes, e.g.
 * "8.1.0". Runs on the server's single loop thread, so handlers may read and change the
 * in-memory state ({@link ChatServer#store}, {@link Session}) without locks. A handler answers with
 * {@link Request#reply(Wire.Out)}; one that throws, or does not reply, leaves the client to time out.
 */
public interface RequestHandler {
    void handle(Request request) throws Exception;
}
