/*
 * A list row that shows one music choice. The constructor inflates list_music_item into this
 * RelativeLayout and caches its child views; setName and setBg fill them from a vpVDCMusic. The
 * Checkable methods switch the look: checking shows the animated play-status view and the pressed
 * border, and unchecking hides it and restores the plain border.
 */
package com.zalneno.inshian.view.create;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.inshian.R;
import com.zalneno.inshian.model.vpVDCMusic;
import com.zalneno.inshian.widget.GifView.GifView;
import com.nostra13.universalimageloader.core.ImageLoader;

//选择音乐个体
class MusicItem extends RelativeLayout implements Checkable {
	/**
	 * Selection flag kept in step with the visuals; only setChecked and toggle change it.
	 */
	private boolean isChecked = false;
	private ImageView image,check;
	private TextView musicName;
	RelativeLayout rl_music_item ;
	private GifView playstatus;
	public MusicItem(Context context) {
		super(context);

		// Inflating with this as root attaches the layout's views to this row, so the findViewById
		// calls below can resolve them.
		LayoutInflater.from(context).inflate(R.layout.list_music_item, this);
		image= (ImageView) findViewById(R.id.im_music);
		check =(ImageView) findViewById(R.id.im_check);
		musicName = (TextView) findViewById(R.id.tv_music_name);
        rl_music_item = (RelativeLayout)findViewById(R.id.rl_music_item);
		playstatus = (GifView)findViewById(R.id.id_time);
	}
	
	@Override
	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean checked) {
        isChecked = checked;
        if(checked){
        	playstatus.setVisibility(View.VISIBLE);
            rl_music_item.setBackgroundDrawable((getResources().getDrawable(R.drawable.border_press)));
        }else{
        	playstatus.setVisibility(View.GONE);
            rl_music_item.setBackgroundDrawable((getResources().getDrawable(R.drawable.border)));
        }
	}

	
	public void toggle() {
	   // Flips the flag and then applies the same visual rules as setChecked; for example, a
	   // checked row becomes unchecked, hides the play status and gets the plain border.
	   isChecked = !isChecked;
        if(isChecked){
        	playstatus.setVisibility(View.VISIBLE);
            rl_music_item.setBackgroundDrawable((getResources().getDrawable(R.drawable.border_press)));
        }else{
            playstatus.setVisibility(View.GONE);
            rl_music_item.setBackgroundDrawable((getResources().getDrawable(R.drawable.border)));
        }
	}

	
	public void setName(vpVDCMusic v) {
		
		// findViewById returns null when an id is absent from the inflated layout, so a missing
		// name view is skipped.
		if (musicName != null){
			musicName.setText(v.getSzName());
		}
	}
 
	@SuppressWarnings("deprecation")
	public void setBg(vpVDCMusic v){
		if (image != null){
			// The animation resource is set on every bind, while setChecked alone decides whether
			// it is visible.
			playstatus.setMovieResource(R.drawable.playstatus);
			// The cover URL is the music URL with Screenshot.png appended and no separator added,
			// so a URL ending in "/" yields ".../Screenshot.png"; the shared ImageLoader loads it
			// asynchronously.
			ImageLoader.getInstance().displayImage(v.getSzUrl() + "Screenshot.png",
					 image);
		}
	}
}
