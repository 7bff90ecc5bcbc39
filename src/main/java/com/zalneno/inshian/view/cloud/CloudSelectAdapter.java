/*
 * Binds each cloud record to a row of the cloud_item layout, showing its name, its formatted size
 * and an icon chosen by the record's type. The trailing arrow is always shown, and the
 * multi-select mark is hidden but still given the record's file-selection state. The ll_hide area
 * follows isSelected.
 */
package com.zalneno.inshian.view.cloud;

import android.content.Context;
import android.widget.ImageView;

import com.zalneno.inshian.R;
import com.zalneno.inshian.base.CommonAdapter;
import com.zalneno.inshian.base.ViewHolder;
import com.zalneno.inshian.model.cloud;
import com.zalneno.inshian.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CloudSelectAdapter extends CommonAdapter<cloud> {
	private Context context;

	public CloudSelectAdapter(Context context) {
		super(context, R.layout.cloud_item);
		this.context = context;
	}

	@Override
	public void convert(ViewHolder helper, cloud item, int position) {
		helper.setText(R.id.Txt_Name, item.getFilename());
		helper.setText(R.id.Txt_Size,
				StringUtils.FormateFileSize(item.getFilesize().toString()));
		// Type 0 uses the local folder drawable, types 1 and 2 load a remote thumbnail from a
		// fixed host prefix plus the object key, and any other type falls back to folder_others.
		if (item.getType() == 0)// 目录
		{
			helper.setImageResource(R.id.image, R.drawable.cloud_folder);
		} else if (1 == item.getType()) {
			ImageLoader
					.getInstance()
					.displayImage(
							"http://cloud-images.example/"
									+ item.getObjectkey(),
							(ImageView) helper.getView(R.id.image));
		} else if (2 == item.getType()) {
			ImageLoader
					.getInstance()
					.displayImage(
							"http://cloud-images.example/"
									+ item.getObjectkey(),
							(ImageView) helper.getView(R.id.image));
		} else {
			helper.setImageResource(R.id.image, R.drawable.folder_others);
		}
		helper.setImageResource(R.id.next, R.drawable.cloud_next);
		helper.setImageVisable(R.id.next, true);
		helper.setImageVisable(R.id.fileMutiSelected, false);
		helper.setImageSelect(R.id.fileMutiSelected, item.isFileSelected());
		helper.setVisable(R.id.ll_hide, item.isSelected());
	}
}
