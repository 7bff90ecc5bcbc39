/*
 * Checks that each SoapReturnCode maps to and from its numeric value, and which toast
 * NetworkUtil.deal_returnCode shows for a code. It then runs real login calls through
 * SoapAsyncTask against AppTestBase's server. The listener stores the result and status in two
 * atomic references. The login helper clears the status, starts the call, then polls until the
 * listener has set it, and only then reads it.
 */
package com.zalneno.inshian.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.zalneno.inshian.AppTestBase;
import com.zalneno.inshian.task.SoapAsyncTask;
import com.zalneno.inshian.task.SoapAsyncTask.TaskMessage;
import com.zalneno.inshian.utils.Constants.SoapRequestInfo;
import com.zalneno.inshian.utils.Constants.SoapReturnCode;
import com.zalneno.inshian.utils.NetworkUtil;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The server's nRet as the listeners get it, and the client's own code when no answer comes.
 */
@RunWith(RobolectricTestRunner.class)
public class SoapReturnCodeTest extends AppTestBase {

	/**
	 * Set by the listener callback and read by the polling in login, so atomic references are used
	 * rather than plain fields.
	 */
	private final AtomicReference<SoapReturnCode> code = new AtomicReference<SoapReturnCode>();
	private final AtomicReference<SoapObject> answer = new AtomicReference<SoapObject>();

	private final SoapAsyncTask.OnTaskListener listener = new SoapAsyncTask.OnTaskListener() {
		public void onSoapPreExecute(TaskMessage msg, SoapRequestInfo action) {
		}

		public void onSoapPostExecute(TaskMessage msg, SoapRequestInfo action, SoapReturnCode status,
				SoapObject result) {
			answer.set(result);
			code.set(status);
		}
	};

	@Test
	public void everyCodeMapsBackAndAnUnknownOneIsAnError() {
		// There are 32 codes, and each one must come back as the same constant from
		// valueOf(getValue()).
		assertEquals(32, SoapReturnCode.values().length);
		for (SoapReturnCode c : SoapReturnCode.values())
			assertSame(c, SoapReturnCode.valueOf(c.getValue()));
		// A value matching no code, such as 99, maps to SERVER_UNKNOWN_ERR.
		assertSame(SoapReturnCode.SERVER_UNKNOWN_ERR, SoapReturnCode.valueOf(99));
		NetworkUtil.deal_returnCode(SoapReturnCode.valueOf(-7));
		assertEquals("未知错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void listenerGetsTheServersCodeOrNoConnection() throws Exception {
		assertEquals(SoapReturnCode.SERVER_INVALIDUSERORPWD, login("wrong"));
		NetworkUtil.deal_returnCode(code.get());
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(SoapReturnCode.SERVER_OK, login(PASSWORD));
		assertNotNull(answer.get());

		// nothing listens on the proxy's port any more
		ServerSocket closed = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		closed.close();
		assertEquals(SoapReturnCode.SERVER_NOT_CONECTION, login(PASSWORD));
		assertNull(answer.get());
		NetworkUtil.deal_returnCode(code.get());
		assertEquals("网络出现故障了", ShadowToast.getTextOfLatestToast());
	}

	private SoapReturnCode login(String password) throws Exception {
		// Clearing the status first stops waitUntil from returning early on the previous call's
		// value.
		code.set(null);
		SoapAsyncTask.login(PHONE, password, listener);
		waitUntil(() -> code.get() != null);
		return code.get();
	}
}
