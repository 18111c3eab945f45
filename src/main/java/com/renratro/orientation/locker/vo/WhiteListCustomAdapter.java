/*
 * Binds SysListVO items to rows of a caller-given layout, reusing recycled row views, and lets a
 * caller toggle an item's mark in place. setChecked changes only the item, so the row shows the
 * new mark once the list binds it again.
 */
package com.renratro.orientation.locker.vo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renratro.orientation.locker.R;

import java.util.ArrayList;

/**
 * Rows of the special-apps list: icon, label and the "Special App" mark.
 */
public class WhiteListCustomAdapter extends ArrayAdapter<SysListVO> {

	private int layout;
	private LayoutInflater layoutInflater;

	public WhiteListCustomAdapter(Context context, int layout, ArrayList<SysListVO> listVo) {
		super(context, layout, listVo);
		this.layout = layout;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row has every field set again below, so nothing of its former item stays on
		// screen.
		if (convertView == null) {
			convertView = layoutInflater.inflate(layout, parent, false);
		}
		SysListVO vo = getItem(position);
		((ImageView) convertView.findViewById(R.id.white_list_icon)).setImageDrawable(vo.getIcon());
		((TextView) convertView.findViewById(R.id.white_list_name)).setText(vo.getName());
		((TextView) convertView.findViewById(R.id.white_list_mark)).setText(vo.getWhiteList());
		return convertView;
	}

	/**
	 * Flips the item's mark between "Special App" and "".
	 */
	public void setChecked(int position) {
		SysListVO vo = getItem(position);
		// Any value other than "Special App", null included, becomes "Special App".
		vo.setWhiteList("Special App".equals(vo.getWhiteList()) ? "" : "Special App");
	}
}
