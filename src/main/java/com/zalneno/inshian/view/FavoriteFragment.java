/*
 * Shows the logged-in user's favorite videos in a pull-to-refresh list, showing the local database
 * copy first and then replacing it with pages fetched from a SOAP service. onResume shows the
 * cached favorites and asks for the first page. Pull-down asks for offset 0 and pull-up asks from
 * the adapter's current count, twenty items per page. onSoapPostExecute ends both pull indicators,
 * then either replaces the adapter data and the cached table (offset 0) or appends to both. On a
 * session error it calls login with the failed offset, and tapping a row opens the player, after
 * which the list is reloaded from the database.
 */
package com.zalneno.inshian.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalneno.inshian.PersonPlayer;
import com.zalneno.inshian.R;
import com.zalneno.inshian.base.AutoFragment;
import com.zalneno.inshian.base.CommonAdapter;
import com.zalneno.inshian.base.ViewHolder;
import com.zalneno.inshian.dao.VDCVideoInfoDao;
import com.zalneno.inshian.manager.InShianManager;
import com.zalneno.inshian.model.VDCSession;
import com.zalneno.inshian.model.VDCVideoInfo;
import com.zalneno.inshian.task.SoapAsyncTask;
import com.zalneno.inshian.task.SoapAsyncTask.MNameValuePair;
import com.zalneno.inshian.task.SoapAsyncTask.OnTaskListener;
import com.zalneno.inshian.task.SoapAsyncTask.TaskMessage;
import com.zalneno.inshian.utils.Constants;
import com.zalneno.inshian.utils.Constants.SoapRequestInfo;
import com.zalneno.inshian.utils.Constants.SoapReturnCode;
import com.zalneno.inshian.utils.MLog;
import com.zalneno.inshian.utils.NetworkUtil;
import com.zalneno.inshian.widget.pullrefreshview.PullToRefreshBase;
import com.zalneno.inshian.widget.pullrefreshview.PullToRefreshBase.OnRefreshListener;
import com.zalneno.inshian.widget.pullrefreshview.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * 首页-> 我收藏的
 */
public class FavoriteFragment extends AutoFragment implements OnItemClickListener,
        OnTaskListener, OnRefreshListener {

    /**
     * Filled by ViewUtils.inject in onCreateView and null until then, which is why
     * onSoapPostExecute checks it before ending the pulls.
     */
    @ViewInject(R.id.list)
    private PullToRefreshListView refreshLv;

    /**
     * Created anew in onResume and on every SOAP reply; onActivityResult uses whichever instance
     * was assigned last.
     */
    private VDCVideoInfoDao dao;
    private FavouriteVideoAdapter adapter;

    private VDCSession session;
    /**
     * Passed to startActivityForResult, but onActivityResult does not compare it, so any returning
     * result reloads the list.
     */
    private final int REQUEST_CODE_PLAYER = 0x220;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        dao = new VDCVideoInfoDao();
        // The cached favorites and the server refresh run only with a session, read again here as
        // the user may have logged in since the view was created.
        session = InShianManager.getInstance().getVDCSession();
        if (session != null) {
            // 先显示数据库中的收藏, 再从服务器刷新
            List<VDCVideoInfo> homeList = dao.queryAllFavorite();
            // onCreateView runs before onResume, so the adapter already exists here.
            adapter.setData(homeList);
            // Offset 0 marks a first page, so the reply replaces both the list and the cached
            // favorites.
            requestUserVideo(0);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_favor, null);
        ViewUtils.inject(this, view);
        session = InShianManager.getInstance().getVDCSession();
        adapter = new FavouriteVideoAdapter(getActivity());
        // 设置下拉刷新
        refreshLv.setPullRefreshEnabled(true);
        refreshLv.setPullLoadEnabled(true);
        refreshLv.setOnRefreshListener(this);
        // Nothing in this fragment clears this flag; an empty later page only shows a toast, so
        // pull-up stays available.
        refreshLv.setHasMoreData(true); // 代表还有更多数据 可以刷新
        refreshLv.getRefreshableView().setAdapter(adapter);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The label starts at the view's creation time and is moved forward only by a pull-down.
        refreshLv.setLastUpdatedLabel(df.format(new Date()));
        refreshLv.getRefreshableView().setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        int index = (int) parent.getAdapter().getItemId(position);
        // Only rows whose adapter id is non-negative open the player.
        if (index >= 0) {
            VDCVideoInfo videoInfo = (VDCVideoInfo) parent.getAdapter().getItem(
                    position);
            videoInfo.setnVideoStatus(1);
            Intent intent = new Intent(getActivity(), PersonPlayer.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("VideoInfo", videoInfo);
            intent.putExtras(bundle);
            // Whatever the player returns, onActivityResult rereads all favorites from the
            // database into the adapter.
            startActivityForResult(intent, REQUEST_CODE_PLAYER);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Neither requestCode nor resultCode is checked, so the list is rebuilt from the cache
        // even if the player was cancelled.
        List<VDCVideoInfo> homeList = dao.queryAllFavorite();
        adapter.setData(homeList);
    }

    private void requestUserVideo(int offset) {
        // The manager's current session: the user may have logged in or out, or in again
        session = InShianManager.getInstance().getVDCSession();
        if (session == null) {
            Toast.makeText(getActivity(), "请登录", Toast.LENGTH_SHORT).show();
            // no reply comes to end the pull
            refreshLv.onPullUpRefreshComplete();
            refreshLv.onPullDownRefreshComplete();
        } else {
            List<MNameValuePair> props = new ArrayList<>();
            props.add(new MNameValuePair("in", session, true));
            props.add(new MNameValuePair("nCustomerID", String.valueOf(session.getnCustomerID())));
            props.add(new MNameValuePair("nOffset", String.valueOf(offset)));
            // Page size is fixed at 20; pull-up offsets advance by however many rows the adapter
            // holds, not by this number.
            props.add(new MNameValuePair("nCount", String.valueOf(20)));
            // The offset is carried in the TaskMessage so the reply can tell a first page (0) from
            // a later one and choose between replace and append.
            SoapAsyncTask
                    .request(new TaskMessage(offset, null),
                            Constants.SoapRequestInfo.METHOD_GET_FAVORITE_VIDEO, this,
                            props.toArray(new MNameValuePair[0]));
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Restarts from the first page; the reply clears and refills the cached favorites.
        requestUserVideo(0);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        refreshLv.setLastUpdatedLabel(df.format(new Date()));
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // With 20 rows shown the next request asks from offset 20, and the reply is appended to
        // the list and inserted into the cache.
        requestUserVideo(adapter.getCount());
    }

    @Override
    public void onSoapPreExecute(TaskMessage msg, SoapRequestInfo action) {

    }

    @Override
    public void onSoapPostExecute(TaskMessage msg, SoapRequestInfo action,
                                  SoapReturnCode resultCode, SoapObject result) {
        try {

            // Both pull indicators are ended for every reply, success or failure, before the
            // result is handled.
            if (refreshLv != null) {
                refreshLv.onPullUpRefreshComplete();
                refreshLv.onPullDownRefreshComplete();
            }
            dao = new VDCVideoInfoDao();
            switch (action) {
                case METHOD_LOGIN:
                    NetworkUtil.deal_returnCode(resultCode);
                    if (resultCode == SoapReturnCode.SERVER_OK) {
                        // The new session is stored in the manager, so later calls to
                        // requestUserVideo read it instead of showing the login toast.
                        InShianManager.getInstance().setVDCSession(new VDCSession((SoapObject) result.getProperty("session")));
                        int offset = ((Bundle) msg.obj).getInt("offset");
                        NetworkUtil.collectionpage_method(offset, this);
                    }
                    break;
                case METHOD_GET_FAVORITE_VIDEO:
                    NetworkUtil.deal_returnCode(resultCode);
                    switch (resultCode) {
                        case SERVER_OK:
                            // The first property holds the array; each child object becomes one
                            // VDCVideoInfo, keeping the server's order.
                            SoapObject videoArray = (SoapObject) result.getProperty(0);
                            List<VDCVideoInfo> videos = new ArrayList<>();
                            for (int i = 0; i < videoArray.getPropertyCount(); i++) {
                                SoapObject videoObject = (SoapObject) videoArray.getProperty(i);
                                VDCVideoInfo info = new VDCVideoInfo(videoObject, 0);
                                videos.add(info);
                            }
                            // First page: the cache table is wiped and refilled, so after a
                            // pull-down it holds only the up to 20 videos just received, even if
                            // more pages were loaded before.
                            if (msg.what == 0) {
                                adapter.setData(videos);
                                dao.deleteALLFavorite();
                                dao.insertAllFavorite(videos);
                            } else {
                                // An empty later page only triggers this toast; adding and
                                // inserting an empty list leaves the list and cache as they were.
                                if (videos.size() == 0) {
                                    MLog.showToast(getActivity(), "没有更多数据了");
                                }
                                adapter.addData(videos);
                                dao.insertAllFavorite(videos);
                            }
                            break;
                        case SERVER_INVALID_SESSION:
                        case SERVER_SESSION_EXPIRED:
                        case SERVER_KICKOUT:
                            Bundle bundle = new Bundle();
                            // The failed request's offset is handed to login(). The METHOD_LOGIN
                            // branch above asks for that same page again.
                            bundle.putInt("offset", msg.what);
                            login(bundle);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        } catch (NullPointerException e) {
        }
    }

    /**
     * Binds each favorite to one video_info_item row: thumbnail, title, owner name, praise count
     * and share count.
     */
    class FavouriteVideoAdapter extends CommonAdapter<VDCVideoInfo> {

        public FavouriteVideoAdapter(Context context) {
            super(context, R.layout.video_info_item);
        }

        @Override
        public void convert(ViewHolder helper, VDCVideoInfo item, int position) {
            helper.setImageByUrl(R.id.image, item.getThumbNail());
            String videoName = item.getSzVideoName();
            // ksoap2 renders an empty SOAP element as the text "anyType{}"; in that case both the
            // title and its "-" separator are blanked instead of showing the placeholder.
            if (videoName.equals("anyType{}")) {
                helper.setText(R.id.top_film_title, "");
                helper.setText(R.id.top_title, "");
            } else {
                helper.setText(R.id.top_film_title, videoName);
                // The separator appears only when there is a real title to separate.
                helper.setText(R.id.top_title, "-");
            }
            helper.setText(R.id.top_director_title, item.getSzOwnerName());
            helper.setText(R.id.top_collection_num,
                    String.valueOf(item.getnPraise()));
            helper.setText(R.id.top_share_num,
                    String.valueOf(item.getShareNum()));
        }
    }

}
