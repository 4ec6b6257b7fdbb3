// Stand-in for the licence server (www.license-host.example): NOT the real server.
// It answers /checkout/check_transaction.php and /checkout/check_adjustment.php in the server's JSON form,
// and it always refuses: no transaction is ever "completed" and none carries an installation id.
// Run: java stubs/LicenseServer.java [port]   (port 0 takes a free port; the port is printed on the first line)
// Point Blunder Base at it with -Dblunderbase.licenseserver=http://localhost:<port>

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LicenseServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/checkout/check_transaction.php",
                exchange -> answer(exchange, "{\"data\": {\"status\": \"refused\", \"custom_data\": null}}"));
        server.createContext("/checkout/check_adjustment.php", exchange -> answer(exchange, "{\"data\": []}"));
        server.start();
        System.out.println(server.getAddress().getPort());
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
