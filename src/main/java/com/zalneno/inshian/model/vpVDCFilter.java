/*
 * Describes one video filter offered by the server: its ID and style, its name, thumbnail and
 * reference, creation time, description, hot index, thumbnail width and height, and recommended
 * length, plus a local selection flag. An instance is built either from explicit values or from a
 * SoapObject response, where each property is looked up by name and passed through
 * StringUtils.deleteString, and the numeric ones are then parsed. The KvmSerializable methods
 * expose no properties, so the class serves only to read server data in and keep UI selection
 * state. toString prints every field for logging.
 */
package com.zalneno.inshian.model;

import com.zalneno.inshian.utils.StringUtils;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class vpVDCFilter implements KvmSerializable,Serializable{

	/**
	 * 滤镜索引
	 */
	int nID;
	
	/**
	 * 滤镜样式
	 */
	int nFilterStyle;
	
	/**
	 * 滤镜名字
	 */
	String szName;
	
	/**
	 * 滤镜的缩略图URL
	 */
	String szThumbnail;
	
	/**
	 * 滤镜的资料库URL
	 */
	String szReference;
	
	/**
	 * 滤镜的创建时间
	 */
	String szCreateTime;
	
	/**
	 * 滤镜的描述
	 */
	String szDesc;
	
	/**
	 * 滤镜的点击热度
	 */
	int nHotIndex;
	
	/**
	 * 缩略图的宽度
	 */
	int nWidth;
	
	/**
	 * 缩略图的高度
	 */
	int nHeight;
	
	/**
	 * 推荐长度
	 */
	int nRecommendLen;
	
	/**
	 * 是否选中
	 */
	boolean isSelected;

	
	/**
	 * Stores every value as given, without the string cleaning or parsing the SoapObject
	 * constructor applies.
	 */
	public vpVDCFilter(int nID, int nFilterStyle, String szName,
			String szThumbnail, String szReference, String szCreateTime,
			String szDesc, int nHotIndex, int nWidth, int nHeight,
			int nRecommendLen, boolean isSelected) {
		super();
		this.nID = nID;
		this.nFilterStyle = nFilterStyle;
		this.szName = szName;
		this.szThumbnail = szThumbnail;
		this.szReference = szReference;
		this.szCreateTime = szCreateTime;
		this.szDesc = szDesc;
		this.nHotIndex = nHotIndex;
		this.nWidth = nWidth;
		this.nHeight = nHeight;
		this.nRecommendLen = nRecommendLen;
		this.isSelected = isSelected;
	}

	/**
	 * Reads eleven named properties. Six of them (nID, nFilterStyle, nHotIndex, nWidth, nHeight
	 * and nRecommendLen) are parsed with Integer.valueOf after cleaning and unboxed, so a cleaned
	 * width of "320" gives nWidth 320. The other five are stored as cleaned strings. Fields are
	 * assigned in the listed order, so a NumberFormatException on any numeric property stops
	 * construction at that point. The selection flag always starts false.
	 */
	public vpVDCFilter(SoapObject vDCFilterInfo) {
		this.nID=Integer.valueOf(StringUtils.deleteString(vDCFilterInfo.getPropertyAsString("nID")));
		this.nFilterStyle=Integer.valueOf(StringUtils.deleteString(vDCFilterInfo.getPropertyAsString("nFilterStyle")));
		this.szName=StringUtils.deleteString(vDCFilterInfo.getPropertyAsString("szName"));
		this.szThumbnail=StringUtils.deleteString(vDCFilterInfo.getPropertyAsString("szThumbnail"));
		this.szReference=StringUtils.deleteString(vDCFilterInfo.getPropertyAsString("szReference"));
		this.szCreateTime=StringUtils.deleteString(vDCFilterInfo.getPropertyAsString("szCreateTime"));
		this.szDesc=StringUtils.deleteString(vDCFilterInfo.getPropertyAsString("szDesc"));
		this.nHotIndex=Integer.valueOf(StringUtils.deleteString(vDCFilterInfo.getPropertyAsString("nHotIndex")));
		this.nWidth=Integer.valueOf(StringUtils.deleteString(vDCFilterInfo.getPropertyAsString("nWidth")));
		this.nHeight=Integer.valueOf(StringUtils.deleteString(vDCFilterInfo.getPropertyAsString("nHeight")));
		this.nRecommendLen=Integer.valueOf(StringUtils.deleteString(vDCFilterInfo.getPropertyAsString("nRecommendLen")));
		this.isSelected=false;
	}

	/**
	 * Includes isSelected, so two filters with identical server data can print differently.
	 */
	@Override
	public String toString() {
		return "vpVDCFilter [nID=" + nID + ", nFilterStyle=" + nFilterStyle
				+ ", szName=" + szName + ", szThumbnail=" + szThumbnail
				+ ", szReference=" + szReference + ", szCreateTime="
				+ szCreateTime + ", szDesc=" + szDesc + ", nHotIndex="
				+ nHotIndex + ", nWidth=" + nWidth + ", nHeight=" + nHeight
				+ ", nRecommendLen=" + nRecommendLen + ", isSelected="
				+ isSelected + "]";
	}

	public int getnID() {
		return nID;
	}

	public void setnID(int nID) {
		this.nID = nID;
	}

	public int getnFilterStyle() {
		return nFilterStyle;
	}

	public void setnFilterStyle(int nFilterStyle) {
		this.nFilterStyle = nFilterStyle;
	}

	public String getSzName() {
		return szName;
	}

	public void setSzName(String szName) {
		this.szName = szName;
	}

	public String getSzThumbnail() {
		return szThumbnail;
	}

	public void setSzThumbnail(String szThumbnail) {
		this.szThumbnail = szThumbnail;
	}

	public String getSzReference() {
		return szReference;
	}

	public void setSzReference(String szReference) {
		this.szReference = szReference;
	}

	public String getSzCreateTime() {
		return szCreateTime;
	}

	public void setSzCreateTime(String szCreateTime) {
		this.szCreateTime = szCreateTime;
	}

	public String getSzDesc() {
		return szDesc;
	}

	public void setSzDesc(String szDesc) {
		this.szDesc = szDesc;
	}

	public int getnHotIndex() {
		return nHotIndex;
	}

	public void setnHotIndex(int nHotIndex) {
		this.nHotIndex = nHotIndex;
	}

	public int getnWidth() {
		return nWidth;
	}

	public void setnWidth(int nWidth) {
		this.nWidth = nWidth;
	}

	public int getnHeight() {
		return nHeight;
	}

	public void setnHeight(int nHeight) {
		this.nHeight = nHeight;
	}

	public int getnRecommendLen() {
		return nRecommendLen;
	}

	public void setnRecommendLen(int nRecommendLen) {
		this.nRecommendLen = nRecommendLen;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * Returns null for every index; with a property count of 0, ksoap2 does not ask for one.
	 */
	@Override
	public Object getProperty(int index) {
		return null;
	}

	/**
	 * Zero properties, so nothing from this object is written when ksoap2 serializes it.
	 */
	@Override
	public int getPropertyCount() {
		return 0;
	}

	/**
	 * Empty because no property indexes exist to describe.
	 */
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		
	}

	/**
	 * Discards any value passed in; fields are set only through the constructors and setters.
	 */
	@Override
	public void setProperty(int index, Object value) {
		
		
	}
	
	
}
