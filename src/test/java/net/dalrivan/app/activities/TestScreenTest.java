/*
 * Robolectric tests drive TestActivity through its radio buttons, its add-medication dialog and
 * page two's date and choice inputs, then read what the screen wrote into
 * GlobalUtil.globalValueMap. Each test starts from Screens.reset and a fresh activity built in
 * start. The private helpers build on each other: page switches pages and returns the one shown,
 * openAddDialog and pick drive the add dialog, addMedication combines them, and rows and rowButton
 * lay the list out before reading it. Checks on the map come after the controller pauses the
 * activity, the point at which the tests expect the screen's values to be in the map.
 */
package net.dalrivan.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.dalrivan.R;
import net.dalrivan.Screens;
import net.dalrivan.app.pages.SfglNzzPage01;
import net.dalrivan.app.pages.SfglNzzPage02;
import net.dalrivan.app.pages.SfglNzzPage03;
import net.dalrivan.app.pages.SfglNzzPage04;
import net.dalrivan.app.pages.SfglNzzPage05;
import net.dalrivan.beans.XmlTag;
import net.dalrivan.util.GlobalUtil;
import net.dalrivan.widget.AutoCompleteTextView;
import net.dalrivan.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TestScreenTest {
    /**
     * Kept so tests can pause and resume the same activity instance that screen refers to.
     */
    private ActivityController<TestActivity> controller;
    private TestActivity screen;

    @Before
    public void start() {
        Screens.reset();
        // setup drives the activity through create, start and resume, so its views exist before
        // any test clicks.
        controller = Robolectric.buildActivity(TestActivity.class).setup();
        screen = controller.get();
    }

    /**
     * Clicks the radio and returns the one page then in the content layout; the count check shows
     * that a switch replaces the old page rather than stacking a new one on top.
     */
    private View page(int radioId) {
        ((RadioButton) screen.findViewById(radioId)).performClick();
        LinearLayout content = (LinearLayout) screen.findViewById(R.id.contentLinearLayout);
        assertEquals(1, content.getChildCount());
        return content.getChildAt(0);
    }

    @Test
    public void opensFromTheMainScreenAndEachRadioShowsItsPageAfresh() {
        // Opens the screen the way a user would, from the main screen's button, and uses the
        // TestActivity that Screens.opened returns for the rest of the test.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.csyButton).performClick();
        screen = Screens.opened(main, TestActivity.class);
        // The first page is already showing before any radio is clicked.
        assertTrue(((LinearLayout) screen.findViewById(R.id.contentLinearLayout)).getChildAt(0) instanceof SfglNzzPage01);

        View first = page(R.id.radio0);
        assertTrue(first instanceof SfglNzzPage01);
        assertTrue(page(R.id.radio1) instanceof SfglNzzPage02);
        assertTrue(page(R.id.radio2) instanceof SfglNzzPage03);
        assertTrue(page(R.id.radio3) instanceof SfglNzzPage04);
        assertTrue(page(R.id.radio4) instanceof SfglNzzPage05);
        View again = page(R.id.radio0);
        assertTrue(again instanceof SfglNzzPage01);
        // Going back to radio0 builds a new page instance instead of reusing the one shown before.
        assertNotSame(first, again);
    }

    @Test
    public void pageOneShowsTheDoctorSetByItsWidgetTag() {
        TextView doctor = (TextView) page(R.id.radio0).findViewById(R.id.zrysEditText);
        // The text comes from the widget tag bound to this field, since the test types nothing
        // into it.
        assertEquals("wation", doctor.getText().toString());
    }

    // ---- the medication list

    private Dialog openAddDialog(View page) {
        // The add icon on the page opens the dialog; ShadowDialog hands back the latest dialog
        // shown.
        page.findViewById(R.id.xzImageView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Types into the drug name and waits for the suggestions to settle. */
    private List<String> suggest(Dialog dialog, String typed) throws InterruptedException {
        AutoCompleteTextView name = (AutoCompleteTextView) dialog.findViewById(R.id.ywmcAutoCompleteTextView);
        final Adapter adapter = name.getAdapter();
        // A one-element array because the anonymous observer can only write through an effectively
        // final local.
        final boolean[] filtered = { false };
        // Both callbacks set the flag, since an adapter may report new results either as a change
        // or as an invalidation.
        DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                filtered[0] = true;
            }

            @Override
            public void onInvalidated() {
                filtered[0] = true;
            }
        };
        // Registered before setText so that a notification raised while the text is being set is
        // not missed.
        adapter.registerDataSetObserver(observer);
        name.setText(typed);
        // Waits until the adapter has reported; reading straight after setText could see the
        // previous suggestions.
        Screens.idleUntil(() -> filtered[0]);
        // Removed so the observer does not stay on the adapter into the next call, which registers
        // its own observer and flag.
        adapter.unregisterDataSetObserver(observer);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add((String) adapter.getItem(i));
        }
        return names;
    }

    /** Types into the drug name and taps its first suggestion. */
    private AutoCompleteTextView pick(Dialog dialog, String typed) throws InterruptedException {
        // Filling the suggestions first gives the drop-down a row to tap.
        suggest(dialog, typed);
        AutoCompleteTextView name = (AutoCompleteTextView) dialog.findViewById(R.id.ywmcAutoCompleteTextView);
        name.showDropDown();
        // Robolectric's shadow of the application hands back the popup that the drop-down just
        // opened.
        ListPopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
        // Position 0 taps the first suggestion, which sets the field's value.
        popup.getListView().performItemClick(name, 0, 0);
        return name;
    }

    private void addMedication(View page, String typed, String dose, int unit) throws InterruptedException {
        Dialog dialog = openAddDialog(page);
        pick(dialog, typed);
        ((TextView) dialog.findViewById(R.id.ylEditText)).setText(dose);
        ((Spinner) dialog.findViewById(R.id.ywdwSpinnerUtil)).setSelection(unit);
        // The confirm button is found by its tag, not by an id.
        dialog.getWindow().getDecorView().findViewWithTag("clickEvent:confirm").performClick();
        // A closed dialog shows that the entry was accepted.
        assertFalse(dialog.isShowing());
    }

    private List<String> rows(View page) {
        ListView list = (ListView) page.findViewById(R.id.yyqkListView);
        // Lays the list out so its rows exist as child views before they are read.
        Screens.layOut(list);
        List<String> rows = new ArrayList<String>();
        // Starts past the header views so that index 0 is the first data row.
        for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            StringBuilder sb = new StringBuilder();
            // Joins number, drug name, dose and unit with spaces, so a first row added with unit
            // index 0 reads as "1 氯吡格雷 75 mg".
            for (int id : new int[] { R.id.xhTextView, R.id.ywmcTextView, R.id.ylTextView, R.id.ywdwTextView }) {
                sb.append(((TextView) row.findViewById(id)).getText()).append(' ');
            }
            rows.add(sb.toString().trim());
        }
        return rows;
    }

    private View rowButton(View page, int row, int id) {
        // Called only for its layout pass, so that the row views exist.
        rows(page);
        ListView list = (ListView) page.findViewById(R.id.yyqkListView);
        return list.getChildAt(list.getHeaderViewsCount() + row).findViewById(id);
    }

    @Test
    public void drugNameSuggestsByPinyinInitialsOrKeyword() throws InterruptedException {
        Dialog dialog = openAddDialog(page(R.id.radio1));
        // A single-name result shows that no other drug matched what was typed.
        assertEquals(List.of("氯吡格雷"), suggest(dialog, "lbgl"));
        assertEquals(List.of("阿司匹林"), suggest(dialog, "aspi"));
        // Two drugs share these letters, and containsAll leaves their order free.
        List<String> sameInitials = suggest(dialog, "xbdp");
        assertEquals(2, sameInitials.size());
        assertTrue(sameInitials.containsAll(List.of("硝苯地平", "硝苯地平控释片")));
        // No drug matches, so the suggestion list is empty.
        assertEquals(List.of(), suggest(dialog, "zzq"));

        AutoCompleteTextView name = pick(dialog, "lbgl");
        // Picking a suggestion sets the value to an XmlTag whose value is the drug name; setValue
        // then replaces that tag directly.
        assertEquals("氯吡格雷", name.getValue().getValue());
        name.setValue(new XmlTag("YWMC", "阿司匹林"));
        assertEquals("阿司匹林", name.getValue().getValue());
    }

    @Test
    public void medicationsAreAddedNumberedEditedAndDeleted() throws InterruptedException {
        View page = page(R.id.radio1);
        // Unit index 0 shows as mg and index 2 as 片, as the row assertion below confirms.
        addMedication(page, "lbgl", "75", 0);
        addMedication(page, "aspi", "1", 2);
        // Rows are numbered from 1 in the order they were added.
        assertEquals(List.of("1 氯吡格雷 75 mg", "2 阿司匹林 1 片"), rows(page));

        Dialog dropped = openAddDialog(page);
        // Cancel closes the dialog without adding a row.
        dropped.getWindow().getDecorView().findViewWithTag("clickEvent:cancel").performClick();
        assertFalse(dropped.isShowing());
        assertEquals(2, rows(page).size());

        rowButton(page, 0, R.id.edit_button).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        // The edit dialog opens already filled with the row's current dose.
        assertEquals("75", ((TextView) edit.findViewById(R.id.ylEditText)).getText().toString());
        ((TextView) edit.findViewById(R.id.ylEditText)).setText("50");
        edit.getWindow().getDecorView().findViewWithTag("clickEvent:confirm").performClick();
        assertEquals(List.of("1 氯吡格雷 50 mg", "2 阿司匹林 1 片"), rows(page));

        rowButton(page, 0, R.id.delete_button).performClick();
        // Deleting row 0 renumbers the remaining row to 1.
        assertEquals(List.of("1 阿司匹林 1 片"), rows(page));
    }

    @Test
    public void eachPageShowsItsOwnMedicationsOfTheSharedList() throws InterruptedException {
        addMedication(page(R.id.radio1), "lbgl", "75", 0);
        // Pausing and resuming between pages mirrors leaving the screen and returning before the
        // next page is used.
        controller.pause().resume();
        View pageThree = page(R.id.radio2);
        addMedication(pageThree, "aspi", "1", 2);

        controller.pause().resume();

        // Page three shows only its own drug, numbered 1, even though two entries exist.
        assertEquals(List.of("1 阿司匹林 1 片"), rows(pageThree));
        // The entries from both pages sit in one list under YYQK in the global map.
        List<?> shared = (List<?>) GlobalUtil.globalValueMap.get("YYQK");
        assertEquals(2, shared.size());
        // A fresh page two shows only its own entry, rebuilt from that shared list.
        assertEquals(List.of("1 氯吡格雷 75 mg"), rows(page(R.id.radio1)));

        assertEquals(List.of("1 阿司匹林 1 片"), rows(page(R.id.radio2)));
        controller.pause();
        // Switching pages and pausing again does not duplicate entries, so the list still holds
        // two.
        assertEquals(2, ((List<?>) GlobalUtil.globalValueMap.get("YYQK")).size());
    }

    @Test
    public void pageTwoTakesADateAndAChoice() {
        View page = page(R.id.radio1);
        TextView date = (TextView) page.findViewById(R.id.sfrqCalendarText);
        date.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month index 11 is shown as 12.
        picker.updateDate(2026, 11, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any work posted to the main looper before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2026-12-05", date.getText().toString());

        RadioButton yes = (RadioButton) page.findViewById(R.id.sfxy01RadioButton);
        RadioButton no = (RadioButton) page.findViewById(R.id.sfxy02RadioButton);
        assertEquals("是", yes.getText().toString());
        assertEquals("否", no.getText().toString());
        no.performClick();
        // The page's values are checked in the map only after this pause.
        controller.pause();

        XmlTag choice = (XmlTag) GlobalUtil.globalValueMap.get("SFXY");
        // The second radio maps to ID 2, with its label as the value.
        assertEquals("2", choice.getAttr("ID").getValue());
        assertEquals("否", choice.getValue());
        assertEquals("2026-12-05", ((XmlTag) GlobalUtil.globalValueMap.get("SFRQ")).getValue());
    }
}
