/*
 * Shows a store service menu with three blocks of four priced services (wash, polish and wax,
 * glazing, coating) and a map link per block, and takes its page title from the launching intent.
 * onCreate shows a "module under development" toast and calls finish() before binding the views,
 * so the screen closes once onCreate returns. When the views are bound, every clickable view
 * routes to the single onClick. It opens the payment detail screen with the chosen service name
 * and price, or the map, car info or spray explanation screen.
 */
package com.valvibex.belovedcarpersional;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class BusinessActivity extends Activity implements View.OnClickListener{
	//标题栏标题显示
	private TextView tv_title;
	//返回按钮
	private ImageButton ib_Back;
	//右上角图标按钮
	private ImageButton ib_updateCarInfo;
	//洗车商品 
	private RelativeLayout rl_Wash_Car;
	/**
	 * The rl_* rows and ll_map fields come in three sets (no suffix, 2 and 3), and each set is one
	 * block whose rows onClick maps to that block's own prices.
	 */
	private LinearLayout ll_map;
	private RelativeLayout rl_dl;
	private RelativeLayout rl_fy;
	private RelativeLayout rl_dm;
	private RelativeLayout rl_Wash_Car2;
	private LinearLayout ll_map2;
	private RelativeLayout rl_dl2;
	private RelativeLayout rl_fy2;
	private RelativeLayout rl_dm2;
	private RelativeLayout rl_Wash_Car3;
	private LinearLayout ll_map3;
	private RelativeLayout rl_dl3;
	private RelativeLayout rl_fy3;
	private RelativeLayout rl_dm3;
	/**
	 * Hidden unless the title is "钣喷" (bodywork and paint); tapping it opens SprayExplainActivity.
	 */
	private TextView tv_explain;

	//实例化布局
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business);
		Toast.makeText(this, "此模块正在开发中，敬请期待", Toast.LENGTH_SHORT).show();
		// finish() only marks the activity as finishing, so the rest of onCreate still runs:
		// initView binds the views, and the activity closes after onCreate returns.
		finish();
		//初始化布局
		initView();
	}

	/* 初始化布局 */
	private void initView() {
		tv_title=(TextView) findViewById(R.id.tv_title);		
		//返回按钮监听
		ib_Back=(ImageButton) findViewById(R.id.ib_Back);
		ib_Back.setOnClickListener(this);
		tv_explain=(TextView) findViewById(R.id.tv_explain);
		tv_explain.setOnClickListener(this);
		//右上角图标监听
		ib_updateCarInfo=(ImageButton) findViewById(R.id.ib_updateCarInfo);
		ib_updateCarInfo.setOnClickListener(this);
		//接收新页面传值 设置标题
		Intent intent=getIntent();
		// The title comes from the String "title" in the Bundle extra "bundle". With no bundle,
		// the title keeps its layout text and tv_explain keeps its layout visibility.
		if(intent!= null){
			Bundle bundle=intent.getBundleExtra("bundle");
			if(bundle!=null){
				tv_title.setText(bundle.getString("title"));
				// Only the exact title "钣喷" reveals tv_explain; the constant is on the left, so a
				// missing (null) title just compares false.
				if("钣喷".equals(bundle.getString("title"))){
					tv_explain.setVisibility(View.VISIBLE);
				}
			}
		}
		rl_Wash_Car=(RelativeLayout) findViewById(R.id.rl_Wash_Car);
		rl_Wash_Car.setOnClickListener(this);
		rl_dl=(RelativeLayout) findViewById(R.id.rl_dl);
		rl_dl.setOnClickListener(this);
		rl_fy=(RelativeLayout) findViewById(R.id.rl_fy);
		rl_fy.setOnClickListener(this);
		rl_dm=(RelativeLayout) findViewById(R.id.rl_dm);
		rl_dm.setOnClickListener(this);
		ll_map2=(LinearLayout) findViewById(R.id.ll_map2);
		ll_map2.setOnClickListener(this);
		
		rl_Wash_Car2=(RelativeLayout) findViewById(R.id.rl_Wash_Car2);
		rl_Wash_Car2.setOnClickListener(this);
		rl_dl2=(RelativeLayout) findViewById(R.id.rl_dl2);
		rl_dl2.setOnClickListener(this);
		rl_fy2=(RelativeLayout) findViewById(R.id.rl_fy2);
		rl_fy2.setOnClickListener(this);
		rl_dm2=(RelativeLayout) findViewById(R.id.rl_dm2);
		rl_dm2.setOnClickListener(this);
		ll_map3=(LinearLayout) findViewById(R.id.ll_map3);
		ll_map3.setOnClickListener(this);
		
		rl_Wash_Car3=(RelativeLayout) findViewById(R.id.rl_Wash_Car3);
		rl_Wash_Car3.setOnClickListener(this);
		rl_dl3=(RelativeLayout) findViewById(R.id.rl_dl3);
		rl_dl3.setOnClickListener(this);
		rl_fy3=(RelativeLayout) findViewById(R.id.rl_fy3);
		rl_fy3.setOnClickListener(this);
		rl_dm3=(RelativeLayout) findViewById(R.id.rl_dm3);
		rl_dm3.setOnClickListener(this);
		
		ll_map=(LinearLayout) findViewById(R.id.ll_map);
		ll_map.setOnClickListener(this);
		ll_map2=(LinearLayout) findViewById(R.id.ll_map2);
		ll_map2.setOnClickListener(this);
		ll_map3=(LinearLayout) findViewById(R.id.ll_map3);
		ll_map3.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// One intent is prepared per click with the fixed "company" extra. Only the service-row
		// cases fill in "goodz" and "price" and start it; the other cases ignore it.
		Intent intent=new Intent(getApplicationContext(),PayDetailActivity.class);
		intent.putExtra("company", "新未来汽车中心");
		switch (v.getId()) {
		case R.id.ib_Back:
			finish();
			break;
		// Prices are strings that include the currency sign and differ per block. For example,
		// tapping rl_dl2 sends goodz "抛光打蜡" with price "￥258", while rl_dl sends "￥298" for the
		// same service.
		case R.id.rl_Wash_Car:
			intent.putExtra("goodz", "普洗（5座轿车）");
			intent.putExtra("price", "￥15");
			startActivity(intent);
			break;
		case R.id.rl_dl:
			intent.putExtra("goodz", "抛光打蜡");
			intent.putExtra("price", "￥298");
			startActivity(intent);
			break;
		case R.id.rl_fy:
			intent.putExtra("goodz", "全车封釉");
			intent.putExtra("price", "￥480");
			startActivity(intent);
			break;
		case R.id.rl_dm:
			intent.putExtra("goodz", "全车镀膜");
			intent.putExtra("price", "￥528");
			startActivity(intent);
			break;
		case R.id.rl_Wash_Car2:
			intent.putExtra("goodz", "普洗（5座轿车）");
			intent.putExtra("price", "￥19");
			startActivity(intent);
			break;
		case R.id.rl_dl2:
			intent.putExtra("goodz", "抛光打蜡");
			intent.putExtra("price", "￥258");
			startActivity(intent);
			break;
		case R.id.rl_fy2:
			intent.putExtra("goodz", "全车封釉");
			intent.putExtra("price", "￥438");
			startActivity(intent);
			break;
		case R.id.rl_dm2:
			intent.putExtra("goodz", "全车镀膜");
			intent.putExtra("price", "￥588");
			startActivity(intent);
			break;
		case R.id.rl_Wash_Car3:
			intent.putExtra("goodz", "普洗（5座轿车）");
			intent.putExtra("price", "￥18");
			startActivity(intent);
			break;
		case R.id.rl_dl3:
			intent.putExtra("goodz", "抛光打蜡");
			intent.putExtra("price", "￥218");
			startActivity(intent);
			break;
		case R.id.rl_fy3:
			intent.putExtra("goodz", "全车封釉");
			intent.putExtra("price", "￥468");
			startActivity(intent);
			break;
		case R.id.rl_dm3:
			intent.putExtra("goodz", "全车镀膜");
			intent.putExtra("price", "￥548");
			startActivity(intent);
			break;
		case R.id.ib_updateCarInfo:
			startActivity(new Intent(getApplicationContext(), MyCarDetailInfoActivity.class));
			break;
		case R.id.tv_explain:
			Log.d("tag", "测试");
			startActivity(new Intent(getApplicationContext(), SprayExplainActivity.class));
			break;
		// All three map rows open MapActivity with no extras, so the map screen is not told which
		// block was tapped.
		case R.id.ll_map:
			Intent intent1=new Intent(getApplicationContext(), MapActivity.class);
			startActivity(intent1);
			break;
		case R.id.ll_map2:
			Intent intent2=new Intent(getApplicationContext(), MapActivity.class);
			startActivity(intent2);
			break;
		case R.id.ll_map3:
			Intent intent3=new Intent(getApplicationContext(), MapActivity.class);
			startActivity(intent3);
			break;
		default:
			break;
		}
	}

}
