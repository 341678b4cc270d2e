/*
 * ListAdapter that shows a list of OrderListItem rows. Each row is inflated from its item type's
 * layout and carries an optional image, a title and a subtitle. Every row is enabled. View types
 * are the item type ordinals, so ListView recycles views only between rows that share a layout.
 * Observers are kept in a DataSetObservable that this class itself never notifies.
 */
package com.mirotra.customer.core.order.adapter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.mirotra.customer.core.common.misc.OrderListItem;
import com.mirotra.customer.core.R;

import java.util.List;

public class CardListAdapter implements ListAdapter {
    private final FragmentActivity activity;
    /**
     * Holds the caller's list by reference, so count, items and views follow that list as it
     * stands at each call.
     */
    private final List<OrderListItem> cards;
    private final DataSetObservable observable = new DataSetObservable();

    public CardListAdapter(FragmentActivity activity, List<OrderListItem> cards){
        this.activity = activity;
        this.cards = cards;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from hashCode, so equal items share an id, and hasStableIds reports false.
        return cards.get(position).hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        OrderListItem item = cards.get(position);

        // ListView passes back only a view of the same view type, so a recycled view already has
        // this item's layout; new views are inflated from the type's layoutRes.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            convertView = inflater.inflate(item.getType().layoutRes, parent, false);
        }

        int imageId = item.getIndex();
        ImageView itemImage = (ImageView) convertView.findViewById(R.id.row_image);
        // The index is used as a drawable resource id. A positive value shows that drawable, while
        // 0 or below hides the image with GONE so it takes no space.
        if (imageId > 0) {
            itemImage.setVisibility(View.VISIBLE);
            itemImage.setImageResource(imageId);
        } else {
            itemImage.setVisibility(View.GONE);
        }
        TextView tvCardName = (TextView) convertView.findViewById(R.id.rowCardName_text);
        tvCardName.setText(item.getMessage());
        TextView tvCardNumber = (TextView) convertView.findViewById(R.id.rowCardNumber_text);
        tvCardNumber.setText(item.getSubtitle());
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per ItemType constant. getItemViewType returns the ordinal, which always
        // lies in 0 to count-1, as ListView requires.
        return OrderListItem.ItemType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return cards.get(position).getType().ordinal();
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }
}
