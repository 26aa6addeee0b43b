/*
 * Keeps one shared TCP connection to a marking device. connect opens a socket and starts a daemon
 * reader thread, and send writes frames straight to that socket. The reader splits incoming
 * characters into frames, parses each frame once and passes it to every listener. If the reader
 * stops without disconnect having been called, it either reports DISCONNECTED or retries as the
 * options say. The socket field and the closing flag are shared between caller threads and the
 * reader; connect, disconnect and each retry step lock the instance.
 */
package com.bellerel.desktop.k8.client;

import com.bellerel.desktop.k8.reply.ReplyService;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The TCP connection to the KingMark8 laser marker. Frames go out as they are; what comes back is
 * cut into frames from '&lt;' to '&gt;', each handed to the listeners with its parsed reply. A
 * lost connection is opened again when the options allow it.
 */
public final class K8Client {

    private static final Logger logger = LoggerFactory.getLogger(K8Client.class);

    public enum ConnectionState {
        DISCONNECTED, CONNECTING, CONNECTED, RECONNECTING
    }

    public interface ClientListener {

        void onFrame(String frame, ReplyService.Reply reply);

        void onStateChange(ConnectionState newState);
    }

    /**
     * Where and how to connect; built with ConnectionOptionsBuilder.
     */
    public static final class ConnectionOptions {

        private String host = "127.0.0.1";
        private int port = 2001;
        /**
         * Defaults to 0, which setSoTimeout treats as no timeout, so reads block until data
         * arrives or the socket closes.
         */
        private int readTimeout;
        private int connectTimeout = 15000;
        private Charset charset = StandardCharsets.US_ASCII;
        private boolean autoReconnect;
        /**
         * With the defaults (autoReconnect false, 0 attempts), a lost connection is not retried.
         * If autoReconnect is true but this is 0, DISCONNECTED is reported at once.
         */
        private int maxReconnectAttempts;
        private long reconnectDelayMs = 1000L;

        private ConnectionOptions() {
        }
    }

    public static final class ConnectionOptionsBuilder {

        private final ConnectionOptions options = new ConnectionOptions();

        private ConnectionOptionsBuilder() {
        }

        public static ConnectionOptionsBuilder create() {
            return new ConnectionOptionsBuilder();
        }

        public ConnectionOptionsBuilder host(String host) {
            options.host = host;
            return this;
        }

        public ConnectionOptionsBuilder port(int port) {
            options.port = port;
            return this;
        }

        /**
         * Milliseconds a read waits before it looks whether the connection was closed.
         */
        public ConnectionOptionsBuilder readTimeout(int readTimeout) {
            options.readTimeout = readTimeout;
            return this;
        }

        public ConnectionOptionsBuilder connectTimeout(int connectTimeout) {
            options.connectTimeout = connectTimeout;
            return this;
        }

        public ConnectionOptionsBuilder charset(Charset charset) {
            options.charset = charset;
            return this;
        }

        public ConnectionOptionsBuilder autoReconnect(boolean autoReconnect) {
            options.autoReconnect = autoReconnect;
            return this;
        }

        public ConnectionOptionsBuilder maxReconnectAttempts(int maxReconnectAttempts) {
            options.maxReconnectAttempts = maxReconnectAttempts;
            return this;
        }

        public ConnectionOptionsBuilder reconnectDelayMs(long reconnectDelayMs) {
            options.reconnectDelayMs = reconnectDelayMs;
            return this;
        }

        /**
         * Returns the builder's own options object, not a copy.
         */
        public ConnectionOptions build() {
            return options;
        }
    }

    private static K8Client instance;

    private final List<ClientListener> listeners = new CopyOnWriteArrayList<>();
    private volatile ConnectionOptions options = new ConnectionOptions();
    private volatile Socket socket;
    /** Set by disconnect, so a closed connection is not opened again. */
    private volatile boolean closing;

    private K8Client() {
    }

    public static synchronized K8Client getInstance() {
        if (instance == null) {
            instance = new K8Client();
        }
        return instance;
    }

    /**
     * Taken at the next connect.
     */
    public void configure(ConnectionOptions options) {
        // open copies this reference once, so a running reader, including its retries, keeps the
        // options it was started with.
        this.options = options;
    }

    public void addListener(ClientListener listener) {
        listeners.add(listener);
    }

    /**
     * Opens the connection (a connection already open is closed first) and starts reading.
     */
    public synchronized void connect() throws IOException {
        // Closing the old socket with closing set makes its reader stop without retrying; closing
        // is then cleared for the new connection.
        disconnect();
        closing = false;
        changeState(ConnectionState.CONNECTING);
        try {
            open();
        } catch (IOException e) {
            changeState(ConnectionState.DISCONNECTED);
            // socket is still null here, because open assigns it only after the connect call
            // succeeds.
            throw e;
        }
    }

    public synchronized void disconnect() {
        closing = true;
        // Clearing the field before close makes the old reader see that its socket is no longer
        // current. DISCONNECTED is reported only if a socket existed.
        Socket current = socket;
        socket = null;
        if (current != null) {
            try {
                current.close();
            } catch (IOException e) {
                logger.debug("K8Client | disconnect | {}", e.getMessage());
            }
            changeState(ConnectionState.DISCONNECTED);
        }
    }

    /**
     * @throws SocketException when not connected
     */
    public void send(String frame) throws IOException {
        // Local copy, because disconnect or the reader may null the field at any time.
        Socket current = socket;
        if (current == null || current.isClosed()) {
            throw new SocketException("Not connected to the marker");
        }
        // Locking the socket keeps frames from concurrent senders from interleaving their bytes.
        synchronized (current) {
            OutputStream out = current.getOutputStream();
            // Encodes with the charset of the currently configured options.
            out.write(frame.getBytes(options.charset));
            out.flush();
        }
        logger.info("K8Client | send | {}", frame);
    }

    private void open() throws IOException {
        ConnectionOptions opts = options;
        Socket newSocket = new Socket();
        newSocket.connect(new InetSocketAddress(opts.host, opts.port), opts.connectTimeout);
        newSocket.setSoTimeout(opts.readTimeout);
        socket = newSocket;
        changeState(ConnectionState.CONNECTED);
        // The reader receives this exact socket and options, which it later compares against the
        // field and uses for retries.
        Thread reader = new Thread(() -> read(newSocket, opts), "k8-reader");
        reader.setDaemon(true);
        reader.start();
    }

    private void read(Socket current, ConnectionOptions opts) {
        StringBuilder frame = new StringBuilder();
        try (Reader in = new InputStreamReader(current.getInputStream(), opts.charset)) {
            while (true) {
                int c;
                try {
                    c = in.read();
                } catch (SocketTimeoutException e) {
                    // No data arrived within readTimeout; a partly read frame is kept and reading
                    // goes on.
                    continue;
                }
                if (c < 0) {
                    break;
                }
                // Trace of "x<A1>y<B": 'x' is dropped because no frame is open, '<' starts a
                // frame, "<A1>" is delivered at '>', 'y' is dropped, and "<B" waits for its '>'. A
                // second '<' discards a partial frame, and a stray '>' is ignored.
                if (c == '<') {
                    frame.setLength(0);
                }
                if (frame.length() > 0 || c == '<') {
                    frame.append((char) c);
                }
                if (c == '>' && frame.length() > 0) {
                    deliver(frame.toString());
                    frame.setLength(0);
                }
            }
        } catch (IOException e) {
            // Closing the socket from another thread ends a blocked read here as well.
            logger.warn("K8Client | read | {}", e.getMessage());
        }
        // Retries only if this reader's socket is still current and disconnect has not been
        // called.
        if (socket == current && !closing) {
            socket = null;
            reconnect(opts);
        }
    }

    private void reconnect(ConnectionOptions opts) {
        if (!opts.autoReconnect) {
            changeState(ConnectionState.DISCONNECTED);
            return;
        }
        // Each attempt first waits reconnectDelayMs; with 3 attempts and 1000 ms, that is up to
        // three tries about a second apart before DISCONNECTED.
        for (int attempt = 1; attempt <= opts.maxReconnectAttempts && !closing; attempt++) {
            changeState(ConnectionState.RECONNECTING);
            try {
                Thread.sleep(opts.reconnectDelayMs);
                synchronized (this) {
                    if (closing) {
                        break;
                    }
                    // A connect call already opened a new socket, so this loop ends without
                    // reporting a state.
                    if (socket != null) {
                        return;
                    }
                    open();
                }
                // A successful open started a new reader thread, so this one ends here.
                return;
            } catch (IOException e) {
                logger.warn("K8Client | reconnect | attempt {} failed: {}", attempt, e.getMessage());
            } catch (InterruptedException e) {
                // Restores the interrupt flag that sleep cleared.
                Thread.currentThread().interrupt();
                break;
            }
        }
        changeState(ConnectionState.DISCONNECTED);
    }

    private void deliver(String frame) {
        // The frame is parsed once, and every listener gets the same reply object.
        ReplyService.Reply reply = ReplyService.getInstance().parse(frame);
        for (ClientListener listener : listeners) {
            try {
                listener.onFrame(frame, reply);
            } catch (RuntimeException e) {
                // A failing listener is only logged, so the others still get the frame and the
                // reader thread keeps running.
                logger.error("K8Client | deliver | listener failed: {}", e.getMessage(), e);
            }
        }
    }

    private void changeState(ConnectionState state) {
        for (ClientListener listener : listeners) {
            try {
                // Runs on whichever thread changed the state, either a caller or the reader.
                listener.onStateChange(state);
            } catch (RuntimeException e) {
                logger.error("K8Client | changeState | listener failed: {}", e.getMessage(), e);
            }
        }
    }
}
