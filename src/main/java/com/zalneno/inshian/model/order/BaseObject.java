/*
 * Abstract ksoap2-serializable base that gives its subclasses a shared SOAP namespace string.
 */
package com.zalneno.inshian.model.order;

import org.ksoap2.serialization.KvmSerializable;

public abstract class BaseObject implements KvmSerializable {
	protected final static String NAMESPACE = "urn:ZalnenoDCInterface";
}
