/*
 * A header-and-tail template record, built either from explicit values or from a SOAP response
 * node, with a selection flag kept beside the parsed data. Its KvmSerializable methods report no
 * properties, so ksoap2 serializes none of its fields. Data comes in only through the two
 * constructors and the setters.
 */
package com.zalneno.inshian.model;

import com.zalneno.inshian.utils.StringUtils;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * 片头片尾数据模型
 *
 */
public class vpVDCHeaderAndTail implements KvmSerializable, Serializable {
	/**
	 * _nID, _nHeaderAndTailStyle and _nHotIndex come from the SOAP properties nID,
	 * nHeaderAndTailStyle and nHotIndex, parsed as integers.
	 */
	int _nID;
	int _nHeaderAndTailStyle;
	String _szName;
	String _szThumbnail;
	String _szReference;
	String _szCreateTime;
	String _szDesc;
	int _nHotIndex;
	/**
	 * Filled from the SOAP property szFit, not from a property with its own name.
	 */
	String Applicable_Scene;

	public String getApplicable_Scene() {
		return Applicable_Scene;
	}

	public void setApplicable_Scene(String applicable_Scene) {
		Applicable_Scene = applicable_Scene;
	}

	/**
	 * Not part of the SOAP data. The SOAP constructor always sets it to false, and only
	 * setSelected or the value constructor change it.
	 */
	boolean isSelected;

	public int get_nID() {
		return _nID;
	}

	public void set_nID(int _nID) {
		this._nID = _nID;
	}

	public int get_nHeaderAndTailStyle() {
		return _nHeaderAndTailStyle;
	}

	public void set_nHeaderAndTailStyle(int _nHeaderAndTailStyle) {
		this._nHeaderAndTailStyle = _nHeaderAndTailStyle;
	}

	public String get_szName() {
		return _szName;
	}

	public void set_szName(String _szName) {
		this._szName = _szName;
	}

	public String get_szThumbnail() {
		return _szThumbnail;
	}

	public void set_szThumbnail(String _szThumbnail) {
		this._szThumbnail = _szThumbnail;
	}

	public String get_szReference() {
		return _szReference;
	}

	public void set_szReference(String _szReference) {
		this._szReference = _szReference;
	}

	public String get_szCreateTime() {
		return _szCreateTime;
	}

	public void set_szCreateTime(String _szCreateTime) {
		this._szCreateTime = _szCreateTime;
	}

	public String get_szDesc() {
		return _szDesc;
	}

	public void set_szDesc(String _szDesc) {
		this._szDesc = _szDesc;
	}

	public int get_nHotIndex() {
		return _nHotIndex;
	}

	public void set_nHotIndex(int _nHotIndex) {
		this._nHotIndex = _nHotIndex;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	@Override
	public String toString() {
		// Lists every field except Applicable_Scene.
		return "vpVDCHeaderAndTail [_nID=" + _nID + ", _nHeaderAndTailStyle="
				+ _nHeaderAndTailStyle + ", _szName=" + _szName
				+ ", _szThumbnail=" + _szThumbnail + ", _szReference="
				+ _szReference + ", _szCreateTime=" + _szCreateTime
				+ ", _szDesc=" + _szDesc + ", _nHotIndex=" + _nHotIndex
				+ ", isSelected=" + isSelected + "]";
	}

	// 构造函数，字段初始化
	public vpVDCHeaderAndTail(int nID, int nHeaderAndTailStyle, String szName,
			String szThumbnail, String szReferenc, String szCreateTime,
			String szDesc, int nHotIndex, String Applicable_Scene, boolean isSelected) {
		// Each argument is stored as given, with no parsing or checks; szReferenc fills
		// _szReference.
		_nID = nID;
		_nHeaderAndTailStyle = nHeaderAndTailStyle;
		_szName = szName;
		_szThumbnail = szThumbnail;
		_szReference = szReferenc;
		_szCreateTime = szCreateTime;
		_szDesc = szDesc;
		_nHotIndex = nHotIndex;
		this.Applicable_Scene = Applicable_Scene;
		this.isSelected = isSelected;
	}

	// 从 SOAP 响应中的 vpVDCHeaderAndTailInfo 节点解析字段
	public vpVDCHeaderAndTail(SoapObject vDCHeaderAndTailInfo) {
		// Every value passes through StringUtils.deleteString before use. For the three integer
		// fields the result goes to Integer.valueOf, which throws NumberFormatException when the
		// text is not a decimal integer, so no object is built.
		this._nID = Integer.valueOf(StringUtils.deleteString(vDCHeaderAndTailInfo.getPropertyAsString("nID")));
		this._nHeaderAndTailStyle = Integer.valueOf(StringUtils.deleteString(vDCHeaderAndTailInfo.getPropertyAsString("nHeaderAndTailStyle")));
		this._szName = StringUtils.deleteString(vDCHeaderAndTailInfo.getPropertyAsString("szName"));
		this._szThumbnail = StringUtils.deleteString(vDCHeaderAndTailInfo.getPropertyAsString("szThumbnail"));
		this._szReference = StringUtils.deleteString(vDCHeaderAndTailInfo.getPropertyAsString("szReference"));
		this._szCreateTime = StringUtils.deleteString(vDCHeaderAndTailInfo.getPropertyAsString("szCreateTime"));
		this._szDesc = StringUtils.deleteString(vDCHeaderAndTailInfo.getPropertyAsString("szDesc"));
		this._nHotIndex = Integer.valueOf(StringUtils.deleteString(vDCHeaderAndTailInfo.getPropertyAsString("nHotIndex")));
		this.Applicable_Scene = StringUtils.deleteString(vDCHeaderAndTailInfo.getPropertyAsString("szFit"));
		// Parsed records always start unselected, whatever the response holds.
		this.isSelected = false;
	}

	/**
	 * Returns null for every index, consistent with a property count of zero.
	 */
	@Override
	public Object getProperty(int index) {
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 0;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
	}

	/**
	 * Ignores all values, so deserializing into this type through ksoap2 sets no fields.
	 */
	@Override
	public void setProperty(int index, Object value) {
	}

}
