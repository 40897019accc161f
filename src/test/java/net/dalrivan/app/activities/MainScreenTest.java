/*
 * Robolectric tests of MainActivity's form: its options and buttons, storing and loading through
 * the buttons and BeanUtil, and loading from a local HTTP server at the address in the manifest
 * meta-data. Each test clears the shared map and activity stack before building a fresh activity.
 * Results are read from the views and from GlobalUtil.globalValueMap or tb_data.
 */
package net.dalrivan.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageManager;
import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.dalrivan.R;
import net.dalrivan.Screens;
import net.dalrivan.app.util.BeanUtil;
import net.dalrivan.beans.XmlTag;
import net.dalrivan.server.ResidentServer;
import net.dalrivan.sqlite.SqliteOperater;
import net.dalrivan.type.HashMap2;
import net.dalrivan.util.GlobalUtil;
import net.dalrivan.widget.IWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Kept so a test can pause and resume the same activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void start() {
        // Reset comes first so the new screen starts from an empty map.
        Screens.reset();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    private TextView field(int id) {
        return (TextView) main.findViewById(id);
    }

    private TextView residentIdField() {
        // Looks among the siblings of csyButton for the IWidget whose value tag is ResidentID; if
        // there is none, the test fails.
        ViewGroup form = (ViewGroup) main.findViewById(R.id.csyButton).getParent();
        for (int i = 0; i < form.getChildCount(); i++) {
            if (form.getChildAt(i) instanceof IWidget && "ResidentID".equals(((IWidget) form.getChildAt(i)).getValueTag())) {
                return (TextView) form.getChildAt(i);
            }
        }
        throw new AssertionError("no ResidentID field");
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
    }

    /**
     * Sets only the views; the map changes when a button or main.getValue reads them. sex is the
     * spinner index, 0 for 男 and 1 for 女.
     */
    private void fillForm(String birthday, int sex, String height, String weight) {
        field(R.id.birthdayCalendarText).setText(birthday);
        ((Spinner) main.findViewById(R.id.sexSpinner)).setSelection(sex);
        field(R.id.heightEditText).setText(height);
        field(R.id.weightEditText).setText(weight);
    }

    @Test
    public void startsWithTheFormAndSixButtons() {
        Spinner sex = (Spinner) main.findViewById(R.id.sexSpinner);
        assertEquals(Arrays.asList("男", "女"), Arrays.asList(sex.getItemAtPosition(0), sex.getItemAtPosition(1)));
        int[] buttons = { R.id.jzwjsjdstButton, R.id.bcstsjdwjButton, R.id.jzwlsjdstButton,
                R.id.bcstsjdwlButton, R.id.xyyButton, R.id.csyButton };
        for (int id : buttons) {
            assertTrue(main.findViewById(id) instanceof Button);
        }
    }

    @Test
    public void savedFormLoadsBackAfterItWasChanged() {
        fillForm("1960-05-20", 1, "172", "65.5");
        // bcstsjdwjButton stores the form; the fields are then scrambled, so the load button must
        // bring the stored values back.
        tap(R.id.bcstsjdwjButton);
        fillForm("", 0, "1", "2");

        tap(R.id.jzwjsjdstButton);

        // Sex index 1 comes back as 女, the second option.
        assertEquals("1960-05-20", field(R.id.birthdayCalendarText).getText().toString());
        assertEquals("女", ((Spinner) main.findViewById(R.id.sexSpinner)).getSelectedItem());
        assertEquals("172", field(R.id.heightEditText).getText().toString());
        assertEquals("65.5", field(R.id.weightEditText).getText().toString());
    }

    @Test
    public void loadingWithNothingStoredLeavesTheFieldsAndReportsNoSuccess() {
        fillForm("1970-01-02", 1, "160", "50");
        // With nothing stored, loading leaves the typed values in place.
        tap(R.id.jzwjsjdstButton);
        assertEquals("1970-01-02", field(R.id.birthdayCalendarText).getText().toString());
        assertEquals("160", field(R.id.heightEditText).getText().toString());

        // Starts true so that false proves the callback ran; it runs before getBeanFromDb returns.
        final boolean[] succ = { true };
        BeanUtil.getInstance().getBeanFromDb(Arrays.asList("ProtocolDb0x01"), new BeanUtil.OnResultFromDb() {
            @Override
            public void onResult(List<String> listBean, boolean isSucc) {
                succ[0] = isSucc;
                assertTrue(listBean.isEmpty());
            }
        });
        assertFalse(succ[0]);
    }

    private List<String[]> storedHeights() {
        List<String[]> rows = new ArrayList<String[]>();
        // Oldest record first, since rows are ordered by edit time.
        Cursor cursor = SqliteOperater.getDbInstance().queryBySql(
                "SELECT bean, data_uuid FROM tb_data WHERE class_name=? ORDER BY last_edit_time",
                new String[] { "ProtocolDb0x02" });
        while (cursor.moveToNext()) {
            XmlTag body = GlobalUtil.getInstance().beanFromXml(cursor.getString(0));
            // Each row's bean XML is parsed back, and its Height element's text is read out of the
            // body map and paired with its data uuid.
            rows.add(new String[] { (String) ((XmlTag) ((HashMap2) body.getValue()).get("Height")).getValue(),
                    cursor.getString(1) });
        }
        cursor.close();
        return rows;
    }

    private BeanUtil.SaveToDbResult save(boolean isAdd) {
        final List<BeanUtil.SaveToDbResult> results = new ArrayList<BeanUtil.SaveToDbResult>();
        // The callback runs inside saveBeanToDb, so results is filled by the time the first one is
        // returned.
        BeanUtil.getInstance().saveBeanToDb(Arrays.asList("ProtocolDb0x02"), new boolean[] { isAdd },
                new BeanUtil.OnResultSaveToDb() {
                    @Override
                    public void onResult(List<BeanUtil.SaveToDbResult> listBean, boolean isSucc) {
                        assertTrue(isSucc);
                        results.addAll(listBean);
                    }
                });
        return results.get(0);
    }

    @Test
    public void savingWithTheFlagAddsARecordAndWithoutItOverwritesTheNewest() throws Exception {
        field(R.id.heightEditText).setText("170");
        // getValue copies the views into the map that saveBeanToDb converts.
        main.getValue();
        assertTrue(save(true).isAdd);
        // Milliseconds pass between saves so edit times differ and the ordering is strict.
        Thread.sleep(5);
        field(R.id.heightEditText).setText("171");
        main.getValue();
        BeanUtil.SaveToDbResult second = save(true);
        assertTrue(second.isAdd);
        List<String[]> rows = storedHeights();
        assertEquals(2, rows.size());
        // The second added record is the newest row.
        assertEquals(rows.get(1)[1], second.dataUuid);

        Thread.sleep(5);
        field(R.id.heightEditText).setText("175");
        main.getValue();
        // Without the flag the newest record is overwritten: two rows remain, the oldest still
        // reads 170, and the newest keeps its uuid and place but now reads 175.
        assertFalse(save(false).isAdd);

        List<String[]> after = storedHeights();
        assertEquals(2, after.size());
        assertEquals("170", after.get(0)[0]);
        assertEquals("175", after.get(1)[0]);
        assertEquals(rows.get(1)[1], after.get(1)[1]);
    }

    private int serverPort() throws Exception {
        // The same meta-data BeanUtil posts to, so the stub server listens on the port the app
        // uses.
        String url = RuntimeEnvironment.getApplication().getPackageManager()
                .getApplicationInfo("net.dalrivan", PackageManager.GET_META_DATA).metaData
                .getString("net.dalrivan.SERVER_URL");
        return new URL(url).getPort();
    }

    @Test
    public void webLoadBringsTheResidentIdFromTheServer() throws Exception {
        HttpServer server = ResidentServer.start(serverPort());
        try {
            tap(R.id.jzwlsjdstButton);
            // The answer reaches the map only after the main looper runs BeanUtil's posted result,
            // which idleUntil drives.
            Screens.idleUntil(() -> GlobalUtil.globalValueMap.get("ResidentID") instanceof XmlTag
                    && !"".equals(((XmlTag) GlobalUtil.globalValueMap.get("ResidentID")).getValue()));
        } finally {
            // Stopped in finally so a timed-out wait doesn't leave the port taken.
            server.stop(0);
        }
        String residentId = (String) ((XmlTag) GlobalUtil.globalValueMap.get("ResidentID")).getValue();
        assertTrue(residentId.startsWith("R"));

        // After a pause and resume, the ResidentID field is expected to show the id from the map.
        controller.pause().resume();
        assertEquals(residentId, residentIdField().getText().toString());
        // Stores, clears the map, then loads from the database: the id survives the round trip
        // through tb_data.
        tap(R.id.bcstsjdwjButton);
        GlobalUtil.getInstance().clear();
        tap(R.id.jzwjsjdstButton);
        assertEquals(residentId, ((XmlTag) GlobalUtil.globalValueMap.get("ResidentID")).getValue());
    }

    @Test
    public void webLoadWithNoServerReportsNoSuccessAndLeavesTheMap() throws Exception {
        field(R.id.heightEditText).setText("180");
        main.getValue();
        // A copy of the map taken before the failing load, compared afterwards.
        HashMap2 before = new HashMap2();
        before.putAll(GlobalUtil.globalValueMap);

        // null until the callback runs, so the wait can tell no call from a false result.
        final Boolean[] succ = { null };
        // Nothing listens at the configured address in this test, so the first post throws on the
        // worker thread.
        BeanUtil.getInstance().getBeanFromWeb(Arrays.asList("ProtocolWeb0x01"), new BeanUtil.OnResultFromWeb() {
            @Override
            public void onResult(List<String> listBean, boolean isSucc) {
                succ[0] = isSucc;
            }
        });
        Screens.idleUntil(() -> succ[0] != null);

        assertFalse(succ[0]);
        assertEquals(before, GlobalUtil.globalValueMap);
    }
}
