/*
 * Tests the record forms tab and its details screen. The form list is checked first, then the
 * records and the total shown for the default range. Date ranges are then chosen through the
 * picker dialog, including a reversed range and one with no records. pick sets the date and time
 * pickers inside the dialog a button opens, then waits for the dialog to close.
 */
package com.bradato.zjj_client_pad;

import static com.bradato.zjj_client_pad.ServerLogin.idleUntil;
import static com.bradato.zjj_client_pad.ServerLogin.rows;
import static com.bradato.zjj_client_pad.ServerLogin.text;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	@Rule
	public ServerLogin app = new ServerLogin();

	@Test
	public void formListThenRecordsOverTheDatesChosen() {
		MenuActivity menu = app.menu("admin", "123456");
		ListView forms = (ListView) ServerLogin.tab(menu, R.id.bt5, R.id.lvMessgae);
		idleUntil(() -> forms.getAdapter() != null);
		// rows skips the header rows, joins each row's views with a space and the rows with " | ".
		assertEquals("温湿度记录 客厅温度 | 用电记录 总电量", rows(forms, R.id.tvAlarmName, R.id.tvVar));
		forms.performItemClick(null, 0, 0);

		MessageDetails details = ServerLogin.started(menu, MessageDetails.class);
		TextView total = (TextView) details.findViewById(R.id.tvZhi2);
		// The records list is read only once the total has text.
		idleUntil(() -> total.length() > 0);
		assertEquals("名称:客厅温湿度", text(details, R.id.tvFormName));
		assertEquals("温度 湿度 状态", text(details, R.id.tvvar1) + " " + text(details, R.id.tvvar2) + " " + text(details, R.id.tvvar3));
		ListView records = (ListView) details.findViewById(R.id.lvZhi);
		assertEquals("2024-05-01 08:00:00 21.5 | 2024-05-02 08:00:00 23.0 | 2024-05-03 08:00:00 26.5 | 2024-05-10 08:00:00 29.0",
				rows(records, R.id.tvMsgTime, R.id.tvmsgvar1));
		// Read as average/sum: 21.5 + 23.0 + 26.5 + 29.0 = 100.0 and 100.0 / 4 = 25.0.
		assertEquals("25.0/100.0", total.getText().toString());

		pick(details, R.id.btnBegin, 2024, 5, 3, 9, 0);
		pick(details, R.id.btnEnd, 2024, 5, 2, 0, 0); // before the beginning: the screen swaps them
		assertEquals("2024-05-02 00:00", text(details, R.id.btnEnd));
		details.findViewById(R.id.btnOK).performClick();
		// After the swap the range is 05-02 00:00 to 05-03 09:00, which holds 23.0 and 26.5: sum
		// 49.5, average 24.75.
		idleUntil(() -> total.getText().toString().equals("24.75/49.5"));
		assertEquals("2024-05-02 08:00:00 23.0 | 2024-05-03 08:00:00 26.5", rows(records, R.id.tvMsgTime, R.id.tvmsgvar1));

		pick(details, R.id.btnBegin, 2024, 6, 1, 0, 0); // a range with no records
		pick(details, R.id.btnEnd, 2024, 6, 2, 0, 0);
		details.findViewById(R.id.btnOK).performClick();
		// With no records the total reads 0.0/0.0 rather than failing on a division by zero.
		idleUntil(() -> total.getText().toString().equals("0.0/0.0"));
		assertEquals("0.0/0.0", total.getText().toString());
		// rows gives "" for an empty list, which leaves the trailing space after the name.
		assertEquals("名称:客厅温湿度 ", text(details, R.id.tvFormName) + " " + rows(records, R.id.tvMsgTime));
	}

	/** Chooses a date and time through the dialog the button opens. */
	static void pick(MessageDetails screen, int button, int year, int month, int day, int hour, int minute) {
		screen.findViewById(button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(year, month - 1, day);
		((TimePicker) dialog.findViewById(R.id.time_picker)).setCurrentHour(hour);
		((TimePicker) dialog.findViewById(R.id.time_picker)).setCurrentMinute(minute);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The next pick finds its dialog with getLatestAlertDialog, so this one must be dismissed
		// first.
		idleUntil(() -> !dialog.isShowing());
	}
}
