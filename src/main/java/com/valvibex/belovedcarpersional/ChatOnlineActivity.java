/*
 * Runs a simple text chat between the signed-in user and one fixed customer-service account, drawn
 * with a custom ListView. On create it registers or logs in the chat account on a background
 * thread, builds the views, creates the message listener and Handler, and then registers the
 * listener with the chat manager. Incoming text messages and stored history are turned into
 * Handler messages. The Handler stamps each one with the local time and appends it to the shared
 * list, marking it as either from the service or from the user. Sending appends the text locally
 * and sends it to the same fixed peer. onDestroy unregisters the listener and logs out.
 */
package com.valvibex.belovedcarpersional;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.valvibex.belovedcarpersional.adapter.ChatMsgViewAdapter;
import com.valvibex.belovedcarpersional.entity.ChatMsgEntity;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

public class ChatOnlineActivity extends Activity implements View.OnClickListener {
    /**
     * Handler code for a message shown as coming from customer service.
     */
    private static final int HANDLER_MESSAGE_REFRESH_LIST = 0;
    /**
     * Handler code for a message shown as sent by the user.
     */
    private static final int HANDLER_MESSAGE_REFRESH_MINE = 123;
    private static final String TAG = ChatOnlineActivity.class.getSimpleName();
    private ImageButton ib_Back;
    private EditText content;
    private Button send;
    private ListView listView;
    private List<ChatMsgEntity> list;
    private ChatMsgViewAdapter charAdapter;
    private EMMessageListener msgListener;
    private Handler handler;
    /**
     * Account name shared by the register thread, initView and getchathistory; each one reloads it
     * from "userInfo" preferences.
     */
    String name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_online);

        // register starts a background thread and returns at once, so initView and getnews run
        // while the account call is still in progress.
        register();
        initView();

        getnews();
        // Must come after getnews, which assigns msgListener; registering earlier would pass a
        // null listener.
        EMClient.getInstance().chatManager().addMessageListener(msgListener);
    }

    /**
     * 注册聊天账号，账号已存在时直接登录
     */
    private void register() {
        // createAccount is a blocking SDK call, so the whole register-then-login sequence runs on
        // its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SharedPreferences sp = getSharedPreferences("userInfo",
                            MODE_PRIVATE);
                    name = sp.getString("account", "");
                    Log.d("name", name);
                    String pwd = "123456";
                    // If the account is new, it is created and logged in, but that login's success
                    // callback does nothing, so history is not loaded on this path.
                    EMClient.getInstance().createAccount(name, pwd);
                    EMClient.getInstance().login(name, pwd, new EMCallBack() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onProgress(int progress, String status) {
                        }

                        @Override
                        public void onError(int code, String message) {
                            Log.d("main", "登陆聊天服务器失败！");
                        }
                    });
                    // Runs after createAccount returns, before the login result is known.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (!ChatOnlineActivity.this.isFinishing()) {
                                Toast.makeText(getApplicationContext(),
                                        "保存用户名", Toast.LENGTH_SHORT).show();
                            }
                        }

                    });
                } catch (final HyphenateException e) {
                    // The cases below are chosen by the SDK error code from createAccount.
                    int errorCode = e.getErrorCode();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (!ChatOnlineActivity.this.isFinishing()) {
                                if (e.getErrorCode() == EMError.NETWORK_ERROR) {
                                    Toast.makeText(getApplicationContext(),
                                            "网络错误", Toast.LENGTH_SHORT)
                                            .show();
                                } else if (errorCode == EMError.USER_ALREADY_EXIST) {
                                    String name = ChatOnlineActivity.this.name;
                                    String pwd = "123456";
                                    EMClient.getInstance().login(name, pwd,
                                            new EMCallBack() {
                                                @Override
                                                public void onSuccess() {
                                                    runOnUiThread(new Runnable() {
                                                        public void run() {
                                                            EMClient.getInstance()
                                                                    .groupManager()
                                                                    .loadAllGroups();
                                                            EMClient.getInstance()
                                                                    .chatManager()
                                                                    .loadAllConversations();
                                                            Log.d("name",
                                                                    ChatOnlineActivity.this.name
                                                                            + "登陆聊天服务器成功！");
                                                            // Called on the UI thread after groups and
                                                            // conversations have been loaded, so the stored
                                                            // conversation can be read.
                                                            getchathistory();

                                                        }
                                                    });

                                                }

                                                @Override
                                                public void onProgress(
                                                        int progress,
                                                        String status) {

                                                }

                                                @Override
                                                public void onError(int code,
                                                                    String message) {
                                                    Log.d("main", "登陆聊天服务器失败！");

                                                }

                                            });

                                } else if (errorCode == EMError.USER_AUTHENTICATION_FAILED) {
                                    Toast.makeText(getApplicationContext(),
                                            "USER_AUTHENTICATION_FAILED", Toast.LENGTH_SHORT)
                                            .show();
                                } else if (errorCode == EMError.USER_ILLEGAL_ARGUMENT) {
                                    Toast.makeText(getApplicationContext(),
                                            "USER_ILLEGAL_ARGUMENT", Toast.LENGTH_SHORT)
                                            .show();
                                } else {
                                    Toast.makeText(
                                            getApplicationContext(),
                                            "错误原因" + e.getMessage(),
                                            Toast.LENGTH_SHORT).show();
                                }

                            }
                        }
                    });
                }

            }
        }).start();
    }

    /**
     * 加载与客服的聊天记录
     */
    private void getchathistory() {

        // Reads the stored conversation with the fixed service account and replays each message
        // through the Handler, so it must run after handler is assigned in getnews.
        runOnUiThread(new Runnable() {
            public void run() {
                SharedPreferences sp = getSharedPreferences("userInfo",
                        MODE_PRIVATE);
                name = sp.getString("account", "");
                if (name != null && !name.equals("")) {
                    Log.d("name",name+"------   ");
                    // If no conversation is stored yet, nothing is replayed.
                    if (EMClient.getInstance().chatManager().getConversation("10000000000") != null) {
                        EMConversation conversation = EMClient.getInstance().chatManager().getConversation("10000000000");
                        List<EMMessage> messages = conversation.getAllMessages();
                        String xiaoxigetFrom = null, xiaoxigetto = null, xiaoxi = null;
                        for (int i = 0; i < messages.size(); i++) {
                            xiaoxigetFrom = messages.get(i).getFrom();
                            xiaoxigetto = messages.get(i).getTo();
                            // Keeps the body's toString() from index 5 up to the last character
                            // but one. For example, a 12-character string keeps indices 5 to 10,
                            // which is six characters; this needs a body string at least six
                            // characters long.
                            xiaoxi = messages.get(i).getBody().toString().substring(5, messages.get(i).getBody().toString().length() - 1);
                            // Direction comes from the sender: messages from the service account
                            // go on the service side, and everything else is shown as the user's.
                            if (xiaoxigetFrom.equals("10000000000")) {
                                Message msg = Message.obtain();
                                msg.obj = xiaoxi;
                                msg.what = HANDLER_MESSAGE_REFRESH_LIST;
                                handler.sendMessage(msg);
                            } else {
                                Message msg = Message.obtain();
                                msg.obj = xiaoxi;
                                msg.what = HANDLER_MESSAGE_REFRESH_MINE;
                                handler.sendMessage(msg);
                            }
                            Log.d("xiaoxigetFrom", xiaoxigetFrom + "-------");
                            Log.d("xiaoxigetto", xiaoxigetto + "-------");
                            Log.d("xiaoxi", xiaoxi + "-------");
                            Log.d("messages", messages.get(i).toString() + "------");

                        }

                    }
                    Log.d("huihua", EMClient.getInstance().chatManager().getConversation("10000000000") + "--------");
                }

            }
        });
    }

    /**
     * 监听客服发来的新消息
     */
    @SuppressLint("HandlerLeak")
    private void getnews() {
        // getnews is called from onCreate on the main thread, where runOnUiThread runs the
        // Runnable at once, so msgListener is set before the code that follows.
        runOnUiThread(new Runnable() {
            public void run() {
                msgListener = new EMMessageListener() {
                    @Override
                    public void onMessageReceived(List<EMMessage> messages) {
                        Log.v("demo_b", "收到客服的消息。................message.......");
                        for (EMMessage message : messages) {
                            // Only text bodies are shown; images, voice and other types are
                            // skipped.
                            if (!(message.getBody() instanceof EMTextMessageBody)) {
                                continue;
                            }
                            EMTextMessageBody txtBody = (EMTextMessageBody) message
                                    .getBody();
                            String msgText = txtBody.getMessage();

                            Log.v("demo_b", "收到客服的消息。................message.......");
                            Message msg = Message.obtain();
                            msg.obj = msgText;
                            msg.what = HANDLER_MESSAGE_REFRESH_LIST;
                            // SDK callbacks may arrive off the main thread, so list and view
                            // updates go through the main-thread Handler.
                            handler.sendMessage(msg);

                        }
                    }

                    @Override
                    public void onCmdMessageReceived(List<EMMessage> messages) {
                    }

                    @Override
                    public void onMessageReadAckReceived(List<EMMessage> messages) {
                    }

                    @Override
                    public void onMessageDeliveryAckReceived(List<EMMessage> message) {
                    }

                    @Override
                    public void onMessageChanged(EMMessage message,
                                                 Object change) {
                    }

                };


            }
        });
        // Created on the main thread inside onCreate, so it delivers to the main looper; it must
        // exist before any listener callback or history replay posts to it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // 客服发来的消息
                    case HANDLER_MESSAGE_REFRESH_LIST: {
                        String name = "客服";

                        Time time = new Time();
                        time.setToNow();
                        int hour = time.hour;
                        int minute = time.minute;
                        int second = time.second;
                        // The fields are not zero-padded, so 9:05:03 is shown as "9:5:3".
                        String date = hour + ":" + minute + ":" + second;
                        String msgText = (String) msg.obj;
                        // Service messages use list_say_me_item, and the user's own messages use
                        // list_say_he_item.
                        int RId = R.layout.list_say_me_item;
                        ChatMsgEntity newMessage = new ChatMsgEntity(name, date, msgText, RId);
                        Log.v("demo_b", "收到客服的消息。................message......." + newMessage.toString());

                        list.add(newMessage);
                        // A new adapter is built over the same list for every message, which
                        // redraws the whole list.
                        charAdapter = new ChatMsgViewAdapter(ChatOnlineActivity.this, list);
                        listView.setAdapter(charAdapter);
                        charAdapter.notifyDataSetChanged();
                    }
                    break;
                    // 自己发出的消息
                    case HANDLER_MESSAGE_REFRESH_MINE: {
                        String name = "我";

                        Time time = new Time();
                        time.setToNow();
                        int hour = time.hour;
                        int minute = time.minute;
                        int second = time.second;
                        String date = hour + ":" + minute + ":" + second;
                        String msgText = (String) msg.obj;
                        int RId = R.layout.list_say_he_item;
                        ChatMsgEntity newMessage = new ChatMsgEntity(name, date, msgText, RId);
                        Log.v("demo_b", "收到客服的消息。................message......." + newMessage.toString());

                        list.add(newMessage);
                        charAdapter = new ChatMsgViewAdapter(ChatOnlineActivity.this, list);
                        listView.setAdapter(charAdapter);
                        charAdapter.notifyDataSetChanged();
                    }
                    break;

                }
            }
        };
    }




    private void initView() {

        ib_Back = (ImageButton) findViewById(R.id.ib_Back);
        content = (EditText) findViewById(R.id.MessageText);
        send = (Button) findViewById(R.id.MessageButton);
        listView = (ListView) findViewById(R.id.list);
        // Holds every displayed row; only ever appended to, by the Handler and onClick.
        list = new ArrayList<ChatMsgEntity>();

        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The send button is enabled only while the input has at least one character.
                if (content.length() < 1) {
                    send.setEnabled(false);
                } else {
                    send.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        SharedPreferences sp = getSharedPreferences("userInfo",
                MODE_PRIVATE);
        name = sp.getString("account", "");
        // With no saved account, the user is sent to the login screen and this screen closes; the
        // listener setup in onCreate still runs before the screen is gone.
        if (name == null || name.equals("")) {
            Toast.makeText(getApplicationContext(),
                    "你还没有登录，请先登录", Toast.LENGTH_SHORT)
                    .show();

            Intent intent = new Intent(getApplicationContext(),
                    LoginActivity.class);
            startActivity(intent);
            finish();

        }
        ib_Back.setOnClickListener(this);
        send.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.MessageButton:
                String name = "我";

                Time time = new Time();
                time.setToNow();
                int hour = time.hour;
                int minute = time.minute;
                int second = time.second;
                String date = hour + ":" + minute + ":" + second;
                try {
                    // Empty input only shows a toast; nothing is sent or added.
                    if (!content.getText().toString().equals("")
                            && content.getText() != null) {
                        String msgText = content.getText().toString();
                        // Uses the same row layout that the Handler uses for the user's own
                        // messages.
                        int RId = R.layout.list_say_he_item;
                        ChatMsgEntity newMessage = new ChatMsgEntity(name, date,
                                msgText, RId);
                        list.add(newMessage);
                        charAdapter = new ChatMsgViewAdapter(this, list);
                        listView.setAdapter(charAdapter);
                        // Sends the text to the fixed service account, the same id that
                        // getchathistory reads; the local row is added whether or not sending
                        // succeeds.
                        EMMessage message = EMMessage.createTxtSendMessage(msgText, "10000000000");
                        EMClient.getInstance().chatManager().sendMessage(message);

                        // Clearing the text fires onTextChanged, which disables the send button
                        // again.
                        content.setText("");
                    } else {
                        Toast.makeText(this, "不能输入空值", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(this, "不能输入空值", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ib_Back:
                finish();
                break;

        }

    }
    @Override
    public void onDestroy() {
        Log.v(TAG, "onDestroy");
        // Unregisters the listener first so that no callback posts to the Handler after the screen
        // is gone.
        EMClient.getInstance().chatManager().removeMessageListener(msgListener);
        // Logs out of the chat server whenever the screen is destroyed, so the next visit
        // registers or logs in again.
        logoutChat();
        super.onDestroy();
    }

    /**
     * 退出聊天服务器
     */
    private void logoutChat() {
        runOnUiThread(new Runnable() {
            public void run() {
                EMClient.getInstance().logout(true, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        Log.d("Destroy", "Destroy--------");
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                });

            }
        });
    }

    // 刷新消息列表
    public void refresh() {

        // Does nothing until the first message has created an adapter.
        if (charAdapter != null) {
            charAdapter.refresh();
            Log.d("demo_b", "发了消息过去。。。");
        }

    }

    protected void setMessageReceiveCallback() {
        // Creates the callback only once; on success it refreshes the adapter.
        if (messageReceiveCallback == null) {
            messageReceiveCallback = new EMCallBack() {

                @Override
                public void onSuccess() {
                    refresh();

                }

                @Override
                public void onProgress(int progress, String status) {
                }

                @Override
                public void onError(int code, String error) {
                }

            };

        }

    }

    protected EMCallBack messageReceiveCallback;
    protected EMMessage message;
}
