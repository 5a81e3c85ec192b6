package com.aldenex.thirdparty.mediachooser.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

/**
 * Stand-in for the media chooser's picker screen. Opened from a bucket (extras "name", the folder
 * name, and "isFromBucket"), it lists that folder's videos, newest first; a tap ends it with
 * RESULT_OK and the chosen file (data Uri, and its path under "path"). Back ends it with
 * RESULT_CANCELED.
 */
public class HomeFragmentActivity extends Activity {

	private final ArrayList<String> paths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String bucket = getIntent().getStringExtra("name");
		Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media.DATA },
				MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?", new String[] { bucket },
				MediaStore.Video.Media.DATE_TAKEN + " DESC");
		ArrayList<String> names = new ArrayList<String>();
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String path = cursor.getString(0);
					paths.add(path);
					names.add(new File(path).getName());
				}
			} finally {
				cursor.close();
			}
		}
		setTitle(bucket);
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = paths.get(position);
				Intent result = new Intent();
				result.setData(Uri.fromFile(new File(path)));
				result.putExtra("path", path);
				setResult(RESULT_OK, result);
				finish();
			}
		});
		setContentView(list);
	}
}
