/*
 * Stand-in for the health follow-up server, which can't be had here. It answers the protocol's
 * OperType 0x01 alone: it registers the resident of the request, one record per CardID where one
 * is given, and answers its FamilyID and ResidentID. Any other OperType gets an ErrMsg.
 * Start: java stubs/net/dalrivan/server/ResidentServer.java [port]   (default port 18080)
 */
package net.dalrivan.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ResidentServer {
    private final Map<String, String[]> residentsByCard = new HashMap<String, String[]>();
    private int residentCount = 0;

    public static HttpServer start(int port) throws IOException {
        final ResidentServer server = new ResidentServer();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", exchange -> server.handle(exchange));
        http.start();
        return http;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("ResidentServer listening on 127.0.0.1:" + port);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String response;
        try {
            response = answer(exchange.getRequestBody().readAllBytes());
        } catch (Exception e) {
            response = error("请求无法解析：" + e.getMessage());
        }
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + response).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(byte[] body) throws Exception {
        Element request = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(body)).getElementsByTagName("Request").item(0);
        if (request == null) {
            return error("缺少Request");
        }
        String operType = request.getAttribute("OperType");
        if (!"0x01".equals(operType)) {
            return error("不支持的操作类型：" + operType);
        }
        String[] ids = register(text(request, "CardID"));
        return "<Body><Response ErrMsg=\"\"><FamilyID>" + ids[0] + "</FamilyID><ResidentID>" + ids[1]
                + "</ResidentID></Response></Body>";
    }

    private synchronized String[] register(String cardId) {
        String[] ids = cardId.isEmpty() ? null : residentsByCard.get(cardId);
        if (ids == null) {
            residentCount++;
            ids = new String[] { String.format("F%08d", residentCount), String.format("R%08d", residentCount) };
            if (!cardId.isEmpty()) {
                residentsByCard.put(cardId, ids);
            }
        }
        return ids;
    }

    private static String text(Element parent, String tagName) {
        NodeList nodes = parent.getElementsByTagName(tagName);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : "";
    }

    private static String error(String message) {
        return "<Body><Response ErrMsg=\"" + message.replace("&", "&amp;").replace("<", "&lt;")
                .replace("\"", "&quot;") + "\"/></Body>";
    }
}
