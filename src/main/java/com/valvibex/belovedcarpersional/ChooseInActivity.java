/*
 * Lets the user pick one of four insurance options, each a checkbox paired with a detail panel,
 * and then opens a payment screen. The four checkbox listeners make the boxes behave like a
 * single-choice group: checking one shows its panel, hides the other three and unchecks their
 * boxes, while unchecking a box only hides its own panel. Buying sends fixed company, goods and
 * price extras to PayDetailActivity, whichever box is checked.
 */
package com.valvibex.belovedcarpersional;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * 选择保险公司界面
 *
 */
public class ChooseInActivity extends Activity implements View.OnClickListener {
    private LinearLayout ll_inDetail,ll_inDetail1,ll_inDetail2,ll_inDetail3;
    private CheckBox cb_inCompany,cb_inCompany1,cb_inCompany2,cb_inCompany3;
    private ImageButton ib_Back;
    private Button btn_Buy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_in);
        initView();
    }

    private void initView() {
        // Each listener is attached before all the panel fields are looked up; this works because
        // the callbacks only run on later user taps, after initView has assigned every field.
        cb_inCompany=(CheckBox)findViewById(R.id.cb_inCompany);
        // Checking this box clears the other three, and each setChecked(false) fires that box's
        // own listener, which hides its panel again, so the explicit GONE calls and the cascade
        // agree.
        cb_inCompany.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    ll_inDetail.setVisibility(View.VISIBLE);
                    ll_inDetail1.setVisibility(View.GONE);
                    ll_inDetail2.setVisibility(View.GONE);
                    ll_inDetail3.setVisibility(View.GONE);
                    cb_inCompany1.setChecked(false);
                    cb_inCompany2.setChecked(false);
                    cb_inCompany3.setChecked(false);
                }else{
                    ll_inDetail.setVisibility(View.GONE);
                }
            }
        });
        ll_inDetail=(LinearLayout)findViewById(R.id.ll_inDetail);
        cb_inCompany1=(CheckBox)findViewById(R.id.cb_inCompany1);
        // Same pattern as the first box, with ll_inDetail1 as the panel kept visible.
        cb_inCompany1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ll_inDetail.setVisibility(View.GONE);
                    ll_inDetail1.setVisibility(View.VISIBLE);
                    ll_inDetail2.setVisibility(View.GONE);
                    ll_inDetail3.setVisibility(View.GONE);
                    cb_inCompany.setChecked(false);
                    cb_inCompany2.setChecked(false);
                    cb_inCompany3.setChecked(false);
                }else{
                    ll_inDetail1.setVisibility(View.GONE);
                }
            }
        });
        ll_inDetail1=(LinearLayout)findViewById(R.id.ll_inDetail1);
        cb_inCompany2=(CheckBox)findViewById(R.id.cb_inCompany2);
        cb_inCompany2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ll_inDetail.setVisibility(View.GONE);
                    ll_inDetail1.setVisibility(View.GONE);
                    ll_inDetail2.setVisibility(View.VISIBLE);
                    ll_inDetail3.setVisibility(View.GONE);
                    cb_inCompany.setChecked(false);
                    cb_inCompany1.setChecked(false);
                    cb_inCompany3.setChecked(false);
                }else{
                    ll_inDetail2.setVisibility(View.GONE);
                }
            }
        });
        ll_inDetail2=(LinearLayout)findViewById(R.id.ll_inDetail2);
        cb_inCompany3=(CheckBox)findViewById(R.id.cb_inCompany3);
        // The last box mirrors the others; adding a fifth option means updating all four listeners
        // so that each clears the new box and hides its panel.
        cb_inCompany3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    ll_inDetail.setVisibility(View.GONE);
                    ll_inDetail1.setVisibility(View.GONE);
                    ll_inDetail2.setVisibility(View.GONE);
                    ll_inDetail3.setVisibility(View.VISIBLE);
                    cb_inCompany.setChecked(false);
                    cb_inCompany1.setChecked(false);
                    cb_inCompany2.setChecked(false);
                }else{
                    ll_inDetail3.setVisibility(View.GONE);
                }
            }
        });
        ll_inDetail3=(LinearLayout)findViewById(R.id.ll_inDetail3);
        ib_Back=(ImageButton)findViewById(R.id.ib_Back);
        ib_Back.setOnClickListener(this);
        btn_Buy=(Button)findViewById(R.id.btn_Buy);
        btn_Buy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_Back:
                finish();
                break;
            case R.id.btn_Buy:
                // The extra keys, including "goodz", must match what PayDetailActivity reads; the
                // price is passed as display text with its currency sign, not as a number.
                Intent intent= new Intent(getApplicationContext(),PayDetailActivity.class);
                intent.putExtra("company","福德财险");
                intent.putExtra("goodz","保险");
                intent.putExtra("price","￥3681.07");
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
