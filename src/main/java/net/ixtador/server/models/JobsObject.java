package net.ixtador.server.models;

/**
 * Response that carries only the common status and details.
 */
public class JobsObject extends BaseObject {
}
