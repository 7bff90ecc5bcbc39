/*
 * Stand-in replacement of the ksoap2 library, written for this project: only the members the app
 * calls. A SOAP structure: named properties in order; a property is a nested SoapObject or a
 * primitive (its text). An empty element reads back as an empty SoapObject named anyType, whose
 * text is "anyType{}".
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

	protected String namespace;
	protected String name;
	final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public SoapObject addProperty(PropertyInfo info) {
		properties.add(info);
		return this;
	}

	public SoapObject addProperty(String name, Object value) {
		PropertyInfo info = new PropertyInfo();
		info.name = name;
		info.value = value;
		info.type = value == null ? null : value.getClass();
		return addProperty(info);
	}

	public int getPropertyCount() {
		return properties.size();
	}

	public Object getProperty(int index) {
		return properties.get(index).value;
	}

	/** Throws a RuntimeException for a name the object does not hold. */
	public Object getProperty(String name) {
		for (PropertyInfo p : properties)
			if (name.equals(p.name))
				return p.value;
		throw new RuntimeException("illegal property: " + name);
	}

	public String getPropertyAsString(String name) {
		return String.valueOf(getProperty(name));
	}

	/** The text of a primitive property, "" for a nested object. */
	public String getPrimitivePropertyAsString(String name) {
		Object value = getProperty(name);
		return value == null || value instanceof SoapObject ? "" : value.toString();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name).append('{');
		for (PropertyInfo p : properties)
			sb.append(p.name).append('=').append(p.value).append("; ");
		return sb.append('}').toString();
	}
}
