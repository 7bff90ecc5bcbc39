/*
 * Carries a customer's profile fields (gender, location, nickname, signature, avatar) for ksoap2
 * serialization. The serializer walks indices 0 to getPropertyCount() - 1. It asks getPropertyInfo
 * for each wire name and type, getProperty for the value when writing, and setProperty to store a
 * value when reading. The three switches must keep the same index-to-field order, or values land
 * under the wrong names. Plain getters and setters give direct access to the same fields.
 */
package com.zalneno.inshian.model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class CustomerBaseInfo implements KvmSerializable{
    private int gender;
    private String locationProvince;
    private String locationCity;
    private String nikename;
    private String signature;
    private String acatar;

    @Override
    public Object getProperty(int i) {
        // Indices outside 0..5 fall through the switch and return null.
        switch (i) {
            case 0:
                return gender;
            case 1:
                return locationProvince;
            case 2:
                return locationCity;
            case 3:
                return nikename;
            case 4:
                return signature;
            case 5:
                return acatar;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        // Must equal the number of cases in the three switches; the serializer uses it as the
        // upper bound of the index walk.
        return 6;
    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {
        // Fills the caller's PropertyInfo in place rather than returning one, and an index outside
        // 0..5 leaves it untouched. Wire names carry n/sz prefixes that differ from the field
        // names, e.g. index 3 reads field nikename but is sent as "szNikename".
        switch (i) {
            case 0:
                propertyInfo.type = PropertyInfo.INTEGER_CLASS;
                propertyInfo.name = "nGender";
                break;
            case 1:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "szLocationProvince";
                break;
            case 2:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "szLocationCity";
                break;
            case 3:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "szNikename";
                break;
            case 4:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "szSignature";
                break;
            case 5:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "szAcatar";
                break;
        }
    }

    @Override
    public void setProperty(int i, Object o) {
        // Every case calls o.toString(), so a null value throws NullPointerException; unknown
        // indices are ignored.
        switch (i) {
            case 0:
                // The value's text is parsed, so "1" stores 1, while non-numeric text throws
                // NumberFormatException and leaves gender unchanged.
                gender = Integer.valueOf(o.toString());
                break;
            case 1:
                locationProvince = o.toString();
                break;
            case 2:
                locationCity = o.toString();
                break;
            case 3:
                nikename = o.toString();
                break;
            case 4:
                signature = o.toString();
                break;
            case 5:
                acatar = o.toString();
                break;

        }
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getLocationProvince() {
        return locationProvince;
    }

    public void setLocationProvince(String locationProvince) {
        this.locationProvince = locationProvince;
    }

    public String getLocationCity() {
        return locationCity;
    }

    public void setLocationCity(String locationCity) {
        this.locationCity = locationCity;
    }

    public String getNikename() {
        return nikename;
    }

    public void setNikename(String nikename) {
        this.nikename = nikename;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getAcatar() {
        return acatar;
    }

    public void setAcatar(String acatar) {
        this.acatar = acatar;
    }
}
