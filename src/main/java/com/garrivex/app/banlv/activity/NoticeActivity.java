/*
 * Lets the user switch notification sound and shock on or off, storing each choice in the
 * application's setting manager. initContentView reads the saved values into the two checkboxes,
 * and only then does setListener attach the change listeners. The back view finishes the activity.
 */
package com.garrivex.app.banlv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garrivex.app.banlv.R;

public class NoticeActivity extends BaseActivity {

    private View mBackView;
    private TextView mTitleTv;
    private CheckBox mSoundSwitchCb;
    private CheckBox mShockSwitchCb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        // Listeners are attached after the checkboxes are preset, so restoring the saved state
        // does not call setSound or setShock.
        setListener();
    }

    private void setListener() {
        mSoundSwitchCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Each toggle goes straight to the setting manager; there is no separate save
                // step.
                setSound(isChecked);
            }
        });
        mShockSwitchCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                setShock(isChecked);
            }
        });
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_noticesetting);
        mBackView = findViewById(R.id.back_btn);
        mTitleTv = findViewById(R.id.title_textview);
        // Title is set in code, not taken from the layout.
        mTitleTv.setText("通知设置");
        mSoundSwitchCb = findViewById(R.id.sound_switch_checkbox);
        // The checkbox starts from the stored value, so it matches the setting each time the
        // screen opens.
        mSoundSwitchCb.setChecked(mApplication.getSettingManger().getSound());
        mShockSwitchCb = findViewById(R.id.shock_switch_checkbox);
        mShockSwitchCb.setChecked(mApplication.getSettingManger().getShock());
    }

    /**
     * Nothing to release: this screen holds only its views and listeners.
     */
    @Override
    public void releaseData() {

    }

    public void setSound(boolean isSound) {
        // Writes on every call, even when the value is unchanged; there is no comparison with the
        // stored value.
        mApplication.getSettingManger().setSound(isSound);
    }

    public void setShock(boolean isShock) {
        mApplication.getSettingManger().setShock(isShock);
    }
}
