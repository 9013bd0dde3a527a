/*
 * Opens ProductDetail for a tapped rechargeable good.
 */
package com.melvito.app.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.melvito.app.component.ProductDetail;

import java.util.Map;

class VirtualProductItemClickListener implements AdapterView.OnItemClickListener {
    final VirtualProductFragment fragment;

    VirtualProductItemClickListener(VirtualProductFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Intent intent = new Intent(fragment.getActivity(), ProductDetail.class);
        // Rows are the maps built by updateAdapterData and are read through the adapter view at
        // the tapped position. id, detail and price go under the same extra names the
        // actual-product list uses, and the sort code is fixed to RechargeableGoods.
        intent.putExtra("virtual_product_id", (String) ((Map) parent.getItemAtPosition(position)).get("id"));
        intent.putExtra("sort_code", "RechargeableGoods");
        intent.putExtra("detail_code", (String) ((Map) parent.getItemAtPosition(position)).get("detail"));
        intent.putExtra("price", (String) ((Map) parent.getItemAtPosition(position)).get("price"));
        fragment.startActivity(intent);
    }
}
