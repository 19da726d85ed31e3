/*
 * Builds the men's search form. It marks the shared search type as "men", fills the brand,
 * retailer, colour and category boxes from picks held in MyApplication, and wires two seek bars
 * that write the price range back into that shared state. The toBrands, toRetailers, toColors and
 * toCatagories handlers open picker screens. setSearches runs only in onCreate, so the boxes show
 * the picks that existed when this activity was created. search hands off to
 * SearchResultsActivity, and clearSearch wipes the picks but not the prices.
 */
package com.sysavio.stylegrab;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sysavio.stylegrab.applicationState.MyApplication;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MenSearchActivity extends AppCompatActivity
{
    private SeekBar minPrice;
    private TextView minView;
    private SeekBar maxPrice;
    private TextView maxView;
    private int fromPrice = MyApplication.getFromPrice();
    private int toPrice = MyApplication.getToPrice();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_men_search);
        // Written to shared application state so the value outlives this activity.
        MyApplication.setSearchType("men");
        // setSearches must follow setContentView, because it looks up the EditText views by id and
        // they only exist once the layout is inflated.
        setSearches();
        minSeek();
        maxSeek();
    }

    public void toBrands(View view)
    {
        Intent brandView = new Intent(this,BrandActivity.class);
        startActivity(brandView);
    }
    public void toRetailers(View view)
    {
        Intent retailerView = new Intent(this,RetailersActivity.class);
        startActivity(retailerView);
    }
    public void toColors(View view)
    {
        Intent colorView = new Intent(this,ColorActivity.class);
        startActivity(colorView);
    }
    public void toCatagories(View view)
    {
        Intent catagoryView = new Intent(this,catagoryActivity.class);
        startActivity(catagoryView);
    }
    public void search(View view)
    {
        Intent searchView = new Intent(this,SearchResultsActivity.class);
        startActivity(searchView);
        // finish removes this form from the back stack, so leaving the results screen does not
        // return here; the results screen's home button opens MenActivity or WomenActivity
        // instead.
        finish();
    }
    /**
     * Empties the category and the three shared pick maps, then blanks the matching boxes; the
     * price range stored in MyApplication is left as it is.
     */
    public void clearSearch(View view)
    {
        MyApplication.setCatagory("");
        MyApplication.getHashColor().clear();
        MyApplication.getHashBrand().clear();
        MyApplication.getHashRetailer().clear();
        EditText brandInput = (EditText)findViewById(R.id.brandInput);
        EditText retailerInput = (EditText)findViewById(R.id.retailerInput);
        EditText colorInput = (EditText)findViewById(R.id.colorInput);
        EditText catagoryInput = (EditText)findViewById(R.id.catagoryInput);

        brandInput.setText("");
        colorInput.setText("");
        retailerInput.setText("");
        catagoryInput.setText("");


    }
    /**
     * Only map values are shown, never keys. Each value is followed by " , ", so picks "Red" and
     * "Blue" give "Red , Blue , " with a trailing separator. The order follows HashMap iteration,
     * not the order the picks were made. Empty maps leave the boxes empty.
     */
    public void setSearches()
    {

        String catagory = MyApplication.getCatagory();
        EditText brandInput = (EditText)findViewById(R.id.brandInput);
        EditText retailerInput = (EditText)findViewById(R.id.retailerInput);
        EditText colorInput = (EditText)findViewById(R.id.colorInput);
        EditText catagoryInput = (EditText)findViewById(R.id.catagoryInput);
        StringBuilder colors = new StringBuilder();
        StringBuilder brands = new StringBuilder();
        StringBuilder retailers = new StringBuilder();

        HashMap colorMap = MyApplication.getHashColor();
        Set colorSet = colorMap.entrySet();
        Iterator colorIterator = colorSet.iterator();

        while(colorIterator.hasNext())
        {
            Map.Entry entry = (Map.Entry)colorIterator.next();
            colors.append(entry.getValue().toString()+" , ");

        }

        HashMap brandMap = MyApplication.getHashBrand();
        Set brandSet = brandMap.entrySet();
        Iterator brandIterator = brandSet.iterator();

        while(brandIterator.hasNext())
        {
            Map.Entry entry = (Map.Entry)brandIterator.next();


            brands.append(entry.getValue().toString()+" , ");
        }
        HashMap retailerMap = MyApplication.getHashRetailer();
        Set retailerSet = retailerMap.entrySet();
        Iterator retailerIterator = retailerSet.iterator();

        while(retailerIterator.hasNext())
        {
            Map.Entry entry = (Map.Entry)retailerIterator.next();

            retailers.append(entry.getValue().toString()+" , ");
        }
        brandInput.setText(brands);
        colorInput.setText(colors);
        retailerInput.setText(retailers);
        // The category is a single string and is shown exactly as stored; it is empty after
        // clearSearch.
        catagoryInput.setText(catagory);

    }
    public void minSeek()
    {
        minPrice = (SeekBar)findViewById(R.id.min);
        minView = (TextView)findViewById(R.id.minTextView);
        minPrice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Starts at 0, so if the bar is released before any progress change is reported, 0 is
            // stored as the lower price.
            int min = 0;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                min = progress;
                minView.setText(getResources().getString(R.string.min)+min);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The shared price is written only when the drag ends. The label updates on every
                // step, but MyApplication gets one value per gesture.
                MyApplication.setFromPrice(min);
            }
        });
    }
    public void maxSeek()
    {
        maxPrice = (SeekBar)findViewById(R.id.max);
        maxView = (TextView)findViewById(R.id.maxTextView);
        maxPrice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Starts at 750, so a release with no reported change stores 750 as the upper price.
            int max =750;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                max = progress;
                // Values up to 748 use the string resource label. At 749 or above the text gets a
                // trailing plus, e.g. progress 749 gives "To price: $749+", showing the top of the
                // range as open-ended.
                if(max < 749) {
                    maxView.setText(getResources().getString(R.string.max) + max);
                }
                else
                {
                    maxView.setText("To price: $" + max +"+");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                MyApplication.setToPrice(max);
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                // onBackPressed runs first, then MenActivity is started explicitly and this
                // activity is finished, so the user lands on the men's section.
                super.onBackPressed();
                Intent toMens = new Intent(this, MenActivity.class);
                startActivity(toMens);
                finish();
                break;

        }
        // Returns true for every item, including ones the switch does not handle, so no menu
        // selection is passed on.
        return true;
    }
    @Override
    public void onPause()
    {
        super.onPause();




    }
    @Override
    public void onResume()
    {
        super.onResume();

    }
}
