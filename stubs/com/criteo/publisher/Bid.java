// Stand-in for a bid of the Criteo publisher SDK (the SDK is not served here): its price and its
// creative's size ("320x50").
package com.criteo.publisher;

public final class Bid {
    private final double price;
    private final String size;

    public Bid(double price, String size) {
        this.price = price;
        this.size = size;
    }

    public double getPrice() { return price; }
    public String getSize() { return size; }
}
