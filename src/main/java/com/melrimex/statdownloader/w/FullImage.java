package com.melrimex.statdownloader.w;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.melrimex.statdownloader.R;

/**
 * Plays the video of the "path" extra full screen, with play and pause controls.
 */
public class FullImage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        VideoView videoView = findViewById(R.id.full_video);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("path"));
        videoView.start();
    }
}
