/*
 * Builds the checkout and details view models from DTOs. createOrderCart copies the order,
 * attaches the given store, and resolves address and table ids against the customer's mappable
 * addresses and the store's tables; createOrderDetails adds the subjects and takes pointsAvailable
 * from the DTO's store.
 */
package com.mirotra.customer.core.order.checkout;

import android.text.TextUtils;

import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.order.dto.Subject;
import com.mirotra.customer.core.profile.dto.AddressDto;
import com.mirotra.customer.core.profile.dto.CustomerDto;
import com.mirotra.customer.core.store.fetch.model.FloorTable;
import com.mirotra.customer.core.store.fetch.model.Store;

import java.util.List;

public class OrderFactory implements OrderBuilder {

    @Override
    public OrderCheckout createOrderCart(OrderDto dto, CustomerDto customerDto, Store store) {
        OrderCheckout cart = new OrderCheckout(dto);

        // Set here because the OrderCheckout constructor does not copy a store.
        cart.store = store;

        // register delivery address if exists and present in list of customer's addresses

        if (!TextUtils.isEmpty(dto.deliveryAddress)) {
            // The DTO holds only an address id; with no match deliveryAddress stays null, and with
            // duplicates the last match wins.
            for (AddressDto address : customerDto.getMappableAddresses()) {
                if (address.addressId.equals(dto.deliveryAddress)) {
                  cart.deliveryAddress = address;
                }
            }
        }

        cart.pointsAvailable = store.tenantPoints;
        if (!TextUtils.isEmpty(dto.tableId)) {
            // Same lookup for the table, against the passed store rather than the DTO's.
            for (FloorTable floorTable : store.floorTables) {
                if (floorTable.tableId.equals(dto.tableId)) {
                    cart.table = floorTable;
                }
            }
        }
        return cart;
    }

    @Override
    public OrderDetails createOrderDetails(com.mirotra.customer.core.order.dto.OrderDetails orderDetails, List<Subject> orderSubject4Show, CustomerDto owner) {
        OrderDetails orderDetailsVo = new OrderDetails(orderDetails);
        orderDetailsVo.subjects = orderSubject4Show;
        orderDetailsVo.pointsAvailable = orderDetails.store.tenantPoints;
        return orderDetailsVo;
    }

}
