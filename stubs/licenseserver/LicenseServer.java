/*
 * Stand-in for the vendor's licence server (http://www.vendor.example/cgi-bin/license-server.cgi).
 * It is not the real server: it answers every request with a refusal in the protocol that
 * com.allavo.util.LicenseClient reads, so no licence is ever issued. It listens on the loopback
 * only; stubs/hosts points the vendor's host name at this machine.
 */
package licenseserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LicenseServer
{
    /** The refusal that every request gets. */
    public static final String REFUSAL = "ERROR: licence requests are refused\n";

    /** Each request received: its method, query and body. */
    public static final List<String> REQUESTS = new CopyOnWriteArrayList<String>();

    private static HttpServer server;

    /** Starts the stand-in on the loopback, port 80, unless one already listens there. */
    public static synchronized void start() throws IOException
    {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        } catch (BindException e) {
            return;
        }
        server.createContext("/cgi-bin/license-server.cgi", LicenseServer::refuse);
        server.start();
    }

    private static void refuse(HttpExchange exchange) throws IOException
    {
        InputStream in = exchange.getRequestBody();
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        REQUESTS.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + "\n" + body);
        byte[] reply = REFUSAL.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    public static void main(String[] args) throws IOException
    {
        start();
        System.out.println("Licence server stand-in listening on 127.0.0.1:80");
    }
}
