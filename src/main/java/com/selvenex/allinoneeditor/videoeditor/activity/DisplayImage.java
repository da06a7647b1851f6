/*
 * Lists the folder named by the "filepath" extra and sorts the files by path. Each file is decoded
 * into a bitmap only when its grid cell is drawn.
 */
package com.selvenex.allinoneeditor.videoeditor.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvenex.allinoneeditor.R;

import java.io.File;
import java.util.Arrays;

/** Shows, in order, the images in the folder given as the "filepath" extra. */
public class DisplayImage extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_image);
        File[] images = new File(getIntent().getStringExtra("filepath")).listFiles();
        // File compares by path name, character by character, so "img10" sorts before "img2"
        // unless the numbers are zero-padded to one width.
        Arrays.sort(images);
        GridView grid = findViewById(R.id.images);
        grid.setAdapter(new ArrayAdapter<File>(this, 0, images) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused, but each call still decodes the whole file again.
                ImageView image = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                image.setAdjustViewBounds(true);
                image.setImageBitmap(BitmapFactory.decodeFile(getItem(position).getPath()));
                return image;
            }
        });
    }
}
