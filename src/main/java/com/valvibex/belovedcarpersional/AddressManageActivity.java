/*
 * Manages delivery addresses in a SwipeMenuListView whose rows offer three swipe actions: set
 * default, modify and delete. Adding (request 1001) and modifying (request 1002) both go through
 * SelectCitiesDialogActivity. onActivityResult stores the chosen address in returnAdd and sets
 * addOrChange to 0 or 2, and menu clicks record currentPosition, status and addOrChange. onCreate
 * shows an "under development" toast and calls finish before the setup runs.
 */
package com.valvibex.belovedcarpersional;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.valvibex.belovedcarpersional.adapter.AddressAdapter;
import com.valvibex.swipemenulistview.SwipeMenu;
import com.valvibex.swipemenulistview.SwipeMenuCreator;
import com.valvibex.swipemenulistview.SwipeMenuItem;
import com.valvibex.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 地址管理
 */

public class AddressManageActivity extends MyBaseActivity implements View.OnClickListener,SwipeMenuListView.OnMenuItemClickListener,SwipeMenuListView.IOnRefreshListener {

    private SwipeMenuListView smlv;
    private AddressAdapter adapter;
    /**
     * This list is static, so it is shared by every instance; initView clears it, so each new
     * screen starts with an empty adapter.
     */
    private static List<Map<String, Object>> list_add;
    private List<Map<String, Object>> list_add_temp;
    private ImageButton ib_Back;
    private static String returnAdd;
    private ImageButton mButtonLoadFail;
    private ViewFlipper mViewFlipper;
    private int currentPosition;
    static int i = 0;
    private String reason;
    private String phone;
    private int status;
    private int addOrChange;//0代表返回添加的地址;1代表滑动菜单操作;2代表返回修改的地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() only asks for the activity to close; onCreate keeps going, so the layout, views
        // and swipe menu are still built.
        Toast.makeText( this,"此模块正在开发中，敬请期待",Toast.LENGTH_SHORT ).show();
        finish();
        setContentView(R.layout.activity_address_manage);
        initView();
        createButton();
        initData();
    }

    private void initData() {
    }



    private void initView() {

        setTitleText( "地址管理" );
        mTextViewDone.setVisibility( View.VISIBLE );
        mTextViewDone.setText( "添加" );
        mTextViewDone.setOnClickListener( this );

        smlv = (SwipeMenuListView) findViewById(R.id.smlv_address);
        smlv.setOnMenuItemClickListener( this);
        smlv.setOnRefreshListener(this);
        smlv.removeFootView();

        mViewFlipper = (ViewFlipper) findViewById(R.id.viewflipper);
        mButtonLoadFail = (ImageButton) findViewById( R.id.ib_loadfail );
        mButtonLoadFail.setOnClickListener( this );

        ib_Back = (ImageButton) findViewById(R.id.ib_Back);
        ib_Back.setOnClickListener(this);

        // Because list_add is static, it is created once per process. list_add_temp is an instance
        // field, so a new activity always creates it here.
        if (list_add == null) {
            list_add = new ArrayList<Map<String, Object>>();
        }
        if (list_add_temp == null){
            list_add_temp = new ArrayList<Map<String, Object>>();
        }

        // Clearing before the adapter is attached keeps entries left by an earlier instance from
        // showing.
        list_add.clear();
        adapter = new AddressAdapter(AddressManageActivity.this, list_add);
        smlv.setAdapter(adapter);
    }

    /**
     * 设置滑动按钮
     */
    private void createButton() {
        //创建滑动菜单
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                //第一个
                SwipeMenuItem defaultItem = new SwipeMenuItem(
                        getApplicationContext());
                defaultItem.setBackground(new ColorDrawable(Color.rgb(0xc9, 0xc9,
                        0xce)));
                defaultItem.setWidth( dp2px(90 ) );
                defaultItem.setTitle( "设为默认" );
                defaultItem.setTitleSize( 18 );
                defaultItem.setTitleColor( Color.WHITE );
                menu.addMenuItem( defaultItem );

                //第二个
                SwipeMenuItem changeItem = new SwipeMenuItem(
                        getApplicationContext());
                changeItem.setBackground(new ColorDrawable(Color
                        .parseColor( "#FFA500")));
                changeItem.setWidth(dp2px(90 ));
                changeItem.setTitle( "修改" );
                changeItem.setTitleSize( 18 );
                changeItem.setTitleColor( Color.WHITE );
                menu.addMenuItem(changeItem);

                //第三个
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                deleteItem.setWidth(dp2px(90));
                // The delete item shows an icon and no title.
                deleteItem.setIcon(R.drawable.ic_delete);

                menu.addMenuItem(deleteItem);

                }
            };
        smlv.setMenuCreator( creator );
    }

    /**
     * 单位转换
     */
    private int dp2px(int dp) {
        // applyDimension returns a float and the cast truncates it: 90dp at density 1.5 gives 135,
        // and at density 1.33 gives 119.7, which becomes 119.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The "添加" text button opens the picker with activityType 1 under request code 1001,
            // which onActivityResult treats as an add.
            case R.id.tv_done:
                Intent intent1 = new Intent( getApplicationContext(),SelectCitiesDialogActivity.class );
                intent1.putExtra( "address","四川"  );
                intent1.putExtra( "activityType",1 );
                startActivityForResult( intent1, 1001 );
                break;
            case R.id.ib_Back:
                finish();
                break;
        }

    }

    @Override
    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
        currentPosition = position ;
        switch (index) {
            case 0:
                // "Set default" on the first row records nothing; any other row sets status 1.
                if (position != 0) {
                        status = 1;
                        addOrChange = 1;
                    }
                break;
            case 1:
                addOrChange = 1;
                Intent intent = new Intent( getApplicationContext(),SelectCitiesDialogActivity.class );
                // The row's "address" value must be present, because toString is called on it
                // directly.
                intent.putExtra( "address",list_add.get( position ).get( "address" ).toString() );
                intent.putExtra( "activityType",1 );
                startActivityForResult( intent, 1002 );
                break;
            case 2:
                status = 2;
                addOrChange = 1;
                break;
        }
    }

    /**
     * 接收选择城市界面返回的地址
     */
    @Override
    protected void  onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 1002 is the modify flow and sets addOrChange to 2; request 1001 is the add flow
        // and sets 0. In both cases data is read only when the result is RESULT_OK.
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            returnAdd = data.getStringExtra( "address" );
            addOrChange = 2;
            Log.d( "address",returnAdd );
            Log.d( "requestCode","修改" );
        }
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            returnAdd = data.getStringExtra( "address" );
            Log.d( "requestCode","添加"  );
            Log.d( "address",returnAdd );
            addOrChange = 0;
        }
    }

    /**
     * adapter 排序
     */

    private void sortData(List<Map<String, Object>> lists) {
        // Lists that are null or hold fewer than two rows are left as they are.
        if (lists != null && lists.size() > 1) {

            Collections.sort(lists, new Comparator<Map<String, Object>>() {
                public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
                    // Each row's "default" value is cast to int, so it must be present and hold an
                    // Integer.
                    int lsort = (int) lhs.get("default");
                    int rsort = (int) rhs.get("default");

                    // Rows with a larger "default" value sort first: lhs 1 against rhs 0 returns
                    // -1, so the 1 row goes ahead. Equal values return 1.
                    return lsort > rsort ? -1 : 1;
                }
            });

        }
    }

    @Override
    public void OnRefresh() {
        // A pull-to-refresh ends immediately; no data is reloaded.
        smlv.onRefreshComplete();
    }

}
