/*
 * Handles the server's reply to an exchange request made from a ConfirmProduct screen. Start and
 * finish notifications go straight to the wrapped GoodsListener. Network failures become
 * VirtualProductFragment.ProductError values and are reported through onGoodsLoaded. A successful
 * reply is an XmlDom, and its success code picks a CommonDialog to show. Success dialogs lead on
 * to EarnActivity, while failure dialogs only close themselves.
 */
package com.melvito.app.component;

import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.app.fragment.VirtualProductFragment;
import com.melvito.framework.util.NetworkUtils;
import com.melvito.framework.widget.CommonDialog;

class ConfirmResultCallback implements NetworkUtils.ResponseListener {
    /**
     * The screen that owns the dialogs. The dialog listeners read this package-visible field to
     * start EarnActivity from it and to finish it.
     */
    final ConfirmProduct product;
    private final ProductDetail.GoodsListener callback;

    ConfirmResultCallback(ConfirmProduct product, ProductDetail.GoodsListener callback) {
        this.product = product;
        this.callback = callback;
    }

    @Override
    public void onFinish(String url) {
        this.callback.onFinish(url);
    }

    @Override
    public void onStart(String url) {
        this.callback.onStart(url);
    }

    @Override
    public void onError(NetworkUtils.ErrorType type, String code, String msg) {
        // Only three error types are translated. Any other type falls to default, and the callback
        // receives nothing for it.
        switch(type) {
            default:
                break;
            case NETWORK_ERROR:
                this.callback.onGoodsLoaded(VirtualProductFragment.ProductError.NETWORK_ERROR);
                break;
            case DATA_NULL:
                this.callback.onGoodsLoaded(VirtualProductFragment.ProductError.DATA_NULL);
                break;
            case NO_NETWORK:
                this.callback.onGoodsLoaded(VirtualProductFragment.ProductError.NO_NETWORK);
        }

    }

    public void showExchangeResult(XmlDom xmlDom, String url) {
        // The code is kept on the product as pendingText before branching. Codes outside 1 to 6
        // match no branch and show no dialog.
        this.product.pendingText = xmlDom.text("success");
        // Code 1 is success, and the message and follow-up depend on goodsType. A goodsType other
        // than Withdraw, RechargeableGoods or EntityGoods shows nothing.
        if (this.product.pendingText.equals("1")) {
            CommonDialog dialog = null;
            if (this.product.goodsType.equals("Withdraw")) {
                dialog = new CommonDialog(this.product);
                dialog.setMessage(this.product.getString(R.string.Withdraw_exchange_success));
                dialog.setConfirmButton(this.product.getString(R.string.Confirm), new WithdrawSuccessListener(this));
                dialog.show();
            } else if (this.product.goodsType.equals("RechargeableGoods")) {
                dialog = new CommonDialog(this.product);
                dialog.setMessage(this.product.getString(R.string.rechargeableGoods_exchange_success));
                dialog.setConfirmButton(this.product.getString(R.string.Confirm), new RechargeableGoodsSuccessListener(this));
                dialog.show();
            } else if (this.product.goodsType.equals("EntityGoods")) {
                dialog = new CommonDialog(this.product);
                dialog.setMessage(this.product.getString(R.string.EntityGoods_exchange_success));
                dialog.setConfirmButton(this.product.getString(R.string.Confirm), new EntityGoodsSuccessListener(this));
                dialog.show();
            }
        } else if (this.product.pendingText.equals("2")) {
            CommonDialog dialog = new CommonDialog(this.product);
            dialog.setMessage(this.product.getString(R.string.over_validity_time));
            dialog.setConfirmButton(this.product.getString(R.string.Confirm), new OverValidityDismissListener(this));
            dialog.show();
        } else if (this.product.pendingText.equals("3")) {
            CommonDialog dialog = new CommonDialog(this.product);
            dialog.setMessage(this.product.getString(R.string.money_not_enough));
            dialog.setConfirmButton(this.product.getString(R.string.Confirm), new MoneyNotEnoughDismissListener(this));
            dialog.show();
        } else if (this.product.pendingText.equals("4")) {
            CommonDialog dialog = new CommonDialog(this.product);
            dialog.setMessage(this.product.getString(R.string.remain_not_enough));
            dialog.setConfirmButton(this.product.getString(R.string.Confirm), new RemainNotEnoughDismissListener(this));
            dialog.show();
        } else if (this.product.pendingText.equals("5")) {
            CommonDialog dialog = new CommonDialog(this.product);
            dialog.setMessage(this.product.getString(R.string.invalid_username));
            dialog.setConfirmButton(this.product.getString(R.string.Confirm), new InvalidUsernameDismissListener(this));
            dialog.show();
        } else if (this.product.pendingText.equals("6")) {
            CommonDialog dialog = new CommonDialog(this.product);
            dialog.setMessage(this.product.getString(R.string.one_change_tip));
            dialog.setConfirmButton(this.product.getString(R.string.Confirm), new OneChangeDismissListener(this));
            dialog.show();
        }
    }

    @Override
    public void onSuccess(Object result, String url) {
        // result must be an XmlDom, because it is cast without a check before being parsed.
        this.showExchangeResult((XmlDom)result, url);
    }
}
