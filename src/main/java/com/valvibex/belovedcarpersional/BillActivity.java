/*
 * Bill screen built on ExpandableListActivity. It requests bill data through
 * NetWorkModel.GetJsonInfoThread using the stored account and password, maps each group's service
 * items by shop id, and shows them in a BillAdapter with every group expanded. The ViewFlipper
 * shows child 1 while a request is running, child 0 on success and child 2 on failure. The
 * load-fail button re-sends the same thread. onCreate shows an "under development" toast and calls
 * finish, but the setup and the request still run.
 */
package com.valvibex.belovedcarpersional;

import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.valvibex.belovedcarpersional.adapter.BillAdapter;
import com.valvibex.belovedcarpersional.entity.BillInfos;
import com.valvibex.belovedcarpersional.utiles.NetWorkModel;
import com.valvibex.belovedcarpersional.utiles.UserUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账单
 */

public class BillActivity extends ExpandableListActivity implements View.OnClickListener{

    private PullToRefreshExpandableListView mListView;
    private ImageButton ib_Back;
    private ImageButton mButtonLoadFail;
    private ViewFlipper mViewFlipper;
    private BillAdapter adapter;
    private Context context;
    private NetWorkModel netWorkModel;
    private NetWorkModel.GetJsonInfoThread thread;
    private Map<String,List<BillInfos.BillInfo.ItemInfo>> map_Child;
    private List<BillInfos.BillInfo> list_Gruops;
    private String account, password;

    /**
     * Both pull directions end the refresh at once without fetching anything.
     */
    private PullToRefreshBase.OnRefreshListener2<ExpandableListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
            Log.i("lzy", "onPullDownToRefresh");
            mListView.onRefreshComplete();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
            Log.i("lzy", "onPullUpToRefresh");
            mListView.onRefreshComplete();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);
        Toast.makeText( this,"此模块正在开发中，敬请期待",Toast.LENGTH_SHORT ).show();
        // finish() does not stop onCreate, so initView and initData still run, and initData sends
        // the request.
        finish();
        // initView must come first, because initData uses context, mViewFlipper and map_Child,
        // which are set there.
        initView();
        initData();
    }

    private void initData() {
        mViewFlipper.setDisplayedChild( 1 );
         account = UserUtils.getAccount( context );
         password = UserUtils.getPsw( context );
        netWorkModel = new NetWorkModel( context );
        // The thread is built once, and the retry button reuses it.
        thread = netWorkModel.new GetJsonInfoThread("Test","获取失败",
                "GetBillInfo", NetWorkModel.TYPE_Bill,"GetBillInfo");
        netWorkModel.getInfo( thread,account,password );
        netWorkModel.setOnNetWorkModel( new NetWorkModel.onNetWorkModel() {
            @Override
            public void onSuccess(Object info, int type) {
                switch (type) {
                    // TYPE_Bill matches the type given to the thread in initData.
                    case NetWorkModel.TYPE_Bill:
                        mViewFlipper.setDisplayedChild( 0 );
                        BillInfos infos = (BillInfos) info;
                        list_Gruops = infos.getInfos();
                        // Children are keyed by shop id, so two groups with the same id share the
                        // later group's items. The map is never cleared, so keys from an earlier
                        // successful load remain.
                        for (int j = 0; j < list_Gruops.size(); j++) {
                            map_Child.put( list_Gruops.get( j ).getShopId(),list_Gruops.get( j ).getServiceInfos() );
                        }
                        // A new adapter is created on every successful response, replacing the
                        // previous list.
                        adapter = new BillAdapter( context, list_Gruops, map_Child );
                        setListAdapter(adapter);

                        //实现扩展 让二级列表默认展开
                        for (int i = 0; i < adapter.getGroupCount(); i++) {
                            getExpandableListView().expandGroup(i);
                        }
                        break;
                }
            }

            @Override
            public void onFailure(String reason,int type) {
                // The failure reason is not shown; only the flipper changes, to child 2.
                mViewFlipper.setDisplayedChild( 2 );
            }
        } );
    }

    private void initView() {
        context = this;
        ib_Back = (ImageButton) findViewById(R.id.ib_Back);
        ib_Back.setOnClickListener(this);
        mButtonLoadFail = (ImageButton) findViewById(R.id.ib_loadfail);
        mButtonLoadFail.setOnClickListener( this );

        mListView = (PullToRefreshExpandableListView) findViewById(R.id.listView_bill);
        mViewFlipper = (ViewFlipper) findViewById(R.id.viewflipper);
        mListView.setOnRefreshListener(onRefreshListener2);
        map_Child = new HashMap<String, List<BillInfos.BillInfo.ItemInfo>>();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ib_loadfail:
               // Retry shows child 1 again and resends the same thread with the account and
               // password read in initData.
               mViewFlipper.setDisplayedChild( 1 );
                netWorkModel.getInfo( thread,account,password );
                break;
            case R.id.ib_Back:
                finish();
                break;
        }
    }

    /* List列表的点击事件*/
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Every row opens BillDetailActivity; neither position nor id is passed.
            startActivity(new Intent(getApplicationContext(), BillDetailActivity.class));
        }
    };
}
