/*
 * Sends one SOAP 1.1 call over HTTP in the background and reports the reply to an OnTaskListener.
 * The static helpers build named MNameValuePair parameters, attach an optional TaskMessage and
 * pass everything to execute, which creates the task and starts it through executeTask.
 * doInBackground turns the pairs into a SoapObject request, registers a type mapping for each
 * struct value, and returns the response body, or null on any failure. onPostExecute turns that
 * result into a SoapReturnCode, taken from the reply's nRet field or set to SERVER_NOT_CONECTION
 * when there is no reply.
 */
package com.zalneno.inshian.task;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;

import com.zalneno.inshian.model.VDCSession;
import com.zalneno.inshian.utils.Constants;
import com.zalneno.inshian.utils.MLog;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SoapAsyncTask extends BasicAsyncTask<SoapAsyncTask.MNameValuePair, Integer, SoapObject> {

	private final static String TAG = SoapAsyncTask.class.getSimpleName();
	private Constants.SoapRequestInfo action;
	private String nameSpace;
	private OnTaskListener mListener;
	public TaskMessage msg;
	private String url;

	protected SoapAsyncTask(TaskMessage msg, Constants.SoapRequestInfo action, String url, String nameSpace,
			boolean isGet, boolean isAppr, OnTaskListener listener) {
		this.msg = msg;
		this.action = action;
		this.nameSpace = nameSpace;
		this.url = url;
		this.mListener = listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mListener != null)
			mListener.onSoapPreExecute(msg, action);
	}

	@Override
	protected SoapObject doInBackground(MNameValuePair... params) {

		// The operation name comes from the action's value, and each pair becomes a property of
		// this request in argument order.
		SoapObject request = new SoapObject(nameSpace, action.getValue());
		for (int i = 0; i < params.length; i++) {
			MNameValuePair mNVP = params[i];
			// Struct values get an explicit PropertyInfo typed with the value's runtime class so
			// they serialize as complex objects; plain pairs with a null value are left out of the
			// request.
			if (mNVP.isStruct) {
				PropertyInfo pi = new PropertyInfo();
				pi.setName(mNVP.getName());
				pi.setValue(mNVP.getValue());
				pi.setType(mNVP.getValue().getClass());
				request.addProperty(pi);
			} else if(mNVP.getValue()!=null) {
				request.addProperty(mNVP.getName(), mNVP.getValue());
			}
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);

		for (int i = 0; i < params.length; i++) {
			MNameValuePair mNVP = params[i];
			if (mNVP.isStruct) {
				// Each struct class is registered under the namespace with the pair's name, so the
				// serializer knows how to write that object.
				envelope.implicitTypes = true;
				envelope.addMapping(nameSpace, mNVP.getName(), mNVP.getValue().getClass());
			}
		}
		HttpTransportSE androidServer = new HttpTransportSE(url);
		androidServer.debug = true;
		SoapObject soapResults = null;
		try {
			// An empty SOAPAction is sent; any exception thrown during the call or the response
			// handling is printed and leaves soapResults null.
			androidServer.call("", envelope);
			// 请求返回结果
			if (envelope.getResponse() != null) {
				soapResults = (SoapObject) envelope.bodyIn;
				MLog.e(TAG, action.getValue() + "---->" + soapResults.toString());
				MLog.e(TAG, " ");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return soapResults;
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		super.onPostExecute(result);
		if(!isCancelled()){
			if(mListener!=null){
				// A null result covers both a failed call and an empty response; otherwise the
				// text of the nRet property is parsed as an int and looked up through
				// SoapReturnCode.valueOf.
				if(result==null)
					mListener.onSoapPostExecute(msg, action, Constants.SoapReturnCode.SERVER_NOT_CONECTION, result);
				else 
					mListener.onSoapPostExecute(msg, action, Constants.SoapReturnCode.valueOf(Integer.parseInt(result.getPropertyAsString("nRet"))), result);
			}
		}
	}
	
	public void setOnTaskListener(OnTaskListener listener){
		mListener = listener;
	}
	
	public OnTaskListener getOnTaskListener(){
		return mListener;
	}
	
	public interface OnTaskListener {
		public void onSoapPreExecute(TaskMessage msg, Constants.SoapRequestInfo action);
		public void onSoapPostExecute(TaskMessage msg, Constants.SoapRequestInfo action , Constants.SoapReturnCode returnCode, SoapObject result);
	}
	
	/**
	 * This overload passes no TaskMessage, so listeners receive a null msg.
	 */
	public static AsyncTask request(Constants.SoapRequestInfo method,
			OnTaskListener listener, MNameValuePair... params) {
		return request(null, method, listener, params);
	}
	
	public static AsyncTask request(TaskMessage msg, Constants.SoapRequestInfo method,
			OnTaskListener listener, MNameValuePair... params) {
		MLog.e(TAG, "request---->" + method.getValue());
		// All helpers in this class send to the same fixed endpoint and namespace, with isGet and
		// isAppr both false.
		return execute(msg, method, "http://203.0.113.10:8080/?wsdl", "urn:ZalnenoDCInterface", false, false, listener, params);
	}
	
	public static AsyncTask login(String username, String password, OnTaskListener listener) {
		List<MNameValuePair> list = new ArrayList<MNameValuePair>();
		list.add(new MNameValuePair("pszUserName", username));
		list.add(new MNameValuePair("pszPassword", password));
		list.add(new MNameValuePair("bEncrypt", false));
		list.add(new MNameValuePair("nPlatform", 3));
		list.add(new MNameValuePair("pszMainVersion", "1"));
		list.add(new MNameValuePair("pszSubVersion", "010"));
		// The username and password also travel in a TaskMessage with what set to 0, so the
		// listener receives them along with the result.
		Bundle arg = new Bundle();
		arg.putString("username", username);
		arg.putString("password", password);
		return request(new TaskMessage(0, arg), Constants.SoapRequestInfo.METHOD_LOGIN, listener,
				list.toArray(new MNameValuePair[0]));
	}
	    
	public static AsyncTask requestUserInfo(VDCSession session, OnTaskListener listener){
		List<MNameValuePair> list = new ArrayList<MNameValuePair>();
		// The session is sent as a single struct parameter named in, which takes the PropertyInfo
		// and mapping path in doInBackground.
		list.add(new SoapAsyncTask.MNameValuePair("in", session, true));
		return request(Constants.SoapRequestInfo.METHOD_GET_CUSTOMER_INFO, listener, list.toArray(new MNameValuePair[0]));
	}
	
	@SuppressLint("NewApi")
	protected static AsyncTask execute(TaskMessage msg, Constants.SoapRequestInfo action, String url,
			String nameSpace, boolean isGet, boolean isAppr, OnTaskListener listener, MNameValuePair... params) {
		SoapAsyncTask task = new SoapAsyncTask(msg, action, url, nameSpace, isGet, isAppr, listener);
		return task.executeTask(params);
	}

	@SuppressWarnings("serial")
	public static class TaskMessage {
		/**
		 * A code chosen by the caller; login uses 0.
		 */
		public final int what;

		public final Object obj;

		public TaskMessage(int what, Object obj) {
			super();
			this.what = what;
			this.obj = obj;
		}
	}
	public static class MNameValuePair {
		private String name;
		private Object value;

		public boolean isStruct() {
			return isStruct;
		}

		/**
		 * Stays false when the two-argument constructor is used.
		 */
		private boolean isStruct;
		
		public MNameValuePair(String name, Object value) {
			super();
			this.name = name;
			this.value = value;
		}

		public MNameValuePair(String name, Object value, boolean isStruct) {
			this(name, value);
			this.isStruct = isStruct;
		}

		public String getName() {
			return name;
		}

		public Object getValue() {
			return value;
		}
	}
}
