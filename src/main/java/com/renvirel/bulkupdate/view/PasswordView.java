package com.renvirel.bulkupdate.view;

import com.renvirel.bulkupdate.CardResult;
import com.renvirel.bulkupdate.EquipmentDataElement;
import com.renvirel.paconsole.console.Console;

import java.util.Arrays;

import javax.swing.JPasswordField;

/**
 * The Password (Config) view of the bulk updater: for the selected cards, the current login and a
 * new password (typed twice); each card is sent the new password, and the table shows which card
 * took it and which refused the login.
 */
class PasswordView extends CardJobView
{
	private final JPasswordField pfNew = new JPasswordField(20);
	private final JPasswordField pfConfirm = new JPasswordField(20);

	/**
	 * @param updater the updater
	 */
	PasswordView(RenviRelUpdater updater)
	{
		super(updater, "Bulk_PwdHead", "Bulk_PwdStart", "Bulk_PwdDone");
		addInput("Bulk_NewPassword", pfNew);
		addInput("Bulk_ConfirmPassword", pfConfirm);
	}

	@Override
	protected CardTask createTask()
	{
		char[] typed = pfNew.getPassword();
		// An empty new password is refused before the two fields are compared.
		if (typed.length == 0)
		{
			showError(Console.getLocalString("Bulk_NoNewPassword"));
			pfNew.requestFocusInWindow();
			return null;
		}
		// Arrays.equals compares the characters, so the two typed passwords must match exactly.
		if (!Arrays.equals(typed, pfConfirm.getPassword()))
		{
			showError(Console.getLocalString("Bulk_PasswordMismatch"));
			pfConfirm.requestFocusInWindow();
			return null;
		}
		// Taken once, so every selected card gets the same new password.
		final String newPassword = new String(typed);
		return new CardTask() {
			@Override
			public CardResult run(EquipmentDataElement card, String userName, String password)
			{
				return updater.changePassword(card, userName, password, newPassword);
			}
		};
	}
}
