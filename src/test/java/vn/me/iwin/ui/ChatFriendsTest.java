package vn.me.iwin.ui;

import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.widget.GridView;

import java.io.DataInputStream;

import org.junit.Test;

import vn.me.iwin.R;
import vn.me.iwin.model.SaveSlot;
import vn.me.iwin.standin.Account;
import vn.me.iwin.standin.Client;
import vn.me.iwin.standin.Out;

public class ChatFriendsTest extends StandInJobs {
	@Test
	public void chatsWithAFriendBothWays() throws Exception {
		Account me = server.addAccount("hoa4", "pw", 10);
		Account lan = server.addAccount("lan4", "pw", 20);
		me.friends.add(lan);
		// The seat gives a client whose incoming frames can be read and which can send command 5
		// itself.
		Client seat = server.seat("lan4");
		DashBoardActivity dashboard = logIn("hoa4", "pw");
		dashboard.onFriendsClicked(null);
		FriendListActivity friends = next(dashboard, FriendListActivity.class);
		waitFor("the friend list", () -> friends.getListAdapter() != null && friends.getListAdapter().getCount() == 1);
		friends.friendList.performItemClick(null, 0, 0);
		ChatFriendsActivity chat = next(friends, ChatFriendsActivity.class);

		type(chat, R.id.chat_friends_message, "hello");
		chat.findViewById(R.id.chat_friends_btn_send).performClick();
		waitFor("the message at lan4", () -> seat.last(5) != null);
		DataInputStream in = seat.last(5).input();
		assertEquals(me.id, in.readInt());
		assertEquals("hoa4", in.readUTF());
		assertEquals("hello", in.readUTF());
		// Sending clears the input field.
		assertEquals("", chat.messageInput.getText().toString());

		((GridView) chat.findViewById(R.id.chat_friends_emoticons)).performItemClick(null, 1, 0);
		String smiley = chat.emoticonAdapter.getAvatarName(1);
		assertEquals(smiley, chat.messageInput.getText().toString());
		chat.messageInput.onEditorAction(EditorInfo.IME_ACTION_SEND);
		// last(5) gives only the newest frame, so the wait counts command 5 frames until there are
		// two.
		waitFor("the smiley at lan4", () -> seat.sent.stream().filter(f -> f.command == 5).count() == 2);
		in = seat.last(5).input();
		// Skips the id and the name to reach the text.
		in.readInt();
		in.readUTF();
		assertEquals(smiley, in.readUTF());

		seat.command(5, new Out().i(me.id).u("hi back"));
		// Two sent messages plus one received make three entries, and item 0 shows that sent ones
		// are listed too.
		waitFor("the reply", () -> chat.messageAdapter.getCount() == 3);
		SaveSlot reply = (SaveSlot) chat.messageAdapter.getItem(2);
		assertEquals("lan4", reply.name);
		assertEquals("hi back", reply.description);
		assertEquals("hello", ((SaveSlot) chat.messageAdapter.getItem(0)).description);
	}
}
