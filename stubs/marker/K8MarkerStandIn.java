package marker;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the KingMark8 laser marker that K8DesktopDialog reaches over TCP
 * (conf/k8/k8_config.properties {@code k8.remote.host.ip:k8.remote.host.port}), which is not
 * available here. It reads the frames K8Client sends, from '&lt;' to '&gt;', and answers as
 * ReplyService reads them, on one loaded document whose fields start as MARKCOUNT=0, PLANCOUNT=0:
 * {@code <Ttext>} is echoed; {@code <Rmark>} answers {@code <Rmark,field,value>} for each field;
 * {@code <Dfield,value>} sets the field (the counts take whole numbers only) and answers the frame;
 * {@code <X>} starts marking, one mark a second counted in MARKCOUNT until PLANCOUNT when that is
 * above 0, {@code <P>} stops it, each answered with the frame; anything else is answered
 * {@code <Emessage>}.
 * <p>
 * Start: {@code mvn -q compile exec:java -Dexec.mainClass=marker.K8MarkerStandIn [-Dexec.args="port"]}
 * (default port 2001).
 */
public class K8MarkerStandIn {

    private final Map<String, String> document = new LinkedHashMap<>();
    private final ScheduledExecutorService marker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "k8-marking");
        t.setDaemon(true);
        return t;
    });
    private boolean marking;

    public K8MarkerStandIn() {
        document.put("MARKCOUNT", "0");
        document.put("PLANCOUNT", "0");
        marker.scheduleAtFixedRate(this::mark, 1, 1, TimeUnit.SECONDS);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 2001;
        K8MarkerStandIn standIn = new K8MarkerStandIn();
        try (ServerSocket server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress())) {
            System.out.println("KingMark8 marker stand-in on " + server.getLocalSocketAddress());
            while (true) {
                Socket client = server.accept();
                Thread t = new Thread(() -> standIn.serve(client), "k8-client");
                t.setDaemon(true);
                t.start();
            }
        }
    }

    private void serve(Socket client) {
        try (client; Reader in = new InputStreamReader(client.getInputStream(), StandardCharsets.US_ASCII)) {
            OutputStream out = client.getOutputStream();
            StringBuilder frame = null;
            for (int c = in.read(); c >= 0; c = in.read()) {
                if (c == '<') {
                    frame = new StringBuilder();
                } else if (c == '>' && frame != null) {
                    out.write(answer(frame.toString()).getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    frame = null;
                } else if (frame != null) {
                    frame.append((char) c);
                }
            }
        } catch (IOException e) {
            System.out.println("connection closed: " + e.getMessage());
        }
    }

    private synchronized String answer(String frame) {
        String command = frame.isEmpty() ? "" : frame.substring(0, 1);
        String body = frame.isEmpty() ? "" : frame.substring(1);
        switch (command) {
            case "T":
                return "<T" + body + ">";
            case "R": {
                StringBuilder frames = new StringBuilder();
                document.forEach((field, value) -> frames.append("<R").append(body).append(',').append(field).append(',').append(value).append('>'));
                return frames.toString();
            }
            case "D": {
                int comma = body.indexOf(',');
                if (comma < 0) {
                    return "<Eno value for " + body + ">";
                }
                String field = body.substring(0, comma).trim();
                String value = body.substring(comma + 1).trim();
                if ((field.equals("MARKCOUNT") || field.equals("PLANCOUNT")) && !value.matches("\\d+")) {
                    return "<E" + field + " takes a whole number>";
                }
                document.put(field, value);
                return "<D" + field + "," + value + ">";
            }
            case "X":
                marking = true;
                return "<X>";
            case "P":
                marking = false;
                return "<P>";
            default:
                return "<Eunknown command " + command + body + ">";
        }
    }

    private synchronized void mark() {
        long count = Long.parseLong(document.get("MARKCOUNT"));
        long plan = Long.parseLong(document.get("PLANCOUNT"));
        if (marking && (plan <= 0 || count < plan)) {
            document.put("MARKCOUNT", String.valueOf(count + 1));
        }
    }
}
