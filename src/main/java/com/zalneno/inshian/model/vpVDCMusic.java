/*
 * A music track record with an ID, name, URL, description and creation time, built either from
 * explicit values or from a SOAP response node. It also carries a selection flag that is not part
 * of the SOAP data. Its KvmSerializable methods expose no properties, so ksoap2 writes none of its
 * fields and setProperty stores nothing.
 */
package com.zalneno.inshian.model;

import com.zalneno.inshian.utils.StringUtils;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class vpVDCMusic implements KvmSerializable,Serializable{
    int nID;
    String szName;
    String szUrl;
    String szDesc;
    String szCreateTime;
    /**
     * Set only through the value constructor and setSelected; the SOAP constructor always sets it
     * to false.
     */
    boolean isSelected;
    
    /**
     * 构造函数
     */
    public vpVDCMusic(int nID, String szName, String szUrl, String szDesc,
            String szCreateTime, boolean isSelected) {
        // Stores each argument as given, without checks.
        super();
        this.nID = nID;
        this.szName = szName;
        this.szUrl = szUrl;
        this.szDesc = szDesc;
        this.szCreateTime = szCreateTime;
        this.isSelected = isSelected;
    }

    //初始化
    public vpVDCMusic(SoapObject vDCMusicInfo) {
        // nID must be numeric after StringUtils.deleteString, or Integer.valueOf throws
        // NumberFormatException and no object is built. The string fields take the result of
        // deleteString directly.
        this.nID = Integer.valueOf(StringUtils.deleteString(vDCMusicInfo
        		.getPropertyAsString("nID")));
        this.szName = StringUtils.deleteString(vDCMusicInfo
        		.getPropertyAsString("szName"));
        this.szUrl = StringUtils.deleteString(vDCMusicInfo
        		.getPropertyAsString("szUrl"));
        this.szDesc = StringUtils.deleteString(vDCMusicInfo
        		.getPropertyAsString("szDesc"));
        this.szCreateTime = StringUtils.deleteString(vDCMusicInfo
        		.getPropertyAsString("szCreateTime"));
        // Parsed tracks always start unselected.
        this.isSelected = false;
    }

    @Override
    public String toString() {
        return "vpVDCMusic [nID=" + nID + ", szName=" + szName + ", szUrl="
                + szUrl + ", szDesc=" + szDesc + ", szCreateTime="
                + szCreateTime + ", isSelected=" + isSelected + "]";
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

    public String getSzDesc() {
        return szDesc;
    }

    public void setSzDesc(String szDesc) {
        this.szDesc = szDesc;
    }

    public String getSzCreateTime() {
        return szCreateTime;
    }

    public void setSzCreateTime(String szCreateTime) {
        this.szCreateTime = szCreateTime;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Returns null for every index, matching the property count of zero below.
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
     * Discards every value, so ksoap2 deserialization into this type leaves all fields unchanged.
     */
    @Override
    public void setProperty(int index, Object value) {
    }

}
