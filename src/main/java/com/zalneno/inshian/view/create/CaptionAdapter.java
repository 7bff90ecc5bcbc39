/*
 * Backs a list of caption choices with CaptionItem rows and keeps one row highlighted: the row
 * whose nID equals the caption id stored on the current order held by InShianManager. The
 * highlighted row shows the order's own caption text instead of the recommended one. Tapping a
 * row's image writes that caption's id and text into the current order and opens
 * modifyCaptionActivity for a result, so the hosting FragmentActivity receives the edit and can
 * call setDate to rebind.
 */
package com.zalneno.inshian.view.create;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zalneno.inshian.manager.InShianManager;
import com.zalneno.inshian.model.vpVDCCaption;

import java.util.ArrayList;
import java.util.List;

class CaptionAdapter extends BaseAdapter {
	public Context context = null;
	public ArrayList<vpVDCCaption> list = null;
	public Holder holder = null;
	private LayoutInflater layoutInflater = null;
	/**
	 * Caption id of the highlighted row, not a list position; -1 until the constructor reads it
	 * from the current order.
	 */
	private int checked = -1;
	/**
	 * Row view last bound as highlighted; getView overwrites it each time it binds the matching
	 * row.
	 */
	private CaptionItem last ;
	private List myList = null;
	View lastView = null;
	private final int REQUEST_CODE_MODIFY = 256;

	public CaptionAdapter(Context context,
			ArrayList<vpVDCCaption> list) {
		super();
		this.context = context;
		this.list = list;
		// Needs InShianManager to hold a current order already, or this chain of calls fails on
		// construction.
		checked = InShianManager.getInstance().getCurrentOrder().getCaptionid();
		layoutInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setDate(ArrayList<vpVDCCaption> newList) {
		if (newList!= null) {
			list = newList ;
			// Read again because the order's caption id may have changed since construction, for
			// example after modifyCaptionActivity returns.
			checked = InShianManager.getInstance().getCurrentOrder().getCaptionid();
			notifyDataSetChanged();
		}
	}
	
	public int getChecked() {
		return checked;
	}


	public void setChecked(int checked) {
		this.checked = checked;
	}

	public CaptionItem getLast() {
		return last;
	}

	public void setLast(CaptionItem last) {
		this.last = last;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public vpVDCCaption getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id names a different caption after setDate swaps the
		// list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CaptionItem cItem ;
		if (convertView == null) {
			cItem = new CaptionItem(context) ;
		} else {
			// Recycled views are cast to CaptionItem, which holds because getView only ever
			// returns CaptionItem.
			cItem = (CaptionItem)convertView;
		}
		cItem.setName(getItem(position).getSzRecommend());
		cItem.getImage().setOnClickListener(new lvButtonOnClickListener(position));
		
		// Reset first so a recycled row that was highlighted for another position loses that
		// state.
		cItem.setChecked(false);
		if(list.get(position).getnID()==checked){
			cItem.setChecked(true);
			// Replaces the recommended text set above with the order's current caption, so an
			// edited caption shows on the selected row.
			cItem.setName(InShianManager.getInstance().getCurrentOrder().getNcaption());
			last = cItem;
		}else
		{
			cItem.setChecked(false);
		}
		return cItem;
	}

	

	private class Holder {
		public TextView myTextView = null;
		public Button myButton = null;
	}

	private class lvButtonOnClickListener implements View.OnClickListener {
		public int iPosition = -1;

		public lvButtonOnClickListener(int position) {
			iPosition = position;
		}

		public void onClick(View v) {
			vpVDCCaption pVDCCaption = list.get(iPosition);
			InShianManager.getInstance().getCurrentOrder().setCaptionid(pVDCCaption.getnID());
			InShianManager.getInstance().getCurrentOrder().setNcaption(pVDCCaption.getSzRecommend());
			// The cast below needs the adapter's context to be a FragmentActivity; any other
			// Context throws ClassCastException on tap.
			Intent intent = new Intent(context,modifyCaptionActivity.class);	
			Bundle mBundle = new Bundle();		
			mBundle.putSerializable("vpVDCCaption", pVDCCaption);		
			intent.putExtras(mBundle);		
			((FragmentActivity) context).startActivityForResult(intent, REQUEST_CODE_MODIFY);
		}
	}
}
