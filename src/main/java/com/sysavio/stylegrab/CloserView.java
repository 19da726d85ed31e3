package com.sysavio.stylegrab;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.sysavio.stylegrab.applicationState.MyApplication;
import com.sysavio.stylegrab.clothing.ClothingItem;
import com.sysavio.stylegrab.network.VolleySingleton;
import com.sysavio.stylegrab.sqlLite.liteHandle;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CloserView extends AppCompatActivity {

    // global vars
    private ArrayList<ClothingItem> item = new ArrayList<ClothingItem>();
    private RequestQueue requestQueue;
    private VolleySingleton volleySingleton;
    private String sClickUrl = "";
    private liteHandle db;
    private ImageButton img;


    // set Layout to activity_closer_view.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_closer_view);

        // gets data from intent
        String id = getIntent().getStringExtra("id");

        // sets up the img button
        img = (ImageButton) findViewById(R.id.grabBag);

        // creates a JSON request to get the information of the product
        myJRequest(id);

        // creates a db handle
        db = new liteHandle(this);

        // runs the check function
        check(id, db, img);

    }

    // method to check if the user is able to click onto the grab bag icon
    public void check (String id, liteHandle db, ImageButton img) {

        // fetching all data from SQLLITE
        Cursor res = db.getData();

        // check if the answer is nothing, and if it isn't, check every value and compare with the current id
        if (res.getCount() != 0) {
            while (res.moveToNext()) {

                String dbId = res.getString(0);

                // if both id and DB id are the same, lock button
                if (id.equals(dbId)) {
                    img.setEnabled(false);
                    img.setAlpha(0.5f);

                }

            }
        }
        res.close();
    }

    // when shop now is selected, it goes to web page.
    public void onGrab (View view){
        try {
            goToUrl(sClickUrl);
        }
        catch (Exception e){
            // no browser or no valid url; ignored
        }

    }

    // when save is selected, it saves the item in database.
    public void itemSaved (View view){
        try {
            liteHandle db = new liteHandle(this);
            db.add(item);

            // locks the button once the grab bag is in the database has been saved.
            img.setEnabled(false);
            img.setAlpha(0.5f);

            // shows a snackbar to show it has been saved in data base
            Snackbar.make(view, "Item has been saved in your grab bag!", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        }
        catch (Exception ex) {
            Snackbar.make(view, ex.toString(), Snackbar.LENGTH_SHORT).setAction("Action", null).show();

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                finish();
                break;
        }
        return true;
    }

    // creates and handles the URL request
    private void myJRequest(String id) {

        // fetching the volley singleton class.
        volleySingleton = VolleySingleton.getInstance();
        // getting the request queue from Volley Singleton.
        requestQueue = volleySingleton.getmRequestQueue();

        // the initial method used to fetch the data using API
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, "http://api.shopstyle.com/api/v2/products/" + id +"?pid=YOUR_SHOPSTYLE_PID",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseJSONResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MyApplication.getAppContext(), "No internet connection. PLease try again later. ", Toast.LENGTH_LONG).show();
            }
        });
        // adds the request to the q
        requestQueue.add(request);
    }


    // method used to parse the json response.
    private void parseJSONResponse(JSONObject response) {

        // reset the current value if deleted.
        item.clear();

        final TextView brandedName = (TextView) findViewById(R.id.cName);
        final TextView priceLabel = (TextView) findViewById(R.id.cPrice);
        final TextView description = (TextView) findViewById(R.id.cDesc);
        final ImageView imgView = (ImageView) findViewById(R.id.cPicture);



        if (response != null && response.length() != 0) {
            try {

                String sName = response.getString("brandedName");
                String sBeforePrice = response.getString("priceLabel");
                String sSalePrice = response.getString("salePriceLabel");
                String sPrice = "<font color='#FF0000'>" + sSalePrice + "</font> (was " + sBeforePrice + ")";

                String sDesc = response.getString("description");
                sClickUrl = response.getString("clickUrl");

                String sUrl = "";

                JSONObject imageSizes = response.getJSONObject("image").getJSONObject("sizes");
                JSONObject usedImage = imageSizes.getJSONObject("Original");

                if (usedImage.has("url")) {
                    sUrl = usedImage.getString("url");
                }

                // sets the views.
                brandedName.setText(sName);
                priceLabel.setText(Html.fromHtml(sPrice));
                description.setText("Description:\n" + Html.fromHtml(sDesc) + "\n");
                Glide.with(MyApplication.getAppContext()).load(sUrl).into(imgView);

                // saves data into clothing item.
                ClothingItem currentItem = new ClothingItem(response.getString("id"),
                        response.getJSONObject("retailer").getString("name"), sBeforePrice, sSalePrice, sUrl);

                item.add(currentItem);


            } catch (JSONException e1) {
                brandedName.setText("Sorry, couldn't find the product you were looking for.");
            }
        }
    }

    // launches browser.
    private void goToUrl (String url) {
        Uri uriUrl = Uri.parse(url);
        String scheme = uriUrl.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return;
        }
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        launchBrowser.addCategory(Intent.CATEGORY_BROWSABLE);
        startActivity(launchBrowser);
    }
}
