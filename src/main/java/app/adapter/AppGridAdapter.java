/*
 * Shows AppItem entries in a RecyclerView as an icon and a label, and starts the item's intent
 * when its row is clicked. setItems replaces the whole list at once, for example with a list built
 * by AppListLoader.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.AppItem;

import com.prime.flix.R;

import java.util.ArrayList;

public class AppGridAdapter extends RecyclerView.Adapter<AppGridAdapter.Holder> {
    public Context context;
    public ArrayList<AppItem> items = new ArrayList<>();

    public AppGridAdapter(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList<AppItem> items) {
        // A null list becomes an empty one, so getItemCount never dereferences null; the full
        // refresh rebinds every visible row.
        this.items = items != null ? items : new ArrayList<AppItem>();
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final AppItem item = items.get(position);
        holder.label.setText(item.label);
        holder.icon.setImageDrawable(item.icon);
        // The listener is set again on every bind because holders are recycled, so a reused row
        // launches its current app and not the one it showed before. Starting an activity from a
        // non-Activity context needs FLAG_ACTIVITY_NEW_TASK on the intent.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(item.intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView label;

        public Holder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.app_icon);
            label = (TextView) view.findViewById(R.id.app_label);
        }
    }
}
