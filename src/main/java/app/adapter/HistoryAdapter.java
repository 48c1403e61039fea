/*
 * Lists history titles newest first in a RecyclerView. It reads the given list directly, not a
 * copy, so the owner must notify the adapter after changing that list.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.PrefKeys;

import com.prime.flix.R;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.Holder> {
    public List<String> items;

    public HistoryAdapter(List<String> items, PrefKeys.MediaType type, Activity activity) {
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Reverses the order: with items [a, b, c], position 0 shows index 2 (c) and position 2
        // shows a.
        holder.title.setText(items.get(items.size() - 1 - position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public TextView title;

        public Holder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.history_title);
        }
    }
}
