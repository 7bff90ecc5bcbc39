/*
 * Lists saved draft orders from the local database and returns the tapped draft's order id to the
 * caller with result code 770. Each row is built from a local order and the first file selected
 * for it, shown with the order's time. A long press deletes the order and rebuilds all rows from
 * the database.
 */
package com.zalneno.inshian.view.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalneno.inshian.R;
import com.zalneno.inshian.base.MFragmentActivity;
import com.zalneno.inshian.dao.LocalOrderDao;
import com.zalneno.inshian.dao.userSelectedDao;
import com.zalneno.inshian.manager.InShianManager;
import com.zalneno.inshian.model.VDCSession;
import com.zalneno.inshian.model.draftorder;
import com.zalneno.inshian.model.localOrder;
import com.zalneno.inshian.model.userSelected;

import java.util.ArrayList;

public class DraftBoxActivity extends MFragmentActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener{
	ListView list;
	private DraftBoxAdapter adapter;
	private final int SELECT_ORDER = 770;
	
	ArrayList<draftorder> drafts = new ArrayList<draftorder>();
	ArrayList<localOrder> orders = new ArrayList<localOrder>();
    private LocalOrderDao cDao ;
    private userSelectedDao udao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.draft_box_list);
		findViewById(R.id.nav_bar).setOnClickListener(this);
		list = (ListView) findViewById(R.id.draft_list);
		cDao = new LocalOrderDao();
		udao = new userSelectedDao();

		VDCSession vdcSession =InShianManager.getInstance().getVDCSession();
		
		if (vdcSession!= null) {
			// Without a session the orders of customer id 0 are loaded; the second argument is 0
			// in both cases.
			orders = cDao.queryOrder(vdcSession.getnCustomerID(), 0);
		} else {
			orders = cDao.queryOrder(0, 0);
		}
		
		for (localOrder lo : orders) {
			ArrayList<userSelected> uList = udao.queryById(lo.get_id());
			// Orders with no selected files are skipped, so rows follow drafts, not orders.
			if (uList != null && uList.size() > 0) {
				// The first selected file supplies the row's image path: its local filepath, or
				// its cloudpath when the local path is the empty string.
				draftorder dOrder = new draftorder(uList.get(0).getFilepath().equals("") ? uList.get(0).getCloudpath() : uList.get(0).getFilepath(),lo.getDatetime(),lo.get_id());
				drafts.add(dOrder);
			}
		}
		
		adapter = new DraftBoxAdapter(this, drafts);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		list.setOnItemLongClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			finish();
			break;
		case R.id.right_tv:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// drafts and the adapter's rows share one order, so the position picks the tapped draft.
		intent.putExtra("orderselected", drafts.get(
				position).getOrderid());
		setResult(SELECT_ORDER, intent);
		finish();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The list is then reloaded from the database instead of edited in place, so the rows
		// match what remains stored.
		cDao.deleteOrderByID(drafts.get(position).getOrderid());
		
		drafts.clear();
		VDCSession vdcSession =InShianManager.getInstance().getVDCSession();
		
		if (vdcSession!= null) {
			orders = cDao.queryOrder(vdcSession.getnCustomerID(), 0);
		} else {
			orders = cDao.queryOrder(0, 0);
		}
		
		if (orders!= null) {
			for (localOrder lo : orders) {
				ArrayList<userSelected> uList = udao.queryById(lo.get_id());
				if (uList != null && uList.size() > 0) {
					draftorder dOrder = new draftorder(uList.get(0).getFilepath().equals("") ? uList.get(0).getCloudpath() : uList.get(0).getFilepath(),lo.getDatetime(),lo.get_id());
					drafts.add(dOrder);
				}
			}
		}
		
		// A fresh adapter is set on the refilled drafts list, which resets the ListView's rows.
		adapter = new DraftBoxAdapter(this, drafts);
		list.setAdapter(adapter);
		// Consumed, so the same touch is not also delivered as an item click on the shrunk list.
		return true;
	}

}
