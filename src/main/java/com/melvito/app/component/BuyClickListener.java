/*
 * Handles the buy button on a product detail screen. A valid user goes straight to SubmitOrders,
 * with the product id, detail and sort codes, price and earn money passed as extras. Any other
 * user gets a confirm/cancel dialog: confirm redirects to login and cancel only dismisses it.
 */
package com.melvito.app.component;

import android.content.Intent;
import android.view.View;

import com.calmeren.R;
import com.melvito.framework.widget.CommonDialog;

class BuyClickListener implements View.OnClickListener {
    final ProductDetail productDetail;

    BuyClickListener(ProductDetail productDetail) {
        this.productDetail = productDetail;
    }

    @Override
    public void onClick(View v) {
        if (productDetail.user.isValid()) {
            Intent intent = new Intent(productDetail, com.melvito.app.component.SubmitOrders.class);
            intent.putExtra("virtual_product_id", productDetail.productId);
            intent.putExtra("detail_code", productDetail.detailCode);
            intent.putExtra("sort_code", productDetail.sortCode);
            intent.putExtra("price", productDetail.price);
            intent.putExtra("earn_money", productDetail.earnMoney);
            productDetail.startActivity(intent);
        } else {
            CommonDialog dialog = new CommonDialog(productDetail);
            dialog.setMessage(productDetail.getString(R.string.unlogin_tip));
            // Both dialog listeners are given this listener so they can reach productDetail
            // through it.
            dialog.setConfirmButton(productDetail.getString(R.string.Confirm), new LoginRedirectListener(this));
            dialog.setCancelButton(productDetail.getString(R.string.Cancel), new DismissListener(this));
            dialog.show();
        }
    }
}
