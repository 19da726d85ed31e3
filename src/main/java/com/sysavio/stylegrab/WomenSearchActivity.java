/*
 * Builds the women's search form. It sets the shared search type to "women", copies the picks held
 * in MyApplication into the brand, retailer, colour and category boxes, and attaches listeners to
 * two seek bars that store the chosen price range back in MyApplication. The to handlers open
 * picker screens. search opens SearchResultsActivity and closes this form, and clearSearch resets
 * the shared picks. There is no home-button override here, so the action bar home item gets the
 * default AppCompatActivity handling.
 */
package com.sysavio.stylegrab;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sysavio.stylegrab.applicationState.MyApplication;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class WomenSearchActivity extends AppCompatActivity
{
    private SeekBar minPrice;
    private TextView minView;
    private SeekBar maxPrice;
    private TextView maxView;
    private int fromPrice = MyApplication.getFromPrice();
    private int toPrice = MyApplication.getToPrice();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_women_search);
        MyApplication.setSearchType("women");
        // Runs after setContentView because it finds the input boxes by id in the inflated layout.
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
    /**
     * Resets the category, empties the shared colour, brand and retailer maps, then blanks the
     * boxes; the stored from and to prices are not touched.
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
    public void search(View view)
    {
        Intent searchView = new Intent(this,SearchResultsActivity.class);
        startActivity(searchView);
        // Finishing this form means going back from the results does not return here.
        finish();
    }
    /**
     * Only map values are shown, never keys. Each value is followed by " , ", so picks "Red" and
     * "Blue" show as "Red , Blue , ", in HashMap iteration order. Empty maps leave the boxes
     * empty.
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


        HashMap colorMap= MyApplication.getHashColor();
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
        catagoryInput.setText(catagory);

    }
    public void minSeek()
    {
        minPrice = (SeekBar)findViewById(R.id.min);
        minView = (TextView)findViewById(R.id.minTextView);
        minPrice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Starts at 0, so a release before any progress report stores 0 as the lower price.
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
                // Stored only when the touch ends, so MyApplication gets one value per drag while
                // the label follows every step.
                MyApplication.setFromPrice(min);
            }
        });
    }
    public void maxSeek()
    {
        maxPrice = (SeekBar)findViewById(R.id.max);
        maxView = (TextView)findViewById(R.id.maxTextView);
        maxPrice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Starts at 750, so a release before any progress report stores 750 as the upper
            // price.
            int max =750;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                max = progress;
                // Below 749 the label uses the string resource. At 749 or more it shows a trailing
                // plus, e.g. progress 750 gives "To price: $750+".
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
