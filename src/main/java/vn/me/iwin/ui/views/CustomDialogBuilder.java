/*
 * Fluent builder that collects a title, message, icon, button texts with listeners, list items or
 * a custom view. create then inflates one of two layouts into a CustomDialog and hides each part
 * that was not set. Button clicks go through PositiveClickListener, NegativeClickListener and
 * NeutralClickListener, which read this builder's listener fields at click time and then dismiss
 * the dialog. The list mode chooses the adapter row layout and the choice mode. show is create
 * followed by showing the dialog.
 */
package vn.me.iwin.ui.views;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import vn.me.iwin.R;

public final class CustomDialogBuilder {

	private String message;
	private String title;
	private int iconRes;
	private Context context;
	private TextView titleView;
	private String positiveText;
	private String negativeText;
	private String neutralText;
	private View customView;
	private String[] items;
	private int checkedItem;
	/**
	 * These fields are package-visible because the click listener classes read them when clicked,
	 * so changing them after create still affects dialogs already built.
	 */
	DialogInterface.OnClickListener positiveListener;
	DialogInterface.OnClickListener negativeListener;
	DialogInterface.OnClickListener neutralListener;
	AdapterView.OnItemClickListener itemListener;
	private boolean[] checkedItems;
	private boolean cancelable;

	/**
	 * Each builder keeps its own list mode, set by the last setItems or setSingleChoiceItems call
	 * on that builder.
	 */
	private int mode = 1;

	public CustomDialogBuilder(Context context) {
		// -1 means no icon is set; create checks for it.
		this.iconRes = -1;
		this.items = null;
		this.cancelable = true;
		this.checkedItem = -1;
		this.context = context;
	}

	public final CustomDialog show() {
		CustomDialog dialog = create();
		dialog.show();
		return dialog;
	}

	private static final int MODE_ITEM = 1;
	private static final int MODE_SINGLE = 2;
	private static final int MODE_MULTIPLE = 3;

	public final CustomDialogBuilder setTitle(int resId) {
		// The resource must be plain text, because getText returns a CharSequence that is cast to
		// String.
		this.title = (String) this.context.getText(resId);
		return this;
	}

	public final CustomDialogBuilder setMessage(int resId) {
		this.message = (String) this.context.getText(resId);
		return this;
	}

	public final CustomDialogBuilder setItems(int itemsId,
			AdapterView.OnItemClickListener listener) {
		this.items = context.getResources().getStringArray(itemsId);
		// MODE_ITEM makes create attach DialogItemClickListener with this builder rather than
		// attaching the given listener directly.
		mode = MODE_ITEM;
		this.itemListener = listener;
		return this;
	}

	public final CustomDialogBuilder setIcon(int resId) {
		this.iconRes = resId;
		return this;
	}

	public final CustomDialogBuilder setTitle(String title) {
		this.title = title;
		return this;
	}

	public final CustomDialogBuilder setMessage(String message) {
		this.message = message;
		return this;
	}

	public final CustomDialogBuilder setPositiveButton(int resId,
			DialogInterface.OnClickListener listener) {
		this.positiveText = (String) this.context.getText(resId);
		this.positiveListener = listener;
		return this;
	}

	public final CustomDialogBuilder setNegativeButton(int resId,
			DialogInterface.OnClickListener listener) {
		this.negativeText = (String) this.context.getText(resId);
		this.negativeListener = listener;
		return this;
	}

	public final CustomDialogBuilder setCustomView(View view) {
		this.customView = view;
		return this;
	}

	public final CustomDialogBuilder setCancelable(boolean flag) {
		this.cancelable = flag;
		return this;
	}

	public final CustomDialogBuilder setSingleChoiceItems(String[] items,
			int checkedItemId, AdapterView.OnItemClickListener listener) {
		this.items = items;
		mode = MODE_SINGLE;
		// checkedItemId is the row that create marks as checked.
		this.checkedItem = checkedItemId;
		this.itemListener = listener;
		return this;
	}

	public final CustomDialogBuilder setSingleChoiceItems(int itemsId,
			int checkedItemId, AdapterView.OnItemClickListener listener) {
		this.items = context.getResources().getStringArray(itemsId);
		mode = MODE_SINGLE;
		this.checkedItem = checkedItemId;
		this.itemListener = listener;
		return this;
	}

	public final CustomDialogBuilder setItems(String[] items,
			AdapterView.OnItemClickListener listener) {
		this.items = items;
		mode = MODE_ITEM;
		this.itemListener = listener;
		return this;
	}

	public final CustomDialog create() {
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		CustomDialog dialog = new CustomDialog(this.context);
		View contentView;
		// When items are set, the list layout is used, and the message and custom view are
		// ignored.
		if (items == null)
			contentView = inflater.inflate(R.layout.normal_dialog, null, false);
		else
			contentView = inflater.inflate(R.layout.list_dialog, null, false);
		dialog.addContentView(contentView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ImageView icon = (ImageView)contentView.findViewById(R.id.dialog_alert);
		View header = contentView.findViewById(R.id.imgHeader);
		View footer = contentView.findViewById(R.id.imgFooter);
		titleView = (TextView) contentView.findViewById(R.id.title);
		TextView title = (TextView) contentView.findViewById(R.id.title);
		// With a title, the title background is applied and the icon is set only if iconRes was
		// given; without one, the icon, title and header are all hidden.
		if (!TextUtils.isEmpty(this.title)) {
			((LinearLayout) contentView.findViewById(R.id.title_bg)).setBackgroundResource(R.drawable.title);
			title.setText(this.title);
			if(iconRes != -1) icon.setImageResource(iconRes);
		} else {
			icon.setVisibility(View.GONE);
			title.setVisibility(View.GONE);
			header.setVisibility(View.GONE);
		}

		// The footer is hidden only when all three button texts are empty.
		if (TextUtils.isEmpty(this.positiveText) && TextUtils.isEmpty(this.negativeText) && TextUtils.isEmpty(this.neutralText))
			footer.setVisibility(View.GONE);

		if (!TextUtils.isEmpty(this.positiveText)) {
			((Button) contentView.findViewById(R.id.positiveButton)).setText(this.positiveText);
			((Button) contentView.findViewById(R.id.positiveButton))
					.setOnClickListener(new PositiveClickListener(this, dialog));
		} else {
			contentView.findViewById(R.id.positiveButton).setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(this.negativeText)) {
			((Button) contentView.findViewById(R.id.negativeButton)).setText(this.negativeText);
			((Button) contentView.findViewById(R.id.negativeButton))
					.setOnClickListener(new NegativeClickListener(this, dialog));

		} else {
			contentView.findViewById(R.id.negativeButton).setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(this.neutralText)) {
			((Button) contentView.findViewById(R.id.neutralButton)).setText(this.neutralText);
			((Button) contentView.findViewById(R.id.neutralButton))
					.setOnClickListener(new NeutralClickListener(this, dialog));

		} else {
			contentView.findViewById(R.id.neutralButton).setVisibility(View.GONE);
		}

		if (items == null) {
			// A message takes priority over a custom view; with neither, the content area stays as
			// inflated.
			if (this.message != null) {
				// SharedViews holds the views of the most recently created dialog.
				SharedViews.label = (TextView) contentView.findViewById(R.id.message);
				SharedViews.label.setText(this.message);
			} else if (this.customView != null) {
				LinearLayout contentLayout = (LinearLayout) contentView.findViewById(R.id.content);
				SharedViews.layout = contentLayout;
				// The layout's inflated children are cleared so that only the custom view shows.
				contentLayout.removeAllViews();
				contentLayout.addView(this.customView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		} else {
			ListView lv = (ListView) contentView.findViewById(R.id.message_list);

			if (mode == MODE_MULTIPLE) {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						context, R.layout.simple_list_item_multiple_choice, items);
				lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				lv.setAdapter(adapter);
				if (checkedItems != null) {
					for (int i = 0; i < checkedItems.length; i++) {
						lv.setItemChecked(i, checkedItems[i]);
					}
				}
				lv.setOnItemClickListener(itemListener);
			} else if (mode == MODE_SINGLE) {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						context, R.layout.simple_list_item_single_choice, items);
				lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				lv.setAdapter(adapter);
				lv.setItemChecked(checkedItem, true);
				lv.setOnItemClickListener(itemListener);
			} else {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						this.context, R.layout.list_item_icon_text, items);
				lv.setAdapter(adapter);
				// The listener receives the builder and the dialog, so the builder's itemListener
				// is read from there.
				lv.setOnItemClickListener(new DialogItemClickListener(this,
						dialog));
			}
		}

		dialog.setContentView(contentView);
		// The cancelable flag defaults to true from the constructor.
		dialog.setCancelable(this.cancelable);

		return dialog;
	}
}
