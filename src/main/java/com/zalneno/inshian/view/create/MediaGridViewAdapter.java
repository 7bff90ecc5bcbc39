package com.zalneno.inshian.view.create;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.inshian.R;
import com.zalneno.inshian.task.AsyncDrawable;
import com.zalneno.inshian.task.MovieScreenShotAsyncTask;
import com.zalneno.inshian.task.TaskMessage;
import com.zalneno.inshian.utils.OssUntils;

import java.util.List;

/**
 * The draft grid: a local picture is loaded from its file, a local video shows a frame taken by
 * MovieScreenShotAsyncTask, and a cloud item (an http URL) is loaded from its URL when it is a
 * picture, or shows the video icon.
 */
public class MediaGridViewAdapter extends ArrayAdapter<String> {

	public MediaGridViewAdapter(Context context, int resource, List<String> paths) {
		super(context, resource, paths);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.media_grid_item, parent, false);
		}
		ImageView image = (ImageView) view.findViewById(R.id.media_image);
		String path = getItem(position);
		boolean picture = OssUntils.gettyped(path) == 2;
		image.setImageDrawable(null);
		if (path.startsWith("http")) {
			if (picture) {
				ImageLoader.getInstance().displayImage(path, image);
			} else {
				image.setImageResource(R.drawable.folder_video);
			}
		} else if (picture) {
			ImageLoader.getInstance().displayImage("file://" + path, image);
		} else {
			MovieScreenShotAsyncTask task = new MovieScreenShotAsyncTask(new TaskMessage(position, path), image, null);
			image.setImageDrawable(new AsyncDrawable(getContext().getResources(), null, task));
			task.executeTask(path);
		}
		return view;
	}
}
