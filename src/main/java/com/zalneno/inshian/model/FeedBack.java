/*
 * Holds one feedback message: a contact type, a contact and the content. It is built either from
 * plain values or from a SOAP response read by property name. The same three fields are exposed to
 * ksoap2 through indices 0 to 2, whose wire names match the keys the SOAP constructor reads.
 */
package com.zalneno.inshian.model;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class FeedBack implements KvmSerializable {

    private int contactType;
    private String contact;
    private String content;
    public FeedBack(int _contactType, String _contact, String _content) {
        contactType = _contactType;
        contact = _contact;
        content = _content;
    }

    /**
     * Reads by wire name, using the same keys getPropertyInfo gives for indices 0 to 2.
     */
    public FeedBack(SoapObject obj) {
        // The contact type arrives as text and is parsed, e.g. "2" becomes 2; non-numeric text
        // throws NumberFormatException.
        contactType = Integer.valueOf(obj.getPropertyAsString("nContactType"));
        contact = obj.getPropertyAsString("szCOntact");
        content = obj.getPropertyAsString("szContent");
    }

    @Override
    public Object getProperty(int i) {
        switch (i) {
            case 0:
                return contactType;
            case 1:
                return contact;
            case 2:
                return content;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 3;
    }

    @Override
    public void setProperty(int i, Object o) {
        // Parses index 0 from the value's text; a null value throws NullPointerException, and
        // indices outside 0..2 are ignored.
        switch (i) {
            case 0:
                contactType = Integer.parseInt(o.toString());
                break;
            case 1:
                contact = o.toString();
                break;
            case 2:
                content = o.toString();
                break;
        }
    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {
        switch (i) {
            case 0:
                propertyInfo.type = PropertyInfo.INTEGER_CLASS;
                propertyInfo.name = "nContactType";
                break;
            case 1:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "szCOntact";
                break;
            case 2:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "szContent";
                break;
        }
    }
}
