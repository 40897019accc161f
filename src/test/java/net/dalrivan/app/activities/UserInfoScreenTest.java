/*
 * Robolectric tests open UserInfoActivity from the main screen and check the back key, the exit
 * path through ActivityStack, the frequency and usage list edited in a dialog, and the history
 * check boxes. Each test starts from Screens.reset, a built main activity and a click on its
 * button, so screen is the activity that click opened; tests that need lifecycle control build
 * their own controller. The helpers build on each other: add opens the dialog and has fillDialog
 * fill it before confirming, rows lays the list out before reading its texts, and rowButton relies
 * on that layout.
 */
package net.dalrivan.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.dalrivan.R;
import net.dalrivan.Screens;
import net.dalrivan.beans.XmlTag;
import net.dalrivan.util.ActivityStack;
import net.dalrivan.util.GlobalUtil;
import net.dalrivan.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserInfoScreenTest {
    private MainActivity main;
    private UserInfoActivity screen;

    @Before
    public void openFromTheMainScreen() {
        Screens.reset();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.xyyButton).performClick();
        screen = Screens.opened(main, UserInfoActivity.class);
    }

    /**
     * Sends only a key-down event, which the assertions show is enough to trigger the back
     * handling.
     */
    private static void back(android.app.Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backClosesTheScreenAndOnTheLastScreenAsksBeforeExit() {
        // On a screen above main, back finishes that screen and no exit question appears.
        back(screen);
        assertTrue(screen.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Main is the last screen, so back asks before exiting.
        back(main);
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(question.isShowing());
        assertEquals("您确定要退出应用程序吗?", shadowOf(question).getMessage().toString());
        // The negative button dismisses the question, and idling the main looper lets the
        // dismissal finish.
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(question.isShowing());
        assertFalse(main.isFinishing());
        // Nothing was finished, so the stack still holds the screens.
        assertFalse(ActivityStack.getInstance().isEmpty());
    }

    @Test
    public void exitFinishesEachOpenScreenOnceEvenAfterARotation() {
        ActivityController<UserInfoActivity> rotated = Robolectric.buildActivity(UserInfoActivity.class).setup();
        // recreate replaces the activity with a new instance, as a rotation does.
        rotated.recreate();

        // What the exit dialog's 确定 does before it ends the process.
        List<Activity> finished = new ArrayList<Activity>();
        while (!ActivityStack.getInstance().isEmpty()) {
            Activity activity = ActivityStack.getInstance().pop();
            activity.finish();
            finished.add(activity);
        }
        // Pops come newest first and hold the recreated instance rather than the one it replaced,
        // so each open screen is finished exactly once.
        assertEquals(List.of(rotated.get(), screen, main), finished);
        assertTrue(main.isFinishing());
        // Draining the stack directly shows no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    // ---- the list edited through its dialog

    private ListView list() {
        return (ListView) screen.findViewById(R.id.testListView);
    }

    /**
     * Fills the latest dialog's two fields and returns it, so the caller chooses confirm or
     * cancel.
     */
    private Dialog fillDialog(String rate, String usage) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((TextView) dialog.findViewById(R.id.frequency_edit)).setText(rate);
        ((TextView) dialog.findViewById(R.id.usage_edit)).setText(usage);
        return dialog;
    }

    private void add(String rate, String usage) {
        screen.findViewById(R.id.xzButton).performClick();
        // qdButton confirms the dialog.
        fillDialog(rate, usage).findViewById(R.id.qdButton).performClick();
    }

    /** The rows as shown: each row's texts. */
    private List<String> rows() {
        ListView list = list();
        Screens.layOut(list);
        List<String> rows = new ArrayList<String>();
        for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            // Each row reads as frequency/usage, taken from its first two child texts.
            rows.add(((TextView) row.getChildAt(0)).getText() + "/" + ((TextView) row.getChildAt(1)).getText());
        }
        return rows;
    }

    private View rowButton(int row, int id) {
        // Called for its layout pass, so that the row views exist.
        rows();
        return list().getChildAt(list().getHeaderViewsCount() + row).findViewById(id);
    }

    @Test
    public void dialogAddsEditsAndDeletesRows() {
        add("每日3次", "口服");
        add("每日1次", "外用");
        assertEquals(List.of("每日3次/口服", "每日1次/外用"), rows());

        screen.findViewById(R.id.xzButton).performClick();
        Dialog dropped = fillDialog("每日2次", "含服");
        // qxButton cancels the dialog, and nothing is added.
        dropped.findViewById(R.id.qxButton).performClick();
        assertFalse(dropped.isShowing());
        assertEquals(2, rows().size());

        rowButton(1, R.id.edit_button).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        // The edit dialog opens filled with row 1's frequency.
        assertEquals("每日1次", ((TextView) edit.findViewById(R.id.frequency_edit)).getText().toString());
        ((TextView) edit.findViewById(R.id.usage_edit)).setText("静滴");
        edit.findViewById(R.id.qdButton).performClick();
        assertEquals(List.of("每日3次/口服", "每日1次/静滴"), rows());

        // Deleting row 0 leaves the edited row alone at the top.
        rowButton(0, R.id.delete_button).performClick();
        assertEquals(List.of("每日1次/静滴"), rows());

        add("每日2次", "含服");
        add("每日4次", "外用");
        // With the rows 每日1次/静滴, 每日2次/含服 and 每日4次/外用, removing positions 0 and 2 in one call
        // leaves only the middle row.
        list().removeItems(new int[] { 0, 2 });
        assertEquals(List.of("每日2次/含服"), rows());
    }

    @Test
    public void rowsStayWhenTheScreenPausesAndResumes() {
        // A controller of its own lets the test pause and resume this instance, and screen is
        // pointed at it so the helpers use it.
        ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class).setup();
        screen = controller.get();
        add("每日3次", "口服");
        controller.pause().resume();
        assertEquals(List.of("每日3次/口服"), rows());
    }

    // ---- the history check boxes

    private CheckBox box(int id) {
        return (CheckBox) screen.findViewById(id);
    }

    @Test
    public void historyBoxesTakeTheirLabelsAndTheirValueGoesToTheMapAndBack() {
        assertEquals("无", box(R.id.checkbox0).getText().toString());
        assertEquals("高血压", box(R.id.checkbox1).getText().toString());
        assertEquals("其他", box(R.id.checkbox3).getText().toString());

        box(R.id.checkbox1).performClick();
        box(R.id.checkbox3).performClick();
        ((TextView) screen.findViewById(R.id.compoundEdit3)).setText("痛风");
        // getValue writes the boxes into the global map under JWS.
        screen.getValue();

        XmlTag jws = (XmlTag) GlobalUtil.globalValueMap.get("JWS");
        // IDs are box positions plus one joined by |, so checkbox1 and checkbox3 give 2|4; the
        // text tied to the last box follows its label after a colon.
        assertEquals("2|4", jws.getAttr("ID").getValue());
        assertEquals("高血压|其他:痛风", jws.getValue());

        // A new instance reads JWS back from the map and restores both the checks and the tied
        // text.
        UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.checkbox1)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.checkbox3)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.checkbox2)).isChecked());
        assertEquals("痛风", ((TextView) again.findViewById(R.id.compoundEdit3)).getText().toString());
    }

    @Test
    public void theSwitchItemClearsAndDisablesTheOthersUntilUnchecked() {
        box(R.id.checkbox1).performClick();
        box(R.id.checkbox2).performClick();
        // Checking checkbox0 clears the other boxes and disables them.
        box(R.id.checkbox0).performClick();
        assertFalse(box(R.id.checkbox1).isChecked());
        assertFalse(box(R.id.checkbox2).isChecked());
        assertFalse(box(R.id.checkbox3).isEnabled());

        // Unchecking it enables the others again but does not restore their earlier checks.
        box(R.id.checkbox0).performClick();
        assertTrue(box(R.id.checkbox1).isEnabled());
        assertTrue(box(R.id.checkbox3).isEnabled());
        assertFalse(box(R.id.checkbox1).isChecked());
    }

    @Test
    public void aTiedFieldIsEnabledOnlyWhileItsBoxIsCheckedAndEmptiedOnUncheck() {
        TextView tied = (TextView) screen.findViewById(R.id.compoundEdit2);
        // The field tied to checkbox2 starts out disabled.
        assertFalse(tied.isEnabled());
        box(R.id.checkbox2).performClick();
        assertTrue(tied.isEnabled());
        tied.setText("二型");
        box(R.id.checkbox2).performClick();
        assertFalse(tied.isEnabled());
        // Unchecking the box empties the field as well as disabling it.
        assertEquals("", tied.getText().toString());
    }
}
