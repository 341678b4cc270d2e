/*
 * Turns a list of legal documents into a RecyclerView list of section headers and clickable
 * document rows, and passes a tapped document to the listener given at construction. The
 * constructor builds the flat ListItem list once. getItemViewType hands each item's ViewType id to
 * RecyclerView, which passes it back to createItemViewHolder to pick a layout and holder class.
 * bindItemViewHolder then fills that holder from the same position. Document holders keep the
 * adapter so they can reach its listener.
 */
package com.mirotra.customer.core.legal.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirotra.customer.core.common.navdrawer.BaseViewHolder;
import com.mirotra.customer.core.legal.documents.LegalDocument;
import com.mirotra.customer.core.R;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class LegalDocumentAdapter extends RecyclerView.Adapter<LegalDocumentAdapter.ItemViewHolder> {

    private List<ListItem> items;
    private Action1<LegalDocument> listener;

    public LegalDocumentAdapter(final List<LegalDocument> legalDocuments, final Action1<LegalDocument> listener) {
        this.listener = listener;

        items = new ArrayList<>();
        // Example: input [A, TENANT_POLICY, B] gives header(tenant), TENANT_POLICY, header(dev),
        // A, B. Input [A, B] gives only A and B, with no headers.
        if (containsTenantPolicy(legalDocuments)) {
            items.add(new ListItem(R.string.legal_tenant_policy));
            items.add(new ListItem(LegalDocument.TENANT_POLICY));
            // remove(Object) drops the first equal element so the loop below does not repeat it
            // under the second header; this changes the caller's list as well.
            legalDocuments.remove(LegalDocument.TENANT_POLICY);
            items.add(new ListItem(R.string.legal_dev_policy));

            for (LegalDocument legalDocument : legalDocuments) {
                items.add(new ListItem(legalDocument));
            }
        }
        else {
            for (LegalDocument legalDocument : legalDocuments) {
                items.add(new ListItem(legalDocument));
            }
        }
        // Runs inside the constructor, before any RecyclerView can be observing this adapter.
        notifyDataSetChanged();
    }

    private boolean containsTenantPolicy(final List<LegalDocument> legalDocuments) {
        for (final LegalDocument legalDocument : legalDocuments) {
            // Matching relies on LegalDocument.equals; an empty list returns false and takes the
            // plain branch.
            if (legalDocument.equals(LegalDocument.TENANT_POLICY)) return true;
        }
        return false;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ItemViewHolder createItemViewHolder(final ViewGroup parent, final int viewType) {
        // viewType comes from getItemViewType, so it is one of the ViewType ids; getById returns
        // null only for an id no constant has.
        final ViewType type = ViewType.getById(viewType);
        final View view = LayoutInflater.from(parent.getContext()).inflate(type.layoutRes, parent, false);
        return type.getViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        bindItemViewHolder(holder, position);
    }

    public void bindItemViewHolder(final ItemViewHolder holder, final int position) {
        final ListItem item = items.get(position);
        holder.bind(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(final int position) {
        final ListItem item = items.get(position);
        return item.type.id;
    }

    /**
     * Exactly one of document and titleRes is set, chosen by the constructor used; type says which
     * one a holder may read.
     */
    class ListItem {

        final ViewType type;
        LegalDocument document;
        int titleRes;

        ListItem(final LegalDocument document) {
            this.document = document;
            this.type = ViewType.DOCUMENT;
        }

        ListItem(@StringRes final int titleRes) {
            this.titleRes = titleRes;
            this.type = ViewType.HEADER;
        }
    }

    /**
     * A holder is built per ViewType, so bind only receives items of its own type.
     */
    abstract static class ItemViewHolder extends BaseViewHolder {

        ItemViewHolder(final View root) {
            super(root);
        }

        abstract void bind(final ListItem item);
    }

    static class DocumentViewHolder extends ItemViewHolder {

        private final LegalDocumentAdapter adapter;
        TextView titleView;

        DocumentViewHolder(final View itemView, final LegalDocumentAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        @Override
        protected void initViews() {
            this.titleView = (TextView) findView(R.id.legal_documentTitle);
        }

        @Override
        void bind(final ListItem item) {
            // item.document is set here because only DOCUMENT items reach this holder.
            titleView.setText(item.document.nameRes);
            // A new listener is set on every bind, so a recycled row reports the item it currently
            // shows.
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClicked(item, view);
                }
            });
        }

        private void onItemClicked(final ListItem item, final View view) {
            adapter.listener.call(item.document);
        }
    }

    static class HeaderViewHolder extends ItemViewHolder {

        TextView titleView;

        HeaderViewHolder(final View itemView) {
            super(itemView);
        }

        @Override
        protected void initViews() {
            this.titleView = (TextView) findView(R.id.legal_headerTitle);
        }

        @Override
        void bind(final ListItem item) {
            titleView.setText(item.titleRes);
        }
    }

    /**
     * Each constant pairs a row layout with the holder class built on it.
     */
    enum ViewType {
        HEADER(R.layout.legal_li_header) {
            @Override
            ItemViewHolder getViewHolder(final View view, final LegalDocumentAdapter adapter) {
                return new HeaderViewHolder(view);
            }
        },
        DOCUMENT(R.layout.legal_li_document) {
            @Override
            ItemViewHolder getViewHolder(final View view, final LegalDocumentAdapter adapter) {
                return new DocumentViewHolder(view, adapter);
            }
        };

        final int id;
        final int layoutRes;

        /**
         * An enum constructor may not read a non-constant static field of its own enum, so the
         * counter lives in a nested class. HEADER gets id 0 and DOCUMENT gets id 1, in declaration
         * order.
         */
        private static class IdCounter {
            public static int nextId;
        }

        ViewType(@LayoutRes final int layoutRes) {
            this.id = IdCounter.nextId++;
            this.layoutRes = layoutRes;
        }

        /**
         * Linear scan over the constants; returns null for an unknown id.
         */
        public static ViewType getById(final int id) {
            for (final ViewType type : values()) {
                if (id == type.id) return type;
            }
            return null;
        }

        abstract ItemViewHolder getViewHolder(final View view, final LegalDocumentAdapter adapter);
    }
}
