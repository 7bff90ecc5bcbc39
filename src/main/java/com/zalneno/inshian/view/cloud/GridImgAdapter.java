/*
 * Grid adapter over the files of one local folder, each cell a GalleryView. addAll appends items
 * and refreshes the grid; getSelected returns the items whose isSeleted flag is set. getView
 * builds the full path as dir + "/" + fileName and uses OssUntils.gettyped to choose between a
 * video frame taken asynchronously and an image loaded from the file by ImageLoader.
 */
package com.zalneno.inshian.view.cloud;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.inshian.task.AsyncDrawable;
import com.zalneno.inshian.task.MovieScreenShotAsyncTask;
import com.zalneno.inshian.task.TaskMessage;
import com.zalneno.inshian.utils.OssUntils;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个本地文件夹里的图片或视频的网格：每项的fileName是dir下的文件名，每格是一个GalleryView
 */
class GridImgAdapter extends BaseAdapter {

	private Context context;
	private String dir;
	/**
	 * Only grows through addAll; nothing here removes items.
	 */
	private ArrayList<CustomGallery> data = new ArrayList<CustomGallery>();

	public GridImgAdapter(Context context, String dir) {
		this.context = context;
		this.dir = dir;
	}

	public void addAll(List<CustomGallery> files) {
		data.addAll(files);
		notifyDataSetChanged();
	}

	/**
	 * 已选中的项
	 */
	public ArrayList<CustomGallery> getSelected() {
		// Keeps the grid's order among the chosen items.
		ArrayList<CustomGallery> selected = new ArrayList<CustomGallery>();
		for (CustomGallery item : data) {
			if (item.isSeleted)
				selected.add(item);
		}
		return selected;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public CustomGallery getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is a GalleryView; anything else is replaced.
		GalleryView view = convertView instanceof GalleryView ? (GalleryView) convertView
				: new GalleryView(context);
		String path = dir + "/" + getItem(position).fileName;
		if (OssUntils.gettyped(path) == 1) {
			// 视频：异步截一帧作缩略图
			ImageLoader.getInstance().cancelDisplayTask(view.imgQueue);
			view.videoIcon.setVisibility(View.VISIBLE);
			MovieScreenShotAsyncTask task = new MovieScreenShotAsyncTask(new TaskMessage(0, path), view.imgQueue, null);
			// The AsyncDrawable holding the task is set before the task runs, so the image view is
			// tied to this task while the frame loads.
			view.imgQueue.setImageDrawable(new AsyncDrawable(context.getResources(), null, task));
			task.executeTask(new String[] { path });
		} else {
			// Hidden explicitly because a recycled cell may have shown a video before.
			view.videoIcon.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage("file://" + path, view.imgQueue);
		}
		// Set on every bind, since a recycled view keeps the previous item's indicator.
		view.updateIndicate(getItem(position).isSeleted);
		return view;
	}
}
