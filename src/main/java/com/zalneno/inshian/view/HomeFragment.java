/*
 * Shows a pull-to-refresh list of home videos that is filled from a local store and from paged
 * SOAP requests. When the fragment attaches, it builds the adapter and requests the first page.
 * onResume and the return from the player reload the list from the store. Pull-down asks for the
 * first page again, and pull-up asks for the page starting at the current item count.
 * onSoapPostExecute ends the refresh animations and parses the reply. A first page replaces both
 * the adapter and the store contents, while any later page is appended to both. Tapping an item
 * opens the player for that video.
 */
package com.zalneno.inshian.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalneno.inshian.PersonPlayer;
import com.zalneno.inshian.R;
import com.zalneno.inshian.base.CommonAdapter;
import com.zalneno.inshian.base.ViewHolder;
import com.zalneno.inshian.dao.VDCVideoInfoDao;
import com.zalneno.inshian.model.VDCVideoInfo;
import com.zalneno.inshian.task.SoapAsyncTask;
import com.zalneno.inshian.utils.Constants;
import com.zalneno.inshian.utils.MLog;
import com.zalneno.inshian.utils.NetworkUtil;
import com.zalneno.inshian.widget.pullrefreshview.PullToRefreshBase;
import com.zalneno.inshian.widget.pullrefreshview.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class HomeFragment extends Fragment implements AdapterView.OnItemClickListener, SoapAsyncTask.OnTaskListener,
        PullToRefreshBase.OnRefreshListener{

    @ViewInject(R.id.list)
    private PullToRefreshListView refreshLv;

    private HomeVideoAdapter adapter;
    /**
     * Request code for the player; onActivityResult never checks it, so any returning result
     * reloads the list.
     */
    private final int REQUEST_CODE_PLAYER = 0x220;

    /**
     * Replaced in onResume and on each reply; onActivityResult uses it and expects onResume to
     * have set it already.
     */
    private VDCVideoInfoDao dao;

    public HomeFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The adapter must exist before onCreateView binds it to the list and before the request
        // on the next line delivers its reply.
        adapter = new HomeVideoAdapter(getActivity());
        NetworkUtil.homepage_method(0, this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading from the store on every resume lets cached videos show before a network reply
        // arrives, or when none arrives.
        dao = new VDCVideoInfoDao();
        List<VDCVideoInfo> homeList = dao.queryAllHome();
        adapter.setData(homeList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.frag_home,null);
        ViewUtils.inject(this, view);
        refreshLv.setPullRefreshEnabled(true);
        refreshLv.setPullLoadEnabled(true);
        // Enables pull-down, pull-up and loading triggered by scrolling; this fragment handles all
        // of them through the two refresh callbacks.
        refreshLv.setScrollLoadEnabled(true);
        refreshLv.setOnRefreshListener(this);
        refreshLv.getRefreshableView().setAdapter(adapter);
        // The last-updated label uses a year-month-day hour:minute:second pattern, so it reads
        // like 2020-01-31 18:05:09.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        refreshLv.setLastUpdatedLabel(df.format(new Date()));
        refreshLv.getRefreshableView().setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The player may have changed stored records, so the list is reread from the store instead
        // of kept as it was.
        List<VDCVideoInfo> homeList = dao.queryAllHome();
        adapter.setData(homeList);
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only items whose adapter id is non-negative open the player; any other tap does nothing.
        int index = (int) parent.getAdapter().getItemId(position);
        if (index >= 0) {
            VDCVideoInfo videoInfo = (VDCVideoInfo) parent.getAdapter().getItem(position);
            Intent intent = new Intent(getActivity(), PersonPlayer.class);
            Bundle mBundle = new Bundle();
            // The video status is reset to 0 on the object before it is handed to the player.
            videoInfo.setnVideoStatus(0);
            mBundle.putSerializable("VideoInfo", videoInfo);
            intent.putExtras(mBundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, REQUEST_CODE_PLAYER);        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        refreshLv.setLastUpdatedLabel(df.format(new Date()));
        NetworkUtil.homepage_method(0, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The offset is the number of items already shown; with 20 items listed, the next request
        // starts at 20.
        NetworkUtil.homepage_method(adapter.getCount(), this);
    }



    @Override
    public void onSoapPreExecute(SoapAsyncTask.TaskMessage msg, Constants.SoapRequestInfo action) {

    }

    @Override
    public void onSoapPostExecute(SoapAsyncTask.TaskMessage msg, Constants.SoapRequestInfo action, Constants.SoapReturnCode resultCode, SoapObject result) {
      try {
          if(refreshLv != null){
              // Both completions are called because the reply does not tell which gesture started
              // the request.
              refreshLv.onPullUpRefreshComplete();
              refreshLv.onPullDownRefreshComplete();
          }
          dao = new VDCVideoInfoDao();
          NetworkUtil.deal_returnCode(resultCode);
          // Data changes only for a successful code with a non-null result; any other outcome is
          // handled only by deal_returnCode.
          if (resultCode == Constants.SoapReturnCode.SERVER_OK && result != null) {
              // The first property holds the array, and each child of it is parsed into one video
              // record.
              SoapObject videoArray = (SoapObject) result.getProperty(0);
              List<VDCVideoInfo> videos = new ArrayList<>();
              for (int i = 0; i < videoArray.getPropertyCount(); i++) {
                  SoapObject videoObject = (SoapObject) videoArray.getProperty(i);
                  VDCVideoInfo info = new VDCVideoInfo(videoObject, 1);
                  videos.add(info);
              }
              // what == 0: first page (refresh), otherwise a further page
              if(msg.what == 0){
                  adapter.setData(videos);
                  // The store is cleared before refilling, so afterwards it holds exactly the
                  // first page.
                  dao.deleteALLHome();
                  dao.insertAllHome(videos);
              }else{
                  // An empty later page shows a toast, but the empty list is still passed to the
                  // adapter and the store.
                  if(videos.size() == 0){
                      MLog.showToast(getActivity(),"\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86");
                  }
                  adapter.addData(videos);
                  dao.insertAllHome(videos);
              }
              return;
          }
      }catch (NullPointerException e){

      }
    }

    /**
     * Binds each video record to the list item layout: thumbnail, title, owner, praise count and
     * share count.
     */
    class HomeVideoAdapter extends CommonAdapter<VDCVideoInfo>{
        public HomeVideoAdapter(Context context) {
            super(context,R.layout.video_info_item);
        }

        @Override
        public void convert(ViewHolder helper, VDCVideoInfo item, int position) {
            helper.setImageByUrl(R.id.image,item.getThumbNail());
            String videoName = item.getSzVideoName();
            // A name equal to the literal "anyType{}" counts as no name, so both the title and its
            // separator stay blank; any other name is shown followed by a "-" separator.
            if(videoName.equals("anyType{}")){
                helper.setText(R.id.top_film_title,"");
                helper.setText(R.id.top_title,"");
            }else {
                helper.setText(R.id.top_film_title,videoName);
                helper.setText(R.id.top_title,"-");
            }
            helper.setText(R.id.top_director_title,item.getSzOwnerName());
            helper.setText(R.id.top_collection_num, String.valueOf(item.getnPraise()));
            helper.setText(R.id.top_share_num, String.valueOf(item.getShareNum()));
        }
    }


}
