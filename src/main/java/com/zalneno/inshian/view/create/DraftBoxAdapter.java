/*
 * Binds draft orders to rows showing a fixed label, the creation time, a thumbnail and a forward
 * arrow. The thumbnail path is chosen by OssUntils.gettyped on the draft's file path: type 2 is
 * loaded through Universal Image Loader, and anything else goes to MovieScreenShotAsyncTask,
 * attached to the ImageView through an AsyncDrawable. The adapter registers itself as that task's
 * listener, but both callbacks are empty.
 */
package com.zalneno.inshian.view.create;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.inshian.R;
import com.zalneno.inshian.model.draftorder;
import com.zalneno.inshian.task.AsyncDrawable;
import com.zalneno.inshian.task.MovieScreenShotAsyncTask;
import com.zalneno.inshian.task.TaskMessage;
import com.zalneno.inshian.utils.BitmapUtil;
import com.zalneno.inshian.utils.OssUntils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class DraftBoxAdapter extends BaseAdapter implements MovieScreenShotAsyncTask.OnMovieScreenShotTaskListener {
	private Context activity;
	private ArrayList<draftorder> data;
	private LayoutInflater inflater = null;

	public DraftBoxAdapter(Context context, ArrayList<draftorder> drafts) {
		super();
		this.activity = context;
		this.data = drafts;
		inflater = (LayoutInflater) activity
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Keeps the caller's list by reference; null is accepted and shows no rows.
	 */
	public void setData(ArrayList<draftorder> files) {
		this.data = files;
		notifyDataSetChanged();
	}

	public void addData(ArrayList<draftorder> files) {
		if (files != null) {
			// A missing list is created on first add, so addData works after setData(null).
			if (data == null) {
				data = new ArrayList<draftorder>();
			}
			this.data.addAll(files);
			notifyDataSetChanged();
		}
	}

	// 条目总数
	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the draftorder, so callers read drafts
		// from their own list.
		return position;
	}

	// 条目的id
	@Override
	public long getItemId(int position) {
		return position;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.draft_box_item, null);
        }
        
        TextView Txt_Name = (TextView) vi.findViewById(R.id.Txt_Name); // 标题
		TextView Txt_Size = (TextView) vi.findViewById(R.id.Txt_Size); // 创建时间
		ImageView image = (ImageView) vi.findViewById(R.id.order1_image); // 文件图标
		ImageView next =  (ImageView) vi.findViewById(R.id.next);	
		
		draftorder tmpOrder = data.get(position);
		
        Txt_Name.setText("\u4fee\u6539");
        Txt_Size.setText(tmpOrder.getCreateTime());

        
        // An image by the extension of the file name, in any case
        if (OssUntils.gettyped(tmpOrder.getImageString()) == 2) {
            ImageLoader.getInstance().displayImage((tmpOrder.getImageString().startsWith("http") ? "" : "file://") + tmpOrder.getImageString(), image,
                    BitmapUtil.getThumbnailDisplayImageOptions(activity, R.drawable.avatar_default, R.dimen.user_avatar_width));
        } 
        else 
        {
        	// 非图片文件按视频处理，异步截取一帧作为缩略图
        	MovieScreenShotAsyncTask task = new MovieScreenShotAsyncTask(new TaskMessage(0,tmpOrder.getImageString()), image, this);  
        	// The drawable starts with no bitmap and carries the task, and it is set on the
        	// ImageView before the task runs.
        	AsyncDrawable asyncDrawable = new AsyncDrawable(activity.getResources(), null, task);  
        	image.setImageDrawable(asyncDrawable);  
        	// A new task starts on every bind, including when a recycled row shows the same draft
        	// again.
        	task.executeTask(new String[]{tmpOrder.getImageString()});
        }
        next.setImageDrawable(activity.getResources().getDrawable(
				R.drawable.cloud_next));
        return vi;
    }

	/**
	 * Both callbacks are left empty, so this adapter does nothing when a task starts or finishes.
	 */
	@Override
	public void onMoviePreExecute(TaskMessage msg) {
	}

	@Override
	public void onMoviePostExecute(TaskMessage msg, Object result) {
	}
}
