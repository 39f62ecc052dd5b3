/*
 * Tests NatsImp through NatsFactory against a real nats-server run by NatsServer, and the thread
 * of its executor when started on an old SDK. Each side records what it hears as plain strings in
 * a queue through recorder, so the assertions compare text.
 */
package org.garsario.nats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Build;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import testsupport.NatsServer;

@RunWith(RobolectricTestRunner.class)
public class NatsImpTest {

    /** What one side heard: "connected c1", or the message with the client it came from. */
    static NatsFactory.NatsEvents recorder(BlockingQueue<String> heard) {
        return new NatsFactory.NatsEvents() {
            @Override
            public void onNatsMessage(String message, String client, String replyTo) {
                heard.add(message + " from " + client);
            }

            @Override
            public void onNatsConnected(String client) {
                heard.add("connected " + client);
            }

            @Override
            public void onNatsDisConnected(String client) {
                heard.add("disconnected " + client);
            }
        };
    }

    @Test
    public void aClientSendsOnItsRoomAndTheServerAnswersTheLastClient() throws Exception {
        try (NatsServer nats = NatsServer.start()) {
            BlockingQueue<String> server = new LinkedBlockingQueue<>();
            BlockingQueue<String> client = new LinkedBlockingQueue<>();
            NatsInterface room = NatsFactory.create();
            NatsInterface phone = NatsFactory.create();
            // The room starts on the pattern r1.* with an empty client and true, the phone on r1
            // as client c1 with false; only the phone's connect is awaited.
            room.start(nats.url, "r1.*", "", true, recorder(server));
            phone.start(nats.url, "r1", "c1", false, recorder(client));
            assertEquals("connected c1", client.poll(10, TimeUnit.SECONDS));
            Thread.sleep(1000); // both subscriptions reach the server

            phone.send("hello");
            // The room hears the phone's message tagged with the phone's client c1.
            assertEquals("hello from c1", server.poll(10, TimeUnit.SECONDS));
            room.send("welcome");
            // The room's send reaches the phone, which reports it as from c1.
            assertEquals("welcome from c1", client.poll(10, TimeUnit.SECONDS));

            phone.stop();
            room.stop();
        }
    }

    @Test
    public void startingBelowAndroidOEndsItsTaskWithoutKillingTheNatsThread() throws Exception {
        // The private static executor is read by reflection, and the thread it runs tasks on is
        // captured before the start.
        ExecutorService executor = ReflectionHelpers.getStaticField(NatsImp.class, "executor");
        Thread before = executor.submit(Thread::currentThread).get(10, TimeUnit.SECONDS);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 25, below Android O, and restored in finally so later tests see the
        // real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            // Port 1 has nothing listening; the next task must still run on the same executor
            // thread, so this start did not end that thread.
            NatsFactory.create().start("nats://127.0.0.1:1", "r1", "c1", false, recorder(new LinkedBlockingQueue<>()));
            assertSame(before, executor.submit(Thread::currentThread).get(10, TimeUnit.SECONDS));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
