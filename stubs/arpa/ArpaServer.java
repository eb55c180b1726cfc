// Stands in for the regional air-quality web service: answers POST /stations from a data file, on localhost.
package arpa;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class ArpaServer {

    private final HttpServer server;
    private final JsonObject days;

    private ArpaServer(HttpServer server, JsonObject days) {
        this.server = server;
        this.days = days;
    }

    /**
     * dataFile is a JSON object: "yyyy-MM-dd" -> array of that day's stations, in the service's form.
     */
    public static ArpaServer start(File dataFile) throws IOException {
        JsonObject days;
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            days = new JsonParser().parse(reader).getAsJsonObject();
        }
        ArpaServer arpaServer = new ArpaServer(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0), days);
        arpaServer.server.createContext("/stations", arpaServer::answerStations);
        arpaServer.server.start();
        return arpaServer;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Body {"pIdSens1":104,"pData":"yyyy-MM-dd","pIdSens2":117}: answers that day's stations whose
     * IdSensore is one of the two; an unknown day gives [].
     */
    private void answerStations(HttpExchange exchange) throws IOException {
        JsonObject request;
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            request = new JsonParser().parse(reader).getAsJsonObject();
        }
        int sensor1 = request.get("pIdSens1").getAsInt();
        int sensor2 = request.get("pIdSens2").getAsInt();
        JsonElement day = days.get(request.get("pData").getAsString());

        JsonArray answer = new JsonArray();
        if (day != null) {
            for (JsonElement station : day.getAsJsonArray()) {
                int sensor = station.getAsJsonObject().get("IdSensore").getAsInt();
                if (sensor == sensor1 || sensor == sensor2)
                    answer.add(station);
            }
        }

        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        ArpaServer arpaServer = start(new File(args.length > 0 ? args[0] : "stubs/data/arpa.json"));
        System.out.println(arpaServer.url());
    }
}
