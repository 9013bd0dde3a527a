package com.melvito.app.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.melvito.app.component.ProductDetail;

import java.util.Map;

/**
 * Opens ProductDetail for the tapped item, taking id, detail and price from its row map (the list's
 * pull-to-refresh header is row 0, so the adapter view resolves the position).
 * Sort code is fixed to EntityGoods, under the same extra keys the virtual list uses.
 */
class ActualProductItemClickListener implements AdapterView.OnItemClickListener {
    final ActualProductFragment fragment;

    ActualProductItemClickListener(ActualProductFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Intent intent = new Intent(fragment.getActivity(), ProductDetail.class);
        intent.putExtra("virtual_product_id", (String) ((Map) parent.getItemAtPosition(position)).get("id"));
        intent.putExtra("sort_code", "EntityGoods");
        intent.putExtra("detail_code", (String) ((Map) parent.getItemAtPosition(position)).get("detail"));
        intent.putExtra("price", (String) ((Map) parent.getItemAtPosition(position)).get("price"));
        fragment.startActivity(intent);
    }
}
