/*
 * Builds a settings list with one checkable row per label, and uses isSingleChoice to pick single
 * or multi choice for onCheckBoxClicked.
 */
package com.melvito.app.list;

import android.content.Context;

public class ChoiceList extends SettingsAdapter {
	public enum ChoiceMode {
		single, multi
	}

	private ChoiceMode mode;

	public ChoiceList(Context context, String[] labels, int id, ChoiceMode mode) {
		super(context);
		this.mode = mode;
		// Each row's key is its label index, and id becomes the checkbox background. With three
		// labels the list is UP, divider, MID, divider, DOWN, five entries in all.
		if (labels != null && labels.length > 0) {
			if (labels.length == 1) {
				items.add(new CheckableItem(labels[0], null, null, 0, BaseItem.BACKGROUND_ALL, false, id));
			} else {
				for (int i = 0; i < labels.length; i++) {
					if (i == 0) {
						items.add(new CheckableItem(labels[i], null, null, i, BaseItem.BACKGROUND_UP, false, id));
						addDivider();
					} else if (i == labels.length - 1) {
						items.add(new CheckableItem(labels[i], null, null, i, BaseItem.BACKGROUND_DOWN, false, id));
					} else {
						items.add(new CheckableItem(labels[i], null, null, i, BaseItem.BACKGROUND_MID, false, id));
						addDivider();
					}
				}
			}
		}
	}

	@Override
	protected boolean isSingleChoice() {
		return mode == ChoiceMode.single;
	}

}
