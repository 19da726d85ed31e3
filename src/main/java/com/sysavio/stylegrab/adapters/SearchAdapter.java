/*
 * Shows search options as rows of id and name, used here for categories, colours, brands and
 * retailers. A row is highlighted when its name appears among the values already chosen in the
 * shared colour, brand or retailer maps held by MyApplication. Tapping a row reads the current
 * search type from MyApplication. A category tap replaces the single chosen category, while
 * colour, brand and retailer taps add an id-to-name entry to the matching map. It then opens the
 * men's or women's search screen according to the "section" preference. The rows are replaced
 * through setResults, which the category screen also calls while filtering.
 */
package com.sysavio.stylegrab.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavio.stylegrab.MenSearchActivity;
import com.sysavio.stylegrab.R;
import com.sysavio.stylegrab.WomenSearchActivity;
import com.sysavio.stylegrab.applicationState.MyApplication;
import com.sysavio.stylegrab.clothing.ResultItem;
import com.sysavio.stylegrab.network.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolderResults> {

    public String type;
    private ArrayList<ResultItem> results = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private VolleySingleton volleySingleton;

    /**
     * These map references are taken once, when the adapter is constructed, and are used only for
     * highlighting rows.
     */
    private HashMap hmColor = MyApplication.getHashColor();
    private HashMap hmBrand = MyApplication.getHashBrand();
    private HashMap hmRetailer = MyApplication.getHashRetailer();

    public SearchAdapter(Context context) {

        layoutInflater = LayoutInflater.from(context);
        volleySingleton = VolleySingleton.getInstance();

    }

    /**
     * Replaces the whole list, as the category filter does on each keystroke, and rebinds every
     * row.
     */
    public void setResults(ArrayList<ResultItem> results) {
        this.results = results;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolderResults onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.search_cards, parent, false);
        ViewHolderResults viewHolderResults = new ViewHolderResults(view);
        return viewHolderResults;
    }

    @Override
    public void onBindViewHolder(final ViewHolderResults holder, int position) {


        // A row is white unless its shown name is one of the selected values in the color, brand
        // or retailer maps. Values are compared, not keys.
        final ResultItem currentResult = results.get(position);
        String currentItem = currentResult.getName();
        // Reset to white first because holders are recycled, so a row that was highlighted for an
        // earlier item would otherwise keep that colour.
        holder.item.setBackgroundColor(ContextCompat.getColor(MyApplication.getAppContext(), R.color.white));

        // The maps are raw types, so each entry is cast. The loop does not stop at a match: a
        // second match only sets the same colour again.
        Set colorEntries = hmColor.entrySet();
        Iterator colorIterator = colorEntries.iterator();
        while (colorIterator.hasNext()) {
            Map.Entry hmPairColor = (Map.Entry) colorIterator.next();
            // For example, if the colour map holds {"7" → "Red"}, the row whose name is "Red"
            // turns to the checked colour. A null value stored in a map would throw here.
            if (hmPairColor.getValue().equals(currentItem)) {
                holder.item.setBackgroundColor(ContextCompat.getColor(MyApplication.getAppContext(), R.color.checked));
            }
        }

        Set brandEntries = hmBrand.entrySet();
        Iterator brandIterator = brandEntries.iterator();
        while (brandIterator.hasNext()) {
            Map.Entry hmPairBrand = (Map.Entry) brandIterator.next();
            if (hmPairBrand.getValue().equals(currentResult.getName())) {
                holder.item.setBackgroundColor(ContextCompat.getColor(MyApplication.getAppContext(), R.color.checked));
            }
        }

        Set retailerEntries = hmRetailer.entrySet();
        Iterator retailerIterator = retailerEntries.iterator();
        while (retailerIterator.hasNext()) {
            Map.Entry hmPairRetailer = (Map.Entry) retailerIterator.next();
            if (hmPairRetailer.getValue().equals(currentResult.getName())) {
                holder.item.setBackgroundColor(ContextCompat.getColor(MyApplication.getAppContext(), R.color.checked));
            }
        }

        // The id goes into the view named brandId for every search type, not only brands.
        holder.brandId.setText(currentResult.getId());
        holder.brandName.setText(currentResult.getName());

        holder.item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Set by the screen that opened this list; the category screen sets "catagory". A
                // type matching none of the four strings makes the tap do nothing.
                String searchType = MyApplication.getSearchType();

                // This if stands apart from the chain below, but the search type equals only one
                // string, so at most one branch runs per tap.
                if (searchType.equals("catagory")) {
                    // A category is a single value that is replaced, unlike colours, brands and
                    // retailers, which are added to maps.
                    MyApplication.setCatagory(currentResult.getId());


                    SharedPreferences sPrefs = PreferenceManager
                            .getDefaultSharedPreferences(MyApplication.getAppContext());
                    String section = sPrefs.getString("section", "");

                    // Only the exact value "men" picks the men's screen; an empty or any other
                    // section opens the women's screen.
                    if (section.equals("men")) {
                        Intent backToSearch = new Intent(MyApplication.getAppContext(), MenSearchActivity.class);
                        // setFlags replaces all flags with a new task, which is needed because the
                        // start comes from the application context.
                        backToSearch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MyApplication.getAppContext().startActivity(backToSearch);
                    } else {
                        Intent backToSearch = new Intent(MyApplication.getAppContext(), WomenSearchActivity.class);
                        backToSearch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MyApplication.getAppContext().startActivity(backToSearch);
                    }
                }

                if (searchType.equals("color")) {
                    // The entry is keyed by id with the shown name as its value, so the
                    // highlighting loops above match it on later binds by name.
                    MyApplication.addToHashColor(currentResult.getId(), currentResult.getName());

                    SharedPreferences sPrefs = PreferenceManager
                            .getDefaultSharedPreferences(MyApplication.getAppContext());
                    String section = sPrefs.getString("section", "");

                    if (section.equals("men")) {
                        Intent backToSearch = new Intent(MyApplication.getAppContext(), MenSearchActivity.class);
                        backToSearch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MyApplication.getAppContext().startActivity(backToSearch);
                    } else {
                        Intent backToSearch = new Intent(MyApplication.getAppContext(), WomenSearchActivity.class);
                        backToSearch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MyApplication.getAppContext().startActivity(backToSearch);
                    }
                } else if (searchType.equals("brand")) {
                    // Adds to the brand map, which the brand loop above compares against when rows
                    // are rebound.
                    MyApplication.addToHashBrand(currentResult.getId(), currentResult.getName());

                    SharedPreferences sPrefs = PreferenceManager
                            .getDefaultSharedPreferences(MyApplication.getAppContext());
                    String section = sPrefs.getString("section", "");

                    if (section.equals("men")) {
                        Intent backToSearch = new Intent(MyApplication.getAppContext(), MenSearchActivity.class);
                        backToSearch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MyApplication.getAppContext().startActivity(backToSearch);
                    } else {
                        Intent backToSearch = new Intent(MyApplication.getAppContext(), WomenSearchActivity.class);
                        backToSearch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MyApplication.getAppContext().startActivity(backToSearch);
                    }
                } else if (searchType.equals("retailer")) {
                    // Adds to the retailer map, and then navigates back by the same section rule
                    // as the other branches.
                    MyApplication.addToHashRetailer(currentResult.getId(), currentResult.getName());
                    SharedPreferences sPrefs = PreferenceManager
                            .getDefaultSharedPreferences(MyApplication.getAppContext());
                    String section = sPrefs.getString("section", "");

                    if (section.equals("men")) {
                        Intent backToSearch = new Intent(MyApplication.getAppContext(), MenSearchActivity.class);
                        backToSearch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MyApplication.getAppContext().startActivity(backToSearch);
                    } else {
                        Intent backToSearch = new Intent(MyApplication.getAppContext(), WomenSearchActivity.class);
                        backToSearch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MyApplication.getAppContext().startActivity(backToSearch);
                    }
                }
            }

        });

    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    /**
     * Holds the id and name text views and the row layout whose background shows whether the row
     * is selected.
     */
    static class ViewHolderResults extends RecyclerView.ViewHolder {

        private TextView brandId;
        private TextView brandName;
        private RelativeLayout item;

        public ViewHolderResults(View itemView) {
            super(itemView);
            brandId = (TextView) itemView.findViewById(R.id.brandId);
            brandName = (TextView) itemView.findViewById(R.id.brandOption);
            item = (RelativeLayout) itemView.findViewById(R.id.resultLayout);
        }
    }
}
