// Stand-in for the EaseUI kit's custom chat row provider; the app supplies none, so it declares nothing.
package com.hyphenate.easeui.widget.chatrow;

public interface EaseCustomChatRowProvider {
}
