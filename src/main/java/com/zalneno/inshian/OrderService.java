/*
 * Polls for new orders in the background while the service runs. A worker thread wakes every 30
 * seconds and, if InShianManager holds a session, sends an order query whose result comes back
 * through onSoapPostExecute. Session errors from the query start a fresh login, and a successful
 * login stores the new session and queries again at once. Each order in a successful reply is
 * wrapped as a VDCOrderForQuery and sent as its own local broadcast with action
 * ACTION_ORDERSERVICE.
 */
package com.zalneno.inshian;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.zalneno.inshian.manager.InShianManager;
import com.zalneno.inshian.model.VDCOrderForQuery;
import com.zalneno.inshian.model.VDCSession;
import com.zalneno.inshian.task.SoapAsyncTask;
import com.zalneno.inshian.utils.Constants;
import com.zalneno.inshian.utils.NetworkUtil;

import org.ksoap2.serialization.SoapObject;

/**
 * 用于监听新订单的服务
 * 使用方法：启动该服务并接收 ACTION_ORDERSERVICE 广播
 */
public class OrderService extends Service{
	private final static String TAG = "order";
	public final static String ACTION_ORDERSERVICE = "com.order";

    OrderQueryThread mth;
    /**
     * Shared by the service callbacks and the polling thread; the loop reads it once per pass.
     */
    boolean isRun = true;

	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "onCreate");
		mth = new OrderQueryThread();
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand");
		isRun = true;
		// Repeated start commands reuse the running thread, since calling start on a thread that
		// is alive throws IllegalThreadStateException.
		if(!mth.isAlive()){
		    mth.start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	public void onDestroy() {
		// The loop sees this only at its next check, so it may keep sleeping for up to 30 seconds
		// after the service is destroyed.
		isRun = false;
		super.onDestroy();
	}
	
	// 定时请求 sdk 接口
	class OrderQueryThread extends Thread implements SoapAsyncTask.OnTaskListener{
	    //时间间隔(ms)
	    private int interval = 30*1000;
	    public void run() {
		while (isRun) {
		    	// Without a stored session nothing is sent; the loop just sleeps and checks again.
		    	if(InShianManager.getInstance().getVDCSession()!=null){
		    	    NetworkUtil.query_order_method(this);
		    	}
		    try {
			Thread.sleep(interval);
		    }catch (InterruptedException e) {
			e.printStackTrace();
		    }
		}
	    }
	    
		@Override
		public void onSoapPreExecute(SoapAsyncTask.TaskMessage msg, Constants.SoapRequestInfo action) {
			
		}

		@Override
		public void onSoapPostExecute(SoapAsyncTask.TaskMessage msg, Constants.SoapRequestInfo action,
				Constants.SoapReturnCode resultCode, SoapObject result) {
			switch(action){
				// Both login kinds are handled the same way: on SERVER_OK the "session" property
				// replaces the stored session, and the order query is retried right away instead
				// of at the next tick.
				case METHOD_THIRDPARTY_LOGIN:
				case METHOD_LOGIN:
					NetworkUtil.deal_returnCode(resultCode);
					if(resultCode == Constants.SoapReturnCode.SERVER_OK){
					    	SoapObject inSession = (SoapObject) result.getProperty("session");
					    	VDCSession vdcSession = new VDCSession(inSession);
						InShianManager.getInstance().setVDCSession(vdcSession);
					    	NetworkUtil.query_order_method(this);
					}
					break;
				case METHOD_QUERY_ORDERS:
					NetworkUtil.deal_returnCode(resultCode);
					switch(resultCode){
						// Any of these three codes means the session can no longer be used, so a
						// login is started with this thread as listener; its result comes back
						// through the login case above.
						case SERVER_KICKOUT:
						case SERVER_SESSION_EXPIRED:
						case SERVER_INVALID_SESSION:
						    	NetworkUtil.log_in_method(null,this);
						    	break;
						case SERVER_OK:
							// The reply's first property holds the order list and each child is
							// one order, so a reply with no children sends no broadcast.
							SoapObject outOrderInfo  = (SoapObject) result.getProperty(0);
							SoapObject orderInfo;
							VDCOrderForQuery vDCOrderForQuery;
							for(int i=0;i<outOrderInfo.getPropertyCount();i++){
								orderInfo = (SoapObject) outOrderInfo.getProperty(i);
								vDCOrderForQuery = new VDCOrderForQuery(orderInfo);
								Intent intent = new Intent(ACTION_ORDERSERVICE);
								intent.setPackage(getPackageName());
								Bundle bundle =new Bundle();  
								bundle.putSerializable("VDCOrderForQuery", vDCOrderForQuery); 
								intent.putExtras(bundle);
								LocalBroadcastManager.getInstance(OrderService.this).sendBroadcast(intent);
							}
							break;
						default:
					}
					break;
			}
			
		}	
	}
		
}
