package com.example.groceryecom.search;

import android.support.v7.widget.RecyclerView;
import android.widget.Filter;

import com.example.groceryecom.pojo.Search;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Filters the search results by product name, ignoring case. The list it is given is the one the
 * adapter shows: it keeps a copy of the full list and puts each result into the given list.
 */
public class CustomFilter extends Filter {

    private final ArrayList<Search> list, fullList;
    private final RecyclerView.Adapter<?> adapter;

    public CustomFilter(ArrayList<Search> list, RecyclerView.Adapter<?> adapter) {
        this.list = list;
        this.fullList = new ArrayList<>(list);
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        List<Search> filteredList = new ArrayList<>();
        String query = constraint.toString().toLowerCase(Locale.getDefault());
        for (Search search : fullList) {
            if (search.getProductName().toLowerCase(Locale.getDefault()).contains(query)) {
                filteredList.add(search);
            }
        }
        results.count = filteredList.size();
        results.values = filteredList;
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        list.clear();
        list.addAll((List<Search>) results.values);
        adapter.notifyDataSetChanged();
    }
}
