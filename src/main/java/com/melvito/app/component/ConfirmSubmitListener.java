/*
 * Checks the exchange form on a ConfirmProduct screen when the view is clicked, then sends the
 * exchange through product.submitChange with the user id and goods id. Which fields are required
 * depends on detailCode. The first missing field shows an alert and ends the click, so nothing is
 * submitted. A field counts as filled if either its hint or its typed text is non-blank.
 */
package com.melvito.app.component;

import android.view.View;

import com.calmeren.R;
import com.melvito.framework.util.DialogUtils;
import com.melvito.framework.util.StringUtils;

class ConfirmSubmitListener implements View.OnClickListener {
    final ConfirmProduct product;

    ConfirmSubmitListener(ConfirmProduct product) {
        this.product = product;
    }

    @Override
    public void onClick(View v) {
        String pay = "";
        String message = "";
        // Code 4 requires the name and address rows, and codes 3, 1, 2 and 5 have their own checks
        // below. Any other detailCode skips validation and submits straight away.
        if (product.detailCode.equals("4")) {
            // A field fails only when both hint and text are blank, so a prefilled hint alone
            // satisfies it.
            if (StringUtils.isBlank(product.nameValue.getHint().toString()) && StringUtils.isBlank(product.nameValue.getText().toString())) {//用户名
                message = product.getString(R.string.username_not_null);
                DialogUtils.showAlert(product, message);
                return;
            }
            // The Alipay account is row 2 (addressValue, labelled comm_ALiPay); row 1 is hidden here.
            if (StringUtils.isBlank(product.addressValue.getHint().toString()) && StringUtils.isBlank(product.addressValue.getText().toString())) {//充值金额
                message = product.getString(R.string.pay_not_null);
                DialogUtils.showAlert(product, message);
                return;
            }
        } else if (product.detailCode.equals("3")) {
            if (StringUtils.isBlank(product.payValue.getHint().toString()) && StringUtils.isBlank(product.payValue.getText().toString())) {//充值手机号码
                message = product.getString(R.string.chargephone_not_null);
                DialogUtils.showAlert(product, message);
                return;
            }
            // Uses the typed text, or the hint when nothing was typed. For example, empty text
            // with a saved number in the hint validates that hint.
            pay = StringUtils.isBlank(product.payValue.getText().toString()) ? (String) product.payValue.getHint() : product.payValue.getText().toString();
            // A number that fails the format check is rejected even though the field is not empty.
            boolean validPhone = RegirsterActivity.isValidPhone(pay);
            if (!validPhone) {
                message = product.getString(R.string.phone_num_error);
                DialogUtils.showAlert(product, message);
                return;
            }
        } else if (product.detailCode.equals("1")) {
            // Code 1 checks four rows in this order: receiver name, phone, address, then area. It
            // reports only the first one that is missing.
            if (StringUtils.isBlank(product.nameValue.getHint().toString()) && StringUtils.isBlank(product.nameValue.getText().toString())) {//接受人名字
                message = product.getString(R.string.recename_not_null);
                DialogUtils.showAlert(product, message);
                return;
            }
            if (StringUtils.isBlank(product.payValue.getHint().toString()) && StringUtils.isBlank(product.payValue.getText().toString())) {//充值手机号码
                message = product.getString(R.string.chargephone_not_null);
                DialogUtils.showAlert(product, message);
                return;
            }
            if (StringUtils.isBlank(product.addressValue.getHint().toString()) && StringUtils.isBlank(product.addressValue.getText().toString())) {//收件人地址
                message = product.getString(R.string.receaddr_not_null);
                DialogUtils.showAlert(product, message);
                return;
            }
            if (StringUtils.isBlank(product.codeValue.getHint().toString()) && StringUtils.isBlank(product.codeValue.getText().toString())) {//收件人地区
                message = product.getString(R.string.recearea_not_null);
                DialogUtils.showAlert(product, message);
                return;
            }
        } else if (product.detailCode.equals("2")) {
            if (StringUtils.isBlank(product.payValue.getHint().toString()) && StringUtils.isBlank(product.payValue.getText().toString())) {//QQ号码
                message = product.getString(R.string.qq_not_null);
                DialogUtils.showAlert(product, message);
                return;
            }
        } else if (product.detailCode.equals("5")) {
            // Code 5 requires only the remarks field.
            if (StringUtils.isBlank(product.remarksText.getHint().toString()) && StringUtils.isBlank(product.remarksText.getText().toString())) {//备注
                message = product.getString(R.string.remark_not_null);
                DialogUtils.showAlert(product, message);
                return;
            }
        }
        // Reached only when every check for the current detailCode has passed. The callback keeps
        // a reference to this listener.
        ConfirmSubmitCallback callback = new ConfirmSubmitCallback(this);
        product.submitChange(product, product.userInfo.getUserId(), product.goodsId, callback);
    }
}
