package net.dalrivan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import net.dalrivan.app.activities.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Spinner s = a.findViewById(R.id.sexSpinner);
        assertEquals(2, s.getCount());
        a.findViewById(R.id.bcstsjdwjButton).performClick();
        a.findViewById(R.id.jzwjsjdstButton).performClick();
        a.findViewById(R.id.csyButton).performClick();
    }
}
