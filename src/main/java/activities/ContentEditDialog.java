/*
 * Opens the dialog for adding or editing one card's text. The inflated field is stored on
 * GameSetup.searchField so ContentSaveListener can read it, and it is prefilled when the item
 * already has a positive id.
 */
package activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.foreplayapp.google.free.R;

import models.ThemeActItem;

class ContentEditDialog {
	private final View contentView;
	ThemeActItem item;
	final GameSetup setup;

	ContentEditDialog(GameSetup setup, ThemeActItem item) {
		this.setup = setup;
		LayoutInflater inflater = (LayoutInflater) setup
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.act_add_edit, null);
		setup.searchField = (EditText) contentView
				.findViewById(R.id.act_add_edit);
		this.item = item;

		if (item.getId() > 0) {
			setup.searchField.setText(item.getContent());
		}

		// The positive button can only be fetched after show(), so its listener is attached once
		// the dialog is visible, and the builder is given null for it.
		final AlertDialog alertDialog = createDialog();
		alertDialog.show();
		// The positive button gets its own listener so the dialog stays open on invalid input
		alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
				.setOnClickListener(
						new ContentSaveListener(this,
								alertDialog));
	}

	private AlertDialog createDialog() {
		return new AlertDialog.Builder(setup)
				.setTitle(
						setup.getResources().getString(
								R.string.act_content_dialog_title))
				.setNegativeButton(
						setup.getResources().getString(
								R.string.act_content_dialog_button_negative),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Cancel closes the dialog without touching the item.
								dialog.cancel();
							}
						})
				.setPositiveButton(
						setup.getResources().getString(
								R.string.act_content_dialog_button_positive),
						null).setView(contentView).create();
	}
}
