/*
 * Collects a text comment and a rating choice and submits them through NetWorkModel using the
 * stored account and password. A radio-group listener records that some rating was picked. The
 * publish handler then requires a trimmed comment of at least five characters plus that flag
 * before it starts the submit thread, and it closes the screen when the model reports success.
 */
package com.valvibex.belovedcarpersional;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valvibex.belovedcarpersional.utiles.NetWorkModel;
import com.valvibex.belovedcarpersional.utiles.UserUtils;

/**
 * 发表评论
 *
 */
public class CommentActivity extends Activity {
    private ImageButton mButtonBack;
    private TextView mTextViewPublish;
    private EditText mEditTextComment;
    private RadioGroup mRadioGroup;
    private Context context;
    private String account,password;
    /**
     * Set once any radio button is picked and never cleared; it is the only rating check that
     * publish performs.
     */
    private boolean isChecked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        initView();
    }

    private void initView() {
        context = this;
        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup_comment);
        mButtonBack = (ImageButton) findViewById(R.id.ib_Back);
        mTextViewPublish = (TextView) findViewById(R.id.tv_comment_publish);
        mEditTextComment = (EditText) findViewById(R.id.et_comment);
        mButtonBack.setOnClickListener(onClickListener);
        mTextViewPublish.setOnClickListener(onClickListener);
        mRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
        account = UserUtils.getAccount(context);
        password = UserUtils.getPsw(context);
    }


    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            isChecked = true;
            Log.d("dbg", "checkId=" + checkedId);
            // checkedId is the checked button's view id, so a toast appears only when that id
            // equals 1, 2 or 3, while the flag above is set for any id.
            if (checkedId == 1) {
                Toast.makeText(context, "差评", Toast.LENGTH_SHORT).show();
            } else if (checkedId == 2) {
                Toast.makeText(context, "一般", Toast.LENGTH_SHORT).show();
            } else if (checkedId == 3) {
                Toast.makeText(context, "好", Toast.LENGTH_SHORT).show();
            }
        }
    };
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ib_Back:
                    finish();
                    break;
                case R.id.tv_comment_publish:
                    String comment = mEditTextComment.getText().toString().trim();
                    // Trimming first means leading and trailing spaces do not count; for example,
                    // "  good  " trims to 4 characters and is rejected.
                    if (comment.length() < 5) {
                        Toast.makeText(context, "评论不能少于5个字", Toast.LENGTH_SHORT).show();
                    } else if (!isChecked) {
                        Toast.makeText(context, "请选择评价图片", Toast.LENGTH_SHORT).show();
                    } else {
                        NetWorkModel netWorkModel = new NetWorkModel(context);
                        // CommitInfoThread is an inner class of NetWorkModel, so it has to be
                        // created through the netWorkModel instance as its enclosing object.
                        NetWorkModel.CommitInfoThread commitInfoThread = netWorkModel.new CommitInfoThread(
                                "Test", "发布评论失败", "发布评论成功", NetWorkModel.TYPE_Comment);
                        netWorkModel.commitInfo(commitInfoThread, account, password);
                        // The listener is registered after commitInfo is called; onSuccess shows
                        // the returned string and closes the screen, while onFailure only shows
                        // the reason, leaving the screen open so the user can retry.
                        netWorkModel.setOnNetWorkModel(new NetWorkModel.onNetWorkModel() {
                            @Override
                            public void onSuccess(Object info, int type) {
                                String jsonStr = (String) info;
                                Toast.makeText(context, jsonStr, Toast.LENGTH_SHORT).show();
                                finish();
                            }

                            @Override
                            public void onFailure(String reason, int type) {
                                Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    break;
            }
        }
    };
}
