/*
 * Fills one page of the face picker: each position is a FaceItem, drawn as a square ImageView with
 * that face's first frame from FaceManager.
 */
package com.calmeren.app.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calmeren.R;

import java.util.List;

/**
 * 表情适配器: one page of the face picker, a FaceItem per cell.
 */
public class FaceGridAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Holds FaceItem objects; getView casts each element, so any other type throws.
	 */
	private List faces;

	public FaceGridAdapter(Context context, List faces) {
		this.context = context;
		this.faces = faces;
	}

	@Override
	public int getCount() {
		return faces.size();
	}

	@Override
	public Object getItem(int position) {
		return faces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = (ImageView) convertView;
		if (view == null) {
			// New cells are chat_face_cell pixels square; recycled cells keep that size.
			int size = context.getResources().getDimensionPixelSize(R.dimen.chat_face_cell);
			view = new ImageView(context);
			view.setLayoutParams(new AbsListView.LayoutParams(size, size));
			view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
		FaceItem item = (FaceItem) faces.get(position);
		// An id outside FaceManager's faces gives a null bitmap, leaving the cell empty.
		view.setImageBitmap(FaceManager.getInstance().getFaceBitmap(item.getFaceId()));
		return view;
	}
}
