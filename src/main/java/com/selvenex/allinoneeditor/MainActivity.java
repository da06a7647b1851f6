/*
 * Shows the tools as a list and routes each tap by its index. Indexes below VIDEO_TOOLS open the
 * system video picker with the index as request code, so onActivityResult can look the tool up in
 * TOOLS and hand it the picked file's path. The other indexes go to SelectAudio with the tool's
 * class as an extra. onCreate also starts the first interstitial load and requests storage
 * permissions with request code 1 when PermissionUtils reports them lacking.
 */
package com.selvenex.allinoneeditor;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.media.common.AdManager;
import app.media.permission.PermissionUtils;

import com.selvenex.allinoneeditor.audioeditor.Activity.AmplifierAudio;
import com.selvenex.allinoneeditor.audioeditor.Activity.AudioCompress;
import com.selvenex.allinoneeditor.audioeditor.Activity.AudioConverter;
import com.selvenex.allinoneeditor.audioeditor.Activity.AudioCoverPhoto;
import com.selvenex.allinoneeditor.audioeditor.Activity.SelectAudio;
import com.selvenex.allinoneeditor.videoeditor.activity.VideoCompress;
import com.selvenex.allinoneeditor.videoeditor.activity.VideoReverse;
import com.selvenex.allinoneeditor.videoeditor.activity.VideoToGif;
import com.selvenex.allinoneeditor.videoeditor.activity.VideoToImages;

import java.io.File;

/**
 * The home screen: lists the tools. A video tool first opens the system video picker, an audio
 * tool the track list; back opens the exit screen.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /** In the order of R.array.tools; the first VIDEO_TOOLS take a video, the others a track. */
    public static final Class<?>[] TOOLS = {VideoCompress.class, VideoReverse.class, VideoToGif.class,
            VideoToImages.class, AmplifierAudio.class, AudioCompress.class, AudioConverter.class,
            AudioCoverPhoto.class};
    /**
     * Entries 0 to 3 are video tools and, of the eight entries, 4 to 7 go to SelectAudio;
     * reordering TOOLS means changing this count and R.array.tools with it.
     */
    public static final int VIDEO_TOOLS = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ListView tools = findViewById(R.id.tools);
        tools.setAdapter(ArrayAdapter.createFromResource(this, R.array.tools, android.R.layout.simple_list_item_1));
        tools.setOnItemClickListener(this);
        // Makes the first shared AdManager.interstitialAd, which TaskAdListener later replaces
        // after each close or failed load.
        AdManager.loadInterstitial(this);
        if (PermissionUtils.lacksStoragePermissions(this)) {
            PermissionUtils.requestStoragePermissions(this, 1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The app folder, under which the tools make their own.
        new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name)).mkdirs();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: tapping position 2 sends request code 2, and onActivityResult then opens
        // TOOLS[2], VideoToGif, on the picked file.
        if (position < VIDEO_TOOLS) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), position);
        } else {
            // TOOLS entries are Class objects, which are Serializable, so SelectAudio reads this
            // back with getSerializableExtra.
            startActivity(new Intent(this, SelectAudio.class).putExtra("tool", TOOLS[position]));
        }
    }

    /** The picked video's "_data" column gives the file path that the tool reads. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data opens no tool.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        String[] projection = {"_data"};
        Cursor cursor = getContentResolver().query(data.getData(), projection, null, null, null);
        // If the query finds no row, no tool opens and nothing is shown to the user.
        if (cursor != null && cursor.moveToFirst()) {
            Intent tool = new Intent(this, TOOLS[requestCode]);
            tool.putExtra("vid_path", cursor.getString(cursor.getColumnIndexOrThrow(projection[0])));
            startActivity(tool);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishing here removes the home screen from the back stack once the exit screen is open.
        startActivity(new Intent(this, ExitActivity.class));
        finish();
    }
}
