/*
 * Holds a session record exchanged with a SOAP service through ksoap2. One constructor fills it
 * from a SoapObject response by property name, and the KvmSerializable methods expose the same
 * five fields by index, so ksoap2 can write the object out or fill it in. Indices 0 to 4 must line
 * up across getProperty, getPropertyInfo and setProperty, because ksoap2 pairs each value with its
 * name and type by index.
 */
package com.zalneno.inshian.model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class VDCSession implements KvmSerializable {
	int nSessionID;
	int nCustomerID;
	String szKey;
	String szBucketName;
	String szRootDir;

	public VDCSession() {
	}

	public VDCSession(int nSessionID, int nCustomerID, String szKey,
			String szBucketName, String szRootDir) {

		super();
		this.nSessionID = nSessionID;
		this.nCustomerID = nCustomerID;
		this.szKey = szKey;
		this.szBucketName = szBucketName;
		this.szRootDir = szRootDir;
	}

	/**
	 * Reads each field by its name. The two ids go through Integer.valueOf, so text that is not a
	 * decimal integer throws NumberFormatException and no object is built.
	 */
	public VDCSession(SoapObject soap) {
		this.nSessionID = Integer.valueOf(soap.getPropertyAsString("nSessionID"));
		this.nCustomerID = Integer.valueOf(soap.getPropertyAsString("nCustomerID"));
		this.szKey = soap.getPropertyAsString("szKey");
		this.szBucketName = soap.getPropertyAsString("szBucketName");
		this.szRootDir = soap.getPropertyAsString("szRootDir");
	}

	@Override
	public Object getProperty(int index) {
		Object obj = null;
		switch (index) {
		case 0:
			obj = this.nSessionID;
			break;
		case 1:
			obj = this.nCustomerID;
			break;
		case 2:
			obj = this.szKey;
			break;
		case 3:
			obj = this.szBucketName;
			break;
		case 4:
			obj = this.szRootDir;
			break;
		}
		return obj;
	}

	/**
	 * Must equal the number of cases handled in the switches; ksoap2 asks for indices from 0 up to
	 * this count minus one.
	 */
	@Override
	public int getPropertyCount() {
		return 5;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "nSessionID";
			break;
		case 1:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "nCustomerID";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "szKey";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "szBucketName";
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "szRootDir";
			break;
		}
	}

	/**
	 * Numeric slots parse value.toString(), so an Integer 7 and the string "7" both give 7. A null
	 * value throws NullPointerException, and an index outside 0 to 4 changes nothing.
	 */
	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			this.nSessionID = Integer.parseInt(value.toString());
			break;
		case 1:
			this.nCustomerID = Integer.parseInt(value.toString());
			break;
		case 2:
			this.szKey = value.toString();
			break;
		case 3:
			this.szBucketName = value.toString();
			break;
		case 4:
			this.szRootDir = value.toString();
			break;
		}
	}

	public int getnSessionID() {
		return nSessionID;
	}

	public int getnCustomerID() {
		return nCustomerID;
	}

	public String getSzKey() {
		return szKey;
	}

	public String getSzBucketName() {
		return szBucketName;
	}

	public String getSzRootDir() {
		return szRootDir;
	}

}
