/*
 * Returns the entered name to the caller under the "nickname" extra with result code 1, then
 * closes.
 */
package com.garrivex.app.banlv.activity;

import android.content.Intent;

public class ModifyNickEmailActivity extends ModifyNameActivity {
    @Override
    public void toModifyName(String name) {
        Intent intent = new Intent();
        intent.putExtra("nickname",name);
        setResult(1,intent);
        finish();
    }

    @Override
    public void releaseData() {
        mContentView.releaseBaseContentView();
        System.gc();
    }

}
