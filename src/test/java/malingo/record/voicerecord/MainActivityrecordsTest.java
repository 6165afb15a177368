/*
 * Drives MainActivityrecords under Robolectric through one pass. The first record tap only asks
 * for RECORD_AUDIO, and a tap after the grant records. Stop must leave one file under
 * filesDir/records, name it in the status and enable play, and play must open that file's path.
 */
package malingo.record.voicerecord;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.valnovel.notebook.AppTestBase;
import com.valnovel.notebook.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityrecordsTest extends AppTestBase {
    @Test
    public void recordStopLeavesAFileTheScreenPlays() {
        List<DataSource> played = new ArrayList<>();
        // Robolectric asks this provider about each data source a shadowed MediaPlayer is given. A
        // 1000 ms duration with no preparation delay lets playback prepare, and logging the source
        // shows what play opened.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        MainActivityrecords activity = Robolectric.buildActivity(MainActivityrecords.class).setup().get();
        assertEquals(activity.getString(R.string.lbl_voicerecord),
                ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        File dir = new File(activity.getFilesDir(), "records");

        activity.findViewById(R.id.recordButton).performClick();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // Without this grant the second tap would again only request the permission, and no file
        // would exist.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.findViewById(R.id.recordButton).performClick();
        activity.findViewById(R.id.stopButton).performClick();
        File[] files = dir.listFiles();
        // Exactly one file is expected, so the folder must hold no recording from before this run.
        assertEquals(1, files.length);
        assertEquals(activity.getString(R.string.record_saved, files[0].getName()),
                ((TextView) activity.findViewById(R.id.recordStatus)).getText().toString());
        assertTrue(activity.findViewById(R.id.playButton).isEnabled());

        activity.findViewById(R.id.playButton).performClick();
        assertEquals(DataSource.toDataSource(files[0].getPath()), played.get(0));
    }
}
