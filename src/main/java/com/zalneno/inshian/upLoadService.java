/*
 * Runs a background worker that uploads the files of locally saved orders to OSS and then submits
 * each order to the server through SOAP calls. On each pass the worker reads the orders with
 * status 1 and, for each of them, the selected files with status 0. It uploads each file, plus a
 * 60x60 thumbnail, and records a local-path-to-cloud-URL mapping row. When none of the order's
 * files remain pending, it sets the order to status 2 and submits it. Upload callbacks and SOAP
 * answers post codes to a main-thread Handler that redraws one shared notification. The worker,
 * the callbacks and the Handler share `file`, `filenum`, `flag`, `currentMapping` and
 * `mNotification`.
 */
package com.zalneno.inshian;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.alibaba.sdk.android.oss.storage.TaskHandler;
import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.zalneno.inshian.dao.LocalOrderDao;
import com.zalneno.inshian.dao.captionDao;
import com.zalneno.inshian.dao.materialMapDao;
import com.zalneno.inshian.dao.userSelectedDao;
import com.zalneno.inshian.manager.InShianManager;
import com.zalneno.inshian.model.VDCSession;
import com.zalneno.inshian.model.localOrder;
import com.zalneno.inshian.model.materialMap;
import com.zalneno.inshian.model.userSelected;
import com.zalneno.inshian.task.SoapAsyncTask.OnTaskListener;
import com.zalneno.inshian.task.SoapAsyncTask.TaskMessage;
import com.zalneno.inshian.utils.Constants.SoapRequestInfo;
import com.zalneno.inshian.utils.Constants.SoapReturnCode;
import com.zalneno.inshian.utils.MLog;
import com.zalneno.inshian.utils.NetworkUtil;
import com.zalneno.inshian.utils.OssUntils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.ksoap2.serialization.SoapObject;

public class upLoadService extends Service {
	private LocalOrderDao ldao;
	private captionDao cpdao;
	private materialMapDao mdao;
	private userSelectedDao udao;
	/**
	 * Volatile because the main thread writes it in onStartCommand and onDestroy while the worker
	 * reads it. The worker checks it only at the top of each pass, so an order already in progress
	 * still runs to the end.
	 */
	volatile boolean isRun = true;
	/**
	 * A Thread can be started only once, so every start is guarded by isAlive(). Handler case 3
	 * replaces the thread with a new one only when the current one has ended.
	 */
	UploadThread mth;
	private Context mContext = this;
	/**
	 * Every notification of the service uses this one id, so each new setup replaces the one shown
	 * before.
	 */
	private static final int NOTIFY_ID = 0;
	/**
	 * Built by setUpNotification. Handler cases 1 to 4 read and change it, so a what=0 message has
	 * to be handled first; run posts one before each order and before each file.
	 */
	private Notification mNotification;
	private NotificationManager mNotificationManager;
	/**
	 * The selected file that is uploading now. The worker sets it, Handler case 0 reads it for the
	 * notification image, and the upload callbacks mark it done.
	 */
	private userSelected file;
	private SharedPreferences prefs;
	public static final String ACTION_UPSERVICE = "com.upload";

	/**
	 * One static client, configured once at the start of UploadThread.run and used for both
	 * buckets.
	 */
	public static OSSService ossService = OSSServiceProvider.getService();
	/**
	 * Both keys go into the token generator in run, which signs every OSS request with them.
	 */
	static final String accessKey = "YOUR_OSS_ACCESS_KEY";
	static final String screctKey = "YOUR_OSS_SECRET_KEY";
	/**
	 * No network
	 */
	public static final int NETWORKTYPE_INVALID = 0;
	/**
	 * mobile network
	 */
	public static final int NETWORKTYPE_MOBILE = 1;
	/**
	 * wifi network
	 */
	public static final int NETWORKTYPE_WIFI = 2;
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can only start this service, never bind to it.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		udao = new userSelectedDao();
		mdao = new materialMapDao();
		ldao = new LocalOrderDao();
		cpdao = new captionDao();
		// The worker is only created here; onStartCommand starts it.
		mth = new UploadThread();
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onDestroy; the two calls have to stay paired.
        registerReceiver(mReceiver, mFilter);
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A later start command while the worker is running only sets the flag again.
		isRun = true;
		if (!mth.isAlive())
			mth.start();

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// Clearing the flag does not interrupt the worker, so a pass already under way can go on
		// after the service is destroyed.
		isRun = false;
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
/**
 * Takes the text after the last '/', returns null when that text is empty, and otherwise returns
 * the text after the last '.'. For "/sdcard/DCIM/a.jpg" the result is "jpg". For
 * "/sdcard/x/readme" there is no '.', so lastIndexOf gives -1 and the whole name "readme" comes
 * back.
 */
public String getsuffixname(String str) {
		
		String temp = str.trim();
		String name = temp.substring(temp.lastIndexOf("/") + 1);//文件名称
		if (name.equals(""))
			return null;
		return name.substring(name
				.lastIndexOf(".")+1);// 拓展名
	}

	/**
	 * Each call builds a new notification whose custom view shows the image at path and whose tap
	 * opens MainActivity. Handler case 0 passes "" when no file is set yet.
	 */
	private void setUpNotification(int notifyId, String path) {
		int icon = R.drawable.ic_launcher;
		CharSequence tickerText = "开始上传";
		long when = System.currentTimeMillis();
		mNotification = new Notification(icon, tickerText, when);
		// An ongoing notification cannot be swiped away during the upload. Cases 2 to 4 change it
		// to auto-cancel.
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.upload_notification_layout);
		contentView.setImageViewUri(R.id.image, Uri.fromFile(new File(path)));
		mNotification.contentView = contentView;
		Intent it = new Intent(this, MainActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, it,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.contentIntent = contentIntent;
		mNotificationManager.notify(notifyId, mNotification);
	}
	
	/**
	 * The worker thread. It is also the OnTaskListener passed to the SOAP calls, so order and
	 * login answers come back to its onSoapPostExecute.
	 */
	class UploadThread extends Thread implements OnTaskListener{
		private int count;
		/**
		 * Position of the file within the current order, reset to 0 for each order. It becomes the
		 * object name in the cloud path and arg1 in the notification messages.
		 */
		private int filenum;
		private materialMap currentMapping;
		private String pathString;
		private TaskHandler hand;
		/**
		 * Set to true just before a resumable upload starts; the success or failure callback sets
		 * it back to false.
		 */
		private boolean flag;
		/**
		 * The Handler is built when UploadThread is constructed, on the main thread, so handleMessage
		 * runs there; its codes are 0 setup, 1 progress, 2 done, 3 failed and 4 order submitted.
		 */
		private Handler mHandler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// For what=1, arg1 is the file number and arg2 the percent done; for codes 2 to 4,
				// arg1 names the file or the order in the text.
				switch (msg.what) {
				case 0:
					if(file!=null)
					setUpNotification(NOTIFY_ID, file.getFilepath());
					else {
						setUpNotification(NOTIFY_ID, "");
					}
					break;
				case 1:
					RemoteViews contentview = mNotification.contentView;
					mNotification.tickerText = "正在上传";
					contentview.setTextViewText(R.id.name, "文件"
							+ (msg.arg1) + "正在上传");
					// A value of 100 or more is shown as exactly 100%, which keeps the bar full.
					if (msg.arg2 < 100) {
						contentview.setTextViewText(R.id.tv_progress, msg.arg2
								+ "%");
						contentview.setProgressBar(R.id.progressbar, 100,
								msg.arg2, false);
					} else {
						contentview.setTextViewText(R.id.tv_progress, "100%");
						contentview.setProgressBar(R.id.progressbar, 100, 100,
								false);
					}

					break;
				case 2:
					System.out.println("上传完毕");

					mNotification.tickerText = "上传完毕";
					// Turns the progress notification into a plain one that closes when tapped.
					// cancel removes the current one, and the notify after the switch posts this
					// rebuilt notification under the same id.
					mNotification.flags = Notification.FLAG_AUTO_CANCEL;
					mNotification.contentView = null;
					Intent intentItem = new Intent(mContext,
							MainActivity.class);
					intentItem.putExtra("completed", "yes");
					PendingIntent pendingIntent = PendingIntent.getActivity(
							mContext, 0, intentItem,
							PendingIntent.FLAG_UPDATE_CURRENT);
					mNotification.setLatestEventInfo(mContext, msg.arg1
							+ "上传完成", "文件" + msg.arg1 + "已上传完毕",
							pendingIntent);
					mNotificationManager.cancel(NOTIFY_ID);

					break;
				case 3:
					System.out.println("上传失败");
					mNotification.tickerText = "上传失败";
					mNotification.flags = Notification.FLAG_AUTO_CANCEL;
					mNotification.contentView = null;
					Intent intentItem1 = new Intent(mContext,
							MainActivity.class);
					intentItem1.putExtra("completed", "yes");
					PendingIntent pendingIntent1 = PendingIntent.getActivity(
							mContext, 0, intentItem1,
							PendingIntent.FLAG_UPDATE_CURRENT);
					mNotification.setLatestEventInfo(mContext, msg.arg1
							+ "上传失败", "文件" + msg.arg1 + "上传失败",
							pendingIntent1);
					mNotificationManager.cancel(NOTIFY_ID);
					// The failure callback does not end the worker, so this usually finds it alive
					// and starts nothing.
					if (!mth.isAlive()) {
						mth = new UploadThread();
						mth.start();
					}
					break;
				case 4:
					mNotification.tickerText="订单已提交";
					System.out.println("订单提交完毕");
					RemoteViews contentView2 = mNotification.contentView;
					// Posts the "submitted" ticker with the current view first; the lines below
					// then rebuild the notification with the server order number.
					mNotificationManager.notify(NOTIFY_ID, mNotification);
					mNotification.flags = Notification.FLAG_AUTO_CANCEL;
					mNotification.contentView = null;
					
					Intent intentItem2 = new Intent(upLoadService.this, MainActivity.class);
					intentItem2.putExtra("completed", "yes");
					PendingIntent pendingIntent2 = PendingIntent.getActivity(mContext,0,intentItem2,PendingIntent.FLAG_UPDATE_CURRENT);
					mNotification.setLatestEventInfo(mContext,"订单:"+msg.arg1+"已提交","订单:"+msg.arg1+"已提交", pendingIntent2);
					mNotificationManager.cancel(NOTIFY_ID);
					break;
				default:
					break;
				}
				// Runs for every code, including unknown ones, and reposts the notification as the
				// case left it.
				mNotificationManager.notify(NOTIFY_ID, mNotification);
			}
		};
		/**
		 * Sleeps sum*2 seconds, so waitSecond(2) waits 4000 ms. An interrupt is printed and
		 * ignored.
		 */
		private void waitSecond(int sum){
			try {
				Thread.sleep(sum*2*1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
		/**
		 * The order id travels with the request (and with a re-login), so each answer finds its own
		 * order.
		 */
		public void resumableUpload(int orderid){
			VDCSession session=InShianManager.getInstance().getVDCSession();
			if(session!=null){
				// Without a session nothing is sent, and the order stays at the status 2 that run
				// set before this call.
				NetworkUtil.order_submit_method(orderid,this);
			}
		}
		/**
		 * No answer: the order goes back to status 1, and the next pass submits it again.
		 */
		private void sendAgain(int orderid){
			// Assumes the order row still exists; it is looked up again by its local id.
			localOrder again=ldao.queryOrderById(orderid);
			again.setOrderStatus(1);
			ldao.updateOrder(again);
		}
		@Override
		public void run() {

			// Lets this thread do disk and network work without StrictMode reporting it.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
			ossService.setApplicationContext(QLApplication.getsInstance());
			ossService.setGlobalDefaultTokenGenerator(new TokenGenerator() {

				@Override
				public String generateToken(String httpMethod, String md5,
						String type, String date, String ossHeaders,
						String resource) {
					// The signed string joins the method, MD5, content type and date, each
					// followed by a newline, and then the OSS headers and the resource with no
					// separator between them.
					String content = httpMethod + "\n" + md5 + "\n" + type
							+ "\n" + date + "\n" + ossHeaders + resource;
					return OSSToolKit.generateToken(accessKey, screctKey,
							content);
				}
			});
			// if you are not using the default oss server, you need to set the
			// default host Id.
			ossService.setGlobalDefaultHostId("oss-cn-beijing.aliyuncs.com");
			// Change to the standard time of your area if you set custom Host
			// Id.(Unit:second)
			ossService.setCustomStandardTimeWithEpochSec(System
					.currentTimeMillis() / 1000);
			ossService.setGlobalDefaultACL(AccessControlList.PUBLIC_READ);
			ClientConfiguration conf = new ClientConfiguration();
			conf.setConnectTimeout(15 * 1000); // 连接超时
			conf.setSocketTimeout(15 * 1000); // socket超时
			conf.setMaxConnections(50); // 最大连接数
			ossService.setClientConfiguration(conf);
			// Turns off HTTP keep-alive for the whole process, not only for this thread.
			System.setProperty("http.keepAlive", "false"); 
			// Polls every 4 seconds until a session exists. The bucket name below comes from that
			// session and is looked up only this once.
			while (InShianManager.getInstance().getVDCSession() == null){
				waitSecond(2);
			}
				
			OSSBucket bucket = ossService.getOssBucket(InShianManager
					.getInstance().getVDCSession().getSzBucketName());
			// Thumbnails go to this fixed bucket, not to the session's bucket.
			OSSBucket bucketimage=ossService.getOssBucket("zalneno-image");
			
			while (isRun) {
				// The session is read again on every pass. Without one the pass sleeps 10 s; with
				// no status-1 orders it sleeps 5 s.
				VDCSession session=InShianManager.getInstance().getVDCSession();
				if(session!=null){
					ArrayList<localOrder> registerOrderArrayList = ldao.queryOrder(session.getnCustomerID(), 1);
					if(registerOrderArrayList!=null&&registerOrderArrayList.size()>0){
						for(localOrder currentOrder:registerOrderArrayList){
							// Computed once per order, so all of its files share one folder. The
							// third file, a.jpg, becomes <rootDir>系统文件夹/Resouse/<timeStamp>/2.jpg.
							String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
					        ArrayList<userSelected> fileList = udao.query(currentOrder.get_id(),0);
					        filenum=0;
					        Message vMsg=mHandler.obtainMessage();
							vMsg.what = 0;
							mHandler.sendMessage(vMsg);
							if(fileList!=null&&fileList.size()>0){
								for(userSelected fileUsed:fileList){
									// getNetWorkType also reports WIFI whenever the app allows 3G,
									// so that setting lets uploads run on mobile data.
									if(getNetWorkType() == NETWORKTYPE_WIFI){
									Message vMsg1=mHandler.obtainMessage();
									vMsg1.what = 0;
									mHandler.sendMessage(vMsg1);
									file=fileUsed;
									materialMap mapping= mdao.queryCloud(file.getFilepath());
									 // No mapping means this local path has never been stored. A
									 // new object key is made, and the mapping row is inserted
									 // with status 0 before the upload, so a failed file is found
									 // on the next pass and keeps its key.
									 if (mapping == null) {
										 pathString = InShianManager
											.getInstance().getVDCSession().getSzRootDir()
											+ "系统文件夹/Resouse/"
											+ timeStamp
											+ "/"
											+ (filenum)
											+ "."
											+ getsuffixname(file.getFilepath());
									Log.d("UploadService", pathString);
									 OSSFile bigfFile = ossService.getOssFile(bucket, pathString);
									 mapping = new materialMap(0, file.getFilepath(), "http://"
										+ InShianManager.getInstance().getVDCSession().getSzBucketName() 
											+ ".oss-cn-beijing.aliyuncs.com/" + pathString,0 );
									 flag=true;
									 try {
											 // The thumbnail upload runs in the background and its
											 // result is ignored; only the main file controls
											 // flag.
											 uploadImage(bucketimage, file.getFilepath(), pathString);
										bigfFile.setUploadFilePath(file.getFilepath(),"raw/binary");
										// Keeps the inserted row so that the callbacks, which run
										// later, can set its status.
										currentMapping=mdao.insert(mapping);
										
										bigfFile.ResumableUploadInBackground(new SaveCallback() {
												private String TAG = "UploadService";
													@Override
													public void onSuccess(String objectKey) {
														Log.d(TAG, "[onSuccess] - " + objectKey + " upload success!");
														count ++ ;
														String pathString = "http://"
															+ InShianManager.getInstance().getVDCSession().getSzBucketName() 
															+ ".oss-cn-beijing.aliyuncs.com/" + objectKey;
														file.setCloudpath(pathString);
														file.setFileStatus(1);
														udao.updateStatus(file);
														currentMapping.setFileStatus(1);
														mdao.update(currentMapping);
														Message mMsg = mHandler.obtainMessage();
														mMsg.what = 2;
														mMsg.arg1 = filenum;
														mMsg.arg2 = 100;
														mHandler.sendMessage(mMsg);
														flag=false;
													}
													@Override
													public void onProgress(String objectKey, int byteCount, int totalSize) {
														Log.d(TAG, "[onProgress] - current upload " + objectKey + " bytes: " + byteCount + " in total: " + totalSize);
														Message mMsg = mHandler.obtainMessage();
														mMsg.what = 1;
														mMsg.arg1 = filenum;
														// Computed in double. For example, 512000 of 2048000
														// bytes gives 25.
														mMsg.arg2 = (int) ((double) byteCount / (double) totalSize * 100f);
														if (mMsg.arg1 < 100)
															mHandler.sendMessage(mMsg);
													}
													@Override
													public void onFailure(String objectKey, OSSException ossException) {
														Log.e(TAG, "[onFailure] - upload " + objectKey + " failed!\n" + ossException.toString());
														// Status 0 sends this path through the else branch
														// on a later pass, which retries with the same key.
														// The selected file keeps status 0, so the order is
														// not submitted.
														currentMapping.setFileStatus(0);
														mdao.update(currentMapping);
														Message mMsg = mHandler.obtainMessage();
														mMsg.what = 3;
														mMsg.arg1 = (filenum);
														mHandler.sendMessage(mMsg);
														flag=false;
														ossException.printStackTrace();
														ossException.getException().printStackTrace();
													}
												});
									
									} catch (FileNotFoundException e) {
										// Leaves the rest of this order's files pending, so the
										// check below does not submit the order on this pass.
										break;
									}
									// The upload's success or failure clears flag, so this thread
									// polls every 2 seconds until then, and an order's files upload
									// one after another.
									while (flag) {
										try {
											Thread.sleep(2000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
									// Counted only after the callback has cleared flag, so the
									// progress messages for this file carry the right number.
									filenum++;
									 }else{
										 
										 // A mapping that is not at status 1 was inserted earlier
										 // but never finished, so the upload is retried under its
										 // stored key.
										 if(mapping.getFileStatus()!=1){
											 
											 // The object key is the stored cloud path after the
											 // "http://<bucket>.oss-cn-beijing.aliyuncs.com/" prefix.
											 pathString=mapping.getCloudpath().substring(mapping.getCloudpath().indexOf(".com/") + 5);
											 OSSFile bigfFile = ossService.getOssFile(bucket, pathString);
											 flag=true;
											 try {
												 uploadImage(bucketimage, file.getFilepath(), pathString);
												bigfFile.setUploadFilePath(file.getFilepath(),"raw/binary");
												// Reuses the existing row, so no second mapping is
												// inserted for the same path.
												currentMapping=mapping;
												 
												hand = bigfFile.ResumableUploadInBackground(new SaveCallback() {
													private String TAG = "UploadService";
														@Override
														public void onSuccess(String objectKey) {
															Log.d(TAG, "[onSuccess] - " + objectKey + " upload success!");
															count ++ ;
															String pathString = "http://"
															+ InShianManager.getInstance().getVDCSession().getSzBucketName() 
															+ ".oss-cn-beijing.aliyuncs.com/" + objectKey;
															file.setCloudpath(pathString);
															file.setFileStatus(1);
															udao.updateStatus(file);
															// Writes the URL again from the key that was
															// actually uploaded.
															currentMapping.setCloudpath(pathString);
															currentMapping.setFileStatus(1);
															mdao.update(currentMapping);
															Message mMsg = mHandler.obtainMessage();
															mMsg.what = 2;
															mMsg.arg1 = filenum;
															mMsg.arg2 = 100;
															mHandler.sendMessage(mMsg);
															flag=false;
														}
														@Override
														public void onProgress(String objectKey, int byteCount, int totalSize) {
															Log.d(TAG, "[onProgress] - current upload " + objectKey + " bytes: " + byteCount + " in total: " + totalSize);
															Message mMsg = mHandler.obtainMessage();
															mMsg.what = 1;
															mMsg.arg1 = filenum;
															mMsg.arg2 = (int) ((double) byteCount / (double) totalSize * 100f);
															if (mMsg.arg1 < 100)
																mHandler.sendMessage(mMsg);
														}
														@Override
														public void onFailure(String objectKey, OSSException ossException) {
															Log.e(TAG, "[onFailure] - upload " + objectKey + " failed!\n" + ossException.toString());
															currentMapping.setFileStatus(0);
															mdao.update(currentMapping);
															Message mMsg = mHandler.obtainMessage();
															mMsg.what = 3;
															mMsg.arg1 = (filenum);
															mHandler.sendMessage(mMsg);
															flag=false;
															ossException.printStackTrace();
															ossException.getException().printStackTrace();
														}
												});
											} catch (FileNotFoundException e) {
												break;
											}
										while (flag) {
											try {
												Thread.sleep(2000);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
										}
											 filenum++;
										 }else {
											 // The same local path has already been uploaded,
											 // possibly for another order, so the stored URL is
											 // reused and nothing is sent.
											 file.setFileStatus(1);
											 file.setCloudpath(mapping.getCloudpath());
											 udao.updateStatus(file);
											 filenum++;
										}
										flag=false;
				
									 }
									}else {
										// not on WIFI: wait for it, this file is retried in a later pass
										while (getNetWorkType() != NETWORKTYPE_WIFI) {
											try {
												Thread.sleep(2000);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
										}
									}
								}
							}else {
								// When the order has no pending files, a "done" message is posted
								// straight away and the worker waits 5 s.
								Message mMsg = mHandler.obtainMessage();
								mMsg.what = 2;
								mMsg.arg1 = (filenum);
								mMsg.arg2 = 100;
								mHandler.sendMessage(mMsg);
								try {
									Thread.sleep(5000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							ArrayList<userSelected> check= udao.query(currentOrder.get_id(), 0);
							// An empty list, not null, means every file of the order is done.
							// Status 2 keeps queryOrder(...,1) from returning the order while it
							// is being submitted.
							if(check!=null&&check.size()==0){
								currentOrder.setOrderStatus(2);
								ldao.updateOrder(currentOrder);
								resumableUpload(currentOrder.get_id());
								try {
									Thread.sleep(5000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}else {
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}else {
					try {
						Thread.sleep(10000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
			}
		}
		/**
		 * The thumbnail key comes from OssUntils.changeprefix of the file's object key. The local
		 * file is decoded by ImageLoader for a 60x60 target size; when decoding fails, for example
		 * for a file that is not an image, nothing is uploaded.
		 */
		private void uploadImage(OSSBucket bucket, String filePath, String objectKey) {
			String thumbnailKey=OssUntils.changeprefix(objectKey);
			
			ImageSize aImageSize=new ImageSize(60, 60);
			Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + filePath, aImageSize);
			if(bitmap==null) {
				MLog.e("bitmap", "is null");
				return;
			}
			OSSData data = ossService.getOssData(bucket, thumbnailKey);
			data.setData(Bitmap2Bytes(bitmap), "raw/binary");
			// Fire and forget: all three callbacks are empty, so a thumbnail failure never affects
			// the file or the order status.
			data.uploadInBackground(new SaveCallback() {
				@Override
				public void onFailure(String objectKey, OSSException ossException) {
				}
				@Override
				public void onProgress(String objectKey, int byteCount, int totalSize) {
				}
				@Override
				public void onSuccess(String objectKey) {
				}
			});
		}
		/**
		 * Encodes the bitmap as PNG in memory for OSSData.setData.
		 */
		private byte[] Bitmap2Bytes(Bitmap bm) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
			return baos.toByteArray();
		}
		@Override
		public void onSoapPreExecute(TaskMessage msg, SoapRequestInfo action) {
		}
		@Override
		public void onSoapPostExecute(TaskMessage msg, SoapRequestInfo action,
				SoapReturnCode resultCode, SoapObject result) {
			// Only answers to the login and create-order requests are handled; every other action
			// is ignored.
			switch (action) {
			case METHOD_THIRDPARTY_LOGIN:
			case METHOD_LOGIN:
				NetworkUtil.deal_returnCode(resultCode);
				if (resultCode == SoapReturnCode.SERVER_OK) {
					// The new session replaces the shared one, and run picks it up on its next
					// pass.
					SoapObject sessionObject = (SoapObject) result.getProperty("session");
					VDCSession vdcSession = new VDCSession(sessionObject);
					InShianManager.getInstance().setVDCSession(vdcSession);
					// After a re-login, the order that asked for it is submitted again.
					NetworkUtil.order_submit_method(((Bundle) msg.obj).getInt("orderid"), this);
				} else if (resultCode == SoapReturnCode.SERVER_NOT_CONECTION) {
					// With no connection during the login, the order goes back to status 1 through
					// sendAgain.
					sendAgain(((Bundle) msg.obj).getInt("orderid"));
				}
				break;
			case METHOD_CREAT_ORDER:
				NetworkUtil.deal_returnCode(resultCode);
				switch (resultCode) {
				case SERVER_OK:
					// The server order number comes back in "nVal". Status 3 takes the order out
					// of the status-1 query, and Handler case 4 shows the number.
					String orderid=result.getPropertyAsString("nVal");
					// For this request msg.obj is the local order id as an Integer; the login
					// request carries it in a Bundle instead.
					localOrder lo=ldao.queryOrderById((Integer) msg.obj);
					lo.setOrderid(Integer.valueOf(orderid));
					lo.setOrderStatus(3);
					ldao.updateOrder(lo);
					Message submittedMsg=mHandler.obtainMessage();
					submittedMsg.what=4;
					submittedMsg.arg1=Integer.valueOf(orderid);
					mHandler.sendMessage(submittedMsg);
					break;
				case SERVER_INVALID_SESSION:
				case SERVER_SESSION_EXPIRED:
				case SERVER_KICKOUT:
					// Logs in again with the order id in the extras, so the login branch above can
					// submit that order once more.
					Bundle loginExtras = new Bundle();
					loginExtras.putInt("orderid", (Integer) msg.obj);
					NetworkUtil.log_in_method(loginExtras, this);
					break;
				case SERVER_NOT_CONECTION:
					// Back at status 1, the next pass finds no pending files, posts "done", sees
					// the empty check and submits the order again.
					sendAgain((Integer) msg.obj);
					break;
				default:
					break;
				}

				break;

			default:
				break;
			}

		}
	}
	/**
	 * The mobile and WIFI network state listener
	 */
	int account=3;
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// getNetworkInfo can return null when the device lacks that network type, so each
			// state is null-checked before use.
			State wifiState = wifiInfo == null ? null : wifiInfo.getState();
			State mobileState = mobileInfo == null ? null : mobileInfo.getState();


			if ((wifiState != null && mobileState != null)
					&& State.CONNECTED != wifiState
					&& State.CONNECTED == mobileState) {
				
			} else if ((wifiState != null && mobileState != null)
					&& State.CONNECTED == wifiState
					&& State.CONNECTED != mobileState) {
		
			} else if (wifiState != null && mobileState != null
					&& State.CONNECTED != wifiState
					&& State.CONNECTED != mobileState) {

			} else if (wifiState != null && mobileState != null
					&& State.CONNECTED == wifiState
					&& State.CONNECTED == mobileState) {

			}
        }
    };
    /**
     * Static so the worker can call it; it uses the application context. When isAllow3g() is true
     * it returns WIFI without checking the connection. Otherwise a connected active network named
     * "WIFI" gives 2, one named "MOBILE" gives 1, and any other connected type or no connection
     * gives 0.
     */
    public static int getNetWorkType() {
        int mNetWorkType = 0;
        ConnectivityManager manager = (ConnectivityManager) QLApplication.getsInstance().getSystemService(
                Context.CONNECTIVITY_SERVICE);
       
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if(QLApplication.getsInstance().isAllow3g()){
        	mNetWorkType=NETWORKTYPE_WIFI;
        }else {
        	if (networkInfo != null && networkInfo.isConnected()) {
                String type = networkInfo.getTypeName();
                if (type.equalsIgnoreCase("WIFI")) {
                    mNetWorkType = NETWORKTYPE_WIFI;
                } else if (type.equalsIgnoreCase("MOBILE")) {
                    mNetWorkType = NETWORKTYPE_MOBILE;
                }
            } else {
                mNetWorkType = NETWORKTYPE_INVALID;
            }
        }
        return mNetWorkType;
    }
}
