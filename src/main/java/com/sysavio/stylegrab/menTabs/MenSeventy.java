/*
 * Shows a two-column staggered grid of clothing from a product web API, using a ProductBuilder
 * created with the saved country, "men", "70", three empty strings, a random start from 0 to 500
 * and 100. onCreateView reads preferences, sets up the grid and sends a first Volley request whose
 * reply replaces the adapter's items. Hitting the bottom calls updateUrl and appends the next
 * reply, with the loading flag blocking overlapping loads. A swipe refresh waits 2000 ms, calls
 * updateUrl and replaces the list. One mutable builder feeds every request, so each updateUrl call
 * changes all later URLs.
 */
package com.sysavio.stylegrab.menTabs;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.sysavio.stylegrab.R;
import com.sysavio.stylegrab.adapters.ClothingAdapter;
import com.sysavio.stylegrab.apiBuilders.ProductBuilder;
import com.sysavio.stylegrab.applicationState.MyApplication;
import com.sysavio.stylegrab.clothing.ClothingItem;
import com.sysavio.stylegrab.network.VolleySingleton;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenSeventy extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView gridOfClothes;
    private ClothingAdapter clothingAdapter;
    /**
     * updateUrl changes this builder in place for both refreshes and page loads.
     */
    ProductBuilder url;
    ArrayList<ClothingItem> clothes = new ArrayList<>();
    private RequestQueue requestQueue;
    private VolleySingleton volleySingleton;
    /**
     * Decides which image size parseJSONResponse reads; it is set once per view creation, so a
     * changed preference applies after the view is rebuilt.
     */
    private String imageSize;
    /**
     * Pending flag for page loads only; set in myJMoreRequest and cleared by either of its
     * listeners.
     */
    private boolean loading;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.men_seventy, container, false);

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());

        imageSize = settings.getString("ImageSize", "");
        // Unset or empty preferences become "small", which selects the XLarge images.
        if (imageSize.length() < 1)
            imageSize = "small";

        String country = settings.getString("country", "");
        // Arguments pass straight to ProductBuilder; the country is lowercased, and an unset
        // country is an empty string.
        url = new ProductBuilder(country.toLowerCase(), "men", "70", "", "","",randomInteger(0,500),100);


        swipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipeUp);
        swipeRefreshLayout.setOnRefreshListener(this);

        gridOfClothes = (RecyclerView) rootView.findViewById(R.id.clothingView);
        gridOfClothes.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        clothingAdapter = new ClothingAdapter(getActivity());
        gridOfClothes.setAdapter(clothingAdapter);

        myJRequest();

        //Load the next page once the list has been scrolled to its bottom
        gridOfClothes.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Nothing happens when the list cannot scroll up, so a grid that fits on screen
                // never loads more.
                if(recyclerView.canScrollVertically(-1) == false){

                }else if (recyclerView.canScrollVertically(1) == false && !loading){
                    // Runs only when the grid can scroll up but not down and no page load is
                    // pending.
                    myJMoreRequest();
                }
            }
        });

        return rootView;
    }

    /**
     * Bound is max - min + 1, so (0, 500) returns 0 to 500 inclusive; max below min makes the
     * bound non-positive and nextInt throws IllegalArgumentException.
     */
    public int randomInteger(int min,int max){
        Random rand = new Random();
        int randomNum = rand.nextInt((max - min) + 1) + min;
        return randomNum;
    }


    private void myJRequest() {
        volleySingleton = VolleySingleton.getInstance();
        requestQueue = volleySingleton.getmRequestQueue();

        // getTotal is read as the request is built, so it includes any updateUrl already applied.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url.getTotal(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                clothes = parseJSONResponse(response);
                Log.d("myTag",url.getTotal() );
                // Replaces the grid's contents; a failed parse passes an empty or partial list
                // here.
                clothingAdapter.setClothes(clothes);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error shows this message.
                Toast.makeText(MyApplication.getAppContext(), "No internet connection. Please try again later. " , Toast.LENGTH_LONG).show();
                Log.d("myTag",url.getTotal() );
            }
        });
        requestQueue.add(request);
    }

    private void myJMoreRequest() {
        volleySingleton = VolleySingleton.getInstance();
        requestQueue = volleySingleton.getmRequestQueue();
        // Called before getTotal below, so this request uses the updated URL and so does every
        // later one.
        url.updateUrl();
        // Set before queuing so bottom scroll events arriving meanwhile are ignored.
        loading = true;

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url.getTotal(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Cleared as soon as a reply arrives, whatever the parse yields.
                loading = false;
                clothes = parseJSONResponse(response);
                clothingAdapter.addMore(clothes);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed page load shows nothing; clearing the flag allows the next bottom
                // scroll to retry.
                loading = false;
            }
        });
        requestQueue.add(request);
    }

    private ArrayList<ClothingItem> parseJSONResponse(JSONObject response) {
        // Returned as-is when the response is null or empty, so callers always get a list.
        ArrayList<ClothingItem> clothes = new ArrayList<>();

        if (response != null && response.length() != 0) {
            try {
                JSONArray docArray = response.getJSONArray("products");


                for (int x = 0; x < docArray.length(); x++) {
                    JSONObject item = docArray.getJSONObject(x);

                    // Entries without a brand are skipped; other missing keys throw JSONException
                    // and end the loop.
                    if(item.has("brand")) {
                        JSONObject brand = item.getJSONObject("brand");
                        String brandName = brand.getString("name");



                        String id = item.getString("id");
                        String beforePrice = item.getString("priceLabel");
                        String salePrice = item.getString("salePriceLabel");

                        JSONObject imagesObj = item.getJSONObject("image");
                        JSONObject imageSizes = imagesObj.getJSONObject("sizes");


                        String img;

                        // Example: "small" reads sizes.XLarge.url; any other value reads
                        // sizes.Original.url.
                        if (imageSize.equals("small")) {
                            JSONObject usedImage = imageSizes.getJSONObject("XLarge");
                            img = usedImage.getString("url");
                        } else {
                            JSONObject usedImage = imageSizes.getJSONObject("Original");
                            img = usedImage.getString("url");

                        }

                        ClothingItem clothingItem = new ClothingItem(id, brandName, beforePrice, salePrice, img);

                        clothes.add(clothingItem);
                    }
                }

            } catch (JSONException e) {
                // Items parsed before the failure are kept in the returned list.
                Toast.makeText(MyApplication.getAppContext(), "Something went wrong on our part. Sorry about that. " , Toast.LENGTH_LONG).show();
            }
        }
        return clothes;
    }

    @Override
    public void onRefresh() {
        // Posted to the UI thread's looper; the run below starts 2000 ms after the swipe.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The spinner stops before the request is sent, not when its reply arrives.
                swipeRefreshLayout.setRefreshing(false);

                url.updateUrl();

                myJRequest();
            }
        }, 2000);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
