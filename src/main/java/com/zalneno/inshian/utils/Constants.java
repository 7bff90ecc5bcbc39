/*
 * Names and codes shared with the server: the SOAP method names sent with requests, the numeric
 * nRet codes it returns mapped to an enum, and the kinds of cloud storage operation the app
 * performs.
 */
package com.zalneno.inshian.utils;

/**
 * 与服务器约定的常量：SOAP方法名、返回码，以及OSS操作类型
 */
public class Constants {

	/**
	 * SOAP请求方法，getValue()为服务器上的方法名
	 */
	public enum SoapRequestInfo {
		/**
		 * The constant names are used only inside the app. getValue is the text sent to the
		 * server, e.g. METHOD_CREAT_ORDER sends "CreateOrder".
		 */
		METHOD_LOGIN("Login"),
		METHOD_THIRDPARTY_LOGIN("ThirdPartyLogin"),
		METHOD_REGISTER_USINGTHIRDPARTY("RegisterUsingThirdParty"),
		METHOD_GET_CUSTOMER_INFO("GetCustomerInfo"),
		METHOD_UPDATE_USER_INFO("UpdateUserInfo"),
		METHOD_UPDATE_CUSTOMER_INFO("UpdateCustomerInfo"),
		METHOD_QUERY_ORDERS("QueryOrders"),
		METHOD_CREAT_ORDER("CreateOrder"),
		METHOD_GET_VIDEO_HOME_PAGE("GetVideoHomePage"),
		METHOD_GET_VIDEO_BY_LABEL_ID("GetVideoByLabelID"),
		METHOD_GET_FAVORITE_VIDEO("GetFavoriteVideo"),
		METHOD_GET_HEADER("GetHeader"),
		METHOD_GET_MUSIC("GetMusic"),
		METHOD_GET_CAPTION("GetCaption"),
		METHOD_SUGGESTION("Suggestion"),
		METHOD_REPORT("Report"),
		METHOD_CHECK_PHONE_REG("CheckPhoneReg"),
		METHOD_SIGN_UP_BY_PHONE("SignUpByPhone"),
		METHOD_SIGN_UP_BY_EMAIL("SignUpByEmail"),
		METHOD_RESET_PASSWORD("ResetPassword");

		private final String value;

		SoapRequestInfo(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	/**
	 * 服务器返回码（nRet），SERVER_NOT_CONECTION为客户端自己的“无应答”
	 */
	public enum SoapReturnCode {
		SERVER_OK(0),
		SERVER_NOMORE_ITEM(1),
		SERVER_UNKNOWN_ERR(2),
		SERVER_INITDB_FAILED(3),
		SERVER_SOAPALLOC_FAILED(4),
		SERVER_SOAPBIND_FAILED(5),
		SERVER_DBOPERATION_FAILED(6),
		SERVER_INVALID_PARAMETER(7),
		SERVER_KICKOUT(8),
		SERVER_EMAILEXIST(9),
		SERVER_TELEXIST(10),
		SERVER_INVALIDUSERORPWD(11),
		SERVER_GETDBMGR_FAILED(12),
		SERVER_GETDBCON_FAILED(13),
		SERVER_GETDBCACHE_FAILED(14),
		SERVER_GETSESSIONMGR_FAILED(15),
		SERVER_ALLOCSESSION_FAILED(16),
		SERVER_ACTIVECODE_NOTEXIST(17),
		SERVER_ACTIVECODE_EXPIRED(18),
		SERVER_ACTIVECODE_INVALID(19),
		SERVER_STARTDEAMONTHREADS_FAILED(20),
		SERVER_ALREADY_PRAISE(21),
		SERVER_GENERATESIGNATURE_FAILED(22),
		SERVER_OUTOFRESOURCE(23),
		SERVER_INVALID_SESSION(24),
		SERVER_GETMUSICINFO_FAILED(25),
		SERVER_PERMISSION_DENIED(26),
		SERVER_BADLOCK(27),
		SERVER_THIRDPARTYACCOUNT_ALREADYREGISTERED(28),
		SERVER_SESSION_EXPIRED(29),
		SERVER_ACCOUNT_NOTEXIST(30),
		/**
		 * The only negative code, so it cannot match any of the server's values from 0 to 30.
		 */
		SERVER_NOT_CONECTION(-1);

		private final int value;

		SoapReturnCode(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * 按返回码取枚举，未知的码当作SERVER_UNKNOWN_ERR
		 */
		public static SoapReturnCode valueOf(int value) {
			// Linear scan over all constants, e.g. 24 gives SERVER_INVALID_SESSION and 99 gives
			// SERVER_UNKNOWN_ERR. Callers therefore cannot tell an unknown code from a real code
			// 2.
			for (SoapReturnCode code : values()) {
				if (code.value == value)
					return code;
			}
			return SERVER_UNKNOWN_ERR;
		}
	}

	/**
	 * OSS操作类型
	 */
	public enum OssRequestInfo {
		/**
		 * Only the constant names are used, and they carry no server values.
		 */
		METHOD_VIEWFOLDER,
		METHOD_VIEWFOLDERNEXT,
		METHOD_CHANGEMETA,
		METHOD_DELETEFILE,
		METHOD_COPYFILE,
		METHOD_CREATEFILE
	}
}
