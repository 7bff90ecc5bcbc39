/*
 * Describes one order in a query result: its id, status, time, thumbnail and URL. It is built from
 * plain values or from a SOAP response read by property name. The same five fields are exchanged
 * with ksoap2 through indices 0 to 4, and the three index switches keep that order. Getters,
 * setters and toString give direct access to the fields.
 */
package com.zalneno.inshian.model;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class VDCOrderForQuery implements KvmSerializable, Serializable {

    int nOrderID;
    int nOrderStatus;
    String szTime;
    String szThumbnail;
    String szURL;

    /**
     * Stores the five values as given, without checks; nulls are kept for the text fields.
     */
    public VDCOrderForQuery(int nOrderID, int nOrderStatus, String szTime,
                            String szThumbnail, String szURL) {
        super();
        this.nOrderID = nOrderID;
        this.nOrderStatus = nOrderStatus;
        this.szTime = szTime;
        this.szThumbnail = szThumbnail;
        this.szURL = szURL;
    }

    /**
     * Prints the fields in index order, e.g. "VDCOrderForQuery [nOrderID=7, nOrderStatus=1, ...]".
     */
    @Override
    public String toString() {
        return "VDCOrderForQuery [nOrderID=" + nOrderID + ", nOrderStatus="
                + nOrderStatus + ", szTime=" + szTime + ", szThumbnail="
                + szThumbnail + ", szURL=" + szURL + "]";
    }

    public int getnOrderID() {
        return nOrderID;
    }

    public void setnOrderID(int nOrderID) {
        this.nOrderID = nOrderID;
    }

    public int getnOrderStatus() {
        return nOrderStatus;
    }

    public void setnOrderStatus(int nOrderStatus) {
        this.nOrderStatus = nOrderStatus;
    }

    public String getSzTime() {
        return szTime;
    }

    public void setSzTime(String szTime) {
        this.szTime = szTime;
    }

    public String getSzThumbnail() {
        return szThumbnail;
    }

    public void setSzThumbnail(String szThumbnail) {
        this.szThumbnail = szThumbnail;
    }

    public String getSzURL() {
        return szURL;
    }

    public void setSzURL(String szURL) {
        this.szURL = szURL;
    }

    /**
     * Reads by wire name with getPropertyAsString, using the names getPropertyInfo gives. The two
     * numbers arrive as text and are parsed, so "7" becomes 7, while non-numeric text throws and
     * no object is built.
     */
    public VDCOrderForQuery(SoapObject obj) {
        nOrderID = Integer.valueOf(obj.getPropertyAsString("nOrderID"));
        nOrderStatus = Integer.valueOf(obj.getPropertyAsString("nOrderStatus"));
        szTime = obj.getPropertyAsString("szTime");
        szThumbnail = obj.getPropertyAsString("szThumbnail");
        szURL = obj.getPropertyAsString("szURL");
    }

    @Override
    public Object getProperty(int i) {
        // Index order matches getPropertyInfo and setProperty: id, status, time, thumbnail, URL;
        // other indices return null.
        switch(i) {
            case 0:
                return nOrderID;
            case 1:
                return nOrderStatus;
            case 2:
                return szTime;
            case 3:
                return szThumbnail;
            case 4:
                return szURL;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        // Equals the number of cases 0 through 4 in each switch and bounds the serializer's index
        // walk.
        return 5;
    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {
        // Fills the caller's PropertyInfo in place; the id and status are typed INTEGER_CLASS, the
        // rest STRING_CLASS, and indices outside 0..4 leave it untouched.
        switch (i) {
            case 0:
                propertyInfo.type = PropertyInfo.INTEGER_CLASS;
                propertyInfo.name = "nOrderID";
                break;
            case 1:
                propertyInfo.type = PropertyInfo.INTEGER_CLASS;
                propertyInfo.name = "nOrderStatus";
                break;
            case 2:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "szTime";
                break;
            case 3:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "szThumbnail";
                break;
            case 4:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "szURL";
                break;
        }
    }

    @Override
    public void setProperty(int i, Object o) {
        // Every case calls o.toString(), so a null value throws NullPointerException, and unknown
        // indices are ignored.
        switch (i) {
            case 0:
                // Parses the value's text, so "7" stores 7; non-numeric text throws
                // NumberFormatException and leaves the id unchanged.
                nOrderID = Integer.parseInt(o.toString());
                break;
            case 1:
                nOrderStatus = Integer.parseInt(o.toString());
                break;
            case 2:
                szTime = o.toString();
                break;
            case 3:
                szThumbnail = o.toString();
                break;
            case 4:
                // Case 4 is the last in the switch, so it needs no break to stop falling through.
                szURL = o.toString();
        }
    }
}
