/*
 * Stand-in replacement of the ksoap2 library, written for this project: only the members the app
 * calls. Writes the output SoapObject as the body element (in its namespace, named as the method)
 * with one child element per property: text for plain values, nested elements for SoapObject and
 * KvmSerializable values (by their getPropertyInfo names) and a list's entries as repeated "item".
 * Reads the answer's body element into a SoapObject tree.
 */
package org.ksoap2.serialization;

import java.util.Hashtable;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public boolean implicitTypes;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** Values are written from their own properties, so a mapping needs no record. */
	public void addMapping(String namespace, String name, Class clazz) {
	}

	/** The answer's first property, or null when it has none. */
	public Object getResponse() {
		if (!(bodyIn instanceof SoapObject) || ((SoapObject) bodyIn).getPropertyCount() == 0)
			return null;
		return ((SoapObject) bodyIn).getProperty(0);
	}

	@Override
	protected void writeBody(StringBuilder sb) {
		SoapObject o = (SoapObject) bodyOut;
		sb.append("<n0:").append(o.getName()).append(" xmlns:n0=\"").append(escape(o.getNamespace())).append("\">");
		for (PropertyInfo p : o.properties)
			writeValue(sb, p.name, p.value);
		sb.append("</n0:").append(o.getName()).append('>');
	}

	private static void writeValue(StringBuilder sb, String name, Object value) {
		sb.append('<').append(name).append('>');
		if (value instanceof KvmSerializable) {
			KvmSerializable k = (KvmSerializable) value;
			for (int i = 0; i < k.getPropertyCount(); i++) {
				PropertyInfo info = new PropertyInfo();
				k.getPropertyInfo(i, new Hashtable(), info);
				writeValue(sb, info.name, k.getProperty(i));
			}
		} else if (value instanceof SoapObject) {
			for (PropertyInfo p : ((SoapObject) value).properties)
				writeValue(sb, p.name, p.value);
		} else if (value instanceof List) {
			for (Object item : (List) value)
				writeValue(sb, "item", item);
		} else if (value != null) {
			sb.append(escape(value.toString()));
		}
		sb.append("</").append(name).append('>');
	}

	@Override
	protected Object readBody(Element body) {
		return read(body, localName(body));
	}

	private static SoapObject read(Element e, String name) {
		SoapObject o = new SoapObject(e.getNamespaceURI(), name);
		for (Element c = firstElement(e); c != null; c = nextElement(c)) {
			String text = c.getTextContent();
			if (firstElement(c) != null || text.isEmpty())
				o.addProperty(localName(c), read(c, "anyType"));
			else
				o.addProperty(localName(c), text);
		}
		return o;
	}
}
