/*
 * Hosts three tabs (style, music, caption) in a FragmentTabHost and, when a session exists,
 * fetches their catalogues in a fixed chain: style, then music, then caption. Each step starts in
 * onSoapPostExecute only after the previous step returns a non-empty list. Each non-empty list
 * replaces the matching local table through its dao and refreshes that tab's fragment if it
 * already exists. A session error calls login, and a successful login stores the new session and
 * restarts the chain from style. The right nav button opens publicActivity for the current order,
 * and that activity's non-cancel result finishes this one with result code 19.
 */
package com.zalneno.inshian.view.create;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.zalneno.inshian.R;
import com.zalneno.inshian.base.AutoFragmentActivity;
import com.zalneno.inshian.dao.LocalOrderDao;
import com.zalneno.inshian.dao.captionDao;
import com.zalneno.inshian.dao.musicDao;
import com.zalneno.inshian.dao.styleDao;
import com.zalneno.inshian.dao.userSelectedDao;
import com.zalneno.inshian.manager.InShianManager;
import com.zalneno.inshian.model.VDCSession;
import com.zalneno.inshian.model.localOrder;
import com.zalneno.inshian.model.userSelected;
import com.zalneno.inshian.model.vpQueryCond;
import com.zalneno.inshian.model.vpVDCCaption;
import com.zalneno.inshian.model.vpVDCHeaderAndTail;
import com.zalneno.inshian.model.vpVDCMusic;
import com.zalneno.inshian.task.SoapAsyncTask;
import com.zalneno.inshian.utils.Constants;
import com.zalneno.inshian.utils.MLog;
import com.zalneno.inshian.utils.NetworkUtil;
import com.zalneno.inshian.widget.NavBar;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

/**
 * Acts as its own tab-change, click and SOAP-task listener, so the NetworkUtil calls pass this and
 * every response comes back to onSoapPostExecute.
 */
public class ModelActivity extends AutoFragmentActivity implements
        TabHost.OnTabChangeListener, View.OnClickListener,
        SoapAsyncTask.OnTaskListener {
    private FragmentTabHost mTabHost;
    private NavBar navBar;
    private ArrayList<Fragment> pages = new ArrayList<Fragment>();
    /**
     * Screen width in pixels, set in onCreate; it stays 0 until then.
     */
    public int width;
    /**
     * The tab spec tags double as fragment tags, so addTab, findFragmentByTag and onTabChanged
     * must all use these same constants.
     */
    private static final String FRAGMENT_TAG_STYLE = "style";
    private static final String FRAGMENT_TAG_MUSIC = "music";
    private static final String FRAGMENT_TAG_CAPTION = "caption";

    /**
     * Each dao's table is wiped and refilled whenever its fetch returns a non-empty list.
     */
    private styleDao sDao;
    private musicDao mDao;
    private captionDao cDao;
    private vpQueryCond in;
    private ArrayList<userSelected> file;
    private int ufinish;

    private int mcount;

    private int mStyleId;
    private int mMusicId;
    private int mCaptionId;
    private int mFilterId;


    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getMcount() {
        return mcount;
    }

    public void setMcount(int mcount) {
        this.mcount = mcount;
    }

    public int getUfinish() {
        return ufinish;
    }

    public void setUfinish(int ufinish) {
        this.ufinish = ufinish;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_layout);
        // Read once in onCreate; the value is not refreshed on rotation unless the activity is
        // recreated.
        width = getResources().getDisplayMetrics().widthPixels;
        // onClick handles only the imgbtn_left and right_tv ids, so those ids must reach this
        // listener through the nav bar.
        findViewById(R.id.nav_bar).setOnClickListener(this);
        navBar = (NavBar) findViewById(R.id.nav_bar);
        mTabHost = (FragmentTabHost) this.findViewById(android.R.id.tabhost);
        // setup must run before any addTab; android.R.id.tabcontent is the container the tab
        // fragments are attached to.
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

        LayoutInflater inflater = LayoutInflater.from(this);
        // The indicator layout is inflated separately for each tab because a single View can have
        // only one parent.
        View styleView = inflater.inflate(R.layout.order_fragment_style_indicator, null);
        ((TextView) styleView.findViewById(R.id.tab_title)).setText("风格");

        View musicView = inflater.inflate(R.layout.order_fragment_style_indicator, null);
        ((TextView) musicView.findViewById(R.id.tab_title)).setText("音乐");

        View captionView = inflater.inflate(R.layout.order_fragment_style_indicator, null);
        ((TextView) captionView.findViewById(R.id.tab_title)).setText("字幕");

        // Tabs take fragment classes rather than instances, so a tab's fragment can be null until
        // that tab is shown; the null checks after each fetch depend on this.
        mTabHost.addTab(mTabHost.newTabSpec(FRAGMENT_TAG_STYLE).setIndicator(styleView), Fragment_Style.class, null);
        mTabHost.addTab(mTabHost.newTabSpec(FRAGMENT_TAG_MUSIC).setIndicator(musicView), Fragment_Music.class, null);
        mTabHost.addTab(mTabHost.newTabSpec(FRAGMENT_TAG_CAPTION).setIndicator(captionView), Fragment_Caption.class, null);

        mTabHost.setOnTabChangedListener(this);

        sDao = new styleDao();
        mDao = new musicDao();
        cDao = new captionDao();

        // Without a session no request is sent, and the tabs open with whatever the daos already
        // hold.
        if (InShianManager.getInstance().getVDCSession() != null) {
            in = new vpQueryCond(0, 0, 0, 0);
            // Starts the style, music, caption chain.
            NetworkUtil.get_style_method(this);
        } else {
            Toast.makeText(ModelActivity.this, "请登录，暂时不支持不登陆浏览", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_left:
                finish();
                break;
            case R.id.right_tv:
                // Proceeds if either the stored is_login flag is true or both a session and user
                // info are held in InShianManager.
                boolean isLogin = PreferenceManager.getDefaultSharedPreferences(ModelActivity.this)
                        .getBoolean("is_login", false);
                if (isLogin || (InShianManager.getInstance().getVDCSession() != null &&
                        InShianManager.getInstance().getUserInfo() != null)) {
                    userSelectedDao dao = new userSelectedDao();
                    LocalOrderDao ldao = new LocalOrderDao();
                    // Requires a non-null current order; its id selects the user's picked items.
                    localOrder currentOrder = InShianManager.getInstance().getCurrentOrder();
                    ArrayList<userSelected> selectedList = dao.queryById(currentOrder.get_id());
                    // At least one selected item is required; the order is saved through
                    // LocalOrderDao before the next screen opens.
                    if (null != selectedList && selectedList.size() > 0) {
                        ldao.updateOrder(InShianManager.getInstance().getCurrentOrder());
                        Intent intent = new Intent(this, publicActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_ORDER_INFO);
                    } else {
                        Toast.makeText(this, "请选择素材后进行下一步", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "请登录后，进行下一步", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A resultCode of 0 equals Activity.RESULT_CANCELED, so the caption tab is refreshed after
        // REQUEST_CODE_MODIFY even when that screen was cancelled.
        if (resultCode == 0) {
            switch (requestCode) {
                case REQUEST_CODE_MODIFY:
                    // The cast expects the caption fragment to exist, which holds once its tab has
                    // been shown.
                    Fragment_Caption fragment = (Fragment_Caption) getSupportFragmentManager()
                            .findFragmentByTag(FRAGMENT_TAG_CAPTION);
                    fragment.updateViews();
                    break;
            }
        } else {
            switch (requestCode) {
                case REQUEST_CODE_ORDER_INFO:
                    data.getStringExtra("order");
                    // Hands completion back to this activity's caller with code 19 and order "3",
                    // then closes.
                    Intent intent = new Intent();
                    intent.putExtra("order", "3");
                    setResult(REQUEST_CODE_FILE_INFO, intent);
                    finish();
                    break;
                case REQUEST_CODE_MODIFY:
                    // Both branches for REQUEST_CODE_MODIFY end with the same caption refresh;
                    // here data must be non-null.
                    data.getStringExtra("modify");
                    Fragment_Caption fragment = (Fragment_Caption) getSupportFragmentManager()
                            .findFragmentByTag(FRAGMENT_TAG_CAPTION);
                    fragment.updateViews();
                    break;
            }
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        // Uses the current tab tag, which matches tabId, so the nav bar title follows the same
        // three titles as the tab labels.
        switch (mTabHost.getCurrentTabTag()) {
            case FRAGMENT_TAG_MUSIC:
                navBar.setTitle("音乐");
                break;
            case FRAGMENT_TAG_STYLE:
                navBar.setTitle("风格");
                break;
            case FRAGMENT_TAG_CAPTION:
                navBar.setTitle("字幕");
                break;
        }
    }

    @Override
    public void onSoapPreExecute(SoapAsyncTask.TaskMessage msg, Constants.SoapRequestInfo action) {
        super.onSoapPreExecute(msg, action);
    }

    @Override
    public void onSoapPostExecute(SoapAsyncTask.TaskMessage msg, Constants.SoapRequestInfo action, Constants.SoapReturnCode resultCode, SoapObject result) {
        super.onSoapPostExecute(msg, action, resultCode, result);
        switch (action) {
            case METHOD_LOGIN:
                // deal_returnCode runs for every result code before the branch-specific handling
                // below.
                NetworkUtil.deal_returnCode(resultCode);
                switch (resultCode) {
                    case SERVER_OK:
                        // The session is stored before the chain restarts, because
                        // get_style_method is called only after setVDCSession.
                        SoapObject object = (SoapObject) result.getProperty("session");
                        VDCSession vdcSession = new VDCSession(object);
                        InShianManager.getInstance().setVDCSession(vdcSession);
                        NetworkUtil.get_style_method(this);
                        break;
                    default:
                        // Any result code other than SERVER_OK for login goes to loginFail with
                        // the bundle carried in msg.obj.
                        loginFail((Bundle) msg.obj);
                        break;
                }
                break;
            case METHOD_GET_HEADER:
                NetworkUtil.deal_returnCode(resultCode);
                switch (resultCode) {
                    case SERVER_OK:
                        ArrayList<vpVDCHeaderAndTail> styletmp = new ArrayList<vpVDCHeaderAndTail>();
                        // Property 0 holds the list; each child is one item, so a list with 4
                        // children yields 4 styles, which replace the whole style table.
                        SoapObject styleArray = (SoapObject) result.getProperty(0);
                        for (int i = 0; i < styleArray.getPropertyCount(); i++) {
                            SoapObject styleObject = (SoapObject) styleArray.getProperty(i);
                            vpVDCHeaderAndTail info = new vpVDCHeaderAndTail(styleObject);
                            styletmp.add(info);
                        }
                        // An empty list leaves the old table untouched, shows a toast and stops
                        // the chain, so music and captions are not fetched.
                        if (styletmp.size() != 0) {
                            sDao.deleteAll();
                            sDao.insertALL(styletmp);
                            // FragmentTabHost registers each fragment under its tab spec tag.
                            Fragment_Style fragment = (Fragment_Style) getSupportFragmentManager()
                                    .findFragmentByTag(FRAGMENT_TAG_STYLE);
                            // A null fragment means its tab has not been created yet, so only
                            // existing fragments are refreshed.
                            if (fragment != null) {
                                fragment.updateViews();
                            }
                            // Music is requested only after styles are saved, which keeps the
                            // three requests strictly sequential.
                            NetworkUtil.get_music_method(this);
                        } else {
                            MLog.showToast(this, "服务器异常");
                        }
                        break;
                    // Session errors re-login, passing msg.what under "offset"; any other code
                    // gets only deal_returnCode and ends the chain.
                    case SERVER_INVALID_SESSION:
                    case SERVER_SESSION_EXPIRED:
                    case SERVER_KICKOUT:
                        Bundle bundle = new Bundle();
                        bundle.putInt("offset", msg.what);
                        login(bundle);
                        break;
                }
                break;
            case METHOD_GET_MUSIC:
                NetworkUtil.deal_returnCode(resultCode);
                switch (resultCode) {
                    case SERVER_OK:
                        ArrayList<vpVDCMusic> musictmp = new ArrayList<vpVDCMusic>();
                        SoapObject musicArray = (SoapObject) result.getProperty(0);
                        // Same parsing as the style step: each child of property 0 becomes one
                        // vpVDCMusic.
                        for (int i = 0; i < musicArray.getPropertyCount(); i++) {
                            SoapObject musicObject = (SoapObject) musicArray.getProperty(i);
                            vpVDCMusic info = new vpVDCMusic(musicObject);
                            musictmp.add(info);
                        }
                        // An empty music list stops the chain before captions are requested.
                        if (musictmp.size() != 0) {
                            mDao.deleteAll();
                            mDao.insertALL(musictmp);
                            Fragment_Music fragment = (Fragment_Music) getSupportFragmentManager()
                                    .findFragmentByTag(FRAGMENT_TAG_MUSIC);
                            if (fragment != null) {
                                fragment.updateViews();
                            }
                            // Captions are the last step and are requested only after music is
                            // stored.
                            NetworkUtil.get_caption_method(this);
                        } else {
                            MLog.showToast(this, "服务器异常");
                        }
                        break;
                    case SERVER_INVALID_SESSION:
                    case SERVER_SESSION_EXPIRED:
                    case SERVER_KICKOUT:
                        Bundle bundle = new Bundle();
                        bundle.putInt("offset", msg.what);
                        login(bundle);
                        break;
                }
                break;
            case METHOD_GET_CAPTION:
                NetworkUtil.deal_returnCode(resultCode);
                switch (resultCode) {
                    case SERVER_OK:
                        ArrayList<vpVDCCaption> captiontmp = new ArrayList<vpVDCCaption>();
                        // Same layout as the other lists: the captions are the children of
                        // property 0.
                        SoapObject captionArray = (SoapObject) result.getProperty(0);
                        for (int i = 0; i < captionArray.getPropertyCount(); i++) {
                            SoapObject captionObject = (SoapObject) captionArray.getProperty(i);
                            vpVDCCaption info = new vpVDCCaption(captionObject);
                            captiontmp.add(info);
                        }
                        // The caption step is the end of the chain, so success starts no further
                        // request.
                        if (captiontmp.size() != 0) {
                            cDao.deleteAll();
                            cDao.insertALL(captiontmp);
                            Fragment_Caption fragment = (Fragment_Caption) getSupportFragmentManager()
                                    .findFragmentByTag(FRAGMENT_TAG_CAPTION);
                            if (fragment != null) {
                                fragment.updateViews();
                            }
                        } else {
                            MLog.showToast(this, "服务器异常");
                        }
                        break;
                    // As in the other steps, the failed request is not repeated here; recovery
                    // goes through login, whose success restarts the chain from style.
                    case SERVER_INVALID_SESSION:
                    case SERVER_SESSION_EXPIRED:
                    case SERVER_KICKOUT:
                        Bundle bundle = new Bundle();
                        bundle.putInt("offset", msg.what);
                        login(bundle);
                        break;
                }
                break;
        }
    }

    /**
     * REQUEST_CODE_ORDER_INFO starts publicActivity, and REQUEST_CODE_FILE_INFO is sent back to
     * the caller as a result code rather than used as a request code.
     */
    private final int REQUEST_CODE_ORDER_INFO = 25;
    private final int REQUEST_CODE_FILE_INFO = 19;
    /**
     * Matched in both branches of onActivityResult and always leads to a caption refresh.
     */
    private final int REQUEST_CODE_MODIFY = 256;
}
