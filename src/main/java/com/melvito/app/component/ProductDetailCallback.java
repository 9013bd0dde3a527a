/*
 * Ajax callback that passes a non-null XML response, with its fingerprint and URL, to
 * ProductDetail.parseGoods. A null response is dropped with no message, and the HTTP status is
 * never checked.
 */
package com.melvito.app.component;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.XmlDom;

class ProductDetailCallback extends AjaxCallback<XmlDom> {
    final ProductDetail productDetail;
    private final String fingerPrint;

    ProductDetailCallback(ProductDetail owner, String fingerPrint) {
        this.productDetail = owner;
        this.fingerPrint = fingerPrint;
    }

    @Override
    public void callback(String url, XmlDom xml, AjaxStatus status) {
        handleResponse(url, xml, status);
    }

    public void handleResponse(String url, XmlDom xml, AjaxStatus status) {
        // The base callback runs first, before the response is handed on.
        super.callback(url, xml, status);
        if (xml != null) {
            productDetail.parseGoods(fingerPrint, xml, url);
        }
    }
}
