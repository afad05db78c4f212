package vn.me.iwin.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import java.util.ArrayList;

import vn.me.iwin.R;
import vn.me.iwin.app.Repository;
import vn.me.iwin.app.Session;
import vn.me.iwin.model.SaveSlot;
import vn.me.iwin.net.GameClient;
import vn.me.iwin.policy.IWinListActivity;

// bat su kien nhan danh sach tin nhan
public class ChatFriendsActivity extends IWinListActivity {
	/**
	 * Taken from the "extra_id" extra and sent as the recipient of every outgoing message.
	 */
	int friendId;
	String friendName;
	Button sendButton;
	EditText messageInput;
	AvatarGridAdapter emoticonAdapter;
	private GridView emoticonGrid;
	MessageAdapter messageAdapter;
	private ArrayList messages;
	private Handler handler = new ChatMessageHandler(this);

	// hien thi het danh sach tin nhan
	private void initAdapter(ArrayList msgs) {
		// The adapter is built only once. Later calls keep the first list and ignore the one
		// passed in.
		if (messageAdapter == null) {
			messageAdapter = new MessageAdapter(this, msgs);
			setListAdapter(messageAdapter);
		}
	}

	/**
	 * Static entry point for other classes. Like initAdapter, only the first call has an effect.
	 */
	static void showMessages(ChatFriendsActivity activity, ArrayList msgs) {
		activity.initAdapter(msgs);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		boolean valid = true;
		// kiem tra tham so
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			valid = false;
		} else {
			// A missing "extra_id" reads as 0. Only the name is checked before the screen stays
			// open.
			friendId = extras.getInt("extra_id");
			friendName = extras.getString("extra_name");
			// Messages are stored per friend name, and onSendClicked adds to the same key.
			messages = Repository.fetchItems(friendName);
			valid = friendName != null;
		}
		if (!valid) {
			finish();
			return;
		}
		// khoi tao cac thanh phan lien quan
		setContentView(R.layout.chat_friends);
		showMessage(friendName);
		sendButton = (Button) findViewById(R.id.chat_friends_btn_send);
		messageInput = (EditText) findViewById(R.id.chat_friends_message);
		emoticonGrid = (GridView) findViewById(R.id.chat_friends_emoticons);
		messageInput.setOnEditorActionListener(new ChatSendEditorListener(this));
		// With always-scroll and stack-from-bottom, the newest message sits at the bottom and the
		// list scrolls to it when rows are added.
		getListView().setTranscriptMode(GridView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		getListView().setStackFromBottom(true);
		getListView().setDividerHeight(0);
		emoticonGrid.setOnItemClickListener(new ChatItemClickListener(this));
		// dat con tro vao o nhap tin nhan
		messageInput.requestFocus();
		emoticonAdapter = new AvatarGridAdapter(this);
		emoticonGrid.setAdapter(emoticonAdapter);
		// lang nghe su kien tin nhan
		startListening(new int[] { 5 }, handler);
		// hien thi het danh sach tin nhan
		initAdapter(messages);
	}

	// xu ly khi chon gui tin nhan
	public void onSendClicked(View v) {
		String content = messageInput.getText().toString();
		// neu trong
		if (content.length() <= 0) return;
		// neu da nhap noi dung
		SaveSlot slot = new SaveSlot();
		slot.setTimeMillis(System.currentTimeMillis());
		slot.slotId = Session.player.id;
		slot.name = Session.player.name;
		slot.description = content;
		slot.addState(2);
		// Stored locally before sending, so the message stays in history under this friend's name.
		Repository.addItem(friendName, slot);
		// gui tin nhan sang server
		GameClient.sendIntString(friendId, slot.description);
		// xu ly hien thi giao dien
		messageInput.setText("");
		// The fallback reads from the repository, which already holds the new slot, so it is not
		// added a second time.
		if (messageAdapter == null) {
			initAdapter(Repository.fetchItems(friendName));
		} else {
			messageAdapter.addMessage(slot);
			messageAdapter.notifyDataSetChanged();
		}
	}

}
