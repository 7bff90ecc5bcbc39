/*
 * Stand-in replacement of the ksoap2 library, written for this project: only the members the app
 * calls. A SOAP 1.1 envelope: writes the request body and reads the answer body with the JDK's
 * own XML parser.
 */
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapEnvelope {

	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public int version;
	public Object bodyIn;
	public Object bodyOut;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	/** The whole request document. */
	public String write() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><v:Envelope xmlns:v=\"")
				.append(ENV).append("\"><v:Body>");
		writeBody(sb);
		return sb.append("</v:Body></v:Envelope>").toString();
	}

	protected void writeBody(StringBuilder sb) {
	}

	/** Reads an answer document into bodyIn; a SOAP fault or a document without a body throws. */
	public void parse(InputStream in) throws IOException {
		Element root;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			root = f.newDocumentBuilder().parse(in).getDocumentElement();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("bad SOAP answer", e);
		}
		Element body = null;
		for (Element e = firstElement(root); e != null; e = nextElement(e))
			if ("Body".equals(localName(e)))
				body = e;
		Element first = body == null ? null : firstElement(body);
		if (first == null)
			throw new IOException("SOAP answer without body");
		if ("Fault".equals(localName(first))) {
			String text = first.getTextContent();
			for (Element e = firstElement(first); e != null; e = nextElement(e))
				if ("faultstring".equals(localName(e)))
					text = e.getTextContent();
			throw new IOException("SOAP fault: " + text);
		}
		bodyIn = readBody(first);
	}

	protected Object readBody(Element body) {
		return body;
	}

	protected static String localName(Node n) {
		String s = n.getLocalName();
		return s != null ? s : n.getNodeName().substring(n.getNodeName().indexOf(':') + 1);
	}

	protected static Element firstElement(Node parent) {
		Node n = parent.getFirstChild();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE)
			n = n.getNextSibling();
		return (Element) n;
	}

	protected static Element nextElement(Node prev) {
		Node n = prev.getNextSibling();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE)
			n = n.getNextSibling();
		return (Element) n;
	}

	protected static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
