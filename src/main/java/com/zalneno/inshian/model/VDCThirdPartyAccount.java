/*
 * Carries an account from an outside provider, with credentials, profile text and two integer
 * codes, to and from a SOAP service through ksoap2. It is built either from explicit values or
 * from a SoapObject read by property name. The KvmSerializable methods expose the same nine fields
 * by index 0 to 8, for ksoap2 to write out or fill in. The plain getters and setters let callers
 * change fields between those steps.
 */
package com.zalneno.inshian.model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class VDCThirdPartyAccount implements KvmSerializable{
	String szAccount;
	String szPwd;
	int nGender;
	String szLocationProvince;
	String szLocationCity;
	String szNickName;
	String szSignature;
	String szAcatar;
	int nThirdPartyType;

	public VDCThirdPartyAccount(String szAccount, String szPwd, int nGender,
			String szLocationProvince, String szLocationCity, String szNickName,
			String szSignature, String szAcatar, int nThirdPartyType) {
		super();
		this.szAccount = szAccount;
		this.szPwd = szPwd;
		this.nGender = nGender;
		this.szLocationProvince = szLocationProvince;
		this.szLocationCity = szLocationCity;
		this.szNickName = szNickName;
		this.szSignature = szSignature;
		this.szAcatar = szAcatar;
		this.nThirdPartyType = nThirdPartyType;
	}

	/**
	 * Pulls each value by its property name, so the order of the reads does not matter. nGender
	 * and nThirdPartyType are parsed with Integer.valueOf: text such as "1" gives 1, while an
	 * empty or non-numeric string throws NumberFormatException and no object is returned.
	 */
	public VDCThirdPartyAccount(SoapObject soap) {
		this.szAccount = soap.getPropertyAsString("szAccount");
		this.szPwd = soap.getPropertyAsString("szPwd");
		this.nGender = Integer.valueOf(soap.getPropertyAsString("nGender"));
		this.szLocationProvince = soap.getPropertyAsString("szLocationProvince");
		this.szLocationCity = soap.getPropertyAsString("szLocationCity");
		this.szNickName = soap.getPropertyAsString("szNickName");
		this.szSignature = soap.getPropertyAsString("szSignature");
		this.szAcatar = soap.getPropertyAsString("szAcatar");	
		this.nThirdPartyType = Integer.valueOf(soap.getPropertyAsString("nThirdPartyType"));
	}

	/**
	 * The index order here, 0 for szAccount through 8 for nThirdPartyType, must match
	 * getPropertyInfo and setProperty. Int fields are returned boxed as Integer, and an index
	 * outside 0 to 8 returns null.
	 */
	@Override
	public Object getProperty(int index) {
		Object obj = null;
		switch (index) {
		case 0:
			obj = this.szAccount;
			break;
		case 1:
			obj = this.szPwd;
			break;
		case 2:
			obj = this.nGender;
			break;
		case 3:
			obj = this.szLocationProvince;
			break;
		case 4:
			obj = this.szLocationCity;
			break;
		case 5:
			obj = this.szNickName;
			break;
		case 6:
			obj = this.szSignature;
			break;
		case 7:
			obj = this.szAcatar;
			break;
		case 8:
			obj = this.nThirdPartyType;
			break;
		}
		return obj;
	}

	@Override
	public int getPropertyCount() {
		return 9;
	}

	/**
	 * Supplies the wire name and ksoap2 type for each index. These names are the same ones the
	 * SoapObject constructor reads. An index outside 0 to 8 leaves info untouched.
	 */
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "szAccount";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "szPwd";
			break;
		case 2:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "nGender";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "szLocationProvince";
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "szLocationCity";
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "szNickName";
			break;
		case 6:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "szSignature";
			break;
		case 7:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "szAcatar";
			break;
		case 8:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "nThirdPartyType";
			break;
		}
	}

	/**
	 * Each case converts through value.toString(), so ksoap2 may pass in either a String or a
	 * boxed number. For index 2 or 8, a value such as "3" becomes 3. Non-numeric text throws
	 * NumberFormatException, and a null value throws NullPointerException before the field
	 * changes.
	 */
	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			this.szAccount = value.toString();
			break;
		case 1:
			this.szPwd = value.toString();
			break;
		case 2:
			this.nGender = Integer.parseInt(value.toString());
			break;
		case 3:
			this.szLocationProvince = value.toString();
			break;
		case 4:
			this.szLocationCity = value.toString();
			break;
		case 5:
			this.szNickName = value.toString();
			break;
		case 6:
			this.szSignature = value.toString();
			break;
		case 7:
			this.szAcatar = value.toString();
			break;
		case 8:
			this.nThirdPartyType = Integer.parseInt(value.toString());
			break;
		}
	}

	public String getSzAccount() {
		return szAccount;
	}

	public void setSzAccount(String szAccount) {
		this.szAccount = szAccount;
	}

	public String getSzPwd() {
		return szPwd;
	}

	public void setSzPwd(String szPwd) {
		this.szPwd = szPwd;
	}

	public int getnGender() {
		return nGender;
	}

	public void setnGender(int nGender) {
		this.nGender = nGender;
	}

	public String getSzLocationProvince() {
		return szLocationProvince;
	}

	public void setSzLocationProvince(String szLocationProvince) {
		this.szLocationProvince = szLocationProvince;
	}

	public String getSzLocationCity() {
		return szLocationCity;
	}

	public void setSzLocationCity(String szLocationCity) {
		this.szLocationCity = szLocationCity;
	}

	public String getSzNickName() {
		return szNickName;
	}

	public void setSzNickName(String szNickName) {
		this.szNickName = szNickName;
	}

	public String getSzSignature() {
		return szSignature;
	}

	public void setSzSignature(String szSignature) {
		this.szSignature = szSignature;
	}

	public String getSzAcatar() {
		return szAcatar;
	}

	public void setSzAcatar(String szAcatar) {
		this.szAcatar = szAcatar;
	}

	public int getnThirdPartyType() {
		return nThirdPartyType;
	}

	public void setnThirdPartyType(int nThirdPartyType) {
		this.nThirdPartyType = nThirdPartyType;
	}

}
