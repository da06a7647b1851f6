/*
 * Queries MediaStore for every external track, sorted by title. Each track's title, path and
 * duration fill the static audioList, and its album id fills the parallel albumIds, both in cursor
 * order. A tap indexes both lists by its position, so they must keep the same length and order.
 */
package com.selvenex.allinoneeditor.audioeditor.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.media.model.MediaRecord;
import app.media.permission.AppState;

import com.selvenex.allinoneeditor.R;

import java.util.ArrayList;

/**
 * Lists the device's tracks. A tap keeps the track's album id in AppState.albumId, where the
 * tools read the album art, and opens the tool named by the "tool" extra on that track.
 */
public class SelectAudio extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Static, so it outlives this screen; onCreate clears it before refilling, while albumIds
     * belongs to each instance.
     */
    public static ArrayList<MediaRecord> audioList = new ArrayList<>();
    public ArrayList<Long> albumIds = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_audio);
        audioList.clear();
        String[] projection = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM_ID};
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Audio.Media.TITLE);
        // A null cursor skips the loop and leaves both lists empty.
        while (cursor != null && cursor.moveToNext()) {
            MediaRecord record = new MediaRecord(false);
            record.title = cursor.getString(0);
            record.path = cursor.getString(1);
            record.duration = cursor.getLong(2);
            audioList.add(record);
            albumIds.add(cursor.getLong(3));
        }
        if (cursor != null) {
            cursor.close();
        }
        ListView list = findViewById(R.id.audios);
        // ArrayAdapter shows each MediaRecord's toString as the row text.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, audioList));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppState.albumId = albumIds.get(position);
        Intent tool = new Intent(this, (Class<?>) getIntent().getSerializableExtra("tool"));
        tool.putExtra("aud_path", audioList.get(position).path);
        // pos is this row's index into the static audioList.
        tool.putExtra("pos", position);
        startActivity(tool);
    }
}
