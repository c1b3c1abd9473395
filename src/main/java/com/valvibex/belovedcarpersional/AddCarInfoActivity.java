/*
 * Collects a car's type, city, plate number and last six frame-number characters, checks them,
 * then submits through NetWorkModel's CommitInfoThread. initData creates the model, the thread and
 * the result listener, so it must run before the query button can submit. On success the listener
 * builds a MyCarInfos.MyCarInfo from the current field text, returns it under "carInfo" with
 * RESULT_OK, and finishes. The city field opens SelectCitiesDialogActivity for a result and writes
 * the returned "address" into itself.
 */
package com.valvibex.belovedcarpersional;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.valvibex.belovedcarpersional.entity.MyCarInfos;
import com.valvibex.belovedcarpersional.utiles.InputLowerToUpper;
import com.valvibex.belovedcarpersional.utiles.NetWorkModel;

import java.util.Locale;

/**
 * 添加车辆信息界面
 */

public class AddCarInfoActivity extends MyBaseActivity implements View.OnClickListener {

    private ImageButton ib_Menu;
    private EditText et_carname,et_car_No,et_car_Num;
    private EditText et_city;
    private Button btn_query;
    /**
     * Used only to recognise the city picker's result in onActivityResult.
     */
    private static int REQUEST_CODE = 1001;
    private NetWorkModel netWorkModel;
    private NetWorkModel.CommitInfoThread thread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_add_car_info );
        initView();
        initData();
    }

    private void initData() {
        netWorkModel = new NetWorkModel( context );
        // One thread object is built here, and every submit passes this same object to commitInfo.
        thread = netWorkModel.new CommitInfoThread("Test","添加车辆失败","添加车辆成功",
                NetWorkModel.TYPE_AddMyCar);

        // The listener is registered once and reads the EditTexts when the response arrives, not
        // when the request was sent.
        netWorkModel.setOnNetWorkModel( new NetWorkModel.onNetWorkModel() {
            @Override
            public void onSuccess(Object info, int type) {
                Toast.makeText( context,String.valueOf( info ),Toast.LENGTH_SHORT ).show();
                Intent intent = new Intent() ;
                MyCarInfos.MyCarInfo carInfo = new MyCarInfos.MyCarInfo();
                carInfo.setCarName( et_carname.getText().toString().trim() );
                // InputLowerToUpper only changes how the plate is displayed, so the stored text
                // may still be lower case; upper-casing here makes the returned plate match what
                // the user saw.
                carInfo.setCarLicense( et_car_No.getText().toString().trim().toUpperCase(Locale.CHINA) );
                intent.putExtra( "carInfo",carInfo );
                setResult( RESULT_OK,intent ) ;
                finish() ;
            }

            @Override
            public void onFailure(String reason, int type) {
                Toast.makeText( context,reason,Toast.LENGTH_SHORT ).show();
            }
        } );

    }

    private void initView() {
        ib_Menu = (ImageButton) findViewById(R.id.ib_Menu);
        ib_Menu.setVisibility(View.GONE);

        // A single span of 13 dip (the true flag means dip) is shared by all four hints, so every
        // hint draws at 13dp whatever the field's own text size is.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan( 13,true );
        et_carname = (EditText) findViewById(R.id.et_carname);
        SpannableString ss = new SpannableString( "请输入车辆类别" );
        ss.setSpan( ass,0,ss.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
        et_carname.setHint( ss );

        et_city = (EditText) findViewById( R.id.et_city );
        SpannableString ss3 = new SpannableString( "请选择城市" );
        ss3.setSpan( ass,0,ss3.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
        et_city.setHint( ss3 );
        et_city.setOnClickListener( this );

        et_car_No = (EditText) findViewById(R.id.et_car_No);
        SpannableString ss1 = new SpannableString( "请输入车牌号" );
        ss1.setSpan( ass,0,ss1.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
        et_car_No.setHint( ss1 );

        et_car_No.setTransformationMethod( new InputLowerToUpper() );

        et_car_Num = (EditText) findViewById(R.id.et_car_Num);
        SpannableString ss2 = new SpannableString( "请输入车架号后6位" );
        ss2.setSpan( ass,0,ss2.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
        et_car_Num.setHint( ss2 );

        btn_query = (Button) findViewById(R.id.btn_query);
        btn_query.setOnClickListener( this );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_city:
                Intent intent = new Intent( getApplicationContext(),SelectCitiesDialogActivity.class );
                // "四川" is handed to the picker as its starting address.
                intent.putExtra( "address","四川"  );
                intent.putExtra( "activityType",0 );//进入 SelectCitiesDialogActivity的类型
                startActivityForResult( intent, REQUEST_CODE );
                break;
            case R.id.btn_query:
                // The checks run in order, and only the first failing one shows a toast; nothing
                // is sent unless all pass. For example, a plate "川A123" is not empty but has 5
                // characters, so the user sees "车牌号不足7位". The length checks use the untrimmed
                // text, so spaces count toward the minimum.
                if (et_city.getText().toString().trim().isEmpty()) {
                    Toast.makeText( getApplicationContext(), "请选择城市", Toast.LENGTH_SHORT ).show();
                } else if (et_car_No.getText().toString().trim().isEmpty()) {
                    Toast.makeText( getApplicationContext(), "请输入车牌号", Toast.LENGTH_SHORT ).show();
                } else if (et_car_No.getText().length()<7 && !et_car_No.getText().toString().trim().isEmpty()) {
                    Toast.makeText( getApplicationContext(), "车牌号不足7位", Toast.LENGTH_SHORT ).show();
                } else if (et_car_Num.getText().toString().trim().isEmpty()) {
                    Toast.makeText( getApplicationContext(), "请输入车架号后6位", Toast.LENGTH_SHORT ).show();
                } else if (et_car_Num.getText().length()<6 && !et_car_Num.getText().toString().trim().isEmpty()) {
                    Toast.makeText( getApplicationContext(), "车架号不足6位", Toast.LENGTH_SHORT ).show();
                } else {
                    // Only the account and password inherited from MyBaseActivity are passed here;
                    // the car fields are read later, in onSuccess.
                    netWorkModel.commitInfo( thread,account,password );
                }
                break;
        }
    }

    @Override
    protected void  onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data );
        // The field is updated only for this request code with RESULT_OK; a cancelled picker
        // leaves the current text unchanged.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            et_city.setText( data.getStringExtra( "address" ) );
        }
    }

}
