/*
 * Background service that polls the task table while a session exists. For task type 0, it uploads
 * the task's pending files to the session's OSS bucket, one file per pass, and mirrors progress in
 * a status-bar notification. onCreate builds the DAOs, configures the shared OSS service, then
 * starts checkTask, which reposts itself through handler every three seconds. Before calling
 * upload, checkTask fills the shared fields current, file and filenum, which the upload callbacks
 * read when they post messages 4, 5 and 6. The iscontinue flag is cleared by checkTask and set
 * again by messages 5 and 6, so a new task is taken only after the running upload reports back.
 */
package com.zalneno.inshian.jobmanager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.alibaba.sdk.android.oss.storage.TaskHandler;
import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.zalneno.inshian.MainActivity;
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
import com.zalneno.inshian.utils.OssUntils;
import com.zalneno.inshian.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CopyOfjobManagerService extends Service {
	/**
	 * Set in a field initializer and used as the Context for the PendingIntents built in handler.
	 */
	private Context mContext = this;
	private userSelectedDao uDao;
	private cloudDao cDao;
	private materialMapDao mDao;
	private LocalOrderDao lDao;
	private captionDao cpDao;
	private taskDao tDao;
	/**
	 * Filled by the background transfer calls and read only by the two cancel helpers below.
	 */
	private TaskHandler downhandler,uphandler;
	private boolean iscontinue=true;
	/**
	 * file and filenum are set by checkTask for the file being uploaded: onSuccess writes file's
	 * status, and every upload progress, failure and success message carries filenum as arg1.
	 */
	private userSelected file;
	private int filenum;
	

	/**
	 * Static, so the host, signing and client settings applied by initoss are shared by every
	 * instance of this class.
	 */
	private static OSSService loadService = OSSServiceProvider.getService();
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	public void onCreate(){ 
        super.onCreate();  
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        uDao = new userSelectedDao();
		mDao = new materialMapDao();
		lDao = new LocalOrderDao();
		cpDao = new captionDao();
		tDao = new taskDao();
		// initoss runs before the polling thread starts, so the OSS service is configured before
		// checkTask can reach upload; only this first checkTask run is on a new thread, and later
		// runs are posted through handler.
		initoss();
		new Thread(checkTask).start();
		
	}

	@Override
	public void onDestroy() {
		// Removes only the pending checkTask repost; notification messages already queued are
		// still delivered.
		handler.removeCallbacks(checkTask);
		super.onDestroy();
	}
	
	/**
	 * Built with no Looper argument during construction, so its messages, and every checkTask run
	 * after the first, are handled on the main thread's looper.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// upload sends this before starting the transfer, so the notification exists before
			// the first message 4 reads its contentView.
			case 2:
				setUpNotification(NOTIFY_ID, current.getFilepath());
				break;
			case 4:
				RemoteViews contentview = mNotification.contentView;
				// 通知栏标题
				mNotification.tickerText = "正在上传";
				// arg1 is filenum, so the third file of a five-file task (two uploaded, three
				// remaining) shows as file 2.
				contentview.setTextViewText(R.id.name, "文件" + msg.arg1 + "正在上传");
				// arg2 is the percentage from onProgress; a value of 100 or more is drawn as a
				// full bar.
				if (msg.arg2 < 100) {
					contentview.setTextViewText(R.id.tv_progress, msg.arg2 + "%");
					contentview.setProgressBar(R.id.progressbar, 100, msg.arg2,
							false);
				} else {
					contentview.setTextViewText(R.id.tv_progress, "100%");
					contentview.setProgressBar(R.id.progressbar, 100, 100,
							false);
				}
				mNotificationManager.notify(NOTIFY_ID, mNotification);
				break;
			case 5:
				System.out.println("上传失败");
				mNotification.tickerText = "上传失败";

				// Auto-cancel lets a tap dismiss the finished notification; the custom progress
				// view is cleared before setLatestEventInfo sets the title and text.
				mNotification.flags = Notification.FLAG_AUTO_CANCEL;

				mNotification.contentView = null;
				Intent intent = new Intent(mContext, MainActivity.class);
				// Extras are ignored when matching PendingIntents, so request code 0 and
				// FLAG_UPDATE_CURRENT make this the same PendingIntent as setUpNotification's, now
				// carrying completed=yes.
				intent.putExtra("completed", "yes");
				// 下面需要再通知栏中添加一个PendingIntent，以便在通知栏点击时跳转。
				PendingIntent contentIntent = PendingIntent.getActivity(
						mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				mNotification.setLatestEventInfo(mContext, msg.arg1 + "上传失败",
						"文件" + msg.arg1 + "上传失败", contentIntent);
				mNotificationManager.notify(NOTIFY_ID, mNotification);
				// Unlike onSuccess, a failure writes no file status before the gate reopens here.
				iscontinue=true;
				break;
			case 6:
				System.out.println("上传完毕");
				mNotification.tickerText = "上传完毕";
				mNotification.flags = Notification.FLAG_AUTO_CANCEL;

				mNotification.contentView = null;
				Intent intent1 = new Intent(mContext, MainActivity.class);
				intent1.putExtra("completed", "yes");
				// 下面需要再通知栏中添加一个PendingIntent，以便在通知栏点击时跳转。
				PendingIntent contentIntent1 = PendingIntent.getActivity(
						mContext, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
				mNotification.setLatestEventInfo(mContext, msg.arg1 + "上传完成",
						"文件" + msg.arg1 + "已上传完毕", contentIntent1);
				mNotificationManager.notify(NOTIFY_ID, mNotification);
				iscontinue=true;
				break;
			case 9:
				// Removes every queued notification message as well as the pending poll.
				handler.removeCallbacksAndMessages(null);
				break;
			}
		};
	};
	
	Runnable checkTask = new Runnable() {
		@Override
		public void run() {
			// Without a session no task is looked up on this pass.
			if (InShianManager.getInstance().getVDCSession()!=null) {
				task t = tDao.selectMaxPrioty();
				// iscontinue turns false once a task is taken, so later polls skip selection until
				// the upload ends (messages 5 and 6).
				if (t!=null&&iscontinue) {
					iscontinue=false;
					switch (t.getTasktype()) {
					case 0:
						// Both lists are read for the task's table id; comparing their sizes
						// decides whether cloud paths are assigned and what number the chosen file
						// gets.
						ArrayList<userSelected> flist = uDao.query(t.getTasktableID(), 0);
						ArrayList<userSelected> totalList = uDao.queryById(t.getTasktableID());
						// Paths are assigned only while flist still holds every file of the task.
						// All files share one yyyyMMdd_HHmmss timestamp, so they land under one
						// folder below the session root.
						if (flist.size()==totalList.size()) {
							SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
							String timeStamp = dateFormat.format(new Date());
							for (int i = 0; i < flist.size(); i++) {
								flist.get(i).setCloudpath(InShianManager
										.getInstance().getVDCSession()
										.getSzRootDir()
										+ "系统文件夹/Resouse/"
										+ timeStamp
										+ "/"
										+ StringUtils.stringFilter(flist.get(i)
												.getFilepath())
										+ "."
										+ StringUtils.getsuffixname(flist.get(i)
												.getFilepath()));
								// Persisting the path lets a later pass read it back through
								// getCloudpath once the two list sizes differ and this block is
								// skipped.
								uDao.updateStatus(flist.get(i));
							}
						}
						
						if (flist!=null&&flist.size()>0) {
							// Only the first matched file is uploaded in this pass; its number in the
							// task is the count of files already uploaded.
							userSelected tmp = flist.get(0);
							file = tmp;
							filenum = totalList.size() - flist.size();
							// upload reads current's object key and file path, and message 2 uses
							// its file path for the notification image.
							current = new cloud(tmp.getCloudpath(),
									tmp.getFilepath(), 0, OssUntils.gettyped(tmp.getFilepath()), 3, InShianManager.getInstance().getVDCSession().getnCustomerID());
							upload();
						} else {
							// Every file is uploaded: status 4 takes the task out of selectMaxPrioty.
							t.setTaskstatus(4);
							// No upload was started on this branch, so the gate reopens at once.
							tDao.updateAll(t);
							iscontinue=true;
						}
						

						break;

					default:
						break;
					}

				}
			}
			// Reposted even when no task was taken; the chain ends when case 9 or onDestroy clears
			// the handler.
			handler.postDelayed(checkTask, 3000);
			
		}
	};
	
	public void upload(){  
		// The session is read again here; if it is gone, no message is sent and nothing is
		// uploaded.
		VDCSession session = InShianManager.getInstance().getVDCSession();
		if (session!=null) {
			handler.sendEmptyMessage(2);
			//into bucket, objectkey
			OSSBucket bigBucket = loadService.getOssBucket(session.getSzBucketName());
			OSSFile bigfFile = loadService.getOssFile(bigBucket, current.getObjectkey());
			try {
				// A missing file throws FileNotFoundException, which is reported as a failure
				// (message 5).
				bigfFile.setUploadFilePath(current.getFilepath(),StringUtils.getContentType(current.getFilepath()));
				// The returned TaskHandler is kept for uptaskCancel, and the callbacks only post
				// messages, so every notification change happens on the handler's thread.
				uphandler = bigfFile.uploadInBackground(new SaveCallback() {

					@Override
					public void onProgress(String objectKey, int byteCount, int totalSize) {
						Message msg = handler.obtainMessage();
						msg.what = 4;
						msg.arg1 = filenum;
						// The share is computed in double and then truncated: 512 of 2048 bytes
						// gives 25, and 0 of 0 gives NaN, which casts to 0.
						msg.arg2 = (int) ((double) byteCount / (double) totalSize * 100);
						msg.obj = current;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(String objectKey, OSSException ossException) {
						Message msg = handler.obtainMessage();
						msg.what = 5;
						msg.arg1 = filenum;

						msg.obj = current;
						handler.sendMessage(msg);

					}

					@Override
					public void onSuccess(String objectKey) {
						// Status 1 is stored before message 6 is sent, so the write is finished
						// before case 6 reopens the gate for the next poll.
						file.setFileStatus(1);
						uDao.updateStatus(file);
						Message msg = handler.obtainMessage();
						msg.what = 6;
						msg.arg1 = filenum;
						msg.obj = current;
						handler.sendMessage(msg);

					}

				});
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				handler.obtainMessage(5, filenum, 0, current).sendToTarget();
			}
		}
	}  
	
	/**
	 * Sends a 60-pixel thumbnail of the local file to a fixed image bucket, then downloads the
	 * object at current's key into current's local path, the same file the thumbnail was read
	 * from.
	 */
	public void download(){
		VDCSession session = InShianManager.getInstance().getVDCSession();
		if (session!=null) {
			OSSBucket bigBucket = loadService.getOssBucket(session.getSzBucketName());
			OSSFile bigfFile = loadService.getOssFile(bigBucket, current.getObjectkey());
			// 上传缩略图
			OSSBucket bucketimage = loadService.getOssBucket("zalneno-image");
			try {
				uploadImage(bucketimage, current.getFilepath(), current.getObjectkey());
				// If this throws FileNotFoundException, the download never starts and, unlike in
				// upload, no failure message is posted.
				bigfFile.setUploadFilePath(current.getFilepath(),StringUtils.getContentType(current.getFilepath()));
				downhandler = bigfFile.downloadToInBackground(current.getFilepath(), new GetFileCallback(){

					@Override
					public void onFailure(String objectKey, OSSException ossException) {
						Message msg = handler.obtainMessage();
						msg.what = 5;
						msg.obj = current;
						handler.sendMessage(msg);
						
					}

					@Override
					public void onProgress(String objectKey, int byteCount, int totalSize) {
						Message msg = handler.obtainMessage();
						msg.what = 4;
						double tmp = (double)byteCount/(double)totalSize; 
						// Progress is written into current itself before being copied to arg2;
						// arg1 stays 0, so case 4 names the file as 0.
						current.setProgress((int) (tmp*100));
						msg.arg2 = current.getProgress();
						msg.obj = current;
						handler.sendMessage(msg);
						
					}

					@Override
					public void onSuccess(String objectKey, String filePath) {
						Message msg = handler.obtainMessage();
						msg.what = 6;
						msg.obj = current;
						handler.sendMessage(msg);
						
					}
				
				});
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}




	/**
	 * Both cancel helpers require a transfer to have been started; until then their TaskHandler
	 * fields are null.
	 */
	private void uptaskCancel() {
		uphandler.cancel();
	}
	
	private void downtaskCancel() {
		downhandler.cancel();
	}
	
	/**
	 * Sets global defaults on the shared OSS service: application context, default host, private
	 * ACL and access-key signing.
	 */
	private void initoss(){
		loadService.setApplicationContext(getApplicationContext());
		loadService.setGlobalDefaultHostId("oss-cn-beijing.aliyuncs.com");
		loadService.setGlobalDefaultACL(AccessControlList.PRIVATE);
		loadService.setAuthenticationType(AuthenticationType.ORIGIN_AKSK);
		loadService.setGlobalDefaultTokenGenerator(new TokenGenerator() {
			@Override
			public String generateToken(String httpMethod, String md5, String type, String date, String ossHeaders,
					String resource) {
				// The string to sign joins the method, MD5, content type and date with newlines,
				// then appends the OSS headers and resource directly.
				String content = httpMethod + "\n" + md5 + "\n" + type + "\n" + date + "\n" + ossHeaders + resource;
				return OSSToolKit.generateToken("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET", content);
			}
		});
		loadService.setCustomStandardTimeWithEpochSec(System.currentTimeMillis() / 1000);
		ClientConfiguration conf = new ClientConfiguration();
        // Timeouts are in milliseconds, so 15 * 1000 is 15 seconds.
        conf.setConnectTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConnections(1);
        loadService.setClientConfiguration(conf);
	}
	
	private void uploadImage(OSSBucket bucket,String filePath,String objectKey){
		// The thumbnail key is derived from the main object's key by changeprefix.
		String prefix = OssUntils.changeprefix(objectKey);
		ImageLoader imageLoader = ImageLoader.getInstance();
		Bitmap bitmap = imageLoader.loadImageSync("file://"+filePath);
		// Scaled to a fixed 60x60 with filtering, whatever the source aspect ratio; the full
		// bitmap is recycled afterwards to free its pixels.
		Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap, 60, 60, true);
		bitmap.recycle();
		OSSData ossData = loadService.getOssData(bucket, prefix);
		ossData.setData(Bitmap2Bytes(thumbnail), "raw/binary");
        // The upload runs in the background and uploadImage returns before it finishes; no result
        // reaches the caller.
        ossData.uploadInBackground(new SaveCallback() {
            
            @Override
            public void onSuccess(String objectKey) {

            }
            
            @Override
            public void onProgress(String objectKey, int byteCount, int totalSize) {

            }
            
            @Override
            public void onFailure(String objectKey, OSSException ossException) {

            }
        });	
	}
	
	private byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 is ignored.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	
	private static final int NOTIFY_ID = 0;// 消息的ID

	// notification
	private NotificationManager mNotificationManager;
	/**
	 * Rebuilt by each message 2; messages 4, 5 and 6 change this instance and renotify it.
	 */
	private Notification mNotification;
	/**
	 * Set by checkTask before upload runs, then read by upload, download, their callbacks and
	 * message 2.
	 */
	private cloud current;

	/**
	 * notifyId is the notification id; the caller passes NOTIFY_ID, so messages 4 to 6 post their
	 * changes over it.
	 */
	private void setUpNotification(int notifyId, String path) {
		int icon = R.drawable.ic_launcher;
		CharSequence tickerText = "开始上传";
		long when = System.currentTimeMillis();
		// A fresh Notification is built for each file, so nothing from the previous file's
		// progress carries over.
		mNotification = new Notification(icon, tickerText, when);

		// While ongoing, the user cannot swipe it away; cases 5 and 6 switch it to auto-cancel.
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		RemoteViews contentView = new RemoteViews(getPackageName(),
		// 加载自己定义的文件，确保名字相同
				R.layout.upload_notification_layout);

		// The image comes from the local file path passed in, which is current's file path.
		contentView.setImageViewUri(R.id.image, Uri.fromFile(new File(path)));
		mNotification.contentView = contentView;
		Intent intent = new Intent(this, MainActivity.class);
		// 下面需要再通知栏中添加一个PendingIntent，以便在通知栏点击时跳转。
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// This intent has no extras, and with request code 0 and FLAG_UPDATE_CURRENT it clears the
		// completed extra set by an earlier finished upload.
		mNotification.contentIntent = contentIntent;
		mNotificationManager.notify(notifyId, mNotification);// 通知一下才会生效哦！
	}

}
