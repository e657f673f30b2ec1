// Stand-in for the ad-data server that AnnunciUtilita.AnunciosTask asks (it can't be had here):
// GET /adz.php?pkg=P answers 200 with the JSON kept for package P in the data file, else 404.
// It listens on loopback only.
package adz;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class ServerAdz {

    public static final Path DATI = Path.of("stubs/adz/adz.json");

    /** Starts the server on a free loopback port; returns the URL that asks it for package pkg. */
    public static String avvia(Path dati, String pkg) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/adz.php", scambio -> {
            String query = scambio.getRequestURI().getQuery();
            String richiesto = query != null && query.startsWith("pkg=") ? query.substring(4) : "";
            JSONObject tutti;
            try {
                tutti = new JSONObject(Files.readString(dati));
            } catch (Exception e) {
                throw new IOException(e);
            }
            JSONObject voce = tutti.optJSONObject(richiesto);
            byte[] corpo = voce == null ? new byte[0] : voce.toString().getBytes(StandardCharsets.UTF_8);
            scambio.sendResponseHeaders(voce == null ? 404 : 200, voce == null ? -1 : corpo.length);
            try (OutputStream out = scambio.getResponseBody()) {
                out.write(corpo);
            }
        });
        server.setExecutor(null);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/adz.php?pkg=" + pkg;
    }
}
