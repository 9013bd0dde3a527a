/*
 * Shows one stored notification's title and its content with clickable web links. The id comes
 * from the "notify_id" extra, or from the "newNotify" config value (default "-1") when that extra
 * is empty, and is looked up through NotifysDB.
 */
package com.melvito.app.component;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import com.calmeren.R;
import com.melvito.app.base.BaseTitleBar;
import com.melvito.app.db.NotifysDB;
import com.melvito.app.pdata.Notify;
import com.melvito.framework.util.ConfigStore;

/**
 * 系统通知详情
 */
public class NotifyDetailActivity extends BaseTitleBar {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            //初始化View
            setContentView(R.layout.notify_detail);
            setTitle(R.string.system_notify_detail);
            setTitleLeftIcon(R.drawable.ic_comm_back);
            //通知id
            String id = intent.getStringExtra("notify_id");
            int notify_id ;
            if(!TextUtils.isEmpty(id)){
                notify_id = Integer.valueOf(id);
            }else{
                notify_id = Integer.valueOf(ConfigStore.get(this, "newNotify", "-1"));
            }
            //查询通知内容
            Notify notify = null;
            // Any exception from the query is swallowed and leaves notify null, so the screen
            // keeps the layout's default text.
            try{
                notify = new NotifysDB().queryById(notify_id);
            }catch(Exception e){}
            
            TextView tx_title = (TextView) findViewById(R.id.tx_title);
            TextView tx_content = (TextView) findViewById(R.id.tx_content);
            if(notify!=null){
                //设置内容
                tx_title.setText(notify.getTitle());
                // The auto-link mask is set before setText so URLs in the content become links as
                // the text is applied; LinkMovementMethod makes those links respond to taps.
                tx_content.setAutoLinkMask(Linkify.WEB_URLS);
                tx_content.setMovementMethod(LinkMovementMethod.getInstance());
                tx_content.setText(notify.getContent());
            }
        }
    }
}
