/*
 * While a session exists, polls a task table every three seconds and works through the
 * highest-priority task one step at a time. A step first gives each selected file a timestamped
 * cloud path. It then uploads the files one by one to an OSS bucket in the background. Once the
 * uploaded count equals the total, it submits the order over SOAP. Upload callbacks and SOAP
 * replies report back through a Handler, which updates the task row and the notifications and sets
 * iscontinue again so the next timer tick can start the following step.
 */
package com.zalneno.inshian.jobmanager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.alibaba.sdk.android.oss.storage.TaskHandler;
import android.support.v4.app.NotificationCompat;
import com.zalneno.inshian.R;
import com.zalneno.inshian.dao.LocalOrderDao;
import com.zalneno.inshian.dao.captionDao;
import com.zalneno.inshian.dao.cloudDao;
import com.zalneno.inshian.dao.materialMapDao;
import com.zalneno.inshian.dao.taskDao;
import com.zalneno.inshian.dao.userSelectedDao;
import com.zalneno.inshian.manager.InShianManager;
import com.zalneno.inshian.model.VDCSession;
import com.zalneno.inshian.model.cloud;
import com.zalneno.inshian.model.task;
import com.zalneno.inshian.model.userSelected;
import com.zalneno.inshian.task.SoapAsyncTask;
import com.zalneno.inshian.utils.AppNotification;
import com.zalneno.inshian.utils.Constants;
import com.zalneno.inshian.utils.MLog;
import com.zalneno.inshian.utils.NetworkUtil;
import com.zalneno.inshian.utils.OssUntils;
import com.zalneno.inshian.utils.StringUtils;
import com.zalneno.inshian.view.cloud.transferListActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.ksoap2.serialization.SoapObject;

public class jobManagerService extends Service{

	/**
	 * One OSS service for the process, used by upload to get bucket and file handles.
	 */
	private static OSSService loadService = OSSServiceProvider.getService();
	private cloudDao cDao;
	/**
	 * The selected-file row being uploaded; onSuccess writes the object's public URL back into it.
	 */
	private userSelected file;
	private userSelectedDao uDao;
	/**
	 * Record of the upload in progress; the upload callbacks write its size and percent, and the
	 * Handler reads them for the notification.
	 */
	private cloud current;
	private boolean iscontinue = true;
	private PendingIntent resultPendingIntent ;
	/**
	 * Upload notifications use id 0 and the order notification uses id 1, so both can show at
	 * once.
	 */
	private static final int NOTIFY_ID = 0;
	private materialMapDao mDao;
	private LocalOrderDao lDao;
	private captionDao cpDao;
	private taskDao tDao;
	NotificationManager mNotifyManager;
	NotificationCompat.Builder mBuilder;
	NotificationCompat.Builder mBuilderOrder;
	private Context mContext=this;
	private Notification mNotification;
	private NotificationManager mNotificationManager;
	private Timer timer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		uDao=new userSelectedDao();
		mDao=new materialMapDao();
		lDao=new LocalOrderDao();
		cpDao=new captionDao();
		cDao = new cloudDao();
		tDao = new taskDao();

		timer=new Timer();
		// First tick after 2 s, then every 3 s, on the Timer's own thread; results come back on
		// the Handler.
		timer.schedule(new jobManagerTask(), 2000, 3000);
		mNotificationManager = (NotificationManager)
		this.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent resultIntent = new Intent(this, transferListActivity.class);
		mNotifyManager = (NotificationManager) 
				this.getSystemService(Context.NOTIFICATION_SERVICE);
		resultPendingIntent = PendingIntent.getActivity(
				this,
				0,
				resultIntent,
				PendingIntent.FLAG_UPDATE_CURRENT
				);
		// Built once and reused for every order; the upload builder is rebuilt for each file by
		// message 0.
		mBuilderOrder = AppNotification.newBaseNotify(mContext, R.drawable.ic_launcher, "订单提交", 
				null, resultPendingIntent);
		
	}

	@Override
	public void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}
	/**
	 * Also acts as the SOAP listener, so order and login replies return to this object.
	 */
	class jobManagerTask extends TimerTask implements SoapAsyncTask.OnTaskListener{
		/**
		 * Kept across the login round trip; read again in the METHOD_LOGIN case.
		 */
		private int pendingOrderId;
		@Override
		public void run() {
			if(InShianManager.getInstance().getVDCSession()!=null){
				// Cleared when a task step starts. Handler messages 2, 3 and 4 set it back to true,
				// as do a task with no file left to upload and a failed order submission, so every
				// started step must end in one of them.
				if(iscontinue){
					// The Handler looks up the task the same way, so the task must stay on top
					// while one of its steps runs.
					task cache = tDao.selectMaxPrioty();
					if(cache!=null){
						iscontinue= false;
						switch (cache.getTasktype()) {
						case 0:
							// Status 0 is new and 1 is uploading. Each failedAttempt adds one, so
							// 1 fails to 2, then 3, then 4. Status 4 (given up) and status 5
							// (order submitted) fall to default and are not worked on. A
							// successful upload resets the status to 1.
							switch (cache.getTaskstatus()) {
							case 0:
								ArrayList<userSelected> fileList = uDao.query(cache.getTasktableID(), 0);
								// One timestamp for the whole batch, so all of the task's files
								// land in the same folder.
								SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd_HHmmss");
								String timeStamp = sd.format(new Date());
								for(int i=0;i<fileList.size();i++){
									String filenameString = fileList.get(i).getFilepath();
									// The name after the last "/" without its extension; a name
									// with no "." is kept whole.
									filenameString = filenameString.substring(filenameString.lastIndexOf("/")+1).replaceFirst("\\.[^.]*$", "");
									// For "/sdcard/x/photo.v2.jpg" the name is "photo.v2" (only
									// the last extension is cut). The path is the root dir +
									// "系统文件夹/Resouse/" + timeStamp + "/" + filtered name + "." +
									// the suffix from the full path.
									fileList.get(i).setCloudpath(InShianManager.getInstance().getVDCSession().getSzRootDir()+"系统文件夹/Resouse/"
											+timeStamp+"/"+StringUtils.stringFilter(filenameString)+"."+StringUtils.getsuffixname(fileList.get(i).getFilepath()));
									uDao.updateStatus(fileList.get(i));
								}
								//接下来就是上传过程了
								cache.setTaskstatus(1);
								// Saved before going on, so a later tick on this task skips path
								// assignment and keeps the same paths.
								tDao.updateAll(cache);
							// No break here: a new task goes straight on to upload its first file
							// in the same tick.
							case 1:
							case 2:
							case 3:
								// gone counts uploaded files and is also the index of the next
								// one; with total 3 and gone 1, the file at index 1 is sent.
								if(cache.getGone()!=cache.getTotal()){
									ArrayList<userSelected> filelist = uDao.query(cache.getTasktableID());
									if(filelist!=null&&filelist.size()>cache.getGone()){
										file = filelist.get(cache.getGone());
										current = new cloud(file.getCloudpath(), file.getFilepath(), 0, OssUntils.gettyped(file.getFilepath()), 3, InShianManager.getInstance().getVDCSession().getnCustomerID());
										upload();
									}else {
										// The task's files are gone: it is given up (status 4).
										cache.setTaskstatus(4);
										tDao.updateAll(cache);
										iscontinue=true;
									}
								}else {//一次任务的结束
									//提交订单
									resumableUpload(cache.getTasktableID()) ;
								}
								break;

							default:
								break;
							}
						default:
							break;
						}
					}
				}
			}
		}
		private TaskHandler uphandler;
		/**
		 * Created along with the task in onCreate, so messages run on the service's main thread.
		 * Message 0 starts a notification, 1 shows progress, 2 marks success, 3 marks failure and
		 * 4 marks order submitted.
		 */
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					// Loads the thumbnail synchronously for the notification's large icon.
					Bitmap bt = ImageLoader.getInstance().loadImageSync("file://"+current.getFilepath());
					mBuilder = AppNotification.newBaseNotify(mContext, R.drawable.ic_launcher, "上传文件", 
							bt, resultPendingIntent);
					task cache = tDao.selectMaxPrioty();
					// With gone 1 and total 3 the title reads "(2/3)" followed by the file name.
					mBuilder.setContentTitle("("+(cache.getGone()+1)+"/"+cache.getTotal()+")"+current.getFilepath().substring(current.getFilepath().lastIndexOf("/")+1));
					break;
				case 1:
					if(msg.arg1<100){
						// The percent shown is taken from current, which onProgress has already
						// set.
						mBuilder.setContentText("正在上传")
						.setProgress(100, current.getProgress(), false).setContentInfo(current.getProgress()+"%");
					}else {
						mBuilder.setContentText("正在上传")
						.setProgress(100, 100, false).setContentInfo("100%");
					}
					break;
				case 2:
					mBuilder.setContentText("上传完毕").
					setProgress(0, 0, false).setContentInfo("100%");
					//迭代进行上传
					//这样就应该是直接判断当前总共的任务数和已经完成的任务数
					task cacheTask = tDao.selectMaxPrioty();
					cacheTask.setTaskstatus(1);
					// Moving on to the next file also resets the status to 1, so the failure count
					// starts over for each file.
					cacheTask.setGone(cacheTask.getGone()+1);
					tDao.updateAll(cacheTask);
					iscontinue=true;
					break;
				case 4:
					task ordertask = tDao.selectMaxPrioty();
					ordertask.setTaskstatus(5);
					tDao.updateAll(ordertask);
					mBuilderOrder.setContentTitle("提交订单").setContentText("订单:"+msg.arg1+"已提交")
					.setProgress(0, 0, false).setContentInfo("");
					mNotifyManager.notify(1, mBuilderOrder.build());
					iscontinue=true;
					// Returns so the final notify for the upload builder is skipped; the order
					// notice was already posted with id 1.
					return;
				case 3:
					mBuilder.setContentText("上传失败")
					.setProgress(0, 0, false);
					failedAttempt();
					break;
				default:
					break;
				}
				mNotifyManager.notify(NOTIFY_ID, mBuilder.build());
			}
		};
		public void upload(){
			VDCSession session = InShianManager.getInstance().getVDCSession();
			if(session!=null){
				// Message 0 is queued before the upload starts, so the builder exists before any
				// progress message is handled.
				Message setupMsg =handler.obtainMessage();
				setupMsg.what=0;
				handler.sendMessage(setupMsg);
				MLog.e("1", current.toString());
				OSSBucket bucket = loadService.getOssBucket(session.getSzBucketName());
				OSSFile bigfFile = loadService.getOssFile(bucket, current.getObjectkey());
				MLog.e("progress", current.toString());
				try {
					bigfFile.setUploadFilePath(current.getFilepath(), StringUtils.getContentType(current.getFilepath()));
					uphandler = bigfFile.uploadInBackground(new SaveCallback() {

						@Override
						public void onProgress(String objectKey, int byteCount, int totalSize) {
							Message msg =handler.obtainMessage();
							msg.what=1;
							current.setFilesize((long) totalSize);
							// For 512 of 2048 bytes: 512/2048 = 0.25, times 100 gives 25.
							current.setProgress((int)((((double)byteCount/(double)totalSize))*100));
							handler.sendMessage(msg);
						}

						@Override
						public void onFailure(String objectKey, OSSException exception) {
							Message msg =handler.obtainMessage();
							msg.what=3;
							handler.sendMessage(msg);
						}

						@Override
						public void onSuccess(String objectkey) {
							// Drops progress updates still in the queue, so the notification goes
							// straight to completion.
							handler.removeMessages(1);
							Message msg =handler.obtainMessage();
							String objectUrl = "http://" + InShianManager.getInstance().getVDCSession().getSzBucketName() + ".oss-cn-beijing.aliyuncs.com/" + objectkey;
							// Replaces the stored cloud path with the object's public URL, built
							// from the bucket name and key, and saves it.
							file.setCloudpath(objectUrl);
							uDao.updateStatus(file);
							msg.what=2;
							current.setObjectkey(objectkey);
							handler.sendMessage(msg);
						}
					});
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// A missing local file is treated like an upload failure and goes through
					// message 3.
					handler.sendEmptyMessage(3);
				}
			}
		}
	
		public void resumableUpload(int orderid)
		{
			VDCSession session = InShianManager.getInstance().getVDCSession();
			if (session != null)
			{
				// remembered so the order can be resubmitted after a new login
				pendingOrderId = orderid;
				// The reply comes back through onSoapPostExecute as METHOD_CREAT_ORDER.
				NetworkUtil.order_submit_method(orderid, this);
			}
		}
		/**
		 * A failed upload (message 3) or order submission counts as a failed attempt of the task.
		 */
		private void failedAttempt() {
			task cache = tDao.selectMaxPrioty();
			// For example, status 1 becomes 2, which the timer switch still retries; status 3
			// becomes 4, which it no longer picks up.
			cache.setTaskstatus(cache.getTaskstatus()+1);
			tDao.updateAll(cache);
			iscontinue=true;
		}
		@Override
		public void onSoapPreExecute(final SoapAsyncTask.TaskMessage msg, final Constants.SoapRequestInfo action) {

		}

		@Override
		public void onSoapPostExecute(final SoapAsyncTask.TaskMessage msg, final Constants.SoapRequestInfo action,
				final Constants.SoapReturnCode resultCode, final SoapObject result) {
			switch (action) {
			// After a forced re-login, the order remembered in pendingOrderId is submitted again.
			case METHOD_THIRDPARTY_LOGIN:
			case METHOD_LOGIN://登陆成功之后。保存用户的信息
				NetworkUtil.deal_returnCode(resultCode);
				if (resultCode == Constants.SoapReturnCode.SERVER_OK) {
					// The new session replaces the old one, so later uploads use its bucket and
					// root dir.
					SoapObject object = (SoapObject) result.getProperty("session");
					VDCSession vdcSession = new VDCSession(object);
					InShianManager.getInstance().setVDCSession(vdcSession);
					//上传订单
					NetworkUtil.order_submit_method(pendingOrderId, this);
				} else {
					// A failed login counts against the task, so repeated failures end at status
					// 4.
					failedAttempt();
				}
				break;
			case METHOD_CREAT_ORDER:

				NetworkUtil.deal_returnCode(resultCode);
				switch (resultCode) {
				case SERVER_OK:
					String orderid = result.getPropertyAsString("nVal");	
					Message submittedMsg =handler.obtainMessage();
					submittedMsg.what=4;
					// The order number from the reply goes to message 4, which marks the task as
					// status 5.
					submittedMsg.arg1=Integer.valueOf(orderid);
					handler.sendMessage(submittedMsg);
					break;
				case SERVER_INVALID_SESSION:
				case SERVER_SESSION_EXPIRED:
				case SERVER_KICKOUT:
					// Session errors start a new login; iscontinue stays false until that login's
					// reply is handled.
					NetworkUtil.log_in_method(null, this);
					break;
				default:
					failedAttempt();
					break;
				}
				break;
			default:
				break;
			}
		}

	}
}
