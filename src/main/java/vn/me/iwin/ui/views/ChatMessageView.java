/*
 * Chat bubble that shows all queued messages as one text, one per line. addMessage appends to the
 * list, rebuilds the text through TextFormatter.toSpannable and posts message 0 to
 * ChatMessageHandler five seconds later; removeOldestMessage drops the first entry.
 */
package vn.me.iwin.ui.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import vn.me.iwin.R;
import vn.me.iwin.util.TextFormatter;

public class ChatMessageView extends LinearLayout {
	private Context context;
	ArrayList messages;
	private Handler hideHandler;
	TextView messageText;
	
	public ChatMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.hideHandler = new ChatMessageHandler(this);
		this.context = context;
		LayoutInflater.from(this.context).inflate(R.layout.message_chat, this);
		this.messageText = ((TextView) findViewById(R.id.message_chat_msg));
		this.messages = new ArrayList();
	}

	final String joinMessages() {
		String text = "";
		for (Iterator iterator = messages.iterator(); iterator.hasNext();) {
			String msg = (String) iterator.next();
			text = text.concat(msg).concat("\n");
		}
		// Each message is followed by a newline and the final one is cut off, so a and b give "a,
		// newline, b", and an empty list gives an empty string.
		return text.length() > 0 ? text.substring(0, text.length() - 1) : text;
	}

	static void removeOldestMessage(ChatMessageView view) {
		// An empty list is left unchanged.
		if (view.messages.size() > 0) {
			view.messages.remove(0);
		}
	}

	public final void setMessageMaxWidth(int maxWidth) {
		messageText.setMaxWidth(maxWidth);
	}

	public final void addMessage(String message) {
		messages.add(message);
		String text = joinMessages();
		// The text is empty only when every queued message is empty, and in that case the view is
		// hidden.
		if (text.length() > 0) {
			messageText.setText(TextFormatter.toSpannable(text));
			setVisibility(View.VISIBLE);
			// Each call posts its own delayed message, so three adds queue three messages.
			hideHandler.sendEmptyMessageDelayed(0, 5000L);
		} else {
			setVisibility(View.GONE);
		}
	}
}
