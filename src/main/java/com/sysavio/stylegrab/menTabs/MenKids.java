/*
 * Shows a two-column staggered grid of clothing from a product web API, using a ProductBuilder
 * created with "kids", the saved country, a random start from 0 to 500 and 100. onCreateView reads
 * the image size and country preferences and sends the first Volley request, whose parsed reply
 * replaces the adapter's items. Reaching the bottom calls updateKids and appends the next reply,
 * with the loading flag blocking overlapping page loads. A delayed swipe refresh calls updateKids
 * and replaces the list. Because every request reads one mutable builder, each updateKids call
 * changes the URL for all later requests.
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

public class MenKids extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView gridOfClothes;
    private ClothingAdapter clothingAdapter;
    /**
     * Mutated by updateKids on both refresh and page load; the URL is read from it whenever a
     * request is built.
     */
    ProductBuilder url;
    ArrayList<ClothingItem> clothes = new ArrayList<>();
    private RequestQueue requestQueue;
    private VolleySingleton volleySingleton;
    private String imageSize;
    /**
     * Guards only myJMoreRequest: set when it queues, cleared by both of its listeners.
     */
    private boolean loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.men_kids, container, false);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());

        imageSize = settings.getString("ImageSize", "");
        // Only an empty or unset value is replaced; any non-empty stored value other than "small"
        // makes parsing use the Original images.
        if (imageSize.length() < 1)
            imageSize = "small";

        String country = settings.getString("country", "");
        // An unset country is lowercased from "" and passed on as an empty string.
        url = new ProductBuilder("kids", country.toLowerCase(), randomInteger(0,500),100);

        swipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipeUp);
        swipeRefreshLayout.setOnRefreshListener(this);

        gridOfClothes = (RecyclerView) rootView.findViewById(R.id.clothingView);
        gridOfClothes.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        clothingAdapter = new ClothingAdapter(getActivity());
        gridOfClothes.setAdapter(clothingAdapter);

        // Sent before the scroll listener exists; its reply fills the grid through setClothes.
        myJRequest();

        //Load the next page once the list has been scrolled to its bottom
        gridOfClothes.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The empty branch ignores scrolling at the top, so only a list that can scroll up
                // but not down starts a page load.
                if(recyclerView.canScrollVertically(-1) == false){

                }else if (recyclerView.canScrollVertically(1) == false && !loading){
                    myJMoreRequest();
                }
            }
        });

        return rootView;
    }

    /**
     * Example: randomInteger(0, 500) calls nextInt(501), producing 0 through 500; with max below
     * min the bound drops to zero or less and nextInt throws.
     */
    public int randomInteger(int min,int max){
        Random rand = new Random();
        int randomNum = rand.nextInt((max - min) + 1) + min;
        return randomNum;
    }

    private void myJRequest() {
        volleySingleton = VolleySingleton.getInstance();
        requestQueue = volleySingleton.getmRequestQueue();

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url.getTotal(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                clothes = parseJSONResponse(response);
                Log.d("myTag",url.getTotal() );
                // Replaces the displayed items; loading is not reset here because this request
                // never sets it.
                clothingAdapter.setClothes(clothes);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The same toast appears for every kind of Volley failure.
                Toast.makeText(MyApplication.getAppContext(), "No internet connection. Please try again later." , Toast.LENGTH_LONG).show();
                Log.d("myTag",url.getTotal() );
            }
        });
        requestQueue.add(request);
    }

    private void myJMoreRequest() {
        volleySingleton = VolleySingleton.getInstance();
        requestQueue = volleySingleton.getmRequestQueue();
        // The builder changes before getTotal below, so this and every later request, including
        // refreshes, use the updated URL.
        url.updateKids();
        // Set before queuing so repeated bottom scroll events skip this method until a listener
        // clears it.
        loading = true;

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url.getTotal(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loading = false;
                clothes = parseJSONResponse(response);
                // Appends, unlike setClothes; an empty parsed list adds nothing.
                clothingAdapter.addMore(clothes);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No message is shown; clearing the flag is what lets a later bottom scroll retry.
                loading = false;
            }
        });
        requestQueue.add(request);
    }

    //Parse the JSON response into a list of clothing items
    private ArrayList<ClothingItem> parseJSONResponse(JSONObject response) {
        // This local list shadows the clothes field; the caller assigns it back to the field.
        ArrayList<ClothingItem> clothes = new ArrayList<>();

        // A null or key-less response skips parsing and returns the empty list.
        if (response != null && response.length() != 0) {
            try {
                JSONArray docArray = response.getJSONArray("products");


                for (int x = 0; x < docArray.length(); x++) {
                    JSONObject item = docArray.getJSONObject(x);

                    // Items lacking a brand are dropped silently, while missing id, prices or
                    // image data throw.
                    if(item.has("brand")) {
                        JSONObject brand = item.getJSONObject("brand");
                        String brandName = brand.getString("name");


                        String id = item.getString("id");
                        String beforePrice = item.getString("priceLabel");
                        String salePrice = item.getString("salePriceLabel");

                        JSONObject imagesObj = item.getJSONObject("image");
                        JSONObject imageSizes = imagesObj.getJSONObject("sizes");

                        String img;

                        // Example: the default "small" takes sizes.XLarge.url; any other setting
                        // takes sizes.Original.url.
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
                // Items parsed before the failing one stay in the returned list.
                Toast.makeText(MyApplication.getAppContext(), "Something went wrong on our part. Sorry about that." , Toast.LENGTH_LONG).show();
            }
        }
        return clothes;
    }

    @Override
    public void onRefresh() {
        // The Runnable runs on the UI thread's looper 2000 ms later, so the builder update and
        // request happen after that pause.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Hidden first, so the spinner does not wait for the network reply.
                swipeRefreshLayout.setRefreshing(false);

                url.updateKids();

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
