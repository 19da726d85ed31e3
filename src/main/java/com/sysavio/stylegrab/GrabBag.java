/*
 * Lists the items saved in the local database. onCreate opens a liteHandle and attaches a
 * GrabBagAdapter to the RecyclerView. It then reads every stored row through getData into
 * ClothingItem objects and gives them to the adapter. When nothing is stored, a heading, body text
 * and image are made visible alongside the empty list.
 */
package com.sysavio.stylegrab;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavio.stylegrab.adapters.GrabBagAdapter;
import com.sysavio.stylegrab.clothing.ClothingItem;
import com.sysavio.stylegrab.sqlLite.liteHandle;

import java.util.ArrayList;

public class GrabBag extends AppCompatActivity {

    // creates the global vars.
    private static liteHandle db;
    private RecyclerView recyclerView;
    /**
     * Static, so the list outlives a single activity instance; onCreate replaces it with a fresh
     * list each time.
     */
    private static ArrayList<ClothingItem> clothes = new ArrayList<ClothingItem>();
    private GrabBagAdapter grabBagAdapter;
    private TextView heading;
    private TextView body;
    private ImageView img;

    // triggers this class
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grab_bag);

        // initialising vars.
        db = new liteHandle(this);
        // setting up recyclerView
        recyclerView = (RecyclerView) findViewById(R.id.bagView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        grabBagAdapter = new GrabBagAdapter(this);
        recyclerView.setAdapter(grabBagAdapter);

        // all my clothes, applied to grabbag adapter.
        clothes = getData();
        grabBagAdapter.setClothes(clothes);

        // runs this depending on if there is data or not
        heading = (TextView) findViewById(R.id.heading);
        body = (TextView) findViewById(R.id.body);
        img = (ImageView) findViewById(R.id.img);

        // Only the empty case changes visibility; with saved items these views keep the state set
        // in the layout.
        if (clothes.isEmpty()) {
            heading.setVisibility(View.VISIBLE);
            body.setVisibility(View.VISIBLE);
            img.setVisibility(View.VISIBLE);
        }

    }

    // function to fetch values from database
    public ArrayList<ClothingItem> getData () {
        ArrayList<ClothingItem> clothes = new ArrayList<ClothingItem>();
        Cursor result = db.getData();

        if (result.getCount() != 0) {

            while (result.moveToNext()) {
                // Columns are read by position: 0 id, 1 name, 2 picture URL, 3 original price, 4
                // sale price. The constructor takes the prices before the picture, so its argument
                // order differs from the column order.
                String id = result.getString(0);
                String name = result.getString(1);
                String pic = result.getString(2);
                String before = result.getString(3);
                String sale = result.getString(4);

                // adding the values to the clothingitem class.
                ClothingItem item = new ClothingItem(id, name, before, sale, pic);
                clothes.add(item);
            }
        }
        // The cursor is closed before the list is returned; an empty table yields an empty list.
        result.close();
        return clothes;
    }
}
