/*
 * Turns one OrderDetails into a flat list of typed rows and shows them in a RecyclerView.
 * buildRows assembles the rows in a fixed order from the order's fields. Each time it runs (at
 * construction, in setOrder, or when the status history is expanded or collapsed), it diffs the
 * new list against the previous one with DiffUtil and dispatches only the changes. getItemViewType
 * hands a row's ItemType id to RecyclerView; onCreateViewHolder maps that id back to an ItemType,
 * which inflates its layout and builds the matching holder; onBindViewHolder then passes the Row
 * to that holder's bind. Holders read shared state through their adapter reference: the context
 * for strings and theme colors, the listener for navigation callbacks, the expanded flag, and the
 * order's subjects for feedback labels.
 */
package com.mirotra.customer.core.order.adapter;

import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotra.customer.core.common.format.FormatUtils;
import com.mirotra.customer.core.common.format.ImageLoader;
import com.mirotra.customer.core.common.format.ThemeAttributes;
import com.mirotra.customer.core.common.misc.NotSupportedException;
import com.mirotra.customer.core.common.misc.PlaceholderTarget;
import com.mirotra.customer.core.common.navdrawer.BaseViewHolder;
import com.mirotra.customer.core.order.callbacks2.OrderView;
import com.mirotra.customer.core.order.checkout.OrderDetails;
import com.mirotra.customer.core.order.dto.OrderCharge;
import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.order.dto.OrderFeedback;
import com.mirotra.customer.core.order.dto.OrderItemDto;
import com.mirotra.customer.core.order.dto.OrderStatusInfo;
import com.mirotra.customer.core.order.dto.Subject;
import com.mirotra.customer.core.profile.dto.AddressDto;
import com.mirotra.customer.core.store.fetch.model.Address2;
import com.mirotra.customer.core.store.fetch.model.FloorTable;
import com.mirotra.customer.core.store.fetch.model.Store;
import com.mirotra.customer.core.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Adapter showing an order's details as a list of typed rows, also holds the
 * ItemType/OrderViewHolder subclasses
 */
@SuppressWarnings("RedundantIfStatement")
public class OrderHistoryAdapter extends RecyclerView.Adapter<OrderHistoryAdapter.OrderViewHolder> {
	
	/**
	 * Used to inflate row layouts and to resolve strings, colors and drawables inside the holders,
	 * which reach it through their adapter field.
	 */
	private Context context;
	/**
	 * Receives the clicks that leave this list: showTerms from the notes row, showConfirm from the
	 * points row and showStore from the store row.
	 */
	private OrderView listener;
	
	/**
	 * Rows currently shown; getItemCount, getItemViewType and onBindViewHolder all read this list,
	 * and buildRows replaces it as a whole rather than editing it in place.
	 */
	private List<Row> rows;
	
	/**
	 * Last order handed in; toggleExpanded rebuilds from it and getAttribute searches its
	 * subjects.
	 */
	private OrderDetails order;
	
	/**
	 * When true, buildRows adds one STATUS_CHANGE row per history entry under the order status
	 * row; it starts false and only toggleExpanded flips it.
	 */
	private boolean expanded = false;
	
	/**
	 * Builds the complete row list in display order, then diffs it against rows so RecyclerView
	 * animates only what changed. Optional rows (points, status notes, party size, change, note,
	 * services, feedback) appear only when their data is present, while the order type, payment,
	 * status, store, totals and items header rows are always added. order.store and
	 * order.orderItems must be non-null, since they are read and iterated without checks.
	 */
	private void buildRows(final OrderDetails order)
	{
		final List<Row> newRows = new ArrayList<>();
		// The points row comes first and only when the order reports that points are redeemable.
		if (order.isPointsRedeemable()) {
			newRows.add(new Row(order.pointsSpent));
		}
		newRows.add(new Row(order.orderType, order.dateCreated, order.table, order.deliveryAddress, order.store.address));
		newRows.add(new Row(order.paymentStatus, order.paymentType));
		// currentStatus is the history entry found for the present order status; the holder hides
		// the time line when it is null.
		newRows.add(new Row(order.orderStatus, order.orderStatusHistory, order.findStatusEntry(order.orderStatus)));
		// Each history entry is paired with the entry before it so its holder can tell a payment
		// change from an order status change. The first entry gets null as its predecessor, and
		// only the last entry gets hideNotes true, which hides that row's reason. Example with
		// three entries: (s0, null, false), (s1, s0, false), (s2, s1, true).
		if (expanded) {
			List<OrderStatusInfo> statuses = order.getSortedHistory();
			for (int i = 0; i < statuses.size(); i++) {
				newRows.add(new Row(statuses.get(i), i > 0 ? statuses.get(i - 1) : null, i == statuses.size() - 1));
			}
		}
		// The reason of the latest status gets its own STATUS_NOTES row, skipped when there is no
		// latest status or its reason is null or empty.
		OrderStatusInfo lastStatus = order.getLatestStatus();
		if (lastStatus != null && !TextUtils.isEmpty(lastStatus.reason)) {
			newRows.add(new Row(lastStatus.reason, ItemType.STATUS_NOTES));
		}
		newRows.add(new Row(order.store));
		// The party size row is added only for a strictly positive value; null, zero or negative
		// leaves the row out entirely.
		if (order.partySize != null && order.partySize > 0) {
			newRows.add(new Row(order.partySize, ItemType.PARTY_SIZE));
		}
		// Same rule for the change amount: only a value above zero adds the row.
		if (order.changeFrom != null && order.changeFrom.compareTo(BigDecimal.ZERO) > 0) {
			newRows.add(new Row(order.changeFrom, order.store));
		}
		if (!TextUtils.isEmpty(order.note)) {
			newRows.add(new Row(order.note, ItemType.NOTES));
		}
		// Nonzero taxes select the TOTAL row with a taxes line; null or zero taxes select
		// TOTAL_WITHOUT_TAXES and drop the taxes argument. compareTo ignores scale, so 0.00 counts
		// as zero and picks the row without taxes, where BigDecimal.equals against ZERO would not.
		if (order.totalTaxes != null && order.totalTaxes.compareTo(BigDecimal.ZERO) != 0) {
			newRows.add(new Row(order.amount, order.subTotal, order.totalTaxes, order.totalDiscounts, order.tips,
					order.pointsSpent, order.pointsEarned, order.store));
		}
		else {
			newRows.add(new Row(order.amount, order.subTotal, order.totalDiscounts,
					order.tips, order.pointsSpent, order.pointsEarned, order.store));
		}
		// The services header is added only when at least one service charge follows it, so an
		// empty or null list shows neither the header nor any service rows.
		if (order.serviceItems != null && !order.serviceItems.isEmpty()) {
			newRows.add(new Row());
			for (OrderCharge service : order.serviceItems) {
				newRows.add(new Row(service, order.store));
			}
		}
		// The items header stores only the list size for its title and is added even when the list
		// is empty, giving a header with a count of 0.
		newRows.add(new Row(order.orderItems));
		for (OrderItemDto item : order.orderItems) {
			newRows.add(new Row(item, order.store));
		}
		// The feedback row, when present, is always the last row.
		if (order.feedback != null) {
			newRows.add(new Row(order.feedback));
		}
		
		// The callback reads both the old rows field and newRows, so the diff must be computed
		// before rows is replaced. Items are matched with isSameAs, which looks only at type and
		// service or item identity, and contents with the full equals. A row whose type and
		// identity survive but whose values change is therefore reported as a change rather than a
		// removal plus an insertion.
		DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
			@Override
			public int getOldListSize() {
				return rows.size();
			}
			
			@Override
			public int getNewListSize() {
				return newRows.size();
			}
			
			@Override
			public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
				return rows.get(oldItemPosition).isSameAs(newRows.get(newItemPosition));
			}
			
			@Override
			public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
				return rows.get(oldItemPosition).equals(newRows.get(newItemPosition));
			}
		});
		// rows must hold the new list before the updates are dispatched, because the notifications
		// lead RecyclerView to query getItemCount and bind positions against this list.
		this.rows = newRows;
		
		diffResult.dispatchUpdatesTo(OrderHistoryAdapter.this);
	}
	
	public OrderDetails getOrder() {
		return order;
	}
	
	/**
	 * Flips expanded and rebuilds from the stored order; the diff then inserts or removes the
	 * STATUS_CHANGE rows below the status row and keeps the rows around them.
	 */
	private void toggleExpanded() {
		expanded = !expanded;
		
		buildRows(order);
	}
	
	/**
	 * rows starts as an empty list before the first buildRows, so the diff's old list size is 0
	 * and every row is reported as inserted. The order field is stored too, because later rebuilds
	 * from toggleExpanded read it.
	 */
	public OrderHistoryAdapter(final OrderDetails order, final Context context, final OrderView listener)
	{
		this.context = context;
		this.listener = listener;
		this.rows = new ArrayList<>();
		this.order = order;
		buildRows(order);
	}
	
	/**
	 * The view type is an ItemType id from getItemViewType; getById maps it back, and the type
	 * supplies both the layout to inflate and the holder class, so types sharing a layout still
	 * get different holders.
	 */
	@Override
	public OrderViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
	{
		ItemType rowType = ItemType.getById(viewType);
		View v = LayoutInflater.from(context).inflate(rowType.layoutRes, parent, false);
		return rowType.getViewHolder(v, this);
	}
	
	@Override
	public void onBindViewHolder(final OrderViewHolder holder, final int position) {
		holder.bind(rows.get(position));
	}
	
	/**
	 * Returns the row's ItemType id, which is distinct per enum constant and is turned back into
	 * the type in onCreateViewHolder.
	 */
	@Override
	public int getItemViewType(final int position) {
		return rows.get(position).type.id;
	}
	
	@Override
	public int getItemCount() {
		return rows.size();
	}
	
	/**
	 * Replaces the order and rebuilds; the expanded flag is kept, so an expanded history stays
	 * expanded for the new order.
	 */
	public void setOrder(final OrderDetails order)
	{
		this.order = order;
		
		buildRows(order);
	}
	
	/**
	 * Returns the name of the first subject whose id equals the given id ignoring case, or null
	 * when none matches. id, every subjectId and order.subjects must be non-null, as they are used
	 * without checks. Example: id "ABC" matches subjectId "abc", because both sides are lowercased
	 * before comparing.
	 */
	@Nullable
	public String getAttribute(final String id) {
		for (Subject subject : order.subjects) {
			if (subject.subjectId.toLowerCase().equals(id.toLowerCase())) {
				return subject.name;
			}
		}
		
		return null;
	}
	
	/**
	 * One constant per kind of row, each naming its layout and creating its holder; several kinds
	 * share order_li_type_chooser, order_li_items_header or order_li_item but remain separate view
	 * types with their own holders.
	 */
	enum ItemType {
		ORDER_TYPE(R.layout.order_li_type_history) {
			@Override
			OrderViewHolder getViewHolder(final View view, final OrderHistoryAdapter adapter) {
				return new OrderTypeViewHolder(view, adapter);
			}
		},
		PAYMENT_STATUS(R.layout.order_li_type_chooser) {
			@Override
			OrderViewHolder getViewHolder(View view, OrderHistoryAdapter adapter) {
				return new PaymentStatusViewHolder(view, adapter);
			}
		},
		ORDER_STATUS(R.layout.order_li_order_status) {
			@Override
			OrderViewHolder getViewHolder(final View view, final OrderHistoryAdapter adapter) {
				return new OrderStatusViewHolder(view, adapter);
			}
		},
		STATUS_CHANGE(R.layout.order_li_status_change) {
			@Override
			OrderViewHolder getViewHolder(final View view, final OrderHistoryAdapter adapter) {
				return new StatusChangeViewHolder(view, adapter);
			}
		},
		PARTY_SIZE(R.layout.order_li_type_chooser) {
			@Override
			OrderViewHolder getViewHolder(final View view, final OrderHistoryAdapter adapter) {
				return new PartySizeViewHolder(view, adapter);
			}
		},
		CHANGE_FROM(R.layout.order_li_type_chooser) {
			@Override
			OrderViewHolder getViewHolder(final View view, final OrderHistoryAdapter adapter) {
				return new ChangeFromViewHolder(view, adapter);
			}
		},
		STATUS_NOTES(R.layout.order_li_status_notes) {
			@Override
			OrderViewHolder getViewHolder(final View view, final OrderHistoryAdapter adapter) {
				return new StatusNotesViewHolder(view, adapter);
			}
		},
		ORDER_POINTS(R.layout.order_li_type_chooser) {
			@Override
			OrderViewHolder getViewHolder(final View view, final OrderHistoryAdapter adapter) {
				return new PointsViewHolder(view, adapter);
			}
		},
		STORE(R.layout.order_li_store) {
			@Override
			OrderViewHolder getViewHolder(final View view, final OrderHistoryAdapter adapter) {
				return new StoreViewHolder(view, adapter);
			}
		},
		TOTAL(R.layout.order_li_history_amount) {
			@Override
			OrderViewHolder getViewHolder(final View view, final OrderHistoryAdapter adapter) {
				return new TotalViewHolder(view, adapter);
			}
		},
		TOTAL_WITHOUT_TAXES(R.layout.order_li_history_amount_without_taxes) {
			@Override
			OrderViewHolder getViewHolder(final View view, final OrderHistoryAdapter adapter) {
				return new TotalWithoutTaxesViewHolder(view, adapter);
			}
		},
		NOTES(R.layout.order_li_type_chooser) {
			@Override
			OrderViewHolder getViewHolder(final View view, final OrderHistoryAdapter adapter) {
				return new NotesViewHolder(view, adapter);
			}
		},
		ITEMS_HEADER(R.layout.order_li_items_header) {
			@Override
			OrderViewHolder getViewHolder(final View view, final OrderHistoryAdapter adapter) {
				return new ItemsHeaderViewHolder(view, adapter);
			}
		},
		SERVICES_HEADER(R.layout.order_li_items_header) {
			@Override
			OrderViewHolder getViewHolder(final View view, final OrderHistoryAdapter adapter) {
				return new ServicesHeaderViewHolder(view, adapter);
			}
		},
		SERVICE_ITEM(R.layout.order_li_item) {
			@Override
			OrderViewHolder getViewHolder(final View view, final OrderHistoryAdapter adapter) {
				return new ServiceItemViewHolder(view, adapter);
			}
		},
		ITEM(R.layout.order_li_item) {
			@Override
			OrderViewHolder getViewHolder(final View view, final OrderHistoryAdapter adapter) {
				return new ItemViewHolder(view, adapter);
			}
		},
		FEEDBACK(R.layout.order_li_feedback) {
			@Override
			OrderViewHolder getViewHolder(final View view, final OrderHistoryAdapter adapter) {
				return new FeedbackViewHolder(view, adapter);
			}
		};
		
		/**
		 * Layout inflated for rows of this type in onCreateViewHolder.
		 */
		private final @LayoutRes int layoutRes;
		/**
		 * View type id passed to RecyclerView. Constants are built in declaration order, so ids
		 * run from 0 for ORDER_TYPE to 16 for FEEDBACK, and reordering the constants renumbers
		 * them.
		 */
		private final int id;
		
		/**
		 * Holds the counter outside the enum because an enum constructor may not use a
		 * non-constant static field of its own enum; a nested class's static field is allowed
		 * there and is initialized on first use.
		 */
		private static class IdCounter {
			public static int next = 0;
		}
		
		ItemType(@LayoutRes final int layoutRes)
		{
			this.layoutRes = layoutRes;
			// Each constant takes the current counter value and then advances it; for example, the
			// tenth constant, TOTAL, receives 9.
			this.id = IdCounter.next++;
		}
		
		/**
		 * Linear search over the constants for the matching id, returning null for an id no
		 * constant has, so callers must pass ids taken from a constant. Example: getById(9)
		 * returns TOTAL.
		 */
		public static ItemType getById(final int id) {
			for (ItemType cur : values()) {
				if (id == cur.id) {
					return cur;
				}
			}
			
			return null;
		}
		
		/**
		 * Get view holder for an item
		 *
		 * @param view layout, inflated to corresponding layoutRes
		 * @return holder instance
		 */
		abstract OrderViewHolder getViewHolder(final View view, final OrderHistoryAdapter adapter);
	}
	
	/**
	 * Generic row holding the data of any ItemType; the constructor used decides the row's type
	 * and which fields are set.
	 */
	class Row {
		/**
		 * Set by the constructor and never changed; isSameAs and equals both compare it, and it
		 * decides which holder binds the row. Fields a constructor does not set stay null, false
		 * or 0, so equals can compare every field of rows of any type without knowing which fields
		 * that type uses.
		 */
		private final ItemType type;
		private OrderDto.PaymentStatus paymentStatus;
		private OrderDto.PaymentType paymentDetail;
		private OrderDto.OrderStatus orderStatus;
		private OrderDto.OrderType orderType;
		private Store store;
		private List<OrderStatusInfo> statusHistory;
		private OrderStatusInfo currentStatus;
		private OrderStatusInfo previousStatus;
		private FloorTable table;
		private AddressDto deliveryAddress;
		private Address2 storeAddress;
		private BigDecimal total;
		private BigDecimal subtotal;
		private BigDecimal taxes;
		private BigDecimal discount;
		private BigDecimal tips;
		private Integer partySize;
		private BigDecimal changeFrom;
		private boolean hideNotes;
		private String statusNotes;
		private Date createdDate;
		/**
		 * Spent points shown by the ORDER_POINTS and totals rows; pointsQuantity carries the
		 * order's earned points into the totals rows.
		 */
		private Integer pointsSpent, pointsQuantity;
		private String notes;
		private OrderItemDto item;
		/**
		 * Set only by the items header constructor, which keeps the list size rather than the
		 * list.
		 */
		private int itemCount;
		private OrderFeedback feedback;
		private OrderCharge service;
		
		/**
		 * Order type row; it keeps the table, the delivery address and the store address together
		 * because its holder picks one of them based on orderType.
		 */
		Row(final OrderDto.OrderType orderType, final Date createdDate, final FloorTable table, final AddressDto deliveryAddress, final Address2 storeAddress)
		{
			this.orderType = orderType;
			this.createdDate = createdDate;
			this.table = table;
			this.deliveryAddress = deliveryAddress;
			this.storeAddress = storeAddress;
			type = ItemType.ORDER_TYPE;
		}
		
		Row(final OrderDto.PaymentStatus paymentStatus, final OrderDto.PaymentType paymentDetail)
		{
			this.paymentStatus = paymentStatus;
			this.paymentDetail = paymentDetail;
			type = ItemType.PAYMENT_STATUS;
		}
		
		/**
		 * Status row; the whole history is kept so the holder can decide from its size whether
		 * expansion is offered, and currentStatus supplies the time shown.
		 */
		Row(final OrderDto.OrderStatus orderStatus, final List<OrderStatusInfo> statusHistory, final OrderStatusInfo currentStatus)
		{
			this.orderStatus = orderStatus;
			this.statusHistory = statusHistory;
			this.currentStatus = currentStatus;
			type = ItemType.ORDER_STATUS;
		}
		
		/**
		 * Status change row for one history entry; previousStatus is null for the first entry, and
		 * hideNotes suppresses this entry's reason text.
		 */
		Row(final OrderStatusInfo currentStatus, final OrderStatusInfo previousStatus, final boolean hideNotes)
		{
			this.currentStatus = currentStatus;
			this.previousStatus = previousStatus;
			this.hideNotes = hideNotes;
			type = ItemType.STATUS_CHANGE;
		}
		
		/**
		 * Shared constructor for the two string-valued types: the type argument decides which
		 * field receives the text, and any type other than NOTES or STATUS_NOTES throws
		 * NotSupportedException.
		 */
		Row(final String value, final ItemType type)
		{
			this.type = type;
			if (type == ItemType.NOTES) {
				this.notes = value;
			} else if (type == ItemType.STATUS_NOTES) {
				this.statusNotes = value;
			} else {
				throw new NotSupportedException();
			}
		}
		
		/**
		 * Points row built straight from the spent points, giving the same ORDER_POINTS row as the
		 * Integer-and-type constructor called with ORDER_POINTS.
		 */
		Row(final Integer pointsSpent)
		{
			this.pointsSpent = pointsSpent;
			type = ItemType.ORDER_POINTS;
		}
		
		Row(final BigDecimal changeFrom, final Store store)
		{
			this.changeFrom = changeFrom;
			this.store = store;
			type = ItemType.CHANGE_FROM;
		}
		
		/**
		 * Integer counterpart of the string constructor: only ORDER_POINTS and PARTY_SIZE are
		 * accepted, and any other type throws NotSupportedException.
		 */
		Row(final Integer amount, final ItemType type)
		{
			this.type = type;
			if (type == ItemType.ORDER_POINTS) {
				this.pointsSpent = amount;
			} else if (type == ItemType.PARTY_SIZE) {
				this.partySize = amount;
			} else {
				throw new NotSupportedException();
			}
		}
		
		Row(final Store store)
		{
			this.store = store;
			type = ItemType.STORE;
		}
		
		/**
		 * Totals row including taxes; the two Integer arguments are spent points, then earned
		 * points, in that order.
		 */
		Row(final BigDecimal total, final BigDecimal subtotal, final BigDecimal taxes, final BigDecimal discount, final BigDecimal tips,
			final Integer pointsSpent, final Integer pointsQuantity, final Store store)
		{
			this.total = total;
			this.subtotal = subtotal;
			this.taxes = taxes;
			this.discount = discount;
			this.tips = tips;
			this.pointsSpent = pointsSpent;
			this.pointsQuantity = pointsQuantity;
			this.store = store;
			type = ItemType.TOTAL;
		}
		
		/**
		 * Same as the taxes constructor without the taxes argument, so taxes stays null and the
		 * type is TOTAL_WITHOUT_TAXES.
		 */
		Row(final BigDecimal total, final BigDecimal subtotal, final BigDecimal discount, final BigDecimal tips,
			final Integer pointsSpent, final Integer pointsQuantity, final Store store)
		{
			this.total = total;
			this.subtotal = subtotal;
			this.discount = discount;
			this.tips = tips;
			this.pointsSpent = pointsSpent;
			this.pointsQuantity = pointsQuantity;
			this.store = store;
			type = ItemType.TOTAL_WITHOUT_TAXES;
		}
		
		/**
		 * Items header; the list must be non-null, since its size is read at once.
		 */
		Row(final List<OrderItemDto> items)
		{
			this.itemCount = items.size();
			type = ItemType.ITEMS_HEADER;
		}
		
		Row(final OrderItemDto item, final Store store)
		{
			this.item = item;
			this.store = store;
			type = ItemType.ITEM;
		}
		
		Row(final OrderFeedback feedback)
		{
			this.feedback = feedback;
			type = ItemType.FEEDBACK;
		}
		
		/**
		 * Services header carries no data, so every such row equals every other one.
		 */
		Row()
		{
			this.type = ItemType.SERVICES_HEADER;
		}
		
		Row(final OrderCharge service, final Store store)
		{
			this.service = service;
			this.store = store;
			type = ItemType.SERVICE_ITEM;
		}
		
		/**
		 * Identity check behind DiffUtil's areItemsTheSame. Rows match when their types agree,
		 * their service charges are equal and their items agree by equalsCore, with null matching
		 * null. Rows without a service or item, such as the order type or totals rows, match any
		 * row of the same type, so their changes are reported as updates in place; STATUS_CHANGE
		 * rows likewise match each other by type alone.
		 */
		boolean isSameAs(final Row o)
		{
			if (service != null ? !service.equals(o.service) : o.service != null) {
				return false;
			}
			if (item != null ? !item.equalsCore(o.item) : o.item != null) {
				return false;
			}
			if (type != o.type) {
				return false;
			}
			
			return true;
		}
		
		/**
		 * Content check behind areContentsTheSame, comparing every field with null matching null.
		 * Here service charges are compared with matchesItemAndAmount and items with full equals,
		 * whereas isSameAs uses equals and equalsCore, so two rows can be the same item yet report
		 * changed contents.
		 */
		@Override
		public boolean equals(final Object o) {
			if (this == o) {
				return true;
			}
			if (o == null || getClass() != o.getClass()) {
				return false;
			}
			
			final Row row = (Row) o;
			
			if (hideNotes != row.hideNotes) {
				return false;
			}
			if (itemCount != row.itemCount) {
				return false;
			}
			if (feedback != null ? !feedback.equals(row.feedback) : row.feedback != null) {
				return false;
			}
			if (service != null ? !service.matchesItemAndAmount(row.service) : row.service != null) {
				return false;
			}
			if (orderType != row.orderType) {
				return false;
			}
			if (createdDate != null ? !createdDate.equals(row.createdDate) : row.createdDate != null) {
				return false;
			}
			if (table != null ? !table.equals(row.table) : row.table != null) {
				return false;
			}
			if (deliveryAddress != null ? !deliveryAddress.equals(row.deliveryAddress) : row.deliveryAddress != null) {
				return false;
			}
			if (storeAddress != null ? !storeAddress.equals(row.storeAddress) : row.storeAddress != null) {
				return false;
			}
			if (partySize != null ? !partySize.equals(row.partySize) : row.partySize != null) {
				return false;
			}
			if (changeFrom != null ? !changeFrom.equals(row.changeFrom) : row.changeFrom != null) {
				return false;
			}
			if (paymentStatus != row.paymentStatus) {
				return false;
			}
			if (paymentDetail != row.paymentDetail) {
				return false;
			}
			if (orderStatus != row.orderStatus) {
				return false;
			}
			if (statusHistory != null ? !statusHistory.equals(row.statusHistory) : row.statusHistory != null) {
				return false;
			}
			if (currentStatus != null ? !currentStatus.equals(row.currentStatus) : row.currentStatus != null) {
				return false;
			}
			if (previousStatus != null ? !previousStatus.equals(row.previousStatus) : row.previousStatus != null) {
				return false;
			}
			if (statusNotes != null ? !statusNotes.equals(row.statusNotes) : row.statusNotes != null) {
				return false;
			}
			if (notes != null ? !notes.equals(row.notes) : row.notes != null) {
				return false;
			}
			if (pointsSpent != null ? !pointsSpent.equals(row.pointsSpent) : row.pointsSpent != null) {
				return false;
			}
			if (pointsQuantity != null ? !pointsQuantity.equals(row.pointsQuantity) : row.pointsQuantity != null) {
				return false;
			}
			if (store != null ? !store.equals(row.store) : row.store != null) {
				return false;
			}
			if (total != null ? !total.equals(row.total) : row.total != null) {
				return false;
			}
			if (subtotal != null ? !subtotal.equals(row.subtotal) : row.subtotal != null) {
				return false;
			}
			if (taxes != null ? !taxes.equals(row.taxes) : row.taxes != null) {
				return false;
			}
			if (discount != null ? !discount.equals(row.discount) : row.discount != null) {
				return false;
			}
			if (tips != null ? !tips.equals(row.tips) : row.tips != null) {
				return false;
			}
			if (item != null ? !item.equals(row.item) : row.item != null) {
				return false;
			}
			if (type != row.type) {
				return false;
			}
			
			return true;
		}
		
		/**
		 * Combines every field's hash with the usual multiply-by-31 step; nulls contribute 0 and
		 * hideNotes contributes 1 or 0.
		 */
		@Override
		public int hashCode() {
			int result = feedback != null ? feedback.hashCode() : 0;
			result = 31 * result + (service != null ? service.hashCode() : 0);
			result = 31 * result + (orderType != null ? orderType.hashCode() : 0);
			result = 31 * result + (createdDate != null ? createdDate.hashCode() : 0);
			result = 31 * result + (table != null ? table.hashCode() : 0);
			result = 31 * result + (deliveryAddress != null ? deliveryAddress.hashCode() : 0);
			result = 31 * result + (storeAddress != null ? storeAddress.hashCode() : 0);
			result = 31 * result + (paymentStatus != null ? paymentStatus.hashCode() : 0);
			result = 31 * result + (paymentDetail != null ? paymentDetail.hashCode() : 0);
			result = 31 * result + (orderStatus != null ? orderStatus.hashCode() : 0);
			result = 31 * result + (partySize != null ? partySize.hashCode() : 0);
			result = 31 * result + (changeFrom != null ? changeFrom.hashCode() : 0);
			result = 31 * result + (statusHistory != null ? statusHistory.hashCode() : 0);
			result = 31 * result + (currentStatus != null ? currentStatus.hashCode() : 0);
			result = 31 * result + (previousStatus != null ? previousStatus.hashCode() : 0);
			result = 31 * result + (hideNotes ? 1 : 0);
			result = 31 * result + (statusNotes != null ? statusNotes.hashCode() : 0);
			result = 31 * result + (notes != null ? notes.hashCode() : 0);
			result = 31 * result + (pointsSpent != null ? pointsSpent.hashCode() : 0);
			result = 31 * result + (pointsQuantity != null ? pointsQuantity.hashCode() : 0);
			result = 31 * result + (store != null ? store.hashCode() : 0);
			result = 31 * result + (total != null ? total.hashCode() : 0);
			result = 31 * result + (subtotal != null ? subtotal.hashCode() : 0);
			result = 31 * result + (taxes != null ? taxes.hashCode() : 0);
			result = 31 * result + (discount != null ? discount.hashCode() : 0);
			result = 31 * result + (tips != null ? tips.hashCode() : 0);
			result = 31 * result + (item != null ? item.hashCode() : 0);
			result = 31 * result + itemCount;
			result = 31 * result + (type != null ? type.hashCode() : 0);
			return result;
		}
	}
	
	/**
	 * Base holder that binds a Row to its views
	 */
	static abstract class OrderViewHolder extends BaseViewHolder
	{
		public OrderViewHolder(final View itemView) {
			super(itemView);
		}
		
		/**
		 * Fills the holder's views from the row. It is called from onBindViewHolder, possibly on a
		 * holder that showed another row of the same type before, so any view a bind leaves alone
		 * keeps the content from that earlier row.
		 */
		public abstract void bind(Row row);
	}
	
	/**
	 * Shows the order type icon and name with its creation time, plus a detail line whose content
	 * depends on the type.
	 */
	private static class OrderTypeViewHolder extends OrderViewHolder
	{
		private final OrderHistoryAdapter adapter;
		View rowView;
		ImageView iconView;
		TextView titleView;
		TextView detailsView;
		
		OrderTypeViewHolder(final View itemView, final OrderHistoryAdapter adapter) {
			super(itemView);
			this.adapter = adapter;
		}
		
		@Override
		protected void initViews() {
			iconView = findView(android.support.v4.R.id.icon);
			titleView = findView(android.support.v4.R.id.title);
			detailsView = findView(R.id.details);
			rowView = findView(R.id.selectableRow);
		}
		
		@Override
		public void bind(final Row row)
		{
			// The icon background uses the theme's colorAccent, resolved again at each bind.
			final int color = ThemeAttributes.getThemeColor(adapter.context, android.support.design.R.attr.colorAccent);
			iconView.setBackgroundColor(color);
			iconView.setImageResource(row.orderType.iconRes);
			
			SpannableStringBuilder nameWithCreated = new SpannableStringBuilder();
			nameWithCreated.append(adapter.context.getString(row.orderType.nameRes));
			nameWithCreated.append(" ");
			// start marks where the created label begins, just after the space, so only the label
			// and the date get the hint color and the type name keeps the default color. Example:
			// a 6-character name plus the space gives start 7.
			int start = nameWithCreated.length();
			nameWithCreated.append(adapter.context.getString(R.string.created_label));
			nameWithCreated.append(FormatUtils.formatDayMonthYearTime(row.createdDate));
			nameWithCreated.setSpan(
					new ForegroundColorSpan(adapter.context.getResources().getColor(R.color.text_hint_color)),
					start, nameWithCreated.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
			);
			titleView.setText(nameWithCreated);
			
			// orderType must be non-null, since equals is called on it. Dine-in shows the table
			// number or a placeholder, delivery shows the full delivery address, and take-out
			// shows the store address; any other type clears the line so a recycled view does not
			// keep old text.
			if (row.orderType.equals(OrderDto.OrderType.DINE_IN)) {
				if (row.table != null) {
					detailsView.setText(adapter.context.getString(R.string.table_number_template, row.table.number));
				} else {
					detailsView.setText(R.string.table_number_placeholder);
				}
			} else if (row.orderType.equals(OrderDto.OrderType.DELIVERY)) {
				String address = adapter.context.getString(R.string.delivery_address_placeholder);
				if (row.deliveryAddress != null) {
					address = FormatUtils.formatFullAddress(row.deliveryAddress);
				}
				detailsView.setText(address);
			} else if (row.orderType.equals(OrderDto.OrderType.TAKE_OUT)) {
				String address = adapter.context.getString(R.string.store_address_placeholder);
				if (row.storeAddress != null) {
					address = FormatUtils.formatAddress(row.storeAddress);
				}
				detailsView.setText(address);
			} else {
				detailsView.setText("");
			}
		}
	}
	
	/**
	 * Shows the payment status with a fixed bill icon and no detail line.
	 */
	private static class PaymentStatusViewHolder extends OrderViewHolder
	{
		private final OrderHistoryAdapter adapter;
		View rowView;
		ImageView iconView;
		TextView titleView;
		TextView detailsView;
		
		PaymentStatusViewHolder(final View itemView, final OrderHistoryAdapter adapter) {
			super(itemView);
			this.adapter = adapter;
		}
		
		@Override
		protected void initViews() {
			iconView = findView(android.support.v4.R.id.icon);
			titleView = findView(android.support.v4.R.id.title);
			detailsView = findView(R.id.details);
			rowView = findView(R.id.selectableRow);
		}
		
		@Override
		public void bind(final Row row)
		{
			final int color = ThemeAttributes.getThemeColor(adapter.context, android.support.design.R.attr.colorAccent);
			iconView.setBackgroundColor(color);
			iconView.setImageResource(R.drawable.ic_bill);
			
			// The title is the status name, followed by a space and the payment type text unless
			// the status is UNPAID or the type's resource id is 0 or less. The UNPAID test comes
			// first, so paymentDetail is read only for other statuses and must be non-null for
			// them.
			titleView.setText(
					String.format(
							"%s%s",
							adapter.context.getString(row.paymentStatus.nameRes),
							!row.paymentStatus.equals(OrderDto.PaymentStatus.UNPAID) && row.paymentDetail.getWithNameRes() > 0  ? " " + adapter.context.getString(row.paymentDetail.getWithNameRes()) : ""
					)
			);
			
			detailsView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Status row; when the history holds more than one entry, it becomes the toggle that shows or
	 * hides the STATUS_CHANGE rows.
	 */
	static class OrderStatusViewHolder extends OrderViewHolder
	{
		private final OrderHistoryAdapter adapter;
		View rowView;
		ImageView iconView;
		TextView titleView;
		TextView detailsView;
		
		TextView clickableHistoryView;
		
		OrderStatusViewHolder(final View itemView, final OrderHistoryAdapter adapter) {
			super(itemView);
			this.adapter = adapter;
		}
		
		@Override
		protected void initViews() {
			iconView = findView(android.support.v4.R.id.icon);
			titleView = findView(android.support.v4.R.id.title);
			detailsView = findView(R.id.details);
			clickableHistoryView = findView(R.id.clickableHistory);
			rowView = findView(R.id.selectableRow);
		}
		
		@Override
		public void bind(final Row row)
		{
			titleView.setText(
					adapter.context.getString(
							R.string.status_label,
							adapter.context.getString(row.orderStatus.getNameRes())
					)
			);
			
			// The detail line shows when the current status entry was created, and is hidden when
			// the row has no such entry.
			OrderStatusInfo currentStatus = row.currentStatus;
			if (currentStatus != null) {
				detailsView.setVisibility(View.VISIBLE);
				detailsView.setText(
						FormatUtils.formatDayMonthYearTime(currentStatus.createdAt)
				);
			} else {
				detailsView.setVisibility(View.GONE);
			}
			
			// Expansion is offered only with at least two history entries; otherwise the click
			// listener is removed and the arrow hidden, since a recycled holder may still carry
			// them from an earlier bind.
			if (row.statusHistory != null && row.statusHistory.size() > 1) {
				itemView.setOnClickListener(OptionClickListener.create(this));
				clickableHistoryView.setVisibility(View.VISIBLE);
			} else {
				itemView.setOnClickListener(null);
				clickableHistoryView.setVisibility(View.GONE);
			}
		}
		
		/**
		 * The arrow is updated first because updateArrow reads adapter.expanded before
		 * toggleExpanded flips it; the toggle then rebuilds the rows.
		 */
		void onClick(final View view) {
			updateArrow();
			adapter.toggleExpanded();
		}
		
		/**
		 * Chooses the arrow from the state before the toggle: collapsed gives
		 * animated_arrow_reverse or ic_arrow_up, and expanded gives animated_arrow or
		 * ic_arrow_down. From Lollipop on, the drawable is an animated vector that is started
		 * right after being set at the end of the label; older versions get a static icon.
		 */
		private void updateArrow() {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				@DrawableRes final int drawableId =
						adapter.expanded ? R.drawable.animated_arrow : R.drawable.animated_arrow_reverse;
				final Drawable drawable = adapter.context.getDrawable(drawableId);
				clickableHistoryView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
				((AnimatedVectorDrawable) drawable).start();
			} else {
				@DrawableRes final int drawableId =
						adapter.expanded ? R.drawable.ic_arrow_down : R.drawable.ic_arrow_up;
				final Drawable drawable = adapter.context.getResources().getDrawable(drawableId);
				clickableHistoryView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			}
		}
	}
	
	/**
	 * One history entry, showing its time, a status name with its icon, and its reason.
	 */
	private static class StatusChangeViewHolder extends OrderViewHolder
	{
		private final OrderHistoryAdapter adapter;
		TextView timeView;
		TextView nameView;
		TextView reasonView;
		
		StatusChangeViewHolder(final View itemView, final OrderHistoryAdapter adapter) {
			super(itemView);
			this.adapter = adapter;
		}
		
		@Override
		protected void initViews()
		{
			timeView = findView(R.id.order_statusTime);
			nameView = findView(R.id.order_statusName);
			reasonView = findView(R.id.order_statusReason);
		}
		
		@Override
		public void bind(final Row row)
		{
			OrderStatusInfo statusInfo = row.currentStatus;
			// When this entry's payment status differs from the previous entry's, it is shown as a
			// payment change with the payment status name and icon. Otherwise, including the first
			// entry with no previous one, it shows the order status with its colored icon.
			// Example: a previous entry that is unpaid followed by a paid one shows the paid name,
			// while equal payment statuses fall back to the order status.
			if (row.previousStatus != null && !row.previousStatus.payStatus.equals(statusInfo.payStatus)) {
				nameView.setText(statusInfo.payStatus.nameRes);
				nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(
						0,
						0,
						statusInfo.payStatus.iconRes,
						0
				);
			} else {
				nameView.setText(statusInfo.orderStatus.getNameRes());
				nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(
						0,
						0,
						statusInfo.orderStatus.getIconResColored(),
						0
				);
			}
			// The reason appears only when it is non-empty and buildRows did not flag the row to
			// hide it.
			if (!TextUtils.isEmpty(statusInfo.reason) && !row.hideNotes) {
				reasonView.setVisibility(View.VISIBLE);
				reasonView.setText(statusInfo.reason);
			} else {
				reasonView.setVisibility(View.GONE);
			}
			timeView.setText(FormatUtils.formatDayMonthYearTime(statusInfo.createdAt));
		}
	}
	
	/**
	 * Party size row; the count is formatted with a plural resource.
	 */
	private static class PartySizeViewHolder extends OrderViewHolder
	{
		private final OrderHistoryAdapter adapter;
		View rowView;
		ImageView iconView;
		TextView titleView;
		TextView detailsView;
		
		PartySizeViewHolder(final View itemView, final OrderHistoryAdapter adapter) {
			super(itemView);
			this.adapter = adapter;
		}
		
		@Override
		protected void initViews() {
			iconView = findView(android.support.v4.R.id.icon);
			titleView = findView(android.support.v4.R.id.title);
			detailsView = findView(R.id.details);
			rowView = findView(R.id.selectableRow);
		}
		
		@Override
		public void bind(final Row row)
		{
			final int color = ThemeAttributes.getThemeColor(adapter.context, android.support.design.R.attr.colorAccent);
			iconView.setBackgroundColor(color);
			iconView.setImageResource(R.drawable.ic_party_size);
			
			titleView.setText(R.string.number_of_people);
			// getQuantityString receives the size both as the plural selector and as the format
			// argument; for example, 3 selects the form for 3 and inserts the number 3.
			if (row.partySize != null && row.partySize > 0) {
				detailsView.setText(itemView.getContext().getResources().getQuantityString(R.plurals.people, row.partySize, row.partySize));
			} else {
				detailsView.setText(R.string.party_size_not_entered);
			}
		}
	}
	
	/**
	 * Change row; the amount is formatted with the store through formatStoreAmount, and a hint
	 * text replaces it when the amount is null.
	 */
	private static class ChangeFromViewHolder extends OrderViewHolder
	{
		private final OrderHistoryAdapter adapter;
		View rowView;
		ImageView iconView;
		TextView titleView;
		TextView detailsView;
		
		ChangeFromViewHolder(final View itemView, final OrderHistoryAdapter adapter) {
			super(itemView);
			this.adapter = adapter;
		}
		
		@Override
		protected void initViews() {
			iconView = findView(android.support.v4.R.id.icon);
			titleView = findView(android.support.v4.R.id.title);
			detailsView = findView(R.id.details);
			rowView = findView(R.id.selectableRow);
		}
		
		@Override
		public void bind(final Row row)
		{
			final int color = ThemeAttributes.getThemeColor(adapter.context, android.support.design.R.attr.colorAccent);
			iconView.setBackgroundColor(color);
			iconView.setImageResource(R.drawable.ic_change_from);
			
			titleView.setText(R.string.change_from);
			detailsView.setText(
					row.changeFrom != null
							? FormatUtils.formatStoreAmount(row.changeFrom, row.store)
							: itemView.getContext().getString(R.string.enter_change_from_hint)
			);
		}
	}
	
	/**
	 * Shows the order note; the click listener is set again on each bind, and onClick calls the
	 * listener's showTerms.
	 */
	static class NotesViewHolder extends OrderViewHolder
	{
		private final OrderHistoryAdapter adapter;
		View rowView;
		ImageView iconView;
		TextView titleView;
		TextView detailsView;
		
		NotesViewHolder(final View itemView, final OrderHistoryAdapter adapter) {
			super(itemView);
			this.adapter = adapter;
		}
		
		@Override
		protected void initViews() {
			iconView = findView(android.support.v4.R.id.icon);
			titleView = findView(android.support.v4.R.id.title);
			detailsView = findView(R.id.details);
			rowView = findView(R.id.selectableRow);
		}
		
		@Override
		public void bind(final Row row)
		{
			final int color = ThemeAttributes.getThemeColor(adapter.context, android.support.design.R.attr.colorAccent);
			iconView.setBackgroundColor(color);
			iconView.setImageResource(R.drawable.ic_notes);
			
			titleView.setText(R.string.notes);
			detailsView.setText(row.notes);
			
			itemView.setOnClickListener(HeaderClickListener.create(this));
		}
		
		void onClick(final View view) {
			adapter.listener.showTerms();
		}
	}
	
	/**
	 * Shows the latest status's reason on a semi-transparent accent background taken from a theme
	 * attribute.
	 */
	private static class StatusNotesViewHolder extends OrderViewHolder
	{
		private final OrderHistoryAdapter adapter;
		TextView notesView;
		
		StatusNotesViewHolder(final View itemView, final OrderHistoryAdapter adapter) {
			super(itemView);
			this.adapter = adapter;
		}
		
		@Override
		protected void initViews() {
			notesView = findView(R.id.notes_text);
		}
		
		@Override
		public void bind(final Row row) {
			final int accentSemitransparentColor = ThemeAttributes.getThemeColor(adapter.context, R.attr.yp_accent_semitransparent_color);
			notesView.setBackgroundColor(accentSemitransparentColor);
			notesView.setText(row.statusNotes);
		}
	}
	
	/**
	 * Points row; a null or non-positive amount shows the prompt text, and otherwise a plural
	 * string with the number is shown.
	 */
	static class PointsViewHolder extends OrderViewHolder
	{
		private final OrderHistoryAdapter adapter;
		View rowView;
		ImageView iconView;
		TextView titleView;
		TextView detailsView;
		
		PointsViewHolder(final View itemView, final OrderHistoryAdapter adapter) {
			super(itemView);
			this.adapter = adapter;
		}
		
		@Override
		protected void initViews() {
			iconView = findView(android.support.v4.R.id.icon);
			titleView = findView(android.support.v4.R.id.title);
			detailsView = findView(R.id.details);
			rowView = findView(R.id.selectableRow);
		}
		
		@Override
		public void bind(final Row row)
		{
			final int color = ThemeAttributes.getThemeColor(adapter.context, android.support.design.R.attr.colorAccent);
			iconView.setBackgroundColor(color);
			iconView.setImageResource(R.drawable.ic_points);
			
			titleView.setText(R.string.use_points);
			if (row.pointsSpent == null || row.pointsSpent <= 0) {
				detailsView.setText(R.string.choose_points_amount);
			} else {
				detailsView.setText(adapter.context.getResources().getQuantityString(R.plurals.point_with_digit, row.pointsSpent, row.pointsSpent));
			}
			
			// The click listener goes on the inner selectable row rather than the item view;
			// onClick calls the listener's showConfirm.
			rowView.setOnClickListener(ItemClickListener.create(this));
		}
		
		void onClick(final View view) {
			adapter.listener.showConfirm();
		}
	}

	/**
	 * Store row with name, logo and address; tapping it passes the row's store to showStore.
	 */
	static class StoreViewHolder extends OrderViewHolder
	{
		private final OrderHistoryAdapter adapter;
		ImageView logoView;
		TextView titleView;
		TextView placeholderView;
		TextView detailsView;
		
		StoreViewHolder(final View itemView, final OrderHistoryAdapter adapter) {
			super(itemView);
			this.adapter = adapter;
		}
		
		@Override
		protected void initViews()
		{
			logoView = findView(android.support.v4.R.id.icon);
			titleView = findView(android.support.v4.R.id.title);
			detailsView = findView(R.id.details);
			placeholderView = findView(R.id.order_storeLogoPlaceholder);
		}
		
		@Override
		public void bind(final Row row)
		{
			titleView.setText(row.store.storeName);

			// The first character of the name is the fallback shown behind the logo, so storeName
			// must be non-empty or substring throws.
			placeholderView.setText(row.store.storeName.substring(0, 1));
			// With an image id, the logo is loaded as a 70-pixel square into logoView through a
			// PlaceholderTarget that receives the letter view. With no image, loading a null path
			// with Picasso makes no request but sets the transparent placeholder, which clears a
			// logo left from an earlier bind of a recycled holder. store.tenant must be non-null
			// here.
			if (row.store.tenant.tenantImage != null && row.store.tenant.tenantImage.imageId != null) {
				ImageLoader.loadSquare(row.store.tenant.tenantImage.imageId, 70, true).
						placeholder(R.color.transparent).
						error(R.color.transparent).
						into(logoView, new PlaceholderTarget(placeholderView));
			} else {
				ImageLoader.getPicasso().load((String) null).
						placeholder(R.color.transparent).
						into(logoView);
			}

			String addressPlaceholderLabel = adapter.context.getString(R.string.store_address_placeholder);
			// A null store address shows the placeholder text instead.
			String storeAddressLabel = row.store.address != null ? FormatUtils.formatAddress(row.store.address) : addressPlaceholderLabel;
			detailsView.setText(storeAddressLabel);
			
			itemView.setOnClickListener(CardClickListener.create(this, row));
		}
		
		/**
		 * Called with the bound row; the store comes from that row rather than from the adapter's
		 * order.
		 */
		void onItemClick(final Row row, final View view) {
			adapter.listener.showStore(row.store);
		}
	}
	
	/**
	 * Order item line showing the name with weight and unit price, a summary, the quantity and the
	 * line total.
	 */
	private static class ItemViewHolder extends OrderViewHolder
	{
		private OrderHistoryAdapter adapter;
		TextView nameView;
		TextView descriptionView;
		TextView quantityView;
		TextView totalPriceView;
		
		ItemViewHolder(final View itemView, final OrderHistoryAdapter adapter) {
			super(itemView);
			this.adapter = adapter;
		}
		
		@Override
		protected void initViews()
		{
			nameView = findView(R.id.itemName);
			descriptionView = findView(R.id.item_description);
			quantityView = findView(R.id.quantity);
			totalPriceView = findView(R.id.itemTotalPrice);
		}
		
		@Override
		public void bind(final Row row)
		{
			String itemName = row.item.name;
			// The weight is appended only when it is positive, giving the name, the weight
			// formatted in its unit, then a comma and the unit price; without a weight, only the
			// comma and price follow the name.
			if (row.item.weight != null && row.item.weight.compareTo(BigDecimal.ZERO) > 0) {
				itemName += " " + FormatUtils.formatQuantity(adapter.context, row.item.weight, row.item.uom);
			}
			itemName += ", " + FormatUtils.formatAmount(row.item.price);
			nameView.setText(itemName);
			descriptionView.setText(FormatUtils.formatOrderItemSummary(row.item, itemView.getContext()));
			
			quantityView.setText(FormatUtils.formatMultiplier(row.item.qty));
			totalPriceView.setText(FormatUtils.formatAmount(row.item.totalPrice));
		}
	}
	
	/**
	 * Items header showing the count stored in the row.
	 */
	private static class ItemsHeaderViewHolder extends OrderViewHolder
	{
		private final OrderHistoryAdapter adapter;
		TextView titleView;
		
		ItemsHeaderViewHolder(final View itemView, final OrderHistoryAdapter adapter) {
			super(itemView);
			this.adapter = adapter;
		}
		
		@Override
		protected void initViews()
		{
			titleView = findView(R.id.headerTitle);
		}
		
		@Override
		public void bind(final Row row)
		{
			// Locale.US is passed so the count is formatted the same way whatever the device
			// locale, for example with ASCII digits; the template itself comes from the string
			// resource.
			titleView.setText(
					String.format(Locale.US, adapter.context.getString(R.string.items_header), row.itemCount)
			);
		}
	}

	/**
	 * Fixed services title; the row carries no data.
	 */
	private static class ServicesHeaderViewHolder extends OrderViewHolder
	{
		private final OrderHistoryAdapter adapter;
		TextView titleView;

		ServicesHeaderViewHolder(final View itemView, final OrderHistoryAdapter adapter) {
			super(itemView);
			this.adapter = adapter;
		}

		@Override
		protected void initViews()
		{
			titleView = findView(R.id.headerTitle);
		}

		@Override
		public void bind(final Row row)
		{
			titleView.setText(R.string.services);
		}
	}
	
	/**
	 * Feedback entry; the subject name is resolved through the adapter from the order's subjects.
	 */
	private static class FeedbackViewHolder extends OrderViewHolder
	{
		private final OrderHistoryAdapter adapter;
		TextView subjectView;
		TextView messageView;
		TextView dateView;
		
		FeedbackViewHolder(final View itemView, final OrderHistoryAdapter adapter) {
			super(itemView);
			this.adapter = adapter;
		}
		
		@Override
		protected void initViews()
		{
			subjectView = findView(R.id.order_subject);
			messageView = findView(R.id.order_message);
			dateView = findView(R.id.order_feedbackDate);
		}
		
		@Override
		public void bind(final Row row)
		{
			String subj = adapter.getAttribute(row.feedback.subjectId);
			// A subject id with no matching subject leaves subjectView as it was.
			if (subj != null) {
				subjectView.setText(subj);
			}
			messageView.setText(row.feedback.message);
		}
	}
	
	/**
	 * Service charge line showing the service type name and its amount.
	 */
	private static class ServiceItemViewHolder extends OrderViewHolder
	{
		private OrderHistoryAdapter adapter;
		TextView nameView;
		TextView descriptionView;
		TextView quantityView;
		TextView priceView;
		
		ServiceItemViewHolder(final View itemView, final OrderHistoryAdapter adapter) {
			super(itemView);
			this.adapter = adapter;
		}
		
		@Override
		protected void initViews()
		{
			nameView = findView(R.id.itemName);
			descriptionView = findView(R.id.item_description);
			quantityView = findView(R.id.quantity);
			priceView = findView(R.id.itemTotalPrice);
		}
		
		@Override
		public void bind(final Row row)
		{
			nameView.setText(row.service.type.nameRes);
			priceView.setText(FormatUtils.formatAmount(row.service.amount));
		}
	}
	
	/**
	 * Totals row that includes the taxes line.
	 */
	private static class TotalViewHolder extends OrderViewHolder
	{
		private final OrderHistoryAdapter adapter;
		TextView totalView;
		TextView subtotalView;
		View taxesLayout;
		TextView taxesView;
		TextView discountView;
		TextView tipsView;
		TextView pointsSpentView;
		TextView pointsQuantityView;
		
		TotalViewHolder(final View itemView, final OrderHistoryAdapter adapter) {
			super(itemView);
			this.adapter = adapter;
		}
		
		@Override
		protected void initViews()
		{
			totalView = findView(R.id.totalAmount);
			subtotalView = findView(R.id.subtotal);
			taxesView = findView(R.id.taxesAmount);
			taxesLayout = findView(R.id.taxesLayout);
			discountView = findView(R.id.discountAmount);
			pointsQuantityView = findView(R.id.pointsQuantity);
			tipsView = findView(R.id.tipsAmount);
			pointsSpentView = findView(R.id.pointsSpentAmount);
		}
		
		@Override
		public void bind(final Row row)
		{
			// Null total, subtotal and taxes are shown as zero in the store's format, while
			// discount, tips and points go to their formatters as they are.
			BigDecimal totalAmount;
			if (row.total == null) {
				totalAmount = BigDecimal.ZERO;
			} else {
				totalAmount = row.total;
			}
			totalView.setText(FormatUtils.formatStoreAmount(totalAmount, row.store));
			
			BigDecimal subtotalAmount;
			if (row.subtotal == null) {
				subtotalAmount = BigDecimal.ZERO;
			} else {
				subtotalAmount = row.subtotal;
			}
			subtotalView.setText(FormatUtils.formatStoreAmount(subtotalAmount, row.store));
			
			BigDecimal taxesAmount;
			if (row.taxes == null) {
				taxesAmount = BigDecimal.ZERO;
			} else {
				taxesAmount = row.taxes;
			}
			taxesView.setText(FormatUtils.formatStoreAmount(taxesAmount, row.store));
			
			discountView.setText(FormatUtils.formatStoreAmount(row.discount, row.store));
			// Earned points get a signed format, or empty text when absent.
			pointsQuantityView.setText(row.pointsQuantity != null ? FormatUtils.formatSignedInt(row.pointsQuantity) : "");
			tipsView.setText(FormatUtils.formatStoreAmount(row.tips, row.store));
			pointsSpentView.setText(String.valueOf(row.pointsSpent));
		}
	}
	
	/**
	 * Totals row for orders without taxes; its layout has no taxes views, and everything else is
	 * bound as in TotalViewHolder.
	 */
	private static class TotalWithoutTaxesViewHolder extends OrderViewHolder
	{
		private final OrderHistoryAdapter adapter;
		TextView totalView;
		TextView subtotalView;
		TextView discountView;
		TextView tipsView;
		TextView pointsSpentView;
		TextView pointsQuantityView;
		
		TotalWithoutTaxesViewHolder(final View itemView, final OrderHistoryAdapter adapter) {
			super(itemView);
			this.adapter = adapter;
		}
		
		@Override
		protected void initViews()
		{
			totalView = findView(R.id.totalAmount);
			subtotalView = findView(R.id.subtotal);
			discountView = findView(R.id.discountAmount);
			pointsQuantityView = findView(R.id.pointsQuantity);
			tipsView = findView(R.id.tipsAmount);
			pointsSpentView = findView(R.id.pointsSpentAmount);
		}
		
		@Override
		public void bind(final Row row)
		{
			// Same zero defaults for total and subtotal as in the taxes variant.
			BigDecimal totalAmount;
			if (row.total == null) {
				totalAmount = BigDecimal.ZERO;
			} else {
				totalAmount = row.total;
			}
			totalView.setText(FormatUtils.formatStoreAmount(totalAmount, row.store));
			
			BigDecimal subtotalAmount;
			if (row.subtotal == null) {
				subtotalAmount = BigDecimal.ZERO;
			} else {
				subtotalAmount = row.subtotal;
			}
			subtotalView.setText(FormatUtils.formatStoreAmount(subtotalAmount, row.store));
			
			discountView.setText(FormatUtils.formatStoreAmount(row.discount, row.store));
			pointsQuantityView.setText(row.pointsQuantity != null ? FormatUtils.formatSignedInt(row.pointsQuantity) : "");
			tipsView.setText(FormatUtils.formatStoreAmount(row.tips, row.store));
			pointsSpentView.setText(String.valueOf(row.pointsSpent));
		}
	}
}
