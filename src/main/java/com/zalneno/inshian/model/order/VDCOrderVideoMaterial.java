/*
 * One video material entry of an order, holding an ID, a URL and an index, exposed to ksoap2 as
 * three properties. getProperty, getPropertyInfo and setProperty share one index order (0 ID, 1
 * URL, 2 index). A change to one switch must be matched in the others and in getPropertyCount.
 */
package com.zalneno.inshian.model.order;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class VDCOrderVideoMaterial extends BaseObject implements KvmSerializable ,Serializable {
	int nOrderVideoMaterialID;
	String szUrl;
	int nIndex;
	
	
	public VDCOrderVideoMaterial(int nOrderVideoMaterialID, String szUrl,
			int nIndex) {
		super();
		this.nOrderVideoMaterialID = nOrderVideoMaterialID;
		this.szUrl = szUrl;
		this.nIndex = nIndex;
	}
	@Override
	public String toString() {
		return "VDCOrderVideoMaterial [nOrderVideoMaterialID="
				+ nOrderVideoMaterialID + ", szUrl=" + szUrl + ", nIndex="
				+ nIndex + "]";
	}
	public int getnOrderVideoMaterialID() {
		return nOrderVideoMaterialID;
	}
	public void setnOrderVideoMaterialID(int nOrderVideoMaterialID) {
		this.nOrderVideoMaterialID = nOrderVideoMaterialID;
	}
	public String getSzUrl() {
		return szUrl;
	}
	public void setSzUrl(String szUrl) {
		this.szUrl = szUrl;
	}
	public int getnIndex() {
		return nIndex;
	}
	public void setnIndex(int nIndex) {
		this.nIndex = nIndex;
	}
	
	@Override
	public Object getProperty(int index) {
		// Any index outside 0 to 2 falls through to the default case and returns null.
		Object o = null;
		switch (index) {
		case 0:
			o = nOrderVideoMaterialID;
			break;
		case 1:
			o = szUrl;
			break;
		case 2:
			o = nIndex;
			break;
		default:
			break;
		}

		return o;
	}

	@Override
	public int getPropertyCount() {
		return 3;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "nOrderVideoMaterialID";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "szUrl";
			break;
		case 2:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "nIndex";
			break;
		default:
			break;
		}
	}

	/**
	 * Values go through toString, so an Integer 5 and the string "5" both set 5. A null value
	 * throws NullPointerException, and non-numeric text for index 0 or 2 throws
	 * NumberFormatException. Unknown indexes change nothing.
	 */
	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			this.nOrderVideoMaterialID = Integer.parseInt(value.toString());
			break;
		case 1:
			this.szUrl = value.toString();
			break;
		case 2:
			this.nIndex = Integer.parseInt(value.toString());
			break;

		default:
			break;
		}

	}

	
}
