/*
 * A ksoap2 array type that serializes a list of integers as repeated "item" elements, each typed
 * as an integer, and is filled by copying an ArrayList through setProperty.
 */
package com.zalneno.inshian.model.order;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class VDCLabelForVideo  extends Vector<Integer> implements KvmSerializable,Serializable{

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
		info.type = PropertyInfo.INTEGER_CLASS;
	}

	/**
	 * Appends whatever the index is, so each call grows the list by one; a value that is not an
	 * Integer throws ClassCastException.
	 */
	@Override
	public void setProperty(int index, Object value) {
		add((Integer)value);
	}
	
	@SuppressWarnings("unchecked")
	public VDCLabelForVideo(Object list){
		for(int i=0;i<((ArrayList)list).size();i++){
			setProperty(i,((ArrayList)list).get(i));
		}
	}

}
