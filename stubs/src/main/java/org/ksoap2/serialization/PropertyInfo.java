/*
 * Stand-in replacement of the ksoap2 library, written for this project: only the members the app
 * calls. One named property of a SoapObject or a KvmSerializable.
 */
package org.ksoap2.serialization;

public class PropertyInfo {

	public static final Class INTEGER_CLASS = Integer.class;
	public static final Class STRING_CLASS = String.class;

	public String name;
	public Object type;
	protected Object value;

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public void setType(Object type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}
}
