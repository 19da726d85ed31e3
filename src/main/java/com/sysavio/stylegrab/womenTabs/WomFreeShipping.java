/*
 * Fills a two-column staggered grid with products read from a JSON feed through Volley, using a
 * ProductBuilder built from the stored country, the fixed values "women", "normal" and "free", and
 * a random value. onCreateView sends the first request. A scroll to the bottom or a
 * pull-to-refresh calls url.updateUrl() and requests again. Each response goes through
 * parseJSONResponse. The first load and refreshes reach the adapter through setClothes, and scroll
 * loads reach it through addMore. The loading flag is shared by the scroll listener and the scroll
 * request callbacks so that only one scroll request is pending at once.
 */
package com.sysavio.stylegrab.womenTabs;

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

public class WomFreeShipping extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView gridOfClothes;

    private RequestQueue requestQueue;
    private VolleySingleton volleySingleton;

    ProductBuilder url;
    /**
     * Holds only the most recent parsed batch, because each response reassigns it.
     */
    ArrayList<ClothingItem> clothes = new ArrayList<>();
    private ClothingAdapter clothingAdapter;
    private String imageSize;
    /**
     * Set when a scroll request is queued and cleared in its success and error callbacks.
     */
    private boolean loading;

    public WomFreeShipping() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.wom_free_shipping, container, false);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        imageSize = settings.getString("ImageSize", "");
        // With no stored image size, "small" is used, and that later selects the XLarge image.
        if(imageSize.length()<1){
            imageSize = "small";
        }

        String country = settings.getString("country", "");
        url = new ProductBuilder(country.toLowerCase(), "women", "normal", "", "", "free", randomInteger(0, 500), 100);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeUp);
        // The swipe gesture is handled by onRefresh in this fragment.
        swipeRefreshLayout.setOnRefreshListener(this);

        gridOfClothes = (RecyclerView) rootView.findViewById(R.id.clothingView);
        //staggered layout: list length depends on filled space in view
        StaggeredGridLayoutManager sGLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        gridOfClothes.setLayoutManager(sGLayoutManager);

        clothingAdapter = new ClothingAdapter(getActivity());
        gridOfClothes.setAdapter(clothingAdapter);

        myJRequest();

        gridOfClothes.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy){
                super.onScrolled(recyclerView, dx, dy);

                //not at top but at bottom
                if (recyclerView.canScrollVertically(-1) && !recyclerView.canScrollVertically(1) && !loading) {
                    myJMoreRequest();
                }
            }
        });


        return rootView;
    }

    public int randomInteger(int min, int max) {
        Random rand = new Random();
        // The bound is max - min + 1, so the result runs from min to max inclusive; 0 and 500 give
        // a value from 0 to 500. A max below min makes nextInt throw IllegalArgumentException.
        int randomNum = rand.nextInt((max - min) + 1) + min;
        return randomNum;
    }
    private void myJRequest(){
        // The queue is the shared one from VolleySingleton, and Volley calls back on the main
        // thread.
        volleySingleton = VolleySingleton.getInstance();
        requestQueue = volleySingleton.getmRequestQueue();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url.getTotal(),new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                //get data
                clothes = parseJSONResponse(response);
                Log.d("myTag", url.getTotal());
                // First loads and refreshes call setClothes, and the scroll path calls addMore.
                clothingAdapter.setClothes(clothes);
            }
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                // The same message is shown for every Volley error, and the grid is left
                // untouched.
                Toast.makeText(MyApplication.getAppContext(), "No internet connection. Please try again later.", Toast.LENGTH_LONG).show();
                Log.d("myTag", url.getTotal());
            }
        });
        requestQueue.add(request);
    }

    //added new data
    private void myJMoreRequest(){
        volleySingleton = VolleySingleton.getInstance();
        requestQueue = volleySingleton.getmRequestQueue();
        //update url
        url.updateUrl();
        // Raised before queuing, so bottom scrolls that come while the request is pending are
        // ignored.
        loading = true;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url.getTotal(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                //parse json to populate list
                loading = false;
                // The flag is already cleared, so an empty parsed batch does not stop later pages.
                clothes = parseJSONResponse(response);
                clothingAdapter.addMore(clothes);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Clearing on failure lets a later bottom scroll retry; without it paging would
                // stay blocked.
                loading = false;

            }
        });
        requestQueue.add(request);
    }

    private ArrayList<ClothingItem> parseJSONResponse(JSONObject response){
        ArrayList<ClothingItem> clothes = new ArrayList<>();
        // Null or empty input returns an empty list, which callers still hand to the adapter.
        if(response == null || response.length() == 0){
            return clothes;
        }else{
            try{
                // A response without "products" ends in the catch below with an empty list.
                JSONArray docArray = response.getJSONArray("products");
                for(int x = 0; x < docArray.length(); x++){
                    JSONObject item = docArray.getJSONObject(x);
                    // Products with no "brand" are skipped, so a page can show fewer items than
                    // the feed sent.
                    if(item.has("brand")){
                        JSONObject brand = item.getJSONObject("brand");
                        String brandName = brand.getString("name");
                        String id = item.getString("id");
                        String beforePrice = item.getString("priceLabel");
                        String salePrice = item.getString("salePriceLabel");
                        JSONObject imagesObj = item.getJSONObject("image");
                        JSONObject imageSizes = imagesObj.getJSONObject("sizes");
                        String img;
                        // "small" means the XLarge image, and any other stored value means
                        // Original.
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
            }catch (JSONException e) {
                // A bad field in any product stops parsing there, and earlier items are returned.
                // With six products and no "salePriceLabel" on the fourth, three come back.
                Toast.makeText(MyApplication.getAppContext(), "Something went wrong on our part. Sorry about that. " , Toast.LENGTH_LONG).show();

            }
        }
        return clothes;
    }
    @Override
    public void onRefresh(){

        // Runs 2000 ms after the gesture on the calling thread's looper, and the spinner is hidden
        // before the new request is queued.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // stop refresh loading
                swipeRefreshLayout.setRefreshing(false);
                // updateUrl must run before myJRequest, which reads the URL, and the result
                // replaces the grid through setClothes.
                url.updateUrl();
                myJRequest();
            }
        }, 2000);

    }

    @Override
    public void onPause()
    {
        // onPause and onResume only delegate to Fragment.
        super.onPause();
    }
    @Override
    public void onResume()
    {
        super.onResume();
    }
}
