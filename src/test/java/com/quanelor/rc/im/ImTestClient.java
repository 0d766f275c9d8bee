package com.quanelor.rc.im;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The second user of a chat test: one app runs per test JVM (the IM client and its managers are
 * static singletons), so the other side is a plain client of the IM server stand-in that speaks
 * its packets (one JSON object per line) directly.
 */
final class ImTestClient implements AutoCloseable {
    private static final Gson GSON = new Gson();
    /**
     * Milliseconds to wait before answering a data packet's QoS; see answerLater for why the
     * answer must not be immediate.
     */
    private static final long ANSWER_DELAY_MS = 200;

    final String uid;
    private final Socket socket;
    private final OutputStream out;
    /** Every packet the server sent, in order. */
    final BlockingQueue<JsonObject> packets = new LinkedBlockingQueue<>();
    /** Answer the QoS of received data packets, as a client does. */
    volatile boolean ackData = true;

    /**
     * The reader starts in the constructor, so packets that arrive before login returns are
     * already queued. It is a daemon, so a client left open does not keep the JVM running.
     */
    private ImTestClient(String uid, Socket socket) throws IOException {
        this.uid = uid;
        this.socket = socket;
        this.out = socket.getOutputStream();
        Thread reader = new Thread(this::read, "im-test-client-" + uid);
        reader.setDaemon(true);
        reader.start();
    }

    /** Connects and logs in; returns once the server has answered the login with code 0. */
    static ImTestClient login(String host, int port, String uid) throws Exception {
        ImTestClient client = new ImTestClient(uid, new Socket(host, port));
        // The login packet is type 0, addressed to "0", without QoS or fingerprint and with typeu
        // -1; its body carries only loginUserId.
        client.send(0, GSON.toJson(Map.of("loginUserId", uid)), "0", false, null, -1);
        JsonObject answer = client.next(50);
        // The answer's dataContent is itself a JSON string, so it is parsed a second time to read
        // code; any code other than 0 fails the test.
        if (JsonParser.parseString(answer.get("dataContent").getAsString()).getAsJsonObject().get("code").getAsInt() != 0) {
            throw new AssertionError("login refused: " + answer);
        }
        return client;
    }

    /** Sends a friend chat text (typeu 3) with QoS; returns its fingerprint. */
    String sendText(String to, String text) throws IOException {
        return sendChat(to, 0, text);
    }

    /** Sends a friend chat message of content type ty (typeu 3) with QoS; returns its fingerprint. */
    String sendChat(String to, int ty, String text) throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("ty", ty);
        body.put("f", uid);
        body.put("t", to);
        body.put("m", text);
        // A random UUID is the message fingerprint, and the server's answer refers to it; it is
        // returned so the test can match that answer.
        String fp = UUID.randomUUID().toString();
        // Data packets are type 2; typeu 3 marks a friend chat, and QoS is requested.
        send(2, GSON.toJson(body), to, true, fp, 3);
        return fp;
    }

    /** The next packet of this type, skipping others (10 s at most). */
    JsonObject next(int type) throws InterruptedException {
        // Packets of other types taken off the queue while waiting are dropped, not put back, so a
        // later next or pollData can no longer see them.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            JsonObject p = packets.poll(100, TimeUnit.MILLISECONDS);
            if (p != null && p.get("type").getAsInt() == type) {
                return p;
            }
        }
        throw new AssertionError("no packet of type " + type + " for " + uid);
    }

    /** The next data packet of this user type (10 s at most). */
    JsonObject nextData(int typeu) throws InterruptedException {
        JsonObject p = pollData(typeu, 10_000);
        if (p == null) {
            throw new AssertionError("no data of typeu " + typeu + " for " + uid);
        }
        return p;
    }

    /** The next data packet of this user type within millis, or null. */
    JsonObject pollData(int typeu, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            JsonObject p = packets.poll(50, TimeUnit.MILLISECONDS);
            // Only type 2 packets with the given typeu count. For example, pollData(3, 300)
            // returns null if no friend chat arrives within 300 ms, and it consumes any other
            // packets it sees along the way.
            if (p != null && p.get("type").getAsInt() == 2 && p.get("typeu").getAsInt() == typeu) {
                return p;
            }
        }
        return null;
    }

    /**
     * Synchronized because the test thread and the answer threads share one output stream. The
     * trailing newline is the only framing between packets.
     */
    synchronized void send(int type, String dataContent, String to, boolean qos, String fp, int typeu) throws IOException {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("type", type);
        p.put("dataContent", dataContent);
        p.put("from", uid);
        p.put("to", to);
        p.put("fp", fp);
        p.put("QoS", qos);
        p.put("typeu", typeu);
        out.write((GSON.toJson(p) + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private void read() {
        // readLine returns null once the server closes the stream, which ends the loop; closing
        // the socket from this side ends it through the caught IOException.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                JsonObject p = JsonParser.parseString(line).getAsJsonObject();
                // The answer is scheduled before the packet is queued. It goes only to type 2
                // packets with QoS set, and only while ackData is true, so a test can clear
                // ackData to leave messages unanswered.
                if (ackData && p.get("type").getAsInt() == 2 && p.get("QoS").getAsBoolean()) {
                    answerLater(p.get("fp").getAsString(), p.get("from").getAsString());
                }
                packets.add(p);
            }
        } catch (IOException ignored) {
            // closed
        }
    }

    /**
     * Answers a packet's QoS after a while, as a phone on a network does: the app files its
     * outgoing message only once the send has returned, so an answer that comes back at once
     * (loopback, no network in between) would find nothing to mark.
     */
    private void answerLater(String fp, String to) {
        // Each answer gets its own short-lived daemon thread, so the delay never holds up the
        // reader.
        Thread t = new Thread(() -> {
            try {
                Thread.sleep(ANSWER_DELAY_MS);
                // The answer is a type 4 packet whose dataContent is the original fingerprint,
                // sent back to the original sender without QoS.
                send(4, fp, to, false, null, -1);
            } catch (InterruptedException | IOException ignored) {
                // closed
            }
        });
        t.setDaemon(true);
        t.start();
    }

    @Override
    public void close() throws IOException {
        // Closing the socket ends the reader; any answer still waiting then fails its send and is
        // silently dropped.
        socket.close();
    }
}
