package net.ixtador.utils;

/**
 * A request that did not reach the server or got no answer; screens offer a reload for it.
 */
public class ServerApiThrowable extends Throwable {
    public ServerApiThrowable(Throwable cause) {
        super(cause);
    }
}
