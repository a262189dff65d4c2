/*
 * Runs as a started Android service that subscribes to a broker exchange over AMQP and forwards
 * each received message to the app-wide MessageBus on the main thread. onStartCommand reads the
 * routing keys from the intent extras and, on the first valid start, builds the connection factory
 * and launches a background thread. That thread connects, declares a server-named queue, binds it
 * to the exchange once per routing key and starts an auto-acknowledging consumer. The consumer
 * hands each body to the main-looper Handler made in onCreate, which passes it to deliverMessage.
 * onDestroy closes the channel and then the connection on a separate thread.
 */
package tn.technocity.smartagro.services;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeoutException;

import tn.technocity.smartagro.utils.Constants;
import tn.technocity.smartagro.utils.MessageBus;

public class RabbitMQDevicesService extends Service {

    private static final String TAG = "RabbitMQDevicesService";
    private ConnectionFactory factory;
    private Connection connection;
    private Channel channel;
    /**
     * Replaced on every start that carries extras, but the subscription thread binds only the keys
     * present when it runs.
     */
    private List<String> routingKeys;
    private Handler incomingMessageHandler;
    private Thread subscribeThread;

    @Override
    public void onCreate() {
        Log.i(TAG, "Service onCreate called");
        // Bound to the main looper, so deliverMessage and the bus post run on the UI thread rather
        // than on the client's consumer thread; the "json_message" key must match the one written
        // in handleDelivery.
        incomingMessageHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String message = msg.getData().getString("json_message");
                deliverMessage(message);
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "Service onStartCommand called");
        // A restart of a sticky service can deliver a null intent; with no keys to read, the
        // service stops and asks not to be restarted.
        if (intent != null && intent.getExtras() != null) {
            routingKeys = intent.getExtras().getStringArrayList("routingKeys");
            if (routingKeys == null || routingKeys.isEmpty()) {
                stopSelf();
            } else {
                // A non-null factory marks an existing subscription, so a later start with
                // different keys keeps the first bindings and does not rebind.
                if (factory == null) {
                    setupConnectionFactory();
                    setupSubscription(incomingMessageHandler);
                }
            }
            return Service.START_STICKY;
        } else {
            stopSelf();
            return Service.START_NOT_STICKY;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void setupConnectionFactory() {
        this.factory = new ConnectionFactory();
        // The host comes from a system property and falls back to a fixed name when the property
        // is unset.
        factory.setHost(System.getProperty("smartagro.rabbitmq.host", "mqtt.broker.example"));
        // Settings, as the host is: the app ships no broker credentials.
        factory.setUsername(System.getProperty("smartagro.rabbitmq.username"));
        factory.setPassword(System.getProperty("smartagro.rabbitmq.password"));
        // Heartbeat every 10 seconds and a 5000 ms connect timeout; after a drop the client
        // retries every 10 * 1000 = 10000 ms, and topology recovery re-declares the queue,
        // bindings and consumer.
        factory.setRequestedHeartbeat(10);
        factory.setConnectionTimeout(5000);
        factory.setAutomaticRecoveryEnabled(true);
        factory.setNetworkRecoveryInterval(10 * 1000);
        factory.setTopologyRecoveryEnabled(true);
    }

    private void setupSubscription(Handler handler) {
        if (this.subscribeThread != null) {
            subscribeThread.interrupt();
            subscribeThread.start();
        } else {
            // newConnection blocks on network I/O, which Android refuses on the main thread; any
            // failure here is only logged, and no retry follows.
            this.subscribeThread = new Thread(() -> {
                try {
                    connection = factory.newConnection();
                    channel = connection.createChannel();

                    // The no-argument declare makes a server-named, exclusive, auto-delete,
                    // non-durable queue, so messages published while disconnected are not kept for
                    // this client.
                    String queueName = channel.queueDeclare().getQueue();
                    for (String routingKey : routingKeys) {
                        channel.queueBind(queueName, exchangeName(), routingKey);
                    }

                    final DefaultConsumer consumer = new DefaultConsumer(channel) {
                        @Override
                        public void handleDelivery(String consumer_tag, Envelope envelope, AMQP.BasicProperties properties, byte[] body) {
                            // Decodes with the platform default charset, UTF-8 on Android.
                            String message = new String(body);
                            Log.i(TAG, "[r] " + message);
                            Message msg = handler.obtainMessage();
                            Bundle bundle = new Bundle();
                            bundle.putString("json_message", message);
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        }
                    };
                    // With auto-acknowledge set to true, the broker counts each message as handled
                    // as soon as it is sent, whatever happens to it afterwards.
                    channel.basicConsume(queueName, true, consumer);
                } catch (Exception e) {
                    Log.e(TAG, "setupSubscription", e);
                }
            });
            subscribeThread.start();
        }
    }

    /**
     * The fanout exchange this service listens to.
     */
    protected String exchangeName() {
        return Constants.RABBITMQ_EXCHANGE_NAME;
    }

    /**
     * Closing does network I/O, so it runs off the main thread; the null checks cover a stop that
     * comes before the subscription thread has connected.
     */
    private void closeConnection() {
        new Thread(() -> {
            if (channel != null) {
                if (channel.isOpen()) {
                    try {
                        channel.close();
                    } catch (IOException | TimeoutException e) {
                        Log.w(TAG, "closeConnection", e);
                    }
                }
            }
            if (connection != null) {
                if (connection.isOpen()) {
                    try {
                        connection.close();
                    } catch (IOException e) {
                        Log.w(TAG, "closeConnection", e);
                    }
                }
            }
        }).start();
    }

    private void deliverMessage(String message) {
        MessageBus.getInstance().post(message);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "Service onDestroy called");
        closeConnection();
        if (subscribeThread != null) {
            subscribeThread.interrupt();
        }
        super.onDestroy();
    }
}
