/*
 * Shows the signed-in user's profile and a paged list of their videos. When no session exists it
 * offers password login, sign-up and WeChat login instead. Session and profile live in the
 * InShianManager singleton, and updateViews reads them to choose between the logged-out view and a
 * request for page 0. Video pages are fetched through SoapAsyncTask with the offset carried in the
 * task message. onSoapPostExecute replaces the list for offset 0 and appends for any other offset.
 * Login results, whether they come from child activities through onActivityResult or from SOAP
 * replies, store a session and then reload profile and videos. Rejected or expired sessions
 * trigger a login carrying the failed offset, so loginSuccess can repeat that page.
 */
package com.zalneno.inshian;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalneno.inshian.base.AutoFragment;
import com.zalneno.inshian.base.CommonAdapter;
import com.zalneno.inshian.base.ViewHolder;
import com.zalneno.inshian.manager.InShianManager;
import com.zalneno.inshian.model.UserInfo;
import com.zalneno.inshian.model.VDCSession;
import com.zalneno.inshian.model.VDCVideoInfo;
import com.zalneno.inshian.task.SoapAsyncTask;
import com.zalneno.inshian.utils.BitmapUtil;
import com.zalneno.inshian.utils.Constants;
import com.zalneno.inshian.utils.MLog;
import com.zalneno.inshian.utils.NetworkUtil;
import com.zalneno.inshian.view.user.LoginActivity;
import com.zalneno.inshian.view.user.SettingActivity;
import com.zalneno.inshian.view.user.SignUpActivity;
import com.zalneno.inshian.view.user.personalDetailThirdParty;
import com.zalneno.inshian.widget.LoadingDialog;
import com.zalneno.inshian.widget.NavBar;
import com.zalneno.inshian.widget.pullrefreshview.PullToRefreshBase;
import com.zalneno.inshian.widget.pullrefreshview.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * Acts as its own listener for SOAP replies, clicks, list item taps and pull-to-refresh, so every
 * callback below runs on this fragment and shares its fields.
 */
public class UserFragment extends AutoFragment implements SoapAsyncTask.OnTaskListener, View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {

    /**
     * Set in onAttach only when the host activity implements OnMovieListener; it stays null
     * otherwise, so the click handler checks it before use.
     */
    private OnMovieListener onMovieListener;

    @ViewInject(R.id.nav_bar)
    private NavBar navbar;

    @ViewInject(R.id.avatar)
    private ImageView avatarIv;

    @ViewInject(R.id.name)
    private TextView nameTv;

    @ViewInject(R.id.signture)
    private TextView signatureTv;

    @ViewInject(R.id.list)
    private PullToRefreshListView refreshLv;

    @ViewInject(R.id.access_rt)
    private RelativeLayout accessRt;

    /**
     * Created in onAttach, before onCreateView binds it to the list, so a video request issued
     * from onAttach already has an adapter to fill.
     */
    private UserVideoAdapter videoAdapter;

    /**
     * Built lazily by showLoginDialog and reused; it is dismissed when a login result comes back
     * through onActivityResult or a successful third-party login reply.
     */
    private Dialog loginDialog;

    /**
     * Created at the end of onCreateView. It is shown when WeChat login starts and dismissed on
     * auth error, cancel, empty uid, or once the profile request is issued.
     */
    private LoadingDialog loading;

    /**
     * Shared by password login, sign-up and the video player opened from the list, so all three
     * results go through the same branch in onActivityResult.
     */
    private final int REQUEST_CODE_LOGIN = 0x20;

    /**
     * Used for the third-party details screen opened when the server rejects the WeChat account; a
     * non-cancelled result retries the third-party login.
     */
    private final int REQUEST_CODE_LOGIN_THIRD = 0x520;

    private final int REQUEST_CODE_PLAYER = 0x220;

    /**
     * Used for SettingActivity; any non-cancelled result just refreshes the views from
     * InShianManager.
     */
    private final int REQUEST_CODE_USER_INFO = 0x202;

    /**
     * Holds this fragment so the anonymous Umeng callbacks and onActivityResult can pass it to
     * NetworkUtil as the SOAP listener; assigned in onCreateView.
     */
    private SoapAsyncTask.OnTaskListener listener;

    /**
     * Umeng social controller keyed by the package name, reused for both the OAuth step and the
     * profile fetch.
     */
    private final UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.zalneno.inshian");

    /**
     * Implemented by the host activity to receive a numeric tag when a logged-in user taps an add
     * button.
     */
    public interface OnMovieListener {
        void onCreate(int tag);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnMovieListener) {
            onMovieListener = (OnMovieListener) activity;
        }
        videoAdapter = new UserVideoAdapter(getActivity());
        // Starts loading page 0 as soon as the fragment attaches, if both session and profile are
        // already known; updateViews in onCreateView then issues its own page 0 request.
        if (InShianManager.getInstance().getVDCSession() != null
                && InShianManager.getInstance().getUserInfo() != null)

        {
            requestUserVideo(InShianManager
                    .getInstance().getVDCSession(), 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_user, null);
        // ViewUtils.inject fills the @ViewInject fields from this view, so it must run before
        // navbar, refreshLv or accessRt is touched.
        ViewUtils.inject(this, view);
        navbar.setRightDrawable(R.drawable.personal_setting);
        navbar.setRightMode(NavBar.RightMode.BUTTON);
        navbar.setOnClickListener(this);

        view.findViewById(R.id.avatar).setOnClickListener(this);
        view.findViewById(R.id.access_iv).setOnClickListener(this);

        // Inflated against the list without attaching, then added as a header, so list positions
        // include it and onItemClick must skip it.
        View header = inflater.inflate(R.layout.frag_user_header,
                refreshLv.getRefreshableView(), false);
        header.findViewById(R.id.list_add_iv).setOnClickListener(this);
        refreshLv.getRefreshableView().addHeaderView(header);

        // Both pull directions are enabled: pulling down reloads page 0, and pulling up fetches
        // the next page starting at the current item count.
        refreshLv.setPullRefreshEnabled(true);
        refreshLv.setPullLoadEnabled(true);
        refreshLv.setOnRefreshListener(this);
        refreshLv.setHasMoreData(true);
        refreshLv.getRefreshableView().setAdapter(videoAdapter);
        refreshLv.getRefreshableView().setOnItemClickListener(this);

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        refreshLv.setLastUpdatedLabel(df.format(new Date()));

        listener = this;
        // Chooses the logged-out or logged-in display from InShianManager and may issue the first
        // video request.
        updateViews();

        loading = new LoadingDialog(UserFragment.this.getActivity());
        return view;
    }

    /**
     * Registers the WeChat handler with the Umeng SDK, then starts OAuth. Only a non-empty uid in
     * the result moves on to getUserInfo; error, cancel or an empty uid dismiss the loading dialog
     * instead.
     */
    private  void addWXPlatform(SHARE_MEDIA platformName) {
        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(UserFragment.this.getActivity(), "YOUR_WEIXIN_APP_ID",
                "YOUR_WEIXIN_APP_SECRET");
        wxHandler.addToSocialSDK();
        mController.doOauthVerify(getActivity(), platformName, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                Toast.makeText(UserFragment.this.getActivity(), "开始授权", Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                Toast.makeText(UserFragment.this.getActivity(), "授权错误", Toast.LENGTH_SHORT)
                        .show();
                loading.dismiss();
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                String uid = value.getString("uid");
                if (!TextUtils.isEmpty(uid)) {
                    getUserInfo(platform);
                    Toast.makeText(UserFragment.this.getActivity(), "授权成功",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(UserFragment.this.getActivity(), "授权失败...",
                            Toast.LENGTH_SHORT).show();
                    loading.dismiss();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(UserFragment.this.getActivity(), "授权取消", Toast.LENGTH_SHORT)
                        .show();
                loading.dismiss();
            }
        });
    }







    /**
     * Fetches the WeChat profile through Umeng. On status 200 with data, the map is stored on
     * QLApplication, where the third-party login reply and the REQUEST_CODE_LOGIN_THIRD retry read
     * it back. The map is then sent to the third-party login call, whose reply arrives in
     * onSoapPostExecute.
     */
    private void getUserInfo(SHARE_MEDIA platform) {
        mController.getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {
                Toast.makeText(getActivity(), "获取平台数据", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {
                if (status == 200 && info != null) {
                    QLApplication.getsInstance().setInforMap(info);
                    NetworkUtil.login_thirdparty_method(
                            info, listener);
                } else {
                    Log.d("TestData", "发生错误：" + status);
                }
            }
        });
        // Runs right after the asynchronous profile request is issued, not from its callback, so
        // the loading dialog closes before the profile arrives.
        loading.dismiss();

    }


    /**
     * Called from onCreateView, from the customer-info reply and after child activities return; it
     * rereads InShianManager each time rather than keeping its own copy.
     */
    public void updateViews() {
        // The logged-out state is shown only when both the session and the user info are null. In
        // every other case page 0 is requested, after logging in again when the session is missing.
        if (InShianManager.getInstance().getVDCSession() == null
                && InShianManager.getInstance().getUserInfo() == null) {
            updateUserInfoViews(null);
            accessRt.setVisibility(View.VISIBLE);
            videoAdapter.setData(null);
        } else {
            UserInfo user = InShianManager.getInstance().getUserInfo();
            updateUserInfoViews(user);

            VDCSession session = InShianManager.getInstance().getVDCSession();
            if (session != null) {
                requestUserVideo(session, 0);
            } else {
                login(null);
            }
        }
    }

    /**
     * Null shows the default avatar and placeholder texts. Otherwise the avatar URL loads through
     * ImageLoader with options built from the default avatar drawable and the avatar width
     * dimension.
     */
    private void updateUserInfoViews(UserInfo userInfo) {
        if (userInfo != null) {
            ImageLoader.getInstance().displayImage(
                    userInfo.getSzAcatar(),
                    avatarIv,
                    BitmapUtil.getDisplayImageOptions(getActivity(), R.drawable.avatar_default,
                            R.dimen.user_avatar_width));
            nameTv.setText(userInfo.getSzNickname());
            signatureTv.setText(userInfo.getSzSignature());
        } else {
            avatarIv.setImageResource(R.drawable.avatar_default);
            nameTv.setText("未登录");
            signatureTv.setText("个人签名");
        }

    }

    /**
     * Handles both the page's own buttons and the login dialog's buttons. The avatar, add and
     * settings actions need both session and profile; if either is missing they open the login
     * dialog instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Login and sign-up both use REQUEST_CODE_LOGIN, so either result goes through the
            // same session check in onActivityResult.
            case R.id.login_btn:
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent, REQUEST_CODE_LOGIN);
                break;
            case R.id.register:
                intent = new Intent(getActivity(), SignUpActivity.class);
                startActivityForResult(intent, REQUEST_CODE_LOGIN);
                break;
            case R.id.avatar:
                if (InShianManager.getInstance().getVDCSession() == null
                        || InShianManager.getInstance()
                        .getUserInfo() == null) {
                    showLoginDialog();
                }
                break;
            case R.id.access_iv:
            case R.id.list_add_iv:
                if (InShianManager.getInstance().getVDCSession() == null
                        || InShianManager.getInstance()
                        .getUserInfo() == null) {
                    showLoginDialog();
                } else {
                    if (onMovieListener != null) {
                        onMovieListener.onCreate(5);
                    }
                }
                break;

            case R.id.imgbtn_right:
                if (InShianManager.getInstance().getVDCSession() == null
                        || InShianManager.getInstance()
                        .getUserInfo() == null) {
                    showLoginDialog();
                } else {
                    intent = new Intent(getActivity(), SettingActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_USER_INFO);
                }
                break;
            // Loading is shown before OAuth begins; addWXPlatform and getUserInfo are the places
            // that dismiss it.
            case R.id.login_by_wexin_btn:
                loading.show();
                addWXPlatform(SHARE_MEDIA.WEIXIN);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the dialog once, with this fragment as click listener for its three buttons and a
     * full-width, centred window, then reuses it on later calls.
     */
    private void showLoginDialog() {
        if (loginDialog == null) {
            View loginContainer = LayoutInflater.from(getActivity()).inflate(
                    R.layout.login_dialog, null);
            loginContainer.findViewById(R.id.login_btn).setOnClickListener(this);
            loginContainer.findViewById(R.id.register).setOnClickListener(this);
            loginContainer.findViewById(R.id.login_by_wexin_btn).setOnClickListener(this);
            loginDialog = new Dialog(getActivity(), R.style.action_sheet);
            loginDialog.setContentView(loginContainer);
            Window window = loginDialog.getWindow();
            window.getAttributes().windowAnimations = R.style.action_sheet_animation;
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
        loginDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Because a header view was added, the list wraps the adapter; header positions report id
        // -1 and are skipped, and for item rows the wrapper maps the position to the VDCVideoInfo.
        int index = (int) parent.getAdapter().getItemId(position);
        if (index >= 0) {
            VDCVideoInfo videoInfo = (VDCVideoInfo) parent.getAdapter().getItem(position);
            Intent intent = new Intent(getActivity(), PersonPlayer.class);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("VideoInfo", videoInfo);
            intent.putExtras(mBundle);
            // The player result is handled under REQUEST_CODE_LOGIN, which rechecks the session
            // and refreshes the views.
            startActivityForResult(intent, REQUEST_CODE_LOGIN);
        }
    }

    /**
     * 登录信息返回值解析
     */
    public ArrayList<Map<String, String>> parseSessionSoapObject(SoapObject so) {
        // Reads the properties as consecutive triples of Id, Name and Status, adding a map when
        // the third value arrives. With 7 properties, two maps are returned and the seventh starts
        // a map that is never added. Null or empty input returns an empty list.
        ArrayList<Map<String, String>> data = new ArrayList<>();
        if (so != null) {
            int size = so.getPropertyCount();
            if (size > 0) {
                Map<String, String> map = null;
                for (int i = 0; i < so.getPropertyCount(); i++) {
                    switch (i % 3) {
                        case 0:
                            map = new HashMap<>();
                            map.put("Id", so.getProperty(i).toString());
                            break;
                        case 1:
                            map.put("Name", so.getProperty(i).toString());
                            break;
                        case 2:
                            map.put("Status", so.getProperty(i).toString());
                            data.add(map);
                            break;
                    }
                }
                return data;
            }
        }
        return data;

    }

    /**
     * Requests 20 videos from the given offset. The offset also becomes the task message's what
     * value, so the reply can tell a first page (0) from a later one. The session itself goes in
     * as a parameter alongside its customer id.
     */
    private void requestUserVideo(VDCSession vdcSession, int offset) {
        List<SoapAsyncTask.MNameValuePair> list = new ArrayList<>();
        list.add(new SoapAsyncTask.MNameValuePair("in", vdcSession, true));
        list.add(new SoapAsyncTask.MNameValuePair("nCustomerID", String.valueOf(vdcSession.getnCustomerID())));
        list.add(new SoapAsyncTask.MNameValuePair("nOffset", String.valueOf(offset)));
        list.add(new SoapAsyncTask.MNameValuePair("nCount", String.valueOf(20)));

        SoapAsyncTask.request(new SoapAsyncTask.TaskMessage(offset, null),
                Constants.SoapRequestInfo.METHOD_GET_VIDEO_HOME_PAGE,
                this,
                list.toArray(new SoapAsyncTask.MNameValuePair[0]));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        VDCSession session = InShianManager.getInstance().getVDCSession();
        if (session != null) {
            // Reloads from offset 0 and stamps the label with the refresh time; with no session,
            // nothing is requested and the label is left unchanged.
            requestUserVideo(session, 0);
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            refreshLv.setLastUpdatedLabel(df.format(new Date()));
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        VDCSession session = InShianManager.getInstance().getVDCSession();
        if (session != null) {
            // Uses the loaded item count as the next offset: with 20 videos shown, this asks for
            // items 20 to 39.
            requestUserVideo(session, videoAdapter.getCount());
        }
    }

    /**
     * Binds each VDCVideoInfo into a video_info_item row; onSoapPostExecute supplies its contents
     * through setData and addData.
     */
    class UserVideoAdapter extends CommonAdapter<VDCVideoInfo> {

        public UserVideoAdapter(Context ctx) {
            super(ctx, R.layout.video_info_item);
        }

        @Override
        public void convert(ViewHolder helper, VDCVideoInfo item, int position) {
            helper.setImageByUrl(R.id.image,item.getThumbNail());

            String videoName = item.getSzVideoName();
            // A name equal to the literal anyType{} is treated as absent, so both the title and
            // the separator text are cleared.
            if(videoName.equals("anyType{}"))
            {
                helper.setText(R.id.top_film_title, "");
                helper.setText(R.id.top_title, "");
            }else
            {
                helper.setText(R.id.top_film_title, videoName);
                helper.setText(R.id.top_title, "-");
            }
            helper.setText(R.id.top_director_title, item.getSzOwnerName());
            helper.setText(R.id.top_collection_num, String.valueOf(item.getnPraise()));
            helper.setText(R.id.top_share_num, String.valueOf(item.getShareNum()));
        }
    }

    @Override
    public void onSoapPreExecute(SoapAsyncTask.TaskMessage msg, Constants.SoapRequestInfo action) {
    }

    @Override
    public void onSoapPostExecute(SoapAsyncTask.TaskMessage msg, Constants.SoapRequestInfo action,
            Constants.SoapReturnCode resultCode, SoapObject result) {

        // Both refresh indicators are completed on every reply, whichever action it answers, so
        // failed or unrelated replies also end a pull.
        if (refreshLv != null) {
            refreshLv.onPullUpRefreshComplete();
            refreshLv.onPullDownRefreshComplete();
        }

        switch (action) {
            case METHOD_LOGIN:
                if (resultCode == Constants.SoapReturnCode.SERVER_OK) {
                    SoapObject object = (SoapObject) result
                            .getProperty("session");
                    // The new session is stored before the follow-up profile and video requests
                    // read it back from InShianManager.
                    VDCSession vdcSession = new VDCSession(object);
                    InShianManager.getInstance().setVDCSession(vdcSession);
                    // After a password login the profile and the video list are both reloaded.
                    requestUserInfo(null, InShianManager.getInstance().getVDCSession());
                    requestUserVideo(InShianManager.getInstance().getVDCSession(), 0);
                } else {
                    loginFail((Bundle) msg.obj);
                }
                break;
            case METHOD_GET_CUSTOMER_INFO:
                NetworkUtil.deal_returnCode(resultCode);
                if (resultCode == Constants.SoapReturnCode.SERVER_OK) {
                    // Storing the profile and calling updateViews completes the logged-in state;
                    // because a session exists, updateViews then requests page 0 again.
                    UserInfo userInfo = new UserInfo((SoapObject) result
                            .getProperty("stVDCCustomerInfo"));
                    InShianManager.getInstance().setUserInfo(userInfo);
                    updateViews();
                } else {
                    loginFail((Bundle) msg.obj);

                }
                break;

            case METHOD_GET_VIDEO_HOME_PAGE:
                NetworkUtil.deal_returnCode(resultCode);
                switch (resultCode) {
                    case SERVER_OK:
                        SoapObject object = (SoapObject) result.getProperty("stVDCVideoInfoArray");
                        int num = object.getPropertyCount();
                        List<VDCVideoInfo> videos = new ArrayList<>();
                        for (int i = 0; i < num; i++) {
                            videos.add(new VDCVideoInfo((SoapObject) object.getProperty(i), 2));
                        }

                        // An empty first page returns early, so the list and the access panel keep
                        // their previous state.
                        if (msg.what == 0 && videos.size() == 0) {
                            return;
                        }

                        if (accessRt != null) {
                            accessRt.setVisibility(View.GONE);
                        }

                        // msg.what holds the offset from requestUserVideo: 0 replaces the list,
                        // and any other value appends. An empty later page also shows a
                        // no-more-data toast.
                        if (msg.what == 0) {
                            videoAdapter.setData(videos);
                        } else {
                            if (videos.size() == 0) {
                                MLog.showToast(getActivity(), "没有更多数据了");
                            }
                            videoAdapter.addData(videos);
                        }
                        break;
                    case SERVER_INVALID_SESSION:
                    case SERVER_SESSION_EXPIRED:
                    case SERVER_KICKOUT:
                        // Session failures save the requested offset and log in again;
                        // loginSuccess reads it back to repeat that same page.
                        Bundle bundle = new Bundle();
                        bundle.putInt("offset", msg.what);
                        login(bundle);
                        break;
                }
                break;
            //第三方登录
            case METHOD_THIRDPARTY_LOGIN:
                if (resultCode == Constants.SoapReturnCode.SERVER_OK) {
                    // Records the login flag, login type 1, and the openid and unionid from the
                    // stored profile map in default preferences. It then closes the dialog and
                    // loads session, profile and videos as a password login does.
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("is_login", true);//登录成功做标记，true-----登录过
                    editor.putInt("login_env", 1);//登录成功做标记，1----微信登录方式
                    if (QLApplication.getsInstance().getInforMap() != null) {
                        editor.putString("openid",
                                QLApplication.getsInstance().getInforMap().get("openid").toString());
                        editor.putString("unionid",
                                QLApplication.getsInstance().getInforMap().get("unionid").toString());
                    }
                    editor.commit();

                    if (loginDialog != null) {
                        loginDialog.dismiss();
                    }
                    SoapObject object = (SoapObject) result
                            .getProperty("session");
                    VDCSession vdcSession = new VDCSession(object);
                    InShianManager.getInstance().setVDCSession(vdcSession);
                    requestUserInfo(null, InShianManager.getInstance()
                            .getVDCSession());
                    requestUserVideo(InShianManager.getInstance()
                            .getVDCSession(), 0);

                } else if (resultCode == Constants.SoapReturnCode.SERVER_INVALIDUSERORPWD) {
                    // The server rejected the account, so the third-party details screen opens;
                    // its non-cancelled result retries this login with the same stored map.
                    Intent intent = new Intent(getActivity(), personalDetailThirdParty.class);
                    startActivityForResult(intent, REQUEST_CODE_LOGIN_THIRD);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child activity changes nothing here.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            // After login or sign-up, a stored session leads to a view refresh; without one, login
            // is attempted.
            case REQUEST_CODE_LOGIN:
                if (loginDialog != null) {
                    loginDialog.dismiss();
                }
                VDCSession session = InShianManager.getInstance().getVDCSession();
                if (session != null) {
                    updateViews();
                } else {
                    login(null);
                }
                break;
            case REQUEST_CODE_USER_INFO:
                updateViews();
                break;
            case REQUEST_CODE_PLAYER:
                updateViews();
                break;
            case REQUEST_CODE_LOGIN_THIRD:
                if (loginDialog != null) {
                    loginDialog.dismiss();
                }
                // The retry reuses the profile map saved in getUserInfo and this fragment as
                // listener, so its reply comes back to the METHOD_THIRDPARTY_LOGIN branch.
                NetworkUtil.login_thirdparty_method(
                        QLApplication.getsInstance().getInforMap(),
                        listener);
                break;
            default:
                break;

        }
    }

    /**
     * Adds nothing to the base class behaviour; failed login and profile replies reach it with
     * msg.obj cast to a Bundle.
     */
    @Override
    protected void loginFail(Bundle bundle) {

        super.loginFail(bundle);
    }

    /**
     * Runs after a relogin caused by a session error. It repeats the video request at the offset
     * saved by onSoapPostExecute, reading the current session from InShianManager, and it needs a
     * non-null bundle.
     */
    @Override
    protected void loginSuccess(Bundle bundle) {
        super.loginSuccess(bundle);
        VDCSession session = InShianManager.getInstance().getVDCSession();
        requestUserVideo(session, bundle.getInt("offset"));

    }

}
