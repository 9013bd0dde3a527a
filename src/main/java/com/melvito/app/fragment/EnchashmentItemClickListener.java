package com.melvito.app.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.melvito.app.component.ProductDetail;

import java.util.Map;

class EnchashmentItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final EnchashmentFragment fragment;

    EnchashmentItemClickListener(EnchashmentFragment enchashmentfragment) {
        super();
        fragment = enchashmentfragment;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        Intent intent = new Intent(fragment.getActivity(), ProductDetail.class);
        // Each dataList entry (the list's header row comes first) is a Map holding String "id", "detail" and "price"; a non-String
        // value throws ClassCastException.
        intent.putExtra("virtual_product_id", (String)((Map)adapterview.getItemAtPosition(i)).get("id"));
        intent.putExtra("sort_code", "Withdraw");
        intent.putExtra("detail_code", (String)((Map)adapterview.getItemAtPosition(i)).get("detail"));
        intent.putExtra("price", (String)((Map)adapterview.getItemAtPosition(i)).get("price"));
        fragment.startActivity(intent);
    }
}
