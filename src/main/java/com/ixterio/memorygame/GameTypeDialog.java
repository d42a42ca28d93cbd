/*
 * Dialog offering easy, medium and hard; a button stores its index, 0, 1 or 2, in selectedItem and
 * closes the dialog.
 */
package com.ixterio.memorygame;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class GameTypeDialog extends Dialog {
	/**
	 * Stays 99 when the dialog is closed without a button, marking that no level was picked.
	 */
	public int selectedItem = 99;
	public int dialogType;

	public GameTypeDialog(Context context, int theme, int dialogType) {
		super(context, theme);
		this.dialogType = dialogType;
		setContentView(R.layout.game_type_dlg);
		int[] buttons = {R.id.button_easy, R.id.button_medium, R.id.button_hard};
		for (int i = 0; i < buttons.length; i++) {
			final int item = i;
			findViewById(buttons[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					selectedItem = item;
					dismiss();
				}
			});
		}
	}
}
