/*
 * Shows the image at the intent's data string full screen on black, fitted and centred, loaded
 * through ImageLoader.
 */
package com.zalneno.inshian.view.cloud;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.inshian.base.MFragmentActivity;

/**
 * 查看云空间的图片：Intent的data是图片的URL
 */
public class photoView extends MFragmentActivity {

	private ImageView image;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		image = new ImageView(this);
		image.setBackgroundColor(Color.BLACK);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		setContentView(image);
		ImageLoader.getInstance().displayImage(getIntent().getDataString(), image);
	}
}
