/*
 * Shows a two-column staggered grid of men's products loaded over Volley, with "100" passed as the
 * fifth ProductBuilder argument. onCreateView reads the ImageSize and country preferences, builds
 * the URL once, and fires the first request, whose parsed list goes to the adapter through
 * setClothes. Scrolling to the bottom calls myJMoreRequest, which advances the builder and hands
 * its results to addMore. A swipe refresh advances the builder and reruns the first-load request.
 * All request paths share the url builder, the loading flag and parseJSONResponse.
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

public class MenUnderHundred extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private ClothingAdapter clothingAdapter;
    private RecyclerView gridOfClothes;
    /**
     * Holds only the most recently parsed page, because each response overwrites it instead of
     * appending to it.
     */
    ArrayList<ClothingItem> clothes = new ArrayList<ClothingItem>();
    /**
     * Shared by every request path, and updateUrl changes it, so the first load, paging and
     * refresh each read the builder's current state.
     */
    ProductBuilder url;
    /**
     * Either "small" or whatever the ImageSize preference holds; parseJSONResponse reads it to
     * choose which image URL to keep.
     */
    private String imageSize;
    /**
     * True only while a myJMoreRequest call is in flight; the scroll listener checks it so that
     * reaching the bottom once does not queue several page requests.
     */
    private boolean loading;

    private RequestQueue requestQueue;
    private VolleySingleton volleySingleton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.men_hundred, container, false);

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        // An unset preference comes back as the empty string, which falls back to "small".
        imageSize = settings.getString("ImageSize","");
        if (imageSize.length()<1){
            imageSize ="small";
        }
        String country=settings.getString("country","");


        // Built once per view; the seventh argument comes from randomInteger(0,500), so each new
        // view can start from a different value there.
        url = new ProductBuilder(country.toLowerCase() ,"men", "normal" , "" , "100", "", randomInteger(0,500), 100);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeUp);
        swipeRefreshLayout.setOnRefreshListener(this);


        gridOfClothes = (RecyclerView) rootView.findViewById(R.id.clothingView);
        gridOfClothes.setLayoutManager(new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL));
        clothingAdapter = new ClothingAdapter(getActivity());
        gridOfClothes.setAdapter(clothingAdapter);

        // This first load leaves loading untouched; only the paging path sets it.
        myJRequest();



        gridOfClothes.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // reached the bottom of the list: load the next page
                if (recyclerView.canScrollVertically(-1) && !recyclerView.canScrollVertically(1) && !loading) {
                    // canScrollVertically(-1) is false at the top, so a list that is empty or too
                    // short to scroll never triggers paging.
                    myJMoreRequest();
                }

            }
        });

        return rootView;
    }

    /**
     * Returns a value from min to max inclusive: for (0,500) nextInt gets a bound of 501 and
     * yields 0 to 500. If max is below min, the bound is zero or negative and nextInt throws
     * IllegalArgumentException.
     */
    public int randomInteger(int min, int max) {
        Random rand = new Random();
        int randomNum = rand.nextInt((max - min) + 1) + min;
        return randomNum;
    }


    /**
     * Requests url.getTotal() without advancing the builder and passes the parsed list to
     * setClothes; the first load and refresh both use this path. On failure it shows a toast and
     * logs the URL.
     */
    private void myJRequest(){


        volleySingleton = VolleySingleton.getInstance();
        requestQueue = volleySingleton.getmRequestQueue();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET
                , url.getTotal(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                clothes = parseJSONResponse(response);

                Log.d("myTag",url.getTotal());
                clothingAdapter.setClothes(clothes);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MyApplication.getAppContext(), "No internet connection. Please try again later. "
                        , Toast.LENGTH_LONG).show();

                Log.d("myTag",url.getTotal());
            }
        }) ;

        requestQueue.add(request);


    }

    /**
     * Advances the builder before reading the URL so the request differs from the previous one. It
     * sets loading until either listener clears it, and passes results to addMore.
     */
    private void myJMoreRequest(){

        volleySingleton = VolleySingleton.getInstance();
        requestQueue = volleySingleton.getmRequestQueue();

        url.updateUrl();
        loading = true;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET
                , url.getTotal(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loading = false;
                clothes = parseJSONResponse(response);
                clothingAdapter.addMore(clothes);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Cleared on error too; if it stayed true, the scroll listener would never request
                // another page.
                loading = false;

            }
        }) ;

        requestQueue.add(request);


    }

    /**
     * Builds ClothingItems from the products array and returns an empty list when the response is
     * null or has no keys.
     */
    private ArrayList<ClothingItem> parseJSONResponse(JSONObject response)
    {

        ArrayList<ClothingItem> clothes = new ArrayList<ClothingItem>();



        if(response != null && response.length() != 0){
            try {

                JSONArray docArray = response.getJSONArray("products");


                for (int x = 0; x<docArray.length();x++) {
                    JSONObject item = docArray.getJSONObject(x);

                    // Products without a brand object are skipped.
                    if (item.has("brand")){

                        JSONObject  brand = item.getJSONObject("brand");
                        String brandName = brand.getString("name");

                        String id= item.getString("id");
                        String beforePrice = item.getString("priceLabel");
                        String salePrice = item.getString("salePriceLabel");

                        JSONObject imagesObj = item.getJSONObject("image");
                        JSONObject imageSizes =imagesObj.getJSONObject("sizes");


                        String img;

                        // "small" selects the XLarge image; any other preference value selects
                        // Original.
                        if (imageSize.equals("small")) {

                            JSONObject usedImage = imageSizes.getJSONObject("XLarge");
                            img= usedImage.getString("url");
                        }
                        else {
                            JSONObject usedImage = imageSizes.getJSONObject("Original");
                            img= usedImage.getString("url");
                        }

                        ClothingItem clothingItem = new ClothingItem(id,brandName,beforePrice,salePrice,img);
                        clothes.add(clothingItem);
                    }


                }

            } catch (JSONException e)
            {
                // A missing key or a wrong type in any product ends the loop here, and the items
                // parsed before it are still returned.
                Toast.makeText(MyApplication.getAppContext(), "Something went wrong on our part. Sorry about that. "
                        , Toast.LENGTH_LONG).show();
            }
        }
        return clothes;
    }


    @Override
    public void onRefresh() {
        // Handler() binds to the calling thread's Looper. After 2000 ms the spinner stops, the
        // builder advances and the first-load path runs again, so its results go to setClothes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {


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
