package org.garsario.nats;

/**
 * A room transport: a server listens on the room, a client on its own name, and they message each
 * other.
 */
public interface NatsInterface {

    void start(String url, String room, String client, boolean isServer, NatsFactory.NatsEvents natsEvents);

    /** A client sends on room.client; the server answers the client it last heard from. */
    void send(String msg);

    void sendTo(String message, String subject);

    void sendTo(byte[] message, String subject);

    void stop();
}
