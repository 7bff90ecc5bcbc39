/*
 * Builds and sends the app's remote requests: SOAP calls for login, orders, user info, feedback,
 * video feeds and the style, music and caption libraries, plus OSS folder listings. Each SOAP
 * method puts MNameValuePair parameters in a list, turns the list into an array and passes it to
 * SoapAsyncTask.request with a method constant and the caller's OnTaskListener. Results therefore
 * arrive later through that listener, not as return values. Most calls read the current session
 * from the InShianManager singleton, so a session has to be stored before they run. Order
 * submission also reads and updates local orders and selections through the two shared DAOs.
 * deal_returnCode turns server return codes into toast messages, and the OSS methods page through
 * a folder listing with ViewOssFolderAsyncTask.
 */
package com.zalneno.inshian.utils;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.alibaba.sdk.android.oss.model.ListObjectOption;
import com.alibaba.sdk.android.oss.model.ListObjectResult;
import com.zalneno.inshian.QLApplication;
import com.zalneno.inshian.dao.LocalOrderDao;
import com.zalneno.inshian.dao.userSelectedDao;
import com.zalneno.inshian.manager.InShianManager;
import com.zalneno.inshian.model.FeedBack;
import com.zalneno.inshian.model.UserInfo;
import com.zalneno.inshian.model.VDCSession;
import com.zalneno.inshian.model.VDCThirdPartyAccount;
import com.zalneno.inshian.model.localOrder;
import com.zalneno.inshian.model.order.VDCLabelForVideo;
import com.zalneno.inshian.model.order.VDCOrderMaterialArray;
import com.zalneno.inshian.model.order.VDCOrderVideoMaterial;
import com.zalneno.inshian.model.order.vpVDCOrderForCreate;
import com.zalneno.inshian.model.userSelected;
import com.zalneno.inshian.model.vpQueryCond;
import com.zalneno.inshian.task.OssAsyncTask.OnOssTaskListener;
import com.zalneno.inshian.task.SoapAsyncTask;
import com.zalneno.inshian.task.SoapAsyncTask.MNameValuePair;
import com.zalneno.inshian.task.SoapAsyncTask.OnTaskListener;
import com.zalneno.inshian.task.SoapAsyncTask.TaskMessage;
import com.zalneno.inshian.task.ViewOssFolderAsyncTask;
import com.zalneno.inshian.utils.Constants.OssRequestInfo;
import com.zalneno.inshian.utils.Constants.SoapRequestInfo;
import com.zalneno.inshian.utils.Constants.SoapReturnCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NetworkUtil {
	
    /**
     * Shared DAO instances, created once when the class loads and reused by order_submit_method on
     * every submission; ldao reads and writes local orders, and udao returns the selections stored
     * for an order id.
     */
    public static LocalOrderDao ldao = new LocalOrderDao();
	public static userSelectedDao udao = new userSelectedDao();

	//登录方法
	public static boolean log_in_method(Bundle what, OnTaskListener listener) {
		// Repeats the last saved login from the default shared preferences. If is_login is not
		// set, it returns false and sends nothing. Otherwise it sends an account login or a
		// third-party login and returns true. The Bundle goes along in a TaskMessage with code 0.
		SharedPreferences sp = PreferenceManager .getDefaultSharedPreferences(QLApplication.getsInstance());
		boolean is_login = sp.getBoolean("is_login", false);

		if (is_login) {
			// Only 0 and 1 have cases; any other stored value sends nothing, yet the method still
			// returns true.
			int login_env = sp.getInt("login_env", 0);
			switch (login_env) {
			case 0:// 账号登录
				// If these were never saved, the reads return null and the nulls are passed on as
				// they are.
				String recordUserName = sp.getString("user_name", null);
				String recordPassword = sp.getString("user_password", null);

				List<MNameValuePair> params = new ArrayList<MNameValuePair>();
				params.add(new MNameValuePair("pszUserName", recordUserName));
				params.add(new MNameValuePair("pszPassword", recordPassword));
				// The stored password is sent flagged as not encrypted. The platform and version
				// values are the same fixed ones that both third-party login paths send.
				params.add(new MNameValuePair("bEncrypt", false));
				params.add(new MNameValuePair("nPlatform", 3));
				params.add(new MNameValuePair("pszMainVersion", "1"));
				params.add(new MNameValuePair("pszSubVersion", "010"));

				SoapAsyncTask.request(new TaskMessage(0, what),
						SoapRequestInfo.METHOD_LOGIN, listener,
						params.toArray(new MNameValuePair[0]));
				break;
			case 1:// 微信登录
				String openid = sp.getString("openid", null);
				// The stored unionid is sent as the token, and openid fills both the account field
				// and the open-id field, the same layout as login_thirdparty_method.
				String szToken = sp.getString("unionid", null);

				List<MNameValuePair> thirdPartyParams = new ArrayList<MNameValuePair>();
				thirdPartyParams.add(new MNameValuePair("pszThirdPartyAccount", openid));
				thirdPartyParams.add(new MNameValuePair("nThirdPartyType", 1));
				thirdPartyParams.add(new MNameValuePair("pszToken", szToken));
				thirdPartyParams.add(new MNameValuePair("pszOpenID", openid));
				thirdPartyParams.add(new MNameValuePair("nPlatform", 3));
				thirdPartyParams.add(new MNameValuePair("pszMainVersion", "1"));
				thirdPartyParams.add(new MNameValuePair("pszSubVersion", "010"));

				SoapAsyncTask.request(new TaskMessage(0, what), SoapRequestInfo.METHOD_THIRDPARTY_LOGIN,
						listener, thirdPartyParams.toArray(new MNameValuePair[0]));
				break;
			}
			// True only means the login branch was taken; whether the login succeeded is reported
			// to the listener afterwards.
			return true;
		}
		return false;
	}

	//查询订单
	public static void query_order_method(OnTaskListener listener) {
		// Asks for the first page of orders with status 4: offset 0 and up to 20 items, tagged
		// with message code 100. Like every complex object in this class, the session is added
		// with the third constructor flag set to true.
		List<MNameValuePair> params = new ArrayList<MNameValuePair>();

		params.add(new MNameValuePair("in", InShianManager.getInstance()
				.getVDCSession(), true));
		params.add(new MNameValuePair("nOrderStatus", 4));
		params.add(new MNameValuePair("nOffset", 0));
		params.add(new MNameValuePair("nCount", 20));

		SoapAsyncTask.request(new TaskMessage(100, null),
				SoapRequestInfo.METHOD_QUERY_ORDERS, listener,
				params.toArray(new MNameValuePair[0]));

	}
	
	//获取用户信息
	public static void request_userinfo_method(OnTaskListener listener) {
		List<MNameValuePair> params = new ArrayList<MNameValuePair>();
		params.add(new MNameValuePair("in", InShianManager.getInstance().getVDCSession(), true));
		// This uses the overload without a TaskMessage, so no code or extras go with this request.
		SoapAsyncTask.request(SoapRequestInfo.METHOD_GET_CUSTOMER_INFO, listener,params.toArray(new MNameValuePair[0]));

	}
	
	//第三方登录
	public static void login_thirdparty_method(Map<String, Object> userInfo,OnTaskListener listener) {
	    	// userInfo must contain openid and unionid. If a key is missing, get returns null and
	    	// toString throws a NullPointerException before any request is sent.
	    	List<MNameValuePair> params = new ArrayList<MNameValuePair>();
			params.add(new MNameValuePair("pszThirdPartyAccount", userInfo.get("openid").toString()));
			params.add(new MNameValuePair("nThirdPartyType", 1));
			params.add(new MNameValuePair("pszToken", userInfo.get("unionid").toString()));
			params.add(new MNameValuePair("pszOpenID", userInfo.get("openid").toString()));
			params.add(new MNameValuePair("nPlatform", 3));
			params.add(new MNameValuePair("pszMainVersion", "1"));
			params.add(new MNameValuePair("pszSubVersion", "010"));

			SoapAsyncTask.request(SoapRequestInfo.METHOD_THIRDPARTY_LOGIN,listener, params.toArray(new MNameValuePair[0]));

	 }
	 //第三方登录注册
	  public static void register_using_thirdparty_method(Map<String, Object> userInfo,OnTaskListener listener ) {
		 //注册
		  List<MNameValuePair> params = new ArrayList<MNameValuePair>();
		 // Builds the account from the third-party profile map. The sex entry must be an integer
		 // string such as "1", or Integer.valueOf throws NumberFormatException. Every other key
		 // used here must also be present. The trailing 1 matches the nThirdPartyType that the
		 // login calls send.
		 VDCThirdPartyAccount  tmpAccount=new VDCThirdPartyAccount(userInfo.get("openid").toString(),
					userInfo.get("unionid").toString(), 
					Integer.valueOf(userInfo.get("sex").toString()), 
					userInfo.get("province").toString(), 
					userInfo.get("city").toString(), 
					userInfo.get("nickname").toString(), "", 
					userInfo.get("headimgurl").toString(), 1);
			params.add(new MNameValuePair("in", tmpAccount, true));
			SoapAsyncTask.request(SoapRequestInfo.METHOD_REGISTER_USINGTHIRDPARTY,listener, params.toArray(new MNameValuePair[0]));

     }

	//反馈
	public static void suggestion_method(String content, String contact,OnTaskListener listener) {
	
		List<MNameValuePair> params = new ArrayList<MNameValuePair>();
		 
		// Sends the current session together with a FeedBack built from the user's text.
		params.add(new MNameValuePair("in", InShianManager.getInstance().getVDCSession(),true));
		//检查用户名类型，结果未使用
		if(CommonUtil.isEmail(InShianManager.getInstance().getUserInfo().getSzCustomerName())
				|| !CommonUtil.isMobileNum(InShianManager.getInstance().getUserInfo().getSzCustomerName())){
		}
		// The constructor takes contact before content, the reverse of this method's parameter
		// order, with 0 as its first argument.
		FeedBack fb=new FeedBack(0, contact, content);
		params.add(new MNameValuePair("feedback",fb , true));
	    SoapAsyncTask.request(SoapRequestInfo.METHOD_SUGGESTION, listener,
				params.toArray(new MNameValuePair[0]));

	}
	
//首页刷新
	public static void homepage_method(int offset,OnTaskListener listener) {
		 
		// Uses a newly built VDCSession, not the manager's, so this request works without a stored
		// session, and nCustomerID comes from that new object. Paging follows offset: offset 20
		// with count 10 asks for items 20 to 29. The offset is also used as the TaskMessage code.
		// Unlike query_order_method, the numbers are sent as strings here.
		VDCSession session = new VDCSession();
		List<MNameValuePair> params = new ArrayList<MNameValuePair>();
		  //添加参数
		params.add(new MNameValuePair("in",session, true));
		params.add(new MNameValuePair("nCustomerID", String.valueOf(session.getnCustomerID())));
		params.add(new MNameValuePair("nOffset", String.valueOf(offset)));
		params.add(new MNameValuePair("nCount", String.valueOf(10)));

		SoapAsyncTask.request(new TaskMessage(offset, null),SoapRequestInfo.METHOD_GET_VIDEO_BY_LABEL_ID, listener,
				params.toArray(new MNameValuePair[0]));
	}

	//获取收藏
	public static void collectionpage_method(int offset,OnTaskListener listener) {
		// Without a session it only shows a toast and sends nothing, so the listener is never
		// called in that case. Otherwise it asks for pages of 20, with the offset used as the
		// TaskMessage code.
		if(InShianManager.getInstance().getVDCSession() == null){
			MLog.showToast(QLApplication.getsInstance(), "请登录");
		}else{
			List<MNameValuePair> params = new ArrayList<MNameValuePair>();
		
			params.add(new MNameValuePair("in", InShianManager.getInstance().getVDCSession(), true));
			params.add(new MNameValuePair("nCustomerID", String.valueOf(InShianManager.getInstance().getVDCSession().getnCustomerID())));
			params.add(new MNameValuePair("nOffset", String.valueOf(offset)));
			params.add(new MNameValuePair("nCount", String.valueOf(20)));
			SoapAsyncTask.request(new TaskMessage(offset, null),SoapRequestInfo.METHOD_GET_FAVORITE_VIDEO, listener,
							params.toArray(new MNameValuePair[0]));
		}
		
	}
    public static void personalpage_method(int offset,OnTaskListener listener) {
	
		// Same shape as collectionpage_method but without its session check, so it may only be
		// called after a session exists; otherwise getnCustomerID on the missing session throws.
		List<MNameValuePair> params = new ArrayList<MNameValuePair>();
	
		//添加参数
		params.add(new MNameValuePair("in",InShianManager.getInstance().getVDCSession(), true));
		params.add(new MNameValuePair("nCustomerID",String.valueOf(InShianManager.getInstance().getVDCSession().getnCustomerID())));
		params.add(new MNameValuePair("nOffset", String.valueOf(offset)));
		params.add(new MNameValuePair("nCount", String.valueOf(20)));
	
		SoapAsyncTask.request(new TaskMessage(offset, null),SoapRequestInfo.METHOD_GET_VIDEO_HOME_PAGE, listener,params.toArray(new MNameValuePair[0]));

	  }
    
   

    	//获取模版库
		public static void get_style_method(OnTaskListener listener) {
					// The style, music and caption libraries are fetched the same way: an all-zero
					// query condition, offset 0, count 1000 in a single page, and message code
					// 100. Only the SOAP method constant differs.
					List<MNameValuePair> params = new ArrayList<MNameValuePair>();
					params.add(new MNameValuePair("in", InShianManager.getInstance().getVDCSession(), true));
					params.add(new MNameValuePair("invpQueryCond", new vpQueryCond(0, 0, 0,0), true));
					params.add(new MNameValuePair("nOffset", 0));
					params.add(new MNameValuePair("nCount", 1000));
					SoapAsyncTask.request(new TaskMessage(100, null),
							SoapRequestInfo.METHOD_GET_HEADER, listener,
							params.toArray(new MNameValuePair[0]));

			}
		 //获取音乐库
		public static void get_music_method(OnTaskListener listener) {
					// Same request as get_style_method except for the method constant.
					List<MNameValuePair> params = new ArrayList<MNameValuePair>();
					params.add(new MNameValuePair("in", InShianManager.getInstance().getVDCSession(), true));
					params.add(new MNameValuePair("invpQueryCond", new vpQueryCond(0, 0, 0,0), true));
					params.add(new MNameValuePair("nOffset", 0));
					params.add(new MNameValuePair("nCount", 1000));
					SoapAsyncTask.request(new TaskMessage(100, null),
							SoapRequestInfo.METHOD_GET_MUSIC, listener,
							params.toArray(new MNameValuePair[0]));

			}
		//获取字幕库
          public static void get_caption_method(OnTaskListener listener) {
					// Same request as get_style_method except for the method constant.
					List<MNameValuePair> params = new ArrayList<MNameValuePair>();
					params.add(new MNameValuePair("in", InShianManager.getInstance().getVDCSession(), true));
					params.add(new MNameValuePair("invpQueryCond", new vpQueryCond(0, 0, 0,0), true));
					params.add(new MNameValuePair("nOffset", 0));
					params.add(new MNameValuePair("nCount", 1000));
					SoapAsyncTask.request(new TaskMessage(100, null),
							SoapRequestInfo.METHOD_GET_CAPTION, listener,
							params.toArray(new MNameValuePair[0]));

			}

		public static void order_submit_method(int orderid,OnTaskListener listener) {
			// Does nothing without a session. Otherwise it marks the local order as status 2 and
			// saves it before any request is sent, so that status stays even if the server call
			// later fails. The order id must exist locally, or setOrderStatus is called on null.
			if(InShianManager.getInstance().getVDCSession() != null) {
			localOrder Order=ldao.queryOrderById(orderid);
			Order.setOrderStatus(2);
			ldao.updateOrder(Order);///保存到本地数据库
			
			List<MNameValuePair> params = new ArrayList<MNameValuePair>();
			ArrayList<Integer> list = new ArrayList<Integer>();
			list.add(1);
			// Every submitted order carries a label list that holds only the value 1.
			VDCLabelForVideo lfv = new VDCLabelForVideo(list);
		
			localOrder order=ldao.queryOrderById(orderid);
			ArrayList<userSelected> userSelected=udao.query(orderid);
			ArrayList<VDCOrderVideoMaterial> vvmlist = new ArrayList<VDCOrderVideoMaterial>();
			// The request is sent only when udao.query returns a list; an empty list still sends
			// an order with no materials.
			if(userSelected!=null){
				for (int i=0;i< userSelected.size();i++){
					// Each selection becomes one material, with its index i passed as both the
					// first and the third argument. For example, the third selection gets 2 and 2,
					// with its cloud path in between.
					VDCOrderVideoMaterial vvm = new VDCOrderVideoMaterial(i, userSelected.get(i).getCloudpath(), i);
					vvmlist.add(vvm);
				}
			
			QLApplication.getsInstance().getInvpQueryCond();
			VDCOrderMaterialArray vvma = new VDCOrderMaterialArray( vvmlist);
			// The two literal 1s sit between the music id and the caption id; every other field
			// comes from the stored local order.
			vpVDCOrderForCreate voc = new vpVDCOrderForCreate(order.getVideolength(),order.getStyleid(),order.getFilterid(),
					order.getMusicid(),1, 1,order.getCaptionid(),
					order.getNcaption(), order.getVideoname(), order.getSharetype(), vvma, lfv);
			
			params.add(new MNameValuePair("in",InShianManager.getInstance().getVDCSession(), true));
			params.add(new MNameValuePair("pvpOrder", voc, true));
			// The order id goes with the request as the TaskMessage extra, under code 100.
			SoapAsyncTask.request(new TaskMessage(100, orderid),
					SoapRequestInfo.METHOD_CREAT_ORDER, listener,
					params.toArray(new MNameValuePair[0]));

			}
			
		}
		}

		//修改用户信息
		public static void update_userinfo_method(UserInfo userInfo,OnTaskListener listener) {
			 // Sends the whole UserInfo object with the session, using the overload without a
			 // TaskMessage.
			 List<MNameValuePair> params = new ArrayList<MNameValuePair>();
			 	params.add(new MNameValuePair("in", InShianManager.getInstance().getVDCSession(), true));
				params.add(new MNameValuePair("info", userInfo, true));

				SoapAsyncTask.request(SoapRequestInfo.METHOD_UPDATE_USER_INFO,
						listener, params.toArray(new MNameValuePair[0]));

		}
	/**
	 * Shows a toast on the application context for most return codes. SERVER_OK,
	 * SERVER_NOMORE_ITEM, SERVER_INVALID_SESSION and SERVER_SESSION_EXPIRED show nothing. An enum
	 * value with no case falls to default, which shows its numeric getValue(). A null returnCode
	 * throws at the switch.
	 */
	public static void deal_returnCode(SoapReturnCode returnCode){
		switch (returnCode) {
		case SERVER_OK:;break;
		case SERVER_NOMORE_ITEM:;break;
		case SERVER_UNKNOWN_ERR:
			MLog.showToast(QLApplication.getsInstance(),"未知错误");break;
		case SERVER_INITDB_FAILED:
			MLog.showToast(QLApplication.getsInstance(), "初始化数据库失败");break;
		case SERVER_SOAPALLOC_FAILED:
			MLog.showToast(QLApplication.getsInstance(), "soap分配错误");;break;
		case SERVER_SOAPBIND_FAILED:
			MLog.showToast(QLApplication.getsInstance(), "soap绑定失败");;break;
		case SERVER_DBOPERATION_FAILED:
			MLog.showToast(QLApplication.getsInstance(), "数据库操作失败");break;
		case SERVER_INVALID_PARAMETER:
			MLog.showToast(QLApplication.getsInstance(), "传入无效参数");;break;
		// For a kick-out, this method only shows the message; it starts no new login itself.
		case SERVER_KICKOUT:MLog.showToast(QLApplication.getsInstance(), "已被踢出，正在登陆");break;
		case SERVER_NOT_CONECTION: MLog.showToast(QLApplication.getsInstance(), "网络出现故障了");break;
		case SERVER_EMAILEXIST:MLog.showToast(QLApplication.getsInstance(), "邮箱已存在");;break;
		case SERVER_TELEXIST: MLog.showToast(QLApplication.getsInstance(), "电话已存在");break;
		case SERVER_INVALIDUSERORPWD: MLog.showToast(QLApplication.getsInstance(), "密码错误");break;
		case SERVER_GETDBMGR_FAILED: MLog.showToast(QLApplication.getsInstance(), "连接管理错误");break;
		case SERVER_GETDBCON_FAILED:   MLog.showToast(QLApplication.getsInstance(), "数据库连接错误");break;
		case SERVER_GETDBCACHE_FAILED: MLog.showToast(QLApplication.getsInstance(), "获取数据缓存失败");;break;
		case SERVER_GETSESSIONMGR_FAILED: MLog.showToast(QLApplication.getsInstance(), "session管理器错误");;break;
		case SERVER_ALLOCSESSION_FAILED: MLog.showToast(QLApplication.getsInstance(), "分配session失败");;break;
		case SERVER_ACTIVECODE_NOTEXIST: MLog.showToast(QLApplication.getsInstance(), "激活码不存在");;break;
		case SERVER_ACTIVECODE_EXPIRED: MLog.showToast(QLApplication.getsInstance(), "激活码过期");;break;
		case SERVER_ACTIVECODE_INVALID: MLog.showToast(QLApplication.getsInstance(), "激活码无效");;break;
		case SERVER_STARTDEAMONTHREADS_FAILED: MLog.showToast(QLApplication.getsInstance(), "守护进程启动失败");;break;
		case SERVER_ALREADY_PRAISE: MLog.showToast(QLApplication.getsInstance(), "已点赞");;break;
		case SERVER_GENERATESIGNATURE_FAILED: MLog.showToast(QLApplication.getsInstance(), "获取签名失败");;break;
		case SERVER_OUTOFRESOURCE: MLog.showToast(QLApplication.getsInstance(), "申请资源失败");;break;
		case SERVER_INVALID_SESSION: ;break;
		case SERVER_GETMUSICINFO_FAILED: MLog.showToast(QLApplication.getsInstance(), "获取音乐信息失败");;break;
		case SERVER_PERMISSION_DENIED: MLog.showToast(QLApplication.getsInstance(), "没权限");;break;
		case SERVER_BADLOCK: MLog.showToast(QLApplication.getsInstance(), "死锁");;break;
		case SERVER_THIRDPARTYACCOUNT_ALREADYREGISTERED: MLog.showToast(QLApplication.getsInstance(), "第三方账号已注册");;break;
		case SERVER_SESSION_EXPIRED: ;break;
		case  SERVER_ACCOUNT_NOTEXIST : MLog.showToast(QLApplication.getsInstance(), "第三方账号不存在");;break;
		default:
			MLog.showToast(QLApplication.getsInstance(), "未知错误,错误码：" + returnCode.getValue());
			break;
		}
	}
    	
	/**
	 * Lists one level of the folder. The "/" delimiter groups deeper keys into common prefixes,
	 * and each page holds at most 100 keys. The prefix goes through
	 * StringUtils.replaceSpecialString before it is used.
	 */
	public static void requestFolder(String folder,OnOssTaskListener listener) {
				ListObjectOption opt = new ListObjectOption();
				opt.setMaxKeys(100);
				opt.setPrefix(StringUtils.replaceSpecialString(folder));
				opt.setDelimiter("/");
				new ViewOssFolderAsyncTask(opt, OssRequestInfo.METHOD_VIEWFOLDER,
						listener).execute();
		}
     public static void requestVersion(OnOssTaskListener listener){
    	    // Runs the same task type with no list option and the change-meta method constant.
    	    new ViewOssFolderAsyncTask(null, OssRequestInfo.METHOD_CHANGEMETA, listener).execute();
     }
	 public static void requestFolderNext(ListObjectResult result,OnOssTaskListener listener) {
			// Continues only when the previous result was truncated, starting from its next marker
			// with the same page size, delimiter and processed prefix. If the listing is already
			// complete, nothing is sent and the listener gets no call.
			if (result.isTruncated()) {
				ListObjectOption initOption = new ListObjectOption();
				initOption.setMaxKeys(100);
				initOption.setMarker(result.getNextMarker());
				initOption.setPrefix(StringUtils.replaceSpecialString(result.getPrefix()));
				initOption.setDelimiter("/");
				new ViewOssFolderAsyncTask(initOption,
						OssRequestInfo.METHOD_VIEWFOLDERNEXT, listener).execute();
			}

		}

}
