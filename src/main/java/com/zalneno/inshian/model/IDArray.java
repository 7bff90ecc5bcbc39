/*
 * Carries a list of integer ids as a Vector that ksoap2 writes as one integer "item" element per
 * entry, using the vector's size and positions.
 */
package com.zalneno.inshian.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/*
 * integer id array data type for soap
 */
public class IDArray extends Vector<Integer> implements KvmSerializable, Serializable {

    @Override
    public Object getProperty(int i) {
        return this.get(i);
    }

    @Override
    public int getPropertyCount() {
        return size();
    }

    @Override
    public void getPropertyInfo(int i, Hashtable map, PropertyInfo pi) {
        pi.name = "item";
        pi.type = PropertyInfo.INTEGER_CLASS;

    }

    @Override
    public void setProperty(int i, Object item) {
        // Ignores the index and appends, so values are stored in call order; a value that is not
        // an Integer throws ClassCastException.
        add((Integer)item);

    }
    /**
     * Casts the argument to ArrayList and appends each element in order; any other type throws
     * ClassCastException.
     */
    public IDArray(Object list) {
        for (int i = 0; i < ((ArrayList<Integer>)list).size(); i++) {
            setProperty(i, ((ArrayList<Integer>)list).get(i));
        }
    }
}
