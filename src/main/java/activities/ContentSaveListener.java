/*
 * Handles the save button of ContentEditDialog. Empty text keeps the dialog open with an error;
 * otherwise the item is saved, a new one is added to the selected list, and the list and bottom
 * panel are refreshed.
 */
package activities;

import android.app.Dialog;
import android.view.View;
import android.widget.ArrayAdapter;

import com.foreplayapp.google.free.R;

import models.ThemeActItem;

class ContentSaveListener implements
		View.OnClickListener {
	final ContentEditDialog editor;
	private final Dialog dialog;

	public ContentSaveListener(
			ContentEditDialog editor, Dialog dialog) {
		this.editor = editor;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String contentDialogInput = editor.setup.searchField.getText()
				.toString();
		// Only the exact empty string is rejected, so text made of spaces is saved.
		if (contentDialogInput.equals("")) {
			editor.setup.searchField.requestFocus();
			editor.setup.searchField.setError(editor.setup.getResources()
					.getString(R.string.act_content_dialog_empty_input));
		} else {
			editor.setup.searchField.setError(null);
			editor.item.setContent(contentDialogInput);
			// Newness is read before the save, from the id the item had while being edited; id 0
			// means new.
			boolean isNew = (editor.item.getId() == 0);
			ThemeActItem storedItem = editor.setup
					.getDatabase().saveActItem(
							editor.item);
			if (isNew) {
				editor.setup.selectedActs.add(storedItem);
			}
			((ArrayAdapter<ThemeActItem>) editor.setup.manageList
					.getAdapter()).notifyDataSetChanged();
			if (editor.setup.selectedActs.size() > 0) {
				editor.setup.bottomPanel.setVisibility(View.VISIBLE);
				editor.setup.helpTextView.setVisibility(View.VISIBLE);
			} else {
				editor.setup.bottomPanel.setVisibility(View.GONE);
				editor.setup.helpTextView.setVisibility(View.GONE);
			}
			dialog.dismiss();
		}
	}
}
