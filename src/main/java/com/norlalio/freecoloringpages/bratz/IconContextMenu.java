/*
 * Builds a list dialog whose rows show an icon beside a title. addItem loads each drawable from
 * the given Resources and appends an item, and setOnClickListener stores a single listener.
 * createMenu wraps the item list in an adapter, and the AlertDialog shows it. When a row is
 * tapped, the dialog's item click looks up that row's item through the adapter and passes its
 * action tag to the stored listener. Items should be added before createMenu is called, because
 * the adapter is built at that point.
 */
package com.norlalio.freecoloringpages.bratz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A dialog that lists items with an icon and a title, in the order added; a tap hands the item's
 * action tag to the listener and closes the dialog.
 */
public class IconContextMenu {
	/**
	 * Receives the action tag that was given to addItem, not the row's position in the list.
	 */
	public interface IconContextMenuOnClickListener {
		public abstract void onClick(int menuId);
	}

	private final Activity parentActivity;
	/**
	 * Kept in insertion order, so the position the dialog reports is an index into this list
	 * through the adapter.
	 */
	private final ArrayList<IconContextMenuItem> items = new ArrayList<IconContextMenuItem>();
	/**
	 * Null until setOnClickListener is called; while it is null, a tap only closes the dialog.
	 */
	private IconContextMenuOnClickListener clickHandler = null;

	/**
	 * The activity is the context for both the adapter and the dialog builder.
	 */
	public IconContextMenu(Activity parent, int id) {
		parentActivity = parent;
	}

	/**
	 * The drawable is loaded right away with no theme, so an unknown resource id throws here
	 * rather than when the menu opens.
	 */
	public void addItem(Resources res, String title, int imageResourceId, int actionTag) {
		items.add(new IconContextMenuItem(res.getDrawable(imageResourceId, null), title, actionTag));
	}

	/**
	 * A later call replaces the earlier listener.
	 */
	public void setOnClickListener(IconContextMenuOnClickListener listener) {
		clickHandler = listener;
	}

	public AlertDialog createMenu(String menuTitle) {
		// The platform's select_dialog_item row shows each item's toString in its text1 TextView,
		// and toString is the title.
		final ArrayAdapter<IconContextMenuItem> adapter = new ArrayAdapter<IconContextMenuItem>(
				parentActivity, android.R.layout.select_dialog_item, android.R.id.text1, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView text = (TextView) super.getView(position, convertView, parent);
				// The icon is set on every getView call because a recycled row could still carry
				// another item's icon. It sits left of the title at its intrinsic size.
				text.setCompoundDrawablesWithIntrinsicBounds(getItem(position).image, null, null, null);
				// Adds 8 dp between icon and title, converted through util, for example 16 px at
				// density 2; util.c must already hold a context.
				text.setCompoundDrawablePadding((int) util.convertDpToPixel(8));
				return text;
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
		builder.setTitle(menuTitle);
		// With setAdapter, the dialog dismisses itself after an item click, and which is the
		// tapped row's position.
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// the dialog closes itself after a tap on an item
				if (clickHandler != null)
					clickHandler.onClick(adapter.getItem(which).actionTag);
			}
		});
		// Each call builds a new dialog over the same item list.
		return builder.create();
	}

	/**
	 * toString returns the title, which is what ArrayAdapter puts in the row's text view.
	 */
	static class IconContextMenuItem {
		final Drawable image;
		final String text;
		final int actionTag;

		IconContextMenuItem(Drawable image, String text, int actionTag) {
			this.image = image;
			this.text = text;
			this.actionTag = actionTag;
		}

		@Override
		public String toString() {
			return text;
		}
	}
}
