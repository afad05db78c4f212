/*
 * Lists the messages held in Repository and lets the user reply to them, delete them or act on
 * them. onCreate registers handler for action types 5 and 32, and onResume reloads the pending
 * messages into the list through showMessages. Tapping a row marks it, swaps its icon and stores
 * it in selectedMessage. The reply dialog (id 100), the delete menu entry and the make-friend menu
 * entry all read that field. onPrepareDialog refills dialog 100 from selectedMessage each time it
 * opens, and sendReply sends the typed text for that message's slotId before closing the dialog.
 */
package vn.me.iwin.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import vn.me.iwin.R;
import vn.me.iwin.app.Repository;
import vn.me.iwin.model.SaveSlot;
import vn.me.iwin.net.GameClient;
import vn.me.iwin.policy.IWinListActivity;
import vn.me.iwin.ui.views.CustomDialog;
import vn.me.iwin.ui.views.CustomDialogBuilder;
import vn.me.iwin.util.TextFormatter;

/**
 * Displays messages sent from server.
 */
public class MessagesActivity extends IWinListActivity
{
	/** handler for message. */
	private Handler handler = new MessageHandler(this);

	/** message list. */
	ArrayList messages;

	/** message list adapter. */
	MessageListAdapter adapter;

	ListView listView;
	private TextView emptyView;

	SaveSlot selectedMessage;

	boolean stopped = false;

	void showMessages(final ArrayList messageList)
	{
		// A null or empty list only sets the empty-view text here; the list is still handed to the
		// adapter below.
		if (messageList == null || messageList.size() == 0) {
			emptyView.setText(R.string.message_empty);
		}

		// The adapter is built once and then reused: later calls swap its items and redraw the
		// visible rows. The delete-all path sets adapter to null so that this branch builds a new
		// one.
		if (adapter == null) {
			adapter = new MessageListAdapter(this, this, messageList);
			setListAdapter(adapter);
		} else {
			adapter.setItems(messageList);
			listView.invalidateViews();
		}
	}

	/**
	 * Sends the reply text to the sender of the selected message and closes the reply dialog.
	 */
	void sendReply(String text)
	{
		// selectedMessage is set by a list tap before dialog 100 is shown; its slotId addresses
		// the reply.
		GameClient.sendIntString(selectedMessage.slotId, text);
		selectedMessage.markReplied();
		dismissDialog(100);
		Toast.makeText(getBaseContext(), R.string.message_reply_sent_successful, Toast.LENGTH_SHORT).show();
	}

	// ************************************************************
	// methods for Activity class

	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		setContentView(R.layout.messages_layout);
		showMessageId(R.string.message_title);

		listView = getListView();
		emptyView = (TextView) findViewById(android.R.id.empty);

		listView.setDivider(null);

		startListening(new int[] {
					5
					, 32
				}, handler);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		CustomDialog result = null;
		CustomDialogBuilder builder = new CustomDialogBuilder(this);
		switch (id) {
		case 100:
			LayoutInflater factory = LayoutInflater.from(this);
			final View replyLayout = factory.inflate(R.layout.input_reply_message, null);
			final EditText sendContentBox = (EditText) replyLayout.findViewById(R.id.message_reply_send_content);
			builder.setCustomView(replyLayout);
			builder.setPositiveButton(R.string.message_reply_send, new MessageDialogListener(this, sendContentBox));
			builder.setNegativeButton(R.string.dialog_cancel, new NoOpDialogListener(this));
			result = builder.create();

			sendContentBox.setOnEditorActionListener(new MessageEditorListener(this, sendContentBox));

			break;
		}
		return result;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(0, R.string.message_menu_delete, 1, R.string.message_menu_delete);
		menu.add(0, R.string.message_menu_delete_all, 2, R.string.message_menu_delete_all);
		menu.add(0, R.string.message_menu_make_friend, 3, R.string.message_menu_make_friend);

		menu.add(0, R.string.message_menu_send_message, 4, R.string.message_menu_send_message);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);

		SaveSlot msg = (SaveSlot) adapter.getItem(position);
		msg.setFlag();
		int pos = listView.getFirstVisiblePosition();

		// getChildAt takes an index among the visible rows only, so the adapter position is
		// shifted by the first visible position. For example, tapping position 12 while row 10 is
		// at the top reads child 2.
		MessageItemHolder holder = (MessageItemHolder) listView.getChildAt(position - pos).getTag();
		holder.icon.setImageResource(R.drawable.email_old);

		selectedMessage = msg;

		showDialog(100);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		switch (item.getItemId()) {
		case R.string.message_menu_delete:
			// In touch mode a list has no selection: the message last tapped is the one meant.
			int pos = adapter.items.indexOf(selectedMessage);
			// indexOf gives -1 when selectedMessage is null or no longer in the list, so nothing
			// is removed in that case.
			if (pos >= 0 && pos < adapter.getCount()) {
				SaveSlot msg = (SaveSlot) adapter.items.remove(pos);
				listView.invalidateViews();
				Repository.removeItem(msg);
			}

			break;
		case R.string.message_menu_delete_all:
			// Every current item is removed from Repository before the list itself is replaced.
			for (int i=0; i<adapter.items.size(); ++i) {
				Repository.removeItem((SaveSlot) adapter.items.get(i));
			}

			messages = new ArrayList();
			// Clearing the adapter makes showMessages build a fresh one for the new empty list,
			// which also sets the empty-view text.
			adapter = null;
			showMessages(messages);
			break;
		case R.string.message_menu_make_friend:
			// Uses the same lookup as delete: only a message still in the list sends a request
			// with its slotId.
			pos = adapter.items.indexOf(selectedMessage);
			if (pos >= 0 && pos < adapter.getCount()) {
				SaveSlot msg = (SaveSlot) adapter.getItem(pos);
				GameClient.sendIntFlush(msg.slotId);
			}
			break;		
		
			
		case R.string.message_menu_send_message:
			startActivity(new Intent(this, FriendListActivity.class));
			break;

		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case 100:
			// Dialogs are kept after onCreateDialog, so the received text, the time and the
			// cleared reply box are set here each time dialog 100 is shown.
			TextView receiveMessageBox = (TextView) dialog.findViewById(R.id.message_reply_receive_content);
			String message = getResources().getString(R.string.message_reply_content, selectedMessage.name, selectedMessage.description);
			receiveMessageBox.setText(TextFormatter.toSpannable(Html.fromHtml(message).toString()));

			TextView receiveTimeBox = (TextView) dialog.findViewById(R.id.message_reply_receive_time);
			String time = getResources().getString(R.string.message_reply_received_time, selectedMessage.dateText);
			receiveTimeBox.setText(time);

			EditText sendMessageBox = (EditText) dialog.findViewById(R.id.message_reply_send_content);
			sendMessageBox.setText("");
			break;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		stopped = false;
		// Messages are reloaded on every resume, so the list shows Repository's pending messages
		// as of that moment.
		messages = Repository.collectPending();
		showMessages(messages);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		stopped = true;
	}
}
