package com.mirotra.customer.core.order.checkout;

import android.text.TextUtils;

import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.order.dto.Subject;
import com.mirotra.customer.core.profile.dto.AddressDto;
import com.mirotra.customer.core.profile.dto.CustomerDto;
import com.mirotra.customer.core.store.fetch.model.FloorTable;
import com.mirotra.customer.core.store.fetch.model.Store;

import java.util.List;

/**
 * Маппер объекта заказа
 */
public class OrderMapper implements OrderBuilder {

    /**
     * Builds the cart view from the order, the profile and the store. Unknown address or table ids
     * leave those fields unset rather than failing. The profile and the store must not be null.
     */
    @Override
    public OrderCheckout createOrderCart(OrderDto cart, CustomerDto profile, Store store) {
        OrderCheckout order = new OrderCheckout(cart);
        // магазин
        order.store = store;
        // если в заказе задан адрес, то пытаемся его найти в списке адресов профиля
        if (!TextUtils.isEmpty(cart.deliveryAddress)) {
            // Every address is checked even after a match. With duplicate ids, the last match
            // wins.
            for (AddressDto address : profile.getMappableAddresses()) {
                // Если существует адрес с таким id, то добавляем его в корзину.
                if (address.addressId.equals(cart.deliveryAddress)) {
                    order.deliveryAddress = address;
                }
            }
        }
        // Устанавливаем количество баллов у клиента
        order.pointsAvailable = profile.points;
        // Если в заказе уже написан id выбранного стола
        if (!TextUtils.isEmpty(cart.tableId)) {
            // Ищем таблицу в списке таблиц магазина
            for (FloorTable floorTable : store.floorTables) {
                // Если совпадает с id в заказе, то берем ее и добаляем в корзину
                if (floorTable.tableId.equals(cart.tableId)) {
                    // Every table is checked even after a match. With duplicate ids, the last
                    // match wins. A null floorTables list throws once a table id is set.
                    order.table = floorTable;
                }
            }
        }
        return order;
    }

    /**
     * Wraps the server details and adds the subjects and the customer's available points. The
     * customer must not be null.
     */
    @Override
    public OrderDetails createOrderDetails(com.mirotra.customer.core.order.dto.OrderDetails order, List<Subject> subjects, CustomerDto customer) {
        OrderDetails orderDetails = new OrderDetails(order);
        orderDetails.subjects = subjects;
        orderDetails.pointsAvailable = customer.points;
        return orderDetails;
    }
}
