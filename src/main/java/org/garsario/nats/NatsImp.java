/*
 * Connects to a NATS server for a room in which one side acts as server and the others as clients.
 * start() stores the role, room and client id and connects on a background executor. The
 * connection listener records each status and builds the message dispatcher once the link is up.
 * Incoming messages reach onNatsMessage, and the send methods publish only while the last status
 * shows a live link. Every connect, subscribe, publish and close runs on one shared single-thread
 * executor, in the order the tasks were posted.
 */
package org.garsario.nats;

import android.os.Build;

import io.nats.client.Connection;
import io.nats.client.ConnectionListener;
import io.nats.client.Dispatcher;
import io.nats.client.Nats;
import io.nats.client.Options;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.webrtc.Logging;

public class NatsImp implements NatsInterface {
    private static String TAG = "NatsImp";
    private NatsFactory.NatsEvents natsEvents;
    private String client, room;
    private boolean isServer;
    private Connection nc;
    /**
     * Written by the NATS listener thread and read by executor tasks, hence volatile.
     */
    private volatile ConnectionListener.Events status;
    private Dispatcher dispatcher;
    /**
     * Static, so all instances share one worker thread; a long connect in one instance delays the
     * tasks of every other.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Builds the dispatcher only when none exists and a connection is set, so a RECONNECTED event
     * after CONNECTED keeps the existing subscription. The task runs after nc is assigned because
     * start()'s connect task holds the single executor thread while CONNECTED fires.
     */
    private void createDispatcher(String ids){
        executor.execute(()->{
            if (dispatcher==null){
                if (nc!=null){
                    dispatcher=nc.createDispatcher(msg -> {
                        String message=new String(msg.getData(),StandardCharsets.UTF_8);
                        Logging.d(TAG,"Received message "+message+"on subject "+msg.getSubject()+" ReplyTo:"+msg.getReplyTo());
                        String subjectName = msg.getSubject();
                        // Example: a server receiving on subject r1.c7 takes c7 as the client, and
                        // later send() calls publish to c7; a client side keeps its own id.
                        if (subjectName.contains(".")&&isServer){
                            // On the server side the last subject segment identifies the sending client
                            client = subjectName.split("\\.")[subjectName.split("\\.").length - 1];
                            Logging.d(TAG,"subjectName:"+client);
                        }
                        if (natsEvents!=null){
                            natsEvents.onNatsMessage(message,client,msg.getReplyTo());
                        }
                    });
                    Logging.d(TAG,"subscribe:"+(isServer?room:ids));
                    dispatcher.subscribe(isServer?room:ids);
                }
            }
        });
    }

    @Override
    public void send(String msg) {
        executor.execute(()->{
            // A message posted in any other state, including before the first event, is dropped
            // rather than queued.
            if (ConnectionListener.Events.CONNECTED==status||ConnectionListener.Events.RESUBSCRIBED==status||ConnectionListener.Events.RECONNECTED==status||ConnectionListener.Events.DISCOVERED_SERVERS==status){
                if (nc!=null){
                    // A client publishes to room.client, e.g. room r1 and client c7 give r1.c7.
                    Logging.d(TAG,"send:"+(isServer?client:room+ "." +client)+" message:"+msg);
                    nc.publish(isServer?client:room+ "." +client,msg.getBytes(StandardCharsets.UTF_8));
                }
            }
        });
    }

    @Override
    public void sendTo(String message, String subject) {
        executor.execute(()->{
            if (ConnectionListener.Events.CONNECTED == status ||
                    ConnectionListener.Events.RESUBSCRIBED == status ||
                    ConnectionListener.Events.RECONNECTED == status ||
                    ConnectionListener.Events.DISCOVERED_SERVERS == status) {
                if (nc != null) {
                    nc.publish(subject, message.getBytes(StandardCharsets.UTF_8));
                }
            }
        });
    }

    @Override
    public void sendTo(byte[] message, String subject) {
        executor.execute(() -> {
            if (ConnectionListener.Events.CONNECTED == status ||
                    ConnectionListener.Events.RESUBSCRIBED == status ||
                    ConnectionListener.Events.RECONNECTED == status ||
                    ConnectionListener.Events.DISCOVERED_SERVERS == status) {
                if (nc != null) {
                    nc.publish(subject, message);
                }
            }
        });
    }

    @Override
    public void start(String url, String room, String client, boolean isServer, NatsFactory.NatsEvents natsEvents) {
        this.natsEvents=natsEvents;
        this.isServer=isServer;
        this.room=room;
        this.client=client;
        executor.execute(()->{
            try {
                Options.Builder builder=null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    builder=new Options.Builder()
                            .server(url).connectionListener((conn, type)->{
                                Logging.d(TAG,"getStatus:"+type);
                                status=type;
                                if (ConnectionListener.Events.CONNECTED==type||ConnectionListener.Events.RECONNECTED==type){
                                    createDispatcher(client);
                                }
                                // Only clients get connect and disconnect callbacks; a server's
                                // listener just records status and builds the dispatcher.
                                if (!isServer&&ConnectionListener.Events.CONNECTED==type){
                                    if (natsEvents!=null){
                                        natsEvents.onNatsConnected(client);
                                    }
                                }else if (!isServer&&ConnectionListener.Events.DISCONNECTED==type){
                                    if (natsEvents!=null){
                                        natsEvents.onNatsDisConnected(client);
                                        Logging.d(TAG,"getStatus1:"+type);
                                    }
                                } else if ((!isServer&&ConnectionListener.Events.CLOSED==type)){
                                    stop();
                                }
                            })
                            .connectionTimeout(Duration.ofSeconds(10)).pingInterval(Duration.ofSeconds(10)).reconnectWait(Duration.ofSeconds(2)).maxReconnects(-1).ignoreDiscoveredServers();
                }
                // For the server, connectReconnectOnConnect applies the reconnect policy to the
                // first connect too; a client whose first connect fails lands in the catch below.
                nc = isServer?Nats.connectReconnectOnConnect(builder.build()):Nats.connect(builder.build());
            } catch (Exception e) {
                // Below O the builder stays null, and the task ends here as a failed connect does.
                Logging.d(TAG, e.getMessage());
            }
        });
    }

    @Override
    public void stop() {
      executor.execute(()->{
          try {
              // Both fields are nulled so a later start() and CONNECTED event can build a fresh
              // dispatcher.
              if (dispatcher!=null){
                  nc.closeDispatcher(dispatcher);
                  dispatcher=null;
              }
              if (nc!=null){
                  nc.close();
                  nc=null;
              }
          } catch (InterruptedException e) {
              Logging.d(TAG,e.getMessage());
          }
      });
    }
}
