/*
 * A ksoap2 array of video material entries, serialized as repeated "item" elements typed
 * VDCOrderVideoMaterial and built by copying an ArrayList through setProperty.
 */
package com.zalneno.inshian.model.order;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class VDCOrderMaterialArray extends Vector<VDCOrderVideoMaterial>
		implements KvmSerializable, Serializable {

	@Override
	public Object getProperty(int index) {
		return get(index);
	}

	@Override
	public int getPropertyCount() {
		return this.size();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		info.name = "item";
		info.type = VDCOrderVideoMaterial.class;
	}

	@Override
	public void setProperty(int index, Object value) {
		add((VDCOrderVideoMaterial) value);
	}

	/**
	 * Copies elements in list order by appending them; the argument must be an ArrayList whose
	 * elements are VDCOrderVideoMaterial, or a ClassCastException is thrown.
	 */
	@SuppressWarnings("unchecked")
	public VDCOrderMaterialArray(Object list) {
		for (int i = 0; i < ((ArrayList) list).size(); i++) {
			setProperty(i, ((ArrayList) list).get(i));
		}
	}

}
