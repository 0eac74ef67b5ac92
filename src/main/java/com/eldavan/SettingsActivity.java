package com.eldavan;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Offers the sliding layer's location, the one setting MainActivity reads ("layer_location"); a
 * choice is stored in Manager's preferences and the screen closes.
 */
public class SettingsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    static final String[] LOCATIONS = {"right", "left"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, LOCATIONS));
        listView.setOnItemClickListener(this);
        setContentView(listView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Manager.getEditor().putString("layer_location", LOCATIONS[position]).commit();
        finish();
    }
}
