// Stand-in for the EaseUI kit's chat fragment: the conversation with the "userId" argument as a plain list
// of "nick: text" rows, an input box and a send button that sends through EMClient.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.valvibex.belovedcarpersional.R;

import java.util.ArrayList;
import java.util.List;

public class EaseChatFragment extends Fragment implements EMMessageListener {
	protected String toChatUsername;
	private EaseChatFragmentListener chatFragmentListener;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private final List<String> rows = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private EditText input;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ease_fragment_chat, container, false);
		toChatUsername = getArguments() == null ? null : getArguments().getString("userId");
		ListView list = (ListView) view.findViewById(R.id.message_list);
		input = (EditText) view.findViewById(R.id.et_sendmessage);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (chatFragmentListener != null) {
					chatFragmentListener.onMessageBubbleClick(messages.get(position));
				}
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				if (chatFragmentListener != null) {
					chatFragmentListener.onMessageBubbleLongClick(messages.get(position));
				}
				return true;
			}
		});
		view.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString();
				if (text.trim().length() == 0) {
					return;
				}
				EMMessage message = EMMessage.createTxtSendMessage(text, toChatUsername);
				if (chatFragmentListener != null) {
					chatFragmentListener.onSetMessageAttributes(message);
				}
				EMClient.getInstance().chatManager().sendMessage(message);
				input.setText("");
				refresh();
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		EMClient.getInstance().chatManager().addMessageListener(this);
		refresh();
	}

	@Override
	public void onPause() {
		EMClient.getInstance().chatManager().removeMessageListener(this);
		super.onPause();
	}

	public void setChatFragmentListener(EaseChatFragmentListener listener) {
		chatFragmentListener = listener;
	}

	public void onBackPressed() {
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	private void refresh() {
		messages.clear();
		rows.clear();
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
		if (conversation != null) {
			EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
			for (EMMessage m : conversation.getAllMessages()) {
				EaseUser user = provider == null ? null : provider.getUser(m.getFrom());
				String name = user == null ? m.getFrom() : user.getNick();
				messages.add(m);
				rows.add(name + ": " + ((EMTextMessageBody) m.getBody()).getMessage());
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onMessageReceived(List<EMMessage> received) {
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refresh();
				}
			});
		}
	}

	@Override
	public void onCmdMessageReceived(List<EMMessage> received) {
	}

	@Override
	public void onMessageReadAckReceived(List<EMMessage> received) {
	}

	@Override
	public void onMessageDeliveryAckReceived(List<EMMessage> received) {
	}

	@Override
	public void onMessageChanged(EMMessage message, Object change) {
	}

	/**
	 * This stub calls only onSetMessageAttributes, onMessageBubbleClick and
	 * onMessageBubbleLongClick; the EaseUI fragment also calls the other callbacks, from its title
	 * bar, avatars, extend menu and row setup.
	 */
	public interface EaseChatFragmentListener {
		void onSetMessageAttributes(EMMessage message);

		void onEnterToChatDetails();

		void onAvatarClick(String username);

		boolean onMessageBubbleClick(EMMessage message);

		void onMessageBubbleLongClick(EMMessage message);

		boolean onExtendMenuItemClick(int itemId, View view);

		EaseCustomChatRowProvider onSetCustomChatRowProvider();
	}
}
