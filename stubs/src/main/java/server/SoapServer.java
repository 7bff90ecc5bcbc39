/*
 * Stand-in replacement of the app's SOAP server (urn:ZalnenoDCInterface), written for this
 * project: one com.sun.net.httpserver server on this machine. A POST is a SOAP 1.1 call answered
 * by ServerState; any other request serves a stored object from the folder named by the system
 * property oss.root (<oss.root>/<bucket>/<key>): the host <bucket>.oss-cn-beijing.aliyuncs.com names
 * the bucket, another host has the key looked up in every bucket. The app reaches it through the
 * proxy settings http.proxyHost=127.0.0.1 and http.proxyPort=<port>.
 * Start: java server.SoapServer [port [seed file]] (default port 8080, default seed the classpath's
 * server/seed.txt); tests: SoapServer.start(0, null), port(), state(), stop().
 */
package server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class SoapServer {

	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String OSS_HOST = ".oss-cn-beijing.aliyuncs.com";

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final ServerState state;

	private SoapServer(int port, ServerState state) throws IOException {
		this.state = state;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange x) throws IOException {
				try {
					if ("POST".equals(x.getRequestMethod()))
						soap(x);
					else
						file(x);
				} finally {
					x.close();
				}
			}
		});
		http.setExecutor(pool);
		http.start();
	}

	/** Starts on port (0: any free port) with the seed file, or the classpath's seed when null. */
	public static SoapServer start(int port, String seedFile) throws IOException {
		ServerState state = new ServerState();
		InputStream in = seedFile != null ? new FileInputStream(seedFile)
				: SoapServer.class.getResourceAsStream("/server/seed.txt");
		if (in != null) {
			try {
				state.load(new InputStreamReader(in, "UTF-8"));
			} finally {
				in.close();
			}
		}
		return new SoapServer(port, state);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public ServerState state() {
		return state;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		SoapServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : null);
		System.out.println("SOAP server stand-in listening on 127.0.0.1:" + s.port());
	}

	private void soap(HttpExchange x) throws IOException {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"")
				.append(ENV).append("\" xmlns:ns=\"").append(ServerState.NS).append("\"><SOAP-ENV:Body>");
		El answer = null;
		String fault;
		try {
			El request = parse(x.getRequestBody());
			answer = state.call(request.name, request);
			fault = answer == null ? "unknown method " + request.name : null;
		} catch (Exception e) {
			fault = e.toString();
		}
		if (fault != null)
			sb.append("<SOAP-ENV:Fault><faultcode>SOAP-ENV:Client</faultcode><faultstring>").append(esc(fault))
					.append("</faultstring></SOAP-ENV:Fault>");
		else
			answer.write(sb, "ns:");
		byte[] body = sb.append("</SOAP-ENV:Body></SOAP-ENV:Envelope>").toString().getBytes("UTF-8");
		x.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		x.sendResponseHeaders(fault == null ? 200 : 500, body.length);
		x.getResponseBody().write(body);
	}

	/** The body's first element: the method and its parameters. */
	static El parse(InputStream in) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Element root = f.newDocumentBuilder().parse(in).getDocumentElement();
		for (Element e : elements(root))
			if ("Body".equals(e.getLocalName()) && !elements(e).isEmpty())
				return read(elements(e).get(0));
		throw new IOException("no SOAP body");
	}

	private static El read(Element e) {
		String name = e.getLocalName() != null ? e.getLocalName() : e.getNodeName();
		El el = new El(name.substring(name.indexOf(':') + 1));
		List<Element> kids = elements(e);
		if (kids.isEmpty())
			el.text = e.getTextContent();
		for (Element k : kids)
			el.add(read(k));
		return el;
	}

	private static List<Element> elements(Node parent) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE)
				list.add((Element) n);
		return list;
	}

	private void file(HttpExchange x) throws IOException {
		URI uri = x.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : x.getRequestHeaders().getFirst("Host");
		if (host != null && host.indexOf(':') >= 0)
			host = host.substring(0, host.indexOf(':'));
		String raw = uri.getRawPath() == null ? "" : uri.getRawPath();
		byte[] bytes = raw.getBytes("ISO-8859-1");
		String key = URLDecoder.decode(new String(bytes, "UTF-8").replace("+", "%2B"), "UTF-8");
		key = key.startsWith("/") ? key.substring(1) : key;
		String root = System.getProperty("oss.root");
		File found = null;
		if (root != null && !key.isEmpty()) {
			if (host != null && host.endsWith(OSS_HOST)) {
				found = new File(new File(root, host.substring(0, host.length() - OSS_HOST.length())), key);
			} else {
				File[] buckets = new File(root).listFiles();
				for (int i = 0; buckets != null && i < buckets.length && found == null; i++)
					if (new File(buckets[i], key).isFile())
						found = new File(buckets[i], key);
			}
		}
		if (found == null || !found.isFile()) {
			x.sendResponseHeaders(404, -1);
			return;
		}
		String type = URLConnection.guessContentTypeFromName(found.getName());
		x.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
		if ("HEAD".equals(x.getRequestMethod())) {
			x.sendResponseHeaders(200, -1);
			return;
		}
		x.sendResponseHeaders(200, found.length());
		Files.copy(found.toPath(), x.getResponseBody());
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** One element of a request or an answer: a text value or child elements. */
	public static class El {
		public final String name;
		public String text = "";
		public final List<El> kids = new ArrayList<El>();

		public El(String name) {
			this.name = name;
		}

		public El(String name, String text) {
			this.name = name;
			this.text = text == null ? "" : text;
		}

		public El add(El kid) {
			kids.add(kid);
			return this;
		}

		/** The first child of that name, or null. */
		public El get(String name) {
			for (El k : kids)
				if (k.name.equals(name))
					return k;
			return null;
		}

		/** The text of that child, "" when absent. */
		public String s(String name) {
			El k = get(name);
			return k == null ? "" : k.text;
		}

		public int i(String name) {
			try {
				return Integer.parseInt(s(name).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		void write(StringBuilder sb, String prefix) {
			sb.append('<').append(prefix).append(name).append('>');
			if (kids.isEmpty())
				sb.append(esc(text));
			for (El k : kids)
				k.write(sb, "");
			sb.append("</").append(prefix).append(name).append('>');
		}
	}
}
