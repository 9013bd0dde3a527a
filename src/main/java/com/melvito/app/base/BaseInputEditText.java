/*
 * Activity base that shows one text field under a visible action bar with the right title button
 * shown. It offers helpers that read and write the field and set its hint.
 */
package com.melvito.app.base;

import android.os.Bundle;
import android.widget.EditText;

import com.androidquery.AQuery;
import com.calmeren.R;
import com.melvito.framework.util.StringUtils;

public abstract class BaseInputEditText extends BaseTitleBar {
    protected EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.comm_edit_input);
        editText= aq.id(R.id.commeditInput).getEditText();
        setActionBarVisible(true);
        setTitleRightVisible(true);
    }

    protected void setInputHint(String inputHint) {
        // Blank hints are ignored, so an earlier hint stays in place.
        if (!StringUtils.isBlank(inputHint)) {
            aq.id(R.id.commeditInput).getEditText().setHint(inputHint);
        }
    }

    protected String getInputText() {
        return aq.id(R.id.commeditInput).getText().toString();
    }

    protected void setInputText(CharSequence chars) {
        aq.id(R.id.commeditInput).text(chars);
    }
}
