/*
 * Stand-in for AMap's web service (restapi.amap.com), which the chat module asks for a static map
 * picture of a shared place when the place has no preview of its own (sendlocation LocationUtils,
 * getPreviewImageDownloadURL2). An HTTP server on loopback: /v3/staticmap draws a plain map
 * picture (a grid and a marker in the middle) of the asked size and scale, PNG, and keeps the
 * places it was asked for. Tests point AMap's host at it; nothing goes to AMap.
 */
package com.quanelor.stubs.amap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public final class AMapRestServer {
    private final HttpServer http;
    /** The "location" of every static map asked for, in order. */
    public final List<String> staticMapLocations = new CopyOnWriteArrayList<>();

    private AMapRestServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/v3/staticmap", this::staticMap);
    }

    public static AMapRestServer start() throws IOException {
        AMapRestServer server = new AMapRestServer();
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void staticMap(HttpExchange exchange) throws IOException {
        // This stub never reads the key parameter, so a request without a key still gets a map
        // picture, unlike AMap's web service, which refuses calls that carry no valid key.
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        String location = q.get("location");
        int status = 200;
        byte[] body;
        if (location == null || !location.matches("-?[0-9.]+,-?[0-9.]+")) {
            status = 400;
            body = "{\"status\":\"0\",\"info\":\"INVALID_PARAMS\"}".getBytes(StandardCharsets.UTF_8);
        } else {
            staticMapLocations.add(location);
            String[] size = q.getOrDefault("size", "400*400").split("\\*");
            int scale = "2".equals(q.get("scale")) ? 2 : 1;
            int w = Integer.parseInt(size[0]) * scale;
            int h = Integer.parseInt(size[1]) * scale;
            BufferedImage map = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = map.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(new Color(0xF2, 0xEF, 0xE9));
            g.fillRect(0, 0, w, h);
            g.setColor(new Color(0xD0, 0xD0, 0xD0));
            for (int x = 0; x < w; x += 40) {
                g.drawLine(x, 0, x, h);
            }
            for (int y = 0; y < h; y += 40) {
                g.drawLine(0, y, w, y);
            }
            g.setColor(new Color(0x1E, 0x88, 0xE5));
            g.fillOval(w / 2 - 8, h / 2 - 8, 16, 16);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(map, "png", out);
            body = out.toByteArray();
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
