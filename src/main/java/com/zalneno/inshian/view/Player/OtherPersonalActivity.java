/*
 * Shows another user's profile, meaning the name, signature and avatar taken from the "VideoInfo"
 * extra, above a pull-to-refresh list of that owner's videos fetched by SOAP in pages of 20.
 * onCreate and pull-down request offset 0, and pull-up requests from the adapter's current row
 * count. The offset travels back as msg.what, so onSoapPostExecute replaces the list for 0 and
 * appends otherwise. Session failures call NetworkUtil.log_in_method, and a METHOD_LOGIN reply
 * reaching this listener stores the new session and reloads the first page. Tapping a row opens
 * PersonPlayer for that video.
 */
package com.zalneno.inshian.view.Player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalneno.inshian.PersonPlayer;
import com.zalneno.inshian.R;
import com.zalneno.inshian.base.CommonAdapter;
import com.zalneno.inshian.base.ViewHolder;
import com.zalneno.inshian.manager.InShianManager;
import com.zalneno.inshian.model.VDCSession;
import com.zalneno.inshian.model.VDCVideoInfo;
import com.zalneno.inshian.task.SoapAsyncTask;
import com.zalneno.inshian.task.SoapAsyncTask.MNameValuePair;
import com.zalneno.inshian.task.SoapAsyncTask.OnTaskListener;
import com.zalneno.inshian.task.SoapAsyncTask.TaskMessage;
import com.zalneno.inshian.utils.BitmapUtil;
import com.zalneno.inshian.utils.Constants.SoapRequestInfo;
import com.zalneno.inshian.utils.Constants.SoapReturnCode;
import com.zalneno.inshian.utils.NetworkUtil;
import com.zalneno.inshian.widget.NavBar;
import com.zalneno.inshian.widget.pullrefreshview.PullToRefreshBase;
import com.zalneno.inshian.widget.pullrefreshview.PullToRefreshBase.OnRefreshListener;
import com.zalneno.inshian.widget.pullrefreshview.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class OtherPersonalActivity extends Activity implements OnTaskListener, OnClickListener, OnItemClickListener, OnRefreshListener<ListView> {
    NavBar navBar;
    public ImageLoader imageLoader;
    private TextView sign;
    private TextView name;
    private ImageView leftimag;
    private ImageView personimag;
    private PullToRefreshListView refreshLv;
    private PersonalVideoAdapter adapter;

    private int customid;

    /**
     * Video whose owner this screen shows, read from the launching intent; onCreate dereferences
     * it at once, so the extra must be present.
     */
    private VDCVideoInfo vDCVideoInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vDCVideoInfo = (VDCVideoInfo) getIntent().getSerializableExtra("VideoInfo");

        setContentView(R.layout.otheruser);

        //导航栏
        navBar = (NavBar) findViewById(R.id.nav_bar);

        refreshLv = (PullToRefreshListView) findViewById(R.id.list);
        // Created before the first request is sent, so a reply can always fill it.
        adapter = new PersonalVideoAdapter(this);

        // 获取到用户名
        String nameString = vDCVideoInfo.getSzOwnerName();
        navBar.setTitle(nameString);

        personimag = (ImageView) findViewById(R.id.avatar);

        leftimag = (ImageView) findViewById(R.id.imgbtn_left);
        leftimag.setOnClickListener(this);

        name = (TextView) findViewById(R.id.name);
        name.setText(nameString);

        sign = (TextView) findViewById(R.id.signture);
        sign.setText(vDCVideoInfo.getSzSignature());

        // 设置头像
        ImageLoader.getInstance().displayImage(vDCVideoInfo.getSzAcatar(),
                personimag, BitmapUtil.getDisplayImageOptions(this,
                        R.drawable.avatar_default, R.dimen.user_avatar_width));

        // First page: offset 0 makes the reply replace any rows rather than append.
        requestUserVideo(vDCVideoInfo.getnOwnerID(), 0);

        refreshLv.setPullRefreshEnabled(true);
        refreshLv.setPullLoadEnabled(true);
        refreshLv.setScrollLoadEnabled(true);
        refreshLv.setOnRefreshListener(this);
        refreshLv.setHasMoreData(true);
        refreshLv.getRefreshableView().setAdapter(adapter);
        refreshLv.getRefreshableView().setOnItemClickListener(this);
    }

    /**
     * Sends nothing when there is no session; the refresh views are then reset here, as no reply
     * comes to reset them.
     */
    private void requestUserVideo(int customid, int offset) {
        VDCSession session = InShianManager.getInstance().getVDCSession();
        if (session != null) {
            List<MNameValuePair> list = new ArrayList<MNameValuePair>();
            list.add(new MNameValuePair("in", session, true));
            list.add(new MNameValuePair("nCustomerID", customid));
            list.add(new MNameValuePair("nOffset", String.valueOf(offset)));
            // Page size; each pull-up asks for the next 20 rows starting at the current count.
            list.add(new MNameValuePair("nCount", String.valueOf(20)));
            // the offset travels as msg.what so the result can tell a first page from a further one
            SoapAsyncTask.request(new TaskMessage(offset, null), SoapRequestInfo.METHOD_GET_VIDEO_HOME_PAGE, this,
                    list.toArray(new MNameValuePair[] {}));
        } else {
            refreshLv.onPullUpRefreshComplete();
            refreshLv.onPullDownRefreshComplete();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Offset 0 makes the reply replace the whole list with a fresh first page.
        requestUserVideo(vDCVideoInfo.getnOwnerID(), 0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Offset is the number of rows already shown; e.g. after one page of 20, this asks for
        // rows from offset 20, and the reply is appended.
        requestUserVideo(vDCVideoInfo.getnOwnerID(), adapter.getCount());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is read from the list view's own adapter, since the pull-to-refresh view may add
        // header or footer rows.
        VDCVideoInfo videoInfo = (VDCVideoInfo) parent.getAdapter().getItem(
                position);
        Intent intent = new Intent(this, PersonPlayer.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("VideoInfo", videoInfo);
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    class PersonalVideoAdapter extends CommonAdapter<VDCVideoInfo> {

        public PersonalVideoAdapter(Context context) {
            super(context, R.layout.video_info_item);
        }

        @Override
        public void convert(ViewHolder helper, VDCVideoInfo item, int position) {
            helper.setImageByUrl(R.id.image, item.getThumbNail());
            String videoName = item.getSzVideoName();
            // ksoap2 renders an empty or nil value as the text "anyType{}", so such a name is
            // shown blank and its separator is dropped.
            if (videoName.equals("anyType{}")) {
                helper.setText(R.id.top_film_title, "");
                helper.setText(R.id.top_title, "");
            } else {
                helper.setText(R.id.top_film_title, videoName);
                helper.setText(R.id.top_title, "-");
            }

            helper.setText(R.id.top_director_title, item.getSzOwnerName());
            helper.setText(R.id.top_collection_num, String.valueOf(item.getnPraise()));
            helper.setText(R.id.top_share_num, String.valueOf(item.getShareNum()));

        }

    }

    @OnClick({ R.id.imgbtn_left })
    public void onClick(View v) {
        // Only the back image is handled; it closes this screen.
        switch (v.getId()) {
        case R.id.imgbtn_left:
            finish();
            break;

        default:
            break;
        }
    }

    /**
     * No work is needed before a request starts.
     */
    @Override
    public void onSoapPreExecute(TaskMessage msg, SoapRequestInfo action) {

    }

    @Override
    public void onSoapPostExecute(TaskMessage msg, SoapRequestInfo action, SoapReturnCode resultCode, SoapObject result) {
        // Both indicators are closed on every reply, whichever action it answers, because this
        // method does not track which gesture started the request.
        if (refreshLv != null) {
            refreshLv.onPullUpRefreshComplete();
            refreshLv.onPullDownRefreshComplete();
        }
        switch (action) {
        case METHOD_LOGIN:
            NetworkUtil.deal_returnCode(resultCode);
            if (resultCode == SoapReturnCode.SERVER_OK) {
                SoapObject object = (SoapObject) result.getProperty("session");
                VDCSession session = new VDCSession(object);
                InShianManager.getInstance().setVDCSession(session);
                // With a fresh session, the first page is requested again, replacing the list.
                requestUserVideo(vDCVideoInfo.getnOwnerID(), 0);
            }
            break;

        case METHOD_GET_VIDEO_HOME_PAGE:
            NetworkUtil.deal_returnCode(resultCode);
            switch (resultCode) {
            case SERVER_OK:
                if (result != null) {
                    // Property 0 holds the array of video objects; each child is turned into a
                    // VDCVideoInfo.
                    SoapObject videoArray = (SoapObject) result.getProperty(0);
                    List<VDCVideoInfo> videos = new ArrayList<VDCVideoInfo>();
                    for (int i = 0; i < videoArray.getPropertyCount(); ++i) {
                        SoapObject videoObject = (SoapObject) videoArray.getProperty(i);
                        VDCVideoInfo info = new VDCVideoInfo(videoObject, 1);
                        videos.add(info);
                    }
                    // msg.what carries the request offset: 0 replaces the adapter data, any other
                    // value appends the page.
                    if (msg.what == 0)
                        adapter.setData(videos);
                    else
                        adapter.addData(videos);
                } else {
                    // A SERVER_OK reply with no body leaves the list unchanged and only shows a
                    // toast.
                    Toast.makeText(this,
                            "数据返回错误",
                            Toast.LENGTH_SHORT).show();
                }

                break;
            // These three codes all mean the session can no longer be used, so they share the
            // login call.
            case SERVER_KICKOUT:
            case SERVER_INVALID_SESSION:
            case SERVER_SESSION_EXPIRED:
                NetworkUtil.log_in_method(null, this);
                break;
            default:
                break;

            }
        }

    }
}
