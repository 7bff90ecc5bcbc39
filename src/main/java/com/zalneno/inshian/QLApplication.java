/*
 * Sets up process-wide services when the app starts and holds shared state that other code reaches
 * through getsInstance. onCreate stores the static instance first, then creates the default query
 * condition and registers the SQLite helper with DatabaseManager. It then configures the shared
 * OSS service, builds a cloudDao and initialises the global ImageLoader, so components that use
 * these depend on onCreate having run. The instance also keeps per-user settings such as the info
 * map, 3G permission, a storage bucket, a video length and the current query condition, all plain
 * fields with getters and setters and no synchronisation.
 */
package com.zalneno.inshian;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.zalneno.inshian.dao.ZalnenoSQLiteOpenHelper;
import com.zalneno.inshian.dao.cloudDao;
import com.zalneno.inshian.manager.DatabaseManager;
import com.zalneno.inshian.model.vpQueryCond;
import com.zalneno.inshian.utils.BitmapUtil;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.Map;

public class QLApplication  extends Application{
	public int videolength;
	/**
	 * 设置的查询条件
	 */
	public  vpQueryCond invpQueryCond;
    /**
     * Null until onCreate runs, so getsInstance and isAvailable cannot be used before then.
     */
    private static QLApplication sInstance;
    /**
     * 个人信息(头像，昵称，性别，生日，密码，是否禁用3g)
     */
    private  Map<String, Object> inforMap = null;
    /**
     * 是否允许3g网络
     */
    private  boolean allow3g = false;
    private OSSBucket bucket;
    public cloudDao cDao;
    /**
     * Created when the class loads and shared by all callers; initoss gives it its context,
     * defaults, signing and connection limits.
     */
    public static OSSService ossService =OSSServiceProvider.getService();//OSS服务 
    /**
     * These two keys are read only by the token generator in initoss, which uses them to sign each
     * request.
     */
    static final String accessKey ="YOUR_OSS_ACCESS_KEY_ID";
    static final String screctKey ="YOUR_OSS_ACCESS_KEY_SECRET";
    
    public Map<String, Object> getInforMap() {
		return inforMap;
	}

	public void setInforMap(Map<String, Object> inforMap) {
		this.inforMap = inforMap;
	}

	public boolean isAllow3g() {
		return allow3g;
	}

	public void setAllow3g(boolean allow3g) {
		this.allow3g = allow3g;
	}
	public OSSBucket getBucket() {
		return bucket;
	}

	public void setBucket(OSSBucket bucket) {
		this.bucket = bucket;
	}

	
	public int getVideolength() {
		return videolength;
	}

	public void setVideolength(int videolength) {
		this.videolength = videolength;
	}

	public static QLApplication getsInstance() {
		return sInstance;
	}

	public static void setsInstance(QLApplication sInstance) {
		QLApplication.sInstance = sInstance;
	}

	public vpQueryCond getInvpQueryCond() {
		return invpQueryCond;
	}

	public void setInvpQueryCond(vpQueryCond invpQueryCond) {
		this.invpQueryCond = invpQueryCond;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// Stored before anything else so that code reached from the initialisers below can already
		// use getsInstance.
		sInstance = this;
		// All four condition IDs start at zero; setInvpQueryCond(int, int) then changes them one
		// at a time.
		invpQueryCond = new vpQueryCond(0, 0, 0, 0);
		// Application.onCreate runs once per process, so DatabaseManager receives the helper once.
		DatabaseManager.initializeInstance(new ZalnenoSQLiteOpenHelper(this));
		initoss();
		cDao = new cloudDao();
		configImageLoader();
	}

	/**
	 * 初始化oss
	 */
	private void initoss() {
		ossService.setApplicationContext(getApplicationContext());
		ossService.setGlobalDefaultHostId("oss-cn-beijing.aliyuncs.com");
		ossService.setGlobalDefaultACL(AccessControlList.PRIVATE);	
		ossService.setAuthenticationType(AuthenticationType.ORIGIN_AKSK);
		// Builds the string to sign from the method, MD5, content type and date, each followed by
		// a newline, then appends the OSS headers and the resource with no separator between them.
		// It passes that string with the key pair to OSSToolKit.generateToken.
		ossService.setGlobalDefaultTokenGenerator(new TokenGenerator(){
			public String generateToken(String httpMethod, String md5, String type, String date,
					String ossHeaders, String resource){
			String content = httpMethod + "\n" + md5 + "\n" + type + "\n"+ date + "\n" + ossHeaders + resource ;	
			return OSSToolKit.generateToken(accessKey, screctKey, content);}} );//生成加密信息
        //设置当前时间 
		long currentTimeMillis = System.currentTimeMillis();
		// The clock value is converted from milliseconds to whole epoch seconds by integer
		// division, so 12,345 ms becomes 12.
		ossService.setCustomStandardTimeWithEpochSec(currentTimeMillis / 1000);  
		 	//配置网络连接超时时间、最大并发连接数等
        ClientConfiguration conf = new ClientConfiguration();
        // 15 * 1000 = 15,000 ms for both the connect timeout and the socket timeout, with at most
        // 10 concurrent connections.
        conf.setConnectTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConnections(10);
        ossService.setClientConfiguration(conf);
	}
	
	/**
	 * 设置查询条件
	 * @param AttribID 
	 * @param Value
	 */
	public void setInvpQueryCond(int AttribID,int Value){
		// Attribute IDs 1 to 4 select the style, filter, music and subtitle fields; for example
		// (3, 7) sets the music ID to 7. Any other ID is ignored without error.
		switch (AttribID) {
		case 1:
			invpQueryCond.setnStyleID(Value);
			break;
		case 2:
			invpQueryCond.setnFilterID(Value);
			break;
		case 3:
			invpQueryCond.setnMusicID(Value);
			break;
		case 4:
			invpQueryCond.setnSubtitleID(Value);
			break;
		default:
			break;
		}
	}
	/**
	 * 返回网络连接状态
	 * @return
	 */
	  public  boolean isAvailable() {  
		  boolean ret = false;  
		  // Goes through sInstance rather than this, so onCreate must have run first. Returns
		  // false when there is no manager, no active network, or the active network is not
		  // available.
		  ConnectivityManager mgr = (ConnectivityManager)sInstance.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);  
		  if (mgr != null) {  
			  NetworkInfo info = mgr.getActiveNetworkInfo();  
			  ret = (info != null && info.isAvailable());  
		     }  
		  return ret;  
	  }
	  /**
	   * 图片加载配置
	   */
	  private void configImageLoader() {
	    	DisplayImageOptions options = BitmapUtil.getSimpleDisplayImageOptions();
	    	// Three loader threads run just below normal priority and process tasks first in,
	    	// first out. Only one size of each image is kept in memory, and the disk cache holds
	    	// 256 * 1024 * 1024 = 268,435,456 bytes, with files named by hash code.
	    	ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
	    	.threadPoolSize(3)
	    	.threadPriority(Thread.NORM_PRIORITY - 1)
	    	.tasksProcessingOrder(QueueProcessingType.FIFO)
	    	.denyCacheImageMultipleSizesInMemory()
	    	.diskCacheSize(256 * 1024 * 1024)
	    	.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
	    	.defaultDisplayImageOptions(options)
	    	.writeDebugLogs()
	    	.build();
	    	ImageLoader.getInstance().init(config);
	    }
	   
}
