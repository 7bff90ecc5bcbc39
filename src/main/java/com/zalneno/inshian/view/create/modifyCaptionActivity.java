/*
 * Edits the recommended caption text of a vpVDCCaption passed in the launching Intent. onCreate
 * fills the editor, turning each literal backslash-n pair in the stored text into a real line
 * break. The save case writes the edited text back to the caption, persists it through captionDao
 * and copies it into the current order. Both the save and back cases return the caption's id under
 * the modify extra and then finish.
 */
package com.zalneno.inshian.view.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zalneno.inshian.QLApplication;
import com.zalneno.inshian.R;
import com.zalneno.inshian.base.AutoFragmentActivity;
import com.zalneno.inshian.dao.LocalOrderDao;
import com.zalneno.inshian.dao.captionDao;
import com.zalneno.inshian.dao.userSelectedDao;
import com.zalneno.inshian.manager.InShianManager;
import com.zalneno.inshian.model.VDCSession;
import com.zalneno.inshian.model.userSelected;
import com.zalneno.inshian.model.vpQueryCond;
import com.zalneno.inshian.model.vpVDCCaption;

import java.util.ArrayList;

public class modifyCaptionActivity extends AutoFragmentActivity implements View.OnClickListener{
	private EditText et_caption;
	private userSelectedDao dao;
	private vpQueryCond invpQueryCond;
	private int ufinish;
	private int mcount;
	private LocalOrderDao odao;
    private captionDao cDao;
	int flag = 0;
	private ArrayList<userSelected> file;
	private vpVDCCaption pVDCCaption;

	private int REQUEST_CODE_ORDER_INFO = 25;
	/**
	 * 16 * 16 is 256, used as the result code on both the back and save paths, so the caller reads
	 * the modify extra the same way either way.
	 */
	private final int REQUEST_CODE_MODIFY = 16 * 16;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_caption);
        findViewById(R.id.nav_bar).setOnClickListener(this);
        Intent intent = getIntent();
        // The Intent must carry a vpVDCCaption under this key, because getSzRecommend is called on
        // it without a null check below.
        pVDCCaption = (vpVDCCaption) intent.getSerializableExtra("vpVDCCaption");

        et_caption = (EditText)findViewById(R.id.add_content);
        // The regex \\\\n matches a backslash followed by n, so a stored "a\nb" written with a
        // literal backslash shows on two lines.
        et_caption.setText(pVDCCaption.getSzRecommend().replaceAll("\\\\n","\n"));
        cDao = new captionDao();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgbtn_left :
                Intent intent1 = new Intent();
                intent1.putExtra("modify",String.valueOf(pVDCCaption.getnID()));
                setResult(REQUEST_CODE_MODIFY, intent1);
                finish();
				break;
            case R.id.right_tv :
                // The saved text keeps the real line breaks; it is not converted back to
                // backslash-n pairs.
                pVDCCaption.setSzRecommend(et_caption.getText().toString());
                cDao.update(pVDCCaption);
                Intent intent = new Intent();
                intent.putExtra("modify",String.valueOf(pVDCCaption.getnID()));
                // Also stored on the current order held by InShianManager, so that order carries
                // the edited caption.
                InShianManager.getInstance().getCurrentOrder().setNcaption(et_caption.getText().toString());
                setResult(REQUEST_CODE_MODIFY, intent);
                finish();
                break;
			default :
				break;
		}
	}
	/**
	 * Runs only when a session exists; it stamps the current order with flag as share type and
	 * status 1, saves it, and returns order 3 with result code 25.
	 */
	private void createOrder() {
		VDCSession session = InShianManager.getInstance().getVDCSession();
		if (null != session) {
			dao = new userSelectedDao();
			invpQueryCond = QLApplication.getsInstance().getInvpQueryCond();
			LocalOrderDao cdao = new LocalOrderDao();
			InShianManager.getInstance().getCurrentOrder().setSharetype(flag);
			InShianManager.getInstance().getCurrentOrder().setOrderStatus(1);
			cdao.updateOrder(InShianManager.getInstance().getCurrentOrder());
			Intent intent = new Intent();
			intent.putExtra("order", "3");
			setResult(REQUEST_CODE_ORDER_INFO, intent);
			finish();
		}
	}
}
