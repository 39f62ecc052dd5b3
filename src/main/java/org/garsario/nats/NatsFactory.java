package org.garsario.nats;

/**
 * Makes room transports, and names what they report.
 */
public class NatsFactory {

    public static NatsInterface create() {
        return new NatsImp();
    }

    public interface NatsEvents {
        void onNatsMessage(String message, String client, String replyTo);

        void onNatsConnected(String client);

        void onNatsDisConnected(String client);
    }
}
