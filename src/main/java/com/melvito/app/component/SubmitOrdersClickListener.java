/*
 * Validates an order on the submit screen before opening ConfirmProduct. The balance is checked
 * first. Then the sort code picks the extra checks: withdrawals need a real name and an alipay
 * account, entity goods need a shipping address, and most other goods need a non-negative order
 * count. Each failing check shows an alert or a confirm/cancel dialog and returns, so only an
 * order that passes every check reaches the intent.
 */
package com.melvito.app.component;

import android.content.Intent;
import android.view.View;

import com.calmeren.R;
import com.melvito.framework.util.DialogUtils;
import com.melvito.framework.util.StringUtils;
import com.melvito.framework.widget.CommonDialog;

class SubmitOrdersClickListener implements View.OnClickListener {
    final SubmitOrders orders;

    SubmitOrdersClickListener(SubmitOrders orders) {
        this.orders = orders;
    }

    @Override
    public void onClick(View v) {
        // totalPrice is a string parsed as a float. Balance 10.0 and total 12.5 give -2.5, so the
        // order is blocked, while a balance equal to the total gives 0 and passes. A non-numeric
        // total throws NumberFormatException.
        float money = orders.user.balance - Float.parseFloat(orders.totalPrice);
        if (money < 0.0F) {
            DialogUtils.showAlert(orders, orders.getString(R.string.no_submit_order));
            return;
        }
        // sortCode must be non-null here, since equals is called on it directly.
        if (orders.sortCode.equals("Withdraw")) {
            // Either field being blank is enough to stop the withdrawal and show the prompt.
            if (StringUtils.isBlank(orders.user.realName) || StringUtils.isBlank(orders.user.alipay)) {
                CommonDialog dialog = new CommonDialog(orders);
                dialog.setMessage(orders.getString(R.string.withdraw_tips));
                dialog.setConfirmButton(orders.getString(R.string.Confirm), new WithdrawConfirmListener(this));
                dialog.setCancelButton(orders.getString(R.string.Cancel), new WithdrawCancelListener(this));
                dialog.show();
                return;
            }
        } else if (!orders.sortCode.equals("RechargeableGoods") || !orders.detailCode.equals("3")) {
            // Rechargeable goods with detail code "3" skip these checks
            if (orders.sortCode.equals("EntityGoods")) {
                if (StringUtils.isBlank(orders.user.shippingAddress)) {
                    CommonDialog dialog = new CommonDialog(orders);
                    dialog.setMessage(orders.getString(R.string.entitygoods_tips));
                    dialog.setConfirmButton(orders.getString(R.string.Confirm), new EntityConfirmListener(this));
                    dialog.setCancelButton(orders.getString(R.string.Cancel), new EntityCancelListener(this));
                    dialog.show();
                    return;
                }
            } else if (orders.orderNum < 0) {
                DialogUtils.showAlert(orders, orders.getString(R.string.goods_number_tips));
                return;
            }
        }
        Intent intent = new Intent(orders, ConfirmProduct.class);
        intent.putExtra("goods_type", orders.sortCode);
        intent.putExtra("goods_id", orders.virtualProductId);
        intent.putExtra("goods_totel", orders.totalPrice);
        intent.putExtra("detail_code", orders.detailCode);
        // orderNum is sent as a string, built by concatenating it with an empty string.
        intent.putExtra("goods_num", orders.orderNum + "");
        orders.startActivity(intent);
    }
}
