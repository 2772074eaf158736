// Stand-in for a bid of the Criteo publisher SDK (the SDK is not served here): its price.
package com.criteo.publisher;

public final class Bid {
    private final double price;

    public Bid(double price) {
        this.price = price;
    }

    public double getPrice() { return price; }
}
