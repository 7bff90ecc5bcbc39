/*
 * Feeds vpVDCMusic entries into MusicItem rows and marks as checked the row whose nID equals the
 * remembered checked id, which starts as the current order's music id. getView reuses a recycled
 * MusicItem when one is passed in, refills its image and name, and sets its checked state. It also
 * records the checked row it builds in last, which callers can read. setData replaces the list and
 * addData appends to it, and both refresh the list view.
 */
package com.zalneno.inshian.view.create;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalneno.inshian.manager.InShianManager;
import com.zalneno.inshian.model.vpVDCMusic;

import java.util.ArrayList;
import java.util.List;

//音乐列表适配器
class MusicLazyAdapter extends BaseAdapter {
	private Context activity;
	//本地缓存识别号 检索是否已被选中
	private int checked = -1;
    private List<vpVDCMusic> musicList;
    /**
     * Row most recently rendered as checked; getView sets it, and only setLast changes it
     * otherwise.
     */
    private MusicItem last;


	public MusicLazyAdapter(Context context,ArrayList<vpVDCMusic> list) {
		activity = context;
        musicList = list;
        // The -1 default is overwritten here, so the order's music id decides the initial checked
        // row.
        checked = InShianManager.getInstance().getCurrentOrder().getMusicid();
	}
    public int getChecked(){
        return checked;
    }
    public void setChecked(int checked){
        this.checked = checked;
    }
    public MusicItem getLast(){
        return last;
    }
    public void setLast(MusicItem last){
        this.last = last;
    }
    public void setData(List<vpVDCMusic> list) {
        musicList = list;
        notifyDataSetChanged();
    }

    public void addData(List<vpVDCMusic> list){
        if(list!=null){
            if(musicList==null){
                musicList = new ArrayList<vpVDCMusic>();
            }
            musicList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike addData, this needs musicList to be non-null already.
     */
    public void addItem(vpVDCMusic music) {
        musicList.add(music);
        notifyDataSetChanged();
    }
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return musicList == null ? 0: musicList.size();
	}

	@Override
	public vpVDCMusic getItem(int position) {
        return musicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

        MusicItem griditem;
		if (convertView == null) {
            griditem =new MusicItem(activity);
		}
        else{
            griditem =(MusicItem)convertView;
        }

		griditem.setBg(getItem(position));
        griditem.setName(getItem(position));

        // The match is by music id, not position; for example, checked 7 marks whichever row holds
        // nID 7. Every other row is explicitly unchecked because a recycled row keeps its old
        // state.
        if(musicList.get(position).getnID()==checked){
            griditem.setChecked(true);
            last = griditem;
        }
        else {
            griditem.setChecked(false);
        }
		     
		return griditem;
	}


}
