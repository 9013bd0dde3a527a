/*
 * Lets the user pick a sex from a single-choice list built from the im_sex array, with the current
 * value from AppState's user data pre-checked by index. Saving writes the chosen index straight
 * into that shared UserInfo and, only when it differs from before, sets RESULT_OK with a "data"
 * extra; the activity finishes either way.
 */
package com.melvito.app.component;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ListView;

import com.calmeren.R;
import com.melvito.app.ads.AppState;
import com.melvito.app.base.BaseTitleBar;
import com.melvito.app.data.UserInfo;
import com.melvito.app.list.ChoiceList;

/**
 * 修改个人性别
 */
public class SexModifyActivity extends BaseTitleBar {
    
    private ListView listView;
    private ChoiceList sexAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.comm_listact_withpadding);
        listView = (ListView) this.findViewById(R.id.list);
        AppState appState = AppState.getInstance(this.context);
        
        this.setTitle(resources.getString(R.string.im_modify_info, resources.getString(R.string.comm_sex)));
        sexAdapter = new ChoiceList(context, resources.getStringArray(R.array.im_sex), R.drawable.bgs_comm_radiobox, ChoiceList.ChoiceMode.single);
        // sex is used directly as the item index into im_sex.
        sexAdapter.setItemChecked(appState.getAppData().sex, true);
        
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setAdapter(sexAdapter);
        this.setTitleRightText(R.string.comm_save);
    }
    
    @Override
    protected void onTitleRightClick(){
        super.onTitleRightClick();
        int[] position = sexAdapter.getCheckedKeys();
        // Nothing is written unless exactly one item is checked.
        if(position.length == 1){
            AppState appState = AppState.getInstance(this.context);
            UserInfo info = appState.getAppData();
            // With no change no result is set, so the caller gets the default cancelled result.
            if(info.sex != position[0]){
                info.sex = position[0];
                Intent data = new Intent();
                data.putExtra("data", 0x06);
                this.setResult(Activity.RESULT_OK,data);
            }
        }
        this.finish();
    }
}
