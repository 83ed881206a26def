/*
 * Lists tournaments with title, venue, prize fund and start and end dates, and supports filtering
 * by title. originalData keeps the full list. The Filter builds a new list of matches,
 * publishResults swaps it into filteredData and redraws, and getCount, getItem and getView all
 * read filteredData. The lowercased query is kept in searchString so that setDetails can highlight
 * it in each title.
 */
package com.dordavex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordavex.app.R;
import com.dordavex.app.helper.Helper;
import com.dordavex.app.model.Tournament;

import java.util.ArrayList;

public class Adapter_Tournaments extends BaseAdapter {
    private Context context;
    private ArrayList<Tournament> filteredData = null;
    private ItemFilter mFilter = new ItemFilter();
    private ArrayList<Tournament> originalData;
    /**
     * Stays empty until a filter finds a match; setDetails passes it to the highlight helper.
     */
    private String searchString = "";

    private static class ViewHolder {
        private LinearLayout layout_date;
        private TextView txt_end_date;
        private TextView txt_location;
        private TextView txt_prize;
        private TextView txt_start_date;
        private TextView txt_title;

        private ViewHolder(View view) {
            this.txt_title = (TextView) view.findViewById(R.id.txt_title);
            this.txt_location = (TextView) view.findViewById(R.id.txt_location);
            this.txt_prize = (TextView) view.findViewById(R.id.txt_prize);
            this.txt_start_date = (TextView) view.findViewById(R.id.txt_start_date);
            this.txt_end_date = (TextView) view.findViewById(R.id.txt_end_date);
            this.layout_date = (LinearLayout) view.findViewById(R.id.layout_date);
            // Shown when the row is inflated, so reused rows need no reset.
            this.layout_date.setVisibility(View.VISIBLE);
        }
    }

    private class ItemFilter extends Filter {
        private ItemFilter() {
        }

        protected FilterResults performFiltering(CharSequence charSequence) {
            // Case-insensitive substring match: the query "open" keeps "Spring Open" and "OPEN
            // Cup". An empty query keeps every tournament, since every string contains "". The
            // query must not be null.
            String lowerCase = charSequence.toString().toLowerCase();
            FilterResults filterResults = new FilterResults();
            ArrayList<Tournament> originalData = Adapter_Tournaments.this.originalData;
            int size = originalData.size();
            ArrayList arrayList = new ArrayList(size);
            for (int i = 0; i < size; i++) {
                if (originalData.get(i).getTitle().toLowerCase().contains(lowerCase)) {
                    // Written only when a title matches, so a query with no matches leaves the
                    // previous highlight string in place.
                    Adapter_Tournaments.this.searchString = lowerCase;
                    arrayList.add(originalData.get(i));
                }
            }
            filterResults.values = arrayList;
            filterResults.count = arrayList.size();
            return filterResults;
        }

        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Replaces filteredData with the new list. This adapter does not change originalData,
            // so clearing the query brings back the full list.
            Adapter_Tournaments.this.filteredData = (ArrayList) filterResults.values;
            Adapter_Tournaments.this.notifyDataSetChanged();
        }
    }

    public Adapter_Tournaments(Context context, ArrayList<Tournament> arrayList) {
        this.context = context;
        this.originalData = arrayList;
        // Both start as the same list, so every tournament shows before any filter runs.
        this.filteredData = arrayList;
    }

    public long getItemId(int position) {
        return position;
    }

    public int getCount() {
        return this.filteredData.size();
    }

    public Object getItem(int position) {
        return this.filteredData.get(position);
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = ((LayoutInflater) viewGroup.getContext().getSystemService("layout_inflater")).inflate(R.layout.custom_item_for_event, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        setDetails(viewHolder, position);
        return view;
    }

    private void setDetails(ViewHolder viewHolder, int position) {
        Tournament tournament = this.filteredData.get(position);
        // The title goes through Helper with the last matched query so that the match can be
        // marked.
        Helper.setSearchTextHighlightSimpleSpannable(viewHolder.txt_title, tournament.getTitle(), this.searchString);
        viewHolder.txt_location.setText(tournament.getVenue());
        // The %d conversion needs an integral prize value: currency "USD" and 5000 give "Total
        // Prize Fund: USD 5000".
        viewHolder.txt_prize.setText(String.format("Total Prize Fund: %s %d", tournament.getPrizecurrency(), tournament.getTotalprizefund()));
        viewHolder.txt_end_date.setText(tournament.getEndstr());
        viewHolder.txt_start_date.setText(tournament.getStartstr());
    }

    public Filter getFilter() {
        return this.mFilter;
    }
}
