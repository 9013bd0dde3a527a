/*
 * Opens AppDetailActivity for one MoneyAdapter row. On click, it reads the item at the stored
 * position from the adapter's list and passes it as the Parcelable extra "data".
 */
package com.melvito.app.list;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.melvito.app.component.AppDetailActivity;

class MoneyItemClickListener implements View.OnClickListener{
    final MoneyAdapter adapter;
    private final int position;

    MoneyItemClickListener(MoneyAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, AppDetailActivity.class);
        // The list is read at click time, and an element that is not Parcelable throws
        // ClassCastException.
        intent.putExtra("data", (Parcelable) adapter.items.get(position));
        adapter.context.startActivity(intent);
    }
}
