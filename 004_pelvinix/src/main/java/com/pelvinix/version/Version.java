/*
 * Serves fixed product and build strings through static getters, and prints them joined when run
 * directly.
 */
package com.pelvinix.version;

/**
 * Product name and build number of this library.
 */
public class Version {

    private static final String BUILD_NUMBER = "653g";
    private static final String PRODUCT_NAME = "Stylus Studio 2006 XML Deployment Components";
    /**
     * Yields the product name, a space, "build", a space, then the build number.
     */
    private static final String FULL_PRODUCT_NAME = PRODUCT_NAME + " build " + BUILD_NUMBER;

    private Version() {
    }

    public static String getBuildNumber() {
        return BUILD_NUMBER;
    }

    public static String getProductName() {
        return PRODUCT_NAME;
    }

    public static void main(String[] args) {
        System.out.println(FULL_PRODUCT_NAME);
    }

}
