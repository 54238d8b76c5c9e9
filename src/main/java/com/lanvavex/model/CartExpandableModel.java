package com.lanvavex.model;

import java.util.List;

/**
 * One cart group: a service name and its cart lines. The list is kept as given, and the cart
 * adapter removes lines from it in place.
 */
public class CartExpandableModel {

    private String serviceName;
    private List<AddToCartModel> listAddCart;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public List<AddToCartModel> getListAddCart() {
        return listAddCart;
    }

    public void setListAddCart(List<AddToCartModel> listAddCart) {
        this.listAddCart = listAddCart;
    }
}
