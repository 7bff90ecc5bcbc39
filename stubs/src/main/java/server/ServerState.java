/*
 * Stand-in replacement of the app's SOAP server, written for this project: its state in memory
 * (records of the kinds account, session, video, favourite, style, music, caption, order,
 * feedback, report, each a map under the names the app sends and reads) and its methods.
 * Video rendering is not rebuilt: a created order is finished at once and its video is the
 * order's first material.
 * Seed format (SoapServer.start's seed file, default the classpath's server/seed.txt): one record
 * a line, the kind, then tab-separated name=value pairs; blank lines and lines starting with #
 * are skipped. An account holds the UserInfo names plus szPassword and szOpenID; a video the
 * VDCVideoInfo names plus nVideoShare (1: on the home feed); a favourite nCustomerID and nVideoID;
 * style, music and caption the names vpVDCHeaderAndTail, vpVDCMusic and vpVDCCaption read.
 */
package server;

import static com.zalneno.inshian.utils.Constants.SoapReturnCode.*;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.zalneno.inshian.utils.Constants.SoapRequestInfo;
import com.zalneno.inshian.utils.Constants.SoapReturnCode;

import server.SoapServer.El;

public class ServerState {

	public static final String NS = "urn:ZalnenoDCInterface";
	public static final String BUCKET = "inshian";
	/** nOrderStatus of a finished order. */
	public static final String ORDER_DONE = "4";

	static final String[] USER = { "nCustomerID", "szCustomerName", "nGender", "nBirthdayY", "nBirthdayM",
			"nBirthdayD", "szLocationProvince", "szLocationCity", "szTel", "szEmail", "szQQ", "nPrivilege", "nScore",
			"nStatus", "szRootDir", "szBucketName", "szNickname", "szSignature", "szAcatar" };
	static final List<String> FIXED = Arrays.asList("nCustomerID", "nPrivilege", "nScore", "nStatus", "szRootDir",
			"szBucketName");
	static final String[] SESSION = { "nSessionID", "nCustomerID", "szKey", "szBucketName", "szRootDir" };
	static final String[] VIDEO = { "nVideoID", "szVideoName", "nOwnerID", "szOwnerName", "szAcatar",
			"szVideoLabel", "szCreateTime", "szThumbnail", "szReference", "nPraise", "nShareNum", "nFavoritesNum",
			"nCommentsNum", "nVideoStatus", "nVideoShare", "szSignature" };
	static final String[] STYLE = { "nID", "nHeaderAndTailStyle", "szName", "szThumbnail", "szReference",
			"szCreateTime", "szDesc", "nHotIndex", "szFit" };
	static final String[] MUSIC = { "nID", "szName", "szUrl", "szDesc", "szCreateTime" };
	static final String[] CAPTION = { "nID", "szName", "szUrl", "szCreateTime", "szThumbnail", "nLength",
			"szRecommend", "szModel", "szReference" };
	static final String[] ORDER = { "nOrderID", "nOrderStatus", "szTime", "szThumbnail", "szURL" };
	static final String[] ORDER_IN = { "nVideoLength", "nHeaderAndTailID", "nFilterID", "nMusicID", "nMusicStart",
			"nMusicEnd", "nSubtitleID", "szCustomerSubtitle", "szVideoName", "nShareType" };

	private final Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();
	private final Map<String, Integer> smsCodes = new HashMap<String, Integer>();
	private final Random random = new Random();

	public synchronized void load(Reader reader) throws IOException {
		BufferedReader in = new BufferedReader(reader);
		for (String line; (line = in.readLine()) != null;) {
			if (line.trim().isEmpty() || line.startsWith("#"))
				continue;
			String[] parts = line.split("\t");
			Map<String, String> r = new LinkedHashMap<String, String>();
			for (int i = 1; i < parts.length; i++) {
				int eq = parts[i].indexOf('=');
				if (eq > 0)
					r.put(parts[i].substring(0, eq), parts[i].substring(eq + 1).replace("\\n", "\n"));
			}
			add(parts[0].trim(), r);
		}
	}

	/** Adds a record of that kind, as a seed line does. */
	public synchronized Map<String, String> add(String kind, Map<String, String> r) {
		if (kind.equals("account")) {
			if (!r.containsKey("szBucketName"))
				r.put("szBucketName", BUCKET);
			if (!r.containsKey("szRootDir"))
				r.put("szRootDir", r.get("nCustomerID") + "/");
		}
		rows(kind).add(r);
		return r;
	}

	/** A copy of the records of that kind. */
	public synchronized List<Map<String, String>> records(String kind) {
		List<Map<String, String>> copy = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : rows(kind))
			copy.add(new LinkedHashMap<String, String>(r));
		return copy;
	}

	public List<Map<String, String>> accounts() {
		return records("account");
	}

	public List<Map<String, String>> videos() {
		return records("video");
	}

	public List<Map<String, String>> orders() {
		return records("order");
	}

	public List<Map<String, String>> feedback() {
		return records("feedback");
	}

	public List<Map<String, String>> reports() {
		return records("report");
	}

	/** Verification codes asked today for that phone. */
	public synchronized int smsCount(String tel) {
		Integer n = smsCodes.get(tel + "|" + now().substring(0, 10));
		return n == null ? 0 : n;
	}

	/** Answers one call: the answer element, or null for a method the server does not have. */
	public synchronized El call(String method, El r) {
		SoapRequestInfo m = null;
		for (SoapRequestInfo i : SoapRequestInfo.values())
			if (i.getValue().equals(method))
				m = i;
		if (m == null)
			return null;
		El a = new El(method + "Response");
		Map<String, String> me = session(r.get("in"));
		SoapReturnCode ret = me == null ? SERVER_INVALID_SESSION : SERVER_OK;
		switch (m) {
		case METHOD_LOGIN:
			ret = open(login(r.s("pszUserName"), r.s("pszPassword")), a);
			break;
		case METHOD_THIRDPARTY_LOGIN:
			ret = open(find("account", "szOpenID", r.s("pszThirdPartyAccount")), a);
			break;
		case METHOD_REGISTER_USINGTHIRDPARTY: {
			El in = r.get("in");
			String openid = in == null ? "" : in.s("szAccount");
			if (openid.isEmpty())
				ret = SERVER_INVALID_PARAMETER;
			else if (find("account", "szOpenID", openid) != null)
				ret = SERVER_THIRDPARTYACCOUNT_ALREADYREGISTERED;
			else {
				Map<String, String> acc = newAccount();
				acc.put("szOpenID", openid);
				acc.put("szUnionID", in.s("szPwd"));
				acc.put("szCustomerName", in.s("szNickName"));
				acc.put("szNickname", in.s("szNickName"));
				for (String k : new String[] { "nGender", "szLocationProvince", "szLocationCity", "szSignature", "szAcatar" })
					acc.put(k, in.s(k));
				ret = SERVER_OK;
			}
			break;
		}
		case METHOD_CHECK_PHONE_REG: {
			String tel = r.s("pszTelnum");
			int n = smsCount(tel) + 1;
			smsCodes.put(tel + "|" + now().substring(0, 10), n);
			ret = find("account", "szTel", tel) != null ? SERVER_TELEXIST : SERVER_OK;
			a.add(new El("nVal", String.valueOf(n)));
			break;
		}
		case METHOD_SIGN_UP_BY_PHONE:
			ret = signUp(r.s("pszUserName"), "szTel", r.s("pszTel"), r.s("pszPassword"), SERVER_TELEXIST);
			break;
		case METHOD_SIGN_UP_BY_EMAIL:
			ret = signUp(r.s("pszUserName"), "szEmail", r.s("pszEmail"), r.s("pszPassword"), SERVER_EMAILEXIST);
			break;
		case METHOD_RESET_PASSWORD: {
			Map<String, String> acc = find("account", "szTel", r.s("pszTel"));
			ret = acc == null ? SERVER_ACCOUNT_NOTEXIST : r.s("pszNewPwd").isEmpty() ? SERVER_INVALID_PARAMETER : SERVER_OK;
			if (ret == SERVER_OK)
				acc.put("szPassword", r.s("pszNewPwd"));
			break;
		}
		case METHOD_GET_CUSTOMER_INFO:
			if (me != null)
				a.add(el("stVDCCustomerInfo", me, USER));
			break;
		case METHOD_UPDATE_USER_INFO: {
			El info = r.get("info");
			if (me != null && info == null)
				ret = SERVER_INVALID_PARAMETER;
			else if (me != null)
				for (String k : USER)
					if (!FIXED.contains(k) && info.get(k) != null)
						me.put(k, info.s(k));
			break;
		}
		case METHOD_SUGGESTION: {
			El fb = r.get("feedback");
			if (me != null && fb == null)
				ret = SERVER_INVALID_PARAMETER;
			else if (me != null)
				add("feedback", record("nCustomerID", me.get("nCustomerID"), "nContactType", fb.s("nContactType"),
						"szCOntact", fb.s("szCOntact"), "szContent", fb.s("szContent"), "szTime", now()));
			break;
		}
		case METHOD_REPORT:
			if (me != null && find("video", "nVideoID", r.s("nVideoID")) == null)
				ret = SERVER_INVALID_PARAMETER;
			else if (me != null)
				add("report", record("nCustomerID", me.get("nCustomerID"), "nVideoID", r.s("nVideoID"), "nCategory",
						r.s("nCategory"), "pszRemark", r.s("pszRemark"), "szTime", now()));
			break;
		case METHOD_GET_VIDEO_BY_LABEL_ID:
			ret = SERVER_OK;
			array(a, "stVDCVideoInfoArray", views(page(newest(select("video", "nVideoShare", "1")), r)), VIDEO);
			break;
		case METHOD_GET_FAVORITE_VIDEO: {
			if (me == null)
				break;
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (Map<String, String> f : select("favourite", "nCustomerID", me.get("nCustomerID"))) {
				Map<String, String> v = find("video", "nVideoID", f.get("nVideoID"));
				if (v != null)
					list.add(0, v);
			}
			array(a, "stVDCVideoInfoArray", views(page(list, r)), VIDEO);
			break;
		}
		case METHOD_GET_VIDEO_HOME_PAGE: {
			if (me == null)
				break;
			String owner = r.s("nCustomerID").isEmpty() ? me.get("nCustomerID") : r.s("nCustomerID");
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (Map<String, String> v : select("video", "nOwnerID", owner))
				if (owner.equals(me.get("nCustomerID")) || "1".equals(v.get("nVideoShare")))
					list.add(v);
			array(a, "stVDCVideoInfoArray", views(page(newest(list), r)), VIDEO);
			break;
		}
		case METHOD_GET_HEADER:
			if (me != null)
				array(a, "stVDCHeaderAndTailArray", page(rows("style"), r), STYLE);
			break;
		case METHOD_GET_MUSIC:
			if (me != null)
				array(a, "stVDCMusicArray", page(rows("music"), r), MUSIC);
			break;
		case METHOD_GET_CAPTION:
			if (me != null)
				array(a, "stVDCCaptionArray", page(rows("caption"), r), CAPTION);
			break;
		case METHOD_CREAT_ORDER: {
			El o = r.get("pvpOrder");
			El materials = o == null ? null : o.get("stMaterialArr");
			if (me != null && (materials == null || materials.kids.isEmpty()))
				ret = SERVER_INVALID_PARAMETER;
			if (ret != SERVER_OK)
				break;
			List<El> items = new ArrayList<El>(materials.kids);
			Collections.sort(items, (x, y) -> x.i("nIndex") - y.i("nIndex"));
			StringBuilder urls = new StringBuilder();
			for (El item : items)
				urls.append(urls.length() == 0 ? "" : "\n").append(item.s("szUrl"));
			String first = items.get(0).s("szUrl"), now = now();
			Map<String, String> video = add("video", record("nVideoID", nextId("video", "nVideoID"), "szVideoName",
					o.s("szVideoName"), "nOwnerID", me.get("nCustomerID"), "szCreateTime", now, "szThumbnail", first,
					"szReference", first, "nVideoShare", "1".equals(o.s("nShareType")) ? "1" : "0"));
			Map<String, String> order = record("nOrderID", nextId("order", "nOrderID"), "nCustomerID",
					me.get("nCustomerID"), "szMaterials", urls.toString(), "nVideoID", video.get("nVideoID"),
					"nOrderStatus", ORDER_DONE, "szTime", now, "szThumbnail", first, "szURL", first, "bReported", "0");
			for (String k : ORDER_IN)
				order.put(k, o.s(k));
			add("order", order);
			a.add(new El("nVal", order.get("nOrderID")));
			break;
		}
		case METHOD_QUERY_ORDERS: {
			if (me == null)
				break;
			List<Map<String, String>> due = new ArrayList<Map<String, String>>();
			for (Map<String, String> o : select("order", "nCustomerID", me.get("nCustomerID")))
				if (o.get("nOrderStatus").equals(r.s("nOrderStatus")) && "0".equals(o.get("bReported")))
					due.add(o);
			due = page(due, r);
			for (Map<String, String> o : due)
				o.put("bReported", "1");
			array(a, "stVDCOrderArray", due, ORDER);
			break;
		}
		default:
			return null;
		}
		a.add(new El("nRet", String.valueOf(ret.getValue())));
		return a;
	}

	private List<Map<String, String>> rows(String kind) {
		List<Map<String, String>> list = tables.get(kind);
		if (list == null)
			tables.put(kind, list = new ArrayList<Map<String, String>>());
		return list;
	}

	private Map<String, String> find(String kind, String key, String value) {
		List<Map<String, String>> list = value == null || value.isEmpty() ? null : select(kind, key, value);
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	private List<Map<String, String>> select(String kind, String key, String value) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : rows(kind))
			if (value.equals(r.get(key)))
				list.add(r);
		return list;
	}

	private String nextId(String kind, String key) {
		int max = 0;
		for (Map<String, String> r : rows(kind))
			max = Math.max(max, num(r, key));
		return String.valueOf(max + 1);
	}

	private static int num(Map<String, String> r, String key) {
		try {
			return Integer.parseInt(r.get(key).trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static Map<String, String> record(String... pairs) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < pairs.length; i += 2)
			r.put(pairs[i], pairs[i + 1]);
		return r;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The account of the session the request names, or null. */
	private Map<String, String> session(El in) {
		if (in == null)
			return null;
		for (Map<String, String> s : rows("session"))
			if (s.get("nSessionID").equals(in.s("nSessionID")) && s.get("szKey").equals(in.s("szKey")))
				return find("account", "nCustomerID", s.get("nCustomerID"));
		return null;
	}

	private Map<String, String> login(String user, String password) {
		if (user.isEmpty() || password.isEmpty())
			return null;
		for (Map<String, String> acc : rows("account"))
			if (password.equals(acc.get("szPassword")) && (user.equals(acc.get("szTel"))
					|| user.equals(acc.get("szCustomerName")) || user.equals(acc.get("szEmail"))))
				return acc;
		return null;
	}

	private SoapReturnCode open(Map<String, String> acc, El a) {
		if (acc == null)
			return SERVER_INVALIDUSERORPWD;
		Map<String, String> s = add("session", record("nSessionID", nextId("session", "nSessionID"), "nCustomerID",
				acc.get("nCustomerID"), "szKey", Long.toHexString(random.nextLong()), "szBucketName",
				acc.get("szBucketName"), "szRootDir", acc.get("szRootDir")));
		a.add(el("session", s, SESSION));
		return SERVER_OK;
	}

	private Map<String, String> newAccount() {
		return add("account", record("nCustomerID", nextId("account", "nCustomerID")));
	}

	private SoapReturnCode signUp(String name, String key, String value, String password, SoapReturnCode exists) {
		if (value.isEmpty() || password.isEmpty())
			return SERVER_INVALID_PARAMETER;
		if (find("account", key, value) != null || find("account", "szCustomerName", name) != null)
			return exists;
		Map<String, String> acc = newAccount();
		acc.put("szCustomerName", name.isEmpty() ? value : name);
		acc.put(key, value);
		acc.put("szPassword", password);
		return SERVER_OK;
	}

	/** Newest first: by creation time, then by id. */
	private static List<Map<String, String>> newest(List<Map<String, String>> list) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>(list);
		Collections.sort(out, (x, y) -> {
			int c = String.valueOf(y.get("szCreateTime")).compareTo(String.valueOf(x.get("szCreateTime")));
			return c != 0 ? c : num(y, "nVideoID") - num(x, "nVideoID");
		});
		return out;
	}

	/** nOffset and nCount of the request; past the end, an empty page. */
	private static List<Map<String, String>> page(List<Map<String, String>> list, El r) {
		int from = Math.min(Math.max(0, r.i("nOffset")), list.size()), n = r.i("nCount");
		int to = n > 0 ? Math.min(list.size(), from + n) : list.size();
		return new ArrayList<Map<String, String>>(list.subList(from, to));
	}

	/** Videos as answered: the owner's current name, avatar and signature. */
	private List<Map<String, String>> views(List<Map<String, String>> videos) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> v : videos) {
			Map<String, String> view = new HashMap<String, String>(v);
			Map<String, String> owner = find("account", "nCustomerID", v.get("nOwnerID"));
			if (owner != null) {
				String nick = owner.get("szNickname");
				view.put("szOwnerName", nick != null && !nick.isEmpty() ? nick : owner.get("szCustomerName"));
				view.put("szAcatar", owner.get("szAcatar"));
				view.put("szSignature", owner.get("szSignature"));
			}
			out.add(view);
		}
		return out;
	}

	private static El el(String name, Map<String, String> r, String[] names) {
		El e = new El(name);
		for (String n : names) {
			String v = r.get(n);
			e.add(new El(n, v != null ? v : n.startsWith("n") ? "0" : ""));
		}
		return e;
	}

	private static void array(El a, String name, List<Map<String, String>> rows, String[] names) {
		El e = new El(name);
		for (Map<String, String> r : rows)
			e.add(el("item", r, names));
		a.add(e);
	}
}
