/*
 * Hosts a one-to-one chat screen built on the Hyphenate EaseUI chat fragment for the signed-in
 * account. On create it reads the saved account from the "userInfo" preferences and asks
 * NetWorkModel for the user's avatar. When the avatar result arrives it installs an EaseUI profile
 * provider, logs in to the chat server and attaches an EaseChatFragment aimed at the peer named by
 * the "toChat" intent extra. Login failures close the screen. The fragment's callbacks go to a
 * listener that mostly just logs events. A new intent for a different peer restarts the screen,
 * while one for the same peer is passed through.
 */
package com.valvibex.belovedcarpersional;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.valvibex.belovedcarpersional.utiles.NetWorkModel;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天界面
 *
 */

public class ChatActivity extends EaseBaseActivity {
    /**
     * Static handle to the activity; this class only ever clears it, in onDestroy.
     */
    public static ChatActivity activityInstance;
    private EaseChatFragment chatFragment;
    /**
     * Peer account id taken from the "toChat" extra; it is passed to the fragment as "userId" and
     * compared in onNewIntent.
     */
    String toChatUsername;
    /**
     * 当前账号
     */
    private String userName;
    private SharedPreferences sp;
    private String passWord;
    private NetWorkModel netWorkModel;
    private NetWorkModel.GetJsonInfoThread thread_head;
    private EaseUI easeUI;
    /**
     * Fixed chat-server password, shared by every account, used for the login below instead of the
     * stored app password.
     */
    private String chatPassword;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);


        Toast.makeText(this,"此模块正在开发中，敬请期待",Toast.LENGTH_SHORT).show();
        // finish() only asks for the activity to close, so the lines after it still run and the
        // avatar request is still started.
        finish();
        context=this;
        // Same "userInfo" store that ChatOnlineActivity reads; an empty string is the default when
        // no account or password is saved.
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        userName = sp.getString("account", "");
        passWord = sp.getString("psw", "");
        chatPassword = "123456";
        easeUI = EaseUI.getInstance();
        netWorkModel = new NetWorkModel(context);
        // Builds the avatar request thread, then sends it with the stored account and password;
        // the result comes back through the onNetWorkModel listener registered next.
        thread_head = netWorkModel.new GetJsonInfoThread("GetHeadPhoto", "加载头像失败",
                "GetHeadPhoto", NetWorkModel.TYPE_HeadPhoto, "GetHeadPhoto");
        netWorkModel.getInfo(thread_head, userName, passWord, "2");
        netWorkModel.setOnNetWorkModel(new NetWorkModel.onNetWorkModel() {
            @Override
            public void onSuccess(Object result_info, int tag) {
                // Stops here if the activity is already closing, so no provider, login or fragment
                // is set up for a closed screen.
                if (isFinishing()) {
                    return;
                }
                // The avatar result is expected to be a String; when it is null the provider is
                // left as it was, but login still goes ahead.
                final String avatarImg = ((String) result_info);
                if (avatarImg!=null) {
                    // Installs a global EaseUI provider; EaseUI asks it for a name and avatar each
                    // time it draws a user.
                    easeUI.setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
                        @Override
                        public EaseUser getUser(String username) {
                            EaseUser user = null;
                            // Only the signed-in account gets the fetched avatar; two fixed ids
                            // get nicknames only, and any other id returns null.
                            if (username.equals(userName)) {
                                user = new EaseUser(userName);
                                user.setNick("傻逼");
                                user.setAvatar(avatarImg);
                            } else if (username.equals("admin1")) {
                                user = new EaseUser("admin1");
                                user.setNick("哈哈");
                            }else if (username.equals("client")){
                                user = new EaseUser("client");
                                user.setNick("客服");
                            }
                            return user;
                        }
                    });
                }
                // Logs in with the saved account name; the callbacks below may run off the main
                // thread.
                EMClient.getInstance().login(userName, chatPassword, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        // 因为是在子线程里，所以需要放到主线程去执行
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Loads groups and conversations into memory so that the fragment
                                // can show stored history once login succeeds.
                                EMClient.getInstance().groupManager().loadAllGroups();
                                EMClient.getInstance().chatManager().loadAllConversations();
                                Log.d("demo_a", "登陆聊天服务器成功！");
                            }
                        });
                    }

                    @Override
                    public void onProgress(int arg0, String arg1) {
                    }

                    @Override
                    public void onError(final int code, final String message) {
                        // An unknown user gets an account created with the shared password, but
                        // the screen still reports failure and closes, so the next visit is the
                        // one that logs in.
                        if (code == EMError.USER_NOT_FOUND) {
                            try {
                                EMClient.getInstance().createAccount(userName, "123456");
                            } catch (HyphenateException e) {
                                e.printStackTrace();
                            }

                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ChatActivity.this, "登陆聊天服务器失败,请稍后再试", Toast.LENGTH_SHORT).show();
                                Log.d("demo_a", "登陆聊天服务器失败:" + message + "  code:" + code);
                                finish();
                            }
                        });
                    }

                });
                // The fragment is created right after the login call starts, without waiting for
                // login to finish.
                toChatUsername = getIntent().getStringExtra("toChat");
                chatFragment = new EaseChatFragment();
                Bundle bundle = new Bundle();

                bundle.putString("userId", toChatUsername);
                chatFragment.setArguments(bundle);
                chatFragment.setChatFragmentListener(easeChatFragmentListener);
                // Adds the fragment into R.id.container; it receives the peer id through the
                // "userId" argument.
                getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
            }

            @Override
            public void onFailure(String msg, int tag) {
                // Only shows a message; no fragment is attached when the avatar request fails.
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityInstance = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // enter to another chat room
        String username = intent.getStringExtra("toChat");
        // The same peer keeps the current screen; a different peer closes this one and opens a
        // fresh one with the new intent.
        if (toChatUsername.equals(username))
            super.onNewIntent(intent);
        else {
            finish();
            startActivity(intent);
        }

    }

    @Override
    public void onBackPressed() {
        // Back presses go to the fragment.
        chatFragment.onBackPressed();
    }

    public String getToChatUsername() {
            return toChatUsername;

    }
    /**
     * Fragment callbacks; apart from logging, they all leave the fragment's default behaviour in
     * place.
     */
    private EaseChatFragment.EaseChatFragmentListener easeChatFragmentListener = new EaseChatFragment.EaseChatFragmentListener() {

        @Override
        public void onSetMessageAttributes(EMMessage message) {
            Log.i("demo_a", "onSetMessageAttributes");
            try {
                // Reads the "weichat" JSON attribute and logs its "visitor.qq" value; SDK and JSON
                // errors are only printed, so sending goes on as normal.
                JSONObject weichat = message.getJSONObjectAttribute("weichat");
                Log.i("demo_a", "object=" + weichat);
                try {
                    JSONObject object = weichat.getJSONObject("visitor");
                    Log.i("demo_a", "object=" + object.getString("qq"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (HyphenateException e) {
                Log.i("demo_a", "onSetMessageAttributes");
                e.printStackTrace();
            }
        }

        @Override
        public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
            // Returning null means the fragment only uses its built-in chat rows.
            return null;
        }

        @Override
        public void onMessageBubbleLongClick(EMMessage message) {
            Log.i("demo_a", "onMessageBubbleLongClick");
        }

        @Override
        public boolean onMessageBubbleClick(EMMessage message) {
            Log.i("demo_a", "onMessageBubbleClick");
            // Returning false tells the fragment that the click was not handled here.
            return false;
        }

        @Override
        public boolean onExtendMenuItemClick(int itemId, View view) {
            Log.i("demo_a", "onExtendMenuItemClick");
            return false;
        }

        @Override
        public void onEnterToChatDetails() {

        }

        @Override
        public void onAvatarClick(String username) {
            Log.i("demo_a", "onAvatarClick");
        }
    };
}
