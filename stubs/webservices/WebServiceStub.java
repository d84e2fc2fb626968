// Stand-in for the app's web services (www.shop.example, www.corp.example, m.corp.example,
// m.contentsite.example, m.searchservice.example, m.dravelor.com), which can't be reached here.
// It answers their XML feeds and images on 127.0.0.1:80 from the places and QR codes in
// stubs/webservices.xml; stubs/hosts, given as -Djdk.net.hosts.file, points those names here.
// Alone: java -Djava.awt.headless=true -cp target/classes webservices.WebServiceStub
package webservices;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WebServiceStub {
	public static final String DATA_FILE = "stubs/webservices.xml";
	private static final String[] PLACE_TAGS = { "subject", "place", "number", "image" };

	private final Document data;
	private final List<Element> places;
	private final List<Element> qrcodes;

	private WebServiceStub(String dataFile) throws Exception {
		data = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().parse(new File(dataFile));
		places = childElements(data.getDocumentElement(), "place");
		qrcodes = childElements(data.getDocumentElement(), "qrcode");
	}

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? args[0] : DATA_FILE);
		System.out.println("Web service stand-in listening on 127.0.0.1:80");
	}

	/** Starts the server unless one already answers on 127.0.0.1:80. */
	public static synchronized void ensureRunning() throws Exception {
		try (Socket probe = new Socket("127.0.0.1", 80)) {
			return;
		} catch (IOException notRunning) {
			start(DATA_FILE);
		}
	}

	private static void start(String dataFile) throws Exception {
		final WebServiceStub stub = new WebServiceStub(dataFile);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", exchange -> stub.handle(exchange));
		server.start();
	}

	private static List<Element> childElements(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		NodeList nodes = parent.getElementsByTagName(name);
		for (int i = 0; i < nodes.getLength(); i++)
			list.add((Element) nodes.item(i));
		return list;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		byte[] body;
		String type = "text/xml; charset=UTF-8";
		try {
			if (path.endsWith(".png")) {
				body = image(path);
				type = "image/png";
			} else {
				body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<result>" + feed(path, query) + "</result>")
						.getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			body = e.toString().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(500, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private String feed(String path, Map<String, String> q) {
		StringBuilder xml = new StringBuilder();
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (name.equals("app_get_open_qrcode.asp")) {
			for (Element code : qrcodes)
				item(xml, "id", code.getAttribute("id"), "seqno", code.getAttribute("seqno"),
						"title", code.getAttribute("title"), "qrcode", code.getAttribute("qrcode"),
						"url", code.getAttribute("img_url"), "content", code.getAttribute("content"));
		} else if (name.equals("app_get_view.asp")) {
			Element code = qrcode(q);
			if (code != null) {
				for (String attribute : new String[] { "title", "type", "id", "seqno", "qrcode", "content", "DirectURL", "img_url" })
					tag(xml, attribute, code.getAttribute(attribute));
				for (Element link : childElements(code, "link"))
					item(xml, "link_item_text", link.getAttribute("text"), "link_item_content", link.getAttribute("address"));
				for (Element reply : childElements(code, "reply"))
					item(xml, "reply_item_id", reply.getAttribute("writer"), "reply_item_date", reply.getAttribute("date"),
							"reply_item_comment", reply.getAttribute("comment"));
			}
		} else if (name.equals("app_set_reply.asp")) {
			Element code = qrcode(q);
			if (code != null) {
				Element reply = data.createElement("reply");
				reply.setAttribute("writer", q.getOrDefault("name", ""));
				reply.setAttribute("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
				reply.setAttribute("comment", q.getOrDefault("comment", ""));
				code.appendChild(reply);
				tag(xml, "result", "OK");
			}
		} else if (name.equals("app_get_search_list2.asp")) {
			for (Element place : places)
				if (matches(place, q.get("kw")))
					placeItem(xml, place, PLACE_TAGS);
		} else if (name.equals("app_get_theme_list.asp") || name.equals("app_get_goods_list.asp")) {
			String kind = name.equals("app_get_theme_list.asp") ? "theme" : "goods";
			for (Element place : places)
				if (place.getAttribute("kind").equals(kind))
					placeItem(xml, place, PLACE_TAGS);
		} else if (name.equals("app_get_search_all_list_new.asp") || name.equals("app_get_search_all_list.asp")) {
			for (Element place : places)
				if (matches(place, q.get("kw")))
					placeItem(xml, place, new String[] { "subject", "place", "number", "image", "point_item", "type",
							"busiType", "thema", "upso", "detailUrl", "latitude", "longitude", "tel" });
		} else if (name.equals("app_get_search_list.asp")) {
			for (Element place : places)
				if (place.getAttribute("area").equals(q.get("area")) && place.getAttribute("sub_area").equals(q.get("sub_area"))
						&& place.getAttribute("cat").equals(q.get("cat")))
					placeItem(xml, place, new String[] { "subject", "place", "number", "image", "point_item" });
		} else if (name.equals("app_get_detail_view1_list.asp")) {
			for (Element place : places)
				if (place.getAttribute("number").equals(q.get("num"))) {
					List<Element> pictures = childElements(place, "picture");
					for (int i = 0; i < pictures.size(); i++)
						item(xml, "subject", pictures.get(i).getAttribute("subject"), "content", pictures.get(i).getAttribute("content"),
								"info_num", String.valueOf(i + 1), "image", pictures.get(i).getAttribute("image"));
				}
		}
		return xml.toString();
	}

	private Element qrcode(Map<String, String> q) {
		for (Element code : qrcodes)
			if (code.getAttribute("id").equals(q.get("id")) && code.getAttribute("qrcode").equals(q.get("qrcode")))
				return code;
		return null;
	}

	private static boolean matches(Element place, String keyword) {
		return keyword != null && keyword.length() > 0
				&& (place.getAttribute("subject").contains(keyword) || place.getAttribute("place").contains(keyword));
	}

	/** One place as an item; the search feeds' extra tags are worked out from its data. */
	private static void placeItem(StringBuilder xml, Element place, String[] tags) {
		xml.append("<item>");
		for (String tag : tags) {
			String value;
			if (tag.equals("busiType"))
				value = place.getAttribute("type").equals("C") ? "" : place.getAttribute("type");
			else if (tag.equals("thema"))
				value = place.getAttribute("kind");
			else if (tag.equals("upso"))
				value = place.getAttribute("type").equals("C") ? "" : place.getAttribute("subject");
			else if (tag.equals("detailUrl"))
				value = "http://m.contentsite.example/detail_view_mobileweb.asp?num=" + place.getAttribute("number");
			else
				value = place.getAttribute(tag);
			tag(xml, tag, value);
		}
		xml.append("</item>");
	}

	private static void item(StringBuilder xml, String... tagsAndValues) {
		xml.append("<item>");
		for (int i = 0; i < tagsAndValues.length; i += 2)
			tag(xml, tagsAndValues[i], tagsAndValues[i + 1]);
		xml.append("</item>");
	}

	private static void tag(StringBuilder xml, String name, String value) {
		xml.append('<').append(name).append('>')
				.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
				.append("</").append(name).append('>');
	}

	private static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery == null)
			return query;
		for (String pair : rawQuery.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0)
				query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
		}
		return query;
	}

	/** A small solid picture whose colour follows its address, so pictures tell apart. */
	private static byte[] image(String path) throws IOException {
		BufferedImage picture = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((path.hashCode() & 0xFF) / 255f, 0.55f, 0.85f);
		for (int x = 0; x < 120; x++)
			for (int y = 0; y < 90; y++)
				picture.setRGB(x, y, rgb);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(picture, "png", png);
		return png.toByteArray();
	}
}
