/*
 * A grid cell that inflates attachment_gallery_item into itself and keeps its thumbnail, selection
 * mark and video icon. FileDetailActivity reads indicateIv directly to show the selected state.
 */
package com.zalneno.inshian.view.cloud;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalneno.inshian.R;

class GalleryView extends LinearLayout {

	ImageView imgQueue;
	ImageView indicateIv;
	ImageView videoIcon;

	public GalleryView(Context context) {
		super(context);
		init(context);
	}

	void init(Context context) {
		inflate(context, R.layout.attachment_gallery_item, this);
		imgQueue = (ImageView) findViewById(R.id.imgQueue);
		indicateIv = (ImageView) findViewById(R.id.imgQueueMultiSelected);
		videoIcon = (ImageView) findViewById(R.id.isVideo);
	}

	public void updateIndicate(boolean isSelected) {
		indicateIv.setSelected(isSelected);
	}
}
