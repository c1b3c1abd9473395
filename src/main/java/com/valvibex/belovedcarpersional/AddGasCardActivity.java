/*
 * Shows the add-gas-card layout, where only the back button is wired, and it closes the screen.
 */
package com.valvibex.belovedcarpersional;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

/**
 * 添加加油卡界面
 */

public class AddGasCardActivity extends Activity implements View.OnClickListener{

    private ImageButton ib_Back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_gas_card);
        initView();
    }

    private void initView() {
        ib_Back = (ImageButton) findViewById(R.id.ib_Back);
        ib_Back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_Back:
                finish();
                break;
        }
    }
}
