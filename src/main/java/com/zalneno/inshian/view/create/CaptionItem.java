/*
 * Draws one caption choice as a bordered row of up to three text lines plus an edit image, and
 * implements Checkable by swapping the row background between a pressed and a plain border
 * drawable. CaptionAdapter creates and recycles these rows, sets their text and checked state, and
 * attaches its own click listener to the image.
 */
package com.zalneno.inshian.view.create;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.inshian.R;
import com.zalneno.inshian.utils.StringUtils;

class CaptionItem extends RelativeLayout implements Checkable {
	private boolean isChecked = false;
	private TextView caption1;
	private TextView caption2;
	private TextView caption3;
	RelativeLayout rl_caption_itemLayout ;
	private ImageView image;

	public CaptionItem(Context context) {
		super(context);
		// Inflating with this view as root attaches the layout's children directly to this
		// RelativeLayout, so the findViewById calls below search that inflated tree.
		LayoutInflater.from(context).inflate(R.layout.layout_caption_item, this);
		image = (ImageView) findViewById(R.id.im_modify);
		rl_caption_itemLayout = (RelativeLayout) findViewById(R.id.ll_caption_item);
		caption1 = (TextView) findViewById(R.id.tv_caption_name1);
		caption2 = (TextView) findViewById(R.id.tv_caption_name2);
		caption3 = (TextView) findViewById(R.id.tv_caption_name3);
	}

	public ImageView getImage() {
		return image;
	}

	/**
	 * Replaces only the reference returned by getImage; the image already placed in the layout
	 * stays where it is.
	 */
	public void setImage(ImageView image) {
		this.image = image;
	}

	@Override
	public boolean isChecked() {
		return isChecked;
	}

	@Override
	public void setChecked(boolean checked) {
		isChecked = checked;
			if(checked){
				rl_caption_itemLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_press));
			}else{
				rl_caption_itemLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
			}
	}

	@Override
	public void toggle() {
		isChecked= !isChecked;
		if(isChecked){
			rl_caption_itemLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_press));
		}else{
			rl_caption_itemLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
		}
	}

	public void setName(String name) {
		if (caption1 != null) {
			// 最多显示前三行，每行截取到24
			// The limit of 4 leaves everything after the third newline in the fourth element,
			// which is never shown. For example, "a\nb\nc\nd\ne" gives ["a","b","c","d\ne"].
			String[] sourceStrArray = name.split("\\n",4);
			// Split always yields at least one element and at most four here, so the default
			// branch is never reached; a null name throws before this point.
			switch (sourceStrArray.length) {
			case 1:
				caption1.setText(StringUtils.subStringCN(sourceStrArray[0], 24));
				break;
			case 2:
				caption1.setText(StringUtils.subStringCN(sourceStrArray[0], 24));
				caption2.setText(StringUtils.subStringCN(sourceStrArray[1], 24));
				break;
			case 3:
				caption1.setText(StringUtils.subStringCN(sourceStrArray[0], 24));
				caption2.setText(StringUtils.subStringCN(sourceStrArray[1], 24));
				caption3.setText(StringUtils.subStringCN(sourceStrArray[2], 24));
				break;
			// Four parts fill the same three lines as three parts do; only the unseen fourth part
			// differs.
			case 4:
				caption1.setText(StringUtils.subStringCN(sourceStrArray[0], 24));
				caption2.setText(StringUtils.subStringCN(sourceStrArray[1], 24));
				caption3.setText(StringUtils.subStringCN(sourceStrArray[2], 24));
				break;
			default:
				break;
			}
		}
	}
}
