/*
 * Holds four numeric query indexes (style, filter, music, subtitle) and exposes them to ksoap2 as
 * an ordered list of four integer properties. The index used by getProperty, getPropertyInfo and
 * setProperty must stay in step, with 0 for style, 1 for filter, 2 for music and 3 for subtitle,
 * and getPropertyCount must match that count. It also implements Serializable, so it can be passed
 * around as a single value.
 */
package com.zalneno.inshian.model;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class vpQueryCond implements KvmSerializable,Serializable{
	
	/**
	 * 样式索引
	 */
	int nStyleID;
	
	/**
	 * 滤镜索引
	 */
	int nFilterID;
	
	/**
	 * 音乐索引
	 */
	int nMusicID;
	
	/**
	 * 字幕索引
	 */
	int nSubtitleID;

	public vpQueryCond(int nStyleID, int nFilterID, int nMusicID,
			int nSubtitleID) {
		super();
		this.nStyleID = nStyleID;
		this.nFilterID = nFilterID;
		this.nMusicID = nMusicID;
		this.nSubtitleID = nSubtitleID;
	}

	@Override
	public String toString() {
		return "vpQueryCond [nStyleID=" + nStyleID + ", nFilterID=" + nFilterID
				+ ", nMusicID=" + nMusicID + ", nSubtitleID=" + nSubtitleID
				+ "]";
	}

	public int getnStyleID() {
		return nStyleID;
	}

	public void setnStyleID(int nStyleID) {
		this.nStyleID = nStyleID;
	}

	public int getnFilterID() {
		return nFilterID;
	}

	public void setnFilterID(int nFilterID) {
		this.nFilterID = nFilterID;
	}

	public int getnMusicID() {
		return nMusicID;
	}

	public void setnMusicID(int nMusicID) {
		this.nMusicID = nMusicID;
	}

	public int getnSubtitleID() {
		return nSubtitleID;
	}

	public void setnSubtitleID(int nSubtitleID) {
		this.nSubtitleID = nSubtitleID;
	}

	/**
	 * Returns the field at the given position as a boxed Integer. Any index outside 0 to 3 falls
	 * through the switch and returns null.
	 */
	@Override
	public Object getProperty(int index) {
		Integer result=null;
		switch (index) {
		case 0:
			result=nStyleID;
			break;
		case 1:
			result=nFilterID;
			break;
		case 2:
			result=nMusicID;
			break;
		case 3:
			result=nSubtitleID;
			break;

		}
		return result;
	}

	/**
	 * Must equal the number of cases in the three switch statements; a larger value would make
	 * ksoap2 ask for an index that returns null and has no name.
	 */
	@Override
	public int getPropertyCount() {
		return 4;
	}

	/**
	 * Names each property and marks it as integer, in the same order as getProperty. An index
	 * outside 0 to 3 leaves info untouched.
	 */
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
        case 0:
            info.type = PropertyInfo.INTEGER_CLASS;
            info.name = "nStyleID";
            break;
        case 1:
            info.type = PropertyInfo.INTEGER_CLASS;
            info.name = "nFilterID";
            break;
        case 2:
            info.type = PropertyInfo.INTEGER_CLASS;
            info.name = "nMusicID";
            break;
        case 3:
            info.type = PropertyInfo.INTEGER_CLASS;
            info.name = "nSubtitleID";
            break;
        default:
            break;
		}
		
	}

	/**
	 * Parses the incoming value through its string form, so a value such as "7" at index 2 sets
	 * nMusicID to 7. A non-numeric value throws NumberFormatException, a null value fails on
	 * toString, and an unknown index is ignored.
	 */
	@Override
	public void setProperty(int index, Object property) {
		switch (index) {
		case 0:
			nStyleID=Integer.parseInt(property.toString());
			break;
		case 1:
			nFilterID=Integer.parseInt(property.toString());
			break;
		case 2:
			nMusicID=Integer.parseInt(property.toString());
			break;
		case 3:
			nSubtitleID=Integer.parseInt(property.toString());
			break;
		}
		
	}

	
}
