/*
 * Backs a grouped settings list whose entries are plain objects: spacer titles, header titles,
 * dividers, and a family of BaseItem rows that may carry icons, subtitles, messages, badges or
 * checkboxes. Builder methods append entries in order, getItemViewType sorts them into four view
 * types, and getView draws each one from its fields. The update methods find BaseItem rows by key
 * and refresh the list when they change something. Checkbox clicks come back through
 * CheckClickListener to onCheckBoxClicked, which applies single or multi choice and tells the
 * CheckBoxListener.
 */
package com.melvito.app.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.BitmapAjaxCallback;
import com.calmeren.R;
import com.melvito.app.widget.CheckBoxListener;
import com.melvito.framework.base.BaseListAdapter;
import com.melvito.framework.base.ViewHolders;
import com.melvito.framework.util.BitmapLoader;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class SettingsAdapter extends BaseListAdapter
 {
	/**
	 * Data shared by all rows. key identifies a row for the update methods, and backgroundType
	 * picks the background that getView draws.
	 */
	public class BaseItem {
		// Background types by the item's position within its group
		public static final int BACKGROUND_ALL = 0;
		/**
		 * ALL marks a single-row group. UP, MID and DOWN mark the first, middle and last rows of a
		 * group, as ChoiceList assigns them.
		 */
		public static final int BACKGROUND_UP = 1;
		public static final int BACKGROUND_DOWN = 2;
		public static final int BACKGROUND_MID = 3;

		public BaseItem(String t, int k,int bg) {
			initFields(t, k,bg);
		}

		public BaseItem(String t, String imgUrl, int k,int bg) {
			initFields(t, k,bg);
			iconUrl = imgUrl;
		}

		private void initFields(String t, int k,int bg) {
			title = t;
			key = k;
			backgroundType=bg;
		}

		public String title;

		public String iconUrl;

		public Bitmap iconBitmap;

		public int key;
		
		public int backgroundType;
	}

	/**
	 * A plain TitleItem renders as an empty spacer of comm_item_head_height. Only the subclass
	 * carries text.
	 */
	public class TitleItem {
	}

	/**
	 * Drawn as view type 1, with its text set on the inflated header view.
	 */
	public class TitleHeaderItem extends TitleItem {
		CharSequence text;

		protected TitleHeaderItem() {
			super();
		}
	}

	/**
	 * A row with an optional badge and message. updateItemDetails writes the message from its
	 * subtitle argument.
	 */
	public class ToggleItem extends BaseItem {
		public ToggleItem(String t, String m, boolean v, int k,int bg) {
			super(t, k,bg);
			badgeVisible = v;
			message = m;
		}

		public boolean badgeVisible;

		public String message;
	}

	/**
	 * Holds a main icon and a second icon drawn in the mask view. Each is a name or URL plus a
	 * Bitmap that getView or setItemIcons fills.
	 */
	public class IconItem extends BaseItem {
		public IconItem(String t, String imgUrl, String imgUrl1, int k,int bg) {
			super(t, imgUrl, k,bg);
			secondIconUrl = imgUrl1;
		}

		public String secondIconUrl;

		public Bitmap secondBitmap;

		/**
		 * Fallback image passed to AQuery when the second icon is loaded by URL.
		 */
		public int defaultIcon = R.drawable.bg_comm_default_icon;
	}

	/**
	 * A DetailItem whose constructor fields are all null and whose key is 0. Its message is set
	 * directly or by updateItemDetails with a non-empty value.
	 */
	public class MessageItem extends DetailItem {
		protected MessageItem() {
			super(null, null, null, null, null, 0,0);
		}

		public String message;
	}

	/**
	 * Adds a subtitle and a cue, shown in cue0 and cue1 only when they are non-empty.
	 */
	public class DetailItem extends IconItem {
		public DetailItem(String t, String subt, String extra, String imgUrl1, String imgUrl2, int k,int bg) {
			super(t, imgUrl1, imgUrl2, k,bg);
			subtitle = subt;
			cue = extra;
		}

		public String subtitle;

		public String cue;
	}

	/**
	 * A DetailItem with a checkbox. checked holds its state, and itemKey is used as the checkbox
	 * background resource.
	 */
	public class CheckableItem extends DetailItem {
		public CheckableItem(String t, String subt, String cue, int k,int bg, boolean isChecked, int id) {
			super(t, subt, cue, null, null, k,bg);
			setValues(isChecked, id);
		}

		public CheckableItem(String t, String subt, String cue, String imgUrl, int k,int bg, boolean isChecked, int id) {
			super(t, subt, cue, imgUrl, null, k,bg);
			setValues(isChecked, id);
		}

		private void setValues(boolean isChecked, int id) {
			checked = isChecked;
			itemKey = id;
		}

		boolean checked;

		int itemKey;
	}

	public class DividerItem {
	}

	public class LinkItem extends IconItem {
		public LinkItem(String t, String imgUrl, String imgUrl1, int k,int bg) {
			super(t, imgUrl, imgUrl1, k,bg);
		}
	}

	/**
	 * Told of each checkbox click together with the item key. It may be null.
	 */
	protected CheckBoxListener choiceListener;

	/**
	 * One shared listener for every checkbox. The item comes from the checkbox tag set in getView.
	 */
	protected View.OnClickListener checkClickListener;

	/**
	 * Mixed entries in display order. Their classes decide each row's view type.
	 */
	protected List items;

	public SettingsAdapter(Context context) {
		super(context);
		items = new ArrayList();
		checkClickListener = new CheckClickListener(this);
	}

	public void addTitleHeader() {
		items.add(new TitleItem());
	}

	public void addDivider() {
		items.add(new DividerItem());
	}

	public void setChoiceListener(CheckBoxListener listener) {
		choiceListener = listener;
	}

	public void addSwitchItem(String t, String m, boolean show, int k,int bg) {
		items.add(new ToggleItem(t, m, show, k,bg));
	}

	public void addCheckItem(String t, String subt, String extra, String imgUrl, int k,int bg, boolean checked, int ck) {
		items.add(new CheckableItem(t, subt, extra, imgUrl, k,bg, checked, ck));
	}

	/**
	 * The second icon name btn_web_go does not start with http, so getView loads it as a local
	 * bitmap by name and shows it in the mask view.
	 */
	public void addLinkItem(String t, int k,int bg) {
		items.add(new LinkItem(t, null, "btn_web_go", k,bg));
	}

	public void addDetailItem(String t, String subt, String extra, String imgUrl, int k,int bg) {
		items.add(new DetailItem(t, subt, extra, imgUrl, "btn_web_go", k,bg));
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int i) {
		return items.get(i);
	}

	public long getItemId(int p) {
		return p;
	}

	/**
	 * TitleHeaderItem is tested inside the TitleItem branch because it is a subclass. getView
	 * casts anything that is neither a title nor a divider to BaseItem.
	 */
	public int getItemViewType(int position) {
		Object item = getItem(position);
		if (item instanceof TitleItem) {
			if (item instanceof TitleHeaderItem) {
				return 1;
			}

			return 0;
		}

		if (item instanceof DividerItem) {
			return 2;
		}

		return 3;
	}

	/**
	 * Must cover the four values 0 to 3 returned by getItemViewType, so that a recycled view only
	 * comes back to a row of the same type.
	 */
	public int getViewTypeCount() {
		return 4;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// A spacer carries no data, so a recycled view of this type needs no rebinding.
		if (getItemViewType(position) == 0) {
			if (convertView == null) {
				convertView = new View(context);
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, resources.getDimensionPixelSize(R.dimen.comm_item_head_height)));
			}
		} else if (getItemViewType(position) == 1) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.comm_setting_item_titleheader, null);
			}

			// The root of the inflated header layout is cast to TextView and given the item's
			// text.
			TitleHeaderItem item = (TitleHeaderItem) getItem(position);
			((TextView) convertView).setText(item.text);
		} else {
			if (getItemViewType(position) == 2) {
				if (convertView == null) {
					convertView = new View(context);
					convertView.setBackgroundResource(R.drawable.bg_comm_item_cut);
				}
			} else {
				BaseItem item = (BaseItem) getItem(position);

				if (convertView == null) {
					convertView = inflater.inflate(R.layout.comm_setting_item, null);
					ViewHolders.SettingItemHolder holder = new ViewHolders.SettingItemHolder();
					holder.title = (TextView) convertView.findViewById(R.id.setting_item_title);
					holder.icon = (ImageView) convertView.findViewById(R.id.setting_icon);
					holder.mask = (ImageView) convertView.findViewById(R.id.setting_mask);
					holder.message = (TextView) convertView.findViewById(R.id.setting_message);
					holder.cue0 = (TextView) convertView.findViewById(R.id.setting_item_cue0);
					holder.cue1 = (TextView) convertView.findViewById(R.id.setting_item_cue1);
					holder.badge = (TextView) convertView.findViewById(R.id.setting_badge);
					holder.select = (CheckBox) convertView.findViewById(R.id.setting_select);
					convertView.setTag(holder);
				}
				// The background is set on every bind so a recycled row takes this item's place in
				// its group. An unknown type keeps whatever the recycled view had.
				if(item.backgroundType==BaseItem.BACKGROUND_UP){
					convertView.setBackgroundResource(R.drawable.bg_comm_item_up);
				}else if(item.backgroundType==BaseItem.BACKGROUND_DOWN){
					convertView.setBackgroundResource(R.drawable.bg_comm_item_down);
				}else if(item.backgroundType==BaseItem.BACKGROUND_MID){
					convertView.setBackgroundResource(R.drawable.bg_comm_item_mid);
				}else if(item.backgroundType==BaseItem.BACKGROUND_ALL){
					convertView.setBackgroundResource(R.drawable.bg_comm_item_all);
				}
				
				AQuery aq = new AQuery(context);
				ViewHolders.SettingItemHolder holder = (ViewHolders.SettingItemHolder) convertView.getTag();
				holder.reset();

				if(item.title != null){
					holder.title.setText(item.title);
				}else {
					holder.title.setVisibility(View.GONE);
					holder.badge.setVisibility(View.GONE);
				}
				
				if (item instanceof IconItem) {
					IconItem iconItem = (IconItem) item;
					// Names without "http:" or "https:" are local bitmaps, loaded once and cached on
					// the item.
					if (iconItem.iconUrl != null && !iconItem.iconUrl.startsWith("http")) {
						if (iconItem.iconBitmap == null) {
							Bitmap bitmap = BitmapLoader.getBitmapByName(context, iconItem.iconUrl);
							if (bitmap != null) {
								iconItem.iconBitmap = bitmap;
							}
						}
					}

					if (iconItem.secondIconUrl != null && !iconItem.secondIconUrl.startsWith("http")) {
						if (iconItem.secondBitmap == null) {
							Bitmap bitmap = BitmapLoader.getBitmapByName(context, iconItem.secondIconUrl);
							if (bitmap != null) {
								iconItem.secondBitmap = bitmap;
							}
						}
					}
					// A bitmap that is already set, whether loaded by name or through
					// setItemIcons, wins over a URL. A URL is fetched with AQuery only when no
					// bitmap exists.
					if (iconItem.iconBitmap != null) {
						holder.icon.setImageBitmap(iconItem.iconBitmap);
						holder.icon.setVisibility(View.VISIBLE);
					} else if (iconItem.iconUrl != null && iconItem.iconUrl.startsWith("http")) {
						aq.id(holder.icon).visible().image(iconItem.iconUrl, false, true, 0, R.drawable.bg_comm_default_icon, new BitmapAjaxCallback());
					}

					if (iconItem.secondBitmap != null) {
						holder.mask.setImageBitmap(iconItem.secondBitmap);
						holder.mask.setVisibility(View.VISIBLE);
					} else if (iconItem.secondIconUrl != null && iconItem.secondIconUrl.startsWith("http")) {
						// The mask image loads at target width 200 through IconCallback, with
						// defaultIcon as fallback.
						aq.id(holder.mask).visible().image(iconItem.secondIconUrl, false, true, 200, iconItem.defaultIcon, new IconCallback(this));
					}

					if (iconItem instanceof DetailItem) {
						
						String subtitle = ((DetailItem) item).subtitle;
						String cue = ((DetailItem) item).cue;
						if (!TextUtils.isEmpty(subtitle)) {
							holder.cue0.setText(subtitle);
							holder.cue0.setVisibility(View.VISIBLE);
						}
						if (!TextUtils.isEmpty(cue)) {
							holder.cue1.setText(cue);
							holder.cue1.setVisibility(View.VISIBLE);
						}
					}

					// Checkable rows hide the mask and tag the checkbox with the item so
					// onCheckBoxClicked can update it. For example, a ChoiceList row uses the id
					// given to ChoiceList as the checkbox background.
					if (iconItem instanceof CheckableItem) {
						CheckableItem checkItem = (CheckableItem) iconItem;
						holder.mask.setVisibility(View.GONE);
						holder.select.setTag(item);
						holder.select.setOnClickListener(checkClickListener);
						holder.select.setBackgroundResource(checkItem.itemKey);
						holder.select.setChecked(checkItem.checked);
						holder.select.setVisibility(View.VISIBLE);
					}

					// A MessageItem is also a DetailItem, so it gets the subtitle and cue above as
					// well as its message.
					if(iconItem instanceof MessageItem){
						MessageItem messageItem = (MessageItem) iconItem;
						if(messageItem.message != null){
							holder.message.setText(messageItem.message);
							holder.message.setVisibility(View.VISIBLE);
						}
					}
				} else if (item instanceof ToggleItem) {
					ToggleItem toggleItem = (ToggleItem) item;
					if (toggleItem.badgeVisible) {
						holder.badge.setVisibility(View.VISIBLE);
					}
					if(toggleItem.message != null){
						holder.message.setText(toggleItem.message);
						holder.message.setVisibility(View.VISIBLE);
					}
				} 
			}
		}

		return convertView;
	}

	/**
	 * Updates only the first CheckableItem whose key matches, then refreshes. If nothing matches,
	 * no refresh happens.
	 */
	public void setItemChecked(int id, boolean checked) {
		for (int i = 0; i < items.size(); i++) {
			Object obj = items.get(i);
			if (obj instanceof CheckableItem) {
				CheckableItem item = (CheckableItem) obj;
				if (item.key == id) {
					item.checked = checked;
					notifyDataSetChanged();
					break;
				}
			}
		}
	}

	public void updateItem(int id, String title, String subt, String extra) {
		updateItemDetails(id, title, subt, extra, null);
	}

	/**
	 * Finds the first BaseItem with the key, applies the non-null arguments, and refreshes only if
	 * changed stays true. The title alone does not decide this. A ToggleItem refreshes only with a
	 * non-null subt. A DetailItem refreshes when subt or extra is set, or when it is a MessageItem
	 * given a non-empty value. Other items never refresh. For example, updateItem(5, "A", null,
	 * null) on a ToggleItem sets the title without refreshing.
	 */
	public void updateItemDetails(int id, String title, String subt, String extra, String value) {
		boolean changed = true;
		for (int i = 0; i < items.size(); i++) {
			Object obj = items.get(i);
			if (obj instanceof BaseItem) {
				BaseItem item = (BaseItem) obj;
				if (item.key == id) {
					if (title != null) {
						item.title = title;
					}
					if (item instanceof ToggleItem) {
						ToggleItem toggleItem = (ToggleItem) item;
						if (subt != null) {
							toggleItem.message = subt;
						} else {
							changed = false;
						}
					} else if (item instanceof DetailItem) {
						DetailItem detailItem = (DetailItem) item;
						boolean detailChanged = false;
						if (subt != null) {
							detailItem.subtitle = subt;
							detailChanged = true;
						}
						if (extra != null) {
							detailItem.cue = extra;
							detailChanged = true;
						}

						if (detailItem instanceof MessageItem && !TextUtils.isEmpty(value)) {
							((MessageItem) detailItem).message = value;
						} else {
							changed = detailChanged;
						}
					} else {
						changed = false;
					}
					if (changed) {
						notifyDataSetChanged();
					}
					break;
				}
			}
		}
	}

	/**
	 * This lookup does not stop at the first match. Every IconItem with the key gets the non-null
	 * bitmaps, and each one that changes triggers a refresh.
	 */
	public void setItemIcons(int id, Bitmap b1, Bitmap b2) {
		for (int i = 0; i < items.size(); i++) {
			Object obj = items.get(i);
			if (obj instanceof IconItem) {
				IconItem item = (IconItem) obj;
				if (item.key == id) {
					boolean changed = false;
					if (b1 != null) {
						item.iconBitmap = b1;
						changed = true;
					}

					if (b2 != null) {
						item.secondBitmap = b2;
						changed = true;
					}

					if (changed) {
						notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * Passing false for update lets a caller that refreshes afterwards, such as onCheckBoxClicked,
	 * avoid a second refresh.
	 */
	public void clearChecked(boolean update) {
		for (int i = 0; i < items.size(); i++) {
			Object obj = items.get(i);
			if (obj instanceof CheckableItem) {
				CheckableItem item = (CheckableItem) obj;
				item.checked = false;
			}
		}

		if (update)
			notifyDataSetChanged();
	}

	protected boolean isSingleChoice() {
		return false;
	}

	/**
	 * Clearing happens before the checkbox state is read, so in single choice the clicked item is
	 * the only one that can stay checked. Unchecking it leaves none checked. The tag is the
	 * CheckableItem that getView set.
	 */
	void onCheckBoxClicked(View v) {
		if (v instanceof CheckBox) {
			CheckBox cb = (CheckBox) v;
			CheckableItem item = (CheckableItem) v.getTag();
			if (isSingleChoice()) {
				clearChecked(false);
			}
			item.checked = cb.isChecked();
			if (choiceListener != null) {
				choiceListener.onCheckChanged(item.key, cb);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Collects the keys of checked items in list order, then copies them into an int array. If
	 * none are checked, the array is empty.
	 */
	public int[] getCheckedKeys() {
		List checkedList = new ArrayList();
		for (int i = 0; i < items.size(); i++) {
			Object obj = items.get(i);
			if (obj instanceof CheckableItem) {
				CheckableItem item = (CheckableItem) obj;
				if (item.checked) {
					checkedList.add(Integer.valueOf(item.key));
				}
			}
		}

		int[] checkedKeys = new int[checkedList.size()];
		for (int i = 0; i < checkedKeys.length; i++) {
			checkedKeys[i] = ((Integer) checkedList.get(i)).intValue();
		}

		return checkedKeys;
	}

	/**
	 * Does not refresh the view by itself.
	 */
	public void clearItems() {
		items.clear();
	}
}
