/*
 * Describes one caption choice from the server: ID, name, URL, creation time, thumbnail, length,
 * recommendation, model and reference, plus a local selection flag. It is built either field by
 * field or from a SoapObject response, where each value is read by property name and passed
 * through StringUtils.deleteString. The KvmSerializable methods report no properties, so this
 * class only carries data in from the service and sends none back through ksoap2.
 */
package com.zalneno.inshian.model;

import com.zalneno.inshian.utils.StringUtils;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class vpVDCCaption implements KvmSerializable,Serializable{

	int nID;
	String szName;
	String szUrl;
	String szCreateTime;
	String szThumbnail;
	int nLength;
	String szRecommend;
	String szModel;
	String szReference;
	/**
	 * UI state only; the SoapObject constructor always starts it false and never reads it from the
	 * response.
	 */
	boolean isSelected;
	
	/**
	 * Takes every field directly, including the selection flag, so no string cleaning or parsing
	 * happens here.
	 */
	public vpVDCCaption(int nID, String szName, String szUrl,
			String szCreateTime, String szThumbnail, int nLength,
			String szRecommend, String szModel, String szReference,
			boolean isSelected) {
		super();
		this.nID = nID;
		this.szName = szName;
		this.szUrl = szUrl;
		this.szCreateTime = szCreateTime;
		this.szThumbnail = szThumbnail;
		this.nLength = nLength;
		this.szRecommend = szRecommend;
		this.szModel = szModel;
		this.szReference = szReference;
		this.isSelected = isSelected;
	}

	public String getSzReference() {
		return szReference;
	}

	public void setSzReference(String szReference) {
		this.szReference = szReference;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public int getnID() {
		return nID;
	}

	public void setnID(int nID) {
		this.nID = nID;
	}
	
	

	public String getSzName() {
		return szName;
	}

	public void setSzName(String szName) {
		this.szName = szName;
	}

	public String getSzUrl() {
		return szUrl;
	}

	public void setSzUrl(String szUrl) {
		this.szUrl = szUrl;
	}

	public String getSzCreateTime() {
		return szCreateTime;
	}

	public void setSzCreateTime(String szCreateTime) {
		this.szCreateTime = szCreateTime;
	}

	public String getSzThumbnail() {
		return szThumbnail;
	}

	public void setSzThumbnail(String szThumbnail) {
		this.szThumbnail = szThumbnail;
	}

	public int getnLength() {
		return nLength;
	}

	public void setnLength(int nLength) {
		this.nLength = nLength;
	}

	public String getSzRecommend() {
		return szRecommend;
	}

	public void setSzRecommend(String szRecommend) {
		this.szRecommend = szRecommend;
	}

	public String getSzModel() {
		return szModel;
	}

	public void setSzModel(String szModel) {
		this.szModel = szModel;
	}

	/**
	 * Reads nine named properties. The two numeric ones, nID and nLength, go through
	 * Integer.valueOf after cleaning and are unboxed into the int fields, so a cleaned value of
	 * "12" gives 12. A value that is not a plain integer throws NumberFormatException, and no
	 * field after it is set. The selection flag is reset to false.
	 */
	public vpVDCCaption(SoapObject vDCCaption) {
		this.nID=Integer.valueOf(StringUtils.deleteString(vDCCaption.getPropertyAsString("nID")));
		this.szName=StringUtils.deleteString(vDCCaption.getPropertyAsString("szName"));
		this.szUrl=StringUtils.deleteString(vDCCaption.getPropertyAsString("szUrl"));
		this.szCreateTime=StringUtils.deleteString(vDCCaption.getPropertyAsString("szCreateTime"));
		this.szThumbnail=StringUtils.deleteString(vDCCaption.getPropertyAsString("szThumbnail"));
		this.nLength=Integer.valueOf(StringUtils.deleteString(vDCCaption.getPropertyAsString("nLength")));
		this.szRecommend=StringUtils.deleteString(vDCCaption.getPropertyAsString("szRecommend"));
		this.szModel=StringUtils.deleteString(vDCCaption.getPropertyAsString("szModel"));
		this.szReference=StringUtils.deleteString(vDCCaption.getPropertyAsString("szReference"));
		this.isSelected=false;
	}

	/**
	 * With getPropertyCount returning 0, ksoap2 never calls this method during serialization; it
	 * returns null for any index.
	 */
	@Override
	public Object getProperty(int index) {
		return null;
	}

	/**
	 * Zero properties means an instance written through ksoap2 carries no fields.
	 */
	@Override
	public int getPropertyCount() {
		return 0;
	}

	/**
	 * Left empty because no property indexes are exposed.
	 */
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		
	}

	/**
	 * Ignores every value, so ksoap2 cannot fill this object; use the SoapObject constructor
	 * instead.
	 */
	@Override
	public void setProperty(int index, Object value) {
		
		
	}
	
	
}
