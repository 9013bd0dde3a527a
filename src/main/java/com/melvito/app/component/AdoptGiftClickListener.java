package com.melvito.app.component;

import android.view.View;

import com.androidquery.util.XmlDom;
import com.melvito.app.data.UserInfo;
import com.melvito.framework.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The Class AdoptGiftClickListener.
 */
class AdoptGiftClickListener implements View.OnClickListener {

    /** The owner. */
    final MyGift.GiftAdapter owner;

    /** The gift id. */
    private final String giftId;

    /** The holder. */
    private final MyGift.GiftAdapter.ViewHolder holder;

    /**
     * Instantiates a new adopt gift click listener.
     * 
     * @param giftAdapter
     *            the gift adapter
     * @param giftId
     *            the gift id
     * @param mholder
     *            the mholder
     */
    AdoptGiftClickListener(MyGift.GiftAdapter giftAdapter, String giftId, MyGift.GiftAdapter.ViewHolder mholder) {
        this.owner = giftAdapter;
        this.giftId = giftId;
        this.holder = mholder;
    }

    @Override
    public void onClick(View v) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("FingerPrint", UserInfo.signWithSalt(String.valueOf(owner.gift.accountManager.getAppData().getUserId()) + giftId));
        params.put("UserName", owner.gift.accountManager.getAppData().getUserId());
        params.put("ID", giftId);
        NetworkUtils.fetchWithExpire(owner.gift, "http://service.example/api/AdoptMyGift.aspx", params, XmlDom.class, -1L,
                new AdoptGiftCallback(this, holder));
    }
}
