/*
 * Adds an emoji panel to a chat input row. After inflation it takes the face groups from the
 * FaceManager singleton and finds its child views by id. It builds one six-column GridView per
 * group and shows the grids as pages of a ViewPager with an icon indicator. The face button opens
 * and closes the panel, and a tap on the input box closes it; both notify the VisibilityListener.
 * Picking a face appends that face's span to the input and passes the item to the
 * ItemSelectListener.
 */
package com.calmeren.app.chat;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.calmeren.R;
import com.viewpagerindicator.IconPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ChatFaceRelativeLayout extends RelativeLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private MyEditTextEx inputEdit;
	private View faceContainer;
	private ViewPager viewPager;
	private ArrayList pageViews;
	/**
	 * Each entry is one group's list of face items and becomes one grid page; refreshFaces
	 * rebuilds the pages from this same list reference.
	 */
	private List faceGroups;
	private List adapters;// 表情适配器
	private IconPageIndicator pageIndicator;
	private Context context;
	private ItemSelectListener itemClickListener;
	private ChatViewPagerAdapter pagerAdapter;
	private VisibilityListener visibilityListener;
	public ChatFaceRelativeLayout(Context context) {
		super(context);
		this.context=context;
	}

	public ChatFaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}

	public ChatFaceRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// This must run after super.onFinishInflate so the child views exist for the findViewById
		// calls in bindViews.
		faceGroups = FaceManager.getInstance().faceGroups;
		initViews();
	}
	
	
	private void initViews() {
		bindViews();
		createGrids();
		setupPager();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_face:
			// Toggles the panel; the listener is told before the visibility actually changes.
			if(faceContainer.getVisibility()==View.VISIBLE){
				if(visibilityListener!=null){
					visibilityListener.onFaceHidden();
				}
				faceContainer.setVisibility(View.GONE);
			}else{
				if(visibilityListener!=null){
					visibilityListener.onFaceShown();
				}
				faceContainer.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.et_sendmessage:
			// Tapping the input box can only close an open panel, never open it.
			if(faceContainer.getVisibility()==View.VISIBLE){
				if(visibilityListener!=null){
					visibilityListener.onFaceHidden();
				}
				faceContainer.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
	}
	
	public View getFaceContainer(){
		return faceContainer;
	}
	
	public void setVisibilityListener(VisibilityListener visibilityListener){
		this.visibilityListener=visibilityListener;
	}
	
	/**
	 * Returns true only when the panel was open and has just been hidden; here the listener is
	 * notified after hiding.
	 */
	public boolean hideFaces(){
		boolean flag=false;
		if(faceContainer.getVisibility()==View.VISIBLE){
			faceContainer.setVisibility(View.GONE);
			if(visibilityListener!=null){
				visibilityListener.onFaceHidden();
			}
			flag=true;
		}
		return flag;
	}
	
	private void bindViews() {
		viewPager = (ViewPager) findViewById(R.id.vp_contains);
		inputEdit = (MyEditTextEx) findViewById(R.id.et_sendmessage);
		pageIndicator = (IconPageIndicator) findViewById(R.id.iv_image);

		inputEdit.setOnClickListener(this);
		findViewById(R.id.btn_face).setOnClickListener(this);
		faceContainer = findViewById(R.id.ll_facechoose);
	}
	

	/**
	 * 为每组表情创建一页网格
	 * */
	private void createGrids(){
		pageViews = new ArrayList<View>();
		adapters = new ArrayList();
		for (int i = 0; i < faceGroups.size(); i++) {
			GridView gv = new GridView(context);
			List groupItems = (List) faceGroups.get(i);
			FaceGridAdapter adapter = new FaceGridAdapter(context, groupItems);
			gv.setAdapter(adapter);
			adapters.add(adapter);
			gv.setOnItemClickListener(this);
			// Each page has six columns, and the transparent selector and cache hint remove the
			// default press highlight and scroll tint.
			gv.setNumColumns(6);
			gv.setBackgroundColor(0);
			gv.setCacheColorHint(0);
			gv.setSelector(new ColorDrawable(0));
			gv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT));
			gv.setGravity(Gravity.CENTER);
			pageViews.add(gv);
		}
	}
	
	private void setupPager(){
		pagerAdapter = new ChatViewPagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		// Opens on the second group's page; ViewPager clamps the index when there is only one
		// page.
		viewPager.setCurrentItem(1);
		pageIndicator.setViewPager(viewPager);
	}
	
	public void refreshFaces(){
		if(pagerAdapter!=null){
			// createGrids makes new GridView objects, so getItemPosition reports the old ones as
			// POSITION_NONE and the pager rebuilds every page; before inflation pagerAdapter is
			// null and nothing happens.
			createGrids();
			pagerAdapter.setPages(pageViews);
			pageIndicator.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onItemClick(final AdapterView<?> parent, View view, final int position,
			long id) {
		FaceItem item = (FaceItem) parent.getAdapter().getItem(position);
		// Items with empty face text are ignored; otherwise the listener hears first, then the
		// face's span is appended at the end of the input text.
		if(!TextUtils.isEmpty(item.getFaceText())){
			if(itemClickListener!=null){
				itemClickListener.onItemSelected(item);
			}
			SpannableString ss = FaceManager.getInstance().getFaceSpan(context, item.getFaceId(), item.getFaceText());
			inputEdit.append(ss);
		}
	}
	
	public interface VisibilityListener{
		void onFaceHidden();
		void onFaceShown();
	}
	
	public interface ItemSelectListener{
		void onItemSelected(FaceItem item);
	}
}
