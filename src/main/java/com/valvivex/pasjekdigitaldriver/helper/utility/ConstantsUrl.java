/*
 * Holds each server address as a constant built from one base. API paths sit under /api and item
 * images sit outside it. Screens pass these to RequestsGlobal, sometimes with a path part added.
 */
package com.valvivex.pasjekdigitaldriver.helper.utility;

/**
 * Server addresses. The base is read once from the system property "pasjek.server.url", so a run
 * can point the app at a server on this machine.
 */
public class ConstantsUrl {

    /**
     * Java sets static fields in declaration order, so this must stay above URL_API and every
     * constant built from it.
     */
    public static final String URL_BASE = System.getProperty("pasjek.server.url", "http://localhost:8080");
    private static final String URL_API = URL_BASE + "/api";

    /**
     * Ends in a slash so that an image file name can be appended directly.
     */
    public static final String URL_ITEM_IMAGE = URL_BASE + "/images/";

    /* ADMIN */
    public static final String URL_ADMIN_VIEW_SALES = URL_API + "/admin/sales";
    public static final String URL_SUCCESS_TRANSACTION = URL_API + "/admin/transaction/success";
    public static final String URL_ADMIN_VIEW_PRODUCT = URL_API + "/admin/products";
    public static final String URL_CHECK_QR_CODE = URL_API + "/admin/qr/check";

    /* MY LIST */
    public static final String URL_MY_LIST_VIEW = URL_API + "/my-list";
    public static final String URL_MY_LIST_JUGGLE = URL_API + "/my-list/juggle";
    public static final String URL_MY_LIST_VISIBLE = URL_API + "/my-list/visible";
    public static final String URL_MY_LIST_DUPLICATE = URL_API + "/my-list/duplicate";
    public static final String URL_CHANGE_PARTNER = URL_API + "/my-list/partner";
    public static final String URL_VIEW_COMPONENT_PRODUCT = URL_API + "/component";
    public static final String URL_VIEW_SUBMENU = URL_API + "/component/submenu";
    public static final String URL_PARTNER_VIEW_COMPONENT_PRODUCT = URL_API + "/partner/component";

    /* COURRIER */
    public static final String URL_MY_LIST_COURRIER = URL_API + "/my-list/courrier";
    /**
     * URL_MY_LIST_COURRIER is also the load path; MyListCourrierUpdateFragment appends the item's
     * view uid to it.
     */
    public static final String URL_MY_LIST_COURRIER_PRICE = URL_API + "/my-list/courrier/price";
    public static final String URL_MY_LIST_COURRIER_SERVICE = URL_API + "/my-list/courrier/service";
    public static final String URL_MY_LIST_COURIER_PRICE_REGION = URL_API + "/my-list/courier/region";
    /**
     * Lists the cities offered when a region price is added.
     */
    public static final String URL_CITY = URL_API + "/city";

    /* MESSAGE */
    public static final String URL_MESSAGE_SEND = URL_API + "/message/send";

    /* COMPONENT */
    public static final String URL_BILL_REGION = URL_API + "/ppob/region";
}
