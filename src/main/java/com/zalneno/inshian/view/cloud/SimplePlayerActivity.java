/*
 * Full-screen VideoView that plays the intent's data URI with the standard media controls,
 * starting playback as soon as onCreate runs.
 */
package com.zalneno.inshian.view.cloud;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zalneno.inshian.base.MFragmentActivity;

/**
 * 播放云空间的视频：Intent的data是视频的URL
 */
public class SimplePlayerActivity extends MFragmentActivity {

	private VideoView videoView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		videoView = new VideoView(this);
		setContentView(videoView);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(getIntent().getData());
		videoView.start();
	}
}
