/*
 * Shows the account-and-security menu and opens the matching edit screen when a row is tapped.
 * initView builds four row maps with "title" and "explain" keys, the first of them empty, and
 * passes them to AccountSafeAdapter. onItemClick relies on that order: positions 1 to 3 open the
 * personal-info, login-password and pay-password screens. The back button finishes the activity,
 * and the menu button is hidden.
 */
package com.valvibex.belovedcarpersional;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.valvibex.belovedcarpersional.adapter.AccountSafeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账户与安全
 */

public class AccountAndSafeActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {

    private ImageButton ib_Back;
    private ImageButton ib_Menu;
    private ListView lv_AcountSafe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_and_safe);
        initView();
    }

    private void initView() {
        ib_Back = (ImageButton) findViewById(R.id.ib_Back);
        ib_Back.setOnClickListener(this);
        ib_Menu = (ImageButton) findViewById(R.id.ib_Menu);
        ib_Menu.setVisibility(View.GONE);
        lv_AcountSafe = (ListView) findViewById(R.id.lv_AcountSafe);
        lv_AcountSafe.setOnItemClickListener(this);

        // 在集合中添加 map
        List<Map<String, Object>> mlists = new ArrayList<Map<String, Object>>();
        Map<String, Object> map_Info = new HashMap<String, Object>();
        map_Info.put("title", "个人信息");
        map_Info.put("explain", "修改相关信息");

        Map<String, Object> map_LoginPsw = new HashMap<String, Object>();
        map_LoginPsw.put("title", "登陆密码");
        map_LoginPsw.put("explain", "建议您定期更换密码以保护您的账户安全");

        Map<String, Object> map_PayPsw = new HashMap<String, Object>();
        map_PayPsw.put("title", "支付密码");
        map_PayPsw.put("explain", "若您的支付密码存在风险，请立即修改");

        // The empty map takes position 0, so the three real rows land at positions 1, 2 and 3,
        // which onItemClick switches on; changing the add order changes which screen each row
        // opens.
        Map<String, Object> map_null = new HashMap<String, Object>();

        mlists.add(map_null);
        mlists.add(map_Info);
        mlists.add(map_LoginPsw);
        mlists.add(map_PayPsw);

        AccountSafeAdapter adapter = new AccountSafeAdapter(this, mlists);
        lv_AcountSafe.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_Back:
                finish();
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0, the empty row, matches no case, so tapping it does nothing.
        switch (position) {
            case 1:
                startActivity(new Intent(getApplicationContext(), CustomerInfoActivity.class));
                break;
            case 2:
                startActivity(new Intent(getApplicationContext(), ModifyLoginPswActivity.class));
                break;
            case 3:
                startActivity(new Intent(getApplicationContext(), ModifyPayPswActivity.class));
                break;
        }
    }
}
