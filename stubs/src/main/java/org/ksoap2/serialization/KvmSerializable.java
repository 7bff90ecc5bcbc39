/*
 * Stand-in replacement of the ksoap2 library, written for this project: only the members the app
 * calls. A value written as a nested element, one child per property index.
 */
package org.ksoap2.serialization;

import java.util.Hashtable;

public interface KvmSerializable {

	Object getProperty(int index);

	int getPropertyCount();

	void setProperty(int index, Object value);

	/** Fills info.name (the child element's name) and info.type for that index. */
	void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
