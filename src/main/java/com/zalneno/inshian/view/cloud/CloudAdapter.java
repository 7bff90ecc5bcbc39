/*
 * Shows cloud file entries in a list whose rows can switch between an expand-arrow mode and a
 * checkbox multi-select mode. convert binds each row's name, formatted size, type icon or remote
 * thumbnail, expanded panel and checkbox from the row's own flags, then attaches click listeners
 * tied to that position. The listeners and the bulk methods change those flags in the shared
 * mDatas list and call notifyDataSetChanged so the rows redraw. Checkbox changes post the whole
 * list as a CloudMultiItem event, and the download and delete tabs post the single item, so the
 * actual work is done by EventBus subscribers.
 */
package com.zalneno.inshian.view.cloud;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zalneno.inshian.R;
import com.zalneno.inshian.base.CommonAdapter;
import com.zalneno.inshian.base.ViewHolder;
import com.zalneno.inshian.event.CloudDeleteItem;
import com.zalneno.inshian.event.CloudDownloadItem;
import com.zalneno.inshian.event.CloudMultiItem;
import com.zalneno.inshian.model.cloud;
import com.zalneno.inshian.utils.MLog;
import com.zalneno.inshian.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

public class CloudAdapter extends CommonAdapter<cloud> {

	/**
	 * Mode values: convert tests only for Single_Mode, so any value other than 0 passed to
	 * setMulti gives the checkbox layout.
	 */
	private final int Single_Mode = 0;
	private final int Multi_Mode = 1;
	private int Mode;
	private Context context;
	int pos = -2;

	public CloudAdapter(Context context) {
		super(context, R.layout.cloud_item);
		this.context = context;
		Mode = Single_Mode;
	}

	/**
	 * 设置模式以及刷新
	 */
	public void setMulti(int mode) {

		// Every visible row must be rebound to swap between the arrow and the checkbox, hence the
		// full refresh right after the change.
		Mode = mode;

		notifyDataSetChanged();

	}

	/**
	 * 全选
	 */
	public void selectAllList() {
		for (int i = 0; i < mDatas.size(); i++) {
			mDatas.get(i).setFileSelected(true);
		}
		this.notifyDataSetChanged();
		
	    // The event carries the whole list rather than a count, so subscribers read the selection
	    // from each item's file-selected flag.
	    EventBus.getDefault().post(new CloudMultiItem(mDatas));

	}

	/**
	 * 清除多选
	 */
	public void clearlist() {
		for (int i = 0; i < mDatas.size(); i++) {
			mDatas.get(i).setFileSelected(false);
			// Clearing also collapses any expanded row, so the list returns to a plain state.
			mDatas.get(i).setSelected(false);
		}
		this.notifyDataSetChanged();
		EventBus.getDefault().post(new CloudMultiItem(mDatas));

	}	

	@Override
	public void convert(ViewHolder helper, final cloud item, final int position) {

		helper.setText(R.id.Txt_Name, item.getFilename());
		helper.setText(R.id.Txt_Size,StringUtils.FormateFileSize(item.getFilesize().toString()));
		
		// Type 0 gets the folder icon, types 1 and 2 load a thumbnail from a URL built from the
		// object key, and every other type gets a generic icon.
		if (item.getType() == 0) {
			helper.setImageResource(R.id.image, R.drawable.cloud_folder);
		} else if (1 == item.getType()) {
			ImageLoader.getInstance().displayImage("http://cloud-images.example/"+item.getObjectkey(), (ImageView) helper.getView(R.id.image));
		} else if (2 == item.getType()) {
			ImageLoader.getInstance().displayImage("http://cloud-images.example/"+item.getObjectkey(), (ImageView) helper.getView(R.id.image));
		} else {
			helper.setImageResource(R.id.image, R.drawable.folder_others);
		}

		if (item.isSelected()) {
			helper.setImageResource(R.id.next, R.drawable.cloud_return);
			// The system folder's expanded panel hides the more and delete tabs; any other row shows
			// them, also when it reuses the system folder's view.
			boolean tabs = !item.getFilename().equals("系统文件夹/");
			helper.setTabVisable(R.id.cloud_more, R.id.cloud_more_tv, tabs);
			helper.setTabVisable(R.id.cloud_delete, R.id.cloud_delete_tv, tabs);
		} else{
			helper.setImageResource(R.id.next, R.drawable.cloud_drapdown);
		}

		if (Mode == Single_Mode) {
			helper.setImageVisable(R.id.next, true);
			helper.setImageVisable(R.id.fileMutiSelected, false);
		} else {
			helper.setImageVisable(R.id.next, false);
			helper.setImageVisable(R.id.fileMutiSelected, true);
		}
		

		helper.setImageSelect(R.id.fileMutiSelected, item.isFileSelected());			
		// Only rows whose selected flag is set show the hidden panel with the download, delete and
		// more tabs.
		helper.setVisable(R.id.ll_hide, item.isSelected());
	
		// Listeners are recreated on every bind with the current position, so a recycled view
		// always acts on the row it now shows.
		helper.setClickListener(R.id.fileMutiSelected,new multiButtonOnClickListener(position));
		helper.setClickListener(R.id.next,new lvButtonOnClickListener(position));
		helper.setClickListener(R.id.cloud_download,new downButtonOnClickListener(position));
		helper.setClickListener(R.id.cloud_delete,new deleteButtonOnClickListener(position));
		helper.setClickListener(R.id.cloud_more,new moreButtonOnClickListener(position));


	}

	private class multiButtonOnClickListener implements View.OnClickListener {
		public int iPosition = -1;

		public multiButtonOnClickListener(int p) {
			iPosition = p;
		}
		@Override
		public void onClick(View v) {
			// Toggles the checkbox flag, then redraws and posts the full list so subscribers can
			// recount the selection.
			if (mDatas.get(iPosition).isFileSelected()) {
				mDatas.get(iPosition).setFileSelected(false);
			} else {
				mDatas.get(iPosition).setFileSelected(true);
			}
			CloudAdapter.this.notifyDataSetChanged();
			EventBus.getDefault().post(new CloudMultiItem(mDatas));
		}
	}

	private class deleteButtonOnClickListener implements View.OnClickListener {
		public int iPosition = -1;

		public deleteButtonOnClickListener(int p) {
			iPosition = p;
		}
		@Override
		public void onClick(View v) {
			// Only posts the item; removing it from mDatas and refreshing is left to whichever
			// subscriber handles the event.
			EventBus.getDefault().post(new CloudDeleteItem(mDatas.get(iPosition)));
		}
	}
	
	private class downButtonOnClickListener implements View.OnClickListener {
		public int iPosition = -1;

		public downButtonOnClickListener(int p) {
			iPosition = p;
		}
		@Override
		public void onClick(View v) {
			EventBus.getDefault().post(new CloudDownloadItem(mDatas.get(iPosition)));
		}
	}

	private class moreButtonOnClickListener implements View.OnClickListener {
		public int iPosition = -1;

		public moreButtonOnClickListener(int p) {
			iPosition = p;
		}
		@Override
		public void onClick(View v) {
			// Only shows a debug toast with the row position.
			MLog.showDebugToast(context, "更多……位置："+ iPosition);

		}
	}

	private class lvButtonOnClickListener implements View.OnClickListener {

		public int iPosition = -1;

		public lvButtonOnClickListener(int p) {
			iPosition = p;
		}

		@Override
		public void onClick(View v) {
			pos = iPosition;
			MLog.i("onclick", "点击位置" + iPosition);
			v.isSelected();

			// Since pos was just set to iPosition, the outcome depends only on the row's state:
			// for example, tapping row 3 while it is open closes it, and tapping it while row 1 is
			// open closes row 1 and opens row 3, so at most one row stays expanded.
			if (iPosition == pos && mDatas.get(iPosition).isSelected()) {
				// 如果是同一item并且上次的状态被选中（关闭该item）
				mDatas.get(iPosition).setSelected(false);
			} else {
				// 打开该item
				for (int i = 0; i < mDatas.size(); i++) {
					mDatas.get(i).setSelected(false);
				}
				mDatas.get(iPosition).setSelected(true);
			}

			CloudAdapter.this.notifyDataSetChanged();

		}
	}

}
