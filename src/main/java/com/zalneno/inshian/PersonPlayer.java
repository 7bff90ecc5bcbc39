/*
 * Shows one video handed over by another screen. onCreate reads the serialized VDCVideoInfo from
 * the "VideoInfo" extra and fills in the title, the owner name and a round avatar. It then streams
 * szReference in a VideoView with standard media controls. onClick routes taps, and open passes
 * the same VideoInfo object on to the next activity, so the owner and report screens get exactly
 * what this one showed. Playback pauses whenever the activity leaves the foreground.
 */
package com.zalneno.inshian;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.inshian.model.VDCVideoInfo;
import com.zalneno.inshian.utils.BitmapUtil;
import com.zalneno.inshian.view.Player.OtherPersonalActivity;
import com.zalneno.inshian.view.Player.OtherReportActivity;

/**
 * 播放视频: plays the szReference of the VDCVideoInfo passed under "VideoInfo" and shows its name,
 * owner and avatar. The avatar or the owner's name opens the owner's page, the bar's right text
 * opens the report form; both are handed the same "VideoInfo".
 */
public class PersonPlayer extends Activity implements OnClickListener {

	/**
	 * Set once in onCreate and reused by open. A launch without the "VideoInfo" extra leaves it
	 * null, and onCreate then throws at the first getter.
	 */
	private VDCVideoInfo vDCVideoInfo;
	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_player);
		vDCVideoInfo = (VDCVideoInfo) getIntent().getSerializableExtra("VideoInfo");

		findViewById(R.id.nav_bar).setOnClickListener(this);

		String name = vDCVideoInfo.getSzVideoName();
		((TextView) findViewById(R.id.video_name)).setText("anyType{}".equals(name) ? "" : name);
		TextView ownerTv = (TextView) findViewById(R.id.name);
		ownerTv.setText(vDCVideoInfo.getSzOwnerName());
		ownerTv.setOnClickListener(this);

		ImageView avatarIv = (ImageView) findViewById(R.id.avatar);
		// avatar_default shows while loading, for an empty URL and on failure, and the image is
		// drawn as a circle sized from user_avatar_width.
		ImageLoader.getInstance().displayImage(vDCVideoInfo.getSzAcatar(), avatarIv,
				BitmapUtil.getDisplayImageOptions(this, R.drawable.avatar_default, R.dimen.user_avatar_width));
		avatarIv.setOnClickListener(this);

		videoView = (VideoView) findViewById(R.id.video_view);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(Uri.parse(vDCVideoInfo.getSzReference()));
		// Called right after setVideoURI, so playback starts as soon as VideoView has prepared the
		// stream.
		videoView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Runs after super.onPause, so the video stops whenever another activity, such as one
		// started by open, covers this one.
		videoView.pause();
	}

	@Override
	public void onClick(View v) {
		// avatar and name share one branch, and any other id falls through and does nothing.
		switch (v.getId()) {
		case R.id.imgbtn_left:
			finish();
			break;
		case R.id.avatar:
		case R.id.name:
			open(OtherPersonalActivity.class);
			break;
		case R.id.right_tv:
			open(OtherReportActivity.class);
			break;
		}
	}

	/**
	 * The info goes into a Bundle under the same "VideoInfo" key this activity reads, so the
	 * target screens can read it the same way.
	 */
	private void open(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		Bundle bundle = new Bundle();
		bundle.putSerializable("VideoInfo", vDCVideoInfo);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
