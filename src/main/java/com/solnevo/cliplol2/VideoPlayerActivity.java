/*
 * Reads the video id and name from the starting intent and loads the video's embed page with
 * autoplay into a WebView. In the background it asks Search.relatedVideo for related videos, which
 * fill the list when they arrive. Clicking a related video starts another instance of this
 * activity with that video's extras.
 */
package com.solnevo.cliplol2;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solnevo.cliplol.base.RelatedVideoAdapter;
import com.solnevo.cliplol.base.Search;
import com.solnevo.cliplol.entity.Video;

import java.util.ArrayList;

/**
 * Plays one video in its embed page, with the video's name as the title and its related videos
 * listed below.
 */
public class VideoPlayerActivity extends AppCompatActivity {
    ListView relatedListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        String videoId = getIntent().getStringExtra("XVIDEOID");
        setTitle(getIntent().getStringExtra("XVIDEO_NAME"));

        WebView webView = (WebView) findViewById(R.id.video_player_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://www.youtube.com/embed/" + videoId + "?autoplay=1");

        relatedListView = (ListView) findViewById(R.id.video_player_related_list_view);
        relatedListView.setOnItemClickListener(onRelatedSelect);
        new LoadRelatedVideo().execute(videoId);
    }

    /**
     * The field is assigned at construction, before onCreate runs, so it is already set when
     * onCreate registers it.
     */
    private AdapterView.OnItemClickListener onRelatedSelect = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item comes from the adapter set in onPostExecute, so that adapter's items must
            // be Video.
            Video video = (Video) parent.getAdapter().getItem(position);
            Intent i = new Intent(VideoPlayerActivity.this, VideoPlayerActivity.class);
            i.putExtra("XVIDEOID", video.getVideoId());
            i.putExtra("XVIDEO_NAME", video.getName());
            i.putExtra("xVIDEO_PICTURE", video.getImageLink());
            startActivity(i);
        }
    };

    /**
     * It is an inner class so that onPostExecute can reach relatedListView and the activity.
     */
    class LoadRelatedVideo extends AsyncTask<String, Void, ArrayList<Video>> {

        @Override
        protected ArrayList<Video> doInBackground(String... params) {
            return Search.relatedVideo(params[0]);
        }

        @Override
        protected void onPostExecute(ArrayList<Video> result) {
            // On a null result no adapter is set and the list stays empty.
            if (result != null) {
                relatedListView.setAdapter(new RelatedVideoAdapter(VideoPlayerActivity.this, result));
            }
        }
    }
}
