/*
 * Screen that reads every city from the database CityDataHelper opens, shows them in a list and
 * returns the tapped city's name with RESULT_OK before finishing. The back button finishes without
 * setting a result.
 */
package com.daltevia.ajx.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.daltevia.ajx.R;
import com.daltevia.ajx.data.CityDataHelper;
import com.daltevia.ajx.net.model.City;
import com.daltevia.ajx.ui.adapter.CityListAdapter;
import com.daltevia.ajx.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the cities of city.db, hot cities first, under their index letters; the chosen city's
 * name goes back as the "city" extra.
 */
public class ChooseCityActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_city);
        ((TextView) findViewById(R.id.title_homepage)).setText(R.string.text_choose_city);
        findViewById(R.id.action_go_back).setOnClickListener(v -> finish());
        CityListAdapter adapter = new CityListAdapter();
        adapter.setOnItemClickListener((city, position) -> {
            setResult(RESULT_OK, new Intent().putExtra("city", city.getName()));
            finish();
        });
        RecyclerView cityList = (RecyclerView) findViewById(R.id.city_list);
        cityList.setLayoutManager(new LinearLayoutManager(this));
        cityList.setAdapter(adapter);
        // Loads on the main thread during onCreate. If the database cannot be opened, the list is
        // shown empty.
        adapter.setData(loadCities());
    }

    private List<City> loadCities() {
        List<City> cities = new ArrayList<>();
        SQLiteDatabase db = new CityDataHelper().openDataBase(this);
        if (db == null) {
            return cities;
        }
        // Ordering by the boolean idx <> '#' puts '#' rows (0) before all others (1). Within each
        // group, rows are ordered by index letter, then by pinyin.
        try (Cursor cursor = db.rawQuery("SELECT name, idx FROM city ORDER BY idx <> '#', idx, pinyin", null)) {
            while (cursor.moveToNext()) {
                cities.add(new City(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            // Try-with-resources closes the cursor first, then finally closes the database, even
            // when reading throws.
            db.close();
        }
        return cities;
    }
}
