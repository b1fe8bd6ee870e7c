/*
 * Base for screens that edit one name. It builds ModifyNameContentView from the intent's "name"
 * and "title" extras and leaves what happens to the entered name to toModifyName.
 */
package com.garrivex.app.banlv.activity;

import android.os.Bundle;

import com.garrivex.app.banlv.contentview.ModifyNameContentView;

public abstract class ModifyNameActivity extends BaseActivity {
    protected ModifyNameContentView mContentView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
    }

    /**
     * Left empty, so these screens set up no request handler.
     */
    @Override
    protected void initHttpRequestResultHandler() {
    }

    @Override
    protected void initContentView() {
        mContentView = new ModifyNameContentView(this,getIntent().getStringExtra("name"),getIntent().getStringExtra("title"));
    }

    public abstract void toModifyName(String name);
}
